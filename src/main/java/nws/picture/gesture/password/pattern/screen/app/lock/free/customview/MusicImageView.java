/*
 * Draws a white filled circle centred in the view and, when a bitmap has been given, paints over
 * it that bitmap scaled to the circle's diameter and masked to a slightly smaller circle; with no
 * bitmap it draws a fixed hint string at the centre instead. onLayout works out the centre, the
 * radius and both paints, and onDraw relies on those values, so nothing useful is drawn before the
 * first layout. setImageBitmap only stores the bitmap and calls invalidate, and every onDraw
 * scales and masks it again from the stored original.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

/**
 * Circular image view that shows a bitmap cropped to a circle, or a hint text when no image is set.
 */
public class MusicImageView extends View {

    private int width;
    private int height;
    private int centerX;
    private int centerY;
    private int radius;

    private Paint circlePaint;

    private Paint textPaint;

    private Bitmap image;

    public MusicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        width = getWidth();
        height = getHeight();

        centerX = width >> 1;
        centerY = height >> 1;
        // The radius is half the shorter side, so the circle always fits: a 300x200 view gives
        // centerX 150, centerY 100 and radius 100.
        radius = width > height ? centerY : centerX;
        // The paints are rebuilt on every layout pass rather than in the constructor, so they
        // exist only once the view has been laid out.
        initPaints();
    }

    private void initPaints() {
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStrokeWidth(1);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // getDimension converts the dimension resource to pixels for the current screen density.
        textPaint.setTextSize(getResources().getDimension(R.dimen.textStart));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
        // The bitmap is drawn at the top-left corner of the circle's bounding square, so a bitmap
        // that is one diameter wide lines up with the circle.
        if (image != null)
            canvas.drawBitmap(makeCircle(image, radius * 2), centerX - radius, centerY - radius, circlePaint);
        else
            canvas.drawText("Select Media Player", centerX, centerY, textPaint);
    }

    public void setImageBitmap(Bitmap b) {
        image = b;
        invalidate();
    }

    /**
     * For size 200 the bitmap is scaled to 200 wide, halfSize is 100 and the mask circle has
     * radius 90. The circle is centred at half the scaled width on both axes, so a tall image is
     * masked around its upper part.
     */
    private Bitmap makeCircle(Bitmap bitmap, int size) {
        bitmap = scaleBitmap(bitmap, size);
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(Color.parseColor("#BAB399"));
        int halfSize = bitmap.getWidth() >> 1;
        canvas.drawCircle(halfSize, halfSize, (float) (halfSize * .9), paint);
        // Draw the bitmap only where the circle was drawn
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, halfSize - halfSize, halfSize - halfSize, paint);
        return output;
    }

    private Bitmap scaleBitmap(Bitmap bm, int newSize) {
        // The scale comes from the width alone and is applied to both axes, which keeps the aspect
        // ratio: a 400x600 bitmap with newSize 200 gets scale 0.5 and becomes 200x300.
        float scale = (float) newSize / bm.getWidth();

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        return bm;
    }

}
