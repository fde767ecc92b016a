// Stand-in for the Google Mobile Ads SDK: no ad service is reached.
// One implementation shared by RewardedAd and RewardedInterstitialAd. Whether ad units fill and the
// reward they grant are settings a test sets; a shown ad stays on screen for SECONDS_ON_SCREEN.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.rewarded.RewardItem;
import java.util.function.Supplier;

public abstract class RewardingAd {
    public static boolean fill = true;
    public static RewardItem reward = new RewardItem("coins", 1);
    static final int SECONDS_ON_SCREEN = 5;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** The request this ad was loaded with. */
    public final AdRequest request;
    private FullScreenContentCallback callback;

    protected RewardingAd(AdRequest request) {
        this.request = request;
    }

    /** Answers later, from the main looper: a new ad, or no fill. */
    protected static <AdT> void load(AdLoadCallback<AdT> callback, Supplier<AdT> newAd) {
        handler.post(() -> {
            if (fill)
                callback.onAdLoaded(newAd.get());
            else
                callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad; the reward is granted while it is on screen, and it is dismissed after SECONDS_ON_SCREEN. */
    public void show(android.app.Activity activity, OnUserEarnedRewardListener listener) {
        // Unlike the SDK, dismissal here needs no user action, and a missing
        // FullScreenContentCallback throws.
        FullScreenContentCallback shown = callback;
        RewardItem granted = reward;
        shown.onAdShowedFullScreenContent();
        handler.post(() -> listener.onUserEarnedReward(granted));
        handler.postDelayed(shown::onAdDismissedFullScreenContent, SECONDS_ON_SCREEN * 1000);
    }
}
