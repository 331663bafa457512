package z.hol.loadingstate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import z.hol.loadingstate.LoadingStateLayout;

/**
 * The loading-state layout over any data view: the data view is the child given in the layout
 * XML (a RecyclerView, a GridView, a pull-to-refresh list...).
 */
public class SimpleViewWithLoadingState extends LoadingStateLayout<View> {

    public SimpleViewWithLoadingState(Context context) {
        super(context);
    }

    public SimpleViewWithLoadingState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleViewWithLoadingState(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
