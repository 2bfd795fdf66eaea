/*
 * Draws a filled disc, a thinner concentric ring around it and a centered white label, all sized
 * from the view's own width and height. Geometry is computed in the first onDraw. onTouchEvent
 * tests each press against the same centerX, centerY and radius, and calls the TouchListener on
 * ACTION_DOWN within the ring's radius.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.pinlockView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

/**
 * Disc with outer ring and label; a touch that starts inside the ring goes to the listener.
 */
public class CircularView extends View {

    private Paint paint;
    // 内圆的半径
    private float radius;
    private float centerX;
    private float centerY;
    private int viewHeight;
    private int viewWidth;
    // 文字
    private String text = "SETTINGS";

    public CircularView(Context context) {
        super(context);
        initPaint();
    }

    public CircularView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
    }

    private TouchListener listener;

    public void setOnTouchEventListener(TouchListener listener) {
        this.listener = listener;
    }


    /**
     * Radius is a quarter of the shorter side minus width/36. For example, 720x1280 gives 180 - 20
     * = 160, centerX 360 and centerY 474.1 + 53.3 = 527.4.
     */
    private void updateLayout() {
        viewWidth = getWidth();
        viewHeight = getHeight();

        int sr;
        if (viewWidth >> 2 > viewHeight >> 2) {
            sr = viewHeight >> 2;
        } else {
            sr = viewWidth >> 2;
        }
        radius = sr - viewWidth / 36.0f;
        centerX = viewWidth / 2;
        centerY = (float) (viewHeight / 2.7 + radius / 3.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Geometry is kept after the first draw, so later size changes leave the old values in
        // place.
        if (viewWidth == 0) {
            updateLayout();
        }
        // Each pass resets the shared paint, so antialias and dither have to be set again every
        // time.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(getResources().getColor(R.color.setting_color_out));
        paint.setStrokeWidth((radius / 3.0f) * .2f);
        paint.setStyle(Paint.Style.STROKE);
        // The ring's radius is 7/6 of the disc radius, and its stroke width is radius/15.
        canvas.drawCircle(centerX, centerY, radius + radius / 6.0f, paint);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(getResources().getColor(R.color.setting_color_out));
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 2 * 0.5f);//根据比例
        // ascent() is negative, so subtracting half of it lowers the baseline and roughly centers
        // the text vertically.
        canvas.drawText(text, centerX, centerY - (paint.ascent() / 2), paint);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float _x = event.getX();
        float _y = event.getY();
        // Both terms cancel back to centerX and centerY. The hit test uses the ring radius, which
        // is 7/6 of radius.
        float centerA = (centerX - (radius + radius / 6.0f) + radius + radius / 6.0f);
        float centerB = (centerY - (radius + radius / 6.0f) + radius + radius / 6.0f);
        float disA = (_x - centerA) * (_x - centerA);
        float disB = (_y - centerB) * (_y - centerB);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null
                && disA + disB <= (radius + radius / 6.0f) * (radius + radius / 6.0f)) {
            listener.onTouch(this);
        }
        // Returns true for every event, so the view consumes the whole gesture.
        return true;
    }

}
