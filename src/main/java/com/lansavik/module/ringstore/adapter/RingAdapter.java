/*
 * Lists rings in a RecyclerView whose rows are built in code, not inflated. The selected ring's
 * row shows a checked box and no button; every other row hides the box and shows the button. The
 * adapter keeps a shallow copy of the list it is given, so it shares the RingModel objects with
 * the caller. RingListAdapter and RingSelectAdapter call this onBindViewHolder first and then
 * change the button and check box.
 */
package com.lansavik.module.ringstore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.adapter.OnItemClickListener;
import com.lansavik.baseui.view.wp8.WpButton;
import com.lansavik.baseui.view.wp8.WpCheckBox;
import com.lansavik.baseui.view.wp8.WpTextView;
import com.lansavik.module.appstore.R;
import com.lansavik.modules.ring.model.RingModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The rings on the device. A tap on a row plays the ring; its button makes it the ring in use,
 * which the row then shows checked.
 */
public class RingAdapter extends ListUtils<RingModel, RingAdapter.RingHolder> {

    /**
     * Stays null until setOnSetDefaultClickListener is called, and button taps do nothing while it
     * is null.
     */
    protected OnItemClickListener actionClickListener;

    public RingAdapter(Context context, List<RingModel> rings) {
        super(context, rings != null ? new ArrayList<RingModel>(rings) : null);
    }

    /** Told of taps on a row's button: the ring is set as the one in use. */
    public void setOnSetDefaultClickListener(OnItemClickListener listener) {
        this.actionClickListener = listener;
    }

    public void setData(List<RingModel> rings) {
        setItems(rings != null ? new ArrayList<RingModel>(rings) : null);
    }

    /** Shows the list after the ring at position changed or went away. */
    public void updateData(List<RingModel> rings, int position) {
        setData(rings);
    }

    /** No ring is marked as the one in use any more. */
    public void clearSelection() {
        // These RingModel objects are shared with the caller's list, so the caller's models lose
        // their selected flag too.
        for (RingModel ring : items) {
            ring.setSelected(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public RingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RingHolder holder = new RingHolder(context);
        reportClicks(holder, holder.itemView);
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the button is tapped, not when the row is bound, so it
                // stays right after rows are inserted or removed. NO_POSITION comes back while the
                // row is being removed or is not laid out yet, and such taps are dropped.
                int pos = holder.getAdapterPosition();
                if (actionClickListener != null && pos != RecyclerView.NO_POSITION) {
                    actionClickListener.onItemClick(v, pos);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RingHolder holder, int position) {
        RingModel ring = getItem(position);
        holder.name.setText(ring.getName());
        // A size of zero or less leaves the second line empty instead of showing a formatted size.
        holder.info.setText(ring.getSize() > 0 ? ring.getFormattedSize() : "");
        holder.check.setVisibility(ring.isSelected() ? View.VISIBLE : View.GONE);
        holder.check.setChecked(ring.isSelected());
        holder.action.setText(R.string.global_apply);
        // The ring in use needs no apply button, so only unselected rows show it.
        holder.action.setVisibility(ring.isSelected() ? View.GONE : View.VISIBLE);
    }

    /** A row built in code: a check, the name and size, and one button. */
    public static class RingHolder extends BaseViewHolder {
        public final WpCheckBox check;
        public final WpTextView name;
        public final WpTextView info;
        public final WpButton action;

        RingHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // The row is created without a parent, so it needs RecyclerView layout params of its
            // own: full width, and the height of its content.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // This is integer division, so a container_padding of 50 px gives 16 px on every side.
            int pad = context.getResources().getDimensionPixelSize(R.dimen.container_padding) / 3;
            row.setPadding(pad, pad, pad, pad);
            check = new WpCheckBox(context);
            // The box is neither clickable nor focusable, so taps on it reach the row instead.
            check.setClickable(false);
            check.setFocusable(false);
            row.addView(check);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            name = new WpTextView(context);
            name.setTextSize(18);
            name.setSingleLine(true);
            info = new WpTextView(context);
            info.setTextSize(12);
            texts.addView(name);
            texts.addView(info);
            // A width of 0 with weight 1 lets the name and size take all the space left between
            // the check box and the button.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            action = new WpButton(context);
            action.setupTheme();
            action.setFocusable(false);
            row.addView(action);
        }
    }
}
