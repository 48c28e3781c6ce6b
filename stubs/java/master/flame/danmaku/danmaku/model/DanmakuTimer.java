// Stand-in for DanmakuFlameMaster (master.flame.danmaku), not served: only what the app calls; a plain view that draws the added texts.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;

    public long update(long curr) {
        long last = currMillisecond;
        currMillisecond = curr;
        return curr - last;
    }
}
