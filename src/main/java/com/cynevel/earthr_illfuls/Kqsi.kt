package com.cynevel.earthr_illfuls

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cynevel.earthr_illfuls.AdManager.clickCount
import com.cynevel.earthr_illfuls.AdManager.clickLimit
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import java.util.concurrent.TimeUnit

/**
 * Item screen. It shows the selected item's image, then after a timed install dialog it moves on
 * to FKiloa, sometimes through an interstitial.
 */
class Kqsi : AppCompatActivity() {

    var loadingDialog: Dialog? = null
        private set

    // Holds the 4999 ms step, which goes with the screen (onDestroy).
    private val handler = android.os.Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.iatotovanowki)

        val nativeAdContainer = findViewById<FrameLayout>(R.id.hVfdsq)
        AdManager.loadNativeAd(this, nativeAdContainer)

        // Load the image of the selected item
        when (AdManager.selectedItem) {
            // selectedItem values 1 to 3 map to imageUrls[0] to [2]. Any other value leaves the
            // image view unchanged.
            1 -> {
                AdManager.loadImage(AdManager.imageUrls[0], findViewById(R.id.ggdGtd))
            }
            2 -> {
                AdManager.loadImage(AdManager.imageUrls[1], findViewById(R.id.ggdGtd))
            }
            3 -> {
                AdManager.loadImage(AdManager.imageUrls[2], findViewById(R.id.ggdGtd))
            }
        }

        // The install button
        val installView = findViewById<View>(R.id.nHyppa)
        // Each click opens a new dialog and posts a runnable, which runs after 4999 ms; a new click
        // replaces both.
        installView.setOnClickListener {
            // Show loading dialog
            showInstallDialog()

            // Wait about 5 seconds before proceeding
            handler.postDelayed({
                // showInstallDialog set loadingDialog before this runnable was posted. The dialog
                // is cancelable, so it may already be closed.
                loadingDialog!!.let {
                    if (it.isShowing && loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }
                }

                // Then go on to FKiloa, through the interstitial on its turn
                if (clickCount == clickLimit) {
                    // Same clickCount/clickLimit cycle as Kompxc: reaching the limit resets the
                    // counter to 0 and sends the click through the ad.
                    clickCount = 0

                    if (AdManager.getInterstitialAd()!!.isReady) {
                        AdManager.getInterstitialAd()!!.showAd()
                        AdManager.getInterstitialAd()!!.setListener(object : MaxAdListener {
                            override fun onAdLoaded(ad: MaxAd) {}

                            override fun onAdDisplayed(ad: MaxAd) {}

                            override fun onAdHidden(ad: MaxAd) {
                                // Reloaded so the next cycle has an interstitial. This screen
                                // finishes only after the ad is hidden.
                                AdManager.loadInterstitialAd(this@Kqsi)
                                // Ad is hidden or dismissed, open the target activity
                                val intent = Intent(this@Kqsi, FKiloa::class.java)
                                startActivity(intent)
                                // finish() removes this screen, so Back from FKiloa does not
                                // return here.
                                finish()
                            }

                            override fun onAdClicked(ad: MaxAd) {}

                            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                                // Backoff of 2^min(retryCount, 6) seconds. retryCount 2 gives 4000
                                // ms, and the maximum is 64000 ms.
                                val delay = TimeUnit.SECONDS.toMillis(Math.pow(2.0, AdManager.getRetryCount().coerceAtMost(6).toDouble()).toLong())
                                android.os.Handler().postDelayed({
                                    // Load the ad again after the delay
                                    AdManager.loadInterstitialAd(this@Kqsi)
                                }, delay)
                                // Handle ad load failure, open the target activity
                                val intent = Intent(this@Kqsi, FKiloa::class.java)
                                startActivity(intent)
                                finish()
                            }

                            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) = onAdHidden(ad)
                        })
                    } else {
                        val intent = Intent(this@Kqsi, FKiloa::class.java)
                        startActivity(intent)
                        finish()
                    }
                } else {
                    // Open the target activity and increment click count
                    val intent = Intent(this@Kqsi, FKiloa::class.java)
                    startActivity(intent)
                    finish()

                    clickCount++
                }
            }, 4999)
        }
    }

    /**
     * Replaces any earlier loadingDialog, dismissed, and its pending step. The text and native ad are
     * filled in before show().
     */
    fun showInstallDialog() {
        loadingDialog?.dismiss()
        handler.removeCallbacksAndMessages(null)
        loadingDialog = Dialog(this)
        loadingDialog?.setContentView(R.layout.iarthatrki)

        // Set the dialog to match the parent width
        loadingDialog!!.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        AdManager.loadNativeAd(this, loadingDialog!!.findViewById<FrameLayout>(R.id.hyGs))

        val textView = loadingDialog!!.findViewById<TextView>(R.id.nToai)
        textView.text = "Installing Mod, Please Wait.."

        loadingDialog?.setCancelable(true)
        loadingDialog?.show()
    }

    /**
     * super is not called. AdManager handles the move to Kzedc, and finish() closes this screen.
     */
    override fun onBackPressed() {
        AdManager.showInterstitialThenOpen(this, Kzedc::class.java)
        finish()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
