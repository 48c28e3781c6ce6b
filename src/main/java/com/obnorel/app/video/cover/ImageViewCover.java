package com.obnorel.app.video.cover;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.kk.taurus.playerbase.g.b_2;
import com.kk.taurus.playerbase.g.l;
import com.obnorel.app.R;
import com.obnorel.app.tool.Utils;

/**
 * Cover that loads an image URL on "image_show" and hides itself on "image_hide".
 */
public class ImageViewCover extends b_2 {
    /**
     * 图片加载View
     */
    @BindView(R.id.coverView)
    AppCompatImageView coverView;
    /**
     * ButterKnife框架解绑类
     */
    private Unbinder unbinder;
    /**
     * 事件回调监听
     */
    private l.a_2 eventListener = new l.a_2() {
        @Override
        public void a(String eventKey, Object value) {
            if (eventKey.equals("image_show")) {
                // The value for "image_show" must be a String or null. Any other type throws
                // ClassCastException.
                String url = (String) value;
                if (coverView!=null){
                    // A null or empty URL skips loading but still shows the cover, so any image
                    // already set stays visible.
                    if(!TextUtils.isEmpty(url)){
                        Utils.loadImage(coverView,url);
                    }
                }
                //显示图片布局
                setCoverVisible(true);
            } else if (eventKey.equals("image_hide")) {
                //隐藏图片布局
                setCoverVisible(false);
            }
        }

        @Override
        public String[] a() {
            // Keep this list in step with the keys handled in a(String, Object).
            return new String[]{"image_show", "image_hide"};
        }
    };


    /**
     * 图片视图展示的显示控制
     */
    private void setCoverVisible(boolean show) {
        d(show ? View.VISIBLE : View.GONE);
    }


    public ImageViewCover(Context context) {
        super(context);
    }

    @Override
    public int g() {
        return a(0);
    }

    @Override
    protected void i() {
        super.i();
    }

    @Override
    public View a(Context context) {
        return View.inflate(context,R.layout.cover_player_image,null);
    }

    @Override
    public void a(int eventCode, Bundle bundle) {

    }

    @Override
    public void b(int eventCode, Bundle bundle) {

    }

    @Override
    public void c(int eventCode, Bundle bundle) {

    }

    @Override
    public void c() {
        super.c();
        // unbinder is only set here, and b() calls unbind() on it without a check. b() therefore
        // relies on c() having run first.
        unbinder = ButterKnife.bind(this,h());
        e().a(eventListener);

    }
    @Override
    public void b() {
        super.b();
        // The coverView null check in the listener covers events that arrive while the views are
        // unbound.
        e().b(eventListener);
        unbinder.unbind();
    }

    @OnClick({R.id.coverView, R.id.coverView2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.coverView:
            case R.id.coverView2:
                // Both image views send the same code with no bundle, so the receiver cannot tell
                // which one was tapped.
                e(-112,null);
                break;
            default:
                break;
        }
    }
}
