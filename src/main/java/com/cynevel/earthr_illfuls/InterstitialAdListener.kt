/*
 * Handles the interstitial shown from the try-mod dialog after InterstitialClickListener has reset
 * the click counter. Every outcome that ends the ad (hidden, failed to load or failed to show)
 * stores the chosen item, goes to Kzedc through showInterstitialThenOpen, then dismisses the
 * dialog and finishes the activity. Because the counter was just reset, that call opens Kzedc
 * directly.
 */
package com.cynevel.earthr_illfuls

import android.os.Handler
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class InterstitialAdListener(val clickListener: InterstitialClickListener) : MaxAdListener {

    override fun onAdLoaded(ad: MaxAd) {

    }

    override fun onAdDisplayed(ad: MaxAd) {
    }

    /**
     * Reloads first so a later ad branch can find an ad ready.
     */
    override fun onAdHidden(ad: MaxAd) {
        AdManager.loadInterstitialAd(clickListener.activity)

        AdManager.selectedItem = clickListener.item
        AdManager.showInterstitialThenOpen(clickListener.activity, Kzedc::class.java)
        clickListener.dialog.dismiss()
        clickListener.activity.finish()
    }

    override fun onAdClicked(ad: MaxAd) {

    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        // Uses the shared retryCount, which this listener only reads; if it is 0 the retry waits
        // 2^0 = 1 s.
        val retryDelay =
            TimeUnit.SECONDS.toMillis(2.0.pow(min(6, AdManager.getRetryCount()).toDouble()).toLong())
        Handler().postDelayed(RetryLoadRunnable(this), retryDelay)

        AdManager.selectedItem = clickListener.item
        AdManager.showInterstitialThenOpen(clickListener.activity, Kzedc::class.java)
        clickListener.dialog.dismiss()
        clickListener.activity.finish()
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        onAdHidden(ad)
    }
}
