/*
 * Robolectric tests that build the About and Testing screens. They click each About entry to check
 * the intent it wraps in a chooser, and they read the Testing screen's date label.
 */
package com.drarinex.myaccounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Clicks the view and takes the next started activity. It requires that activity to be a
     * chooser and returns the intent inside it, or returns null when the click started nothing.
     */
    private static Intent chosen(AboutActivity about, int id) {
        about.findViewById(id).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        if (chooser == null) return null;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void aboutEntriesFireTheirChoosers() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Intent mail = chosen(about, R.id.about_mailus);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());
        // Only the end of the rate entry's data is checked: it must name this app's package id.
        assertTrue(chosen(about, R.id.about_rate_it).getDataString().endsWith("details?id=com.drarinex.myaccounting"));
        assertEquals(Intent.ACTION_SEND, chosen(about, R.id.about_shareit).getAction());
        assertEquals("https://website.example", chosen(about, R.id.about_website).getDataString());
    }

    @Test
    public void testingScreenShowsItsDateLabel() {
        Testing testing = Robolectric.buildActivity(Testing.class).setup().get();
        String label = ((TextView) testing.findViewById(R.id.testing_id)).getText().toString();
        assertTrue(label, label.startsWith("Tue Mar 10") && label.endsWith("2020"));
    }
}
