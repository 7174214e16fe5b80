/*
 * Draws the image as a circle that fills the largest square centered in the padded content area.
 * The shader that scales and centers the image comes from RoundImageView.createShader. Drawing is
 * skipped when the content area is empty or the drawable yields no bitmap.
 */
package com.ks.grabone.client.widget;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片，图片居中裁剪
 */
public class CircleImageView extends ImageView {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		// The circle's diameter is the shorter padded side. Example: a 100x80 view with no padding
		// gives size 80, center (50, 40).
		float size = Math.min(getWidth() - left - getPaddingRight(), getHeight()
				- top - getPaddingBottom());
		// Zero or negative space, such as before layout or with padding larger than the view,
		// draws nothing.
		if (size <= 0) {
			return;
		}
		// 内容区中间的正方形
		float cx = left + (getWidth() - left - getPaddingRight()) / 2;
		float cy = top + (getHeight() - top - getPaddingBottom()) / 2;
		rect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
		// The square rect lets the center-crop scale fill the circle edge to edge.
		BitmapShader shader = RoundImageView.createShader(getDrawable(), rect);
		if (shader == null) {
			return;
		}
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, size / 2, paint);
	}
}
