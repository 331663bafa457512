/*
 * Registers a stub contacts provider and opens the contact selector fragment in CommonActivity.
 * The test waits for the list, lays it out by hand and taps Ann. The selector's result intent must
 * carry a FastSelectedContact whose name, number and number type come from the provider's rows.
 */
package com.lansavik.module.launcher.widget;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.testing.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A tapped contact comes back with its phone number, read from the device's contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactSelectorTest {

    /** The device's contacts: Ann (id 7) with one mobile number. */
    public static class DeviceContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Returns one row whatever the selection: the phone row for the phone URI and the contact
         * row for any other URI. Values are placed by position into the caller's projection, so
         * they follow the column order the selector asks for. MatrixCursor rejects a row whose
         * length differs from the projection's.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                cursor.addRow(new Object[]{"555-0100", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, "ann"});
            } else {
                cursor.addRow(new Object[]{7L, "Ann", 1, 1, null, "ann"});
            }
            return cursor;
        }

        /**
         * Read-only stub: the type lookup and every write do nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void tappedContactComesBackWithItsNumber() throws Exception {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = ContactsContract.AUTHORITY;
        // Registering under ContactsContract.AUTHORITY routes the selector's contact queries to
        // DeviceContacts.
        Robolectric.buildContentProvider(DeviceContacts.class).create(provider);
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, CommonActivity.createIntent(
                RuntimeEnvironment.getApplication(), ContactSelectorFragment.class.getName(), new Bundle()))
                .setup().visible().get();
        RecyclerView list = Views.find(page.getWindow().getDecorView(), RecyclerView.class);
        // Waits up to 100 rounds of 25 ms for at least two items, the letter header and Ann.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // laid out by hand: in layout_contact_select the side bar below takes the list's height
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // Ann, after the letter A

        // The tap sets the result intent, and the contact is read back from its contact extra.
        FastSelectedContact contact = (FastSelectedContact) shadowOf(page).getResultIntent()
                .getSerializableExtra("contact");
        assertEquals("Ann", contact.displayName);
        assertEquals("555-0100", contact.number);
        // The number type is the one given in the phone row.
        assertEquals(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, contact.numberType);
    }
}
