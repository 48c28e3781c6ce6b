package com.obnorel.app.video.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.kk.taurus.playerbase.g.b_2;
import com.obnorel.app.R;

public class CloseCover extends b_2 {

    @BindView(R.id.close_icon)
    ImageView mCloseIcon;

    private Unbinder unbinder;

    public CloseCover(Context context) {
        super(context);
    }

    /**
     * Inflated without a parent. ButterKnife binds against the view returned by h().
     */
    @Override
    public View a(Context context) {
        return View.inflate(context, R.layout.close_cover, null);
    }

    @Override
    public void c() {
        super.c();
        unbinder = ButterKnife.bind(this, h());
    }

    @Override
    public void b() {
        // Unbinds after the superclass teardown. A second call throws from the binding.
        super.b();
        unbinder.unbind();
    }

    @Override
    public int g() {
        return c(10);
    }

    @Override
    public void c(int eventCode, Bundle bundle) {

    }

    @Override
    public void b(int eventCode, Bundle bundle) {

    }

    @Override
    public void a(int eventCode, Bundle bundle) {

    }

    /**
     * Sends event -101 with no bundle.
     */
    @OnClick(R.id.close_icon)
    public void onViewClick(View v) {
        e(-101, null);
    }

}
