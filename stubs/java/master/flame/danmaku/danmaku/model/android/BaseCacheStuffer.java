// Stand-in for DanmakuFlameMaster (master.flame.danmaku), not served: only what the app calls; a plain view that draws the added texts.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** Measures and draws one item. */
public abstract class BaseCacheStuffer {
    protected Proxy mProxy;

    public interface Proxy {
        void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        void releaseResource(BaseDanmaku danmaku);
    }

    public void setProxy(Proxy proxy) {
        mProxy = proxy;
    }

    /** Sets the item's paintWidth and paintHeight. */
    public abstract void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread);

    public abstract void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint);
}
