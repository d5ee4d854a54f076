// Stand-in for the alert-dialog builder library that FKiloa calls (c.b.a), built on android.app.AlertDialog.
// The action of one button: a(alert) runs on its click.
package c.b.a;

public interface e_2 {
    void a(c_2 alert);
}
