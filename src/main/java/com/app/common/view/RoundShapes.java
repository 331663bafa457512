/*
 * Builds rounded-rectangle ShapeDrawables with an optional outline, and offers preset 4-value
 * corner arrays for top-only, bottom-only or all corners.
 */
package com.app.common.view;

import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class RoundShapes {
	public static float[] topCorners = new float[] { 20f, 20f, 0f, 0f };
	public static float[] bottomCorners = new float[] { 0f, 0f, 20f, 20f };
	public static float[] allCorners = new float[] { 20f, 20f, 20f, 20f };

	public static ShapeDrawable createRoundShape(int fillColor, float radius, int textColor, Rect padding, Integer strokeWidth, Integer strokeColor) {
		// Puts the same radius in all 8 x/y entries, so every corner is rounded equally.
		float[] radii = new float[8];
		for (int i = 0; i < radii.length; i++)
			radii[i] = radius;

		return createRoundShape(fillColor, radii, textColor, padding, strokeWidth, strokeColor);
	}

	public static ShapeDrawable createRoundShape(int fillColor, float[] radius, int textColor, Rect padding, Integer strokeWidth, Integer strokeColor) {
		if (radius == null) {
			// A null radius array gives square corners.
			radius = new float[8];
		} else if (4 == radius.length) {
			// expand one radius per corner into the x/y pairs RoundRectShape expects
			float[] corners = new float[8];
			// For example, {20,20,0,0} becomes {20,20,20,20,0,0,0,0}: the top-left and top-right
			// corners are rounded and the bottom ones square. Other lengths pass through
			// unchanged.
			for (int i = 0, idx = 0; i < 4; i++) {
				corners[idx++] = radius[i];
				corners[idx++] = radius[i];
			}
			radius = corners;
		}

		StrokedShapeDrawable shapeDrawable = new StrokedShapeDrawable(new RoundRectShape(radius, null, null), fillColor);
		// This paint fills the shape itself; fillColor is painted behind it.
		shapeDrawable.getPaint().setColor(textColor);
		shapeDrawable.setPadding(padding);

		// The outline is turned on only when both values are given, because calling getStrokePaint
		// is what enables it.
		if ((strokeColor != null) && (strokeWidth != null)) {
			shapeDrawable.getStrokePaint().setColor(strokeColor);
			shapeDrawable.getStrokePaint().setStrokeWidth(strokeWidth);
		}

		return shapeDrawable;
	}
}
