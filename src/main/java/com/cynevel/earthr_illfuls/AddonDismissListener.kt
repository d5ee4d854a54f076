/*
 * Dismisses its dialog on any click of the view it listens to.
 */
package com.cynevel.earthr_illfuls

import android.app.Dialog
import android.view.View

internal class AddonDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
