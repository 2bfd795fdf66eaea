/*
 * Draws an outlined circle with a label inside, both in one color read from XML attributes. All
 * sizes come from the display width rather than the view's bounds: onMeasure fixes a square of
 * width/3.6, and onDraw places the circle and text at fixed fractions of that same width.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.pinlockView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

public class CircleView extends View {
    //Text to be displayed inside the circle
    private String text;

    //color of the text and the circle
    private int textColor;

    // width of the screen
    private int screenWidth;

    // paint to be used for drawing circle and text
    private Paint circlePaint;
    private Paint textPaint;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before the paints are built, since both take textColor from it.
        readAttributes(context, attrs);
        screenWidth=context.getResources().getDisplayMetrics().widthPixels;
        textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        // Text size is 144 px on a 1080-px-wide display.
        textPaint.setTextSize(screenWidth/7.5f);
        textPaint.setTypeface(UiUtil.getUFontTypeface(context));
        circlePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(textColor);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleView);

        text = array.getString(R.styleable.CircleView_circleTextValue);
        // Falls back to black when the attribute is absent.
        textColor = array.getColor(R.styleable.CircleView_circleTextColor, Color.BLACK);

        array.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // On a 1080-px-wide display the center is (154, 154) after integer division and the radius
        // is 83, inside a 300-px square view.
        canvas.drawCircle(screenWidth/7,screenWidth/7,screenWidth/13,circlePaint);
        canvas.drawText(text,screenWidth/9.8f*1,screenWidth/5.3f,textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Ignores both measure specs, so layout params cannot resize this view.
        setMeasuredDimension((int)((screenWidth)/3.6), (int)((screenWidth)/3.6));
    }
}
