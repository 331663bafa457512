package com.lx.launcher.db;

import com.lx.launcher.AnallApp;
import com.lx.launcher.cell.CellFactory;
import com.lx.launcher.cell.ItemInfo;

import java.util.ArrayList;

/**
 * The old desk's model: the cells of the desk as the cell table holds them (the loader fills
 * workspaceItems from it).
 */
public class LauncherModel {

	static final ArrayList<ItemInfo> workspaceItems = new ArrayList<ItemInfo>();

	private final AnallApp app;

	public LauncherModel(AnallApp app) {
		this.app = app;
	}

	/** The desk's cells as loaded, else as the cell table holds them now. */
	public ArrayList<ItemInfo> getWorkspaceItems() {
		synchronized (workspaceItems) {
			return workspaceItems.isEmpty() ? app.getCellStore().getCells()
					: new ArrayList<ItemInfo>(workspaceItems);
		}
	}

	/**
	 * The desk's cell of a kind (flags included), for the tile editor; a new cell of that kind
	 * when the desk has none, so the editor adds it.
	 */
	public ItemInfo getCellByType(int cellType) {
		for (ItemInfo item : getWorkspaceItems()) {
			if (item.cellType == cellType) {
				return item;
			}
		}
		return CellFactory.getInstance().create(cellType);
	}
}
