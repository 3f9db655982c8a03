/*
 * Event object that carries the contestant of a tapped list cell from the holder's click to the
 * list fragment's subscriber.
 */
package com.cyneza.teams;

import com.cyneza.beans.ContestantItem;

public class TalentCellWasClicked {

    private ContestantItem contestantItem;

    public TalentCellWasClicked(ContestantItem contestantItem) {
        this.contestantItem = contestantItem;
    }

    public ContestantItem getContestantItem() {
        return contestantItem;
    }
}
