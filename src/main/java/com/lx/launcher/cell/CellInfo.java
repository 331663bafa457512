package com.lx.launcher.cell;

/**
 * A tile of one of the launcher's switches (kind 32, the flashlight): drawn like an app cell, and
 * edited with the ShortcutCellEditor.
 */
public class CellInfo extends AppCell {
}
