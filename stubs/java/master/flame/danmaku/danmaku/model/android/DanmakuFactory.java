// Stand-in for DanmakuFlameMaster (master.flame.danmaku), not served: only what the app calls; a plain view that draws the added texts.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    public static final long COMMON_DANMAKU_DURATION = 3800;
    private final DanmakuContext context;

    DanmakuFactory(DanmakuContext context) {
        this.context = context;
    }

    /** A new item of the type, or null for a type it does not know. */
    public BaseDanmaku createDanmaku(int type) {
        switch (type) {
            case BaseDanmaku.TYPE_SCROLL_RL:
            case BaseDanmaku.TYPE_SCROLL_LR:
                return new BaseDanmaku(type, (long) (COMMON_DANMAKU_DURATION * context.scrollSpeedFactor));
            case BaseDanmaku.TYPE_FIX_TOP:
            case BaseDanmaku.TYPE_FIX_BOTTOM:
                return new BaseDanmaku(type, COMMON_DANMAKU_DURATION);
            default:
                return null;
        }
    }
}
