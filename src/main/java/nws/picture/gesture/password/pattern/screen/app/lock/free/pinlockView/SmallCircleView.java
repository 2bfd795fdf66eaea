/*
 * Draws a white ring with a 2-px stroke on top of the TextView's own content, in a square fixed at
 * one thirteenth of the display width whatever the measure specs say.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.pinlockView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class SmallCircleView extends TextView {


    private Paint strokePaint;
    private int screenWidth;

    public SmallCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // On a 1080-px display the view is 83 px, with the ring center at 41 and radius 21, so the
        // ring sits roughly centered.
        canvas.drawCircle(screenWidth/26,screenWidth/26,screenWidth/50,strokePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        setMeasuredDimension(screenWidth/13, screenWidth/13);
    }
}
