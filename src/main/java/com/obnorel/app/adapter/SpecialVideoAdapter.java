package com.obnorel.app.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.obnorel.app.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnorel.app.bean.SpecialData;
import com.obnorel.app.tool.Utils;
import com.obnorel.app.view.view.mediumtextview.MediumTextView;

import java.util.List;

/**
 * Topic page. Type 1 is the header, types 2 to 5 are video cards with one shared binding, and type
 * 6 is a section title.
 */
public class SpecialVideoAdapter extends BaseMultiItemQuickAdapter<SpecialData, BaseViewHolder> {

    private Fragment specialVideoFragment;

    public SpecialVideoAdapter(Fragment specialVideoFragment, List<SpecialData> data) {
        super(data);
        if (specialVideoFragment != null) {
            this.specialVideoFragment = specialVideoFragment;
        }
        addItemType(1, 2131492988);
        addItemType(2, 2131492987);
        addItemType(5, 2131492962);
        addItemType(4, 2131492961);
        addItemType(3, 2131492960);
        addItemType(6, 2131492959);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecialData item) {
        switch (helper.getItemViewType()) {
            case 1: {
                helper.setText(2131296729, item.getSpecial().getTitle());
                // addTime is in seconds. The 1000L makes the multiplication run in long. For
                // example, 1,600,000,000 s becomes 1,600,000,000,000 ms, far beyond int range.
                helper.setText(2131296726, "添加时间：" + Utils.formatTimestamp(item.getSpecial().getAddTime() * 1000L));
                // The score row is shown only for a non-zero score. A zero score leaves its
                // visibility from the layout or the previous binding.
                if (item.getSpecial().getScore() != 0 && item.getSpecial().getScore() != 0) {
                    helper.setVisible(2131296728, true);
                    helper.setText(2131296728, "评分：" + item.getSpecial().getScore());
                }
                ((MediumTextView) helper.getView(2131296722)).setText(item.getSpecial().getContent());
                Utils.loadImageWithFragment(specialVideoFragment, (ImageView) helper.getView(2131296724), item.getSpecial().getLogImg());
                Utils.loadRoundedImage(specialVideoFragment, (ImageView) helper.getView(2131296723), item.getSpecial().getImgUrl(), 16);
            }
            break;
            case 2:
            case 5:
            case 4:
            case 3: {
                // Each optional text is hidden when it is empty, so cards without subtitle, score
                // or remarks collapse those views.
                helper.setText(2131296747, item.getVideo().getSubtitle());
                helper.setGone(2131296747, !TextUtils.isEmpty(item.getVideo().getSubtitle()));

                helper.setText(2131296660, item.getVideo().getScore());
                helper.setGone(2131296660, !TextUtils.isEmpty(item.getVideo().getScore()));

                helper.setText(2131296649, item.getVideo().getRemarks());
                helper.setGone(2131296649, !TextUtils.isEmpty(item.getVideo().getRemarks()));

                helper.setText(R.id.title, item.getVideo().getTitle());

                // 更新图片
                if (helper.getItemViewType() == 5 && !TextUtils.isEmpty(item.getVideo().getMaxImgUrl()) && item.getVideo().getMaxImgUrl().startsWith("http")) {
                    Utils.loadImageWithFragment(specialVideoFragment, (ImageView) helper.getView(2131296832), item.getVideo().getMaxImgUrl());
                } else {
                    Utils.loadImageWithFragment(specialVideoFragment, (ImageView) helper.getView(2131296832), item.getVideo().getImgUrl());
                }
            }
            break;
            case 6: {
                helper.setText(2131296800, item.getType_title_title());
                // Without a type image, a bundled icon is used only for titles containing "豆瓣".
                // Other titles keep the icon from the previous binding.
                if (!TextUtils.isEmpty(item.getType_img())) {
                    Utils.loadImageWithFragment(specialVideoFragment, (ImageView) helper.getView(2131296799), item.getType_img());
                } else {
                    if (item.getType_title_title().contains("豆瓣")) {
                        Utils.loadImageWithFragment(specialVideoFragment, (ImageView) helper.getView(2131296799), Integer.valueOf(2131230859));
                    }
                }
            }
            break;
        }
    }
}
