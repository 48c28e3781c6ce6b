/*
 * Wraps one grid row for a multi-type adapter. The constructor stores whichever payload the row's
 * type needs and works out the span once, so getSpanSize only returns the stored value. Payload
 * fields that the type does not use stay as they were passed.
 */
package com.obnorel.app.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One row of a video grid of 12 columns. Item types: 1 title, 2/5/6/7 video cards (3, 1, 2 and 4
 * per row), 3 filter bar, 4 banner, 8 ad, 9 special.
 */
public class VodData implements MultiItemEntity {

    private List<Vod> vods;
    private Type_Title type_title;
    private Vod video;
    private List<Filter> filters;
    private AdBean adBean;
    private Special special;
    private int itemType;
    private int spanSize;

    public VodData(List<Vod> vods, Type_Title type_title, Vod video, List<Filter> filters, AdBean adBean, Special special, int itemType) {
        this.vods = vods;
        this.type_title = type_title;
        this.video = video;
        this.filters = filters;
        this.adBean = adBean;
        this.special = special;
        this.itemType = itemType;
        // Span out of 12 columns: type 2 takes 4 (three per row), type 6 takes 6 (two per row) and
        // type 7 takes 3 (four per row). Every other type takes all 12, including type 5, which
        // the class note gives one per row.
        switch (itemType) {
            case 2:
                spanSize = 4;
                break;
            case 6:
                spanSize = 6;
                break;
            case 7:
                spanSize = 3;
                break;
            default:
                spanSize = 12;
                break;
        }
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public List<Vod> getVods() {
        return vods;
    }

    public Type_Title getType_title() {
        return type_title;
    }

    public Vod getVideo() {
        return video;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public AdBean getAdBean() {
        return adBean;
    }

    public Special getSpecial() {
        return special;
    }
}
