package com.obnorel.app.view.listener;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnorel.app.bean.VodPlayer;

/**
 * Keeps a horizontal video row's first visible position and its left offset in the VodPlayer, so
 * the row opens where it was left.
 */
public class LikeVideoOnScrollListener extends RecyclerView.OnScrollListener {
    private final VodPlayer item;
    private final LinearLayoutManager layoutManager;

    public LikeVideoOnScrollListener(VodPlayer item, LinearLayoutManager layoutManager) {
        this.item = item;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        View first = layoutManager.getChildAt(0);
        if (first != null) {
            item.scrollPosition = layoutManager.getPosition(first);
            item.scrollOffset = first.getLeft();
        }
    }
}
