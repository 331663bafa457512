package com.lx.launcher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * A TextView whose compound icons may be bitmaps recycled elsewhere: while one is, the view is
 * not drawn, as MyImageView does for its image.
 */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Drawable drawable : getCompoundDrawables()) {
			if (drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (bitmap != null && bitmap.isRecycled()) {
					return;
				}
			}
		}
		super.onDraw(canvas);
	}
}
