package com.lansavik.module.launcher.view;

/**
 * A view of the cell grid that follows the grid's layout mode and the launcher's pause and resume.
 */
public interface EditableView {

    void enterLayoutMode();

    void exitLayoutMode();

    void onPause();

    void onResume();
}
