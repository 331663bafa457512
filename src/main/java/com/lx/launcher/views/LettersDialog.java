/*
 * An empty Dialog subclass that only forwards the context and theme.
 */
package com.lx.launcher.views;

import android.app.Dialog;
import android.content.Context;

public class LettersDialog extends Dialog {

	public LettersDialog(Context context, int theme) {
		super(context, theme);
	}

}
