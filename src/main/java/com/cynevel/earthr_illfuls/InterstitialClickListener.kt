/*
 * Handles the confirm button of the try-mod dialog. When the shared counter has reached the limit
 * and the interstitial is ready, it shows the ad and leaves navigation to InterstitialAdListener;
 * otherwise it records the item, opens Kzedc through AdManager, dismisses the dialog and finishes
 * the activity.
 */
package com.cynevel.earthr_illfuls

import android.app.Dialog
import android.view.View
import android.view.View.OnClickListener

class InterstitialClickListener(activity: Kzsyu, item: Int, dialog: Dialog) : OnClickListener {
    val dialog: Dialog
    val activity: Kzsyu
    val item: Int

    init {
        this.item = item
        this.activity = activity
        this.dialog = dialog
    }

    override fun onClick(view: View?) {
        if (AdManager.clickCount == AdManager.clickLimit) {
            AdManager.clickCount = 0
            // The !! needs loadInterstitialAd to have run before this click.
            if (AdManager.getInterstitialAd()!!.isReady) {
                AdManager.getInterstitialAd()!!.showAd()
                // The listener then finishes the navigation when the ad ends or fails.
                AdManager
                    .getInterstitialAd()!!
                    .setListener(InterstitialAdListener(this))
            } else {
                AdManager.selectedItem = item
                AdManager.showInterstitialThenOpen(activity, Kzedc::class.java)
                dialog.dismiss()
                activity.finish()
            }
        } else {
            AdManager.selectedItem = item
            AdManager.showInterstitialThenOpen(activity, Kzedc::class.java)
            dialog.dismiss()
            activity.finish()
        }
    }
}
