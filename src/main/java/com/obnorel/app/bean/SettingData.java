package com.obnorel.app.bean;

import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obnorel.app.adapter.UserSettingRecordPlayerAdapter;

import java.util.List;

/**
 * One row of the "me" tab. itemType picks the row kind in UserSettingAdapter: 1 spacer, 2 recent
 * plays, 3 switch, 4 navigation, 5 about footer, 6 user header.
 */
public class SettingData implements MultiItemEntity {
    private int itemType;
    private Drawable drawable;
    private String title;
    private String subtitle;
    /** The switch state of a type-3 row. */
    private boolean click;
    private List<Player> player;
    private ApiUser apiUser;
    private RecyclerView recyclerView;
    private UserSettingRecordPlayerAdapter userSettingRecordPlayerAdapter;

    public SettingData(int itemType) {
        this.itemType = itemType;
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

    public SettingData setTitle(String title) {
        this.title = title;
        return this;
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

    public UserSettingRecordPlayerAdapter getUserSettingRecordPlayerAdapter() {
        return userSettingRecordPlayerAdapter;
    }

    public void setUserSettingRecordPlayerAdapter(UserSettingRecordPlayerAdapter userSettingRecordPlayerAdapter) {
        this.userSettingRecordPlayerAdapter = userSettingRecordPlayerAdapter;
    }
}
