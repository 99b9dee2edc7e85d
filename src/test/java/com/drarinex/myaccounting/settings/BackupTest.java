/*
 * Drives the local backup screen through its own buttons and checks the answer dialog that each
 * action shows. Setup registers a stub media provider, grants storage permission, stores one
 * account, and opens the screen. The tests then chain backup, database deletion, restore and
 * delete, and read the database between steps through the helper.
 */
package com.drarinex.myaccounting.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drarinex.myaccounting.DatabaseHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.datamodal.AccountNameModal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.media.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    private BackupAndRestore screen;

    @Before
    public void setUp() {
        // The stub provider is registered under the "media" authority, so the screen's media-store
        // reads and writes reach it instead of failing.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        // Write permission is granted up front, so no action stops at a permission check.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new DatabaseHelper(app).insertAccountName("Ravi", 1_700_000_000_000L, 0, "9876543210", "Pune");
        screen = Robolectric.buildActivity(BackupAndRestore.class).setup().get();
    }

    /** Clicks a row of the screen, then the confirming button of the dialog it opens; returns the answer shown. */
    private String run(int row) {
        // The negative button is the confirming one in these dialogs. After the click, idling the
        // main looper lets the result dialog be posted and shown.
        screen.findViewById(row).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog answer = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is not showing, so a caller can tell that no answer
        // appeared.
        return answer.isShowing() ? ((TextView) answer.findViewById(android.R.id.message)).getText().toString() : null;
    }

    private ArrayList<AccountNameModal> accounts() {
        return new DatabaseHelper(screen).getAccountName();
    }

    @Test
    public void backupThenRestoreBringsDeletedAccountBack() {
        assertEquals("Backuped Succesfully", run(R.id.backup_id));
        // The only account is deleted so that a later restore can be seen to bring it back.
        new DatabaseHelper(screen).deleteNameData(accounts().get(0).getCn_id());
        assertTrue(accounts().isEmpty());

        assertEquals("Backup Restored Succesfully", run(R.id.restore_id));
        assertEquals("Ravi", accounts().get(0).getName());
        assertEquals("9876543210", accounts().get(0).getMobile());
    }

    @Test
    public void failedBackupKeepsThePreviousOne() {
        assertEquals("Backuped Succesfully", run(R.id.backup_id));
        // With the database file gone, the next backup has nothing to copy and reports failure.
        // The restore that follows still finds the first backup intact.
        assertTrue(screen.deleteDatabase("myaccounting.db"));
        assertEquals("Backup Failed", run(R.id.backup_id));
        assertEquals("Backup Restored Succesfully", run(R.id.restore_id));
        assertEquals("Ravi", accounts().get(0).getName());
    }

    @Test
    public void deleteRemovesBackupSoRestoreFindsNone() {
        assertEquals("Backuped Succesfully", run(R.id.backup_id));
        // Delete reports through a toast rather than a dialog, so its return value is ignored and
        // the toast is checked instead.
        run(R.id.delete_id);
        assertEquals("All backup have been deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals("Backup Not Exists", run(R.id.restore_id));
        // A second delete, with no backup left, answers through a dialog.
        assertEquals("Backup Not Exist.", run(R.id.delete_id));
    }
}
