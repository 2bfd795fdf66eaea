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

    /**
     * First-run defaults: empty question and answer, and attempts -1. Password and recoveryEmail
     * stay null, every flag is false and lockType is 0.
     */
    private LockSettings() {
        question = "";
        answer = "";
        attempts = -1;
    }

    /**
     * The file is read only on the first call. Later calls keep the cached object and only swap
     * the context used for saving.
     */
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
     * Always writes the static instance, never a particular object. Errors are only logged, so a
     * failed write goes unnoticed by callers.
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
            // Closing the object stream before the file stream flushes its buffer into the file.
            closeQuietly(null, os);
            closeQuietly(null, fos);
        }
    }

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
            // Null makes getInstance fall back to defaults, so an unreadable file resets all
            // settings.
            return null;
        } finally {
            closeQuietly(is, null);
            closeQuietly(fis, null);
        }
    }

    /**
     * Each stream is closed in its own try, so a failure on one does not skip the other. Null
     * arguments are ignored.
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

    public boolean getSoundOn() {
        return soundOn;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
        save();
    }

    public int getLockType() {
        return lockType;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
        save();
    }

    public boolean getShowPath() {
        return showPath;
    }

    public void setShowPath(boolean showPath) {
        this.showPath = showPath;
        save();
    }

    public int getAttempts() {
        return attempts;
    }

    /**
     * No save here. The value is kept in memory and reaches the file only when a later setter
     * calls save.
     */
    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        save();
    }

    public String getQuestion() {
        return question;
    }

    public boolean getNotifyOn() {
        return notifyOn;
    }

    public void setNotifyOn(boolean notifyOn) {
        this.notifyOn = notifyOn;
        save();
    }

    public boolean getHideLock() {
        return hideLock;
    }

    public void setHideLock(boolean hideLock) {
        this.hideLock = hideLock;
        save();
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
        save();
    }

    public boolean getAutoLock() {
        return autoLock;
    }

    /**
     * Also not saved directly. It is written only by the next setter that calls save.
     */
    public void setAutoLock(boolean autoLock) {
        this.autoLock = autoLock;
    }

    public String getRecoveryEmail() {
        return recoveryEmail;
    }

    public void setRecoveryEmail(String recoveryEmail) {
        this.recoveryEmail = recoveryEmail;
        save();
    }

    public boolean getVibrateOn() {
        return vibrateOn;
    }

    public void setVibrateOn(boolean vibrateOn) {
        this.vibrateOn = vibrateOn;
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
