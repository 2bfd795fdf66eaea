/*
 * Draws a solid white dot on top of the TextView's own content, in a square fixed at one
 * thirteenth of the display width whatever the measure specs say.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.pinlockView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class FillCircleView extends TextView {

    private Paint fillPaint;
    private int screenWidth;
    public FillCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(2);
        screenWidth= context.getResources().getDisplayMetrics().widthPixels;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // On a 1080-px display the view is 83 px, with the dot center at 41 and radius 21, so the
        // dot sits roughly centered.
        canvas.drawCircle(screenWidth/26,screenWidth/26,screenWidth/50,fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        setMeasuredDimension(screenWidth/13, screenWidth/13);
    }
}
