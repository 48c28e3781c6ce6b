package com.obnorel.app.douban.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One cell of the Douban grid of 3 columns: type 2 is a film (one column), other types fill a row.
 */
public class DoubanData implements MultiItemEntity {

    private DoubanVideo doubanMovie;
    private int itemType;

    public DoubanData(DoubanVideo doubanMovie, int itemType) {
        this.doubanMovie = doubanMovie;
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getSpanSize() {
        return itemType == 2 ? 1 : 3;
    }

    public DoubanVideo getDoubanMovie() {
        return doubanMovie;
    }
}
