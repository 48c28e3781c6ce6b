/*
 * Describes one cell of the search page's grid. The constructor fixes the item type, getItemType
 * lets a multi-type adapter choose the layout, and getSpanSize tells the grid how many of its 12
 * columns the cell takes. Which content field matters depends on the item type; the other fields
 * stay as passed.
 */
package com.obnorel.app.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the search page on a grid of 12 columns: 1 the history header, 2 a past keyword,
 * 3 the hot-search header, 4 a hot keyword.
 */
public class SearchKesData implements MultiItemEntity {

    private String searchHistoryTitle;
    private SearchKey searchHistory;
    private String searchKeyTitle;
    private String searchKey;
    private int itemType;

    public SearchKesData(String searchHistoryTitle, SearchKey searchHistory, String searchKeyTitle, String searchKey, int itemType) {
        this.searchHistoryTitle = searchHistoryTitle;
        this.searchHistory = searchHistory;
        this.searchKeyTitle = searchKeyTitle;
        this.searchKey = searchKey;
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Past keywords take 4 of 12 columns (three per line) and hot keywords take 6 (two per line).
     * Headers, and any other type, fill the whole line.
     */
    public int getSpanSize() {
        switch (itemType) {
            case 2:
                return 4;
            case 4:
                return 6;
            default:
                return 12;
        }
    }

    public String getSearchHistoryTitle() {
        return searchHistoryTitle;
    }

    public SearchKey getSearchHistory() {
        return searchHistory;
    }

    public String getSearchKeyTitle() {
        return searchKeyTitle;
    }

    public String getSearchKey() {
        return searchKey;
    }
}
