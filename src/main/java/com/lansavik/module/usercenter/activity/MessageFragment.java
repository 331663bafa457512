/*
 * Lists the stored user messages in a recycler view, reloading them from the database each time
 * the fragment resumes. The load runs on an IO thread and hands the list to showMessages on the
 * main thread, which builds a new adapter every time. Tapping a row marks it read, saves it and
 * opens the detail screen. Swiping a row to the right deletes it from the database and the list.
 * The decoratedList field ensures the divider and swipe helper are attached to a given
 * RecyclerView only once.
 */
package com.lansavik.module.usercenter.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.BaseViewHolder.ItemClickListener;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.view.DividerItemDecoration;
import com.lansavik.baseui.view.theme.DividerStyle;
import com.lansavik.module.usercenter.R;
import com.lansavik.modules.db.manager.UserMessageManager;
import com.lansavik.modules.db.dao.UserMessageDao;
import com.lansavik.modules.db.green.UserMessage;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class MessageFragment extends BaseWpFragment {

    /**
     * Wraps the list and an empty view, and switches between loading, data and empty states.
     */
    SimpleViewWithLoadingState loadingView;

    RecyclerView recyclerView;

    MessageAdapter adapter;

    /**
     * Holds the RecyclerView that already has the divider and swipe helper attached; while it
     * equals recyclerView, showMessages skips adding them again.
     */
    private RecyclerView decoratedList;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_simple_list;
    }

    @Override
    protected void initData() {
        loadingView = (SimpleViewWithLoadingState) findViewById(R.id.loading);
        // The empty layout is inflated against loadingView without attaching it, so it gets that
        // parent's layout params; setEmptyView does the attaching.
        loadingView.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_message, loadingView, false));
        // The RecyclerView is whatever the loading view reports as its data view, so the layout
        // must supply a RecyclerView there.
        recyclerView = (RecyclerView) loadingView.getDataView();
    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning from the detail screen reloads the list and shows the
        // updated read state.
        super.onResume();

        UserMessageManager.getInstance()
                .map(new Func1<UserMessageDao, List<UserMessage>>() {
                    @Override
                    public List<UserMessage> call(UserMessageDao userMessageDao) {
                        // All messages are loaded, then their order is reversed, so the row loaded
                        // last is shown first.
                        List<UserMessage> messages = userMessageDao.loadAll();
                        Collections.reverse(messages);
                        return messages;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        loadingView.startLoading();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        loadingView.stopLoading();
                    }
                })
                .subscribe(new ResultSubscriber() {
                    @Override
                    public void onNext(Object obj) {
                        // ResultSubscriber delivers a raw Object; the cast relies on the map step
                        // above producing a List<UserMessage>.
                        List<UserMessage> messages = (List<UserMessage>) obj;
                        super.onNext(messages);
                        showMessages(messages);
                    }
                });
    }

    private void showMessages(List<UserMessage> messages) {
        // An empty list switches to the empty view, but an adapter is still installed below, so
        // later swipes and taps work on the same list.
        if (messages.isEmpty()) {
            loadingView.empty();
        }

        adapter = new MessageAdapter(getContext(), messages);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // On the first call decoratedList is null, so the divider is added; later resumes reuse
        // the same RecyclerView and skip it, avoiding stacked dividers.
        if (decoratedList != recyclerView) {
            recyclerView.addItemDecoration(new DividerItemDecoration(new DividerStyle(false)));
        }

        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(BaseViewHolder vh) {
                // Sets state to 1 and persists it, then rebinds the row so bindItemViewHolder
                // hides the unread icon, which is shown only for state 0.
                UserMessage message = (UserMessage) adapter.getItem(vh.getAdapterPosition());
                Bundle bundle = new Bundle();
                message.state = 1;
                message.update();
                adapter.notifyItemChanged(vh.getAdapterPosition());
                // The detail screen is launched by class name through CommonActivity, with the
                // category, title and message parcel passed as arguments.
                bundle.putString("fragmentCategory", getString(R.string.uc_my_msg));
                bundle.putString("fragmentTitle", message.getTitle());
                bundle.putParcelable("com.lansavik.module.usercenter.USERMESSAGE", message);
                CommonActivity.start(getContext(), MessageDetailFragment.class.getName(), bundle);
            }
        });

        // Swiping an item to the right deletes the message
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // No drag directions and only a right swipe, so rows can't be reordered or swiped
                // to the left.
                return makeMovementFlags(0, ItemTouchHelper.RIGHT);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                // Deletes the database row first, then removes the item from the adapter's list
                // and notifies the removal, so list and database stay in step.
                UserMessage message = (UserMessage) adapter.items.get(position);
                message.delete();
                adapter.items.remove(position);
                adapter.notifyItemRemoved(position);
                if (adapter.isEmpty()) {
                    loadingView.empty();
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Every draw and select callback acts on panelView, not the whole item, so only
                // the foreground panel slides and the delete label behind it stays in place.
                getDefaultUIUtil().clearView(((MessageViewHolder) viewHolder).panelView);
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (viewHolder != null) {
                    final View foregroundView = ((MessageViewHolder) viewHolder).panelView;
                    getDefaultUIUtil().onSelected(foregroundView);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                    int actionState, boolean isCurrentlyActive) {
                getDefaultUIUtil().onDraw(c, recyclerView, ((MessageViewHolder) viewHolder).panelView, dX, dY, actionState,
                        isCurrentlyActive);
                View deleteText = ((MessageViewHolder) viewHolder).deleteTextView;
                int textWidth = deleteText.getWidth();
                // Fades and scales the delete label in step with the swipe until the swipe reaches
                // the label's width. For example, with a width of 100 and dX 40, alpha and scale
                // are 0.4; at dX 100 or beyond the last values are kept.
                if (dX < textWidth) {
                    float alpha = dX / (textWidth * 1.0f);
                    ViewCompat.setAlpha(deleteText, alpha);
                    ViewCompat.setScaleX(deleteText, alpha);
                    ViewCompat.setScaleY(deleteText, alpha);
                }
            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                                        RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                        int actionState, boolean isCurrentlyActive) {
                final View foregroundView = ((MessageViewHolder) viewHolder).panelView;
                getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY,
                        actionState, isCurrentlyActive);

            }
        });
        // The helper built above is attached only the first time a given RecyclerView is seen, so
        // repeated resumes don't add duplicate swipe handlers.
        if (decoratedList != recyclerView) {
            itemTouchHelper.attachToRecyclerView(recyclerView);
            decoratedList = recyclerView;
        }
    }

    /**
     * Holds the row views; the field initializers run after super(itemView) and before the rest of
     * the constructor body.
     */
    static class MessageViewHolder extends BaseViewHolder {

        public MessageViewHolder(View itemView) {
            super(itemView);
            // Pivot at the top-left corner, so the scale animation in onChildDraw grows the label
            // from that corner.
            ViewCompat.setPivotX(deleteTextView, 0);
            ViewCompat.setPivotY(deleteTextView, 0);
        }

        View iconView = findView(R.id.icon);

        TextView titleView = (TextView) findView(R.id.title);

        TextView messageView = (TextView) findView(R.id.message);

        TextView timeView = (TextView) findView(R.id.time);

        /**
         * The foreground layer that moves during a swipe; deleteTextView lies beneath it.
         */
        View panelView = findView(R.id.panel);

        View deleteTextView = findView(R.id.deleteText);
    }

    static class MessageAdapter extends ListUtils {

        public MessageAdapter(Context context, List items) {
            super(context, items);
        }

        /**
         * Shared by all adapters and used only on the main thread during binding; it prints
         * message times as year-month-day.
         */
        static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        public void setItemClickListener(ItemClickListener listener) {
            this.itemClickListener = listener;
        }

        ItemClickListener itemClickListener;

        public MessageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // Each holder takes the listener when it is created, so setItemClickListener has to be
            // called before the list lays out rows for taps to reach it.
            MessageViewHolder holder = new MessageViewHolder(inflater.inflate(R.layout.item_user_message, parent, false));
            holder.setItemClickListener(holder.itemView, itemClickListener);
            return holder;
        }

        public void bindItemViewHolder(MessageViewHolder holder, int position) {
            UserMessage item = (UserMessage) getItem(position);
            // INVISIBLE rather than GONE keeps the icon's space, so read and unread rows stay
            // aligned.
            holder.iconView.setVisibility(item.state == 0 ? View.VISIBLE : View.INVISIBLE);
            holder.messageView.setText(item.getMessage());
            holder.titleView.setText(item.getTitle());
            // getTime is treated as epoch milliseconds for the Date.
            holder.timeView.setText(dateFormat.format(new Date(item.getTime())));
        }

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            bindItemViewHolder((MessageViewHolder) vh, position);
        }
    }
}
