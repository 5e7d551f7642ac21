// Plain stand-in for GDT's reward video ad (no ad network is reached): it loads when asked, and a loaded ad is
// unshown and expires half an hour later.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

public class RewardVideoAD {
    private static final long LIFETIME_MILLIS = 30 * 60 * 1000;
    private final RewardVideoADListener listener;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        expireTimestamp = SystemClock.elapsedRealtime() + LIFETIME_MILLIS;
        listener.onADLoad();
        listener.onVideoCached();
    }

    public boolean hasShown() {
        return false;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}
