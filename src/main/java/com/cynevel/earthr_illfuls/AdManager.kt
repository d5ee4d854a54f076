/*
 * Keeps the app's ad state in one shared object: one interstitial, one rewarded ad, one native ad
 * with its loader, the ad unit ids, a click counter and the decoded URLs that screens read.
 * Screens call the load methods to create or reload ads, and send navigation through
 * showInterstitialThenOpen. That method counts calls and, once the count reaches clickLimit, shows
 * a ready interstitial and opens the target only when the ad closes or fails. The load methods
 * cast the Context to Activity, so callers pass an Activity, and loadInterstitialAd must run
 * before the first ad branch dereferences interstitialAd.
 */
package com.cynevel.earthr_illfuls

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.squareup.picasso.Picasso
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

object AdManager {
    var editionName = "GrannyEdition"
    /**
     * Counts interstitial load failures in a row; the retry delay is based on it, and the listener
     * set in showInterstitialThenOpen resets it to 0 on load.
     */
    private var retryCount = 0
    private var interstitialAd: MaxInterstitialAd? = null
    private var rewardedAd: MaxRewardedAd? = null
    private var nativeAd: MaxAd? = null
    private var nativeAdLoader: MaxNativeAdLoader? = null
    /**
     * Number of calls since the last ad branch; InterstitialClickListener also reads and resets
     * it.
     */
    var clickCount = 0
    /**
     * Set from the dialog's item number just before the next screen opens; Kzsyu passes 1, 2 or 3.
     */
    var selectedItem = 0
    private var nativeAdUnitId = ""
    private var interstitialAdUnitId = ""
    private var rewardedAdUnitId = ""
    /**
     * Kzsyu reads indices 0 to 2 into its three image views, so the array needs at least three
     * entries.
     */
    var imageUrls = arrayOf(
        decodeBase64(""),
        decodeBase64(""),
        decodeBase64("")
    )
    var appUrl: String = decodeBase64("")
    var playStoreUrl: String = decodeBase64("")
    var privacyPolicyUrl: String = decodeBase64("")
    /**
     * With 2, two plain navigations raise clickCount from 0 to 2, and the next call finds it equal
     * and takes the ad branch.
     */
    var clickLimit = 2

    // Every third call shows the interstitial (when ready) before opening the target.
    fun showInterstitialThenOpen(context: Context, target: Class<*>?) {
        if (clickCount == clickLimit) {
            clickCount = 0
            // If the ad isn't ready, the else branch requests a load and navigates at once, so
            // this path never waits on an ad.
            if (interstitialAd!!.isReady) {
                interstitialAd!!.showAd()
                // The listener is attached after showAd, and in this branch the target opens only
                // from its callbacks.
                interstitialAd!!.setListener(object : MaxAdListener {
                    override fun onAdDisplayed(ad: MaxAd) {
                    }

                    override fun onAdHidden(ad: MaxAd) {
                        // Reloads first so a later ad branch can find an ad ready, then opens the
                        // target that the ad covered.
                        loadInterstitialAd(context)
                        context.startActivity(Intent(context, target))
                    }

                    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                        // Retry delay doubles with each failure in a row, capped at 64 seconds. A loaded
                        // ad starts the count again.
                        retryCount++
                        val retryDelay =
                            TimeUnit.SECONDS.toMillis(2.0
                                .pow(min(6, retryCount).toDouble())
                                .toLong())

                        // Loads once now and once more after the delay; with retryCount 3 the
                        // delay is 2^3 = 8 s, and from the 6th failure on it stays at 64 s.
                        loadInterstitialAd(context)
                        // Handler() uses the calling thread's Looper for the delayed reload.
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                loadInterstitialAd(context)
                            }
                        }, retryDelay)
                        // Navigation still happens, so a failed load doesn't keep the user on this
                        // screen.
                        context.startActivity(Intent(context, target))
                    }

                    override fun onAdClicked(ad: MaxAd) {
                    }

                    override fun onAdLoaded(ad: MaxAd) {
                        retryCount = 0
                    }

                    // An ad that fails to show goes on as a hidden one does.
                    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                        onAdHidden(ad)
                    }
                })
            } else {
                loadInterstitialAd(context)
                context.startActivity(Intent(context, target))
            }
        } else {
            context.startActivity(Intent(context, target))
            clickCount++
        }
    }

    /**
     * Blank strings become null because Picasso rejects an empty path but accepts null and then
     * loads no image.
     */
    fun loadImage(url: String?, view: ImageView?) {
        Picasso.get()
            .load(url?.ifBlank { null })
            .into(view)
    }

    /**
     * Decodes with Base64.DEFAULT and reads the bytes as UTF-8; malformed input makes
     * Base64.decode throw IllegalArgumentException.
     */
    fun decodeBase64(encodedString: String?): String {
        val decodedString = android.util.Base64.decode(encodedString, android.util.Base64.DEFAULT)
        return String(decodedString, StandardCharsets.UTF_8)
    }

    /**
     * Each call makes a new loader and stores it in nativeAdLoader, replacing the earlier one; the
     * listener is attached after loadAd has started.
     */
    fun loadNativeAd(context: Context?, nativeAdContainer: FrameLayout) {
        nativeAdLoader = MaxNativeAdLoader(nativeAdUnitId, context as Activity?)
        nativeAdLoader!!.loadAd()

        nativeAdLoader!!.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView, ad: MaxAd) {
                // Only one native ad is kept: the previous one is destroyed through the current
                // loader before the new one takes its place.
                if (nativeAd != null) {
                    nativeAdLoader!!.destroy(nativeAd)
                }
                nativeAd = ad
                // The container is cleared and shown only on success, so after a failure it keeps
                // its earlier contents and visibility.
                nativeAdContainer.removeAllViews()
                nativeAdContainer.addView(nativeAdView)
                nativeAdContainer.visibility = View.VISIBLE
            }

            override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                // Reloads only when the loader field has been cleared, for example with
                // setNativeAdLoader(null); otherwise the failure is left as it is.
                if (nativeAdLoader == null) {
                    nativeAdLoader = MaxNativeAdLoader(nativeAdUnitId, context as Activity?)
                    nativeAdLoader!!.loadAd()
                }
            }

            override fun onNativeAdClicked(ad: MaxAd) {
            }
        })
    }

    fun loadRewardedAd(context: Context?) {
        // A present ad that isn't ready is reloaded in place; a null or already ready ad is
        // replaced by a new one from MaxRewardedAd.getInstance.
        if (rewardedAd != null && !rewardedAd!!.isReady) {
            rewardedAd!!.loadAd()
        } else {
            rewardedAd = MaxRewardedAd.getInstance(rewardedAdUnitId, context as Activity?)
            rewardedAd!!.loadAd()
        }
    }

    fun loadInterstitialAd(context: Context?) {
        // Same rule as the rewarded ad: a ready interstitial is replaced by a new
        // MaxInterstitialAd instead of being kept.
        if (interstitialAd != null && !interstitialAd!!.isReady) {
            interstitialAd!!.loadAd()
        } else {
            interstitialAd = MaxInterstitialAd(interstitialAdUnitId, context as Activity?)
            interstitialAd!!.loadAd()
        }
    }

    /**
     * These accessors expose private state to the listener classes; InterstitialAdListener uses
     * getRetryCount for its delay.
     */
    fun getNativeAdUnitId(): String {
        return nativeAdUnitId
    }

    fun getNativeAd(): MaxAd? {
        return nativeAd
    }

    fun getInterstitialAd(): MaxInterstitialAd? {
        return interstitialAd
    }

    fun getNativeAdLoader(): MaxNativeAdLoader? {
        return nativeAdLoader
    }

    fun getRewardedAd(): MaxRewardedAd? {
        return rewardedAd
    }

    fun getRetryCount(): Int {
        return retryCount
    }

    fun setNativeAd(nativeAd: MaxAd?) {
        this.nativeAd = nativeAd
    }

    fun setNativeAdLoader(nativeAdLoader: MaxNativeAdLoader?) {
        this.nativeAdLoader = nativeAdLoader
    }
}
