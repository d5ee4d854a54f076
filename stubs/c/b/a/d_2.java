// Stand-in for the alert-dialog builder library that FKiloa calls (c.b.a), built on android.app.AlertDialog.
// The builder: g title, f message, b cancelable, c cancel on touch outside, e positive and
// d negative button, a() builds the alert.
package c.b.a;

import android.app.AlertDialog;
import android.content.Context;

public class d_2 {
    private final AlertDialog.Builder builder;
    private boolean cancelOnTouchOutside = true;
    private c_2 alert;

    public d_2(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public void g(String title) {
        builder.setTitle(title);
    }

    public void f(String message) {
        builder.setMessage(message);
    }

    public void b(boolean cancelable) {
        builder.setCancelable(cancelable);
    }

    public void c(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public void e(String text, e_2 action) {
        builder.setPositiveButton(text, (dialog, which) -> action.a(alert));
    }

    public void d(String text, e_2 action) {
        builder.setNegativeButton(text, (dialog, which) -> action.a(alert));
    }

    public c_2 a() {
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        alert = new c_2(dialog);
        return alert;
    }
}
