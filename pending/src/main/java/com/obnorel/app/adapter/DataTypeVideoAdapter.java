package com.obnorel.app.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnorel.app.R;
import com.obnorel.app.bean.AdBean;
import com.obnorel.app.bean.Special;
import com.obnorel.app.bean.Type_Title;
import com.obnorel.app.bean.Vod;
import com.obnorel.app.bean.VodData;
import com.obnorel.app.listener.FilterListener;
import com.obnorel.app.tool.Utils;
import com.obnorel.app.view.view.WrapContentLinearLayoutManager;
import com.zhouwei.mzbanner.MZBannerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Video grid of 12 columns: 1 title with its more-buttons, 2/5/6/7 video cards, 3 filter bar, 4
 * banner, 8 ad, 9 topic. Banners bound here are paused and resumed with the screen.
 */
public class DataTypeVideoAdapter extends BaseMultiItemQuickAdapter<VodData, BaseViewHolder> {

    private Fragment fragment;
    private FilterListener filterListener;
    private List<MZBannerView<Vod>> banners = new ArrayList<>();

    public DataTypeVideoAdapter(Fragment fragment, List<VodData> data, FilterListener filterListener) {
        super(data);
        this.fragment = fragment;
        this.filterListener = filterListener;
        addItemType(1, R.layout.item_data_title);
        addItemType(2, R.layout.item_data_video);
        addItemType(3, R.layout.item_data_filter);
        addItemType(4, R.layout.item_data_banner);
        addItemType(5, R.layout.item_special_video_big);
        addItemType(6, R.layout.item_special_video);
        addItemType(7, R.layout.item_special_video_small);
        addItemType(8, R.layout.item_vod_ad);
        addItemType(9, R.layout.item_data_special);
    }

    @Override
    protected void convert(BaseViewHolder helper, VodData item) {
        switch (helper.getItemViewType()) {
            case 1: {
                Type_Title title = item.getType_title();
                helper.setText(R.id.item2_type_top, title == null ? "" : title.getTitle());
                helper.setGone(R.id.type_icon, title != null && !TextUtils.isEmpty(title.getType_img()));
                if (title != null && !TextUtils.isEmpty(title.getType_img())) {
                    Utils.loadImageWithFragment(fragment, (ImageView) helper.getView(R.id.type_icon), title.getType_img());
                }
                helper.addOnClickListener(R.id.item2_type_top, R.id.item2_type_bottom);
            }
            break;
            case 2:
            case 5:
            case 6:
            case 7: {
                Vod vod = item.getVideo();
                helper.setText(R.id.subtitle, vod.getSubtitle());
                helper.setGone(R.id.subtitle, !TextUtils.isEmpty(vod.getSubtitle()));
                helper.setText(R.id.score, vod.getScore());
                helper.setGone(R.id.score, !TextUtils.isEmpty(vod.getScore()));
                helper.setText(R.id.remarks, vod.getRemarks());
                helper.setGone(R.id.remarks, !TextUtils.isEmpty(vod.getRemarks()));
                helper.setText(R.id.title, vod.getTitle());
                if (helper.getItemViewType() == 2) {
                    helper.setGone(R.id.video_check, vod.isShowCheck());
                    ((CompoundButton) helper.getView(R.id.video_check)).setChecked(vod.isCheck());
                }
                // One card per row shows the wide picture when there is one.
                String img = helper.getItemViewType() == 5 && !TextUtils.isEmpty(vod.getMaxImgUrl()) ? vod.getMaxImgUrl() : vod.getImgUrl();
                Utils.loadImageWithTransform(fragment, (ImageView) helper.getView(R.id.video_cover), img);
            }
            break;
            case 3: {
                RecyclerView filterView = helper.getView(R.id.filter_recycler);
                FilterAdapter filterAdapter = new FilterAdapter(item.getFilters());
                filterView.setLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                filterView.setAdapter(filterAdapter);
                filterAdapter.setOnItemClickListener((adapter, view, position) -> {
                    if (filterListener != null && position > -1 && item.getFilters().size() > position) {
                        filterListener.onFilterSelected(item.getFilters().get(position));
                    }
                });
            }
            break;
            case 4: {
                MZBannerView<Vod> banner = helper.getView(R.id.vod_banner);
                banner.setPages(item.getVods(), VodBannerHolder::new);
                banner.start();
                if (!banners.contains(banner)) {
                    banners.add(banner);
                }
            }
            break;
            case 8: {
                AdBean adBean = item.getAdBean();
                boolean show = adBean != null && !TextUtils.isEmpty(adBean.getBannerImg());
                helper.setGone(R.id.ad_layout, show);
                if (show) {
                    Utils.loadImageWithFragment(fragment, (ImageView) helper.getView(R.id.ad_image), adBean.getBannerImg());
                    helper.getView(R.id.ad_image).setOnClickListener(v -> {
                        if (!TextUtils.isEmpty(adBean.getBannerUrl())) {
                            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(adBean.getBannerUrl()));
                            if (it.resolveActivity(mContext.getPackageManager()) != null) {
                                mContext.startActivity(it);
                            }
                        }
                    });
                }
            }
            break;
            case 9: {
                Special special = item.getSpecial();
                helper.setText(R.id.title, special.getTitle());
                helper.setText(R.id.score, "评分：" + special.getScore());
                Utils.loadImageWithTransform(fragment, (ImageView) helper.getView(R.id.special_image), special.getImgUrl());
                helper.addOnClickListener(R.id.item10_big, R.id.item10_small);
            }
            break;
        }
    }

    public void pause() {
        for (MZBannerView<Vod> banner : banners) {
            banner.pause();
        }
    }

    public void resume() {
        for (MZBannerView<Vod> banner : banners) {
            banner.start();
        }
    }
}
