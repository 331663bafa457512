package com.lansavik.module.setting.activity;

/**
 * The default-launcher entry's listener set on resume: it asks as the first one does.
 */
class MainDefaultResumeClickListener extends MainDefaultClickListener {

    MainDefaultResumeClickListener(MainFragment fragment) {
        super(fragment);
    }
}
