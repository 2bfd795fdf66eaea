/*
 * Holds the lock's settings in one serialized singleton, loaded from its own private file on the
 * first getInstance call, with a default object used when loading fails. Fresh defaults are an
 * empty question and answer, attempts of -1, and Java defaults (false, 0, null) for everything
 * else; unlike LockDataStore, the constructor does not save. Most setters save at once, but
 * setPendingBackgroundId and setUnlocked change only memory, so their values reach the file only
 * when a saving setter runs afterwards. The static context set by the latest getInstance call is
 * used for all file access.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.data;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Settings singleton stored in its own serialized file, separate from the LockDataStore list. Each
 * saving setter rewrites the whole file.
 * The field names are the saved file's and stay as they are; the accessors name what each
 * field holds.
 */
public class LockSettings implements Serializable {
    private int lockType;
    private boolean soundOn;
    private boolean vibrateOn;
    private boolean lockEnabled;
    private String password;
    private String question;
    private String answer;
    private boolean showPath;
    private boolean notifyOn;
    private int attempts;
    private boolean hideLock;
    private boolean autoLock;
    private String recoveryEmail;
    private boolean stealth;
    private static LockSettings instance;
    private static Context appContext;

    private LockSettings() {
        // Empty strings rather than null, so getTimeFormat and getScreenTimeout return "" on fresh
        // settings.
        question = "";
        answer = "";
        // getPendingBackgroundId returns -1 until setPendingBackgroundId stores another value.
        attempts = -1;
    }

    public static LockSettings getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = load();
            if (instance == null)
                instance = new LockSettings();
        }
        return instance;
    }

    /**
     * Serializes the whole static instance; a failure is only printed, so the in-memory values
     * stay changed even when the file was not written.
     */
    private static void save() {
        FileOutputStream fos = null;
        ObjectOutputStream os = null;
        try {
            fos = appContext.openFileOutput("nws.picture.gesture.password.pattern.screen.app.lock.free.saveObject",
                    Context.MODE_PRIVATE);
            os = new ObjectOutputStream(fos);
            os.writeObject(instance);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The object stream is closed before the file stream it wraps.
            closeQuietly(null, os);
            closeQuietly(null, fos);
        }
    }

    /**
     * Any failure, including a missing file on first run, returns null, which makes getInstance
     * build defaults.
     */
    private static LockSettings load() {
        FileInputStream fis = null;
        ObjectInputStream is = null;
        try {
            fis = appContext.openFileInput("nws.picture.gesture.password.pattern.screen.app.lock.free.saveObject");
            is = new ObjectInputStream(fis);
            LockSettings object = (LockSettings) is.readObject();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(is, null);
            closeQuietly(fis, null);
        }
    }

    /**
     * Each stream is closed in its own try block, so an error closing one does not stop the other
     * from being closed; null arguments are skipped.
     */
    private static void closeQuietly(InputStream is, OutputStream os) {
        try {
            if (is != null)
                is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (os != null)
                os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean getLockEnabled() {
        return lockEnabled;
    }

    public void setLockEnabled(boolean lockEnabled) {
        this.lockEnabled = lockEnabled;
        save();
    }

    public boolean isThemeApplied() {
        return soundOn;
    }

    public void setThemeApplied(boolean themeApplied) {
        this.soundOn = themeApplied;
        save();
    }

    public int getBackgroundId() {
        return lockType;
    }

    public void setBackgroundId(int backgroundId) {
        this.lockType = backgroundId;
        save();
    }

    public boolean isPatternSet() {
        return showPath;
    }

    public void setPatternSet(boolean patternSet) {
        this.showPath = patternSet;
        save();
    }

    public int getPendingBackgroundId() {
        return attempts;
    }

    public void setPendingBackgroundId(int pendingBackgroundId) {
        // Unlike most setters this does not call save, so the value is lost on restart unless a
        // saving setter runs later.
        this.attempts = pendingBackgroundId;
    }

    /**
     * Returns null until setPattern has stored a value.
     */
    public String getPattern() {
        return password;
    }

    public void setPattern(String pattern) {
        this.password = pattern;
        save();
    }

    /**
     * No setter for this field exists in this class, so on fresh settings it returns the empty
     * string set by the constructor.
     */
    public String getTimeFormat() {
        return question;
    }

    public boolean isScreenLockEnabled() {
        return notifyOn;
    }

    public void setScreenLockEnabled(boolean screenLockEnabled) {
        this.notifyOn = screenLockEnabled;
        save();
    }

    public boolean isVibrationEnabled() {
        return hideLock;
    }

    public void setVibrationEnabled(boolean vibrationEnabled) {
        this.hideLock = vibrationEnabled;
        save();
    }

    public String getScreenTimeout() {
        return answer;
    }

    public void setScreenTimeout(String screenTimeout) {
        this.answer = screenTimeout;
        save();
    }

    public boolean isUnlocked() {
        return autoLock;
    }

    public void setUnlocked(boolean unlocked) {
        // This one does not save either, so the flag lives only in memory unless a later saving
        // setter writes it out.
        this.autoLock = unlocked;
    }

    /**
     * Returns null until setPin has stored a value.
     */
    public String getPin() {
        return recoveryEmail;
    }

    public void setPin(String pin) {
        this.recoveryEmail = pin;
        save();
    }

    public boolean isPinSet() {
        return vibrateOn;
    }

    public void setPinSet(boolean pinSet) {
        this.vibrateOn = pinSet;
        save();
    }

    public boolean getStealth() {
        return stealth;
    }

    public void setStealth(boolean stealth) {
        this.stealth = stealth;
        save();
    }

}
