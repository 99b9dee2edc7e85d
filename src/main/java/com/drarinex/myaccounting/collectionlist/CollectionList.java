/*
 * Screen listing collection entries in a ListView, built from transactions computed by one of two
 * calculators picked by a saved preference and sorted by their day count. Another screen can set
 * the static CollectionListRefresh flag to 1 so the list is recomputed on the next resume. A
 * banner ad is loaded on create and requested again after a failed load or after the user returns
 * from an ad, and it follows the activity's pause, resume and destroy calls. Leaving with back
 * first asks AccountActivity to show an interstitial ad.
 */
package com.drarinex.myaccounting.collectionlist;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.drarinex.myaccounting.CalculateData;
import com.drarinex.myaccounting.CalculateDataLastDayOfMonth;
import com.drarinex.myaccounting.LocaleHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.accountsname.AccountActivity;
import com.drarinex.myaccounting.adapters.CollectionListAdapter;
import com.drarinex.myaccounting.datamodal.AccountTransactions;
import com.drarinex.myaccounting.settings.Setting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CollectionList extends AppCompatActivity {

    CollectionListAdapter collectionListAdapter;
    ArrayList<AccountTransactions>  accountTransactionsCalculateList;
    ListView listView;
    /**
     * Static so other screens can request a reload; onResume resets it to 0 after reloading.
     */
    public static int CollectionListRefresh;
    public AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collection);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle("Collection");
        }

        // Sets the shared static preferences that getCalculatedData reads, so it must come before
        // that call.
        Setting.sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        listView = findViewById(R.id.listview_id);

        getCalculatedData();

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
                adView.setVisibility(View.GONE);
                // Hides the failed banner and sends a new request right away; each further failure
                // triggers another request.
                MyBannerAds();

            }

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
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }



    private void getCalculatedData(){


        // A stored value of 0, or no value at all, picks CalculateData; any other value picks the
        // last-day-of-month calculator.
        if(Setting.sharedPreferences.getInt("myInterestCalculation",0) == 0){

            CalculateData calculateData = new CalculateData(this);
            accountTransactionsCalculateList = calculateData.getCollectionListData();
        }
        else{

            CalculateDataLastDayOfMonth calculateDataLastDayOfMonth  = new CalculateDataLastDayOfMonth(this);
            accountTransactionsCalculateList = calculateDataLastDayOfMonth.getCollectionListData();
        }

        Collections.sort(accountTransactionsCalculateList, new Comparator<AccountTransactions>() {
            @Override
            public int compare(AccountTransactions o1, AccountTransactions o2) {
                // Ascending by calculated days, so an entry with 3 days comes before one with 10.
                return o1.getCalculateDays() - o2.getCalculateDays();
            }
        });


        // A new adapter is built and attached on every call, so a reload replaces the old one.
        collectionListAdapter = new CollectionListAdapter(this,accountTransactionsCalculateList);
        listView.setAdapter(collectionListAdapter);

    }







    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }



    @Override
    public void onResume() {
        super.onResume();
        if(CollectionListRefresh == 1){
            CollectionListRefresh = 0;
            getCalculatedData();
            // Notifies the adapter just attached by getCalculatedData.
            collectionListAdapter.notifyDataSetChanged();
        }
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Runs before the activity closes, so the interstitial is requested from this screen.
        AccountActivity.showInterstitialAds(this);
        super.onBackPressed();
    }

    public void MyBannerAds(){

        // Looks up the banner and sends a new request on each call; the listener set in onCreate
        // stays on the same view.
        adView = findViewById(R.id.adView_banner);
        AdRequest adRequest =
                new AdRequest.Builder()
                        .setRequestAgent("android_studio:ad_template")
                        .build();
        adView.loadAd(adRequest);
    }
}
