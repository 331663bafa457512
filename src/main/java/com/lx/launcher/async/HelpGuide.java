/*
 * Drives a five-step help overlay on the launcher. showStep picks the step's target, which is a
 * desk cell, a dock child or nothing. It builds a highlight frame, a triangle pointer and a text
 * box into helpLayout or dockHelpLayout, then posts HelpRevealRunnable to make them visible one
 * second later. Tapping the text calls resetHelp, which clears the views and stores currentStep as
 * seen in settings, and then calls showStep(0), which skips steps already seen. currentStep is
 * static and is shared by all these calls and by the listeners.
 */
package com.lx.launcher.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.common.util.ColorParser;
import com.app.common.util.ViewUtils;
import com.lx.launcher.AnallApp;
import com.lx.launcher.AnallLauncher;
import com.lx.launcher.R;
import com.lx.launcher.data.DeskItemHelper;
import com.lx.launcher.views.CellView;
import com.lx.launcher.view.MyImageView;
import com.lx.launcher.view.MyTextView;

public class HelpGuide {
	/**
	 * Monitor for clearViews, so emptying and hiding the help layouts happen as one step.
	 */
	private static final byte lock[] = new byte[0];

	/**
	 * Step now on screen. showStep ignores a request for this same step, and resetHelp records
	 * this step as seen.
	 */
	public static int currentStep = 0;
	/**
	 * Only read, by shouldShowStep; while it is below 1, that method returns false for every step.
	 */
	private static int firstRunCount = 0;
	/**
	 * Compared with the stored mask when shouldShowStep is asked about a step below 1.
	 */
	private static int totalSteps = 0;

	/**
	 * Returns without an activity or settings; otherwise clears the overlay and marks currentStep
	 * seen, so the next showStep skips it.
	 */
	public static void resetHelp(AnallLauncher activity) {
		if (activity == null || activity.settings == null)
			return;
		clearViews(activity);
		activity.settings.markHelpStep(currentStep);
	}

	public static void showStep(final AnallLauncher instance, int which) {
		// Valid steps run from 1 to 5. A stored mask of 31 or more means the guide is finished,
		// and a request below 1 starts at step 1.
		if (which > 5 || instance == null || instance.settings == null
				|| instance.settings.getHelpMask() >= 31)
			return;
		if (which < 1)
			which = 1;
		// A seen step is skipped by recursing to the next one, and the guard above ends the chain
		// after 5. Example: with steps 1 and 2 seen, showStep(0) goes 1, 2, 3 and shows step 3.
		if (instance.settings.getHelpStepState(which) == 1) {
			showStep(instance, which + 1);
			return;
		}
		// A repeat request for the step already on screen leaves the existing views untouched.
		if (currentStep == which)
			return;
		currentStep = which;

		clearViews(instance);
		CellView target = null;
		int margin = 0;
		int paddingTop = 0;
		int paddingLeft = 0;

		int targetWidth = 0;
		int targetHeight = 0;

		int triangleAlignX = 0;
		int bgRes = 0;
		int orient = LinearLayout.VERTICAL;

		int tipTextID = R.string.help_message_1;
		switch (which) {
		case 1:

			bgRes = R.drawable.help_box_l;
			// The frame is larger than cell 3 by 130% of the cell's width, split evenly between
			// the two sides. Example: a 100 px cell at left 50 and top 200 gives gap 130, a frame
			// origin of (-15, 135) and a frame size of 230 x 230. The triangle is aimed at x =
			// 100, the cell's centre.
			target = instance.cellContainer.getCell(3);
			if (target != null) {
				// 设置imageview的位置参数
				int gap = (int) (target.getWidth() * 1.3);
				paddingTop = target.getTop() - gap / 2;
				paddingLeft = target.getLeft() - gap / 2;
				targetWidth = target.getWidth() + gap;
				targetHeight = target.getHeight() + gap;
				// 设置三角形的位置参数
				triangleAlignX = target.getLeft() + target.getWidth() / 2;
				tipTextID = R.string.help_message_1;
			} else {
				paddingTop = paddingLeft = 40;
				targetHeight = targetWidth = 200;
				triangleAlignX = 140;
				tipTextID = R.string.help_message_1;
			}
			break;
		case 2:
			bgRes = R.drawable.help_box_l;
			target = instance.cellContainer.getCell(9);
			if (target != null) {
				// 设置imageview的位置参数
				int gap = (int) (target.getWidth() * 1.3);
				paddingTop = target.getTop() - gap / 2;
				paddingLeft = target.getLeft() - gap / 2;
				targetWidth = target.getWidth() + gap;
				targetHeight = target.getHeight() + gap;
				// 设置三角形的位置参数
				triangleAlignX = target.getLeft() + target.getWidth() / 2;
				tipTextID = R.string.help_message_2;
			} else {
				paddingTop = paddingLeft = 40;
				targetHeight = targetWidth = 100;
				triangleAlignX = 90;
				tipTextID = R.string.help_message_2;
			}

			break;
		case 3:
			bgRes = 0;
			// Step 3 has no frame, and its text box alone is pushed down by half the screen
			// height.
			margin = AnallApp.getInstance().getScreenInfo().getHeight() / 2;
			tipTextID = R.string.help_message_3;
			break;
		case 4:
			bgRes = 0;
			// Step 4 places the text and a sideways triangle in one row, also half a screen down.
			orient = LinearLayout.HORIZONTAL;
			tipTextID = R.string.help_message_4;
			margin = AnallApp.getInstance().getScreenInfo().getHeight() / 2;
			break;
		case 5:
			tipTextID = R.string.help_message_5;
			bgRes = R.drawable.help_box;
			// The frame needs at least two dock children; otherwise its size stays 0. Dock
			// position 0 targets child 1 and offsets from the dock's left view. Any other position
			// targets child 0 and offsets from the dock's top view.
			if (instance.dockBar.getChildCount() > 1) {
				int childIndex = -1;
				int config = new DeskItemHelper(instance).getDockPosition();
				if (config == 0) {
					childIndex = 1;
				} else
					childIndex = 0;

				View dockChild = instance.dockBar.getChildAt(childIndex);
				targetHeight = dockChild.getHeight();
				targetWidth = dockChild.getWidth();
				if (config == 0) {
					paddingTop = dockChild.getTop()
							+ (int) ViewUtils.dipToPx(instance, 8) - 2;
					paddingLeft = instance.dockBar.getLeft()
							+ instance.dockLeftView.getWidth();
				} else {
					paddingTop = instance.dockBar.getTop()
							+ instance.dockTopView.getHeight();
					paddingLeft = instance.dockBar.getLeft();
				}

			}
			break;
		}

		// Only steps 1, 2 and 5 get a highlight frame, which carries the step's long-click and
		// click actions. Step 5 draws into the dock layout, and the other steps into the main help
		// layout.
		if (which == 1 || which == 2 || which == 5) {
			// 设置选择框
			ImageView imageView;
			imageView = new MyImageView(instance);
			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
					targetWidth, targetHeight);
			lps.setMargins(paddingLeft, paddingTop, 0, 0);
			imageView.setLayoutParams(lps);
			// If the frame image cannot be allocated, the frame is still added but has no
			// background.
			try {
				imageView.setBackgroundResource(bgRes);
			} catch (java.lang.OutOfMemoryError e) {

			}
			if (which == 5)
				instance.dockHelpLayout.addView(imageView);
			else
				instance.helpLayout.addView(imageView);
			imageView.setOnLongClickListener(new HelpLongClickListener(which,
					instance, target));
			imageView.setOnClickListener(new HelpThemeClickListener(which,
					instance));

		}
		// 设置提示框
		LinearLayout viewGroup = new LinearLayout(instance);
		viewGroup.setOrientation(orient);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins(0, margin, 0, 0);
		viewGroup.setLayoutParams(params);

		// Side margin of the text box. It is set to 0 for step 4, where the row's padding provides
		// the spacing.
		int textMargin = (int) ViewUtils.dipToPx(instance, 20);
		// 设置三角形
		Bitmap triangle = null;
		MyImageView donotTouch = null;

		int gravity = Gravity.LEFT;
		// Chooses the triangle: upright for steps 1, 2 and 5, turned 90 degrees for step 4, and
		// none for step 3.
		switch (which) {
		case 1:
		case 2:
			gravity = Gravity.LEFT;
			triangle = loadTriangleBitmap(instance, 0);
			break;
		case 3:

			break;
		case 4:
			gravity = Gravity.CENTER_VERTICAL;
			triangle = loadTriangleBitmap(instance, 90);
			textMargin = 0;
			break;
		case 5:
			gravity = Gravity.CENTER_HORIZONTAL;
			triangle = loadTriangleBitmap(instance, 0);
			break;
		}
		// A null triangle, from step 3 or a failed decode, leaves donotTouch null, and the adds
		// below then skip it.
		if (triangle != null) {
			donotTouch = new MyImageView(instance);
			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lps.gravity = gravity;
			// The left margin centres the triangle on triangleAlignX. For example, alignX 100 with
			// a 40 px triangle gives a margin of 80. Step 4 instead tucks the triangle 2 px
			// against the text box.
			lps.setMargins(
					which == 4 ? -2 : triangleAlignX - triangle.getWidth() / 2,
					0, 0, 0);
			donotTouch.setLayoutParams(lps);
			try {
				donotTouch.setImageBitmap(triangle);
			} catch (java.lang.OutOfMemoryError e) {
			}

		}

		// 设置提示框的主要部位
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		// Negative top and bottom margins let the box overlap its neighbours by 2 px.
		textParams.setMargins(textMargin, -2, textMargin, -2);
		textParams.gravity = Gravity.CENTER_HORIZONTAL;
		TextView textView = new MyTextView(instance);
		textView.setLayoutParams(textParams);
		textView.setBackgroundColor(0xff313131);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(20.f);
		textView.setPadding(25, 25, 25, 25);
		textView.setGravity(Gravity.CENTER);
		textView.setText(tipTextID);

		// Tapping the tip marks this step seen and moves on to the next unseen step.
		textView.setOnClickListener(new HelpDismissClickListener(instance));

		// Places the views. Step 3 adds only the text, and step 4 adds a row of text followed by
		// the triangle. Step 5 adds the triangle and then the text to the dock layout. Steps 1 and
		// 2 add the triangle in a row pulled up 50 px toward the frame, with the text below it.
		switch (which) {
		case 3:
			// textParams is the same object already set on textView, so changing it here still takes
			// effect at layout.
			textParams.setMargins(textMargin, margin, textMargin, 0);
			instance.helpLayout.addView(textView);
			break;
		case 4:
			int padding = (int) ViewUtils.dipToPx(instance, 20);
			// Weight 1 gives the text whatever width of the row the triangle leaves.
			textParams.weight = 1;
			viewGroup.setPadding(padding, 0, padding, 0);
			viewGroup.addView(textView);
			if (donotTouch != null)
				viewGroup.addView(donotTouch);
			instance.helpLayout.addView(viewGroup);
			break;
		case 5:
			if (donotTouch != null)
				instance.dockHelpLayout.addView(donotTouch);
			instance.dockHelpLayout.addView(textView);
			break;
		default:
			LinearLayout layout = new LinearLayout(instance);
			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lps.setMargins(0, -50, 0, 0);
			layout.setLayoutParams(lps);

			if (donotTouch != null)
				layout.addView(donotTouch);

			instance.helpLayout.addView(layout);

			instance.helpLayout.addView(textView);
			break;
		}
		// The skip view ends the guide. The layouts stay hidden, because clearViews hid them,
		// until the reveal runnable runs one second later on the launcher's handler.
		instance.helpSkipView.setOnClickListener(new HelpFinishClickListener(
				instance));
		HelpRevealRunnable revealRunnable = new HelpRevealRunnable(which, instance,
				instance.helpSkipView);
		instance.handler.postDelayed(revealRunnable, 1000);

	}

	/**
	 * Reads a mask from the text of Version.<versionName>.log. The answer is false when there is
	 * no version name or when firstRunCount is below 1.
	 */
	public static boolean shouldShowStep(int which) {
		if (firstRunCount < 1)
			return false;
		if (!TextUtils.isEmpty(AnallApp.versionName)) {
			boolean should = false;
			String strInfo = FileTextReader.readText("Version."
					+ AnallApp.versionName + ".log");
			int maskHelp = 0;

			if (!TextUtils.isEmpty(strInfo))
				maskHelp = ColorParser.toInt(strInfo);
			// A request below 1 asks whether any step is left, which is true when totalSteps
			// exceeds the mask value.
			if (which < 1) {

				if (totalSteps - maskHelp > 0)
					should = true;
			} else {
				// bit (which - 1) of the mask marks a step as already shown
				if (which > 1)
					maskHelp = (maskHelp >> (which - 1));
				// Example: mask 5 with which 2 gives 5 >> 1 = 2, which is even, so the step should
				// show. With which 3 the result is 1, which is odd, so it should not.
				if (maskHelp % 2 == 0)
					should = true;
			}
			return should;
		}

		return false;
	}

	/**
	 * Decodes the triangle image. It returns the image as is for 0 degrees and a rotated copy
	 * otherwise, and returns null after a failed decode or an out-of-memory error.
	 */
	private static Bitmap loadTriangleBitmap(AnallLauncher instance, int degree) {
		try {

			Bitmap image = BitmapFactory.decodeResource(
					instance.getResources(), R.drawable.help_triangle);
			if (degree == 0)
				return image;
			if (image != null && !image.isRecycled()) {
				Matrix matrix = new Matrix();
				matrix.setRotate(degree);
				return Bitmap.createBitmap(image, 0, 0, image.getWidth(),
						image.getHeight(), matrix, true);
			}
		} catch (OutOfMemoryError e) {

		}
		return null;
	}

	/**
	 * Each help layout is emptied and hidden only if it has children, while the skip view is
	 * always hidden. HelpRevealRunnable shows them again later.
	 */
	public static void clearViews(AnallLauncher instance) {
		synchronized (lock) {

			if (instance.helpLayout.getChildCount() > 0) {
				instance.helpLayout.removeAllViews();
				instance.helpLayout.setVisibility(View.GONE);
			}
			if (instance.dockHelpLayout.getChildCount() > 0) {
				instance.dockHelpLayout.removeAllViews();
				instance.dockHelpLayout.setVisibility(View.GONE);
			}
			instance.helpSkipView.setVisibility(View.GONE);
		}
	}
}
