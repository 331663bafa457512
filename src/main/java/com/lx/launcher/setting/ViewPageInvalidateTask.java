/*
 * A Runnable that invalidates the activity's title layout, reaching it through the listener's
 * activity field.
 */
package com.lx.launcher.setting;

class ViewPageInvalidateTask
	implements Runnable
{
	final ViewPageChangeListener listener;

	ViewPageInvalidateTask(ViewPageChangeListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		this.listener.activity.titleLayout.invalidate();
	}
}
