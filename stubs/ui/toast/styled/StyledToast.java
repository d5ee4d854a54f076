// Stand-in for the styled-toast library the screens call: a plain android.widget.Toast of that
// text for that duration; the icon flag only styles the real one and is not drawn here.
package ui.toast.styled;

import android.content.Context;
import android.widget.Toast;

public final class StyledToast {
    private StyledToast() {
    }

    public static Toast make(Context context, CharSequence text, int duration, boolean withIcon) {
        return Toast.makeText(context, text, duration);
    }
}
