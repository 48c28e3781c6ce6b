package com.obnorel.app.adapter;

import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnorel.app.R;
import com.obnorel.app.douban.bean.DoubanVideo;
import com.obnorel.app.tool.Utils;

import java.util.List;

/**
 * Douban trailers in a row; the chosen one's title is shown in the accent colour.
 */
public class DoubanVideoAdapter extends BaseQuickAdapter<DoubanVideo, BaseViewHolder> {

    public DoubanVideoAdapter(List<DoubanVideo> data) {
        super(R.layout.item_douban_video, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DoubanVideo item) {
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.remarks, item.getLength());
        helper.setTextColor(R.id.title, ContextCompat.getColor(mContext, item.isClick() ? R.color.main_color : R.color.text_primary));
        Utils.loadImage((ImageView) helper.getView(R.id.video_cover), item.getImgUrl());
    }
}
