// Stand-in for handmark Android-PullToRefresh's com.handmark.pulltorefresh.library.ILoadingLayout.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
