/*
 * Edits the title of the cell being edited: its text, alignment, visibility and text colour.
 * initData injects the modules, finds the views and fills the alignment spinner. onActivityCreated
 * then loads values from SingleCellEditActivity's working copy. Visibility and colour are written
 * to the copy as soon as they change. Text and alignment are written only in onPause.
 */
package com.lansavik.module.launcher.celledit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lx.launcher.R;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.view.CompoundSwitcher;
import com.lansavik.baseui.view.CompoundText;
import com.lansavik.baseui.view.wp8.OnOptionSelectedListener;
import com.lansavik.baseui.view.wp8.WpSpinner;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.launcher.SingleCellEditActivity;
import com.lansavik.modules.colorpicker.ColorPickerModule;
import com.lansavik.modules.configure.ConfigureModule;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.TitleFlags;

/**
 * 名称属性编辑
 */
public class CellNameEditFragment extends BaseWpFragment implements
        OnClickListener, OnOptionSelectedListener {
    private EditText titleEdit;
    private WpSpinner gravitySpinner;
    private CompoundSwitcher showSwitch;
    ViewGroup settingContainer;
    private CompoundText colorPreference;

    /**
     * Paired by index with gravityLabels (left, center, right); the spinner returns an index into
     * both.
     */
    private final int[] gravityValues = {0, 256, 512};
    /**
     * Index 0 is the kind used when the switch is checked, and index 1 when it is unchecked.
     */
    private final int[] switchStates = {1, 0};
    private String[] gravityLabels;

    @Bind(name = "ColorPicker")
    ColorPickerModule colorPicker;

    @Bind(name = "configure")
    private ConfigureModule configProvider;

    CellItem cellItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_cell_edit_name;
    }

    @Override
    protected void initData() {
        // Injection has to come before any use of colorPicker in onActivityCreated and onClick.
        Injector.inject(this, CellNameEditFragment.class);

        titleEdit = (EditText) ViewFinder.findChildView(getRootView(), R.id.title);
        gravitySpinner = (WpSpinner) ViewFinder.findChildView(getRootView(),
                R.id.title_gravity);
        showSwitch = (CompoundSwitcher) ViewFinder.findChildView(
                getRootView(),
                R.id.title_show);
        colorPreference = (CompoundText) ViewFinder.findChildView(
                getRootView(), R.id.title_color);
        settingContainer = (ViewGroup) ViewFinder.findChildView(getRootView(),
                R.id.title_setting);

        gravityLabels = new String[]{getActivity().getString(R.string.launcher_align_left),
                getActivity().getString(R.string.launcher_align_center),
                getActivity().getString(R.string.launcher_align_right)};
        gravitySpinner
                .setOptions(gravityValues, gravityLabels, this);

        colorPreference.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.cellItem = SingleCellEditActivity.getInstance().getOriginalItem();
        if (null == cellItem) {
            finishHost();
            return;
        }

        titleEdit.setText(cellItem.getTitle());
        // Puts the cursor after the last character of the loaded title.
        titleEdit.setSelection(cellItem.getTitle().length());

        // TitleFlags.getGravity pulls the alignment out of the combined flags. If it matches none
        // of gravityValues, the spinner keeps its default selection.
        int gravity = TitleFlags.getGravity(cellItem.getGravity());
        for (int i = 0; i < gravityValues.length; ++i) {
            if (gravity == gravityValues[i]) {
                gravitySpinner.setShow(i);
                break;
            }
        }

        boolean visible = cellItem.hasKind();
        showSwitch.setChecked(visible);
        // INVISIBLE keeps the settings' space in the layout, so toggling does not shift the views
        // below.
        settingContainer.setVisibility(visible ? View.VISIBLE
                : View.INVISIBLE);
        // The listener is attached after setChecked, so loading the initial state does not write a
        // kind back to the item.
        showSwitch
                .setOnCheckedChangeListener(new CheckedChangeListener(this));
        colorPreference.setViewColor(cellItem.getTextColor());
        if (colorPicker != null) {
            colorPreference.setTips(colorPicker.getColorName(getContext(),
                    cellItem.getTextColor()));
        }
    }

    @Override
    public void onClick(View v) {
        if (colorPicker != null) {
            // The keyboard is hidden first because the title field may still have focus when the
            // picker opens.
            View view = getActivity().getWindow().peekDecorView();
            if (null != view) {
                InputMethodManager inputManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            Intent intent = colorPicker.createPickIntent(getActivity());
            // The request code 2815 must match the one checked in onActivityResult.
            startActivityForResult(intent, 2815);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2815 && resultCode == Activity.RESULT_OK) {
            int value = data.getIntExtra(
                    "result_color_value", 0);
            // 0 is also the default when the extra is missing, so a result without a colour
            // changes nothing.
            if (value != 0) {
                colorPreference.setViewColor(value);
                colorPreference.setTips(data
                        .getStringExtra("ColorPicker"));
                cellItem.setTextColor(value);
            }
        }
    }

    @Override
    public void onOptionSelected(WpSpinner parent, View view, int position) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // cellItem stays null when onActivityCreated finished the host early, so there is nothing
        // to write.
        if (cellItem == null) {
            return;
        }
        // This runs on every pause, including when the colour picker opens, so the copy already
        // has the typed title before the picker returns.
        cellItem.setTitle(titleEdit.getText().toString());
        // TitleFlags.setGravity puts the chosen alignment into the existing flags instead of
        // replacing them all.
        int gravity = TitleFlags.setGravity(cellItem.getGravity(),
                gravityValues[gravitySpinner.getSelectedIndex()]);
        cellItem.setGravity(gravity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The show switch: the title shows (kind switchStates[0]) or hides (switchStates[1]), and its
     * settings are hidden with it.
     */
    private static class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private final CellNameEditFragment fragment;

        CheckedChangeListener(CellNameEditFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            fragment.cellItem.setKind(fragment.switchStates[isChecked ? 0 : 1]);
            // Follows the same visibility rule as onActivityCreated, so the settings always match
            // the switch.
            fragment.settingContainer.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
