/*
 * Wraps account info as a GSObject and reads fields from it. Missing keys give null, empty
 * strings, false or zero rather than exceptions, depending on the getter. Consent flags and the
 * privacy policy version sit under data, identity fields at top level, and photo, gender, age and
 * username inside the nested profile or loginIDs objects.
 */
package com.veldevik.ssogigya;

import com.gigya.socialize.GSKeyNotFoundException;
import com.gigya.socialize.GSObject;

import java.io.InvalidClassException;

public class GigyaUser extends GSObject {

    // barrera RGPD
    public static final Long RGPD_BARRIER_TIME = 1527055200000L;

    public GigyaUser(GSObject gsObject) throws Exception {
        // Builds the copy by turning the given object into a string and parsing it back; parse
        // errors propagate as the declared Exception.
        super(String.valueOf(gsObject));
    }

    // get photo url
    public String getPhotoUrl(){
        try {
            GSObject profile = this.getObject("profile");
            // A missing profile or photoURL returns null, unlike the empty string returned by the
            // ID getters.
            return profile.getString("photoURL");
        } catch (GSKeyNotFoundException e) {
            return null;
        }
    }

    // get username
    public String getUsername(){
        try {
            GSObject loginIDs = this.getObject("loginIDs");
            return loginIDs.getString("username");
        } catch (GSKeyNotFoundException e) {
            return null;
        }
    }

    // get userID
    public String getUserID() {
        try {
            // UID, UIDSignature and signatureTimestamp are top-level keys; a missing key returns
            // an empty string.
            return this.getString("UID");
        } catch (GSKeyNotFoundException e) {
            return "";
        }
    }

    public String getSignatureUid() {
        try {
            return this.getString("UIDSignature");
        } catch (GSKeyNotFoundException e) {
            return "";
        }
    }

    public String getSignatureTimestamp() {
        try {
            return this.getString("signatureTimestamp");
        } catch (GSKeyNotFoundException e) {
            return "";
        }
    }

    // get gender
    public String getGender() {
        try {
            GSObject profile = this.getObject("profile");
            return profile.getString("gender");

        } catch (GSKeyNotFoundException e) {
            return "";
        }
    }

    // get Age
    public String getAge() {
        try {
            GSObject profile = this.getObject("profile");
            return profile.getString("age");

        } catch (GSKeyNotFoundException e) {
            return "";
        }
    }

    // allow mailing
    public boolean allowMailing() {
        try {
            GSObject data = this.getObject("data");
            // A missing key and a non-boolean value both return false.
            return data.getBool("allowMailing");

        } catch (GSKeyNotFoundException | InvalidClassException e) {
            return false;
        }
    }

    // allow newsletter
    public boolean allowNewsletter() {
        try {
            GSObject data = this.getObject("data");
            return data.getBool("allowNewsletter");

        } catch (GSKeyNotFoundException | InvalidClassException e) {
            return false;
        }
    }

    // check if user was registered before RGPD barrier
    public boolean isUserRegisteredBeforeRGPD() {
        // check createdTimestamp user
        return getCreatedTimestamp() < RGPD_BARRIER_TIME;
    }

    // check if is user does not accept privatePolicy
    public boolean isPrivatePolicyDenied() {
        // Any version other than v1 (case ignored) counts as denied, including a missing value,
        // which reads as an empty string.
        return !getPrivacyPolicy().equalsIgnoreCase("v1");
    }

    private String getPrivacyPolicy() {
        try {
            GSObject data = this.getObject("data");
            return data.getString("privacyPolicyCurrentVersion");

        } catch (GSKeyNotFoundException e) {
            return "";
        }
    }

    private Long getCreatedTimestamp() {
        try {
            String timeStamp = this.getString("createdTimestamp");
            // Only a missing key is caught, and it gives 0, so such users count as registered
            // before the barrier; a non-numeric value makes parseLong throw NumberFormatException
            // to the caller.
            return Long.parseLong(timeStamp);

        } catch (GSKeyNotFoundException e) {
            return 0L;
        }
    }
}
