package nws.picture.gesture.password.pattern.screen.app.lock.free.intruder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

/**
 * Decodes, rotates, stamps and saves one capture off the UI thread. It then tears down the camera,
 * preview and singleton on the UI thread.
 */
class SavePhotoTask extends AsyncTask<Void, Void, Void> {
  final IntruderCapture intruderCamera;
  private byte[] jpegData;

  private Paint paint;
  private float textMargin;

  public SavePhotoTask(IntruderCapture intruderCamera, byte[] jpegData) {
    this.intruderCamera = intruderCamera;
    this.jpegData = jpegData;

    this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(Color.WHITE);
    paint.setTextAlign(Paint.Align.CENTER);
    textMargin = intruderCamera.context.getResources().getDimension(R.dimen.request_title_size)
        * 4.0f;
  }

  @Override protected void onPreExecute() {
    super.onPreExecute();
    // Runs on the UI thread, so takePicture calls during the save are ignored.
    intruderCamera.isCapturing = true;
  }

  @Override protected Void doInBackground(Void... voids) {
    return processPhoto(voids);
  }

  protected Void processPhoto(Void... voids) {
    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    // RGB_565 uses 2 bytes per pixel instead of 4, halving memory for large frames.
    bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    // The Canvas below needs a mutable bitmap: unrotated, createBitmap hands back this one.
    bitmapOptions.inMutable = true;
    Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, bitmapOptions);

    Matrix matrix = new Matrix();
    // The -90 rotation applies only when cameraId equals the CAMERA_FACING_FRONT constant.
    if (intruderCamera.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      matrix.preRotate(-90);
    }

    try {
      bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
      // The pattern gives names like "dd-MM-yy_kk:mm:ss.jpg". kk counts hours 1–24, and the name
      // contains colons.
      String fileName = new SimpleDateFormat("dd-MM-yy_kk:mm:ss").format(new Date()) + ".jpg";

      Canvas canvas = new Canvas(bitmap);
      // Text is 8% of the width, e.g. 86.4px on a 1080px-wide image. It is centred horizontally,
      // with the baseline at twice textMargin.
      paint.setTextSize((float) (bitmap.getWidth() * 0.08));
      canvas.drawText(fileName, bitmap.getWidth() >> 1, textMargin * 2.0f, paint);

      // Any failure skips the save, but finish still runs afterwards.
      intruderCamera.saveBitmap(bitmap, fileName);
    } catch (Exception ignored) {
    }

    return null;
  }

  @Override protected void onPostExecute(Void voids) {
    finish(voids);
  }

  protected void finish(Void unused) {
    // Clearing instance here makes the next getInstance reopen the camera and add a new preview.
    intruderCamera.releaseCamera();

    ((WindowManager) intruderCamera.context.getSystemService(Context.WINDOW_SERVICE)).removeView(intruderCamera.preview);
    intruderCamera.preview = null;

    intruderCamera.instance = null;
    intruderCamera.isCapturing = false;
  }
}
