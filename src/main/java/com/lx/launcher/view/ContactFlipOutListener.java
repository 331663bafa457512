/*
 * Picks a shrunk tile's next picture from the cell's imageFlags entry, found by the tile's view
 * id, and then starts the grow-in. The entry packs an image id in its low 24 bits with flag bits
 * above. The top bit selects a random default drawable. Bit 0x20000000 selects the loader that
 * also takes a card key. A failed load stores only the top bit, so later flips go straight to a
 * default drawable.
 */
package com.lx.launcher.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.Animation;

import com.lx.launcher.async.GalleryPathUtil;

class ContactFlipOutListener implements Animation.AnimationListener {
    private final ContactFlipImageView flipView;
    final ContactCellView owner;

    ContactFlipOutListener(ContactFlipImageView imageView, ContactCellView cellView) {
        flipView = imageView;
        this.owner = cellView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        int index = flipView.getId();
        int imgInfo = flipView.owner.imageFlags[index];
        // Keeps the low 24 bits; for example, 0x20000123 gives 0x123.
        int imgId = imgInfo & 0xffffff;
        // Clears bit 0x40000000 in the stored entry, while the local imgInfo keeps the old bits
        // for the tests below.
        flipView.owner.imageFlags[index] = 0xbfffffff & imgInfo;
        // Integer.MIN_VALUE is exactly the top bit, so this tests only that bit.
        if ((imgInfo & 0x80000000) == Integer.MIN_VALUE) {
            flipView.setImageDrawable(flipView.owner.defaultDrawables[flipView.owner.random.nextInt(3)]);
        } else {
            Bitmap bitmap;
            if ((imgInfo & 0x20000000) == 0x20000000) {
                bitmap = GalleryPathUtil.getInstance().loadBitmap(flipView.owner.context, imgId,
                        flipView.owner.getCardKey(imgInfo), 300, 300);
            } else {
                bitmap = GalleryPathUtil.getInstance().loadBitmap(flipView.owner.context, imgId, 300, 300);
            }
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                // Every loaded picture gets the cell's imageAlpha.
                drawable.setAlpha(flipView.owner.imageAlpha);
                flipView.setImageDrawable(drawable);
            } else {
                flipView.owner.imageFlags[index] = Integer.MIN_VALUE;
                flipView.setImageDrawable(flipView.owner.defaultDrawables[flipView.owner.random.nextInt(3)]);
            }
        }
        // Both branches end here, so the grow-in starts and its listener can schedule the next
        // flip.
        flipView.startAnimation(flipView.flipInAnim);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
