package nws.picture.gesture.password.pattern.screen.app.lock.free.intruder;

import android.hardware.Camera;

/**
 * Receives the JPEG bytes from the camera and hands them to a background save task.
 */
class PictureCallbackHandler implements Camera.PictureCallback {

  final IntruderCapture intruderCamera;

  PictureCallbackHandler(IntruderCapture intruderCamera) {
    this.intruderCamera = intruderCamera;
  }

  @Override public void onPictureTaken(byte[] data, Camera camera) {
    intruderCamera.saveCapture(data);
  }
}
