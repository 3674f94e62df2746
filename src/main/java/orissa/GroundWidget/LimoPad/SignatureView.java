/*
 * Captures a finger-drawn signature as both an image and a list of raw points. A touch-down
 * notifies the callback, starts a new point list and restarts the live path. Each move records the
 * point and extends the path with a smoothing curve. Touch-up stores the point list in strokes,
 * paints the path onto the off-screen bitmap, clears the live path and notifies the callback.
 * onDraw paints the bitmap and then the live path, and any size change replaces the bitmap and
 * discards all recorded strokes.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

public class SignatureView extends View implements Serializable {
    /**
     * Movement threshold in pixels on either axis before touch_move extends the path; the raw
     * point is still recorded in stroke even when the path skips it.
     */
    private static final float TOUCH_TOLERANCE = 4;
    /**
     * Holds every finished stroke; created only in onSizeChanged, so onDraw and touch_up depend on
     * a size having been assigned.
     */
    private Bitmap  mBitmap;
    private Canvas  mCanvas;
    private Path    mPath;
    private Paint   mBitmapPaint;

    /**
     * One list of raw touch points per finished gesture, appended on ACTION_UP and emptied on
     * every resize.
     */
    ArrayList<ArrayList<DrawPoint>> strokes = new ArrayList<ArrayList<DrawPoint>>();
    private TouchCallback onTouchCallback;

    /**
     * Points of the gesture in progress; a new list is created on each ACTION_DOWN.
     */
    ArrayList<DrawPoint> stroke = null;

    public class DrawPoint implements Serializable {
        protected float xpoint;
        protected float ypoint;

        public DrawPoint(float x, float y) {
            this.xpoint = x;
            this.ypoint = y;
        }

        public float getX() {
            return this.xpoint;
        }

        public float getY() {
            return this.ypoint;
        }
    }

    /**
     * Last point accepted into the path; touch_move uses it as the curve's control point and
     * touch_up ends the path there.
     */
    private float mX, mY;
    private Paint mPaint;

    public SignatureView(Context context, TouchCallback callback) {
        super(context);
        try
        {
            onTouchCallback = callback;
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setColor(getResources().getColor(R.color.color_black));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            // Width is in pixels; the round join and cap keep corners and stroke ends from looking
            // jagged.
            mPaint.setStrokeWidth(5);
            mPath = new Path();
            // Used only to copy the bitmap in onDraw; the ink style lives in mPaint.
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        }
        catch (Exception ex)
        {
            General.SendError(ex);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        try  {
            super.onSizeChanged(w, h, oldw, oldh);
            if (strokes != null) {
                strokes.clear();
            }
            if (stroke != null)
                stroke.clear();
            // The new bitmap starts empty and nothing is copied from the old one, so a resize (for
            // example 800x480 to 480x800) erases the visible signature; the strokes are cleared
            // above so getStrokes stays in step with it.
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }
        catch (Exception ex) {
            General.SendError(ex);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        try {
            // Committed strokes go down first and the live path on top, so the stroke being drawn
            // is visible before touch-up commits it.
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            canvas.drawPath(mPath, mPaint);
        }
        catch (Exception ex){
            General.SendError(ex);
        }
    }

    private void touch_start(float x, float y)
    {
        try
        {
            if (onTouchCallback != null)
            {
                onTouchCallback.onTouchDown();
            }
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }
        catch (Exception ex)
        {
            General.SendError(ex);
        }
    }
    private void touch_move(float x, float y) {
        try {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);

            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                // Curves to the midpoint, using the previous point as control. Previous (10,10),
                // new (20,14): dx is 10, which is at least 4, so the curve ends at (15,12) with
                // control (10,10).
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
        }
        catch (Exception ex){
            General.SendError(ex);
        }
    }

    private void touch_up() {
        try {
            // Finishes the path at the last accepted point, paints it into the bitmap, then resets
            // it so onDraw does not paint it a second time.
            mPath.lineTo(mX, mY);
            mCanvas.drawPath(mPath, mPaint);
            mPath.reset();
            if (onTouchCallback != null)
            {
                onTouchCallback.onTouchUp();
            }
        }
        catch (Exception ex) {
            General.SendError(ex);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        try {
            // Keeps a parent such as a scroll container from taking over the gesture midway
            // through a signature.
            getParent().requestDisallowInterceptTouchEvent(true);
            float x = event.getX();
            float y = event.getY();

            // Only down, move and up are handled; other actions such as ACTION_CANCEL change
            // nothing, so an unfinished stroke is never added.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stroke = new ArrayList<DrawPoint>();
                    stroke.add(new DrawPoint(x, y));
                    touch_start(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    stroke.add(new DrawPoint(x, y));
                    touch_move(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // The up position itself is not added to the point list; the list is stored
                    // before the path is committed.
                    strokes.add(stroke);
                    touch_up();
                    invalidate();
                    break;
            }
        }
        catch (Exception ex) {
            General.SendError(ex);
        }
        // Returns true even after an error, so this view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Returns the field itself, so a later gesture or resize changes what the caller holds.
     */
    public ArrayList<ArrayList<DrawPoint>> getStrokes() {
        return strokes;
    }
}
