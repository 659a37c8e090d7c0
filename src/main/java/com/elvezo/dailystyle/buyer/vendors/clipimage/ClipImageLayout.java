/*
 * Layout that shows one bitmap in an ImageView placed by a matrix, under a square frame with the
 * area outside it dimmed. Pinches and one-finger drags change the matrix, and keepFrameCovered
 * then grows or shifts the picture so it still covers the frame. fitFrame resets the matrix
 * whenever the bitmap or the size changes. clip() maps the frame back through the matrix into
 * bitmap pixels.
 */
package com.elvezo.dailystyle.buyer.vendors.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Shows a picture under a square clip frame; the picture can be dragged and pinched but always
 * covers the frame. clip() tells which part of the bitmap lies in the frame.
 */
public class ClipImageLayout extends RelativeLayout {

    /** gap between the frame and the left and right edges, in dp */
    private static final int FRAME_PADDING_DP = 20;

    private final ImageView mImageView;
    /**
     * Maps the drawn image, from 0,0 to mWidth,mHeight, into view coordinates.
     */
    private final Matrix mMatrix = new Matrix();
    private final RectF mFrame = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private Bitmap mBitmap;
    /** the size the image view draws the bitmap at, before the matrix */
    private float mWidth, mHeight;
    /**
     * Last touch position, which is the base for the next drag step.
     */
    private float mLastX, mLastY;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mImageView = new ImageView(context);
        // The MATRIX scale type lets mMatrix alone place the picture.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mImageView.setImageBitmap(bitmap);
        // A null bitmap clears the view and leaves the matrix as it was.
        if (bitmap == null)
            return;
        // The drawable's intrinsic size can differ from the bitmap's pixel size, and clip()
        // corrects for this.
        mWidth = mImageView.getDrawable().getIntrinsicWidth();
        mHeight = mImageView.getDrawable().getIntrinsicHeight();
        fitFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FRAME_PADDING_DP,
                getResources().getDisplayMetrics());
        // The square's side is the width less the padding on both sides, capped by the height. At
        // width 1080, height 1500 and density 3 (padding 60), the side is 960 and the frame spans
        // 60..1020 by 270..1230.
        float side = Math.min(w - 2 * padding, h);
        mFrame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        fitFrame();
    }

    /** scales the picture to just cover the frame, centred on it */
    private void fitFrame() {
        // Before the first layout the frame is empty; onSizeChanged calls this again later.
        if (mBitmap == null || mFrame.isEmpty())
            return;
        // The larger ratio makes the picture cover both sides. A picture drawn 800x600 in that 960
        // frame gets a scale of 1.6, so it is drawn 1280x960 starting at -100,270.
        float scale = Math.max(mFrame.width() / mWidth, mFrame.height() / mHeight);
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(mFrame.centerX() - mWidth * scale / 2, mFrame.centerY() - mHeight * scale / 2);
        keepFrameCovered();
    }

    private RectF imageRect() {
        RectF rect = new RectF(0, 0, mWidth, mHeight);
        mMatrix.mapRect(rect);
        return rect;
    }

    private void keepFrameCovered() {
        RectF rect = imageRect();
        // Grows the picture about the frame centre by the larger shortfall: 1.2 when the picture
        // is 800 wide against a 960 frame.
        if (rect.width() < mFrame.width() || rect.height() < mFrame.height()) {
            float grow = Math.max(mFrame.width() / rect.width(), mFrame.height() / rect.height());
            mMatrix.postScale(grow, grow, mFrame.centerX(), mFrame.centerY());
            rect = imageRect();
        }
        float dx = 0, dy = 0;
        // Once the picture is at least as large as the frame, only one side per axis can leave a
        // gap, so shifting that side is enough.
        if (rect.left > mFrame.left)
            dx = mFrame.left - rect.left;
        else if (rect.right < mFrame.right)
            dx = mFrame.right - rect.right;
        if (rect.top > mFrame.top)
            dy = mFrame.top - rect.top;
        else if (rect.bottom < mFrame.bottom)
            dy = mFrame.bottom - rect.bottom;
        mMatrix.postTranslate(dx, dy);
        // Every matrix change ends here, and this is what applies it to the view.
        mImageView.setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no picture, touches are not consumed.
        if (mBitmap == null)
            return false;
        mScaleDetector.onTouchEvent(event);
        // A one-finger move drags by the distance from the last event. The last position is
        // updated on every event, so a drag starts from the touch-down point.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
            keepFrameCovered();
        }
        mLastX = event.getX();
        mLastY = event.getY();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xAA000000);
        // Four dim bands around the frame: full width above and below it, and strips to its left
        // and right.
        canvas.drawRect(0, 0, getWidth(), mFrame.top, mPaint);
        canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2);
        // A white two-pixel outline is then drawn on the frame.
        canvas.drawRect(mFrame, mPaint);
    }

    /** The frame in bitmap pixels. */
    public RectF clip() {
        Matrix inverse = new Matrix();
        // Inverting the matrix takes the frame back into drawn-image coordinates, and the scale
        // then turns those into bitmap pixels; a bitmap must be set. In the example above, with a
        // 1600x1200 bitmap drawn at 800x600, the frame maps to 100..700 by 0..600, then to
        // 200..1400 by 0..1200.
        mMatrix.invert(inverse);
        RectF rect = new RectF(mFrame);
        inverse.mapRect(rect);
        inverse.setScale(mBitmap.getWidth() / mWidth, mBitmap.getHeight() / mHeight);
        inverse.mapRect(rect);
        return rect;
    }
}
