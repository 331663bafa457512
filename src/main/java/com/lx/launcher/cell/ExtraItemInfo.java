package com.lx.launcher.cell;

/** A tile of the launcher's own functions (kind 33), drawn with an icon like an app cell. */
public class ExtraItemInfo extends AppCell {
}
