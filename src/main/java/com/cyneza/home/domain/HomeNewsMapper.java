/*
 * Converts the deduplicated news into view models. It picks each cell layout from the item's
 * position and formats publish dates, and it drops any item the builder rejects.
 */
package com.cyneza.home.domain;

import android.text.format.DateFormat;

import com.cyneza.home.data.News;
import com.cyneza.home.mobile.HomeViewModel;
import com.cyneza.home.mobile.InvalidArgumentException;

import es.veldevik.gh14.R;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsMapper {

    public List<HomeViewModel> map(List<News> cleanItems) {
        List<HomeViewModel> homeViewModels = new ArrayList<>();
        // i is the input index, so cell types follow positions before rejected items are removed.
        // For example, if index 2 fails, index 4 still gets the full highlight but lands at output
        // index 3.
        for (int i = 0; i < cleanItems.size(); i++) {
            News newsItem = cleanItems.get(i);
            HomeViewModel.Builder builder = new HomeViewModel.Builder()
                    .setTitle(newsItem.getTitle())
                    .setSubtitle(newsItem.getSummary())
                    .setImageUrl(newsItem.getImageUrl())
                    .setCellType(mapCellType(i))
                    .setNavigationInfo(newsItem.getContentId());
            // Without a published date, the view model's date stays unset.
            if(newsItem.getPusblishedDate() != null) {
                builder.setDate(mapDate(newsItem.getPusblishedDate()));
            }
            try {
                HomeViewModel homeViewModel = builder.build();
                homeViewModels.add(homeViewModel);
            } catch (InvalidArgumentException e) {
            }
        }
        return homeViewModels;
    }

    private String mapDate(Long pusblishedDate) {
        // The timestamp is in seconds and is scaled to milliseconds; for example, 90 becomes
        // 90000.
        return DateFormat.format("dd/MM/yyyy", pusblishedDate * 1000L).toString();
    }

    /**
     * Index 0 gets the simple highlight, index 4 gets the full highlight, and every other index
     * gets the regular cell.
     */
    private int mapCellType(int i) {
        switch (i) {
            case 0:
                return R.layout.cell_highlight_simple;
            case 4:
                return R.layout.cell_highlight_full;
            default:
                return R.layout.cell_regular;
        }
    }

}
