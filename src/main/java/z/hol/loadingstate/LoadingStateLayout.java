package z.hol.loadingstate;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a data view (its first child in the layout XML, e.g. a list) and shows, in its place or
 * over it, the state of loading the data: loading, empty or error. A tap on the empty or the error
 * view asks the {@link ReloadingListener} to load again.
 */
public abstract class LoadingStateLayout<V extends View> extends FrameLayout {

    public enum State {
        NORMAL, LOADING, EMPTY, ERROR
    }

    public interface ReloadingListener {
        void onEmptyReloading();

        void onErrorReloading();
    }

    public interface OnStateChangeListener {
        void onStateChanged(LoadingStateLayout<?> layout, State newState);
    }

    private V dataView;
    private LinearLayout loadingView;
    private TextView loadingText;
    private View emptyView;
    private TextView emptyText;
    private TextView errorView;
    private State state = State.NORMAL;
    /** Set when empty() or error() tells the outcome of the load that is still running. */
    private boolean outcomeOfLoad;
    private ReloadingListener reloadingListener;
    private OnStateChangeListener stateChangeListener;

    public LoadingStateLayout(Context context) {
        super(context);
        init(context);
    }

    public LoadingStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingStateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        loadingView = new LinearLayout(context);
        loadingView.setOrientation(LinearLayout.VERTICAL);
        loadingView.setGravity(Gravity.CENTER);
        loadingView.addView(new ProgressBar(context));
        loadingText = new TextView(context);
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setPadding(pad, pad / 2, pad, 0);
        loadingView.addView(loadingText);
        loadingView.setVisibility(GONE);

        emptyText = createStateText(context, pad);
        emptyView = emptyText;
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                outcomeOfLoad = false;
                if (reloadingListener != null)
                    reloadingListener.onEmptyReloading();
            }
        });
        errorView = createStateText(context, pad);
        errorView.setText(com.lansavik.baseui.R.string.loading_state_error);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                outcomeOfLoad = false;
                if (reloadingListener != null)
                    reloadingListener.onErrorReloading();
            }
        });
    }

    private static TextView createStateText(Context context, int pad) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setPadding(pad, pad, pad, pad);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setVisibility(GONE);
        return text;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (dataView == null && getChildCount() > 0)
            dataView = (V) getChildAt(0);
        addStateViews();
    }

    private void addStateViews() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        if (loadingView.getParent() == null)
            addView(loadingView, lp);
        if (emptyView.getParent() == null)
            addView(emptyView, new LayoutParams(lp));
        if (errorView.getParent() == null)
            addView(errorView, new LayoutParams(lp));
    }

    /** Sets the data view when the layout is built in code rather than inflated. */
    protected void setDataView(V view) {
        if (dataView != null)
            removeView(dataView);
        dataView = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addStateViews();
    }

    public V getDataView() {
        return dataView;
    }

    public State getState() {
        return state;
    }

    private void setState(State newState) {
        loadingView.setVisibility(newState == State.LOADING ? VISIBLE : GONE);
        emptyView.setVisibility(newState == State.EMPTY ? VISIBLE : GONE);
        errorView.setVisibility(newState == State.ERROR ? VISIBLE : GONE);
        if (dataView != null)
            dataView.setVisibility(newState == State.EMPTY || newState == State.ERROR ? INVISIBLE : VISIBLE);
        if (state != newState) {
            state = newState;
            if (stateChangeListener != null)
                stateChangeListener.onStateChanged(this, newState);
        }
    }

    /** Shows the loading indicator over the data view. */
    public void startLoading() {
        outcomeOfLoad = false;
        setState(State.LOADING);
    }

    /** Ends loading; the data view shows, unless this load has just found no data or failed. */
    public void stopLoading() {
        if (!outcomeOfLoad)
            setState(State.NORMAL);
        outcomeOfLoad = false;
    }

    /** There is no data: the empty view shows instead of the data view. */
    public void empty() {
        outcomeOfLoad = state == State.LOADING;
        setState(State.EMPTY);
    }

    /** Loading failed: the error view shows instead of the data view. */
    public void error() {
        outcomeOfLoad = state == State.LOADING;
        setState(State.ERROR);
    }

    public void hideEmpty() {
        if (state == State.EMPTY)
            setState(State.NORMAL);
    }

    public void setLoadingText(CharSequence text) {
        loadingText.setText(text);
    }

    public void setEmptyText(CharSequence text) {
        emptyText.setText(text);
    }

    public void setErrorText(CharSequence text) {
        errorView.setText(text);
    }

    /** Replaces the default empty text with a view of the caller's own. */
    public void setEmptyView(View view) {
        boolean showing = state == State.EMPTY;
        if (emptyView.getParent() == this)
            removeView(emptyView);
        emptyView = view;
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                outcomeOfLoad = false;
                if (reloadingListener != null)
                    reloadingListener.onEmptyReloading();
            }
        });
        emptyView.setVisibility(showing ? VISIBLE : GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public void setReloadingListener(ReloadingListener listener) {
        this.reloadingListener = listener;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateChangeListener = listener;
    }
}
