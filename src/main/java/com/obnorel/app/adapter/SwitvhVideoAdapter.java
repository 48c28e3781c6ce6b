package com.obnorel.app.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnorel.app.bean.SwitchVideoModel;

import java.util.List;

/**
 * Source switch buttons. The click flag picks the colour and background.
 */
public class SwitvhVideoAdapter extends BaseQuickAdapter<SwitchVideoModel, BaseViewHolder> {

    public SwitvhVideoAdapter(List<SwitchVideoModel> data) {
        super(2131492978, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SwitchVideoModel item) {
        helper.setText(2131296748, item.getName());
        // Both branches set text colour and background, so recycled buttons always show their own
        // state.
        if (item.isClick()) {
            helper.setTextColor(2131296748, ContextCompat.getColor(mContext, 2131099742));
            helper.getView(2131296748).setBackground(ContextCompat.getDrawable(mContext,
                    2131230991));
        } else {
            helper.setTextColor(2131296748, ContextCompat.getColor(mContext,
                    2131100115));
            helper.getView(2131296748).setBackground(ContextCompat.getDrawable(mContext,
                    2131230992));
        }
    }
}
