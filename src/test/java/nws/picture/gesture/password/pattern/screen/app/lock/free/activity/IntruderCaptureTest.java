package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

import nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit;
import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

import static nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit.P;
import static nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit.draw;
import static nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit.line;
import static nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit.marker;
import static nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit.photos;
import static nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wrong gestures on the app's own gesture check (DrawGestureActivity, folder "PictureGesture"). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IntruderTestKit.JpegCamera.class)
public class IntruderCaptureTest {

    private MainActivity main;
    private GestureOverlayView overlay;

    @Before
    public void setUp() {
        IntruderTestKit.reset();
        IntruderTestKit.lockSetUpWithTrial();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent check = shadowOf(main).getNextStartedActivity();
        assertEquals(DrawGestureActivity.class.getName(), check.getComponent().getClassName());
        DrawGestureActivity activity = Robolectric.buildActivity(DrawGestureActivity.class, check).setup().get();
        overlay = (GestureOverlayView) activity.findViewById(R.id.gestureOverlayView);
    }

    private void wrongGesture() {
        draw(overlay, line(false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void wrongGestureTakesAPhotoShownAfterTheNextUnlock() {
        wrongGesture();
        File[] photos = photos("PictureGesture");
        assertEquals(1, photos.length);
        assertTrue(marker("PictureGesture").exists());

        draw(overlay, line(true));
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IntruderImageActivity.class.getName(), shown.getComponent().getClassName());
        assertFalse(marker("PictureGesture").exists());
        IntruderImageActivity image = Robolectric.buildActivity(IntruderImageActivity.class, shown).setup().get();
        assertEquals(photos[0].getAbsolutePath(), shown.getStringExtra(P + "intruder_detection_recently"));
        assertTrue(((ImageView) image.findViewById(R.id.intruder_image)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((TextView) image.findViewById(R.id.intruder_image_type)).getText().toString()
                .endsWith("PictureGesture"));
    }

    @Test
    public void onlyTheChosenFailureTakesAPhoto() {
        prefs().edit().putInt(P + "capture_image_after", 3).commit();
        wrongGesture();
        wrongGesture();
        assertEquals(0, photos("PictureGesture").length);
        wrongGesture();
        assertEquals(1, photos("PictureGesture").length);
        wrongGesture();
        assertEquals(1, photos("PictureGesture").length);
    }
}
