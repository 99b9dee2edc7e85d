/*
 * Checks three things on the home screen. The header totals and account list are built from
 * database rows, and the search box narrows the list by name or mobile. The banner turns visible
 * after its ad loads, and tapping an account goes through the interstitial before opening that
 * account. Rows are read by calling the list adapter's getView directly, so no layout pass is
 * needed.
 */
package com.drarinex.myaccounting.accountsname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import org.robolectric.RuntimeEnvironment;

import com.drarinex.myaccounting.DatabaseHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.accounttransaction.MainActivity;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    /**
     * Reads a TextView's text by id anywhere under the given view.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Row i of the home list as "name amount label". */
    private static String row(ListView list, int i) {
        // A null convertView makes the adapter build a new row for position i, so the row reflects
        // the adapter's current data.
        View v = list.getAdapter().getView(i, null, list);
        return text(v, R.id.textView_name) + " " + text(v, R.id.textView_amount) + " " + text(v, R.id.textView_gg);
    }

    @Test
    public void homeShowsBalancesAndTotalsAndSearchNarrowsTheList() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        // Ram is created 1 s before Shyam, so the newest-first list puts Shyam on row 0.
        db.insertAccountName("Ram Kumar", now - 1000, 0, "98765 00001", "Pune");
        db.insertAccountName("Shyam", now, 0, "91234 00002", "Agra");
        // Ram: gave 10000, got 3000 back -> 7000 to get. Shyam: got 5000 -> 5000 to give.
        db.insertAccount("Ram Kumar", now, 10000, 2f, "loan", "Gave", 1, 0, "Monthly");
        db.insertAccount("Ram Kumar", now, 3000, 2f, "part", "Got", 1, 0, "Monthly");
        db.insertAccount("Shyam", now, 5000, 0f, "took", "Got", 2, 0, "Monthly");

        AccountActivity home = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Lets posted loading work finish before the header and list are read.
        shadowOf(Looper.getMainLooper()).idle();
        String gave = home.getString(R.string.you_gave), got = home.getString(R.string.you_got);
        // Only Ram owes money, so the "get" header is Ram's net 7000. It is formatted with the
        // rupee sign and a grouping comma.
        assertEquals("₹7,000", text(home.getWindow().getDecorView(), R.id.header_amt_get));
        // Only Shyam is owed, so the "give" header is his 5000.
        assertEquals("₹5,000", text(home.getWindow().getDecorView(), R.id.header_amt_give));
        ListView list = home.findViewById(R.id.listview_id);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Shyam ₹5,000 " + got, row(list, 0));   // newest account first
        assertEquals("Ram Kumar ₹7,000 " + gave, row(list, 1));

        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The search box is the action view of a toolbar menu item, so the menu must already be
        // built.
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.searchName_id).getActionView();
        // Passing false to setQuery only changes the text. The query text listener does the
        // filtering on each change.
        search.setQuery("Ram K", false);          // by name, spaces ignored
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ram Kumar ₹7,000 " + gave, row(list, 0));
        // "9123400" only matches "91234 00002" once the space is dropped.
        search.setQuery("9123400", false);        // by mobile
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Shyam ₹5,000 " + got, row(list, 0));
        // An empty query brings back both rows.
        search.setQuery("", false);
        assertEquals(2, list.getAdapter().getCount());
    }
    @Test
    public void bannerShowsOnceLoadedAndTheInterstitialLeadsToTheTappedAccount() {
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertAccountName("Ram", System.currentTimeMillis(), 0, "98", "Pune");
        // A static field set before the activity exists, to the value under which this test
        // expects an interstitial to be loaded.
        AccountActivity.adFlag2 = 1;
        // Calls create only, so the banner can be checked before the looper delivers the ad load.
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).create();
        AccountActivity home = controller.get();
        View banner = home.findViewById(R.id.adView_banner);
        assertEquals(View.GONE, banner.getVisibility());
        // Idling delivers the load callback, which makes the banner visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        controller.start().resume();

        // Keeps the loaded ad so the test can tell later that a new one replaced it.
        InterstitialAd loaded = AccountActivity.mInterstitialAds;
        assertNotNull(loaded);
        ListView list = home.findViewById(R.id.listview_id);
        // performClick on the row view runs the click listener set on that row, not a list item
        // listener.
        list.getAdapter().getView(0, null, list).performClick();
        // Shown and dismissed (the stand-in's blank ad closes at once), then another is loaded.
        assertNotSame(loaded, AccountActivity.mInterstitialAds);
        // The account screen receives the tapped account's name in the "name" extra.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Ram", open.getStringExtra("name"));
    }
}
