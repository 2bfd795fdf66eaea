package nws.picture.gesture.password.pattern.screen.app.lock.free.data;

import android.content.Context;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;

/**
 * Holds the one gesture library of the app, kept in a private file. Callers load, save and
 * recognise through it themselves.
 */
public class GestureStore {
    private static GestureStore instance;
    private final GestureLibrary library;

    private GestureStore(Context context) {
        library = GestureLibraries.fromPrivateFile(context.getApplicationContext(),
                "nws.picture.gesture.password.pattern.screen.app.lock.free.gestures");
    }

    public static synchronized GestureStore getInstance(Context context) {
        if (instance == null) {
            instance = new GestureStore(context);
        }
        return instance;
    }

    public GestureLibrary getLibrary() {
        return library;
    }
}
