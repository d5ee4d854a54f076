/*
 * Closes the given dialog when the view it is attached to is clicked.
 */
package com.cynevel.earthr_illfuls

import android.app.Dialog
import android.view.View

internal class ActivateDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
