package com.obnorel.app.video.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.kk.taurus.playerbase.g.b_2;
import com.kk.taurus.playerbase.g.l;
import com.obnorel.app.R;

public class CompleteCover extends b_2 {

    @BindView(R.id.replay)
    AppCompatTextView mReplay;

    private Unbinder unbinder;

    public CompleteCover(Context context) {
        super(context);
    }

    @Override
    public View a(Context context) {
        return View.inflate(context, R.layout.complete_cover, null);
    }

    @Override
    protected void i() {
        // Shows the cover again only if "complete_show" was left true.
        super.i();
        if (e().b("complete_show")) {
            setCompleteVisible(true);
        }
    }

    @Override
    protected void j() {
        super.j();
        d(View.GONE);
    }

    @Override
    public void c() {
        super.c();
        unbinder = ButterKnife.bind(this, h());
        e().a(completeListener);
    }

    @Override
    public void b() {
        super.b();
        e().b(completeListener);
        unbinder.unbind();
    }

    @Override
    public int g() {
        return c(20);
    }

    @Override
    public void c(int eventCode, Bundle bundle) {
    }

    @Override
    public void b(int eventCode, Bundle bundle) {
    }

    @Override
    public void a(int eventCode, Bundle bundle) {
        boolean completeVisible;
        switch (eventCode) {
            case -99016:
                completeVisible = true;
                break;
            case -99015:
            case -99001:
                completeVisible = false;
                break;
            default:
                return;
        }
        setCompleteVisible(completeVisible);
    }

    @OnClick({R.id.replay, R.id.close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.replay:
                // Calls b(null) and then hides the cover, which also resets "complete_show".
                b(null);
                setCompleteVisible(false);
                break;
            case R.id.close:
                // Close sends event -100 with no bundle and does not change visibility.
                e(-100, null);
                break;
        }
    }

    /**
     * Visibility and the "complete_show" flag are always written together so they stay in step.
     */
    private void setCompleteVisible(boolean visible) {
        d(visible ? View.VISIBLE : View.GONE);
        e().b("complete_show", visible);
    }

    /**
     * Only "is_has_next" is subscribed, and the key check matches that single entry.
     */
    private l.a_2 completeListener = new l.a_2() {
        @Override
        public String[] a() {
            return new String[]{"is_has_next"};
        }

        @Override
        public void a(String key, Object value) {
            if (key.equals("is_has_next")) {

            }
        }
    };

}
