/*
 * Handles taps on the media player chooser. Two buttons each pick one fixed player package, but
 * only if that package is installed. The start button saves the picked package to shared
 * preferences, removes the chooser and launches the player. The preview button only removes the
 * chooser. The pick lives in a field of this listener, so the same instance has to serve every
 * button of the screen for a pick to reach the start button. A missing player, or a start tap with
 * no pick, shows a hint through the overlay's hintText, hintTimer and hintVisible.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

/**
 * This class will handle click events of Select Media Player screen.
 */
class MediaPlayerSelectListener implements View.OnClickListener {

    /**
     * Package chosen on this screen. It stays null until an installed player is tapped, and it
     * goes back to null when a tapped player is absent, so OK cannot save an earlier choice.
     */
    private String selectedPlayerPackage;

    /**
     * Overlay that owns the chooser view, the hint widgets and the app launch and package checks
     * used below.
     */
    final LockScreenOverlay overlay;

    MediaPlayerSelectListener(LockScreenOverlay lockScreenOverlay) {
        overlay = lockScreenOverlay;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall to default and do nothing.
        switch (v.getId()) {
            case R.id.btn_preview:
                if (overlay.mediaPlayerView != null) {
                    // Closes the chooser without saving. The pick stays in selectedPlayerPackage.
                    // Only null is checked, so the view must still be attached when this runs.
                    LockScreenOverlay.windowManager.removeView(overlay.mediaPlayerView);
                }
                break;

            case R.id.btn_down:
                // Runs before the install check, so the earlier selection is cleared even when the
                // tapped player turns out to be absent.
                overlay.clearMediaPlayerSelection();

                if (overlay.isPackageInstalled("com.android.music")) {
                    selectedPlayerPackage = "com.android.music";
                    v.setSelected(true);
                } else {
                    //Player not installed
                    selectedPlayerPackage = null;
                    // The text is replaced even while a hint is already showing. Only the
                    // visibility and timer steps below are guarded.
                    overlay.hintText.setText(LockScreenOverlay.context.getString(R.string.player) + " Not Installed.");
                    // With hintVisible already true, the timer is not restarted. A second
                    // missing-player tap only swaps the text of the hint already on screen.
                    if (!overlay.hintVisible) {
                        overlay.hintText.setVisibility(View.VISIBLE);
                        overlay.hintTimer.start();
                        overlay.hintVisible = true;
                    }
                }
                break;

            case R.id.btn_next:
                overlay.clearMediaPlayerSelection();

                if (overlay.isPackageInstalled("com.google.android.music")) {
                    selectedPlayerPackage = "com.google.android.music";
                    v.setSelected(true);
                } else {
                    //Player not installed
                    selectedPlayerPackage = null;
                    overlay.hintText.setText(LockScreenOverlay.context.getString(R.string.player_google) + " Not Installed.");
                    if (!overlay.hintVisible) {
                        overlay.hintText.setVisibility(View.VISIBLE);
                        overlay.hintTimer.start();
                        overlay.hintVisible = true;
                    }
                }
                break;

            case R.id.btn_start:
                // Null here means no installed player was tapped, or the last tapped one was
                // absent.
                if (selectedPlayerPackage != null) {
                    SharedPreferences prefs = LockScreenOverlay.context.getSharedPreferences(
                            "nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", Context.MODE_PRIVATE);

                    // commit writes to disk before returning. The music buttons in
                    // OverlayButtonListener read this same key on their next tap.
                    prefs.edit()
                            .putString("nws.picture.gesture.password.pattern.screen.app.lock.free.media_player_type", selectedPlayerPackage)
                            .commit();
                    if (overlay.mediaPlayerView != null) {
                        LockScreenOverlay.windowManager.removeView(overlay.mediaPlayerView);
                    }
                    // The player is launched only after the chooser is removed, so the chooser is
                    // not left above it.
                    overlay.launchApp(selectedPlayerPackage);
                } else {
                    // Unlike the missing-player case, the text is set only inside this guard. A
                    // "Not Installed" hint that is still showing keeps its own text.
                    if (!overlay.hintVisible) {
                        overlay.hintText.setText("Please choose One Media Player.");
                        overlay.hintText.setVisibility(View.VISIBLE);
                        overlay.hintTimer.start();
                        overlay.hintVisible = true;
                    }
                }
                break;

            default:
                break;

        }
    }
}
