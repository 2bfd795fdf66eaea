package nws.picture.gesture.password.pattern.screen.app.lock.free.patternlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

/**
 * Draws the pattern path: segments between added points, plus one segment from the last point to
 * the finger.
 */
public class PatternLine extends View {
  private Paint paint = new Paint();
  private ArrayList<PatternPoint> points;
  private float currentX;
  private float currentY;
  private float lastX;
  private float lastY;
  private boolean isDrawEnabled;
  private Context context;

  public PatternLine(Context context, AttributeSet attrs) {

    super(context, attrs);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(6);
    paint.setColor(getResources().getColor(R.color.pattern_error_color));
    paint.setAntiAlias(true);
    paint.setStrokeCap(Paint.Cap.ROUND);
    points = new ArrayList<>();

    this.context = context;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // Replaces the 6px stroke with 10dp, e.g. 30px at density 3.0.
    paint.setStrokeWidth(dpToPx(10, context));
  }

  private int dpToPx(int dp, Context context) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    for (int i = 0; i < points.size() - 1; i++) {
      canvas.drawLine(points.get(i).getX(), points.get(i).getY(), points.get(i + 1).getX(),
          points.get(i + 1).getY(), paint);
    }
    // After reset the list is empty, so the -1 coordinates are never drawn.
    if (points.size() > 0) {
      canvas.drawLine(lastX, lastY, currentX, currentY, paint);
    }
  }

  public void setDrawEnabled(boolean b) {
    isDrawEnabled = b;
  }

  /**
   * Collapses the finger segment to zero length so no trailing line shows after release.
   */
  public void keepLastPoint() {
    currentX = lastX;
    currentY = lastY;
  }

  public void reset() {
    points.clear();
    lastX = -1;
    lastY = -1;
    currentX = -1;
    currentY = -1;
    // Restores the resource color after setErrorColor.
    paint.setColor(getResources().getColor(R.color.pattern_error_color));
    System.gc();
  }

  public void addPoint(float centerX, float centerY) {
    points.add(new PatternPoint(centerX, centerY));
    lastX = centerX;
    lastY = centerY;
  }

  public void setCurrentPoint(float touchX, float touchY) {
    currentX = touchX;
    currentY = touchY;
  }

  public void setErrorColor() {
    // Alpha 0x78 of 0xFF, so the error line is semi-transparent.
    paint.setColor(Color.parseColor("#78de4646"));
  }

  public void invalidateIfEnabled() {
    // Redraws only when setup enabled drawing, so a hidden pattern shows no trail.
    if (isDrawEnabled) {
      invalidate();
    }
  }

  public void invalidateIf(boolean b) {
    if (b) {
      invalidate();
    }
  }
}
