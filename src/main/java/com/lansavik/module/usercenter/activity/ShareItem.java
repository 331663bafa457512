package com.lansavik.module.usercenter.activity;

/**
 * One share type of the share overview (themes, wallpapers, lock screens) with the user's count.
 */
class ShareItem {

    final ShareFragment fragment;

    String name;

    int count;

    ShareItem(ShareFragment fragment) {
        this.fragment = fragment;
    }
}
