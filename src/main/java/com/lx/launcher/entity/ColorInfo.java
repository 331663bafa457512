/*
 * Pairs a colour's display name with its int value in a serializable holder that has plain getters
 * and setters.
 */
package com.lx.launcher.entity;

import java.io.Serializable;

/**
 * A named colour of the tile colour lists.
 */
public class ColorInfo implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String colorName;

	private int colorValue;

	public String getColorName() {
		return colorName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	public int getColorValue() {
		return colorValue;
	}

	public void setColorValue(int colorValue) {
		this.colorValue = colorValue;
	}
}
