/*
 * Builds the tile-editing page from an inflated layout, wires each row to its own click listener
 * and hides the rows that do not apply to the edited cell. All edits go through the shared item:
 * the pickers the rows open return through onActivityResult, which writes their values into item
 * and calls refresh() to redraw the icon and the labelled rows. reload() puts back the state
 * carried by the launching intent, and the confirm listener returns the edited item.
 */
package com.lx.launcher.setting.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.cell.AppCell;
import com.lx.launcher.cell.BitmapItemInfo;
import com.lx.launcher.cell.ContactItemInfo;
import com.lx.launcher.cell.ItemInfo;

/**
 * The tile editor's page: one row for each thing a cell can change (icon, title, size, colour,
 * opacity, bound app, picture position, contacts), each opening its picker under its own request
 * code (see CellEditClickListener); the picker's result is written into item and shown again.
 * Confirm hands the edited cell back to the caller in the result intent (ItemInfo.fillIntent).
 */
public class CellEditView implements TabPage {

	public final Activity activity;
	public final Context context;
	/**
	 * Edited in place by every picker result and by reload(); the same object is handed back on
	 * confirm.
	 */
	public final ItemInfo item;
	protected final View view;

	public CellEditView(Activity activity, ItemInfo item) {
		this.activity = activity;
		this.context = activity;
		this.item = item;
		view = LayoutInflater.from(activity).inflate(R.layout.layout_cell_edit_wp8, null);
		// One listener serves all five picker rows and tells them apart by the clicked view's id.
		View.OnClickListener pick = new CellEditClickListener(this);
		for (int id : new int[] { R.id.select_icon, R.id.select_icon_btn, R.id.pic_position_linear,
				R.id.binding_app, R.id.tile_bg_color }) {
			view.findViewById(id).setOnClickListener(pick);
		}
		view.findViewById(R.id.cell_edit_title).setOnClickListener(new TextStyleClickListener(this));
		view.findViewById(R.id.cell_edit_size).setOnClickListener(new SizeClickListener(this));
		view.findViewById(R.id.cell_edit_opacity).setOnClickListener(new OpacityClickListener(this));
		view.findViewById(R.id.cell_edit_gallery).setOnClickListener(new GalleryClickListener(this));
		view.findViewById(R.id.cell_edit_group_contacts).setOnClickListener(new GroupContactsClickListener(this));
		view.findViewById(R.id.cell_edit_refresh).setOnClickListener(new RefreshClickListener2(this));
		view.findViewById(R.id.cell_edit_reload).setOnClickListener(new ReloadClickListener(this));
		view.findViewById(R.id.cell_edit_remove).setOnClickListener(new RemoveTileClickListener(this));
		view.findViewById(R.id.confirm_btn_text).setOnClickListener(new ConfirmClickListener(this));
		view.findViewById(R.id.cancel_btn_text).setOnClickListener(new CancelClickListener(this));
		// Only the low 12 bits of cellType choose the kind, e.g. 0x1006 gives kind 6, which shows
		// the bound app, group contacts and refresh rows.
		int kind = item.cellType & 0xfff;
		// Picture and contact cells can change their icon and picture position; app cells can
		// change the icon but not the position.
		boolean picture = item instanceof BitmapItemInfo || item instanceof ContactItemInfo;
		show(R.id.select_icon_btn, picture || item instanceof AppCell);
		show(R.id.pic_position_linear, picture);
		// Kinds 5 and 6 and every app cell can be bound to another app.
		show(R.id.binding_app, kind == 5 || kind == 6 || item instanceof AppCell);
		show(R.id.cell_edit_gallery, kind == 4);
		show(R.id.cell_edit_group_contacts, kind == 6);
		show(R.id.cell_edit_refresh, kind == 6);
		// Fills the labels and icon once the rows are wired and shown or hidden.
		refresh();
	}

	/** Shows or hides one row of the page. */
	protected void show(int id, boolean visible) {
		view.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Shows the cell's values: its icon, and title, size and colour beside the rows' names. */
	public void refresh() {
		// Cells that are not app, picture or contact cells show an empty icon.
		Bitmap icon = null;
		if (item instanceof AppCell) {
			icon = ((AppCell) item).icon;
		} else if (item instanceof BitmapItemInfo) {
			icon = ((BitmapItemInfo) item).bitmap;
		} else if (item instanceof ContactItemInfo) {
			icon = ((ContactItemInfo) item).image;
		}
		ImageView iconView = (ImageView) view.findViewById(R.id.select_icon);
		iconView.setImageBitmap(icon);
		iconView.setBackgroundColor(item.backColor);
		label(R.id.cell_edit_title, R.string.title, item.title);
		label(R.id.cell_edit_size, R.string.cell_size, item.spanX + "x" + item.spanY);
		// The colour is shown as eight hex digits with alpha first, e.g. 0x80FF0000 shows
		// "#80FF0000".
		label(R.id.tile_bg_color, R.string.cell_color, String.format("#%08X", item.backColor));
		// Alpha 0–255 is shown as a percentage with integer division, e.g. 128 gives 50%.
		label(R.id.cell_edit_opacity, R.string.cell_alpha, item.alpha * 100 / 255 + "%");
	}

	/**
	 * Shows "name: value", or the name alone when the value is null.
	 */
	private void label(int id, int name, String value) {
		((TextView) view.findViewById(id)).setText(activity.getString(name)
				+ (value == null ? "" : ": " + value));
	}

	/** Takes the cell back as the launching intent gave it, dropping the edits made here. */
	public void reload() {
		Bundle extras = activity.getIntent().getExtras();
		// Without the cell state in the launching intent's extras, only the display is refreshed
		// and the edits stay.
		if (extras != null && extras.containsKey("cell_cellType")) {
			item.restoreState(extras);
		}
		refresh();
	}

	/** Writes a picker's result into the cell; requestCode tells the picker (CellEditClickListener). */
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or empty results change nothing and report the result as not handled.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return false;
		}
		switch (requestCode) {
			case 1:
				item.backColor = data.getIntExtra("extral_value", item.backColor);
				break;
			case 2: {
				// The size comes packed in one int, width in the low 16 bits and height above,
				// e.g. 0x00020004 gives spanX 4 and spanY 2.
				int size = data.getIntExtra("extral_info", item.getSize());
				item.spanX = size & 0xffff;
				item.spanY = size >> 16;
				break;
			}
			case 3: {
				Intent shortcut = data.getParcelableExtra(Intent.EXTRA_INTENT);
				ComponentName app = data.getParcelableExtra("extral_info");
				// A returned shortcut intent wins over a chosen component; with neither, the old
				// intent stays but the result still counts as handled.
				if (shortcut != null) {
					item.intent = shortcut;
				} else if (app != null) {
					item.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
							.setComponent(app);
				}
				break;
			}
			case 4:
				// The picker shows transparency for the background and icon, opacity for the text.
				item.alpha = 255 - data.getIntExtra("extral_value", 0) * 255 / 100;
				item.iconAlpha = 255 - data.getIntExtra("extral_value1", 0) * 255 / 100;
				// Text opacity defaults to 100%, giving 255, and larger percentages are capped at
				// 255, e.g. 120 would give 306 without the cap.
				item.textAlpha = Math.min(255, data.getIntExtra("extral_value2", 100) * 255 / 100);
				break;
			case 5:
				setIcon(data);
				break;
			case 6:
				item.textColor = data.getIntExtra("text_color", item.textColor);
				item.gravity = data.getIntExtra("text_gravity", item.gravity);
				if (data.hasExtra("text_name")) {
					item.title = data.getStringExtra("text_name");
				}
				break;
			case 7:
				item.extraValue = data.getIntExtra("extral_value", item.extraValue);
				break;
			case 8:
				// Only contact cells keep this flag; other cells ignore the result but are still
				// redrawn.
				if (item instanceof ContactItemInfo) {
					((ContactItemInfo) item).groupContacts = data.getBooleanExtra("extral_boolean", false);
				}
				break;
			default:
				// Unknown request codes are left for other handlers and skip the redraw.
				return false;
		}
		// Every handled result redraws the page so the new value shows at once.
		refresh();
		return true;
	}

	/** IconPickAct gives a bitmap ("return-data") or the file of one ("extral_info"). */
	private void setIcon(Intent data) {
		// A bitmap passed directly is preferred; the file is decoded only when no bitmap came.
		Bitmap icon = data.getParcelableExtra("return-data");
		String path = data.getStringExtra("extral_info");
		if (icon == null && path != null) {
			icon = BitmapFactory.decodeFile(path);
		}
		// If neither source gives a bitmap, the cell keeps its old icon.
		if (icon == null) {
			return;
		}
		// App cells get iconType 0; picture and contact cells also store the path, which stays
		// null when the bitmap came directly.
		if (item instanceof AppCell) {
			((AppCell) item).icon = icon;
			((AppCell) item).iconType = 0;
		} else if (item instanceof BitmapItemInfo) {
			((BitmapItemInfo) item).bitmap = icon;
			((BitmapItemInfo) item).iconPath = path;
		} else if (item instanceof ContactItemInfo) {
			((ContactItemInfo) item).image = icon;
			((ContactItemInfo) item).iconPath = path;
		}
	}

	@Override
	public void notifyDataChanged() {
		refresh();
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public boolean isHeaderHidden() {
		return false;
	}

	@Override
	public LinearLayout[] getToolbarButtons() {
		return null;
	}

	@Override
	public void onPageShown() {
	}
}
