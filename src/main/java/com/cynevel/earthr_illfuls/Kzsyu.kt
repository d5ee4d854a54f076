/*
 * Shows three images and three buttons, each opening a try-mod dialog for item 1, 2 or 3. That
 * dialog loads a native ad into its container and gives its confirm button to
 * InterstitialClickListener, which opens Kzedc and finishes this activity. ToPpalde reuses the
 * same dialog layout to open the store URL, and Back goes to Kompxc through AdManager's click
 * counter.
 */
package com.cynevel.earthr_illfuls

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import ui.toast.styled.StyledToast

class Kzsyu : AppCompatActivity() {
    /**
     * The view argument isn't used.
     */
    fun ToPpalde(view: View?) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.iahedyaki)
        // Sizes the window to the full screen width and the content's height.
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()

        val txtHead = dialog.findViewById<TextView>(R.id.inaoL)
        val txtInfo = dialog.findViewById<TextView>(R.id.juKideb)
        val nativeAdContainer = dialog.findViewById<FrameLayout>(R.id.nHyhdq)

        // Each opening builds a new native ad loader in AdManager; the ad appears only once it has
        // loaded.
        AdManager.loadNativeAd(this, nativeAdContainer)

        txtHead.text = "Addon for Mcpe"
        txtInfo.text = "Check out Addon of Today"

        dialog.findViewById<View>(R.id.mPhes).setOnClickListener(DismissClickListener(dialog))
        dialog.findViewById<View>(R.id.gYhde).setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                try {
                    // Only a missing handler for the VIEW intent is caught; a toast is shown then,
                    // and the dialog is dismissed either way.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AdManager.playStoreUrl)))
                } catch (exception: ActivityNotFoundException) {
                    StyledToast.make(this@Kzsyu, "No Internet To load Data!!", Toast.LENGTH_SHORT, true).show()
                }
                dialog.dismiss()
            }
        })
    }

    /**
     * item goes unchanged to InterstitialClickListener, which writes it to AdManager.selectedItem.
     */
    fun showTryModDialog(item: Int) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.iahedyaki)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()

        val txtHead = dialog.findViewById<TextView>(R.id.inaoL)
        val txtInfo = dialog.findViewById<TextView>(R.id.juKideb)
        val nativeAdContainer = dialog.findViewById<FrameLayout>(R.id.nHyhdq)

        AdManager.loadNativeAd(this, nativeAdContainer)

        txtHead.text = "Try This Mod"
        txtInfo.text = "Note: Make sure that Mcpe App is installed"

        dialog.findViewById<View>(R.id.mPhes).setOnClickListener(DismissDialogClickListener(dialog))
        dialog.findViewById<View>(R.id.gYhde).setOnClickListener(InterstitialClickListener(this, item, dialog))
    }

    /**
     * Back counts toward the ad limit like any other navigation, and finish removes this screen
     * from the back stack.
     */
    override fun onBackPressed() {
        AdManager.showInterstitialThenOpen(this, Kompxc::class.java)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ialisthatammki)

        // Indices 0, 1 and 2 each go to one image view; AdManager.loadImage turns blank URLs into
        // no image.
        AdManager.loadImage(AdManager.imageUrls[0], findViewById(R.id.nfrLokirs))
        AdManager.loadImage(AdManager.imageUrls[1], findViewById(R.id.nLokcon))
        AdManager.loadImage(AdManager.imageUrls[2], findViewById(R.id.nfrhir))

        // The buttons pass items 1, 2 and 3, counting from one, unlike the image indices.
        findViewById<View>(R.id.btferfd).setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                showTryModDialog(1)
            }
        })
        findViewById<View>(R.id.nhYgd).setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                showTryModDialog(2)
            }
        })
        findViewById<View>(R.id.nHYdex).setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                showTryModDialog(3)
            }
        })
    }
}
