package com.obnorel.app.listener;

import com.obnorel.app.bean.Filter;

/**
 * Told when the user picks a filter in a video list's filter rows.
 */
public interface FilterListener {
    void onFilterSelected(Filter filter);
}
