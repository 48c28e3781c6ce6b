package com.obnorel.app.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.obnorel.app.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnorel.app.bean.Vod;
import com.obnorel.app.tool.Utils;

import java.util.List;

public class VideoAdapter extends BaseQuickAdapter<Vod, BaseViewHolder> {
    private Fragment fragment;

    public VideoAdapter(Fragment fragment,List<Vod> dataList) {
        super(2131492989, dataList);
        if (fragment != null) {
            this.fragment = fragment;

        }
    }
    /**
     * Without a fragment the field stays null, and cover loads get a null fragment.
     */
    public VideoAdapter(List<Vod> dataList) {
        super(2131492989, dataList);
    }
    @Override
    protected void convert(BaseViewHolder helper, Vod item) {
        helper.setText(2131296747, item.getSubtitle());
        // setGone with true makes the view visible, so each label appears only when its text is
        // non-empty.
        helper.setGone(2131296747, !TextUtils.isEmpty(item.getSubtitle()));
        helper.setText(2131296660, item.getScore());
        helper.setGone(2131296660, !TextUtils.isEmpty(item.getScore()));
        helper.setText(2131296649, item.getRemarks());
        helper.setGone(2131296649, !TextUtils.isEmpty(item.getRemarks()));
        helper.setText(R.id.title, item.getTitle());
        Utils.loadImageWithTransform(fragment, (ImageView) helper.getView(2131296832), item.getImgUrl());
    }
}
