package com.obnorel.app.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.obnorel.app.download.bean.MovieDown;
import com.obnorel.app.tool.Utils;

import java.util.List;

/**
 * Rows of the download list, with draggable items. Each row shows cover, check mark, title,
 * progress text, speed, file path and a status icon.
 */
public class DownloadAdapter extends BaseItemDraggableAdapter<MovieDown, BaseViewHolder> {

    private Fragment downloadFragment;

    public DownloadAdapter(Fragment fragment, @Nullable List<MovieDown> data) {
        super(2131492954, data);
        // A null fragment is not stored, so the field stays null and is passed as is to the image
        // loader.
        if (fragment != null) {
            this.downloadFragment = fragment;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MovieDown downBase) {
        if (!TextUtils.isEmpty(downBase.getImgUrl())) {
            Utils.loadImageWithFragment(downloadFragment, (ImageView) helper.getView(2131296832), downBase.getImgUrl());
        }

        helper.setVisible(2131296376, downBase.isShowCheck());
        helper.setImageDrawable(2131296376, downBase.isCheck() ? ContextCompat.getDrawable(mContext, 2131230846) : ContextCompat.getDrawable(mContext, 2131230847));
        helper.setText(2131296837, downBase.getTitle());
        // Shows downloaded over total size. Both values go through Utils.format, so they always
        // use the same units.
        helper.setText(2131296466, "已下载：" + Utils.formatByteSize(downBase.getCurrentLocation()) + "/" + Utils.formatByteSize(downBase.getLength()));
        helper.setText(2131296467, downBase.getSpeed());
        helper.setText(2131296465, downBase.getFileSrc());
        helper.setText(2131296463, downBase.getFileName());
        helper.<NumberProgressBar>getView(2131296595).setProgress(downBase.getProgress());

        // The download mode picks the status icon. Modes 2 and 4 share one icon. Any other mode
        // leaves the icon from the row's previous binding.
        switch (downBase.getMode()) {
            case -1:
                helper.setImageDrawable(2131296555, ContextCompat.getDrawable(mContext, 2131230865));
                break;
            case 0:
                helper.setImageDrawable(2131296555, ContextCompat.getDrawable(mContext, 2131230863));
                break;
            case 1:
                helper.setImageDrawable(2131296555, ContextCompat.getDrawable(mContext, 2131230864));
                break;
            case 3:
                helper.setImageDrawable(2131296555, ContextCompat.getDrawable(mContext, 2131230861));
                break;
            case 4:
            case 2:
                helper.setImageDrawable(2131296555, ContextCompat.getDrawable(mContext, 2131230862));
                break;
        }
    }
}
