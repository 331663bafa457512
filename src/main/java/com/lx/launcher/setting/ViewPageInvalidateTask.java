package com.lx.launcher.setting;

/**
 * Redraws the title strip once the post delay has passed.
 */
class ViewPageInvalidateTask
	implements Runnable
{
	final ViewPageChangeListener listener;

	ViewPageInvalidateTask(ViewPageChangeListener paramViewPageChangeListener)
	{
		this.listener = paramViewPageChangeListener;
	}

	@Override
	public void run()
	{
		this.listener.activity.titleLayout.invalidate();
	}
}
