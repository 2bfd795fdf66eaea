package nws.picture.gesture.password.pattern.screen.app.lock.free.intruder;

/**
 * Posted by takePictureDelayed. It captures into the given folder when it runs.
 */
class TakePictureRunnable implements Runnable {

  final String folderName;
  final IntruderCapture intruderCamera;

  TakePictureRunnable(IntruderCapture intruderCamera, final String folderName) {
    this.intruderCamera = intruderCamera;
    this.folderName = folderName;
  }

  @Override public void run() {
    intruderCamera.takePicture(folderName);
  }
}
