package com.obnorel.app.view.listener;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnorel.app.bean.Play;

/**
 * Keeps an episode list's first visible position and its offset in the Play, so the list opens
 * where it was left.
 */
public class PlayOnScrollListener extends RecyclerView.OnScrollListener {
    private final Play play;
    private final LinearLayoutManager layoutManager;
    private final boolean horizontal;

    public PlayOnScrollListener(Play play, LinearLayoutManager layoutManager, boolean horizontal) {
        this.play = play;
        this.layoutManager = layoutManager;
        this.horizontal = horizontal;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        View first = layoutManager.getChildAt(0);
        if (first != null) {
            play.scrollPosition = layoutManager.getPosition(first);
            play.scrollOffset = horizontal ? first.getLeft() : first.getTop();
        }
    }
}
