/*
 * Builds one of two pages for adding items to the launcher screen, chosen by the int extra
 * "AddToScreenAct". Page 0 lists installed apps from Controller. Page 1 lists four built-in cells
 * (time, lock, contacts, dynamic gallery) and adds edit and delete buttons for the gallery cell.
 * initData picks the page, and each builder appends its finished view to the inherited viewlist.
 * On page 1 each row's add button carries its title string resource id as a tag and reports to
 * this activity's onClick, which matches the tag against title, refuses a cell Controller already
 * has, and otherwise builds a ScreenData, passes it to Controller.addViewInScreenBottom and
 * finishes.
 */
package com.lx.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.launcher.adapter.ChooseAppAdapter;
import com.lx.launcher.entity.AppInfo;
import com.lx.launcher.entity.ScreenData;
import com.lx.launcher.setting.CellStyleSettingAct;
import com.lx.launcher.setting.DynGalleryCellStyleAct;
import com.lx.launcher.setting.wp8.ViewPageAct;

public class AddToScreenAct extends ViewPageAct implements View.OnClickListener{
	/**
	 * Page index from the launching intent: 0 shows apps, 1 shows the other cells, and any other
	 * value makes initData add no page.
	 */
	private int				mDisplayedPage;
	/**
	 * String resource ids of the four cell titles, filled by addOthers; they also serve as the add
	 * button tags that onClick compares, so each entry must stay distinct.
	 */
	private int[]			title;
	/**
	 * Description resource ids, paired index by index with title.
	 */
	private int[]			about;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the value is already in place if the superclass calls
		// initData while it creates its pages.
		mDisplayedPage	= getIntent().getIntExtra("AddToScreenAct", 0);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initData() {
		switch(mDisplayedPage){
		case 0:
			addAppToScreen();
			break;
		case 1:
			addOthers();
			break;
		}
	}

	/**
	 * Builds page 1: a title, a ListView of the four cells backed by AddOthersAdapter, and below
	 * it a row with edit and delete buttons for the dynamic gallery cell.
	 */
	private void addOthers() {
		mTitleBar.setText(getResources().getString(R.string.add_widget));
		TextView titleName	= new TextView(this);
		titleName.setTextSize(38);
		titleName.setTextColor(mTitleColorValue);
		titleName.setPadding(0, 0, 30, 0);
		mTitleLinearLayout.addView(titleName);
		titleName.setText(getResources().getString(R.string.add_others));
		
		ListView listView	= (ListView) LayoutInflater.from(this).inflate(R.layout.layout_preview_listview, null);
		
		listView.setDivider(null);//set list view divider
		listView.setDividerHeight(5);
		
		// The arrays are filled before the adapter is attached because getCount reads title's
		// length; the index order here fixes both the row order and the order of the branches in
		// onClick.
		title	= new int[4];
		about	= new int[4];
		title[0]	= R.string.time_cell;
		about[0]	= R.string.time_cell_about;
		title[1]	= R.string.lock_cell;
		about[1]	= R.string.lock_cell_about;
		title[2]	= R.string.contact_cell;
		about[2]	= R.string.contact_cell_about;
		title[3]	= R.string.dynamic_gallery;
		about[3]	= R.string.dynamic_gallery_about;
		AddOthersAdapter adapter	= new AddOthersAdapter();
		listView.setAdapter(adapter);
		// Weight 4 for the list and weight 1 for the button row split the vertical container's
		// leftover height 4:1 between them.
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4));
		LinearLayout view	= new LinearLayout(this);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		LinearLayout ll		= new LinearLayout(this);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params	= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(0, 10, 0, 0);
		ll.setLayoutParams(params);
		ll.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		Button editButton	= new Button(this);
		Button deleteButton	= new Button(this);
		editButton.setTextColor(mTitleColorValue);
		editButton.setBackgroundResource(getSelectorButton());
		editButton.setText(getResources().getString(R.string.edit_dyn_gallery));
		editButton.setGravity(Gravity.CENTER);
		deleteButton.setTextColor(mTitleColorValue);
		deleteButton.setBackgroundResource(getSelectorButton());
		deleteButton.setText(getResources().getString(R.string.delete_dyn_gallery));
		deleteButton.setGravity(Gravity.CENTER);
		editButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the gallery style screen with a freshly built gallery ScreenData that has
				// no package or activity name; its result comes back under request code 20.
				Intent intent	= new Intent(AddToScreenAct.this, DynGalleryCellStyleAct.class);
				ScreenData sd	= new ScreenData("galleryCellView");
				sd.setmCellSize(8);
				sd.setmCellType(1);
		    	sd.setmBackgroundColor(0xff31b2e7);
		    	sd.setmPackageName(null);
		    	sd.setmActivityName(null);
		    	intent.putExtra("ScreenData", sd);
				startActivityForResult(intent, 20);
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Deletion runs only when Controller holds a gallery view; otherwise the tap does
				// nothing and shows no message.
				if(Controller.getInstance().getmDynGalleryView() != null){
					Controller.getInstance().cellDelete(Controller.getInstance().getmDynGalleryView());
					Toast.makeText(AddToScreenAct.this, getResources().getString(R.string.delete_succeed), 300).show();
				}
			}
		});
		// Width 0 with weight 1 on each button makes the two share the row width equally, inside
		// 40-pixel side margins.
		LinearLayout.LayoutParams editParams	= new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		editParams.setMargins(40, 0, 40, 0);
		LinearLayout.LayoutParams deleteParams	= new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		deleteParams.setMargins(40, 0, 40, 0);
		ll.addView(editButton, editParams);
		ll.addView(deleteButton, deleteParams);
		view.addView(listView);
		view.addView(ll);
		viewlist.add(view);
	}

	/**
	 * Builds page 0: a ListView of Controller's app list shown through ChooseAppAdapter, where
	 * tapping a row opens CellStyleSettingAct for that app and closes this screen.
	 */
	private void addAppToScreen() {
		mTitleBar.setText(getResources().getString(R.string.add_widget));
		TextView titleName	= new TextView(this);
		titleName.setTextSize(38);
		titleName.setTextColor(mTitleColorValue);
		titleName.setPadding(0, 0, 30, 0);
		mTitleLinearLayout.addView(titleName);
		titleName.setText(getResources().getString(R.string.add_Apps));
		
		ListView listView	= (ListView) LayoutInflater.from(this).inflate(R.layout.layout_preview_listview, null);
		ChooseAppAdapter appAdapter	= new ChooseAppAdapter(this, false);
		appAdapter.setListData(Controller.getInstance().getmAppInfoList());
		listView.setAdapter(appAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is looked up in the same Controller list that was handed to
				// setListData, so the lookup relies on that list keeping the order the rows show.
				AppInfo app	= Controller.getInstance().getmAppInfoList().get(position);
				Intent intent	= new Intent(AddToScreenAct.this, CellStyleSettingAct.class);
				intent.putExtra("AppInfo", app);
				startActivity(intent);
				finish();
			}
		});
		viewlist.add(listView);
	}
	
	/**
	 * Shows one row per entry of title, with the matching about text and an add button.
	 */
	class AddOthersAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Zero rows until addOthers has created the arrays.
			return null == title ? 0 : title.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows need no item object, because each row is identified by its button tag.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The first use inflates the row and caches its three children in a ViewHolder;
			// recycled rows get the holder back from their tag.
			if(convertView == null){
				convertView	= LayoutInflater.from(AddToScreenAct.this).inflate(R.layout.layout_add_modules, null);
				convertView.setBackgroundColor(0x0);
				holder	= new ViewHolder();
				holder.title		= (TextView)convertView.findViewById(R.id.add_modules_tilte);
				holder.about		= (TextView)convertView.findViewById(R.id.add_modules_tilte_about);
				holder.add			= (Button)convertView.findViewById(R.id.add_modules_add_modiles);
				convertView.setTag(holder);
			}else{
				holder	= (ViewHolder) convertView.getTag();
			}
			// Every text, tag and listener is set again on each call, because a recycled row may
			// last have shown another position.
			holder.title.setText(title[position]);
			holder.title.setTextColor(mTitleColorValue);
			holder.about.setText(about[position]);
			holder.add.setText(R.string.add_time_cell);
			holder.add.setTextColor(mTitleColorValue);
			holder.add.setBackgroundResource(getSelectorButton());
			// Tagging with the title resource id lets onClick tell rows apart; for example, the
			// lock row's button carries R.string.lock_cell and matches title[1].
			holder.add.setTag(title[position]);
			holder.add.setOnClickListener(AddToScreenAct.this);
			return convertView;
		}
		
		class ViewHolder{
			TextView		title;
			TextView		about;
			Button			add;
		}
		
	}
	
	
	/**
	 * Handles the page 1 add buttons; a view whose tag is not an Integer is ignored.
	 */
	public void onClick(View v) {
		if(null != v.getTag() && v.getTag() instanceof Integer){
			// The tag is unboxed and compared by value with each title id in turn; if Controller
			// already has the matching cell, only an "exists" message is shown.
			if(((Integer)v.getTag()) == title[0]){
				if(Controller.getInstance().getmTimeCellView() != null){
					
					Toast.makeText(this, getResources().getString(R.string.exist_time_cell), 300).show();
				}else{
					// Builds the time cell with its layout values and the system date settings
					// screen as its launch target, adds it through Controller, then closes the
					// activity.
					ScreenData sd	= new ScreenData("timeCellView");
			    	sd.setmCellSize(8);
			    	sd.setmCellType(2);
			    	sd.setmCellX(0);
			    	sd.setmCellY(3);
			    	sd.setmCellName(getResources().getString(R.string.time));
			    	sd.setmIconFrom(1);
			    	sd.setmPackageName("com.android.settings");
			    	sd.setmActivityName("com.android.settings.DateTimeSettings");
			    	Controller.getInstance().addViewInScreenBottom(sd);
					Toast.makeText(this, getResources().getString(R.string.add_success), 300).show();
					finish();
					
				}
			}else if(((Integer)v.getTag()) == title[1]){
				
				if(Controller.getInstance().getLockView() != null){
					Toast.makeText(this, getResources().getString(R.string.exist_lock_cell), 300).show();
				}else{
					// Same pattern for the lock cell, adding an opaque ARGB background colour, an
					// icon from an assets path and a lock screen activity as its target.
					ScreenData sd	= new ScreenData("lockCellView");
			    	sd.setmCellSize(1);
			    	sd.setmCellType(1);
			    	sd.setmCellX(2);
			    	sd.setmCellY(1);
			    	sd.setmBackgroundColor(0xffe51400);
			    	sd.setmCellName(getResources().getString(R.string.lock));
			    	sd.setmIconFrom(1);
			    	sd.setmIconAssets("pic/lock.png");
			    	sd.setmPackageName("com.lx.launcher.lock");
			    	sd.setmActivityName("com.lx.launcher.lock.LockScreen");
			    	Controller.getInstance().addViewInScreenBottom(sd);
					Toast.makeText(this, getResources().getString(R.string.add_success), 300).show();
					finish();
					
				}
				
			}else if(((Integer)v.getTag()) == title[2]){
				
				if(Controller.getInstance().getmDynContactsView() != null){
					Toast.makeText(this, getResources().getString(R.string.exist_contact_cell), 300).show();
				}else{
					// Contacts cell, targeting the system contacts entry activity.
					ScreenData sd	= new ScreenData("contactCellView");
			    	sd.setmCellSize(6);
			    	sd.setmCellType(1);
			    	sd.setmCellX(2);
			    	sd.setmCellY(5);
			    	sd.setmCellName(getResources().getString(R.string.contacts));
			    	sd.setmIconFrom(1);
			    	sd.setmPackageName("com.android.contacts");
			    	sd.setmActivityName("com.android.contacts.DialtactsContactsEntryActivity");
			    	Controller.getInstance().addViewInScreenBottom(sd);
					Toast.makeText(this, getResources().getString(R.string.add_success), 300).show();
					finish();
					
				}
				
			}else if(((Integer)v.getTag()) == title[3]){
				
				if(Controller.getInstance().getmDynGalleryView() != null){
					Toast.makeText(this, getResources().getString(R.string.exist_gallery_cell), 300).show();
				}else{
					// Gallery cell; its size, type and background match the ScreenData the edit
					// button sends, with a position, name and launch target added.
					ScreenData sd	= new ScreenData("galleryCellView");
			    	sd.setmCellSize(8);
			    	sd.setmCellType(1);
					sd.setmCellX(0);
					sd.setmCellY(1);
			    	sd.setmBackgroundColor(0xff31b2e7);
			    	sd.setmCellName(getResources().getString(R.string.gallery));
			    	sd.setmIconFrom(1);
			    	sd.setmPackageName("com.android.gallery");
			    	sd.setmActivityName("com.android.camera.GalleryPicker");
					Controller.getInstance().addViewInScreenBottom(sd);
					Toast.makeText(this, getResources().getString(R.string.add_success), 300).show();
					finish();
					
				}
				
			}
		}
	}

}
