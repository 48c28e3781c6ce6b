package com.obnorel.app.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyvolio.downloadlib.TorrentFile;
import com.obnorel.app.tool.Utils;

import java.util.List;

/**
 * Torrent file picker rows.
 */
public class TorrentAdapter extends BaseQuickAdapter<TorrentFile, BaseViewHolder> {

    public TorrentAdapter(List<TorrentFile> data) {
        super(2131492979, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TorrentFile item) {
        // Only an isClick value of 1 counts as selected. Every other value gets the unselected
        // background.
        if (item.getIsClick() == 1) {
            helper.getView(2131296542).setBackground(ContextCompat.getDrawable(mContext, 2131230943));
        } else {
            helper.getView(2131296542).setBackground(ContextCompat.getDrawable(mContext, 2131230942));
        }
        helper.setText(2131296783, item.getFileName());
        // The size goes through Long.valueOf before formatting, so Utils.formatFileSize receives a
        // long byte count.
        helper.setText(2131296784, Utils.formatFileSize(Long.valueOf(item.getFileSize())));
    }
}
