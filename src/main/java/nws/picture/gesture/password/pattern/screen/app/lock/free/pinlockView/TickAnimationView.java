/*
 * Animates a tick bitmap that rises from the bottom edge and then zig-zags, trailing red line
 * segments between the points it has passed. run() moves the points and sleeps between steps,
 * calling postInvalidate, which may be used off the UI thread. The coordinate and stage fields are
 * volatile, so onDraw sees those writes. stage picks how many of the five points are joined and
 * which one carries the bitmap.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.pinlockView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

public class TickAnimationView extends View implements Runnable {

    private volatile int startX, startY, midX, midY, thirdX, thirdY, fourthX, fourthY, fifthX, fifthY;
    private volatile int stage;
    private DisplayMetrics metrics;
    private int screenHeight, screenWidth;
    private Paint linePaint;
    private Bitmap tickBitmap;

    public TickAnimationView(Context context) {
        super(context);

        metrics = context.getResources().getDisplayMetrics();
        initPoints();

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.RED);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(10f);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        tickBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tick);
    }

    private void initPoints() {
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        startX = (int) (screenWidth * .3);
        // The start point and the first corner both begin at 30% of the width on the bottom edge,
        // for example (324, 1920) on a 1080x1920 display.
        startY = screenHeight;

        midX = (int) (screenWidth * .3);
        midY = screenHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (stage) {
            case 0: {
                canvas.drawBitmap(tickBitmap, startX, startY, null);
            }
            break;

            case 1: {
                canvas.drawBitmap(tickBitmap, midX, midY, null);
                canvas.drawLine(startX, startY, midX, midY, linePaint);
            }
            break;

            case 2: {
                canvas.drawBitmap(tickBitmap, thirdX, thirdY, null);
                canvas.drawLine(startX, startY, midX, midY, linePaint);
                canvas.drawLine(midX, midY, thirdX, thirdY, linePaint);
            }
            break;

            case 3: {
                canvas.drawBitmap(tickBitmap, fourthX, fourthY, null);
                canvas.drawLine(startX, startY, midX, midY, linePaint);
                canvas.drawLine(midX, midY, thirdX, thirdY, linePaint);
                canvas.drawLine(thirdX, thirdY, fourthX, fourthY, linePaint);
            }
            break;

            case 4: {
                canvas.drawBitmap(tickBitmap, fifthX, fifthY, null);
                canvas.drawLine(startX, startY, midX, midY, linePaint);
                canvas.drawLine(midX, midY, thirdX, thirdY, linePaint);
                canvas.drawLine(thirdX, thirdY, fourthX, fourthY, linePaint);
                canvas.drawLine(fourthX, fourthY, fifthX, fifthY, linePaint);
            }
        }
    }

    @Override
    public void run() {
        // For height 1920 this loops 361 times and lowers startY by 5 each time. The start point
        // ends at y 115, above the loop's h/4 bound.
        for (int i = screenHeight; i >= screenHeight / 4; i = i - 4) {

            startY -= 5;
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            postInvalidate();
        }
        // Each of the five passes draws a down-right, up-right, down-right and up-right leg, and
        // each leg continues from where the previous one ended.
        for (int i = 0; i < 5; i++) {
            stage = 1;
            // Every pass restarts the first leg at the current start point.
            midY = startY;
            // The iteration count bounds the leg, not midY. With startY 115 and height 1920 that
            // is 141 steps, so midY moves down to 820.
            for (int j = startY; j <= (screenHeight / 2); j = j + 6) {
                midX++;
                midY = midY + 5;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {

                }
                postInvalidate();
            }

            stage = 2;
            thirdY = midY;
            thirdX = midX;
            // This takes 81 steps for height 1920, lifting the point by 405.
            for (int j = (screenHeight / 2); j >= screenHeight / 3; j = j - 4) {
                thirdX++;
                thirdY = thirdY - 5;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {

                }
                postInvalidate();
            }

            stage = 3;
            fourthY = thirdY;
            fourthX = thirdX;
            // This again takes 81 steps for height 1920, lowering the point by 405.
            for (int j = screenHeight / 3; j <= (screenHeight / 2); j = j + 4) {
                fourthX++;
                fourthY = fourthY + 5;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {

                }
                postInvalidate();
            }

            stage = 4;
            fifthY = fourthY;
            fifthX = fourthX;
            // This takes 141 steps in the example above, bringing y back to 115.
            for (int j = (screenHeight / 2); j >= startY; j = j - 6) {
                fifthX++;
                fifthY = fifthY - 5;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {

                }
                postInvalidate();
            }
            // The first four passes reset midX to the start so each pass redraws from the same
            // place. The fifth pass keeps its final x values.
            if (i < 4) {
                midX = startX;
            }
        }
    }
}
