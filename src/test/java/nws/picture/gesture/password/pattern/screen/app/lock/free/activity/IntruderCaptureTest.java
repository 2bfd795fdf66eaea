/*
 * Tests intruder photos taken on the app's own gesture check, with a Camera shadow that yields a
 * JPEG. Setup prepares a lock with the trial, builds MainActivity and then builds the
 * DrawGestureActivity it started, keeping that screen's gesture overlay for drawing. A wrong line
 * stores a photo in the PictureGesture folder together with a marker file. The next right line
 * starts IntruderImageActivity with that photo and removes the marker. The other tests check what
 * is released when the camera refuses the picture, and that only the chosen failure count takes a
 * photo.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.Context;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit;
import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.intruder.CameraPreview;
import nws.picture.gesture.password.pattern.screen.app.lock.free.intruder.IntruderCapture;

import static nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;

/** Wrong gestures on the app's own gesture check (folder "PictureGesture"). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IntruderTestKit.JpegCamera.class)
public class IntruderCaptureTest {

    /**
     * The overlay of the gesture check built in setUp; every test draws on it.
     */
    private GestureOverlayView overlay;

    @After
    public void leaveNoAppStatics() {
        // Resets after each test as well, so the statics do not reach other test classes.
        IntruderTestKit.reset();
    }

    @Before
    public void setUp() {
        IntruderTestKit.reset();
        lockSetUpWithTrial();
        buildActivity(MainActivity.class).setup();
        // Built from the intent that MainActivity started, not from a fresh one.
        DrawGestureActivity check = buildActivity(DrawGestureActivity.class, started(DrawGestureActivity.class)).setup().get();
        overlay = (GestureOverlayView) check.findViewById(R.id.gestureOverlayView);
    }

    @Test
    public void wrongGestureTakesAPhotoShownAfterTheNextUnlock() {
        draw(overlay, line(false));
        // With no count set, one wrong line takes one photo and leaves the marker.
        assertEquals(1, photos("PictureGesture"));
        assertTrue(marker("PictureGesture").exists());

        draw(overlay, line(true));
        Intent shown = started(IntruderImageActivity.class);
        // The right line starts the image screen and deletes the marker; the extra holds the path
        // of the photo inside that same folder.
        assertFalse(marker("PictureGesture").exists());
        File photo = new File(shown.getStringExtra(P + "intruder_detection_recently"));
        assertEquals(folder("PictureGesture"), photo.getParentFile());
        IntruderImageActivity image = buildActivity(IntruderImageActivity.class, shown).setup().get();
        assertTrue(((ImageView) image.findViewById(R.id.intruder_image)).getDrawable() instanceof BitmapDrawable);
        // The caption is the intruder message followed by the folder name.
        assertEquals(image.getString(R.string.intruder_message) + "PictureGesture",
                ((TextView) image.findViewById(R.id.intruder_image_type)).getText().toString());
    }

    /** A camera that refuses the picture, as one whose preview has not started does. */
    @Implements(Camera.class)
    public static class FailingCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Throws at the point where the JPEG shadow would deliver a picture.
            throw new RuntimeException("takePicture failed");
        }
    }

    @Test
    @Config(shadows = FailingCamera.class)
    public void aRefusedPictureReleasesTheCameraAndItsPreview() {
        draw(overlay, line(false));
        assertEquals(0, photos("PictureGesture"));
        // After the failure no photo exists, the capture singleton is cleared, and no camera
        // preview remains among the window manager's views.
        assertNull(ReflectionHelpers.getStaticField(IntruderCapture.class, "instance"));
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            assertFalse(window instanceof CameraPreview);
        }
    }

    @Test
    public void onlyTheChosenFailureTakesAPhoto() {
        // With 3 set, failures one and two take nothing, the third takes one photo and the fourth
        // adds none, so only the third failure counts.
        prefs().edit().putInt(P + "capture_image_after", 3).commit();
        draw(overlay, line(false));
        draw(overlay, line(false));
        assertEquals(0, photos("PictureGesture"));
        draw(overlay, line(false));
        assertEquals(1, photos("PictureGesture"));
        draw(overlay, line(false));
        assertEquals(1, photos("PictureGesture"));
    }
}
