package com.lansavik.module.store;

import com.lansavik.modules.list.ListItem;

/** A full-width row between blocks of store items, where an ad is shown to users who are not ad free. */
public class SpacerItem implements ListItem {
}
