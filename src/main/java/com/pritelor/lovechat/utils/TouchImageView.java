/*
 * Shows a drawable through a matrix that fit sets from the drawable's intrinsic size and the view
 * size, and that is refit whenever either changes. Touch events feed a ScaleGestureDetector, whose
 * onScale scales the matrix about the pinch focus. onTouchEvent turns one-finger moves into
 * translations when the picture is zoomed in. After every change keepInView corrects the matrix
 * before it is applied, and zoom keeps the scale relative to the fit so the pinch clamp stays in
 * range.
 */
package com.pritelor.lovechat.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView that shows its picture fitted to the view, zooms it with a pinch from that fit up
 * to MAX_ZOOM times, and pans the zoomed picture with a drag, never past its edges.
 */
public class TouchImageView extends AppCompatImageView {
	private static final float MAX_ZOOM = 4f;

	private final Matrix matrix = new Matrix();
	/**
	 * Scale relative to the fitted one: 1 is the fit and MAX_ZOOM the largest. fit resets it to 1,
	 * and onScale keeps it in that range.
	 */
	private float zoom = 1f;
	/**
	 * Position of the tracked finger at the previous event, used to turn the next move into a pan
	 * delta.
	 */
	private float lastX, lastY;
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the product rather than the factor. For example, zoom 3.5 with a factor
				// of 1.5 gives 5.25, which is cut to 4, so the matrix is scaled by only 4 / 3.5 ≈
				// 1.14.
				float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
				float factor = newZoom / zoom;
				zoom = newZoom;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepInView();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	private void fit() {
		Drawable drawable = getDrawable();
		// The super constructor may set a drawable before the fields exist.
		if (scaleDetector == null || drawable == null || getWidth() == 0 || getHeight() == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// Scales uniformly to the largest size that fits both sides, then centres the result. For
		// example, a 100×100 drawable in a 480×800 view is scaled 4.8 times to 480×480 and moved
		// down 160.
		matrix.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		zoom = 1f;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// When the first finger of two lifts, the drag goes on from the other one.
		int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		float x = event.getX(index), y = event.getY(index);
		// Pans only with one finger, outside a pinch, and only once zoomed in. At the fit the
		// picture is already centred or fills an axis, so keepInView would undo any drag.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()
				&& event.getPointerCount() == 1 && zoom > 1f) {
			matrix.postTranslate(x - lastX, y - lastY);
			keepInView();
		}
		// Updated on every event, down and up included, so the first move after a touch measures
		// from where the finger went down.
		lastX = x;
		lastY = y;
		return true;
	}

	/**
	 * Centres the picture along an axis where it is smaller than the view, else keeps its edges
	 * from coming inside the view.
	 */
	private void keepInView() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(rect);
		matrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			// Centres the span. For example, 100..300 on a 480 view gives (480 − 100 − 300) / 2 =
			// 40, which moves it to 140..440.
			return (size - start - end) / 2;
		}
		// Pulls back a gap at one edge. For example, a 960-wide span at 20..980 gets −20, and one
		// at −560..400 on a 480 view gets +80.
		return start > 0 ? -start : end < size ? size - end : 0;
	}
}
