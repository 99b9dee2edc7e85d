/*
 * Shows the About screen, locked to portrait, and turns taps on its five entries into outside
 * actions. aboutfunction picks a helper by the tapped view's id. Each helper builds an implicit
 * Intent (share text, store page, mail draft or web page) and launches it through a system
 * chooser, so the user picks the app every time.
 */
package com.drarinex.myaccounting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    //change screen portrait
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("About us");
        }
    }

    /**
     * Routes a click by the clicked view's id; an unknown id does nothing.
     */
    public void aboutfunction(View v) {
        if (v.getId() == R.id.about_more_apps) {        //set more app
            moreApps();
        } else if (v.getId() == R.id.about_rate_it) {        //set rate store
            rateApp();
        } else if (v.getId() == R.id.about_shareit) {        //share App
            shareApp();
        } else {

            if (v.getId() == R.id.about_website) {        //website
                websites();
            } else {
                if (v.getId() == R.id.about_mailus) {        //mailing
                    mailFeedback();
                }
            }

        }
    }
       /**
        * Wraps the incoming context with LocaleHelper.onAttach before the activity attaches to it,
        * so the strings read through getString below come from the context that helper returns.
        */
       @Override
       protected void attachBaseContext(Context newBase) {
           super.attachBaseContext(LocaleHelper.onAttach(newBase));
       }
    private void shareApp() //sharing app
    {

        // ACTION_SEND with text/plain lets any app that accepts plain text receive the message;
        // the store link is built from getPackageName(), so it follows the installed application
        // id.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "Download \"" + getString(R.string.app_name) + "\" Android App.");

        share.putExtra(Intent.EXTRA_TEXT, "Download \"" + getString(R.string.app_name) + "\" Android App from google play store \n\n\n  "
                + "https://play.google.com/store/apps/details?id=" + this.getPackageName() + "\n");

        startActivity(Intent.createChooser(share, "share via"));

    }

    public void moreApps() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.app.goo.gl/?link=https://play.google.com/store/search?q=pub%3A%20Sample%20Studio"));
        startActivity(Intent.createChooser(i, "Choose Browser"));
    }

    public void rateApp() {
        // The store page is built from the running package name, so a different application id
        // changes the link without editing this string.
        String url = "https://play.app.goo.gl/?link=https://play.google.com/store/apps/details?id=" + this.getPackageName();
        Intent iu = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        startActivity(Intent.createChooser(iu, "Choose Browser"));

    }

    private void mailFeedback() {


        String emailaddress = "feedback@mail.example";
        // ACTION_SENDTO with a mailto Uri limits the chooser to apps that handle mail, and the
        // subject and body below prefill the draft.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", emailaddress, null));


        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from : " + getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Do not change subject.\n" + "write here..." + "\n\n\n This feedback E-Mail From - " + getString(R.string.app_name));
        startActivity(Intent.createChooser(emailIntent, "Choose E-mail"));


    }


    public void websites() {
        String url = "https://website.example";
        Intent iu = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(Intent.createChooser(iu, "Choose Browser"));
    }


}
