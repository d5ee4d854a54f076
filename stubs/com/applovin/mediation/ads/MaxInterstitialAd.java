// Stand-in for the AppLovin MAX ad SDK (an ad service, not rebuilt here): only the members this app calls.
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAd<MaxAdListener> {
    /**
     * Both arguments are ignored here.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }
}
