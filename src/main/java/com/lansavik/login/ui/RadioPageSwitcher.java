/*
 * Keeps a RadioGroup and a ViewPager on the same position. Checking a radio button moves the pager
 * to that button's index. A page selection checks the matching button silently, with the group
 * listener detached, so the two do not keep triggering each other. Indexes count only RadioButton
 * children, skipping any other views in the group.
 */
package com.lansavik.login.ui;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class RadioPageSwitcher implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;

    private int buttonCount;

    /**
     * Radio buttons by view id, filled once in initButtons; buttons added to the group later are
     * missing from it.
     */
    private SparseArray<RadioButton> buttons;

    private ViewPager viewPager;

    private RadioGroup.OnCheckedChangeListener checkedChangeListener;

    private ViewPager.OnPageChangeListener pageChangeListener;

    public RadioPageSwitcher(RadioGroup radioGroup) {
        this.buttonCount = 0;
        if (radioGroup == null) {
            throw new NullPointerException("The RadioGroup is null");
        } else {
            this.radioGroup = radioGroup;
            this.buttons = new SparseArray<RadioButton>();
            initButtons();
        }
    }

    /**
     * Registers this object as the group's listener, replacing any listener set before.
     */
    private void initButtons() {
        int childCount = this.radioGroup.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View child = this.radioGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                ++this.buttonCount;
                this.buttons.put(child.getId(), (RadioButton) child);
            }
        }
        this.checkedChangeListener = this;
        this.radioGroup.setOnCheckedChangeListener(this.checkedChangeListener);
    }

    public void selectIndex(int index, boolean silent) {
        this.checkButton(this.buttonIdAt(index), silent);
    }

    /**
     * Example: with children TextView, RadioButton A and RadioButton B, index 1 returns B's id; an
     * index past the last button returns View.NO_ID.
     */
    private int buttonIdAt(int index) {
        int position = 0;
        for (int i = 0; i < this.radioGroup.getChildCount(); ++i) {
            View child = this.radioGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                if (position == index) {
                    return child.getId();
                }
                ++position;
            }
        }
        return View.NO_ID;
    }

    /**
     * Inverse of buttonIdAt; returns -1 when the id is not a radio button in the group.
     */
    private int indexOfButton(int buttonId) {
        int position = 0;
        for (int i = 0; i < this.radioGroup.getChildCount(); ++i) {
            View child = this.radioGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                if (child.getId() == buttonId) {
                    return position;
                }
                ++position;
            }
        }
        return -1;
    }

    /**
     * Only stores the pager; for page swipes to update the group, this object must also be
     * registered on the pager as its page change listener.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    // When silent, the listener is detached so the check does not move the pager back.
    public void checkButton(int buttonId, boolean silent) {
        // Does nothing when the button is already checked, so no listener event fires.
        if (this.radioGroup.getCheckedRadioButtonId() != buttonId) {
            if (silent && this.checkedChangeListener != null) {
                this.radioGroup.setOnCheckedChangeListener(null);
            }

            // buttonId must be in the buttons map, because SparseArray.get returns null for an
            // unknown id.
            this.radioGroup.check(this.buttons.get(buttonId).getId());
            if (silent && this.checkedChangeListener != null) {
                // Reattaches the listener after the check, so later user taps move the pager
                // again.
                this.radioGroup.setOnCheckedChangeListener(this.checkedChangeListener);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = this.indexOfButton(checkedId);
        if (this.viewPager != null) {
            // Scrolls smoothly to the page whose index matches the checked button.
            this.viewPager.setCurrentItem(index, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Silent, so checking the button does not call onCheckedChanged and move the pager back.
        this.selectIndex(position, true);
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageSelected(position);
        }
    }
}
