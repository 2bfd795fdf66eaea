package nws.picture.gesture.password.pattern.screen.app.lock.free.patternlock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.activity.PatternActivity;
import nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock.LockScreenOverlay;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;

/**
 * A 3x3 dot grid. Indices 0–8 run row-major (row*3 + col), and selected holds them in drawing
 * order with no duplicates.
 */
public class PatternLockView extends View {
  private Bitmap dotBitmap;
  private RectF tmpRect = new RectF();
  private ArrayList<RectF> dotBounds = new ArrayList<>();
  private ArrayList<RectF> hitBounds = new ArrayList<>();

  ArrayList<Integer> selected = new ArrayList<>();
  private boolean touching;

  /**
   * The width and height are 0 during construction. The real values are set in onLayout.
   */
  private int cellHeight = getHeight() / 3;
  private int cellWidth = getWidth() / 3;

  private float innerRadius;
  private float outerRadius;

  private Context context;
  private float touchY;
  private float touchX;

  private float lastCenterX;
  private float lastCenterY;
  PatternLine line;
  private boolean settingPattern;

  private Vibrator vibrator;
  boolean inputLocked;

  public PatternLockView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    loadDotBitmap();
  }

  private void loadDotBitmap() {
    if (dotBitmap != null) {
      dotBitmap.recycle();
      dotBitmap = null;
    }
    dotBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pattern_btn_bg);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    for (int h = 0; h < dotBounds.size(); h++) {
      if (selected.contains(h) && inputLocked) {
        canvas.drawBitmap(dotBitmap, null, dotBounds.get(h), null);
      } else if (selected.contains(h)) {
        canvas.drawBitmap(dotBitmap, null, dotBounds.get(h), null);
      } else if (touching) {
        canvas.drawBitmap(dotBitmap, null, dotBounds.get(h), null);
      } else {
        canvas.drawBitmap(dotBitmap, null, dotBounds.get(h), null);
      }
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    cellHeight = getHeight() / 3;
    cellWidth = getWidth() / 3;
    // Uses the shorter cell side. For a 900x1200 view, cells are 300x400, innerRadius is 55.5 and
    // outerRadius is 111.
    int size = cellHeight > cellWidth ? cellWidth : cellHeight;
    innerRadius = (size * 0.37f) / 2.0f;
    outerRadius = (size * 0.74f) / 2.0f;
    buildCellBounds();
  }

  private void buildCellBounds() {
    dotBounds.clear();
    hitBounds.clear();
    for (int i = 0; i < 3; i++) {
      int yStart = i * cellHeight;
      for (int j = 0; j < 3; j++) {
        int xStart = j * cellWidth;
        tmpRect.set(xStart, yStart, xStart + cellWidth, yStart + cellHeight);
        final RectF dotBound = new RectF(tmpRect.centerX() - innerRadius,
            tmpRect.centerY() - innerRadius, tmpRect.centerX() + innerRadius,
            tmpRect.centerY() + innerRadius);
        // The hit circle has twice the dot's radius, so the touch target is larger than the drawn
        // dot.
        final RectF hitBound = new RectF(tmpRect.centerX() - outerRadius,
            tmpRect.centerY() - outerRadius, tmpRect.centerX() + outerRadius,
            tmpRect.centerY() + outerRadius);
        dotBounds.add(dotBound);
        hitBounds.add(hitBound);
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    touchX = event.getX();
    touchY = event.getY();

    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        touching = true;
        selected.clear();
        invalidate();
        if (context instanceof PatternActivity) line.reset();
        line.invalidateIfEnabled();
        break;

      case MotionEvent.ACTION_UP:
        // There are three modes: setting a pattern, confirming one, and the lock screen, which
        // checks through LockScreenOverlay.
        if (context instanceof PatternActivity && !settingPattern) {
          if (selected.size() > 0) {
            ((PatternActivity) context).verifyPattern();
            if (!((PatternActivity) context).isVerified()) {
              // A rejected pattern locks input and shows the error color. ResetPatternRunnable
              // clears it 1000ms later.
              inputLocked = true;
              touching = false;
              line.setErrorColor();
              line.keepLastPoint();
              line.invalidateIf(true);
              postDelayed(new ResetPatternRunnable(this), 1000);
            }
          }
        } else if (context instanceof PatternActivity && settingPattern) {
          ((PatternActivity) context).confirmPattern();
          invalidate();
          line.keepLastPoint();
          line.invalidateIfEnabled();
        } else {
          boolean isPatternCorrect = LockScreenOverlay.checkPattern();
          if (!isPatternCorrect) {
            inputLocked = true;
            touching = false;
            line.setErrorColor();
            line.keepLastPoint();
            line.invalidateIf(true);
            postDelayed(new ResetPatternDelayRunnable(this), 1000);
          }
        }
        break;

      case MotionEvent.ACTION_MOVE:
        // Moves are ignored until the reset runs.
        if (inputLocked) break;
        line.setCurrentPoint(touchX, touchY);
        line.invalidateIfEnabled();
        for (int i = 0; i < hitBounds.size(); i++) {
          if (hitBounds.get(i).contains(touchX, touchY)) {
            float lastX = lastCenterX;
            float lastY = lastCenterY;
            lastCenterX = hitBounds.get(i).centerX();
            lastCenterY = hitBounds.get(i).centerY();
            // Dragging from dot 0 to dot 2 at centers (150,200) and (750,200) gives midpoint
            // (450,200), inside dot 1, so dot 1 is added first. Adjacent centers are 300 apart, so
            // their midpoint falls outside both radius-111 circles.
            if (selected.size() > 0) {
              // Also select a dot lying halfway between the previous and the current dot
              float xMiddle = Math.abs(lastCenterX + lastX) / 2;
              float yMiddle = Math.abs(lastCenterY + lastY) / 2;
              for (int j = 0; j < hitBounds.size(); j++) {
                if (hitBounds.get(j).contains(xMiddle, yMiddle)) {
                  if (!selected.contains(j)) {
                    selected.add(j);
                    invalidate();
                    // Vibration happens only when isVibrationEnabled() is true.
                    if (LockSettings.getInstance(context).isVibrationEnabled()) {
                      vibrator.vibrate(50);
                    }
                    line.addPoint(hitBounds.get(j).centerX(), hitBounds.get(j).centerY());
                    line.invalidateIfEnabled();
                  }
                  break;
                }
              }
            }

            // A dot is added once. Passing over it again adds nothing.
            if (!selected.contains(i)) {
              selected.add(i);
              if (LockSettings.getInstance(context).isVibrationEnabled()) {
                vibrator.vibrate(50);
              }
              invalidate();
              line.addPoint(lastCenterX, lastCenterY);
              line.invalidateIfEnabled();
            }
            // Stops at the first hit. Hit circles span 0.74 of the shorter cell side, so they
            // never overlap.
            break;
          }
        }
        break;

      default:
        break;
    }

    // Always consumes the event so this view keeps receiving MOVE and UP.
    return true;
  }

  /**
   * Must be called before any touch, since line is null until then.
   */
  public void setup(PatternLine line, boolean drawingPattern, boolean settingPattern) {
    this.line = line;
    line.setDrawEnabled(drawingPattern);
    this.settingPattern = settingPattern;
  }

  public void resetIfPatternActivity(Context context) {
    if (context instanceof PatternActivity) {
      selected.clear();
      invalidate();

      line.reset();
      line.invalidateIfEnabled();
    }
  }

  public ArrayList<Integer> getSelectedPattern() {
    // Returns the live list, not a copy. ACTION_DOWN clears it in place, while the reset runnables
    // replace it.
    return selected;
  }
}
