package com.obnorel.app.view.listener;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obnorel.app.bean.VodPlayer;

/**
 * The Douban row keeps its place the same way as the recommended-video row.
 */
public class DoubanVideoOnScrollListener extends LikeVideoOnScrollListener {

    public DoubanVideoOnScrollListener(VodPlayer item, LinearLayoutManager layoutManager) {
        super(item, layoutManager);
    }
}
