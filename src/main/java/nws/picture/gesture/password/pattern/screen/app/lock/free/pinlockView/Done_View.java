/*
 * Plays a one-time success animation in three stages held in stage: a red arc sweeps a full
 * circle, then a red disc grows inside it, then a check bitmap grows in the center with a caption
 * below. Each draw step advances its counter and schedules the next frame with
 * postInvalidateDelayed. When the counter passes its limit, it switches stage and calls
 * postInvalidate. Nothing resets the counters, so each instance animates once.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.pinlockView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

public class Done_View extends View {

    private Paint strokePaint, textPaint, fillPaint;

    private RectF arcRect;
    private int centerX, centerY;
    private int radius;
    private int viewWidth, viewHeight;
    private int stage;
    private int sweepAngle;//圆弧所对圆心角的角度，0到360 ，递增
    private int fillRadius;//填充圆的半径，从0递增 到 大圆半径；

    private int checkSize;// 对号图片的尺寸，从0递增到 radius/2；
    private Bitmap checkBitmap;

    public Done_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public Done_View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        //初始化圆弧画笔
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
        //初始化背景填充画笔
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.RED);
        fillPaint.setStyle(Paint.Style.FILL);
        //初始化图片
        checkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.state_check);
        //初始化文字画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Geometry is set on the first draw. For example, width 400 gives center x 200, radius
        // 150, stroke 10 and text size 33.
        if (arcRect == null) {//初始化
            viewWidth = getWidth();
            viewHeight = getHeight();
            centerX = viewWidth / 2;
            centerY = viewHeight / 2;
            radius = centerX - centerX / 4;
            arcRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

            strokePaint.setStrokeWidth(viewWidth / 40);
            textPaint.setTextSize(viewWidth / 12);
        }
        if (stage == 0) {//第一阶段，绘制圆弧。
            drawArc(canvas);
        } else if (stage == 1) {//第二阶段 填充背景圆形
            canvas.drawCircle(centerX, centerY, radius, strokePaint);
            drawCircleFill(canvas);
        } else {//最后阶段，对号出现，文字出现。
            canvas.drawCircle(centerX, centerY, radius, strokePaint);
            // The final disc is shrunk by width/20. With width 400, fillRadius ends at 160, so the
            // disc is drawn with radius 140.
            canvas.drawCircle(centerX, centerY, fillRadius - viewWidth / 20, fillPaint);
            drawCheck(canvas);
        }
    }

    //填充一个圆形
    private void drawCircleFill(Canvas canvas) {
        int step = 0;
        // Paints concentric discs at radii 0, 10, 20 and so on while below fillRadius; together
        // they cover a disc just under fillRadius.
        while (step < fillRadius ) {
            canvas.drawCircle(centerX, centerY, step, fillPaint);
            step += 10;
        }
        // With width 400 the step is 20, so fillRadius reaches 160 after eight frames and passes
        // radius 150.
        fillRadius += viewWidth / 20;//填充半径递增步长；
        if (fillRadius < radius) {
            postInvalidateDelayed(20);
        } else {
            stage = 2;
            postInvalidate();
        }

    }

    //绘制圆弧
    private void drawArc(Canvas canvas) {
        int step = 0;
        while (step < sweepAngle) {
            // rotation(0) is 270, the top of the circle, and the arc sweeps clockwise by
            // sweepAngle.
            canvas.drawArc(arcRect, AngleUtil.rotation(0), sweepAngle, false, strokePaint);
            step += 10;
        }
        sweepAngle += 10;//角度增长
        // Frames draw sweeps 10 to 360 in steps of 10, and the first frame draws nothing. After
        // the 360 frame the angle becomes 370 and stage 1 begins.
        if (sweepAngle <= 360) {//递归，控制循坏
            postInvalidateDelayed(10);//10毫秒后重绘
        } else {
            stage = 1;
            postInvalidate();
        }
    }

    //绘制对号，布局文字
    private void drawCheck(Canvas canvas) {
        RectF rectF = new RectF(centerX - checkSize, centerY - checkSize
                , centerX + checkSize, centerY + checkSize);
        canvas.drawBitmap(checkBitmap, null, rectF, null);
        canvas.drawText("Good Job", viewWidth * 3 / 8 - viewWidth / 20, centerY + radius * 2 - checkSize, textPaint);

        checkSize += 10;
        // With radius 150 the check is drawn at half-sizes 0 to 70. checkSize then becomes 80 and
        // no further frame is scheduled.
        if (checkSize < radius / 2) {
            postInvalidateDelayed(10);
        }
    }

}
