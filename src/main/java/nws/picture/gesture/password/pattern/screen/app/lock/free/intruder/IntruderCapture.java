package nws.picture.gesture.password.pattern.screen.app.lock.free.intruder;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Singleton that opens a camera, attaches a hidden preview, takes one picture and saves it.
 * SavePhotoTask clears instance after each save, so the next getInstance opens the camera again.
 */
public class IntruderCapture {
  Context context;
  static IntruderCapture instance;
  int cameraId = -1;
  static private String folderName;
  private android.hardware.Camera camera;
  private Camera.PictureCallback pictureCallback;
  boolean isCapturing = false;
  CameraPreview preview;

  private IntruderCapture(Context context) {
    this.pictureCallback = new PictureCallbackHandler(this);
    this.context = context;
    // Without the camera feature no camera is opened, and takePicture's failure is caught there.
    if (getCameraCount(context) != -1) {
      setupCamera(-1);
    }
  }

  public static IntruderCapture getInstance(Context context) {
    if (instance == null) {
      instance = new IntruderCapture(context);
    }
    return instance;
  }

  private void setupCamera(int cameraId) {
    // -1 selects the first front camera, falling back to id 0.
    this.cameraId = cameraId == -1 ? findFrontCameraId() : cameraId;
    // A held camera must be released before another can be opened.
    releaseCamera();
    camera = openCamera(this.cameraId);
    if (camera != null) showPreview();
  }

  private void showPreview() {
    preview = new CameraPreview(context, camera);
    addPreviewToWindow();
  }

  public void takePictureDelayed(final String folderName) {
    // Handler() binds to the calling thread's Looper, so the caller must run on a Looper thread.
    Handler handler = new Handler();
    handler.postDelayed(new TakePictureRunnable(this, folderName), 1000);
  }

  /** Adds the 1x1 preview surface as an overlay window so the camera can capture without UI. */
  public void addPreviewToWindow() {
    try {
      WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      // The 1x1 translucent, non-focusable window takes no input. A failure to add it is swallowed
      // and capture still proceeds.
      WindowManager.LayoutParams params = new WindowManager.LayoutParams(1, 1,
          WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
          WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
              | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
              | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
          PixelFormat.TRANSLUCENT);
      wm.addView(preview, params);
    } catch (Exception e) {
    }
  }

  /**
   * Repeat calls find camera null and do nothing.
   */
  final void releaseCamera() {
    if (camera != null) {
      camera.release();
      camera = null;
    }
  }

  /** Returns the number of cameras, or -1 if the device has no camera feature. */
  private int getCameraCount(Context context) {
    PackageManager packageManager = context.getPackageManager();
    if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
      return Camera.getNumberOfCameras();
    }
    return -1;
  }

  /** Returns the id of the first front-facing camera, or 0 if there are none. */
  private int findFrontCameraId() {
    try {
      Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
      final int cameraCount = Camera.getNumberOfCameras();
      int frontCameraId = 0;
      for (int i = 0; i < cameraCount; i++) {
        Camera.getCameraInfo(i, cameraInfo);
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
          frontCameraId = i;
          break;
        }
      }
      return frontCameraId;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }

  private android.hardware.Camera openCamera(int cameraId) {
    android.hardware.Camera camera = null;
    try {
      camera = android.hardware.Camera.open(cameraId);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return camera;
  }

  void takePicture(String folderName) {
    // Calls are ignored while a save is running. isCapturing is set only once the save task
    // starts.
    if (!isCapturing) {
      try {
        if (!TextUtils.isEmpty(folderName)) {
          // folderName is static and is read later by saveBitmap. A null or empty name becomes
          // "DeviceLock".
          this.folderName = folderName;
        } else {
          this.folderName = "DeviceLock";
        }
        camera.takePicture(null, null, pictureCallback);
      } catch (Exception e) {
        e.printStackTrace();
        // No save task will run, so the camera and its preview are released here instead.
        releaseCamera();
        try {
          ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(preview);
        } catch (Exception ignored) {
        }
        preview = null;
        instance = null;
      }
    }
  }

  void saveCapture(byte[] jpgData) {
    new SavePhotoTask(this, jpgData).execute();
  }

  /**
   * Writes to <external storage>/.Picture Gesture Intruders/<folderName>/<fileName>. The .nomedia
   * file keeps the folder out of media scans.
   */
  final void saveBitmap(Bitmap bitmap, String fileName) {
    File intruderFolder = new File(Environment.getExternalStorageDirectory(), ".Picture Gesture Intruders");
    if (intruderFolder.exists() || intruderFolder.mkdirs()) {
      File noMedia = new File(intruderFolder, ".nomedia");
      try {
        noMedia.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
      File appIntruderFolder = new File(intruderFolder, folderName);
      if (appIntruderFolder.exists() || appIntruderFolder.mkdirs()) {
        File imageFile = new File(appIntruderFolder, fileName);
        File newIntruderFile = new File(appIntruderFolder, "is_new_intruder" + folderName);
        Log.e("INTRUDER", "File Created: " + newIntruderFile.getAbsolutePath());
        try {
          // This marker is created even when the photo itself is not written.
          newIntruderFile.createNewFile();
        } catch (IOException e) {
          e.printStackTrace();
        }

        SharedPreferences prefs = context.getSharedPreferences(
            "nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference",
            Context.MODE_PRIVATE);
        boolean isTrailMode = prefs.getBoolean("is_trail_available", false);
        // The JPEG is written only in trial or pro mode. Otherwise only the marker file exists.
        if (isTrailMode || prefs.getBoolean(
            "nws.picture.gesture.password.pattern.screen.app.lock.free.is_pro_intruder", false)) {
          FileOutputStream fos;
          try {
            fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
  }
}
