// Stand-in for the colour picker library's view: a grid of `density` hues in three shades plus a grey row,
// picked by touch; the bar below shows the current colour.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    public enum WHEEL_TYPE {
        /**
         * Only FLOWER exists in this stub; the library's enum also offers CIRCLE.
         */
        FLOWER
    }

    private static final int ROWS = 4;
    private final Paint paint = new Paint();
    public int density = 10;
    public int color;
    public OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    private int cellColor(int col, int row) {
        if (row == ROWS - 1) {
            int grey = 255 * col / (density - 1);
            return Color.rgb(grey, grey, grey);
        }
        return Color.HSVToColor(new float[] {360f * col / density, row == 0 ? 0.4f : 1f, row == 2 ? 0.6f : 1f});
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int height = (int) (240 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize(height, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) density, h = getHeight() / (ROWS + 1f);
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < density; col++) {
                paint.setColor(cellColor(col, row));
                canvas.drawRect(col * w, row * h, (col + 1) * w, (row + 1) * h, paint);
            }
        }
        paint.setColor(color);
        canvas.drawRect(0, ROWS * h, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int col = (int) (event.getX() * density / getWidth()), row = (int) (event.getY() * (ROWS + 1) / getHeight());
        if (col >= 0 && col < density && row >= 0 && row < ROWS) {
            color = cellColor(col, row);
            invalidate();
            if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                listener.onColorSelected(color);
            }
        }
        return true;
    }
}
