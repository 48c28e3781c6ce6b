package com.obnorel.app.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of a special's page on a grid of 12 columns: 1 the special's header, 6 a section title,
 * 2 a video (three per row).
 */
public class SpecialData implements MultiItemEntity {

    private Special special;
    private Vod video;
    private Type_Title type_title;
    private int itemType;

    public SpecialData(Special special, Vod video, Type_Title type_title, int itemType) {
        this.special = special;
        this.video = video;
        this.type_title = type_title;
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getSpanSize() {
        return itemType == 2 ? 4 : 12;
    }

    public Special getSpecial() {
        return special;
    }

    public Vod getVideo() {
        return video;
    }

    public String getType_title_title() {
        return type_title.getTitle();
    }

    public String getType_img() {
        return type_title.getType_img();
    }
}
