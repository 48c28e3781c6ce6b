/*
 * Carries the data and the view state for one settings row. The constructor sets the icon, title
 * and subtitle. The chainable setters add what only some item types use: the switch state, the
 * play records and the user. The row also keeps the RecyclerView and adapter built for its
 * play-record list, so later code can reach the same objects through the getters.
 */
package com.obnorel.app.bean;

import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One row of the settings page (item types 1 to 6): an icon, a title and subtitle, a switch state,
 * the latest play records or the signed-in user.
 */
public class SettingData implements MultiItemEntity {

    private int itemType;
    private Drawable drawable;
    private String title;
    private String subtitle;
    /**
     * Switch state of the row; false until setClick is called.
     */
    private boolean click;
    /**
     * Play records shown in the row's inner list; null until setPlayer is called.
     */
    private List<Player> player;
    private ApiUser apiUser;
    /**
     * View objects stored with the data. They are created outside this class and set through plain
     * setters, which, unlike the others here, return nothing.
     */
    private RecyclerView recyclerView;
    private BaseQuickAdapter<Player, BaseViewHolder> userSettingRecordPlayerAdapter;

    public SettingData(int itemType, Drawable drawable, String title, String subtitle) {
        this.itemType = itemType;
        this.drawable = drawable;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public SettingData setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public boolean isClick() {
        return click;
    }

    public SettingData setClick(boolean click) {
        this.click = click;
        return this;
    }

    public List<Player> getPlayer() {
        return player;
    }

    public SettingData setPlayer(List<Player> player) {
        this.player = player;
        return this;
    }

    public ApiUser getApiUser() {
        return apiUser;
    }

    public SettingData setApiUser(ApiUser apiUser) {
        this.apiUser = apiUser;
        return this;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public BaseQuickAdapter<Player, BaseViewHolder> getUserSettingRecordPlayerAdapter() {
        return userSettingRecordPlayerAdapter;
    }

    public void setUserSettingRecordPlayerAdapter(BaseQuickAdapter<Player, BaseViewHolder> userSettingRecordPlayerAdapter) {
        this.userSettingRecordPlayerAdapter = userSettingRecordPlayerAdapter;
    }
}
