// Stand-in for DanmakuFlameMaster (master.flame.danmaku), not served: only what the app calls; a plain view that draws the added texts.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_FIX_TOP = 5;
    public static final int TYPE_SCROLL_LR = 6;

    private final int type;
    private long time;
    /** How long it stays on screen, in ms. */
    public long duration;
    public CharSequence text;
    public int userId;
    public int padding;
    public byte priority;
    public boolean isLive;
    public float textSize;
    public int textColor;
    public int textShadowColor;
    public float paintWidth;
    public float paintHeight;
    /** The line it was given on screen, -1 until shown. */
    public int line = -1;

    public BaseDanmaku(int type, long duration) {
        this.type = type;
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isShownAt(long current) {
        return current >= time && current < time + duration;
    }
}
