package com.obnorel.app.listener;

/**
 * Told when a search-history or hot-search keyword is picked.
 */
public interface OnKeywordSelectedListener {
    void onKeywordSelected(String keyword);
}
