/*
 * Shows one contact tile that shrinks out and grows back in. playFlipOut starts the shrink. The
 * shrink's listener swaps the picture and starts flipInAnim, and the grow listener schedules the
 * next flip on the cell.
 */
package com.lx.launcher.view;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lx.launcher.R;

class ContactFlipImageView extends ImageView {
    private Animation flipOutAnim = null;
    Animation flipInAnim = null;
    final ContactCellView owner;

    public ContactFlipImageView(ContactCellView contactcell, Context context) {
        super(context);
        this.owner = contactcell;
        setScaleType(ScaleType.FIT_XY);

        // Each tile loads its own Animation objects, so the listeners set below belong to this
        // tile alone.
        flipOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.big_to_small);
        flipInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.small_to_big);

        flipOutAnim.setAnimationListener(new ContactFlipOutListener(this, contactcell));
        flipInAnim.setAnimationListener(new ContactFlipInListener(this, contactcell));
    }

    public void playFlipOut() {
        startAnimation(flipOutAnim);
    }
}
