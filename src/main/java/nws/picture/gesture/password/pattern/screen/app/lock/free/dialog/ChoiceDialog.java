/*
 * Shows a fixed two-button dialog from the category_dialog layout and reports the tapped button
 * through ChoiceCallback. No text is set here, so the labels come from the layout. Both buttons
 * notify the callback before closing.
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
import android.widget.TextView;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

public class ChoiceDialog extends Dialog {

    public ChoiceDialog(Context context, ChoiceCallback callback) {
        super(context);
        final Window window = getWindow();
        // If the platform title divider is found by name, it is made transparent; otherwise
        // nothing happens.
        View view = findViewById(super.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
        if (view != null) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater factory = LayoutInflater.from(context);
        int layoutId = R.layout.category_dialog;
        View choiceDialogView = factory.inflate(layoutId, null);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width is 85% of the screen. It is applied to the view after setContentView, replacing
        // the params set when the view was added.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(metrics.widthPixels * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        setContentView(choiceDialogView);
        choiceDialogView.setLayoutParams(params);
        TextView ok = (TextView)choiceDialogView.findViewById(R.id.ok);
        TextView cancel = (TextView)choiceDialogView.findViewById(R.id.cancel);
        // Each listener checks the callback for null itself, so with a null callback both buttons
        // simply close the dialog.
        ok.setOnClickListener(new ChoicePositiveListener(this, callback));
        cancel.setOnClickListener(new ChoiceNegativeListener(this, callback));
    }
}
