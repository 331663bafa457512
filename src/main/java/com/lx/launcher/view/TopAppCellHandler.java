/*
 * Flips thumbnails in a top-apps cell. Each message toggles icons between a thumbnail and blank,
 * updates flipCount, and re-posts message 0 until flipCount reaches 0. A positive count n gives n
 * passes, and a negative count gives one pass. Mode 1 toggles a single icon and animates the whole
 * cell. Other modes toggle one random icon per row, and each icon animates itself.
 */
package com.lx.launcher.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.lx.launcher.R;

@SuppressLint("HandlerLeak")
class TopAppCellHandler extends Handler {
    final TopAppCellView owner;

    TopAppCellHandler(TopAppCellView topAppCellView) {
        owner = topAppCellView;
    }

    @Override
    public void handleMessage(Message msg) {
        // needAnim is set only in mode 1, and it decides both the short delay and the final
        // restore below.
        TopAppIconView needAnim = null;
        if (owner.iconContainer != null && owner.flipCount != 0) {
            if (owner.refreshMode == 1) {
                // In mode 1, only the first icon of the first row is toggled.
                TopAppIconView child = (TopAppIconView) ((LinearLayout)owner.iconContainer.getChildAt(0)).getChildAt(0);
                needAnim = child;
                if (child.selected) {
                    child.selected = false;
                    Animation hideAnim = AnimationUtils.loadAnimation(owner.context, R.anim.big_to_small);
                    // Hiding shrinks the whole cell, and the icon's bitmap stays set until the
                    // next showing replaces it.
                    owner.startAnimation(hideAnim);
                } else {
                    child.selected = true;
                    // The icon is given no animation of its own, because the cell itself grows in.
                    child.setThumbnail(owner.getImageBitmap(), false);
                    Animation showAnim = AnimationUtils.loadAnimation(owner.context, R.anim.small_to_big);
                    owner.startAnimation(showAnim);
                }
            } else {
                for (int i = 0; i < owner.iconContainer.getChildCount(); i++) {
                    // Picks one random column of this row and toggles it; setThumbnail supplies
                    // that icon's animation.
                    TopAppIconView child = (TopAppIconView) ((LinearLayout)owner.iconContainer.getChildAt(i)).getChildAt(owner.randomInt(owner.columns));
                    if (child.selected) {
                        child.selected = false;
                        child.setThumbnail(null, true);
                    } else {
                        child.selected = true;
                        child.setThumbnail(owner.getImageBitmap(), true);
                    }

                    if (owner.refreshMode == 1) {
                        needAnim = child;
                    }
                }
            }

            // Positive counts count down, while a negative count becomes 0, allowing just this one
            // pass.
            if(owner.flipCount > 0) {
                owner.flipCount--;
            } else {
                owner.flipCount = 0;
            }

            // The default delay is 2.5 s. A just-hidden mode-1 icon returns after 300 ms.
            // Otherwise mode 1 waits (randomInt(20)+20)*100 ms; for example, 7 gives 2700 ms.
            int nextDelay = 2500;
            if (needAnim != null && !needAnim.selected) {
                nextDelay = 300;
            } else if(owner.refreshMode == 1){
                nextDelay = (owner.randomInt(20) + 20) * 100;
            }

            if(owner.flipCount != 0) {
                // flipping marks that a message chain is still pending.
                owner.flipping = true;
                owner.handler.sendEmptyMessageDelayed(0, nextDelay);
            } else {
                // Stopping while the mode-1 icon is hidden would leave the cell blank, so its
                // thumbnail is restored without animation.
                if (needAnim != null && owner.refreshMode == 1 && !needAnim.selected) {
                    needAnim.clearAnimation();
                    needAnim.selected = true;
                    needAnim.setThumbnail(owner.getImageBitmap(), false);
                }
                owner.flipping = false;
            }
        } else {
            // With no container or no flips left, the chain stops and the state is reset.
            owner.flipCount = 0;
            owner.flipping = false;
        }
    }
}
