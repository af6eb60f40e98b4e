/*
 * Draws a full background ring, then a progress arc in a second color that starts at the top and
 * runs clockwise, with the percentage text in the middle. setProgress clamps the value and
 * invalidates, so the next onDraw uses it. Every size is derived from the view's width and height
 * at draw time.
 */
package com.bribebex.qianjindai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度，中间显示百分比
 */
public class CustomProgressBarView extends View {
	private int progress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CustomProgressBarView(Context context) {
		super(context);
	}

	public CustomProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		// For example, 130 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = getWidth() / 12f;
		// The stroke is a twelfth of the width and is taken off the radius so the ring stays
		// inside the view. A 120×120 view gives a stroke of 10, a radius of 50, and an oval from
		// 10 to 110.
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		oval.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius,
				getHeight() / 2f + radius);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.parseColor("#dcdcdc"));
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.parseColor("#ff7a44"));
		// -90 degrees is the top, and the sweep is 360*progress/100, so 25 sweeps 90 degrees.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(radius * 0.6f);
		paint.setTextAlign(Paint.Align.CENTER);
		// The baseline sits 0.2 radius below the centre so the text appears about vertically
		// centred.
		canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + radius * 0.2f, paint);
	}
}
