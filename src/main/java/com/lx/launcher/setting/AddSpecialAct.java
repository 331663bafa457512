/*
 * Settings page for the launcher's special tiles. Twelve SeekButton toggles show the bits of an
 * integer mask read from the "special" extra. On pause, both the original mask and the current one
 * are handed to AnallApp.updateSpecialFlags. The add button and request code 1 lead to a contact
 * picker. The picked contact's name, view intent and photo, scaled down when large, are passed to
 * the app's contactCellHandler, and then the activity finishes. Colours follow the theme mode and
 * fit colour from AdCache, so adCache must exist before the view is built.
 */
package com.lx.launcher.setting;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lx.launcher.AnallApp;
import com.lx.launcher.R;
import com.lx.launcher.async.BitmapCache;
import com.lx.launcher.data.AdCache;
import com.lx.launcher.views.SeekButton;
import com.lx.launcher.setting.view.SeekButtonListener;

import java.io.IOException;
import java.io.InputStream;

/*
 * 添加特殊单元
 */
public class AddSpecialAct extends ViewPageAct {
	public final int pageType = 1;

	private SeekButton timeSeek = null;
	private SeekButton lockSeek = null;
	private SeekButton gallerySeek = null;
	private SeekButton contactSeek = null;
	private SeekButton menuSeek = null;
	private SeekButton lightSeek = null;
	private SeekButton topAppSeek = null;
	private SeekButton searchSeek = null;
	private SeekButton themeSeek = null;
	private SeekButton shareSeek = null;
	private SeekButton clockSeek = null;
	private SeekButton ringSeek = null;
	private Button addContactButton = null;
	/**
	 * The current bit mask of enabled special tiles. It starts as the "special" extra and is
	 * reported in onPause. The toggles' touch listener receives this activity.
	 */
	int specialFlags;
	private AdCache adCache;

	private View createContentView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.act_cell_special_wp8, null);

		// A missing extra gives 0, which leaves every toggle off.
		specialFlags = this.getIntent().getIntExtra("special", 0);

		AnallApp app = AnallApp.getInstance();
		// Only edition type 1 shows the ring row. In other editions the ring toggle is still set
		// up, but its row keeps its layout visibility.
		if (app.getEditionType() == 1)
			view.findViewById(R.id.ll_item_ring).setVisibility(View.VISIBLE);
		addContactButton = (Button) view
				.findViewById(R.id.btn_contact_addButton);
		if (addContactButton != null) {
			addContactButton.setText(getString(R.string.special_add));
			addContactButton.setTextSize(16);
			addContactButton.setTextColor(getButtonTextColor());
			addContactButton.setBackgroundResource(getButtonBackground());
			addContactButton.setOnClickListener(new AddSpecialConfirmClick(this));
		}
		timeSeek = (SeekButton) view.findViewById(R.id.btn_time_seekbutton);
		timeSeek.setOnTouchOverListener(touchListener);
		// Each toggle reads one bit: lock 0x01, time 0x02, gallery 0x04, contact 0x08, menu 0x10,
		// light 0x20, top app 0x40, search 0x80, theme 0x100, share 0x200, clock 0x400 and ring
		// 0x2000. For example, a mask of 0x12 turns on only time and menu.
		if ((specialFlags & 0x02) != 0)
			timeSeek.setState(true);
		else
			timeSeek.setState(false);

		menuSeek = (SeekButton) view.findViewById(R.id.btn_menu_seekbutton);
		menuSeek.setOnTouchOverListener(touchListener);
		if ((specialFlags & 0x10) != 0)
			menuSeek.setState(true);
		else
			menuSeek.setState(false);

		lockSeek = (SeekButton) view.findViewById(R.id.btn_lock_seekbutton);
		lockSeek.setOnTouchOverListener(touchListener);
		if ((specialFlags & 0x01) != 0)
			lockSeek.setState(true);
		else
			lockSeek.setState(false);

		gallerySeek = (SeekButton) view
				.findViewById(R.id.btn_gallery_seekbutton);
		gallerySeek.setOnTouchOverListener(touchListener);
		if ((specialFlags & 0x04) != 0)
			gallerySeek.setState(true);
		else
			gallerySeek.setState(false);

		contactSeek = (SeekButton) view
				.findViewById(R.id.btn_contact_seekbutton);
		contactSeek.setOnTouchOverListener(touchListener);
		if ((specialFlags & 0x08) != 0)
			contactSeek.setState(true);
		else
			contactSeek.setState(false);

		lightSeek = (SeekButton) view.findViewById(R.id.btn_light_seekbutton);
		lightSeek.setOnTouchOverListener(touchListener);
		if ((specialFlags & 0x20) != 0)
			lightSeek.setState(true);
		else
			lightSeek.setState(false);

		topAppSeek = (SeekButton) view.findViewById(R.id.btn_topapp_seekbutton);
		topAppSeek.setOnTouchOverListener(touchListener);
		if ((specialFlags & 0x40) != 0)
			topAppSeek.setState(true);
		else
			topAppSeek.setState(false);
		searchSeek = (SeekButton) view.findViewById(R.id.btn_search_seekbutton);
		searchSeek.setOnTouchOverListener(touchListener);
		if ((specialFlags & 0x80) != 0)
			searchSeek.setState(true);
		else
			searchSeek.setState(false);
		themeSeek = (SeekButton) view.findViewById(R.id.btn_theme_seekbutton);
		themeSeek.setOnTouchOverListener(touchListener);
		if ((specialFlags & 0x100) != 0)
			themeSeek.setState(true);
		else
			themeSeek.setState(false);
		shareSeek = (SeekButton) view.findViewById(R.id.btn_share_seekbutton);
		shareSeek.setOnTouchOverListener(touchListener);
		if ((specialFlags & 0x200) != 0)
			shareSeek.setState(true);
		else
			shareSeek.setState(false);
		clockSeek = (SeekButton) view.findViewById(R.id.btn_clock_seekbutton);
		clockSeek.setOnTouchOverListener(touchListener);
		if ((specialFlags & 0x400) != 0)
			clockSeek.setState(true);
		else
			clockSeek.setState(false);

		ringSeek = (SeekButton) view.findViewById(R.id.btn_ring_seekbutton);
		ringSeek.setOnTouchOverListener(touchListener);
		if ((specialFlags & 0x2000) != 0)
			ringSeek.setState(true);
		else
			ringSeek.setState(false);

		// The four secondary buttons share one click listener, which has to tell them apart by
		// view.
		view.findViewById(R.id.btn_contact_refresh).setOnClickListener(
				clickListener2);
		view.findViewById(R.id.btn_gallery_mn).setOnClickListener(clickListener2);
		view.findViewById(R.id.btn_light_ml).setOnClickListener(clickListener2);
		view.findViewById(R.id.btn_search_ss).setOnClickListener(clickListener2);
		
		// adCache is created in initContent before this method is called. Calling this method any
		// earlier would dereference null.
		int fitColor= adCache.getFitColor() ;
		// A non-zero theme mode gives a black background and theme colour 20 on every toggle. Mode
		// 0 gives white and 10.
		if( adCache.getThemeMode() != 0){
			view.findViewById(R.id.linear_bg).setBackgroundColor(
					0XFF000000);
			timeSeek.setThemeColor(20);
			lockSeek.setThemeColor(20);
			gallerySeek.setThemeColor(20);
			contactSeek.setThemeColor(20);
			menuSeek.setThemeColor(20);
			lightSeek.setThemeColor(20);
			topAppSeek.setThemeColor(20);
			searchSeek.setThemeColor(20);
			themeSeek.setThemeColor(20);
			shareSeek.setThemeColor(20);
			clockSeek.setThemeColor(20);
			ringSeek.setThemeColor(20);
		}else{
			view.findViewById(R.id.linear_bg).setBackgroundColor(
					0XFFFFFFFF);
			timeSeek.setThemeColor(10);
			lockSeek.setThemeColor(10);
			gallerySeek.setThemeColor(10);
			contactSeek.setThemeColor(10);
			menuSeek.setThemeColor(10);
			lightSeek.setThemeColor(10);
			topAppSeek.setThemeColor(10);
			searchSeek.setThemeColor(10);
			themeSeek.setThemeColor(10);
			shareSeek.setThemeColor(10);
			clockSeek.setThemeColor(10);
			ringSeek.setThemeColor(10);
		}
		
		timeSeek.setFitColor(fitColor);
		lockSeek.setFitColor(fitColor);
		gallerySeek.setFitColor(fitColor);
		contactSeek.setFitColor(fitColor);
		menuSeek.setFitColor(fitColor);
		lightSeek.setFitColor(fitColor);
		topAppSeek.setFitColor(fitColor);
		searchSeek.setFitColor(fitColor);
		themeSeek.setFitColor(fitColor);
		shareSeek.setFitColor(fitColor);
		clockSeek.setFitColor(fitColor);
		ringSeek.setFitColor(fitColor);
		
		((TextView) view.findViewById(R.id.btn_time_text))
				.setTextColor(getButtonTextColor());
		((TextView) view.findViewById(R.id.btn_lock_text))
				.setTextColor(getButtonTextColor());
		((TextView) view.findViewById(R.id.btn_gallery_text))
				.setTextColor(getButtonTextColor());
		((TextView) view.findViewById(R.id.btn_contact_text))
				.setTextColor(getButtonTextColor());
		((TextView) view.findViewById(R.id.refresh_contacts_text))
			.setTextColor(getButtonTextColor());
		((TextView) view.findViewById(R.id.special_mn_text))
			.setTextColor(getButtonTextColor());
		((TextView) view.findViewById(R.id.btn_menu_text))
				.setTextColor(getButtonTextColor());
		((TextView) view.findViewById(R.id.btn_light_text))
				.setTextColor(getButtonTextColor());
		((TextView) view.findViewById(R.id.light_ml_text))
		.setTextColor(getButtonTextColor());
		((TextView) view.findViewById(R.id.btn_topapp_text))
				.setTextColor(getButtonTextColor());
		((TextView) view.findViewById(R.id.btn_search_text))
				.setTextColor(getButtonTextColor());
		((TextView) view.findViewById(R.id.search_ss_text))
			.setTextColor(getButtonTextColor());
		((TextView) view.findViewById(R.id.btn_theme_text))
				.setTextColor(getButtonTextColor());
		((TextView) view.findViewById(R.id.btn_share_text))
				.setTextColor(getButtonTextColor());
		((TextView) view.findViewById(R.id.btn_clock_text))
				.setTextColor(getButtonTextColor());
		((TextView) view.findViewById(R.id.btn_ring_text))
				.setTextColor(getButtonTextColor());
		return view;

	}

	/**
	 * Builds contacts/<cid>/display_photo under the contacts authority and opens it for reading.
	 * It returns null if the file cannot be opened. The caller must close the returned stream.
	 */
	public InputStream openContactPhoto(long cid) {  
	    Uri uri = Uri.parse("content://com.android.contacts/contacts");  
	    Uri person = ContentUris.withAppendedId(uri, cid);  
	    Uri photoUri = Uri.withAppendedPath(person, "display_photo");  
	    AssetFileDescriptor fd = null;
	    try {  
	        fd = getContentResolver().openAssetFileDescriptor(photoUri, "r");  
	    } catch (IOException e) {  
	        return null;  
	    }  
	    try {  
	        return fd.createInputStream();  
	    } catch (IOException e) {  
	        return null;  
	    }  
	}  
	
	@Override
	protected void initContent() {
		// This must come before createContentView, which reads adCache to choose colours.
		adCache = new AdCache(this) ;
		addPage(getString(R.string.add_others), createContentView());

	}
	
	/** The add button: picks a contact, which comes back as request 1 to onContactPicked. */
	void confirm() {
		// Request code 1 routes the picked contact through onActivityResult to onContactPicked.
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				android.provider.ContactsContract.Contacts.CONTENT_URI), 1);
	}

	/**
	 * Returns without doing anything when there is no result data or the app has no
	 * contactCellHandler to receive the cell.
	 */
	public void onContactPicked(Intent data) {
		if (data == null)
			return;
		AnallApp app = AnallApp.getInstance();
		if (app.contactCellHandler == null)
			return;
		Uri contactData = data.getData();
		if (contactData != null) {
			// The picked URI's last segment is parsed as a long further down. A non-numeric
			// segment throws NumberFormatException.
			String contactId = contactData != null ? contactData
					.getLastPathSegment() : null;

			Cursor c = getContentResolver().query(contactData, null, null, null, null);
			if (c != null) {
				try {
					if (c.moveToFirst()) {
						String name = c.getString(c
								.getColumnIndex(Contacts.DISPLAY_NAME));

						long contactId2 = c.getLong(c
								.getColumnIndex(Contacts._ID));

						Uri conUri = ContentUris.withAppendedId(
								Contacts.CONTENT_URI, Long.parseLong(contactId));

						// This thumbnail stream is closed right away, so it is not left open.
						InputStream photoProbe = ContactsContract.Contacts.openContactPhotoInputStream(
								getContentResolver(),
								conUri);
						if (photoProbe != null) {
							try {
								photoProbe.close();
							} catch (IOException e) {
							}
						}
						Bitmap sourceBitmap = null;
						// API 14 and later decode the display photo found by the cursor's _ID.
						// Older versions decode the stream from openContactPhotoInputStream. A
						// contact without a photo leaves sourceBitmap null.
						if(Build.VERSION.SDK_INT > 13){
							InputStream photoIn = openContactPhoto(contactId2);
							try {
								sourceBitmap = BitmapFactory.decodeStream(photoIn);
							} finally {
								if (photoIn != null) {
									try {
										photoIn.close();
									} catch (IOException e) {
									}
								}
							}
						}else{
							sourceBitmap = BitmapFactory.decodeStream(
									ContactsContract.Contacts.openContactPhotoInputStream(
											getContentResolver(),
											conUri));
						}
						
						Display mDisplay = getWindowManager().getDefaultDisplay();
						int mDefaultCellWidth=mDisplay.getWidth();
						
						// Photos wider than a quarter of the screen width are shrunk to a quarter
						// of their own size. On a 1080-pixel screen the threshold is 270, so a
						// 720×720 photo becomes 180×180, while a 256-pixel photo is left as it is.
						if(sourceBitmap!=null&&sourceBitmap.getWidth()>mDefaultCellWidth/4)
							sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth()/4,
								sourceBitmap.getHeight()/4, true);

						Intent intent = new Intent(Intent.ACTION_VIEW,
								contactData);

						// The cell stores the contact's view intent as a URI string. The bitmap
						// can be null.
						app.contactCellHandler.addContactCell(name,
								intent.toUri(0), sourceBitmap==null?sourceBitmap:sourceBitmap);

						// Finishing here returns the user to the launcher once the cell has been
						// handed off.
						this.finish();
					}
				} finally {
					// The finally block closes the cursor even if reading a column or parsing the
					// id throws.
					if (c != null)
						c.close();
				}
			}
		}
	}

	/**
	 * Both listeners are created during construction and hold this activity, so they can act on
	 * its toggles and buttons.
	 */
	private SeekButtonListener touchListener = new SpecialSeekListener(this);
	private View.OnClickListener clickListener2 = new AddSpecialMenuClick(this);

	/**
	 * Another way to pick a contact, which also uses request code 1. A failure to start the
	 * picker, such as no matching activity, is caught and logged.
	 */
	public void initViews() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("vnd.android.cursor.dir/contact");
		try {
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 is handled, and only a successful pick adds a contact.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK)
				onContactPicked(data);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes from BitmapCache every key that contains this class's name, so bitmaps cached
		// for this screen do not outlive it.
		BitmapCache.evictKeysContaining("AddSpecialAct");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnallApp app = AnallApp.getInstance();
		// The original extra is passed along with the current mask so the app can compare them.
		// This runs on every pause, not only when the screen closes.
		app.updateSpecialFlags(getIntent().getIntExtra("special", 0), specialFlags);
	}
}
