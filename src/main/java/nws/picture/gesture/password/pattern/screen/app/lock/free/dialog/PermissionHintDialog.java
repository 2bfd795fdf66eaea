/*
 * Shows a titled hint telling the user which system setting to change, with a button that opens
 * this app's settings page. Building the dialog resets is_dismissed to false in the shared
 * preference file. OpenSettingsListener sets it to true when the button is tapped. The message
 * comes from the caller's resource id; for three known ids, bold setting names are appended before
 * it is rendered as HTML.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

public class PermissionHintDialog extends Dialog {
    /**
     * Created during field initialization, before the constructor sets context. This works because
     * the listener reads dialog.context only when clicked.
     */
    private View.OnClickListener settingsListener = new OpenSettingsListener(this);
    /**
     * Package-private so OpenSettingsListener can use it for preferences and for starting the
     * settings activity.
     */
    Context context;

    public PermissionHintDialog(Context context, int messageId) {
        super(context);
        Resources res = context.getResources();
        // The platform title divider is looked up by name. If present, it takes the same color as
        // the window background.
        View view = findViewById(res.getIdentifier("android:id/titleDivider", null, null));
        if (view != null) {
            view.setBackgroundColor(res.getColor(R.color.bg_user_app_list));
        }
        this.context = context;
        // commit is synchronous, so the reset is stored as soon as the dialog is built, even if it
        // is never shown.
        this.context.getSharedPreferences("nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_dismissed", false)
                .commit();
        setContentView(R.layout.permission_hint_dialog);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // No FEATURE_NO_TITLE is requested, so this title is shown, and its color is set below.
        setTitle(R.string.hint);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.bg_user_app_list)));
        // Width is 90% of the screen; height follows the content.
        window.setLayout((int)(metrics.widthPixels * 0.9f), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setTitleColor(res.getColor(R.color.title_permission_hint));
        TextView messageTV = (TextView)findViewById(R.id.message);
        String message = context.getString(messageId);
        // Append bold setting names telling the user where to find the option
        switch(messageId) {
            // For the wifi id, the result is the message followed by the bold wifi name, the
            // hint_from_where text, the bold security name and the hint_target_option text, joined
            // by spaces. Any id outside these three cases keeps the plain message.
            case R.string.hint_for_wifi: {
                message = message +
                        " <b>" + context.getString(R.string.wifi) + "</b> "+
                        context. getString(R.string.hint_from_where) + " <b>" +
                        context.getString(R.string.security) + "</b> " +
                        context.getString(R.string.hint_target_option);
                break;
            }
            case R.string.hint_for_bluetooth: {
                message = message +
                        " <b>" + context.getString(R.string.bluetooth) + "</b> "+
                        context. getString(R.string.hint_from_where) + " <b>" +
                        context.getString(R.string.security) + "</b> " +
                        context.getString(R.string.hint_target_option);
                break;
            }
            case R.string.hint_for_accessibility: {
                message = message +
                        " <b>" + context.getString(R.string.accessibility) + "</b> "+
                        context. getString(R.string.hint_from_where) + " <b>" +
                        context.getString(R.string.security) + "</b> " +
                        context.getString(R.string.hint_target_option);
                break;
            }
        }
        // Html.fromHtml turns the b tags into bold text. Any markup inside the string resources is
        // interpreted the same way.
        messageTV.setText(Html.fromHtml(message));
        TextView btn_settings = (TextView)findViewById(R.id.btn_settings);
        // The listener writes preferences and starts the settings activity through this dialog's
        // context.
        btn_settings.setOnClickListener(settingsListener);
    }
}
