/*
 * Shows the details of one ledger entry, passed in as Intent extras, and lets the user delete it.
 * onCreate copies the extras into fields, picks colours and unit labels, formats the values into
 * the text views and wires the delete button. Confirming a delete calls networkInfo, then either
 * SavedDialog or netoffline. SavedDialog removes the row through DatabaseHelper, shows a timed
 * progress dialog, and when that dialog is dismissed sets the refresh flags on AccountActivity and
 * CollectionList before leaving the screen. A banner ad is loaded by MyBannerAds, reloaded after a
 * failure or a close, and paused, resumed and destroyed along with the activity.
 */
package com.drarinex.myaccounting.collectionlist;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.drarinex.myaccounting.DatabaseHelper;
import com.drarinex.myaccounting.LocaleHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.accountsname.AccountActivity;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CollectionView extends AppCompatActivity
{
    AppCompatTextView view_name, view_date, view_amount, view_returnDate,
            view_days, view_interest, view_rate, view_remaining_balance, view_remark,btn_delete, view_deposite_interest,view_deposite_principal,
            print_days;

    String rateType, name, gave_got, remark, temp_returndate;
    /**
     * amount is the signed remaining balance shown in view_remaining_balance, and its sign decides
     * that view's colour; amountOrginal is the amount shown in view_amount.
     */
    int days, interest, amountOrginal, amount,TotalpdAmount,TotalInterestAmount;
    long date, return_date;
    float rate;
    DatabaseHelper databaseHelper;
    /**
     * Key handed to databaseHelper.deleteData when the user confirms a delete; it defaults to 0 if
     * the "position" extra is absent.
     */
    int positionNo;
    /**
     * Assigned only inside MyBannerAds, so it stays null until that call; the lifecycle methods
     * check for null for this reason.
     */
    public AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_view);

        // The screen is locked to portrait orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getSupportActionBar()!=null)
        {
            getSupportActionBar().setTitle("Entry Details");
        }
        databaseHelper = new DatabaseHelper(CollectionView.this);

        Intent intent = getIntent();
        // Numeric extras fall back to 0 when missing, and string extras to null.
        positionNo = intent.getIntExtra("position", 0);
        name = intent.getStringExtra("name");
        date = intent.getLongExtra("date", 0);
        return_date = intent.getLongExtra("return_date", 0);
        amountOrginal = intent.getIntExtra("amountOrginal", 0);
        amount = intent.getIntExtra("amount", 0);
        days = intent.getIntExtra("days", 0);
        interest = intent.getIntExtra("interest", 0);
        gave_got = intent.getStringExtra("gave_got");
        rate = intent.getFloatExtra("rate", 0);
        remark = intent.getStringExtra("remark");
        rateType = intent.getStringExtra("rateType");
        TotalpdAmount = intent.getIntExtra("TotalpdAmount",0);
        TotalInterestAmount = intent.getIntExtra("TotalInterestAmount",0);

        view_name = findViewById(R.id.view_name);
        view_date = findViewById(R.id.view_date);
        view_returnDate = findViewById(R.id.view_returnDate);
        view_amount = findViewById(R.id.view_amount);
        view_remaining_balance = findViewById(R.id.view_remaining_balance);
        view_days = findViewById(R.id.view_days);
        view_interest = findViewById(R.id.view_interest);
        view_rate = findViewById(R.id.view_rate);
        view_remark = findViewById(R.id.view_Remark);
        print_days = findViewById(R.id.days_print);
        view_deposite_interest = findViewById(R.id.view_totalDipositInterest);
        view_deposite_principal = findViewById(R.id.view_totalDipositAmount);

        // "Gave" shows the name with R.string.took and a red amount; any other value shows
        // R.string.gave and a green amount.
        if (gave_got.equals("Gave")) {

            view_name.setText(String.format(Locale.getDefault(),"%s " + getString(R.string.took), name));
            view_amount.setTextColor(getResources().getColor(R.color.red));
            view_remaining_balance.setTextColor(getResources().getColor(R.color.red));

            // A negative balance flips the remaining-balance colour, so for "Gave" a value such as
            // -200 shows in green instead of red.
            if (amount < 0) {
                view_remaining_balance.setTextColor(getResources().getColor(R.color.green));
            }
        } else {
            view_name.setText(String.format(Locale.getDefault(),"%s " + getString(R.string.gave), name));
            view_amount.setTextColor(getResources().getColor(R.color.green));
            view_remaining_balance.setTextColor(getResources().getColor(R.color.green));

            if (amount < 0)
            {
                view_remaining_balance.setTextColor(getResources().getColor(R.color.red));
            }
        }
        // A return date of 0 means none was set, so the field shows an empty string rather than
        // the formatted epoch start.
        if (return_date == 0)
        {
            temp_returndate = "";
        }
        else {
            temp_returndate = ConvertLongToStringReturnDate(return_date);
        }
        // "Daily" and "Monthly" get their own unit labels; every other rateType value falls
        // through to the years label.
        if (rateType.equals("Daily"))
        {
            print_days.setText(getResources().getString(R.string.days));
        }
        else if (rateType.equals("Monthly"))
        {
            print_days.setText(getResources().getString(R.string.months));
        }
        else
        {
            print_days.setText(getResources().getString(R.string.years));

        }

        // Amounts use the currency format of the country code in AccountActivity.MyCurrency with
        // no decimals, so 1500 prints with the currency symbol and no fraction part.
        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en", AccountActivity.MyCurrency));
        format.setMaximumFractionDigits(0);

        // The rate gets the same currency format but keeps one decimal, so a rate of 3.14 prints
        // as 3.1.
        NumberFormat rateFormat = NumberFormat.getCurrencyInstance(new Locale("en", AccountActivity.MyCurrency));
        rateFormat.setMaximumFractionDigits(1);

        view_date.setText(String.format(Locale.getDefault(), getString(R.string.onDate), ConvertLongToStringDate(date)));
        view_returnDate.setText(String.format("%s",temp_returndate));
        view_amount.setText(String.format(Locale.getDefault(), "%s", format.format(amountOrginal)));
        view_remaining_balance.setText(String.format(Locale.getDefault(), getString(R.string.remaining_balance), format.format(amount)));
        view_days.setText(String.format(Locale.getDefault(),"%d",days));
        view_interest.setText(String.format(Locale.getDefault(), "%s", format.format((interest))));
        view_rate.setText(String.format(Locale.getDefault(),"%s",rateFormat.format((rate))));
        view_remark.setText(String.format("%s", remark));
        view_deposite_interest.setText(String.format(Locale.getDefault(), "%s", format.format((TotalInterestAmount))));
        view_deposite_principal.setText(String.format(Locale.getDefault(), "%s", format.format((TotalpdAmount))));

        btn_delete = findViewById(R.id.button_delete);

        btn_delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A first confirmation dialog; choosing "no" only closes it, so nothing is
                // deleted.
                new AlertDialog.Builder(CollectionView.this)
                        .setIcon(R.drawable.ic_delete_black_24dp)
                        .setTitle("Delete Confirmation...")
                        .setMessage(getString(R.string.sureDelete))
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The delete runs only while a network is connected or connecting;
                                // otherwise an offline message is shown and the entry stays.
                                if (networkInfo())
                                {
                                    SavedDialog(CollectionView.this);
                                }
                                else
                                {
                                    netoffline();
                                }


                            }
                        }).setNegativeButton(getString(R.string.no), null ).show();
            }
        });

        // Must run before setAdListener, because adView is only assigned inside MyBannerAds.
        MyBannerAds();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                adView.setVisibility(View.VISIBLE);

                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                adView.setVisibility(View.GONE);
                // A failed load hides the banner and immediately starts another request on the
                // same view.
                MyBannerAds();
            }

            // Closing an ad also requests a fresh one.
            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                MyBannerAds();

            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocaleHelper.onAttach before any resources are read.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));

    }
    @Override
    public void onPause() {
        // The banner is paused before the activity pauses and resumed after it resumes.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Deletes the entry and shows a progress dialog that becomes a success message after about 2.6
     * seconds; leaving the screen waits until the user dismisses this dialog.
     */
    private void SavedDialog(Context context)
    {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.success_dialog);
        // Back presses and outside touches cannot dismiss the dialog, so the OK button is the only
        // way to close it and reach the dismiss listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        AppCompatButton button = dialog.findViewById(R.id.ok_btn);
        CardView ok_btn_cardView = dialog.findViewById(R.id.ok_cardView);
        ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        ImageView img_done = dialog.findViewById(R.id.done_img);
        TextView saved_Text = dialog.findViewById(R.id.saved_text);

        saved_Text.setText("Deleted Succesfully.");

        progressBar.setVisibility(View.VISIBLE);

        dialog.show();

        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }
            }
        });
        // The dismiss handler raises both refresh flags to 1 so that the list screens can detect
        // the deletion.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                AccountActivity.AccountActivityRefresh = 1;
                CollectionList.CollectionListRefresh = 1;

                // Calls the superclass back-press handling directly, which leaves this activity
                // once the dialog has closed.
                CollectionView.super.onBackPressed();

            }
        });
        // The row is deleted at once; the timer below only delays the visible confirmation.
        databaseHelper.deleteData(positionNo);

        // A 2600 ms countdown with a 500 ms tick interval; the ticks do nothing, and only onFinish
        // changes the UI.
        new CountDownTimer(2600, 500)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {

            }

            // Swaps the spinner for the done image, the text and the OK card, which stay hidden
            // until now, so OK cannot be pressed during the countdown.
            @Override
            public void onFinish()
            {
                progressBar.setVisibility(View.INVISIBLE);
                img_done.setVisibility(View.VISIBLE);
                saved_Text.setVisibility(View.VISIBLE);
                ok_btn_cardView.setVisibility(View.VISIBLE);

            }
        }.start();
    }
    public void netoffline()
    {
        // A single OK button closes this message and leaves the entry as it was.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.no_interenet))
                .setNegativeButton(getString(R.string.ok), null )
                .show();
    }

    /**
     * Returns true only when a ConnectivityManager exists and its active network reports connected
     * or connecting; a missing manager or no active network gives false.
     */
    public boolean networkInfo()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null)
        {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public void MyBannerAds()
    {
        // The view is looked up again on each call, so retries from the listener reuse the same
        // banner view.
        adView = findViewById(R.id.adView_banner);
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        adView.loadAd(adRequest);
    }

    /**
     * Turns epoch milliseconds into day, full month name, year and a 12-hour time with AM/PM,
     * using the device's default locale.
     */
    public String ConvertLongToStringDate(long date)
    {
        Date dateValue = new Date(date);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy hh:mm a", Locale.getDefault());
        return sdf.format(dateValue);
    }
    /**
     * Same conversion without the time part; it is used only when the return date is non-zero.
     */
    public String ConvertLongToStringReturnDate(long date)
    {
        Date dateValue = new Date(date);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        return sdf.format(dateValue);
    }

}
