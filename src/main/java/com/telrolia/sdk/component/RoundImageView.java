/*
 * Clips an ImageView's drawing to a rounded rectangle the size of the whole view, so the image
 * drawn by super.onDraw shows rounded corners.
 */
package com.telrolia.sdk.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView drawn with rounded corners. */
public class RoundImageView extends ImageView {

	private final Path path = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Corner radius is 8 dp in pixels, worked out again on each draw, e.g. 16 px at density 2.
		float r = 8 * getResources().getDisplayMetrics().density;
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
		// The clip has to be set before super.onDraw, or the image is drawn with square corners.
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
