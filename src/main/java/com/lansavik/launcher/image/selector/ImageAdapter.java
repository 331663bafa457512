/*
 * Shows a list of pictures as cells, each with a square, center-cropped thumbnail loaded by
 * Picasso and a check mark. A tap goes from the holder to toggle, which flips that position in a
 * position-keyed selection set, rebinds the cell and tells the listener. The selection belongs to
 * the current list: setItems swaps the list and empties the selection, and getSelectedPositions
 * reads it back sorted.
 */
package com.lansavik.launcher.image.selector;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.lansavik.baseui.view.drawable.CheckMarkDrawable;
import com.lansavik.module.tool.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/** The picture grid of the selector; a tap selects or deselects a picture. */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {

    public interface OnSelectionChangeListener {
        void onSelectionChanged(int position, boolean isChecked);
    }

    final Context context;
    List<ImageItem> items;
    /**
     * Only selected positions are stored as keys, because deselecting deletes the key, so size()
     * is the selected count.
     */
    private final SparseBooleanArray selected = new SparseBooleanArray();
    private OnSelectionChangeListener listener;

    public ImageAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    public void setItems(List<ImageItem> items) {
        this.items = items;
        // Keys are positions, so any kept entries would mark unrelated pictures in the new list.
        selected.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /** The selected positions in ascending order. */
    public int[] getSelectedPositions() {
        // Keys come out in ascending order whatever the tap order: selecting 5 and then 2 gives
        // [2, 5].
        int[] positions = new int[selected.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = selected.keyAt(i);
        }
        return positions;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cell_gallery_edit, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Picasso.with(context).load(items.get(position).path)
                .resizeDimen(R.dimen.gallery_icon_size, R.dimen.gallery_icon_size)
                .centerCrop()
                .into(holder.image);
        // Views are recycled, so the state must be set on every bind, or a reused cell would keep
        // the previous picture's mark.
        holder.check.setChecked(selected.get(position, false));
    }

    private void toggle(int position) {
        // Guards against NO_POSITION (-1), which a holder reports while its cell is being removed
        // or is not yet laid out.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        boolean isChecked = !selected.get(position, false);
        if (isChecked) {
            selected.put(position, true);
        } else {
            selected.delete(position);
        }
        // Rebinding the cell updates its check mark through onBindViewHolder.
        notifyItemChanged(position);
        if (listener != null) {
            // Called after the set has changed, so getSelectedCount already counts this tap.
            listener.onSelectionChanged(position, isChecked);
        }
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final CheckedTextView check;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.gallery_item);
            check = (CheckedTextView) itemView.findViewById(R.id.check);
            check.setCheckMarkDrawable(new CheckMarkDrawable((LayerDrawable) itemView.getResources()
                    .getDrawable(R.drawable.layer_stroke_check)));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the position at tap time, because inserts or removals since binding may have
            // shifted it.
            toggle(getAdapterPosition());
        }
    }
}
