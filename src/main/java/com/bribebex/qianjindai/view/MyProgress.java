/*
 * Draws a horizontal progress bar: a light grey stroke across the full width, then a stroke in the
 * chosen colour over the left part, in proportion to percent. onMeasure sets the height to one
 * twenty-fourth of the width. Each setprogress overload stores its values and calls invalidate so
 * that onDraw repaints with them.
 */
package com.bribebex.qianjindai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MyProgress extends View {

    final RectF oval = new RectF();
    float sweep = 0;
    float width;
    float height;
    float left;
    float right;
    float center_x;
    float center_y;
    /**
     * Read as a percentage, because onDraw scales width by percent/100.
     */
    int percent = 0;
    String color = "#f17b5d";
    Context cx;

    public MyProgress(Context context) {
        super(context);
        cx = context;
    }

    public MyProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height comes from the width spec, so a view 480 px wide is 20 px tall.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(widthMeasureSpec) / 24);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setBackgroundColor(Color.WHITE);

        // 确定View的宽高
        width = getWidth();
        height = getHeight();
        Paint paint = new Paint();

        /** 创建画笔 */
        paint.setAntiAlias(true);  // 设置画笔抗锯齿
        paint.setColor(Color.parseColor("#dcdcdc"));  //设置画笔颜色
        paint.setStrokeWidth(height);  // 设置线宽
        paint.setStyle(Paint.Style.FILL);  // 设置填充样式

        canvas.drawLine(0, 0, width, 0, paint);
        paint.setColor(Color.parseColor(color));
        //设置百分比
        canvas.drawLine(0, 0, width / 100 * percent, 0, paint);
    }

    /**
     * c is passed to Color.parseColor in onDraw, which throws IllegalArgumentException if it
     * cannot parse the string.
     */
    public void setprogress(int prog, String c) {
        percent = prog;
        color = c;
        invalidate();
    }


    public void setprogress(int prog) {
        percent = prog;
        invalidate();
    }

    public int getprogress() {
        return percent;
    }
}
