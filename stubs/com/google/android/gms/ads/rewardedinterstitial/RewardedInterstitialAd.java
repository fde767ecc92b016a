// Stand-in for the Google Mobile Ads SDK: no ad service is reached.
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.RewardingAd;

public class RewardedInterstitialAd extends RewardingAd {
    private RewardedInterstitialAd(AdRequest request) {
        super(request);
    }

    /**
     * Ignores context and adUnitId, unlike the SDK, which loads by them.
     */
    public static void load(android.content.Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback callback) {
        load(callback, () -> new RewardedInterstitialAd(request));
    }
}
