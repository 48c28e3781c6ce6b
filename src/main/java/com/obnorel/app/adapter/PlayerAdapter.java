package com.obnorel.app.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnorel.app.bean.Player;

import java.util.List;

/**
 * Player list whose click state is a number, not a flag.
 */
public class PlayerAdapter extends BaseQuickAdapter<Player, BaseViewHolder> {

    public PlayerAdapter(List<Player> data) {
        super(2131492964, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Player item) {
        helper.setText(2131296630, item.getTitle());
        // States 0 to 3 each map to a text colour. Any other value leaves the colour from the
        // row's previous binding.
        if (item.getClick() == 2) {
            helper.setTextColor(2131296630, ContextCompat.getColor(mContext, 2131099742));
        } else if (item.getClick() == 0) {
            helper.setTextColor(2131296630, ContextCompat.getColor(mContext, 2131100112));
        } else if (item.getClick() == 1) {
            helper.setTextColor(2131296630, ContextCompat.getColor(mContext, 2131100114));
        } else if (item.getClick() == 3) {
            helper.setTextColor(2131296630, ContextCompat.getColor(mContext, 2131099743));
        }
    }
}
