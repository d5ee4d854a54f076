/*
 * Builds a screen that loads one of three images picked by AdManager.selectedItem, fills ad
 * containers through AdManager and wires three buttons: one replaces this screen with Kzsyu, one
 * opens an info dialog linking to AdManager.privacyPolicyUrl, and one opens a d_2 alert whose
 * "Start" choice shows AdManager's rewarded ad when it is ready. showMinecraftDialog runs after
 * that ad is hidden or fails to display, or at once when no ad is ready, and chooses its text and
 * buttons by whether package com.mojang.minecraftpe is installed. Back goes through
 * AdManager.showInterstitialThenOpen to Kzsyu.
 */
package com.cynevel.earthr_illfuls

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import c.b.a.c_2
import c.b.a.d_2
import c.b.a.e_2

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import ui.toast.styled.StyledToast

class FKiloa : AppCompatActivity() {
    @SuppressLint("CutPasteId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.iamagfinalki)

        // Requested during creation, before onBackPressed can call
        // AdManager.showInterstitialThenOpen.
        AdManager.loadInterstitialAd(this)

        val adContainer = findViewById<FrameLayout>(R.id.cGtinna)
        AdManager.loadNativeAd(this, adContainer)

        // Item n maps to imageUrls[n - 1], so 2 loads imageUrls[1]; any value other than 1, 2 or 3
        // leaves nHCekd without an image.
        when (AdManager.selectedItem) {
            1 -> AdManager.loadImage(AdManager.imageUrls[0], findViewById(R.id.nHCekd))
            2 -> AdManager.loadImage(AdManager.imageUrls[1], findViewById(R.id.nHCekd))
            3 -> AdManager.loadImage(AdManager.imageUrls[2], findViewById(R.id.nHCekd))
        }
        AdManager.loadImage(AdManager.decodeBase64(""), findViewById(R.id.nActivatFir))
        AdManager.loadImage(AdManager.decodeBase64(""), findViewById(R.id.nActivatSec))
        AdManager.loadImage(AdManager.decodeBase64(""), findViewById(R.id.nActivatThir))
        // finish() after startActivity removes this screen from the back stack, so Back from Kzsyu
        // does not return here.
        findViewById<View>(R.id.nyhgydes).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(baseContext, Kzsyu::class.java))
                finish()
            }
        })


        findViewById<View>(R.id.tygdzYGd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A new dialog is built on every click, so nothing carries over between opens; the
                // window is set to full width after setContentView and before show().
                val dialog: Dialog = Dialog(this@FKiloa)
                dialog.setContentView(R.layout.iahedyaki)
                dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                dialog.setCancelable(true)
                dialog.show()
                val title = dialog.findViewById<TextView>(R.id.inaoL)
                val content = dialog.findViewById<TextView>(R.id.juKideb)
                AdManager.loadNativeAd(this@FKiloa, dialog.findViewById(R.id.nHyhdq))
                title.text = "Activation"
                content.text = "Activate mods in MCPE"
                // mPhes only closes the dialog, while gYhde opens the policy link and then closes
                // the dialog whether or not the link opened.
                dialog.findViewById<View>(R.id.mPhes).setOnClickListener(DismissClickListener(dialog))
                dialog.findViewById<View>(R.id.gYhde).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AdManager.privacyPolicyUrl)))
                        } catch (noWebBrowser: ActivityNotFoundException) {
                            // Reached when no installed app handles the VIEW intent for the URL,
                            // so the click shows a toast instead of crashing.
                            StyledToast.make(this@FKiloa, "No Internet Connection!", Toast.LENGTH_SHORT, true).show()
                        }
                        dialog.dismiss()
                    }
                })
            }
        })
        findViewById<View>(R.id.hbdeHBde).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val alert: d_2 = d_2(this@FKiloa)
                alert.g("START Minecraft")
                alert.f("Watch an Ads to Launch this Mod in MCPE")
                alert.b(true)
                alert.c(false)
                // The "Start" callback takes one of two paths, a ready rewarded ad shown with a
                // listener attached or an immediate showMinecraftDialog, and alert.c() is called
                // after either.
                alert.e("Start", object : e_2 {
                    override fun a(alert: c_2) {
                        // The !! throws a NullPointerException when AdManager returns no rewarded
                        // ad instance.
                        val rewardedAd = AdManager.getRewardedAd()!!
                        if (rewardedAd.isReady()) {
                            AdManager.getRewardedAd()!!.showAd()
                            // Only onAdHidden and onAdDisplayFailed act, both leading to
                            // showMinecraftDialog, so the dialog follows the ad whether it closes
                            // or cannot display; onUserRewarded is empty, so the dialog never
                            // depends on a reward.
                            AdManager.getRewardedAd()!!.setListener(object : MaxRewardedAdListener {
                                override fun onAdLoaded(maxAd: MaxAd) {}
                                override fun onAdDisplayed(maxAd: MaxAd) {}
                                override fun onAdHidden(maxAd: MaxAd) {
                                    showMinecraftDialog()
                                }

                                override fun onAdClicked(maxAd: MaxAd) {}
                                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}
                                override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
                                    showMinecraftDialog()
                                }

                                override fun onUserRewarded(maxAd: MaxAd, maxReward: MaxReward) {}
                                override fun onRewardedVideoStarted(maxAd: MaxAd) {}
                                override fun onRewardedVideoCompleted(maxAd: MaxAd) {}
                            })
                        } else {
                            showMinecraftDialog()
                        }
                        alert.c()
                    }
                })
                alert.d("Later", object : e_2 {
                    override fun a(alert: c_2) {
                        alert.c()
                    }
                })
                alert.a().n()
            }
        })
    }

    /**
     * Both branches inflate iahedyaki in a new cancelable full-width dialog with a native ad in
     * nHyhdq; they differ in texts and in what gYhde does.
     */
    fun showMinecraftDialog() {
        if (isMinecraftInstalled) {
            val dialog = Dialog(this@FKiloa)
            dialog.setContentView(R.layout.iahedyaki)
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.setCancelable(true)
            dialog.show()
            val primaryButton = dialog.findViewById<Button>(R.id.gYhde)
            val secondaryButton = dialog.findViewById<Button>(R.id.mPhes)
            val dialogTitle = dialog.findViewById<TextView>(R.id.inaoL)
            val dialogText = dialog.findViewById<TextView>(R.id.juKideb)
            val dialogNative = dialog.findViewById<FrameLayout>(R.id.nHyhdq)
            AdManager.loadNativeAd(this@FKiloa, dialogNative)
            dialogTitle.text = "What Next?!"
            dialogText.text = "Launch/Relaunch Minecraft now?"
            primaryButton.setOnClickListener(View.OnClickListener {
                // getLaunchIntentForPackage returns null when the package has no launcher entry,
                // and FLAG_ACTIVITY_NEW_TASK is added only to a non-null intent.
                val launchIntent = packageManager.getLaunchIntentForPackage("com.mojang.minecraftpe")
                if (launchIntent != null) launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(launchIntent)
                dialog.dismiss()
            })
            // In this branch both buttons stay visible and mPhes just closes the dialog.
            secondaryButton.setOnClickListener(DialogDismissListener(dialog))
        } else {
            val dialog = Dialog(this@FKiloa)
            dialog.setContentView(R.layout.iahedyaki)
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.setCancelable(true)
            dialog.show()
            val primaryButton = dialog.findViewById<Button>(R.id.gYhde)
            val secondaryButton = dialog.findViewById<Button>(R.id.mPhes)
            val dialogTitle = dialog.findViewById<TextView>(R.id.inaoL)
            val dialogText = dialog.findViewById<TextView>(R.id.juKideb)
            val dialogNative = dialog.findViewById<FrameLayout>(R.id.nHyhdq)
            AdManager.loadNativeAd(this@FKiloa, dialogNative)
            dialogTitle.text = "No Minecraft!"
            dialogText.text = "No Minecraft game detected on this device… Download from Google Play now?"
            // Only one relabelled button remains in the not-installed branch.
            secondaryButton.visibility = View.GONE
            primaryButton.text = "Install Mcpe"
            primaryButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    try {
                        // The market: scheme needs a store app; when none handles it, the
                        // ActivityNotFoundException falls back to the https Google Play page in a
                        // browser.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mojang.minecraftpe")))
                    } catch (anfe: ActivityNotFoundException) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")))
                    }
                    dialog.dismiss()
                }
            })
        }
    }

    /**
     * Queried anew on each read: getPackageInfo with flags 0 throws NameNotFoundException when the
     * package is not visible, which turns found false; on Android 11 and later, package visibility
     * rules can hide packages not declared in the manifest's queries.
     */
    private val isMinecraftInstalled: Boolean
        get() {
            var found = true
            try {
                packageManager.getPackageInfo("com.mojang.minecraftpe", 0)
            } catch (e: PackageManager.NameNotFoundException) {
                found = false
            }
            return found
        }

    /**
     * super.onBackPressed is not called; navigation is left to AdManager.showInterstitialThenOpen
     * and finish() closes this screen.
     */
    override fun onBackPressed() {
        AdManager.showInterstitialThenOpen(this, Kzsyu::class.java)
        finish()
    }

    /**
     * Keeps the dialog so a click dismisses it; used for mPhes in the info dialog.
     */
    private class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    /**
     * Same dismiss behaviour, used for mPhes in the installed-package dialog.
     */
    private class DialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }
}
