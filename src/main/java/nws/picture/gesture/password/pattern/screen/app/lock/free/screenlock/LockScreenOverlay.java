/*
 * Builds and drives the lock windows added through WindowManager: a theme view with clock and
 * gesture pad, a pattern view, a four-digit PIN view, and music and media-player panels. Most view
 * references and the lock state are static, so they are shared across instances, and helper
 * classes such as the timers and LaunchWaitTask read and reset them directly. showThemeOverlay has
 * to run first, because it stores the Context and LockSettings that most other methods read. Wrong
 * input shows an error text and starts the shared errorTimer, and currentScreen (901 theme, 902
 * PIN, 903 pattern) tells resetErrorState which view's message to hide.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import android.gesture.GestureOverlayView;

import nws.picture.gesture.password.pattern.screen.app.lock.free.GestureLockApp;
import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.customview.MusicImageView;
import nws.picture.gesture.password.pattern.screen.app.lock.free.patternlock.PatternLine;
import nws.picture.gesture.password.pattern.screen.app.lock.free.patternlock.PatternLockView;
import nws.picture.gesture.password.pattern.screen.app.lock.free.service.ScreenLockService;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;
import nws.picture.gesture.password.pattern.screen.app.lock.free.theme.BitmapCache;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.MediaInfoReceiver;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

@SuppressLint("NewApi")
public class LockScreenOverlay {
    /**
     * Cached lazily by getWindowManager from the first Context it is given.
     */
    static WindowManager windowManager;
    /**
     * Result of the most recent checkPattern call.
     */
    private static boolean unlocked;
    public static int playState = 1;
    /**
     * Set to 901, 902 or 903 by whichever of the theme, PIN or pattern views was shown last, and
     * read by resetErrorState.
     */
    static int currentScreen;
    static LockOverlayView patternView;
    static LockOverlayView pinView;
    static View musicView;
    static RelativeLayout themeView;
    static LockSettings settings;
    static Context context;
    /**
     * True while a wrong-input message is on screen; it stops errorTimer from being restarted
     * until the message has been hidden.
     */
    static boolean errorShown;
    static CountDownTimer errorTimer;
    private static MusicImageView albumArt;
    /**
     * Counts wrong patterns entered through checkPattern; when it reaches exactly five, the
     * pattern and PIN windows are removed.
     */
    private static int failCount;
    private static ImageView albumArtBackground;
    private static TextView musicTitle;
    View mediaPlayerView;
    TextView hintText;
    Tracker tracker;
    ArrayList<String> whitelist;
    protected int wrongGestureCount;
    String tag = "DeviceLock";
    boolean playerLaunched;
    /**
     * Holds the foreground package that LaunchWaitTask saw on its previous poll.
     */
    String lastForegroundPackage;
    /**
     * The duration and interval are both one second, so the hint is hidden one second after start.
     */
    CountDownTimer hintTimer = new HintHideTimer(this, 1000L, 1000L);
    Runnable launchTask = new LaunchWaitTask(this);
    Button leftButton;
    Button rightButton;
    /**
     * Created lazily in launchApp and used to post and cancel launchTask.
     */
    Handler handler;
    private ImageView playToggle;
    private View.OnClickListener musicClickListener = new MediaPlayerSelectListener(this);
    private MediaInfoReceiver mediaReceiver;
    private boolean receiverRegistered;
    private DisplayMetrics displayMetrics;
    boolean hintVisible;
    /**
     * Number of PIN digits entered so far; btnClick checks the PIN when it reaches 4, and
     * resetInput sets it back to 0.
     */
    private int inputCount;
    /**
     * Digits typed so far, in order; it is replaced with a fresh builder on every reset.
     */
    private StringBuilder inputBuffer;
    View.OnClickListener musicButtonListener = new OverlayButtonListener(this);

    static {
        // The interval is longer than the one-second duration, so the timer's onFinish hides the
        // error message about a second after start.
        errorTimer = new ErrorHideTimer(1000, 2000);
    }

    /**
     * Any later Context passed here is ignored once the manager has been cached.
     */
    static WindowManager getWindowManager(Context ctx) {
        if (windowManager == null)
            windowManager = (WindowManager) ctx
                    .getSystemService(Context.WINDOW_SERVICE);
        return windowManager;
    }

    public static LockOverlayView getPinView() {
        return pinView;
    }

    public static LockOverlayView getPatternView() {
        return patternView;
    }

    /**
     * Builds a string from the selected pattern cells in order (three cells printing as 1, 5 and 9
     * give "159") and compares it with the stored pattern. Relies on settings and context having
     * been set by showThemeOverlay.
     */
    public static boolean checkPattern() {
        PatternLockView mGestureOverlayView = patternView
                .findViewById(R.id.pattern_type);
        String result = "";
        for (int i = 0; i < mGestureOverlayView.getSelectedPattern().size(); i++) {
            result += mGestureOverlayView.getSelectedPattern().get(i);
        }
        String ok = settings.getPattern();
        WindowManager mgr = LockScreenOverlay.getWindowManager(context);
        // On a match, the pattern, PIN (if present) and theme windows are all removed.
        if (ok.equals(result)) {
            unlocked = true;
            mgr.removeView(patternView);
            if (pinView != null)
                mgr.removeView(pinView);
            mgr.removeView(themeView);
        } else {
            unlocked = false;
            // The error text is shown only when no message is already visible, and errorTimer
            // hides it again.
            if (patternView != null && !errorShown) {
                ((TextView) LockScreenOverlay.getPatternView()
                        .findViewById(R.id.error_text))
                        .setVisibility(View.VISIBLE);
                ((TextView) LockScreenOverlay.getPatternView().findViewById(
                        R.id.error_text)).setText(context
                        .getString(R.string.wrong_password));
                errorTimer.start();
                errorShown = true;
            }
            failCount++;
        }
        // This is an equality check, so it fires only on the fifth failure; the theme window is
        // left in place.
        if (failCount == 5) {
            mgr.removeView(patternView);
            if (pinView != null)
                mgr.removeView(pinView);
        }
        return unlocked;
    }

    /**
     * Called when errorTimer finishes. currentScreen decides which view's error text is hidden,
     * and errorShown is cleared only if that view exists. The theme view's text is set to GONE,
     * while the other two use INVISIBLE so their layout keeps its space.
     */
    public static void resetErrorState() {
        switch (currentScreen) {
            case 901:
                if (themeView != null) {
                    themeView.findViewById(R.id.txtIntruderErr).setVisibility(View.GONE);
                    errorShown = false;
                }
                break;
            case 902:
                if (pinView != null) {
                    pinView.findViewById(R.id.error_text2).setVisibility(
                            View.INVISIBLE);
                    errorShown = false;
                }
                break;
            case 903:
                if (patternView != null) {
                    patternView.findViewById(R.id.error_text).setVisibility(
                            View.INVISIBLE);
                    errorShown = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes the pattern and PIN windows, ignoring errors so that calling it when a view is not
     * attached does nothing; the theme window is not touched.
     */
    public static void removeViews(Context context) {
        WindowManager mgr = LockScreenOverlay
                .getWindowManager(context);
        if (patternView != null)
            try {
                mgr.removeView(patternView);
            } catch (Exception ignored) {
            }
        if (pinView != null)
            try {
                mgr.removeView(pinView);
            } catch (Exception ignored) {
            }
    }

    /**
     * Broadcasts the music-service command intent: 0 pauses, 1 toggles pause, 2 skips to the next
     * track and 3 to the previous one. Any other value sends the intent with no command extra.
     */
    public static void sendMusicCommand(Context ctx, String name, int commandType) {
        Intent intent = new Intent("com.android.music.musicservicecommand");
        switch (commandType) {
            default:
                break;
            case 0:
                intent.putExtra("command", "pause");
                break;
            case 1:
                intent.putExtra("command", "togglepause");
                break;
            case 2:
                intent.putExtra("command", "next");
                break;
            case 3:
                intent.putExtra("command", "previous");
                break;
        }
        ctx.sendBroadcast(intent);
    }

    /**
     * Copies the playing flag, track and album from a music broadcast into ScreenLockService,
     * refreshes the toggle state and title, then looks up the album's art in MediaStore by album
     * name and shows it both as-is and stretched to the screen.
     */
    public static void updateMusicInfo(Intent intent) {
        ScreenLockService.isMusicPlaying = intent.getBooleanExtra("playing", false);
        ScreenLockService.trackName = intent.getStringExtra("track");
        ScreenLockService.albumName = intent.getStringExtra("album");
        if (musicView != null) {
            System.out.println("ScreenLockBG.updateArt() "
                    + ScreenLockService.isMusicPlaying);
            musicView.findViewById(R.id.music_toggle).setSelected(
                    ScreenLockService.isMusicPlaying);
        }
        if (musicTitle != null)
            musicTitle.setText(TextUtils
                    .isEmpty(ScreenLockService.trackName) ? context
                    .getString(R.string.not_running)
                    : ScreenLockService.trackName);
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[3];
        projection[0] = "_id";
        projection[1] = "album";
        projection[2] = "album_art";
        // Only the first matching album row is used.
        Cursor cursor = contentResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                projection, "album=?",
                new String[]{ScreenLockService.albumName}, null);
        if ((cursor != null) && (cursor.moveToFirst())) {
            String albumArtPath = cursor.getString(cursor
                    .getColumnIndex("album_art"));
            if ((albumArt != null) && (albumArtBackground != null)) {
                // An album with no art path clears both images so that the previous track's art is
                // not left on screen.
                if (TextUtils.isEmpty(albumArtPath)) {
                    albumArt.setImageBitmap(null);
                    albumArtBackground.setImageBitmap(null);
                } else {
                    String uriString = "file://" + albumArtPath;
                    Uri uri = Uri.parse(uriString);
                    try {
                        InputStream stream = contentResolver
                                .openInputStream(uri);
                        Bitmap bitmap = BitmapFactory
                                .decodeStream(stream);
                        stream.close();
                        albumArt.setImageBitmap(bitmap);
                        // A bitmap that fails to decode leaves both image views empty, because
                        // scaleBitmap is given only non-null bitmaps.
                        albumArtBackground.setImageBitmap(bitmap == null ? null : scaleBitmap(bitmap));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The cursor is closed on every path, including when the image views have not been
                // bound yet.
                cursor.close();
            } else
                cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Stretches the bitmap to the full screen size, scaling each axis on its own, so the aspect
     * ratio is not kept. For example, 500x500 art on a 1080x1920 screen is scaled by 2.16 and 3.84
     * and comes out as 1080x1920.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap) {
        DisplayMetrics metrics = context.getResources()
                .getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float scaleX = (float) width / bitmap.getWidth();
        float scaleY = (float) height / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);
    }

    /**
     * Entry point that stores the static context and settings used by the rest of the class, then
     * builds the theme view and hands it to AppLockManager to display. The analytics tracker is
     * fetched only when ctx is an Activity.
     */
    public void showThemeOverlay(Context ctx) {
        context = ctx;
        if ((context instanceof Activity))
            tracker = ((GestureLockApp) ((Activity) ctx)
                    .getApplication()).getTracker();
        settings = LockSettings.getInstance(ctx);
        themeView = (RelativeLayout) LayoutInflater.from(ctx)
                .inflate(R.layout.screen_theme_view, null);
        // This call must come before the layout params below, because it fills in displayMetrics.
        setupThemeView();
        themeView
                .setLayoutParams(new WindowManager.LayoutParams(
                        displayMetrics.widthPixels,
                        displayMetrics.heightPixels));
        ((ImageView) themeView.findViewById(R.id.theme_view_bg))
                .setImageBitmap(BitmapCache.getInstance(ctx).get(
                        settings.getBackgroundId()));
        Log.e("PPL", "Position Of Applying Theme HomeS: " + settings.getBackgroundId());

        AppLockManager.getInstance(ctx).setOverlayLayout(themeView);
        // Marks the theme screen so that resetErrorState hides txtIntruderErr.
        currentScreen = 901;
    }

    /**
     * Inflates the media-player panel once and reuses it, adding it as a phone-type window at the
     * top right. Adding a view that is already attached throws, and the catch only prints the
     * message.
     */
    protected void showMediaPlayerView() {
        try {
            WindowManager manager = LockScreenOverlay
                    .getWindowManager(context);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.TRANSLUCENT);
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            if (mediaPlayerView == null) {
                mediaPlayerView = LayoutInflater.from(context).inflate(
                        R.layout.media_info_view, null, false);
                mediaPlayerView.setLayoutParams(params);
                bindMediaPlayerButtons();
            }
            manager.addView(mediaPlayerView, params);
        } catch (Exception e) {
            System.out.println("ScreenLockBG.getMediaPlayerView()"
                    + e.getMessage());
        }
    }

    /**
     * Same flow as showMediaPlayerView, but for the music preview panel, whose controls
     * bindMusicView wires up on first inflation.
     */
    protected void showMusicView() {
        try {
            WindowManager manager = LockScreenOverlay
                    .getWindowManager(context);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.TRANSLUCENT);
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            if (musicView == null) {
                musicView = LayoutInflater.from(context).inflate(
                        R.layout.music_preview_view, null, false);
                musicView.setLayoutParams(params);
                bindMusicView();
            }
            manager.addView(musicView, params);
        } catch (Exception e) {
            System.out.println("ScreenLockBG.getMediaPlayerView()"
                    + e.getMessage());
        }
    }

    /**
     * Creates a new pattern view on every call and adds it as a system-error window that shows
     * over the keyguard. Any exception is swallowed, so a failure leaves no pattern window and no
     * message.
     */
    protected void showPatternView() {
        try {
            WindowManager manager = LockScreenOverlay
                    .getWindowManager(context);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.OPAQUE);
            patternView = new LockOverlayView(context,
                    context.getString(R.string.enter_password));
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            patternView.findViewById(R.id.pattern_root).setVisibility(View.VISIBLE);
            bindPatternViewButtons();
            AppLockManager.getInstance(context).reregisterReceivers();
            SharedPreferences prefs = context.getSharedPreferences(
                    "nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference",
                    Context.MODE_PRIVATE);
            // Records 23 under keyAddedView, while showPinView records 22, so readers of that key
            // can tell which lock view was added last.
            prefs.edit().putInt("nws.picture.gesture.password.pattern.screen.app.lock.free.keyAddedView", 23).commit();
            setupPatternLayout(patternView);
            // This is set before addView, so currentScreen reads 903 even if adding the window
            // fails.
            currentScreen = 903;
            manager.addView(patternView, params);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the pattern view's top bar and attaches a DismissClickListener to its back button.
     */
    private void bindPatternViewButtons() {
        patternView.findViewById(R.id.lock_top_bar).setVisibility(View.VISIBLE);
        ((ImageView) patternView.findViewById(R.id.lock_btn_back))
                .setOnClickListener(new DismissClickListener(this));
    }

    /**
     * Builds a new PIN view, wires its buttons and keypad, and adds it as a window that shows over
     * the keyguard. Exceptions are swallowed, as in showPatternView.
     */
    final void showPinView() {
        try {
            WindowManager manager = LockScreenOverlay
                    .getWindowManager(context);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.OPAQUE);
            pinView = new LockOverlayView(context,
                    context.getString(R.string.key_msg));
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            pinView.findViewById(R.id.pass_bar).setVisibility(View.VISIBLE);
            AppLockManager.getInstance(context).reregisterReceivers();
            SharedPreferences prefs = context.getSharedPreferences(
                    "nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference",
                    Context.MODE_PRIVATE);
            prefs.edit().putInt("nws.picture.gesture.password.pattern.screen.app.lock.free.keyAddedView", 22).commit();
            // setupPinView has to run before bindKeypad because it creates inputBuffer and the two
            // buttons that btnClick uses.
            setupPinView();
            applyPinTypeface();
            currentScreen = 902;
            manager.addView(pinView, params);
            bindKeypad();

        } catch (Exception e) {
        }

    }

    /**
     * Fills in displayMetrics, sets the clock and buttons in the theme view, and sets up the
     * gesture pad. Its stroke width is the screen height divided by 90 using integer division,
     * e.g. 1920 px gives 21 px.
     */
    private void setupThemeView() {
        TextView timeView;
        TextView amPmView;
        displayMetrics = context.getResources().getDisplayMetrics();
        Typeface typeface = UiUtil.getUFontTypeface(context);
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;
        themeView.findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
        ((TextView) themeView.findViewById(R.id.top_bar_title))
                .setTypeface(UiUtil.getUFontTypeface(context));
        timeView = (TextView) themeView.findViewById(R.id.time);
        amPmView = (TextView) themeView.findViewById(R.id.date);
        timeView.setTypeface(typeface);
        amPmView.setTypeface(typeface);
        // Hands the time and date views to AppLockManager.
        AppLockManager.getInstance(context).setViews(
                themeView, timeView, amPmView);
        UiUtil.updateTimeView(context, amPmView, timeView);
        Button cancelButton = (Button) themeView.findViewById(R.id.cancel);
        cancelButton.setTypeface(typeface);
        cancelButton.setOnClickListener(new ScreenViewClickListener(this));
        ((ImageView) themeView.findViewById(R.id.btn_back))
                .setOnClickListener(new MusicViewClickListener(this));
        GestureOverlayView gestureOverlayView = (GestureOverlayView) themeView
                .findViewById(R.id.gestures);
        gestureOverlayView.setGestureStrokeWidth(heightPixels / 90);
        // In stealth mode the gesture trail is not drawn while it is being entered.
        if (settings.getStealth())
            gestureOverlayView.setGestureVisible(false);
        gestureOverlayView.addOnGestureListener(new IntruderGestureListener(
                this, context));
    }

    /**
     * All four media-player buttons share musicClickListener, and the hint text reference used by
     * HintHideTimer is captured here.
     */
    private void bindMediaPlayerButtons() {
        mediaPlayerView.findViewById(R.id.btn_down).setOnClickListener(
                musicClickListener);
        mediaPlayerView.findViewById(R.id.btn_next).setOnClickListener(
                musicClickListener);
        mediaPlayerView.findViewById(R.id.btn_preview).setOnClickListener(
                musicClickListener);
        mediaPlayerView.findViewById(R.id.btn_start).setOnClickListener(
                musicClickListener);
        hintText = (TextView) mediaPlayerView.findViewById(R.id.hint);
    }

    /**
     * Needs mediaPlayerView to have been inflated by showMediaPlayerView.
     */
    final void clearMediaPlayerSelection() {
        mediaPlayerView.findViewById(R.id.btn_down).setSelected(false);
        mediaPlayerView.findViewById(R.id.btn_next).setSelected(false);
    }

    /**
     * Any lookup failure, not only a missing package, is reported as not installed.
     */
    boolean isPackageInstalled(String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    final void restoreThemeButtons() {
        themeView.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        themeView.findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
    }

    /**
     * The view must be a LinearLayout. It sets the cached bitmap for the current background id as
     * the background, using setBackground on Jelly Bean and later and the older setter below that.
     */
    private void applyBackground(View view) {
        LinearLayout layout = (LinearLayout) view;
        int lockType = settings.getBackgroundId();
        BitmapDrawable drawable = new BitmapDrawable(
                context.getResources(), BitmapCache.getInstance(context).get(
                lockType));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            layout.setBackground(drawable);
        else
            layout.setBackgroundDrawable(drawable);
    }

    /**
     * Removes the theme window and, if the media receiver was registered, unregisters it through
     * the static context and clears the flag so it can be registered again.
     */
    public void removeThemeView(Context ctx) {
        WindowManager manager = LockScreenOverlay
                .getWindowManager(ctx);
        manager.removeView(themeView);
        if (receiverRegistered) {
            context.unregisterReceiver(mediaReceiver);
            receiverRegistered = false;
        }
    }

    private void registerMediaReceiver() {
        System.out.println("ScreenLockBG.registerMediaCtrlReceiver()");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.music.metachanged");
        filter.addAction("com.android.music.playstatechanged");
        filter.addAction("com.android.music.playbackcomplete");
        // The flag stops the same receiver from being registered twice; the filter is still built
        // on each call.
        if (!receiverRegistered) {
            mediaReceiver = new MediaInfoReceiver();
            mediaReceiver.setListener(new OverlayMusicInfoListener(this));
            context.registerReceiver(mediaReceiver, filter);
            receiverRegistered = true;
        }
    }

    /**
     * Caches the title and album-art views used by updateMusicInfo and points every music control
     * at the shared musicButtonListener.
     */
    private void bindMusicView() {
        musicTitle = (TextView) musicView.findViewById(R.id.preview_title);
        albumArtBackground = (ImageView) musicView.findViewById(R.id.preview_album_art);
        musicView.findViewById(R.id.preview_prev).setOnClickListener(
                musicButtonListener);
        musicView.findViewById(R.id.preview_next).setOnClickListener(
                musicButtonListener);
        playToggle = (ImageView) musicView
                .findViewById(R.id.music_toggle);
        playToggle.setOnClickListener(musicButtonListener);
        albumArt = (MusicImageView) musicView
                .findViewById(R.id.music_album_art);
        albumArt.setOnClickListener(musicButtonListener);
        musicView.findViewById(R.id.music_prev).setOnClickListener(
                musicButtonListener);
        musicView.findViewById(R.id.music_next).setOnClickListener(
                musicButtonListener);
    }

    boolean isInWhitelist(String pakageName) {
        // A null whitelist counts as empty.
        return whitelist != null && whitelist.contains(pakageName);
    }

    /**
     * Starts the app in a new task and removes the music and theme windows. After 100 ms it runs
     * LaunchWaitTask, which restores the overlay once the user leaves the app.
     */
    void launchApp(String packageName) {
        playerLaunched = true;
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        // The new-task flag is needed because context may not be an Activity.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
        WindowManager windowMgr = LockScreenOverlay.getWindowManager(context);
        if (musicView != null) {
            try {
                windowMgr.removeView(musicView);
                restoreThemeButtons();
            } catch (Exception ignored) {
            }
        }
        if (themeView != null)
            try {
                windowMgr.removeView(themeView);
            } catch (Exception ignored) {
            }
        // A Handler made with no arguments uses the calling thread's Looper, so launchTask runs on
        // that thread.
        if (handler == null)
            handler = new Handler();
        handler.postDelayed(launchTask,
                100);
    }

    /**
     * Resets the digit buffer and wires the back and reset buttons. The left button switches to
     * the pattern screen only when a pattern has been set.
     */
    private void setupPinView() {
        applyBackground(pinView.findViewById(R.id.pass_root));
        inputBuffer = new StringBuilder();
        pinView.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
        ((ImageView) pinView.findViewById(R.id.pass_btn_back))
                .setOnClickListener(new PinCloseListener(this));
        rightButton = (Button) pinView.findViewById(R.id.key_reset);
        leftButton = (Button) pinView.findViewById(R.id.key_ok);
        rightButton.setText(context.getString(R.string.reset));
        rightButton.setOnClickListener(new ResetClickListener(this));
        if (settings.isPatternSet()) {
            leftButton.setText(context.getString(R.string.path));
            leftButton.setOnClickListener(new OpenLockClickListener(this));
        }
    }

    /**
     * Gives the button half the screen width at the full-button height, centered horizontally.
     */
    void layoutButton(Button button) {
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                widthPixels / 2, context.getResources().getDimensionPixelSize(
                R.dimen.full_button_height));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        button.setLayoutParams(params);
    }

    private void applyPinTypeface() {
        Typeface typeface = UiUtil.getUFontTypeface(context);
        ((Button) pinView.findViewById(R.id.key_ok))
                .setTypeface(typeface);
        ((Button) pinView.findViewById(R.id.key_reset))
                .setTypeface(typeface);
    }

    /**
     * After the n-th digit, hides step n's highlight and shows its filled marker; counts outside 1
     * to 4 change nothing.
     */
    private void updateStepIndicator() {
        switch (inputCount) {
            case 1:
                pinView.findViewById(R.id.key_step1_hl).setVisibility(
                        View.INVISIBLE);
                pinView.findViewById(R.id.key_step1).setVisibility(
                        View.VISIBLE);
                break;
            case 2:
                pinView.findViewById(R.id.key_step2_hl).setVisibility(
                        View.INVISIBLE);
                pinView.findViewById(R.id.key_step2).setVisibility(
                        View.VISIBLE);
                break;
            case 3:
                pinView.findViewById(R.id.key_step3_hl).setVisibility(
                        View.INVISIBLE);
                pinView.findViewById(R.id.key_step3).setVisibility(
                        View.VISIBLE);
                break;
            case 4:
                pinView.findViewById(R.id.key_step4_hl).setVisibility(
                        View.INVISIBLE);
                pinView.findViewById(R.id.key_step4).setVisibility(
                        View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * All ten digit keys share one listener, and btnClick reads the digit from the tag of the view
     * that was clicked.
     */
    private void bindKeypad() {
        View.OnClickListener keyListener = clickListener(context);
        pinView.findViewById(R.id.k1).setOnClickListener(
                keyListener);
        pinView.findViewById(R.id.k2).setOnClickListener(
                keyListener);
        pinView.findViewById(R.id.k3).setOnClickListener(
                keyListener);
        pinView.findViewById(R.id.k4).setOnClickListener(
                keyListener);
        pinView.findViewById(R.id.k5).setOnClickListener(
                keyListener);
        pinView.findViewById(R.id.k6).setOnClickListener(
                keyListener);
        pinView.findViewById(R.id.k7).setOnClickListener(
                keyListener);
        pinView.findViewById(R.id.k8).setOnClickListener(
                keyListener);
        pinView.findViewById(R.id.k9).setOnClickListener(
                keyListener);
        pinView.findViewById(R.id.k0).setOnClickListener(
                keyListener);
    }

    private View.OnClickListener clickListener(Context context2) {
        return new KeypadClickListener(this);
    }

    /**
     * Appends the key's tag, updates the step dots, lays out the buttons and vibrates if vibration
     * is enabled. On the fourth digit it compares the buffer with the stored PIN, e.g. keys tagged
     * 1, 2, 3, 4 give "1234".
     */
    final void btnClick(View view) {
        inputBuffer.append(view.getTag());
        inputCount += 1;
        updateStepIndicator();
        // With a pattern set, the left and right buttons share the row; without one, only the
        // reset button is shown and it is centered.
        if (settings.isPatternSet())
            layoutHalfButtons();
        else
            layoutButton(rightButton);
        rightButton.setVisibility(View.VISIBLE);
        if (settings.isVibrationEnabled())
            vibrateIfEnabled();
        if (inputCount == 4) {
            if (settings.getPin().equals(inputBuffer.toString())) {
                WindowManager manager = LockScreenOverlay
                        .getWindowManager(context);
                // A correct PIN removes both the PIN and theme windows.
                manager.removeView(pinView);
                manager.removeView(themeView);
            } else {
                // On a wrong PIN the reset button is hidden and the left button is centered on its
                // own.
                rightButton.setVisibility(View.INVISIBLE);
                layoutButton(leftButton);
                if (pinView != null && !errorShown) {
                    pinView.findViewById(R.id.error_text2).setVisibility(
                            View.VISIBLE);
                    ((TextView) pinView.findViewById(R.id.error_text2))
                            .setText(context
                                    .getString(R.string.wrong_s));
                    errorTimer.start();
                    errorShown = true;
                }
            }
            // The input is reset after both outcomes, so the next key press starts a new
            // four-digit entry.
            resetInput();
        }
    }

    /**
     * Splits the row into two half-width buttons, with the left one aligned to the parent's left
     * edge and the right one placed to the right of key_ok. On a 1080 px screen each is 540 px,
     * with a 4 px gap between them from the 2 px inner margins.
     */
    private void layoutHalfButtons() {
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                widthPixels / 2, context.getResources().getDimensionPixelSize(
                R.dimen.full_button_height));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.setMargins(4, 0, 2, 0);
        leftButton.setLayoutParams(params);
        params = new RelativeLayout.LayoutParams(widthPixels / 2,
                context.getResources().getDimensionPixelSize(
                        R.dimen.full_button_height));
        params.addRule(RelativeLayout.RIGHT_OF, R.id.key_ok);
        params.setMargins(2, 0, 4, 0);
        rightButton.setLayoutParams(params);
    }

    /**
     * Restores every step to its highlighted, unfilled state.
     */
    private void resetStepIndicators() {
        pinView.findViewById(R.id.key_step1_hl).setVisibility(View.VISIBLE);
        pinView.findViewById(R.id.key_step1).setVisibility(View.INVISIBLE);
        pinView.findViewById(R.id.key_step2_hl).setVisibility(View.VISIBLE);
        pinView.findViewById(R.id.key_step2).setVisibility(View.INVISIBLE);
        pinView.findViewById(R.id.key_step3_hl).setVisibility(View.VISIBLE);
        pinView.findViewById(R.id.key_step3).setVisibility(View.INVISIBLE);
        pinView.findViewById(R.id.key_step4_hl).setVisibility(View.VISIBLE);
        pinView.findViewById(R.id.key_step4).setVisibility(View.INVISIBLE);
    }

    /**
     * Shared by btnClick, ResetClickListener and OpenLockClickListener to clear the step dots, the
     * count and the buffer together.
     */
    final void resetInput() {
        resetStepIndicators();
        inputCount = 0;
        inputBuffer = new StringBuilder();
    }

    /**
     * Connects the pattern grid to its line view and applies the themed background to the pattern
     * root.
     */
    private void setupPatternLayout(LinearLayout layout) {
        ((PatternLockView) layout.findViewById(R.id.pattern_type)).setup(
                (PatternLine) layout.findViewById(R.id.pattern_line),
                true, true);
        applyBackground(layout.findViewById(R.id.lock_root));
    }

    /**
     * Vibrates for 50 ms, but only when the vibration setting is on.
     */
    private void vibrateIfEnabled() {
        if (settings.isVibrationEnabled()) {
            Vibrator vibrator = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50L);
        }
    }
}
