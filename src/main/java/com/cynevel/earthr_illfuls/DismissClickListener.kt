/*
 * Dismisses the dialog it holds on any click; Kzsyu attaches one to a button of its addon dialog.
 */
package com.cynevel.earthr_illfuls

import android.app.Dialog
import android.view.View
import android.view.View.OnClickListener

class DismissClickListener(private val dialog: Dialog) : OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
