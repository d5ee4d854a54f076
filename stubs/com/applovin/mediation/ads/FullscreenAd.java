// Stand-in for the AppLovin MAX ad SDK (an ad service, not rebuilt here): only the members this app calls.
// Shared by MaxInterstitialAd and MaxRewardedAd: loadAd() makes the ad ready; showAd() clears that
// and posts onAdDisplayed, then onAdHidden, to the listener set by the time the main looper runs them,
// or onAdDisplayFailed after a test's own call to failNextShow().
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd<L extends MaxAdListener> {
    protected final MaxAd ad = new MaxAd() {};
    protected L listener;
    private boolean ready;
    private boolean failNextShow;

    /**
     * Only sets ready and never calls onAdLoaded or onAdLoadFailed, unlike the real SDK, which
     * loads over the network and reports through the listener.
     */
    public void loadAd() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void failNextShow() {
        failNextShow = true;
    }

    public void showAd() {
        ready = false;
        boolean fails = failNextShow;
        failNextShow = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (fails) {
                listener.onAdDisplayFailed(ad, new MaxError() {});
                return;
            }
            listener.onAdDisplayed(ad);
            onShown(listener);
            listener.onAdHidden(ad);
        });
    }

    protected void onShown(L listener) {
    }
}
