package com.obnorel.app.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnorel.app.bean.Filter;

import java.util.List;

/**
 * Filter chips. The click flag switches the colour and background pair.
 */
public class FilterAdapter extends BaseQuickAdapter<Filter, BaseViewHolder> {

    public FilterAdapter(List<Filter> data) {
        super(2131492956, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Filter item) {
        helper.setText(2131296750, item.getTitle());
        // Both branches set text colour and background, so a recycled row never keeps the other
        // state.
        if (item.isClick()) {
            helper.setTextColor(2131296750, ContextCompat.getColor(mContext, 2131099742));
            helper.getView(2131296750).setBackground(ContextCompat.getDrawable(mContext,
                    2131230825));
        } else {
            helper.setTextColor(2131296750, ContextCompat.getColor(mContext,
                    2131100112));
            helper.getView(2131296750).setBackground(ContextCompat.getDrawable(mContext,
                    2131230959));
        }
    }
}
