/*
 * A dynamic tile that cycles gallery pictures through a two-image ViewSwitcher. In each cycle,
 * animateRunnable pans the current image upward for 6 seconds; when the pan ends, the other
 * ImageView gets a fresh picture, and 4 seconds later nextRunnable switches to it and starts the
 * next pan. startDynamic and refreshView on a span change restart the cycle, and stopDynamic
 * breaks it by clearing animations and removing both pending runnables. Pictures come from
 * GalleryImageSource through Picasso, with a default picture as a fallback.
 */
package com.lansavik.module.launcher.view.cell;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.squareup.picasso.Picasso;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.module.launcher.R;
import com.lansavik.module.launcher.GalleryImageSource;
import com.lansavik.module.launcher.view.OverBoundLayout;
import com.lansavik.modules.launcher.model.CellItem;

public class GalleryCellView extends DynamicCellView {

    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView[] images;
    private ViewSwitcher switcher;
    private Picasso imageLoader;
    /**
     * Starts the slow upward pan of the current image.
     */
    private Runnable animateRunnable = new Runnable() {
        @Override
        public void run() {
            scrollControl.slideOut();
        }
    };
    /**
     * Switches to the other image and starts its pan.
     */
    private Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            scrollControl.showNextImage();
        }
    };
    private GalleryScrollControl scrollControl;

    public GalleryCellView(Context context, CellItem item) {
        super(context, item);
        imageLoader = Picasso.with(context);
    }

    @Override
    protected void initContentViews(Context context) {
        super.initContentViews(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        switcher = (ViewSwitcher) inflater.inflate(R.layout.item_cell_gallery, this, false);

        if (switcher == null) {
            throw new IllegalArgumentException("Can not found switcher on this");
        }

        firstImage = (ImageView) ViewFinder.find(switcher, R.id.gallery_1);
        secondImage = (ImageView) ViewFinder.find(switcher, R.id.gallery_2);
        if (images == null) {
            images = new ImageView[2];
        }
        images[0] = firstImage;
        images[1] = secondImage;

        addView(switcher);

        scrollControl = new GalleryScrollControl();
    }

    /**
     * Left empty: the tile shows gallery pictures rather than an icon.
     */
    @Override
    public void loadIcon() {

    }

    @Override
    public void startDynamic() {
        super.startDynamic();
        restartScrolling();
    }

    @Override
    public void stopDynamic() {
        super.stopDynamic();
        stopScrolling();
    }

    public void restartScrolling() {
        // Stops any running cycle first so only one chain of posted runnables exists, then resets
        // the index so the next slideOut reloads the image in view.
        stopScrolling();
        scrollControl.resetIndex();
        post(animateRunnable);
    }

    public void stopScrolling() {
        scrollControl.clearAnimations();
        removeCallbacks(animateRunnable);
        removeCallbacks(nextRunnable);
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        // A new span changes the measured image size, so the cycle restarts and pictures load at
        // the new size.
        if (hasSpanChanged()) {
            restartScrolling();
        }
    }

    private class GalleryScrollControl {
        private Interpolator interpolator;
        /**
         * -1 means not yet tied to the switcher's current image.
         */
        private int currentIndex = -1;

        GalleryScrollControl() {
            Context context = getContext();
            switcher.setInAnimation(context, R.anim.slide_in_from_bottom);
            switcher.setOutAnimation(context, R.anim.slide_out_to_top);
            this.interpolator = new AccelerateDecelerateInterpolator();
        }

        public void resetIndex() {
            this.currentIndex = -1;
        }

        public void slideOut() {
            OverBoundLayout boundLayout = (OverBoundLayout) switcher.getCurrentView();
            ImageView image = (ImageView) boundLayout.getOwnChildView();
            // After a reset, sets the index to one before the current image so advanceIndex loads
            // a fresh picture into the view now shown: for the second image, 0 becomes 1. With no
            // match, index 0 is used.
            if (currentIndex == -1) {
                for (int i = 0; i < images.length; i++) {
                    if (images[i] == image) {
                        currentIndex = i - 1;
                        break;
                    }
                }
                advanceIndex();
            }

            // Pans the image up by the amount it overflows its frame, over 6 seconds; fill-after
            // holds the end position until the animation is cleared.
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 0 - boundLayout.getChildOverHeight());
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The other ImageView gets a new picture now, and scheduleNext switches to it
                    // after 4 more seconds, so each picture lasts about 10 seconds.
                    advanceIndex();
                    scheduleNext();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            anim.setInterpolator(interpolator);
            anim.setFillAfter(true);
            anim.setDuration(6000);
            image.startAnimation(anim);
        }

        public void clearAnimations() {
            firstImage.clearAnimation();
            secondImage.clearAnimation();
        }

        public void scheduleNext() {
            postDelayed(nextRunnable, 4000);
        }

        public void showNextImage() {
            switcher.showNext();
            post(animateRunnable);
        }

        public void advanceIndex() {
            final int len = images.length;
            // Wraps over the two image views: 0, 1, 0, and so on.
            if (len == 0) {
                return;
            }
            currentIndex++;
            if (currentIndex >= len) {
                currentIndex = 0;
            }
            loadImage(images[currentIndex]);
        }

        public void loadImage(ImageView view) {
            // Falls back to the default picture when the source gives no URI; the size is the
            // measured size, or 100 if the view is not yet measured.
            Uri uri = GalleryImageSource.getInstance(getContext()).getImageUri();
            if (uri != null && view != null) {
                imageLoader.load(uri)
                        .placeholder(R.drawable.pic_default_gallery)
                        .resize((view.getMeasuredWidth() > 0 ? view.getMeasuredWidth() : 100), (view.getMeasuredHeight() > 0 ? view.getMeasuredHeight() : 100))
                        .centerCrop().into(view);
            } else if (view != null) {
                imageLoader.load(R.drawable.pic_default_gallery)
                        .resize((view.getMeasuredWidth() > 0 ? view.getMeasuredWidth() : 100), (view.getMeasuredHeight() > 0 ? view.getMeasuredHeight() : 100))
                        .centerCrop().into(view);
            }
        }
    }
}
