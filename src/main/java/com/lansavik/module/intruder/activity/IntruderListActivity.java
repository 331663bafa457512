/*
 * Lists recorded intruder photos with their capture times and opens one in IntruderPreviewActivity
 * when tapped. Records are pulled from the intruder service on every resume and copied into
 * lightweight IntruderItem rows. The rows are pushed into the adapter, which refills one list
 * guarded by a lock. Because the list is reloaded on resume, a record deleted in the preview is
 * gone on return, and the screen closes itself once no records remain. Each row carries its
 * IntruderItem as the view tag, which the click listener reads back to build the preview intent.
 */
package com.lansavik.module.intruder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.configure.R;
import com.lansavik.module.intruder.util.TimeFormatter;
import com.lansavik.modules.intruder.IntruderCapture;
import com.lansavik.modules.intruder.model.IntruderRecord;

import java.io.File;
import java.util.ArrayList;

public class IntruderListActivity extends BaseWpActivity {

    @Bind(name = "intruder")
    private IntruderCapture intruderManager;

    private RecyclerView recyclerView;
    private Picasso imageLoader;
    private IntruderListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.intruder_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRecords();
    }

    @Override
    protected void setupViews() {
        ServiceLocator.inject(this);
        setContentView(R.layout.layout_intruder_list);
        imageLoader = Picasso.with(getBaseContext());
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_intruder_list);
        // Starts empty; this list object becomes the adapter's backing list, and setItems later
        // refills it in place.
        ArrayList<IntruderItem> items = new ArrayList<IntruderItem>();
        adapter = new IntruderListAdapter(items);
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set in bindHolder; a row without an IntruderItem tag leaves item null
                // and the click does nothing.
                IntruderItem item = null;
                try {
                    item = (IntruderItem) v.getTag();
                } catch (Exception e) {
                    // ignore
                }
                if(item != null) {
                    Intent intent = new Intent(getBaseContext(), IntruderPreviewActivity.class);
                    // The preview reads this as an int extra and closes itself if the id is
                    // negative or the path is empty.
                    intent.putExtra(IntruderPreviewActivity.EXTRA_INTRUDER_ID, item.id);
                    intent.putExtra(IntruderPreviewActivity.EXTRA_IMAGE_PATH, item.imagePath);
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void loadRecords() {
        if (intruderManager != null) {
            ArrayList<IntruderItem> items = new ArrayList<IntruderItem>();
            ArrayList<IntruderRecord> records = intruderManager.getRecords();
            // With no records left the screen closes instead of showing an empty list.
            if (records.size() == 0) {
                finish();
            } else {
                for (int i = 0; i < records.size(); i++) {
                    IntruderRecord record = records.get(i);
                    IntruderItem item = new IntruderItem();
                    // The record id is narrowed to int to match the int extra the preview reads.
                    item.id = (int) record.getId();
                    item.imagePath = record.getImagePath();
                    item.time = record.getTime();
                    items.add(item);
                }
                adapter.setItems(items);
            }
        }
    }

    /**
     * Rows are only replaced as a whole through setItems. Clicks on each item view pass through
     * the adapter's onClick to the listener the activity sets.
     */
    public class IntruderListAdapter extends RecyclerView.Adapter<IntruderListAdapter.IntruderItemHolder> implements View.OnClickListener {

        private ArrayList<IntruderItem> items;
        private View.OnClickListener clickListener;
        /**
         * A fresh Integer object rather than a cached boxed value, so this monitor is not shared
         * with other code that locks on a boxed zero.
         */
        private Integer lock = new Integer(0);

        public IntruderListAdapter(ArrayList<IntruderItem> items) {
            this.items = items;
        }

        @Override
        public IntruderListAdapter.IntruderItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return inflateHolder(viewGroup, viewType);
        }

        public IntruderItemHolder inflateHolder(ViewGroup parent, int type) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intruder_item, parent, false);
            // The listener is read at click time in onClick, so setItemClickListener takes effect
            // without rebinding rows.
            itemView.setOnClickListener(this);
            return new IntruderItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(IntruderItemHolder intruderItemHolder, int position) {
            bindHolder(intruderItemHolder, position);
        }

        public void bindHolder(IntruderItemHolder holder, int position) {
            IntruderItem item = null;
            // A position outside the list leaves item null, and the holder keeps whatever it
            // showed before.
            try {
                synchronized (lock) {
                    item = items.get(position);
                }
            } catch (Exception e) {
                // ignore
            }
            if(item != null) {
                File imgFile = new File(item.imagePath);
                // Picasso decodes the file off the main thread and replaces any earlier request on
                // the same ImageView, so a recycled row does not end up with the previous item's
                // photo.
                imageLoader.load(imgFile).into(holder.iconView);
                holder.timeText.setText(TimeFormatter.format(getBaseContext(), item.time));
                // The tag carries the item to the click listener set up in setupViews.
                holder.itemView.setTag(item);
            }
        }

        @Override
        public int getItemCount() {
            synchronized (lock) {
                return items.size();
            }
        }

        @Override
        public void onClick(View v) {
            if(clickListener != null){
                clickListener.onClick(v);
            }
        }

        public void setItemClickListener(View.OnClickListener listener){
            clickListener = listener;
        }

        public void setItems(ArrayList<IntruderItem> items){
            synchronized (lock) {
                // Clears and refills the existing list instead of swapping the reference. This
                // runs under the lock, so getItemCount and bindHolder never see a half-filled
                // list. The change is announced only after the lock is released.
                this.items.clear();
                for (int i = 0; i < items.size(); i++) {
                    IntruderItem item = items.get(i);
                    this.items.add(item);
                }
            }
            notifyDataSetChanged();
        }

        public class IntruderItemHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;
            public TextView timeText;
            public IntruderItemHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.imageview_icon);
                timeText = (TextView) itemView.findViewById(R.id.wptextview_time);
            }
        }

    }

    /**
     * One row's data: the record id passed on to the preview, the photo file path and the capture
     * time shown through TimeFormatter.
     */
    private class IntruderItem {
        public int id;
        public String imagePath;
        public long time;
    }
}
