/*
 * Builds a two-button message dialog from the generic_dialog layout, with a title and button
 * labels supplied by the caller. The constructor inflates the layout, sizes it to 85% of screen
 * width and fills in the text. The positive button runs PositiveClickListener, which calls the
 * optional PositiveCallback and closes. The negative button just closes, through
 * DismissClickListener.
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

public class MessageDialog extends Dialog {

    public MessageDialog(Context context, PositiveCallback callback, String title, String positive, String negative) {
        super(context);
        final Window window = getWindow();
        // If the platform title divider is found by name, it is made transparent; otherwise this
        // step does nothing.
        View view = findViewById(super.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
        if (view != null) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater factory = LayoutInflater.from(context);
        int layoutId = R.layout.generic_dialog;
        View messageDialogView = factory.inflate(layoutId, null);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(metrics.widthPixels * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        setContentView(messageDialogView);
        // Applied after setContentView, so the 85% width replaces the params the view got when it
        // was added.
        messageDialogView.setLayoutParams(params);
        TextView ok = (TextView)messageDialogView.findViewById(R.id.ok);
        TextView cancel = (TextView)messageDialogView.findViewById(R.id.cancel);
        TextView titleTV = (TextView)messageDialogView.findViewById(R.id.title);
        ok.setText(positive);
        cancel.setText(negative);
        titleTV.setText(title);
        // With a null callback, the positive button only dismisses.
        ok.setOnClickListener(new PositiveClickListener(this, callback));
        cancel.setOnClickListener(new DismissClickListener(this));
    }
}
