/*
 * Shows the contacts that have a phone number as an alphabetical list with one header row per
 * first letter, plus a side letter bar, and returns the tapped contact to the calling activity.
 * initData builds the list with an empty adapter. onActivityCreated creates the ContactLoader and
 * starts LoadContactsTask, which queries, sorts, inserts header rows and computes each header's
 * index off the UI thread, then swaps in both the rows and the letter index. A tap on a contact
 * row stores it in selectedContact and asks the loader for its number. onContactLoaded combines
 * both into the result intent and finishes the activity. onDestroyView cancels the task and
 * releases the loader.
 */
package com.lansavik.module.launcher.widget;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.view.SideBar;
import com.lansavik.baseui.view.SideBarLayout;
import z.hol.utils.ThreadUtils;
import com.lansavik.general.async.SimpleSafeTask;
import com.lansavik.general.utils.Util;
import com.lansavik.common.log.Logger;
import com.lansavik.module.launcher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class ContactSelectorFragment extends BaseWpFragment implements SideBar.OnLetterChangedListener,
        ContactLoader.ContactLoaderListener {

    private RecyclerView recyclerView;
    private SideBarLayout sideBarLayout;
    private SimpleViewWithLoadingState loadingView;
    private ContactAdapter adapter;
    /**
     * The row tapped most recently. It is set before the loader is asked, because onContactLoaded
     * takes the display name and photo from it.
     */
    private ContactItem selectedContact;
    private ContactLoader contactLoader;

    /**
     * Kept so onDestroyView can cancel a load that is still running.
     */
    private LoadContactsTask loadTask;
    /**
     * Maps a sort letter, used as an int key, to the adapter index of that letter's header row. It
     * starts empty, so the side bar finds nothing until the first load finishes. onContactsLoaded
     * replaces it as a whole rather than editing it.
     */
    private SparseIntArray letterPositions = new SparseIntArray(27);

    @Override
    protected int getLayoutId() {
        return R.layout.layout_contact_select;
    }

    @Override
    protected void initData() {
        // 查找加载中
        loadingView = (SimpleViewWithLoadingState) findView(R.id.list);
        // 查找侧边栏
        sideBarLayout = (SideBarLayout) findView(R.id.side_letter);
        // 查找联系人列表
        recyclerView = (RecyclerView) loadingView.getDataView();
        // 设置列表布局
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false));
        // 准备适配器数据
        adapter = new ContactAdapter(getActivity(), new ArrayList<ContactItem>(0));
        // An adapter with an empty list is attached at once. updateContacts later fills this same
        // adapter through setItems.
        recyclerView.setAdapter(adapter);
        // 添加字母索引变化事件监听器
        sideBarLayout.setOnLetterChangedListener(this);
    }

    @Override
    public void onLetterChanged(char letter) {
        LinearLayoutManager layoutManager = (LinearLayoutManager)
                recyclerView.getLayoutManager();
        // The default of -1 marks a letter with no header, for example 'Q' when no contact starts
        // with Q. Such a letter only logs in debug mode.
        int pos = letterPositions.get(letter, -1);
        if (pos >= 0) {
            // Each header is the first row of its group, so scrolling to it brings that letter's
            // group into view.
            layoutManager.scrollToPosition(pos);
            sideBarLayout.updateOverlay();
        } else if (Logger.isDebugEnabled()) {
            Logger.getLogger().debug("letter no found; is " + letter);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader is created here and not in initData. onDestroyView calls release on it, so it
        // depends on this method having run.
        contactLoader = new ContactLoader(getWpActivity());
        contactLoader.setListener(this);
        // 加载数据
        loadTask = new LoadContactsTask();
        loadTask.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The task and the loader started in onActivityCreated are both stopped when the view goes
        // away.
        ThreadUtils.cancelAsyncTask(loadTask);
        contactLoader.release();
    }

    @Override
    public void onContactLoaded(long contactId, ContactLoader.ContactInfo info) {
        // A null info leaves the screen open, so the user can tap another contact.
        if (info != null) {
            FragmentActivity activity = getActivity();
            Intent data = new Intent();

            // The name and photo come from the tapped list row. The number, number type and lookup
            // key come from the loader's info. The local variable declared next shadows the field,
            // so the field is read through "this".
            String photoUri = selectedContact.photoUri != null ? selectedContact.photoUri.toString() : null;
            FastSelectedContact selectedContact = new FastSelectedContact(
                    this.selectedContact.displayName, info.number, info.numberType, contactId,
                    info.lookupKey, photoUri);

            // The caller reads the picked contact from the "contact" extra. setResult followed by
            // finish returns it with RESULT_OK.
            data.putExtra("contact", selectedContact);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }

    }

    /**
     * A null list, which is what a detached fragment returns, leaves the current rows in place. A
     * new adapter is created only if none exists yet.
     */
    private void updateContacts(List<ContactItem> contacts) {
        if (contacts != null) {
            if (adapter == null) {
                adapter = new ContactAdapter(getActivity(), contacts);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setItems(contacts);
            }
        }

        // With no rows the loading view switches to its empty state. Otherwise it stays as
        // stopLoading left it.
        if (adapter == null || adapter.isEmpty()) {
            loadingView.empty();
        }
    }

    private void selectContact(ContactItem contact) {
        selectedContact = contact;
        // The loader reads the contact's phone details and hands them to onContactLoaded. The
        // field is assigned first because onContactLoaded reads it.
        contactLoader.load(contact.contactId);
    }

    /**
     * Serves two kinds of row. Contacts have a positive contactId and use view type 0. Letter
     * headers have a contactId of -1 and use view type 1.
     */
    private class ContactAdapter extends ListUtils<ContactItem, RecyclerView.ViewHolder> {

        /**
         * A Picasso instance bound to the adapter's context. It loads contact photos into the
         * avatar views.
         */
        private Picasso requestBuilder;

        public ContactAdapter(Context context, List<ContactItem> dataSource) {
            super(context, dataSource);
            requestBuilder = Picasso.with(context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ContactViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            ContactItem contact = dataList.get(position);
            // Any contactId above zero counts as a contact row. The -1 given to headers falls into
            // type 1.
            return contact.contactId > 0 ? 0 : 1;
        }

        /**
         * 创建 item 视图持有者
         *
         * @param viewType 视图类型
         * @return 创建的视图持有者
         */
        public ContactViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // Type 0 inflates the contact row layout, and any other type inflates the letter
            // header layout.
            View itemView = viewType == 0 ?
                    inflater.inflate(R.layout.item_contact_select, parent, false) :
                    inflater.inflate(R.layout.item_contact_letter, parent, false);

            // The flag is true for headers, so header rows get no click listener.
            return new ContactViewHolder(itemView, viewType != 0);
        }

        /**
         * 设置列表项数据到视图持有者
         *
         * @param holder   当前的视图持有者
         * @param position 当前的列表项位置
         */
        public void bindItem(ContactViewHolder holder, int position) {
            ContactItem contact = dataList.get(position);
            // The avatar is only set when the holder found an icon view in its layout.
            if (holder.avatar != null) {
                if (contact.photoUri != null) {
                    // Picasso shows the placeholder until the photo arrives and scales the photo
                    // to 40×40 pixels.
                    requestBuilder.load(contact.photoUri).resize(40, 40)
                            .placeholder(R.drawable.ic_contact_avatar)
                            .into(holder.avatar);
                } else {
                    holder.avatar.setImageResource(R.drawable.ic_contact_avatar);
                }
            }
            // A null or empty name falls back to the "unnamed" string. A header shows its letter,
            // which is stored as its name.
            if (!TextUtils.isEmpty(contact.displayName)) {
                holder.nameText.setText(contact.displayName);
            } else {
                holder.nameText.setText(R.string.config_contact_unnamed);
            }
        }
    }

    private class ContactViewHolder extends BaseViewHolder implements View.OnClickListener {

        ImageView avatar;
        TextView nameText;

        ContactViewHolder(View view, boolean letter) {
            super(view);

            avatar = (ImageView) ViewFinder.find(view, R.id.icon);
            nameText = (TextView) ViewFinder.find(view, R.id.text);
            if (!letter) {
                // Only contact rows react to taps. Header rows never reach onClick.
                rootView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it matches the current list. A null item is
            // ignored.
            ContactItem contact = adapter.getItem(getAdapterPosition());
            if (contact != null) {
                selectContact(contact);
            }
        }
    }

    /**
     * One list row. A header row sets only contactId to -1, plus sortLetter and displayName, which
     * holds the letter itself.
     */
    private static class ContactItem {
        String displayName;
        long contactId;
        Uri photoUri;
        String lookupKey;
        char sortLetter;
        boolean hasPhone;
    }

    private class LoadContactsTask extends SimpleSafeTask<List<ContactItem>> {
        /**
         * Built on the background thread and handed to letterPositions on the UI thread. It stays
         * null when the load gives no rows, so the previous index is kept.
         */
        private SparseIntArray pendingPositions;
        @Override
        protected void onPreExecuteSafely() throws Exception {
            // Runs before the background work and shows the loading indicator while the query
            // runs.
            loadingView.startLoading();
        }

        @Override
        protected List<ContactItem> doInBackgroundSafely() throws Exception {
            return loadContacts();
        }

        /**
         * Returns null when the fragment is detached, so updateContacts keeps the old data.
         * Returns an empty list when the query gives no cursor. The letter positions are rebuilt
         * here and applied on the UI thread, so their values match indices in the returned list.
         */
        protected List<ContactItem> loadContacts() throws Exception {
            Context context = getActivity();

            // A detached fragment has no context to query with. Returning null makes
            // updateContacts keep the old rows.
            if (context == null) {
                return null;
            }

            List<ContactItem> contacts = null;

            // 查询所有联系人
            String[] projection = new String[]{
                    ContactsContract.Contacts._ID, // 0
                    ContactsContract.Contacts.DISPLAY_NAME, // 1
                    ContactsContract.Contacts.IN_VISIBLE_GROUP, // 2
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, // 3
                    ContactsContract.Contacts.PHOTO_ID,  //4
                    ContactsContract.Contacts.LOOKUP_KEY,  //5
            };

            // 设置查询条件，仅查询有电话号码的联系人
            String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + " <> 0";

            // 查询所有联系人
            Cursor cursor = context.getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI, projection, selection, null, null);

            // A null cursor gives an empty list, which updateContacts shows as the empty state.
            if (cursor != null) {
                contacts = new ArrayList<ContactItem>(cursor.getCount());
                try {
                    while (cursor.moveToNext()) {
                        ContactItem contact = new ContactItem();
                        contact.contactId = cursor.getLong(0);
                        contact.displayName = cursor.getString(1);
                        // Names are trimmed before the first letter is taken, so leading spaces do
                        // not decide the group. A null name stays null.
                        if (contact.displayName != null) {
                            contact.displayName = contact.displayName.trim();
                        }
                        contact.hasPhone = cursor.getInt(3) != 0;
                        if (!cursor.isNull(4) && cursor.getLong(4) > 0) {
                            Uri contactUri = ContentUris.withAppendedId(
                                    ContactsContract.Contacts.CONTENT_URI, contact.contactId);
                            contact.photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
                        }
                        contact.lookupKey = cursor.getString(5);
                        contact.sortLetter = Util.getFirstChar(contact.displayName);
                        contacts.add(contact);

                    }
                } finally {
                    // The cursor is closed in finally, so it is closed even if reading a row
                    // throws.
                    cursor.close();
                }
            } else {
                contacts = new ArrayList<ContactItem>();
            }

            // 按首字母排序，'#' 排在最前
            if (contacts != null && !contacts.isEmpty()) {
                // Collections.sort is stable, so contacts that share a letter keep the order the
                // query returned them in.
                Collections.sort(contacts, new Comparator<ContactItem>() {
                    @Override
                    public int compare(ContactItem lhs, ContactItem rhs) {
                        return compareByLetter(lhs, rhs);
                    }

                    public int compareByLetter(ContactItem lhs, ContactItem rhs) {
                        char lhsLetter = lhs.sortLetter;
                        char rhsLetter = rhs.sortLetter;
                        int ret;
                        // Equal letters compare as 0. '#' sorts before every other letter. Other
                        // letters sort by char code, so 'B' against 'A' gives 1. Because equality
                        // is handled first, the >= below acts as >.
                        if (lhsLetter == rhsLetter) {
                            ret = 0;
                        } else if (lhsLetter == '#') {
                            ret = -1;
                        } else if (rhsLetter == '#') {
                            ret = 1;
                        } else {
                            ret = lhsLetter >= rhsLetter ? 1 : -1;
                        }
                        return ret;
                    }
                });

                int count = contacts.size();
                // 插入字母分组标题, 计算索引
                List<ContactItem> sortedContacts = new ArrayList<ContactItem>(count + 27);
                // A space is used as the starting value, so the first contact opens a header
                // unless its own letter is a space.
                char currentLetter = ' ';
                SparseIntArray positions = new SparseIntArray(27);
                for (int i = 0; i < count; i++) {
                    ContactItem contact = contacts.get(i);
                    // Since the list is sorted, each letter appears in one run and gets exactly
                    // one header. For letters #, A, A, B the rows become [# header, c1, A header,
                    // c2, c3, B header, c4], and the positions are # → 0, A → 2, B → 5.
                    if (currentLetter != contact.sortLetter) {
                        currentLetter = contact.sortLetter;
                        ContactItem item = new ContactItem();
                        item.contactId = -1;
                        item.sortLetter = currentLetter;
                        item.displayName = String.valueOf(item.sortLetter);
                        sortedContacts.add(item);

                        // Records the index of the header that was just appended.
                        positions.put(item.sortLetter, sortedContacts.size() - 1);
                    }
                    sortedContacts.add(contact);
                }

                // The original list is emptied, and the list with headers is returned in its
                // place.
                contacts.clear();
                pendingPositions = positions;
                return sortedContacts;
            }

            // Reached when the cursor was null or returned no rows. pendingPositions stays null,
            // so the old letter index is kept.
            return contacts;
        }

        @Override
        protected void onPostExecuteSafely(List<ContactItem> contacts, Exception e) throws Exception {
            onContactsLoaded(contacts, e);
        }

        protected void onContactsLoaded(List<ContactItem> contacts, Exception e) throws Exception {
            super.onPostExecuteSafely(contacts, e);

            // 停止加载中
            loadingView.stopLoading();
            // With no new index, the previous letterPositions stays in force.
            if (pendingPositions != null) {
                letterPositions = pendingPositions;
            }
            // 显示数据
            updateContacts(contacts);
        }
    }
}
