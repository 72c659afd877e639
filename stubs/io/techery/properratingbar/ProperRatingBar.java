// A working replacement for ProperRatingBar: five stars; touching the n-th star sets the rating to n.
package io.techery.properratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ProperRatingBar extends View {

    private static final int TICKS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rating;

    /**
     * The attributes are ignored here, while the library reads tick count, symbols and colours
     * from them.
     */
    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = Math.max(0, Math.min(TICKS, rating));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) {
            return false;
        }
        setRating((int) (event.getX() * TICKS / getWidth()) + 1);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float tickWidth = getWidth() / (float) TICKS;
        paint.setTextSize(Math.min(tickWidth, getHeight()));
        for (int i = 0; i < TICKS; i++) {
            paint.setColor(i < rating ? Color.rgb(255, 193, 7) : Color.LTGRAY);
            canvas.drawText("\u2605", i * tickWidth, paint.getTextSize(), paint);
        }
    }
}
