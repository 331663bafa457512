package com.lx.launcher.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.SparseArray;
import android.widget.LinearLayout;

import java.util.Random;

/**
 * A contacts tile: a 3 x 3 grid of contact photos; one square at a time flips over to another
 * contact. Squares without a contact photo show one of three plain colours.
 */
public class ContactCellView extends LinearLayout {

	static final int SIZE = 9;

	final Context context;
	final Random random = new Random();
	final Handler handler = new ContactCellHandler(this);
	final ContactFlipImageView[] flipViews = new ContactFlipImageView[SIZE];
	/** Per square: the contact id in the low 24 bits, 0x20000000 with a lookup key, the top bit for a plain colour. */
	final int[] imageFlags = new int[SIZE];
	final Drawable[] defaultDrawables = {
			new ColorDrawable(0xFF1BA1E2), new ColorDrawable(0xFF339933), new ColorDrawable(0xFFE51400) };
	final SparseArray<String> lookupKeys = new SparseArray<String>();
	int imageAlpha = 255;
	int flipDelay = 3000;
	boolean canFlip = true;
	private int[] contacts = new int[0];

	public ContactCellView(Context context) {
		super(context);
		this.context = context;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.BLACK);
		loadContacts();
		for (int r = 0; r < 3; r++) {
			LinearLayout row = new LinearLayout(context);
			for (int c = 0; c < 3; c++) {
				int i = r * 3 + c;
				flipViews[i] = new ContactFlipImageView(this, context);
				flipViews[i].setId(i);
				flipViews[i].setImageDrawable(defaultDrawables[random.nextInt(3)]);
				row.addView(flipViews[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	/** The contacts that have a photo, with their lookup keys. */
	private void loadContacts() {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
					new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY },
					ContactsContract.Contacts.PHOTO_ID + " IS NOT NULL", null, null);
			if (cursor != null) {
				contacts = new int[cursor.getCount()];
				for (int i = 0; cursor.moveToNext(); i++) {
					contacts[i] = cursor.getInt(0);
					lookupKeys.put(contacts[i], cursor.getString(1));
				}
			}
		} catch (RuntimeException e) {
			// no access to the contacts: the squares keep their colours
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		scheduleFlip(randomInt(SIZE), flipDelay);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	/** Flips square index over to a random contact after delay ms. */
	void scheduleFlip(int index, int delay) {
		imageFlags[index] = contacts.length == 0 ? Integer.MIN_VALUE
				: (contacts[random.nextInt(contacts.length)] & 0xffffff) | 0x20000000;
		handler.sendMessageDelayed(handler.obtainMessage(0, index), delay);
	}

	/** The lookup key of the contact in a square's flags. */
	String getCardKey(int imageInfo) {
		return lookupKeys.get(imageInfo & 0xffffff);
	}

	int randomInt(int bound) {
		return random.nextInt(bound);
	}
}
