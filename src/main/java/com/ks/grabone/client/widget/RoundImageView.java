/*
 * Draws the image center-cropped into the padded content area with corners rounded by 10 dp.
 * createShader turns any drawable into a bitmap shader whose matrix scales the bitmap to cover the
 * target rectangle and centers it. The same package-private method is used by CircleImageView.
 * Drawables that are not bitmaps are painted into a new bitmap on each draw.
 */
package com.ks.grabone.client.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 圆角图片，图片居中裁剪填满控件
 */
public class RoundImageView extends ImageView {

	/** 圆角半径，dp */
	private static final int RADIUS_DP = 10;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();
	private float radius;

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 10 dp to pixels once for this display; on a density of 2 the radius is 20 px.
		radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				RADIUS_DP, getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The rectangle is the view minus its padding, so the corners round the content area and
		// not the whole view.
		rect.set(getPaddingLeft(), getPaddingTop(), getWidth()
				- getPaddingRight(), getHeight() - getPaddingBottom());
		BitmapShader shader = createShader(getDrawable(), rect);
		if (shader == null) {
			return;
		}
		paint.setShader(shader);
		canvas.drawRoundRect(rect, radius, radius, paint);
	}

	/**
	 * 把图片居中裁剪到dst的画笔；没有可画的图片时为null
	 */
	static BitmapShader createShader(Drawable drawable, RectF dst) {
		// The target size is passed in so drawables without an intrinsic size can be rendered at
		// the view's size.
		Bitmap bitmap = toBitmap(drawable, (int) dst.width(), (int) dst.height());
		if (bitmap == null) {
			return null;
		}
		// Taking the larger ratio covers the whole target, and the overflow is cropped. Example: a
		// 200x100 bitmap into 100x100 gives max(0.5, 1) = 1.
		float scale = Math.max(dst.width() / bitmap.getWidth(), dst.height()
				/ bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// Centers the scaled bitmap. In the example above, x moves by 50 - 100 = -50 and y by 50 -
		// 50 = 0, so the middle 100 pixels show.
		matrix.postTranslate(dst.centerX() - bitmap.getWidth() * scale / 2,
				dst.centerY() - bitmap.getHeight() * scale / 2);
		// CLAMP repeats the edge pixels, but the covering scale leaves no gap for it to show.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		return shader;
	}

	/**
	 * 任意Drawable转成Bitmap（选择器取当前状态的图片）；没有固有尺寸时用控件尺寸
	 */
	private static Bitmap toBitmap(Drawable drawable, int viewW, int viewH) {
		if (drawable == null || viewW <= 0 || viewH <= 0) {
			return null;
		}
		// For state-list and similar container drawables this is the drawable shown in the current
		// state.
		Drawable current = drawable.getCurrent();
		if (current instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) current).getBitmap();
			// A recycled or empty bitmap cannot be drawn, so it counts as no image.
			if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0
					|| bitmap.getHeight() <= 0) {
				return null;
			}
			return bitmap;
		}
		// A drawable with no intrinsic size, such as a color, is drawn at the view's size.
		int w = current.getIntrinsicWidth() > 0 ? current.getIntrinsicWidth() : viewW;
		int h = current.getIntrinsicHeight() > 0 ? current.getIntrinsicHeight() : viewH;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// 画完恢复原边界，ImageView仍按它自己的边界使用这个Drawable
		Rect bounds = current.copyBounds();
		current.setBounds(0, 0, w, h);
		current.draw(canvas);
		current.setBounds(bounds);
		return bitmap;
	}
}
