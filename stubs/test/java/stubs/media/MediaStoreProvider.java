/*
 * A stand-in for the device's MediaStore (the media provider behind the authority "media"), which
 * is not rebuilt here and which Robolectric does not provide. Register it with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media"). It is written from the
 * app's callers (BackupAndRestore, CreatePDF, ShareToCustomer), not from the real provider: an
 * insert into a collection (content://media/external/file, .../images/media, .../downloads, ...)
 * keeps DISPLAY_NAME, MIME_TYPE and RELATIVE_PATH and answers the collection URI with the new
 * _ID; openFile reads and writes that entry's bytes in a folder of the provider's own; query
 * answers _ID, DISPLAY_NAME, MIME_TYPE, RELATIVE_PATH and SIZE for a selection of "column=?"
 * terms joined by AND (or none); delete removes one entry or those a selection matches. The
 * "file" collection sees every entry, the others only their own. Entries live as long as the
 * provider instance (one test); update is not provided, as nothing calls it.
 */
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.SIZE};
    private final Map<Long, Map<String, Object>> entries = new LinkedHashMap<>();
    private long nextId = 1;
    private File folder;

    @Override
    public boolean onCreate() {
        folder = getContext().getDir("media-store", 0);
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Map<String, Object> entry = new LinkedHashMap<>();
        for (String column : COLUMNS) {
            entry.put(column, values.get(column));
        }
        long id = nextId++;
        entry.put(MediaStore.MediaColumns._ID, id);
        entry.put("collection", collection(uri));
        entries.put(id, entry);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Long id = idOf(uri);
        if (id == null || !entries.containsKey(id)) {
            throw new FileNotFoundException("No media entry " + uri);
        }
        return ParcelFileDescriptor.open(new File(folder, String.valueOf(id)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> entry : matching(uri, selection, selectionArgs)) {
            entry.put(MediaStore.MediaColumns.SIZE, new File(folder, String.valueOf(entry.get(MediaStore.MediaColumns._ID))).length());
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = entry.get(columns[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<Map<String, Object>> gone = matching(uri, selection, selectionArgs);
        for (Map<String, Object> entry : gone) {
            Object id = entry.get(MediaStore.MediaColumns._ID);
            entries.remove(id);
            new File(folder, String.valueOf(id)).delete();
        }
        return gone.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app never updates media entries; the stand-in does not either");
    }

    @Override
    public synchronized String getType(Uri uri) {
        Long id = idOf(uri);
        Map<String, Object> entry = id == null ? null : entries.get(id);
        return entry == null ? null : (String) entry.get(MediaStore.MediaColumns.MIME_TYPE);
    }

    /** Entries of the URI's collection (or the one entry it names) that the selection matches. */
    private List<Map<String, Object>> matching(Uri uri, String selection, String[] args) {
        String[] terms = selection == null || selection.trim().isEmpty() ? new String[0] : selection.split("(?i)\\s+AND\\s+");
        Long id = idOf(uri);
        String collection = collection(uri);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> entry : entries.values()) {
            boolean match = (id == null || id.equals(entry.get(MediaStore.MediaColumns._ID)))
                    && (collection.equals("file") || collection.equals(entry.get("collection")));
            for (int i = 0; match && i < terms.length; i++) {
                String[] term = terms[i].split("=");
                if (term.length != 2 || !term[1].trim().equals("?")) {
                    throw new IllegalArgumentException("Selection not handled by the stand-in: " + selection);
                }
                match = String.valueOf(entry.get(term[0].trim())).equals(args[i]);
            }
            if (match) {
                found.add(entry);
            }
        }
        return found;
    }

    /** "file", "images", "downloads", ...: the path segment after the volume. */
    private static String collection(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() > 1 ? segments.get(1) : "file";
    }

    private static Long idOf(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? Long.valueOf(last) : null;
    }
}
