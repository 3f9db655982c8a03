/*
 * View contract that TalentsPresenter calls to fill the contestant detail screen;
 * TalentDetailFragment implements it.
 */
package com.cyneza.teams;

public interface TalentsScreen {

    void showNameView(String name);

    void showContestantInfoView(String info);

    void showDescriptionView(String description);

    void showImage(String imageUrl);

    void showContentList(String layoutId, String contentListDatas);
}
