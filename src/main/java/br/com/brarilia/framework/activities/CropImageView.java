package br.com.brarilia.framework.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * The image of CropImageActivity, fitted to the view, under a square crop frame: a drag moves the
 * frame, a pinch sizes it, and it always stays on the image.
 */
public class CropImageView extends View {

    private Bitmap bitmap;
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x99000000);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float half = frame.width() * detector.getScaleFactor() / 2;
                half = Math.max(24 * getResources().getDisplayMetrics().density,
                        Math.min(half, Math.min(imageRect.width(), imageRect.height()) / 2));
                frame.set(frame.centerX() - half, frame.centerY() - half, frame.centerX() + half, frame.centerY() + half);
                moveFrame(0, 0);
                return true;
            }
        });
    }

    public void setFrameColor(int color) {
        framePaint.setColor(color);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitImage();
    }

    /** The image fitted and centred in the view; the frame a centred square of 80% of its shorter side. */
    private void fitImage() {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        float half = Math.min(w, h) * 0.4f;
        frame.set(imageRect.centerX() - half, imageRect.centerY() - half, imageRect.centerX() + half, imageRect.centerY() + half);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(imageRect.left - frame.left, Math.min(dx, imageRect.right - frame.right));
        dy = Math.max(imageRect.top - frame.top, Math.min(dy, imageRect.bottom - frame.bottom));
        frame.offset(dx, dy);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            moveFrame(event.getX() - lastX, event.getY() - lastY);
        }
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(index);
        lastY = event.getY(index);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, null);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    /** The part of the image inside the frame, at the image's own resolution. */
    public Bitmap getCroppedBitmap() {
        float scale = bitmap.getWidth() / imageRect.width();
        int left = Math.round((frame.left - imageRect.left) * scale);
        int top = Math.round((frame.top - imageRect.top) * scale);
        int side = Math.min(Math.round(frame.width() * scale),
                Math.min(bitmap.getWidth() - left, bitmap.getHeight() - top));
        return Bitmap.createBitmap(bitmap, left, top, side, side);
    }
}
