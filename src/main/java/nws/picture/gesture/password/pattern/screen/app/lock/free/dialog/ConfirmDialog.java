/*
 * Shows a single-button confirmation dialog from the confirm_dialog layout, 85% of the screen
 * wide, and wires the button to ConfirmClickListener. The static confirmed flag lets other code
 * see that a confirmation happened with a callback attached.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

/**
 * confirmed is static, so every ConfirmDialog shares it. Once true, it stays true for the process
 * unless other code clears it.
 */
public class ConfirmDialog extends Dialog {

    // Set when the user confirms and a callback was given
    public static boolean confirmed = false;

    public ConfirmDialog(Context context, ConfirmCallback callback) {
        super(context);
        final Window window = getWindow();
        // If the platform title divider is found by name, it is made transparent; otherwise this
        // is skipped.
        View view = findViewById(super.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
        if (view != null) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater factory = LayoutInflater.from(context);
        int layoutId = R.layout.confirm_dialog;
        View confirmDialogView = factory.inflate(layoutId, null);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(metrics.widthPixels * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        setContentView(confirmDialogView);
        // Replaces the params set by setContentView. A 1000-pixel-wide screen gives 850 pixels.
        confirmDialogView.setLayoutParams(params);
        // A null callback still closes the dialog but leaves confirmed unchanged.
        confirmDialogView.findViewById(R.id.confirm).setOnClickListener(new ConfirmClickListener(this, callback));
    }
}
