// Stand-in for the RangeSeekBar library (not served by the registry): a bar with a left and a right thumb
// between 0 and 100, moved by touch or by setValue, that tells its listener of each change.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private static final float MIN = 0f;
    private static final float MAX = 100f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float left = MIN;
    private float right = MAX;
    private boolean trackingLeft;
    private OnRangeChangedListener listener;

    /**
     * This stub reads no layout attributes, so its range stays fixed at 0 to 100 and its look is
     * fixed too, whereas the library takes its range and styling from XML attributes and can
     * change the range later with setRange.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setValue(float leftValue, float rightValue) {
        left = Math.max(MIN, Math.min(leftValue, rightValue));
        right = Math.min(MAX, Math.max(leftValue, rightValue));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, left, right, false);
        }
    }

    private float valueAt(float x) {
        float width = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
        float value = (x - getPaddingLeft()) / width * MAX;
        return Math.max(MIN, Math.min(MAX, value));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = valueAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                trackingLeft = Math.abs(value - left) <= Math.abs(value - right);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, trackingLeft);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (trackingLeft) {
                    left = Math.min(value, right);
                } else {
                    right = Math.max(value, left);
                }
                invalidate();
                if (listener != null) {
                    listener.onRangeChanged(this, left, right, true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this, trackingLeft);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float y = getHeight() / 2f;
        float x1 = getPaddingLeft() + width * left / MAX;
        float x2 = getPaddingLeft() + width * right / MAX;
        paint.setStrokeWidth(6);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(getPaddingLeft(), y, getPaddingLeft() + width, y, paint);
        paint.setColor(0xFFF39200);
        canvas.drawLine(x1, y, x2, y, paint);
        canvas.drawCircle(x1, y, y / 2, paint);
        canvas.drawCircle(x2, y, y / 2, paint);
    }
}
