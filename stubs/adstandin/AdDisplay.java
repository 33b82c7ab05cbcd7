// Shared by the ad networks' stand-ins in stubs/ (no served package): how their ads show. Callbacks come on the main
// looper, a banner is a plain label, a full-screen ad a full-screen dialog with a close button.
package adstandin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdDisplay {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdDisplay() {
    }

    /** Runs the task on the main looper, where the SDK answers. */
    public static void post(Runnable task) {
        MAIN.post(task);
    }

    /** A label with the ad's text; a click on it runs onClick, when there is one. */
    public static TextView label(Context context, String text, Runnable onClick) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF1F6FB2);
        if (onClick != null) {
            view.setOnClickListener(v -> onClick.run());
        }
        return view;
    }

    /** Runs onShown once on the main looper, after the view is first attached to a window. */
    public static void onFirstAttach(View view, Runnable onShown) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                MAIN.post(onShown);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Shows the ad's text full screen with a close button; onClose runs when it is closed. */
    public static Dialog show(Activity activity, String text, Runnable onClick, Runnable onClose) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(label(activity, text, onClick), new LinearLayout.LayoutParams(-1, 0, 1f));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        return dialog;
    }
}
