// Stand-in for the alert-dialog builder library that FKiloa calls (c.b.a), built on android.app.AlertDialog.
// The built alert: n() shows it, c() dismisses it.
package c.b.a;

import android.app.AlertDialog;

public class c_2 {
    private final AlertDialog dialog;

    c_2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void n() {
        dialog.show();
    }

    public void c() {
        dialog.dismiss();
    }
}
