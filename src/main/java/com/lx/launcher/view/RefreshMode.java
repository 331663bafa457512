package com.lx.launcher.view;

/**
 * Which pulls a PullToRefreshBase answers: none, pull-down (refresh), pull-up (load more) or both.
 */
public enum RefreshMode {
    DISABLED, PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH;

    boolean canPullDown() {
        return this == PULL_DOWN_TO_REFRESH || this == BOTH;
    }

    boolean canPullUp() {
        return this == PULL_UP_TO_REFRESH || this == BOTH;
    }
}
