// Stand-in for NineOldAndroids' com.nineoldandroids.animation.ValueAnimator: hands every call on to
// android.animation.ValueAnimator.
package com.nineoldandroids.animation;

import android.animation.TimeInterpolator;

public class ValueAnimator {

    public interface AnimatorUpdateListener {
        void onAnimationUpdate(ValueAnimator animation);
    }

    private final android.animation.ValueAnimator mAnimator = new android.animation.ValueAnimator();

    public ValueAnimator setDuration(long duration) {
        mAnimator.setDuration(duration);
        return this;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        mAnimator.setInterpolator(interpolator);
    }

    public void addUpdateListener(final AnimatorUpdateListener listener) {
        mAnimator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                listener.onAnimationUpdate(ValueAnimator.this);
            }
        });
    }

    public void setIntValues(int... values) {
        mAnimator.setIntValues(values);
    }

    public Object getAnimatedValue() {
        return mAnimator.getAnimatedValue();
    }

    public void start() {
        mAnimator.start();
    }

    public void cancel() {
        mAnimator.cancel();
    }

    public boolean isRunning() {
        return mAnimator.isRunning();
    }
}
