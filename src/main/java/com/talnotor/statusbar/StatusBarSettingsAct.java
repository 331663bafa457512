package com.talnotor.statusbar;

import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.common.util.ToastUtils;
import com.app.common.util.ViewUtils;
import com.lx.launcher.R;
import com.lx.launcher.setting.ThemeSettings;
import com.lx.launcher.setting.ViewPageAct;
import com.lx.launcher.views.SeekButton;
import com.lx.launcher.view.SettingLinear;

public class StatusBarSettingsAct extends ViewPageAct{
	private int padding;
	private View statusBarModeItem;
	private View dragItem;
	private View holdTimeItem;
	View toastTimeItem;
	private View allAppsItem;
	private View batteryItem;
	private View notificationItem;
	private SettingLinear notificationAppItem;
	
	private LinearLayout subContainer;
	LinearLayout container;

	ThemeSettings themeSettings;

	private View.OnClickListener dropDownListener=new DropDownClickListener(this);

	/** Tells the desk's bar that its settings changed; with restart the bar service starts anew. */
	final void onSettingsChanged(boolean restart) {
		int barState = themeSettings.getStatusBarState();
		if (restart && (barState == 1 || barState == 3)) {
			stopService(new Intent(this, BarService.class));
			startService(new Intent(this, BarService.class));
		}
		sendBroadcast(new Intent("com.talnotor.launcher.settings.changed"));
	}
	
	private int indexOf(int[] a,int e){
		if(a!=null){
			for(int i=0;i<a.length;i++)
				if(a[i]==e) return i;
		}
		return 0;
	}
	
	private View addDropDownItem(int title,int[] children,int select){
		LinearLayout parent = new LinearLayout(this);
		parent.setOrientation(LinearLayout.VERTICAL);
		parent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		parent.setId(title);
		TextView titleView = createTitleView(title);
		DropDowmLinearLayout dropDownView=new DropDowmLinearLayout(this, null);
		dropDownView.setItems(children,dropDownListener);
		dropDownView.select(select,false);
		parent.addView(titleView);
		parent.addView(dropDownView);
		container.addView(parent);
		return parent;
	}
	
	com.lx.launcher.setting.view.SeekButtonListener seekListener=new SwitchItemListener(this);

	private LinearLayout createSwitchItem(int title, int id, boolean initState) {
		LinearLayout item=new LinearLayout(this);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		// 500 is the transparent status bar switch, which needs API 19
		if(id==500&&Build.VERSION.SDK_INT<19) {
			item.setOnClickListener(new TransparentTipsClickListener(this));
		}
		LinearLayout view=(LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.layout_set_item_wp8, null);
		view.setPadding(padding, padding, padding, padding);
		TextView titleText = (TextView) view.findViewById(R.id.set_item_text);
		titleText.setGravity(Gravity.LEFT|Gravity.BOTTOM);
		titleText.setTextColor(0xff535353);
		titleText.setText(title);
		titleText.setTextSize(16);
		TextView bottomText = (TextView) view.findViewById(R.id.set_item_about);
		bottomText.setTextColor(textColor);
		if (initState) {
			bottomText.setText(getString(R.string.open));
		} else {
			bottomText.setText(getString(R.string.close));
		}
		
		SeekButton seekButton = (SeekButton) view
				.findViewById(R.id.set_item_btn);
		seekButton.setVisibility(View.VISIBLE);
		seekButton.setId(id);
		seekButton.setOnTouchOverListener(seekListener);
		seekButton.setState(initState);
		seekButton.setFitColor(themeSettings.getFitColor());
		if (themeSettings.getThemeStyle() != 0) {
			seekButton.setThemeColor(20);
		} else {
			seekButton.setThemeColor(10);
		}
		if(id==500){
			if(Build.VERSION.SDK_INT<19){									
				bottomText.setTextColor(0xff535353);
				seekButton.setTouchEnabled(false);
				seekButton.setFitColor(0xff535353);
			}
			TextView tipsText=(TextView) view.findViewById(R.id.set_item_tips_2);
			tipsText.setText(R.string.transparent_status_bar_remark);
			tipsText.setVisibility(View.VISIBLE);
			tipsText.setPadding(0, 0, 0, 0);
		}
		item.addView(view);
		return item;
	}

	private void updateNotificationAppItem(boolean enabled,boolean enableSign){		
		int color=enabled?textColor:0xff535353;
		notificationAppItem.setTitle(getString(R.string.notification_app),0.0F,color);
	}

	private TextView createTitleView(int title) {
		TextView titleText=new TextView(this);
		titleText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		titleText.setPadding(padding/2, padding, padding, 0);
		titleText.setText(title);
		titleText.setTextColor(0xff535353);
		titleText.setTextSize(16);
		return titleText;
	}

	private void initViews(){
		container.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		container.setLayoutParams(params);
		int barState = themeSettings.getStatusBarState();
		int[] statusBarMode=new int[]{R.string.system_status_bar,R.string.wp8_status_bar,R.string.hide_status_bar};
		statusBarModeItem = addDropDownItem(R.string.set_status_bar, statusBarMode, indexOf(
				new int[] { 0, 1, 2 }, Math.min(barState, 2)));
		
		int[] dragAnim=new int[]{R.string.drag_system_bar,R.string.drag_wp8_bar,R.string.drag_none_bar};
		dragItem=addDropDownItem(R.string.status_bar_drag, dragAnim, indexOf(
				new int[] { 0, 1, 2 }, Math.max(barState-2,0)));
		
		int[] holdTimes=new int[]{R.string.five_second,R.string.ten_second,R.string.twenty_second
				,R.string.always_show};
		holdTimeItem=addDropDownItem(R.string.status_bar_hold_time, holdTimes, indexOf(
				new int[] { 5,10,20,-1 }, themeSettings.getHoldTime()));
		
		int[] toastTimes=new int[]{R.string.three_second,R.string.five_second,R.string.ten_second};
		
		allAppsItem = createSwitchItem(R.string.status_bar_in_all, 100,
				themeSettings.isShowAllApps());
		container.addView(allAppsItem);
		batteryItem = createSwitchItem(R.string.status_bar_battey_percentage, 200,
				themeSettings.isShowBattery());
		container.addView(batteryItem);
		
		notificationItem = createSwitchItem(R.string.notification_active, 300,
				NotificationService.isAccessibilityEnabled());
		container.addView(notificationItem);

		SettingLinear notificationApp=new SettingLinear(this);
		notificationApp.setTitle(getString(R.string.notification_app),0.0F,0);
		notificationApp.setSummary(getString(R.string.notification_app_summary),0.0F,0);
		notificationApp.setOnClickListener(new StatusBarListenClickListener(this));
		container.addView(notificationApp);
		notificationAppItem=notificationApp;
		
		toastTimeItem=addDropDownItem(R.string.notification_toast_time
				, toastTimes, indexOf(new int[]{3,5,10}, themeSettings.getToastTime()));
		LinearLayout hideBarItem=createSwitchItem(R.string.transparent_status_bar, 500,
				themeSettings.isTransparentStatusBar());
		container.addView(hideBarItem);
		
		updateItemVisibility();
	}
	
	// states: 0 system bar, 1 wp8 bar, 2 and 4 hidden, 3 hidden with wp8 drag bar
	final void updateItemVisibility(){
		switch (themeSettings.getStatusBarState()) {
		case 0:
			dragItem.setVisibility(View.GONE);
			holdTimeItem.setVisibility(View.GONE);			
			allAppsItem.setVisibility(View.GONE);
			batteryItem.setVisibility(View.GONE);
			break;
		case 1:
			dragItem.setVisibility(View.GONE);			
			holdTimeItem.setVisibility(View.VISIBLE);					
			allAppsItem.setVisibility(View.VISIBLE);
			batteryItem.setVisibility(View.VISIBLE);
			break;
		case 2:
		case 4:
			dragItem.setVisibility(View.VISIBLE);
			holdTimeItem.setVisibility(View.GONE);			
			allAppsItem.setVisibility(View.GONE);
			batteryItem.setVisibility(View.GONE);			
			break;
		case 3:
			dragItem.setVisibility(View.VISIBLE);
			holdTimeItem.setVisibility(View.VISIBLE);			
			allAppsItem.setVisibility(View.VISIBLE);
			batteryItem.setVisibility(View.VISIBLE);			
			break;
		}
	}
	
	
	final boolean checkNotificationAccess(){
		boolean enable=NotificationService.isAccessibilityEnabled();
		if(!enable) ToastUtils.show(this, R.string.notification_active_hit);
		return !enable;
	}
	@Override
	protected void initContent() {
		themeSettings = new ThemeSettings(this);
		titleBar.setText(getString(R.string.is_show_statusbar));
		padding = (int) ViewUtils.dipToPx(this, 12.0F);
		ScrollView scrollView1=new ScrollView(this);		
		ScrollView scrollView2=new ScrollView(this);		

		container=new LinearLayout(this);
		subContainer=new LinearLayout(this);
		
		scrollView1.addView(container);
		scrollView2.addView(subContainer);
		initViews();		
		addPage(getString(R.string.is_show_statusbar), scrollView1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		boolean enable=NotificationService.isAccessibilityEnabled();
		TextView bottomText=(TextView) notificationItem.findViewById(R.id.set_item_about);
		if(bottomText!=null) bottomText.setText(enable?R.string.open:R.string.close);
		
		// the switch button's id was replaced by 300 in createSwitchItem
		SeekButton seekButton=(SeekButton) notificationItem.findViewById(300);
		if(seekButton!=null) seekButton.setState(enable);
		
		int barState=themeSettings.getStatusBarState();
		updateNotificationAppItem(enable,barState==1
					||barState==3);
		
	}

}
