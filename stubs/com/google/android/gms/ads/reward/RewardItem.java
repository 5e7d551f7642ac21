// Plain stand-in for AdMob (no ad network is reached): the reward a watched video gives.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
