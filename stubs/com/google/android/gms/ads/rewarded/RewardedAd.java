// Stand-in for the Google Mobile Ads SDK: no ad service is reached.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.RewardingAd;

public class RewardedAd extends RewardingAd {
    private RewardedAd(AdRequest request) {
        super(request);
    }

    public static void load(android.content.Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        // The SDK loads from adUnitId; this stub ignores it.
        load(callback, () -> new RewardedAd(request));
    }
}
