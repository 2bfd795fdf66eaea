/*
 * Builds a two-button warning dialog whose title and button labels come from the caller.
 * Everything happens in the constructor: the layout is inflated, sized to 85% of screen width and
 * filled in. The positive button runs CautionPositiveListener, which calls the callback and closes
 * the dialog. The negative button only closes it, through CautionDismissListener.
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

public class CautionDialog extends Dialog {

    public CautionDialog(Context context, CautionCallback callback, String title, String positive, String negative) {
        super(context);
        Window window = getWindow();
        // Looks up the platform title divider by resource name. If a view is found it is made
        // transparent; otherwise this step is skipped.
        View view = findViewById(super.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
        if (view != null) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater factory = LayoutInflater.from(context);
        int layoutId = R.layout.caution_dialog;
        View cautionDialogView = factory.inflate(layoutId, null);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(metrics.widthPixels * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        setContentView(cautionDialogView);
        // Applied after setContentView, so this fixed width replaces the params the view got when
        // it was added.
        cautionDialogView.setLayoutParams(params);
        TextView ok = (TextView)cautionDialogView.findViewById(R.id.ok);
        TextView cancel = (TextView)cautionDialogView.findViewById(R.id.cancel);
        TextView titleTV = (TextView)cautionDialogView.findViewById(R.id.title);
        ok.setText(positive);
        cancel.setText(negative);
        titleTV.setText(title);
        // callback may be null, in which case the positive listener only dismisses.
        ok.setOnClickListener(new CautionPositiveListener(this, callback));
        cancel.setOnClickListener(new CautionDismissListener(this));
    }
}
