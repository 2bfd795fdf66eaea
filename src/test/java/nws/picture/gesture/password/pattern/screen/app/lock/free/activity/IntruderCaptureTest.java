package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit;
import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

import static nws.picture.gesture.password.pattern.screen.app.lock.free.IntruderTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;

/** Wrong gestures on the app's own gesture check (folder "PictureGesture"). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IntruderTestKit.JpegCamera.class)
public class IntruderCaptureTest {

    private GestureOverlayView overlay;

    @After
    public void leaveNoAppStatics() {
        IntruderTestKit.reset();
    }

    @Before
    public void setUp() {
        IntruderTestKit.reset();
        lockSetUpWithTrial();
        buildActivity(MainActivity.class).setup();
        DrawGestureActivity check = buildActivity(DrawGestureActivity.class, started(DrawGestureActivity.class)).setup().get();
        overlay = (GestureOverlayView) check.findViewById(R.id.gestureOverlayView);
    }

    @Test
    public void wrongGestureTakesAPhotoShownAfterTheNextUnlock() {
        draw(overlay, line(false));
        assertEquals(1, photos("PictureGesture"));
        assertTrue(marker("PictureGesture").exists());

        draw(overlay, line(true));
        Intent shown = started(IntruderImageActivity.class);
        assertFalse(marker("PictureGesture").exists());
        File photo = new File(shown.getStringExtra(P + "intruder_detection_recently"));
        assertEquals(folder("PictureGesture"), photo.getParentFile());
        IntruderImageActivity image = buildActivity(IntruderImageActivity.class, shown).setup().get();
        assertTrue(((ImageView) image.findViewById(R.id.intruder_image)).getDrawable() instanceof BitmapDrawable);
        assertEquals(image.getString(R.string.intruder_message) + "PictureGesture",
                ((TextView) image.findViewById(R.id.intruder_image_type)).getText().toString());
    }

    @Test
    public void onlyTheChosenFailureTakesAPhoto() {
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
