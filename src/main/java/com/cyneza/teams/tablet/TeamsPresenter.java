/*
 * Decides which contestant TeamsFragment shows and pushes that contestant's details through
 * TalentsScreen: first the content list, then name, info, description and picture. bind shows the
 * first item, and contestantSelected swaps in a clicked contestant unless it is the one already
 * shown.
 */
package com.cyneza.teams.tablet;

import com.cyneza.beans.ContestantItem;
import com.cyneza.managers.Constants;
import com.cyneza.teams.TalentCommonUtils;
import com.cyneza.teams.TalentsScreen;

import java.util.List;

public class TeamsPresenter {

    private TalentsScreen screen;
    private ContestantItem currentContestant;

    public TeamsPresenter(TalentsScreen screen) {
        this.screen = screen;
    }

    public void bind(List<ContestantItem> contestants) {
        // An empty list shows nothing and leaves currentContestant null.
        if (contestants.size() == 0) {
            return;
        }

        ContestantItem contestant = contestants.get(0);
        currentContestant = contestant;
        String contentListDatas = TalentCommonUtils.getContentListDatas(contestant.mContentSectionId);
        // The content list goes first because showContentList hides the text views that the next
        // calls fade back in.
        screen.showContentList(Constants.LAYOUT_ID_COMMON_LIST, contentListDatas);
        screen.showNameView(contestant.mContestantName);
        screen.showContestantInfoView(TalentCommonUtils.parseContestantInfo(contestant));
        screen.showDescriptionView(contestant.mDescription);
        screen.showImage(contestant.mImageBigUrl);
    }

    public void contestantSelected(ContestantItem contestant) {
        // Compares mCharacterId ignoring case, not the list-index id the cells use;
        // currentContestant must already be set by bind.
        if (isTheSameContestant(contestant, currentContestant)) {
            return;
        }
        currentContestant = contestant;
        String contentListDatas = TalentCommonUtils.getContentListDatas(contestant.mContentSectionId);
        screen.showContentList(Constants.LAYOUT_ID_COMMON_LIST, contentListDatas);
        screen.showNameView(contestant.mContestantName);
        screen.showContestantInfoView(TalentCommonUtils.parseContestantInfo(contestant));
        screen.showDescriptionView(contestant.mDescription);
        screen.showImage(contestant.mImageBigUrl);
    }

    // checks if the contestant identifier is the same.
    private boolean isTheSameContestant(ContestantItem newContestantItem, ContestantItem oldContestantItem) {
        return newContestantItem.mCharacterId.equalsIgnoreCase(oldContestantItem.mCharacterId);
    }
}
