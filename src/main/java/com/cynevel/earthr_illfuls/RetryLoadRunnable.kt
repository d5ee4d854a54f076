/*
 * Reloads the interstitial using the activity held by the listener's click listener, once posted
 * after the retry delay.
 */
package com.cynevel.earthr_illfuls

class RetryLoadRunnable(private val listener: InterstitialAdListener) : Runnable {
    override fun run() {
        AdManager.loadInterstitialAd(listener.clickListener.activity)
    }
}
