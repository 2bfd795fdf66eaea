/*
 * Builds MainActivity with a launcher intent and drives it through setup. It then prints the
 * Application class, the screen's class and title, each visible non-empty text, and the class of
 * the first activity the screen started, or "none". printTexts walks the view tree depth first,
 * starting from the window's decor view.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nws.picture.gesture.password.pattern.screen.app.lock.free.activity.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher would, in Robolectric, and prints what its screen shows and the
 * screen it asks for next. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        printTexts(activity.getWindow().getDecorView());
        // The earliest queued start is taken from the shadow, which returns null when the screen
        // started nothing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("Next screen: " + (next == null ? "none" : next.getComponent().getClassName()));
    }

    private static void printTexts(View view) {
        // A view that is INVISIBLE or GONE is skipped together with all its children, so texts
        // inside a hidden layout are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text are skipped. A view that is both text and group is printed
        // and then searched.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
