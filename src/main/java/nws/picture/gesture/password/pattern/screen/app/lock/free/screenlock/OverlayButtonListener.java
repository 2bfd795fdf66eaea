/*
 * Handles taps on the lock screen's music controls and its two preview buttons. Each tap reads the
 * saved player package from the same preferences file that MediaPlayerSelectListener writes. With
 * no package saved, the album art opens the chooser and the transport buttons show a toast. The
 * previous and next buttons send a command only while the toggle button is selected. The toggle is
 * the only button that changes that selected state. One preview button closes the music view. The
 * other starts a camera activity, records the camera packages in overlay.whitelist, removes the
 * overlay views and posts overlay.launchTask.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

class OverlayButtonListener implements View.OnClickListener {

    /**
     * Overlay that holds playerLaunched, whitelist, handler and launchTask, which this listener
     * reads and writes.
     */
    final LockScreenOverlay overlay;

    OverlayButtonListener(LockScreenOverlay lockScreenOverlay) {
        overlay = lockScreenOverlay;
    }

    @Override
    public void onClick(View v) {
        // Read on every tap, so a package saved by the chooser takes effect on the next tap
        // without a restart.
        SharedPreferences preferences = LockScreenOverlay.context.getSharedPreferences(
                "nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", Context.MODE_PRIVATE);
        String mediaPlayerType = preferences.getString("nws.picture.gesture.password.pattern.screen.app.lock.free.media_player_type", null);

        switch (v.getId()) {

            // With a saved package, the app is launched directly and the chooser is skipped.
            case R.id.music_album_art:
                if (mediaPlayerType == null) {
                    overlay.showMediaPlayerView();
                } else {
                    overlay.launchApp(mediaPlayerType);
                }
                break;

            case R.id.music_prev:
                if (mediaPlayerType != null) {
                    // The toggle's selected state acts as the playing flag set at the toggle case
                    // below. When it is unselected, command 3 is not sent and no message appears.
                    if (LockScreenOverlay.musicView.findViewById(R.id.music_toggle)
                            .isSelected()) {
                        LockScreenOverlay.sendMusicCommand(LockScreenOverlay.context, mediaPlayerType, 3);
                    }
                } else {
                    Toast.makeText(LockScreenOverlay.context, "Please Choose Media player", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.music_next:
                // Same rule as the previous button, with command 2.
                if (mediaPlayerType != null) {
                    if (LockScreenOverlay.musicView.findViewById(R.id.music_toggle)
                            .isSelected()) {
                        LockScreenOverlay.sendMusicCommand(LockScreenOverlay.context, mediaPlayerType, 2);
                    }
                } else {
                    Toast.makeText(LockScreenOverlay.context, "Please Choose Media player", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.music_toggle:
                // flag is the state before this tap. It picks the command, and then it is
                // inverted.
                boolean flag = v.isSelected();

                // Both a launched player and a saved package are required. If only playerLaunched
                // is false, the toast still asks the user to choose a player.
                if (overlay.playerLaunched && mediaPlayerType != null) {
                    // Example: a selected toggle sends command 0 and becomes unselected. The next
                    // tap sends 1 and becomes selected again.
                    if (flag) {
                        LockScreenOverlay.sendMusicCommand(LockScreenOverlay.context, mediaPlayerType, 0);
                    } else {
                        LockScreenOverlay.sendMusicCommand(LockScreenOverlay.context, mediaPlayerType, 1);
                    }
                    v.setSelected(!flag);
                } else {
                    Toast.makeText(LockScreenOverlay.context, "Please Choose Media player", Toast.LENGTH_SHORT)
                            .show();
                }
                break;

            case R.id.preview_prev:
                // Uses the window manager from LockScreenOverlay.getWindowManager, the one
                // DismissClickListener also uses.
                WindowManager windowManager = LockScreenOverlay.getWindowManager(LockScreenOverlay.context);

                if (LockScreenOverlay.musicView != null) {
                    // restoreThemeButtons sits inside the try after removeView. If removal fails,
                    // the theme buttons are not restored.
                    try {
                        windowManager.removeView(LockScreenOverlay.musicView);
                        overlay.restoreThemeButtons();
                    } catch (Exception e) {
                        //view not attached
                    }
                }
                break;
            case R.id.preview_next:
                // Launch the first camera app found and hide the overlay views
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Finds every activity that handles the image capture action, with no query flags.
                List<ResolveInfo> resolveInfos = LockScreenOverlay.context.getPackageManager()
                        .queryIntentActivities(intent, 0);

                // The whitelist is replaced by a new list on each tap, even when it ends up empty.
                overlay.whitelist = new ArrayList<String>();
                for (ResolveInfo si : resolveInfos) {
                    overlay.whitelist.add(si.activityInfo.packageName);
                }
                // With no camera app the button does nothing.
                if (resolveInfos.isEmpty()) {
                    break;
                }
                // The first match is targeted by its component, with a launcher-style action and
                // category. FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a
                // context that is not an activity.
                Intent i = new Intent();
                ComponentName cn = new ComponentName(resolveInfos.get(0).activityInfo.packageName,
                        resolveInfos.get(0).activityInfo.name);
                i.setComponent(cn);
                i.setAction(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LockScreenOverlay.context.startActivity(i);
                // Each view is removed in its own try block, so failing to remove the music view
                // does not stop the theme view from being removed.
                WindowManager windowMgr = LockScreenOverlay.getWindowManager(LockScreenOverlay.context);
                if (LockScreenOverlay.musicView != null) {
                    try {
                        windowMgr.removeView(LockScreenOverlay.musicView);
                        overlay.restoreThemeButtons();
                    } catch (Exception e) {
                        //view not attached
                    }
                }
                if (LockScreenOverlay.themeView != null) {
                    try {
                        windowMgr.removeView(LockScreenOverlay.themeView);
                    } catch (Exception e) {
                        //view not attached
                    }
                }
                // The handler is created lazily on the thread running onClick. Handler() binds to
                // that thread's looper.
                if (overlay.handler == null) {
                    overlay.handler = new Handler();
                }
                // The task runs 100 ms later, after the views above have been removed.
                overlay.handler.postDelayed(overlay.launchTask, 100L);

                break;

        }
    }

}
