package com.obnorel.app.adapter;

import android.util.ArrayMap;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnorel.app.bean.SearchKesData;

import java.util.List;

public class SearchKeyAdapter extends BaseMultiItemQuickAdapter<SearchKesData, BaseViewHolder> {

    // 热搜词及其排名序号
    private int keyCount = 0;
    /**
     * Ranks survive rebinding, so a key keeps its number when its row scrolls back. Nothing clears
     * them, so new data keeps counting from the last rank.
     */
    private ArrayMap<String, Integer> keyIndexMap = new ArrayMap<>();


    public SearchKeyAdapter(List<SearchKesData> data) {
        super(data);
        addItemType(1, 2131492974);
        addItemType(2, 2131492973);
        addItemType(3, 2131492975);
        addItemType(4, 2131492976);
        addItemType(5, 2131492961);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchKesData item) {
        // Types 1 and 2 are the history header and history keys. Types 3 and 4 are the hot-search
        // header and ranked keys.
        switch (helper.getItemViewType()) {
            case 1: {
                helper.setText(2131296678, item.getSearchHistoryTitle());
                helper.addOnClickListener(2131296671);
            }
            break;
            case 2: {
                helper.setText(2131296750, item.getSearchHistory().getKey());
                helper.addOnClickListener(2131296750);
            }
            break;
            case 3:
                helper.setText(2131296682, item.getSearchKeyTitle());
                break;
            case 4: {
                // 按热搜词首次出现的顺序编号
                if (!keyIndexMap.containsKey(item.getSearchKey())) {
                    keyCount += 1;
                    keyIndexMap.put(item.getSearchKey(), keyCount);
                }
                int index = keyIndexMap.get(item.getSearchKey());
                // Ranks 1 to 3 each get their own badge and share one text colour. Rank 4 and
                // later share one badge and another colour.
                if (index == 1) {
                    helper.getView(2131296699).setBackground(ContextCompat.getDrawable(mContext,
                            2131230945));
                    helper.setTextColor(2131296699, ContextCompat.getColor(mContext, 2131100115));
                } else if (index == 2) {
                    helper.getView(2131296699).setBackground(ContextCompat.getDrawable(mContext,
                            2131230947));
                    helper.setTextColor(2131296699, ContextCompat.getColor(mContext, 2131100115));
                } else if (index == 3) {
                    helper.getView(2131296699).setBackground(ContextCompat.getDrawable(mContext,
                            2131230946));
                    helper.setTextColor(2131296699, ContextCompat.getColor(mContext, 2131100115));
                } else {
                    helper.getView(2131296699).setBackground(ContextCompat.getDrawable(mContext,
                            2131230944));
                    helper.setTextColor(2131296699, ContextCompat.getColor(mContext, 2131100113));
                }
                helper.setText(2131296699, "" + String.valueOf(keyIndexMap.get(item.getSearchKey())));
                helper.setText(2131296522, item.getSearchKey());
            }
            break;
        }
    }
}
