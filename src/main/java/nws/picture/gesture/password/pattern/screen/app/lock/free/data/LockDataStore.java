/*
 * Keeps one process-wide list of package-name strings and stores it with Java serialization in a
 * private app file. The first getInstance call tries to read that file; if reading fails, it
 * builds a new empty store, and the constructor saves at once. Every add or remove writes the
 * whole object back. The static context is replaced by whichever context each getInstance call
 * passes and is used by every later save and load, so getInstance has to run before any other
 * member.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.data;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LockDataStore implements Serializable {
    /**
     * Only this list is serialized; the static instance and context fields are not part of the
     * saved object.
     */
    private List<String> entries;
    private static LockDataStore instance;
    private static Context appContext;

    private LockDataStore() {
        entries = new ArrayList<String>();
        save();
    }

    public static LockDataStore getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            // load returns null on any failure, including a missing file on first run, so the next
            // line falls back to a fresh store.
            instance = load();
            if (instance == null)
                instance = new LockDataStore();
        }
        return instance;
    }

    public List<String> getEntries() {
        return entries;
    }

    public void add(String packageName) {
        // Duplicates are not checked, so adding the same package twice stores it twice.
        entries.add(packageName);
        save();
    }

    public void remove(String packageName) {
        // List.remove(Object) drops only the first equal entry and does nothing if the name is
        // absent.
        entries.remove(packageName);
        save();
    }

    /** Serializes the singleton instance to the app's private storage. */
    public void save() {
        FileOutputStream fos = null;
        ObjectOutputStream os = null;
        try {
            fos = appContext.openFileOutput("nws.picture.gesture.password.pattern.screen.app.lock.free.app_lock_data",
                    Context.MODE_PRIVATE);
            os = new ObjectOutputStream(fos);
            // Writes the static instance, not this, so what is saved is whatever object the
            // singleton field holds at the time.
            os.writeObject(instance);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The object stream is closed before the file stream it wraps, and each close is tried
            // on its own so one failure does not skip the other.
            if (os != null)
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /** Reads the stored instance, or returns null if it cannot be read. */
    private static LockDataStore load() {
        FileInputStream fis = null;
        ObjectInputStream is = null;
        try {
            fis = appContext.openFileInput("nws.picture.gesture.password.pattern.screen.app.lock.free.app_lock_data");
            is = new ObjectInputStream(fis);
            // A file holding some other type fails here with ClassCastException, which the catch
            // below turns into a null result.
            LockDataStore object = (LockDataStore) is.readObject();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
}
