// Stand-in for Google's mobile ads SDK, written for this project: only what the app calls.
// There is no network here: every ad loads at once and shows nothing.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public final class RewardedAd {
    private static int shown = 0;

    private RewardedAd() {
    }

    /** Test hook: how many ads were shown in this process. */
    public static synchronized int testShownCount() {
        return shown;
    }

    /** Every load succeeds, answered before this returns. */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        callback.onAdLoaded(new RewardedAd());
    }

    /** Shows nothing; the ad counts as watched to the end, so the reward is granted at once. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        synchronized (RewardedAd.class) {
            shown++;
        }
        if (listener != null) listener.onUserEarnedReward(new RewardItem() {
        });
    }
}
