/*
 * Robolectric tests for what the app writes out and sends: the all-accounts and single-account PDF
 * reports, a reminder card saved as an image, an image shared to a messaging package, SMS
 * reminders and a phone call. setUp registers a stub media provider and seeds two names with three
 * transactions. The PDF tests confirm the dialog, read page 1 back from CreatePDF.fileUriPath and
 * check the download notification. The share tests read the started intents and the first bytes of
 * the files those intents point at.
 */
package com.drarinex.myaccounting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

import com.drarinex.myaccounting.accountsname.AccountActivity;
import com.drarinex.myaccounting.accounttransaction.MainActivity;
import com.drarinex.myaccounting.accounttransaction.ViewActivity;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;

import stubs.media.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    /**
     * The first four bytes of the PNG file signature, compared against the start of each saved or
     * shared image.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};
    private Application app;

    @Before
    public void setUp() {
        // The stub is registered under the media authority first, so MediaStore inserts and
        // queries made by the screens land in it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        app = RuntimeEnvironment.getApplication();
        // These currency fields are static, so they are set before any screen is built.
        AccountActivity.MyCurrency = "in";
        AccountActivity.MyCurrencySymbol = "₹";
        DatabaseHelper db = new DatabaseHelper(app);
        long day = 1_700_000_000_000L;
        // In a fresh database the two names get ids 1 and 2, which the transactions below use as
        // their store id.
        db.insertAccountName("Ravi", day, 0, "9876543210", "Pune");
        db.insertAccountName("Sita", day + 1, 0, "9123456780", "Agra");
        // For the first name, 5000 given less 1200 got nets 3800; the second name has only 700
        // got.
        db.insertAccount("Ravi", day, 5000, 0, "loan", "Gave", 1, 0, "Monthly");
        db.insertAccount("Ravi", day, 1200, 0, "repaid", "Got", 1, 0, "Monthly");
        db.insertAccount("Sita", day, 700, 0, "advance", "Got", 2, 0, "Monthly");
    }

    private MainActivity ravi() {
        // Position 1 is the first name's id; setup runs the activity through create, start and
        // resume.
        Intent intent = new Intent(app, MainActivity.class).putExtra("position", 1).putExtra("name", "Ravi")
                .putExtra("mobile", "9876543210").putExtra("address", "Pune");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Confirms the PDF dialog, lets the saved dialog's timer run out and returns the report's text. */
    private String downloadPdf() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The written PDF is found through the static CreatePDF.fileUriPath. Only page 1 is
        // extracted, so every text check must fit on it.
        PdfReader reader = new PdfReader(app.getContentResolver().openInputStream(CreatePDF.fileUriPath));
        return PdfTextExtractor.getTextFromPage(reader, 1);
    }

    private void assertNotified(String title) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first notification posted is checked, and its title only by its prefix.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(shadowOf(notification).getContentTitle().toString().startsWith(title));
        assertEquals("Download Complete. Tap to open.", shadowOf(notification).getContentText());
        // The tap action must be a VIEW of the same Uri as the PDF, typed application/pdf.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(CreatePDF.fileUriPath, open.getData());
        assertEquals("application/pdf", open.getType());
    }

    private byte[] head(Uri uri) throws Exception {
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            byte[] head = new byte[4];
            // read must return all 4 bytes at once; a shorter read fails the test.
            assertEquals(4, in.read(head));
            return head;
        }
    }

    @Test
    public void allAccountsPdfHoldsNamesAmountsAndTotals() throws Exception {
        AccountActivity home = Robolectric.buildActivity(AccountActivity.class).setup().get();
        home.findViewById(R.id.ac_pdf_generate).performClick();
        String text = downloadPdf();
        // 2 is the number of names, not of the three transactions; the totals are the per-name
        // balances 700 and 3800.
        assertTrue(text, text.contains("Number of Transactions : 2"));
        assertTrue(text, text.contains("You Got Total(+) : 700"));
        assertTrue(text, text.contains("You Gave Total(-) : 3800"));
        assertTrue(text, text.contains("Ravi 3800") && text.contains("Sita 700"));
        assertTrue(text, text.contains("TOTAL 700 3800"));
        assertNotified("All Account Report-");
    }

    @Test
    public void accountPdfHoldsTransactionsAndBalance() throws Exception {
        ravi().findViewById(R.id.cust_pdf_generate).performClick();
        String text = downloadPdf();
        assertTrue(text, text.contains("Customer Name : Ravi"));
        // Extracted lines are joined with newlines, so this check also pins the amount to the line
        // before its label.
        assertTrue(text, text.contains("3800\nThey will pay you :"));
        assertTrue(text, text.contains("loan\n1 5000") && text.contains("repaid\n2 1200"));
        assertTrue(text, text.contains("TOTAL 3800 3800\n0"));
        assertNotified("Transaction Report-");
    }

    @Test
    public void reminderCardIsSavedAsImage() throws Exception {
        MainActivity account = ravi();
        account.findViewById(R.id.whats_total_cust).performClick();
        Intent card = shadowOf(account).getNextStartedActivity();
        // The card is opened with the balance, 5000 - 1200 = 3800.
        assertEquals(3800, card.getIntExtra("amount", 0));
        ShareToCustomer share = Robolectric.buildActivity(ShareToCustomer.class, card).setup().get();
        share.findViewById(R.id.button_download).performClick();
        assertEquals("Image saved Succesfully.", ShadowToast.getTextOfLatestToast());
        Uri pictures = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Saved images are looked up by the Pictures relative path; column 0 of the row is taken
        // as the id appended to the collection Uri.
        try (Cursor saved = app.getContentResolver().query(pictures, null, MediaStore.MediaColumns.RELATIVE_PATH + "=?", new String[]{"Pictures"}, null)) {
            assertTrue(saved.moveToFirst());
            assertTrue(saved.getString(saved.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)).startsWith("Payment Reminder - "));
            assertArrayEquals(PNG, head(Uri.withAppendedPath(pictures, saved.getString(0))));
        }
    }

    @Test
    public void transactionSharesImageToWhatsAppAndSmsReminder() throws Exception {
        // The storage permission is granted before the first click; this test never answers a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // ViewActivity is built without passing through MainActivity, so MainActivity's static
        // account fields are filled by hand; the number reappears in the smsto Uri.
        MainActivity.cn_id = 1;
        MainActivity.cn_name = "Ravi";
        MainActivity.cn_mobile = "9876543210";
        Intent intent = new Intent(app, ViewActivity.class).putExtra("position", 1).putExtra("gave_got", "Gave")
                .putExtra("rateType", "Monthly").putExtra("remark", "loan").putExtra("amountOrginal", 5000)
                .putExtra("amount", 5000).putExtra("interest", 250).putExtra("date", 1_700_000_000_000L);
        ViewActivity view = Robolectric.buildActivity(ViewActivity.class, intent).setup().get();

        shadowOf(view).clickMenuItem(R.id.whats_total_cust);
        // With no package of that name installed, the click only shows a toast and starts nothing.
        assertEquals("Whatsapp not installed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(view).getNextStartedActivity());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Installing a bare PackageInfo under that name in the shadow package manager is enough
        // for the second click to send.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        shadowOf(view).clickMenuItem(R.id.whats_total_cust);
        Intent sent = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out through the app's FileProvider authority and must read back as PNG.
        assertEquals("com.drarinex.myaccounting.fileprovider", image.getAuthority());
        assertArrayEquals(PNG, head(image));

        shadowOf(view).clickMenuItem(R.id.sms_total_cust);
        Intent sms = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:9876543210", sms.getDataString());
        // 5000 plus 250 interest gives 5250, expected with a grouping comma.
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("5,250"));
    }

    @Test
    public void accountSmsReminderAndCall() {
        MainActivity account = ravi();
        account.findViewById(R.id.sms_total_cust).performClick();
        Intent sms = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:9876543210", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("3,800"));

        // Telephony is switched on before the call item is clicked; the expected result is a
        // permission request, not yet a call.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(account).clickMenuItem(R.id.phoneCall_id);
        // Robolectric records the permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(account).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(account).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE), Arrays.asList(asked.requestedPermissions));
        // The grant is made in the shadow app before the result callback is called by hand, and
        // only then is the call intent expected.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        account.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876543210", call.getDataString());
    }
}
