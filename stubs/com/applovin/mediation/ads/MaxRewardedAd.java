// Stand-in for the AppLovin MAX ad SDK (an ad service, not rebuilt here): only the members this app calls.
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends FullscreenAd<MaxRewardedAdListener> {
    /**
     * A new ad on every call; the real SDK reuses one per unit.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd();
    }

    @Override
    protected void onShown(MaxRewardedAdListener listener) {
        listener.onUserRewarded(ad, new MaxReward() {});
    }
}
