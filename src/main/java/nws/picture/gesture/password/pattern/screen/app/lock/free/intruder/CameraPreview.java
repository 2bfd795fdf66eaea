package nws.picture.gesture.password.pattern.screen.app.lock.free.intruder;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Surface that shows a camera preview. The camera is passed in and released by the caller, never
 * here.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
  private SurfaceHolder holder;
  private Camera camera;
  private int width, height;

  public CameraPreview(Context context, Camera camera) {
    super(context);
    this.camera = camera;
    this.holder = getHolder();
    // Older platform versions require push buffers for a camera preview surface.
    holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    holder.addCallback(this);
  }

  /**
   * Takes exactly the offered size, so a 1x1 window gives a 1x1 surface.
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    width = MeasureSpec.getSize(widthMeasureSpec);
    height = MeasureSpec.getSize(heightMeasureSpec);
    setMeasuredDimension(width, height);
  }

  @Override public void surfaceCreated(SurfaceHolder holder) {
    try {
      camera.setPreviewDisplay(holder);
      camera.startPreview();
    } catch (IOException e) {
    }
  }

  @Override public void surfaceDestroyed(SurfaceHolder holder) {
  }

  @Override public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    // The preview must be stopped before its display or orientation is changed.
    if (this.holder.getSurface() == null) return;

    try {
      camera.stopPreview();
    } catch (Exception e) {
    }

    try {
      camera.setPreviewDisplay(this.holder);
      camera.setDisplayOrientation(90);
      camera.startPreview();
    } catch (Exception e) {
    }
  }
}
