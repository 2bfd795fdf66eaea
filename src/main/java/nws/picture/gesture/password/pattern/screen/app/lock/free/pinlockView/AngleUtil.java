/*
 * Converts a count to degrees: six apiece, plus 270, mod 360.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.pinlockView;

public class AngleUtil {

    public static int rotation(int su) {
        int su2 = su * 6 + 270;
        return su2 % 360;
    }
}
