package com.obnorel.app.bean;

import androidx.recyclerview.widget.RecyclerView;

import com.obnorel.app.adapter.PlayerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One source of a video with its episodes. isDown marks a source meant for downloading. The views
 * showing it are kept here and are not serialized.
 */
public class Play implements Serializable {
    static final long serialVersionUID = 42;

    public List<Player> players = new ArrayList<>();
    /** Where the episode row was scrolled to, restored when the row is bound again. */
    public int scrollPosition;
    public int scrollOffset;
    private String title;
    private boolean down;
    private transient PlayerAdapter playerAdapter;
    private transient RecyclerView recyclerView;

    public String getTitle() {
        return title;
    }

    public Play setTitle(String title) {
        this.title = title;
        return this;
    }

    public boolean isDown() {
        return down;
    }

    public Play setDown(boolean down) {
        this.down = down;
        return this;
    }

    public PlayerAdapter getPlayerAdapter() {
        return playerAdapter;
    }

    public void setPlayerAdapter(PlayerAdapter playerAdapter) {
        this.playerAdapter = playerAdapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
