/*
 * A stand-in for the phone's contacts provider (authority "com.android.contacts"), which
 * Robolectric does not have. It answers the query ContactList makes on
 * ContactsContract.CommonDataKinds.Phone.CONTENT_URI with the rows a test adds through add(), for
 * the columns asked for (display name and number), sorted by display name. A test registers it with
 * Robolectric.setupContentProvider(ContactsProviderStub.class, "com.android.contacts").
 */
package stubs.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ContactsProviderStub extends ContentProvider {

    private final List<String[]> rows = new ArrayList<>();

    /** Adds one phone row: a contact's display name and a number. */
    public ContactsProviderStub add(String name, String number) {
        rows.add(new String[]{name, number});
        return this;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!Phone.CONTENT_URI.equals(uri)) {
            return null;
        }
        String[] columns = projection != null ? projection : new String[]{Phone.DISPLAY_NAME, Phone.NUMBER};
        List<String[]> sorted = new ArrayList<>(rows);
        if (sortOrder != null && sortOrder.startsWith(Phone.DISPLAY_NAME)) {
            sorted.sort(Comparator.comparing((String[] r) -> r[0], String.CASE_INSENSITIVE_ORDER));
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (String[] row : sorted) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = Phone.DISPLAY_NAME.equals(columns[i]) ? row[0] : Phone.NUMBER.equals(columns[i]) ? row[1] : null;
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return Phone.CONTENT_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only stand-in");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only stand-in");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only stand-in");
    }
}
