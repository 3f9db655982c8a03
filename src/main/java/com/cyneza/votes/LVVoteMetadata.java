package com.cyneza.votes;

import com.google.gson.annotations.SerializedName;

//**
//* SMS vote information (sms.json), same keys as the sms fields of the app configuration
//* (beans.MicroSite)
//**/

public class LVVoteMetadata {

    @SerializedName("smsUrl")
    public String smsUrl;

    @SerializedName("smsConditions")
    public String smsTerms;

    @SerializedName("smsText")
    public String smsNoVotes;

    @SerializedName("smsTextAndroidConfirm")
    public String smsAndroidConfirm;

    @SerializedName("smsLabelRefreshButton")
    public String smsRefreshButtonText;

    @SerializedName("smsRefreshTime")
    public String smsRefreshTimeAuto;

    @SerializedName("smsMinElapsedRefreshTime")
    public String smsRefreshTimeManual;
}
