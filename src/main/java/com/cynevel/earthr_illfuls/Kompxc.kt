/*
 * Loads a native ad, an interstitial and a rewarded ad through AdManager, asks for storage write
 * permission and wires three buttons. Two buttons each open a dialog built from the same layout,
 * holding a native ad, a title and a get button that opens an AdManager URL in a browser. The
 * third opens Kzsyu, showing the interstitial first whenever AdManager's shared clickCount has
 * reached clickLimit. Callbacks set on the shared interstitial object reload the ad and move on to
 * Kzsyu.
 */
package com.cynevel.earthr_illfuls

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.cynevel.earthr_illfuls.AdManager.clickCount
import com.cynevel.earthr_illfuls.AdManager.clickLimit
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import java.util.concurrent.TimeUnit
import ui.toast.styled.StyledToast

class Kompxc : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.iamainki)

        val nativeAdContainer = findViewById<FrameLayout>(R.id.mINitive)
        AdManager.loadNativeAd(this, nativeAdContainer)

        // Preloads the full-screen ads so the interstitial may be ready when the click counter
        // below reaches its limit.
        AdManager.loadInterstitialAd(this)
        AdManager.loadRewardedAd(this)

        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // Asks only while the permission is not granted; nothing in this class waits for the
            // answer.
            ActivityCompat.requestPermissions(this, arrayOf(permission), 123)
        }

        // Set a click listener on the view
        val addonView = findViewById<View>(R.id.cToTodAd)
        // Each tap builds a new dialog; the Activate button below repeats this setup with other
        // texts, dismiss listener and URL.
        addonView.setOnClickListener {
            // Create a dialog
            val dialog = Dialog(this@Kompxc)

            // Set the layout for the dialog
            dialog.setContentView(R.layout.iahedyaki)

            // Set the dialog to match the parent width
            dialog.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

            // Display the dialog
            dialog.show()

            // Lookups on the dialog work because its content view was set above; inside this
            // lambda, this is the activity.
            val nativeAdContainer = dialog.findViewById<FrameLayout>(R.id.nHyhdq)
            AdManager.loadNativeAd(this, nativeAdContainer)

            val head = dialog.findViewById<TextView>(R.id.inaoL)
            head.text = "Addon for Mcpe"
            val txtInfo = dialog.findViewById<TextView>(R.id.juKideb)
            txtInfo.text = "Check out Addon of Today"

            val dismissButton = dialog.findViewById<View>(R.id.mPhes)
            dismissButton.setOnClickListener(AddonDismissListener(dialog))

            val getButton = dialog.findViewById<View>(R.id.gYhde)
            getButton.setOnClickListener {
                // Open AppUrl link in a browser
                try {
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(AdManager.appUrl))
                    startActivity(browserIntent)
                } catch (e: android.content.ActivityNotFoundException) {
                    // Reached only when no app can handle the view intent; the dialog is dismissed
                    // either way.
                    StyledToast.make(this@Kompxc, "No Internet To load Data!!", Toast.LENGTH_SHORT, true).show()
                }

                // Dismiss the dialog
                dialog.dismiss()
            }
        }



        val activateView = findViewById<View>(R.id.bAtiva)
        activateView.setOnClickListener {
            // Create a dialog
            val dialog = Dialog(this@Kompxc)

            // Set the layout for the dialog
            dialog.setContentView(R.layout.iahedyaki)

            // Set the dialog to match the parent width
            dialog.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

            // Display the dialog
            dialog.show()

            val nativeAdContainer = dialog.findViewById<FrameLayout>(R.id.nHyhdq)
            AdManager.loadNativeAd(this, nativeAdContainer)

            val head = dialog.findViewById<TextView>(R.id.inaoL)
            head.text = "Activate Addons"
            val txtInfo = dialog.findViewById<TextView>(R.id.juKideb)
            txtInfo.text = "Setups to Activate Addons in MCPE"

            val dismissButton = dialog.findViewById<View>(R.id.mPhes)
            dismissButton.setOnClickListener(ActivateDismissListener(dialog))

            val getButton = dialog.findViewById<View>(R.id.gYhde)
            getButton.setOnClickListener {
                // Open PrivacyPolicyUrl link in a browser
                try {
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(AdManager.privacyPolicyUrl))
                    startActivity(browserIntent)
                } catch (e: android.content.ActivityNotFoundException) {
                    StyledToast.make(this@Kompxc, "No Internet To load Data!!", Toast.LENGTH_SHORT, true).show()
                }

                // Dismiss the dialog
                dialog.dismiss()
            }
        }

        findViewById<View>(R.id.cToDid).setOnClickListener {
            // With clickLimit 2, taps one and two open Kzsyu directly and raise clickCount from 0
            // to 1 to 2; tap three finds 2 equal to 2, resets it to 0 and tries the interstitial.
            if (clickCount == clickLimit) {
                clickCount = 0

                // The !! needs getInterstitialAd() to be non-null by now; a null would throw on
                // the tap.
                if (AdManager.getInterstitialAd()!!.isReady) {
                    AdManager.getInterstitialAd()!!.showAd()
                    AdManager.getInterstitialAd()!!.setListener(object : MaxAdListener {
                        override fun onAdLoaded(ad: MaxAd) {}

                        override fun onAdDisplayed(ad: MaxAd) {}

                        override fun onAdHidden(ad: MaxAd) {
                            // Ad is hidden or dismissed, open Kzsyu
                            AdManager.loadInterstitialAd(baseContext)
                            val intent = Intent(baseContext, Kzsyu::class.java)
                            startActivity(intent)
                        }

                        override fun onAdClicked(ad: MaxAd) {}

                        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                            // The backoff is 2 to the power of the retry count, in seconds, with
                            // the count capped at 6: a count of 3 gives 8000 ms, and any count of
                            // 6 or more gives 64000 ms.
                            val delay = TimeUnit.SECONDS.toMillis(Math.pow(2.0, AdManager.getRetryCount().coerceAtMost(6).toDouble()).toLong())
                            android.os.Handler().postDelayed({
                                AdManager.loadInterstitialAd(this@Kompxc.baseContext)
                            }, delay)
                            // Handle ad load failure, open Kzsyu
                            val intent = Intent(baseContext, Kzsyu::class.java)
                            // Navigation does not wait for the retry; Kzsyu opens at once.
                            startActivity(intent)
                        }

                        // A failed display is handled like a close: reload, then open Kzsyu.
                        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) = onAdHidden(ad)
                    })
                } else {
                    // When the ad is not ready, Kzsyu opens without it; the count stays at 0, so
                    // the next attempt comes after clickLimit more plain taps.
                    val intent = Intent(baseContext, Kzsyu::class.java)
                    startActivity(intent)
                }
            } else {
                // Open Kzsyu and increment click count
                val intent = Intent(baseContext, Kzsyu::class.java)
                startActivity(intent)
                // Counts only the taps that skipped the ad.
                clickCount++
            }
        }

    }

}
