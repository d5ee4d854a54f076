// Stand-in for the AppLovin MAX ad SDK (an ad service, not rebuilt here): only the members this app calls.
// Shared by MaxInterstitialAd and MaxRewardedAd: loadAd() makes the ad ready; showAd() clears that
// and posts onAdDisplayed, then onAdHidden, to the listener set by the time the main looper runs them.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

abstract class FullscreenAd<L extends MaxAdListener> {
    protected final MaxAd ad = new MaxAd() {};
    protected L listener;
    private boolean ready;

    public void loadAd() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void showAd() {
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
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
