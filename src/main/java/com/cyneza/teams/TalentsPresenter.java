/*
 * Turns a contestant JSON string into screen updates. bind parses the string with Gson, logs the
 * raw input to Crashlytics, and stops after logging an exception when parsing yields null.
 * Otherwise it drives every TalentsScreen method once.
 */
package com.cyneza.teams;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.cyneza.beans.ContestantItem;
import com.cyneza.managers.Constants;

public class TalentsPresenter {

    private TalentsScreen screen;

    public TalentsPresenter(TalentsScreen screen) {
        this.screen = screen;
    }

    public void bind(String datas) {

        ContestantItem contestant = toContestantItem(datas);

        // The raw input is logged before the null check, so a crash report also holds the string
        // that failed.
        Crashlytics.log("Datas: " + datas);

        /** Check for detect crashes on parse process */
        if (contestant == null) {
            // Only a null result is handled here; Gson returns null for null or empty input.
            Crashlytics.logException(new Exception());
            return;
        }

        String contentListDatas = TalentCommonUtils.getContentListDatas(contestant.mContentSectionId);

        // The content list is requested first, using the contestant's section id; the text and
        // image fields follow.
        screen.showContentList(Constants.LAYOUT_ID_COMMON_LIST, contentListDatas);
        screen.showNameView(contestant.mContestantName);
        screen.showContestantInfoView(TalentCommonUtils.parseContestantInfo(contestant));
        screen.showDescriptionView(contestant.mDescription);
        screen.showImage(contestant.mImageBigUrl);
    }

    private ContestantItem toContestantItem(String datas) {
        Gson jsonBuilder = new Gson();
        // Gson throws a JsonSyntaxException on malformed JSON, and this method does not catch it.
        return jsonBuilder.fromJson(datas, ContestantItem.class);
    }
}
