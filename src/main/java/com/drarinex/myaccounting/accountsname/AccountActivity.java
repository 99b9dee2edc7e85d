/*
 * Shows the list of account names with their total receivable and payable amounts, and acts as a
 * hub around it: a navigation drawer, a search filter, a PDF report export, an update prompt,
 * banner and interstitial ads, and an exit dialog that may promote another app. onCreate reads
 * preferences, builds the list through getCalculatedData, wires the drawer and its header, and
 * starts promotion and ad loading. onResume checks static int flags that, when 1, force a data
 * reload, a full recreate or a header refresh. Static fields hold state shared across instances:
 * the loaded interstitial ad, the intent it opens after dismissal, and the promotion details
 * consulted on back press. PDF export on API 28 and lower first needs external storage permission,
 * whose grant comes back through onRequestPermissionsResult.
 */
package com.drarinex.myaccounting.accountsname;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.drarinex.myaccounting.AboutActivity;
import com.drarinex.myaccounting.CalculateData;
import com.drarinex.myaccounting.CreatePDF;
import com.drarinex.myaccounting.GetPermission;
import com.drarinex.myaccounting.LocaleHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.SplashActivity;
import com.drarinex.myaccounting.accounttransaction.MainActivity;
import com.drarinex.myaccounting.adapters.AccountNameAdapter;
import com.drarinex.myaccounting.collectionlist.CollectionList;
import com.drarinex.myaccounting.datamodal.AccountNameModal;
import com.drarinex.myaccounting.promotion.LoadPromotionAppDetailsExecutor;
import com.drarinex.myaccounting.settings.Setting;
import com.drarinex.myaccounting.signin.LogInEmail;
import com.drarinex.myaccounting.signin.SignIn;
import com.drarinex.myaccounting.signin.SignInInfoEdit;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AccountActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * When 1, the next onResume resets it to 0 and rebuilds the list and header totals.
     */
    public static int AccountActivityRefresh = 0;
    /**
     * When 1, the next onResume resets it to 0 and recreates the whole activity.
     */
    public static int AccountActivityRecreate = 0;
    /**
     * When 1, onResume rebuilds the drawer header; onResume never resets it, so the header is
     * rebuilt on every resume while it stays 1.
     */
    public static int AccountActivityheaderRefresh = 0;
    /**
     * Holds the currently loaded interstitial ad, or null; it is set to null when the ad is
     * dismissed and replaced when the next load succeeds.
     */
    public static InterstitialAd mInterstitialAds;
    /**
     * Activity started after an interstitial closes while adFlag is 1; onCreate points it at
     * MainActivity before any ad can be dismissed.
     */
    public static Intent intent;
    /**
     * Set to the moment an interstitial is dismissed with adFlag at 1.
     */
    public static Date lastShownTime;
    public static long diff;
    /**
     * 30 * 1000 gives 30,000 milliseconds, which is thirty seconds.
     */
    public static long oneHalfMinutes = 30 * 1000;
    public static Date currentTime;
    public static int adFlag = 0;
    public static int adFlag2 = 1;
    /**
     * Promotion details read by the back-press logic; both exit buttons reset all four string
     * fields to null, and onResume loads the promotion again while appName and downloadUrl are
     * both null.
     */
    public static String appName;
    public static String downloadUrl;
    public static String pkg;
    public static String other;
    public static Drawable iconDrawable;
    /**
     * MyCurrency is a country code used to build the formatting locale, defaulting to "in";
     * MyCurrencySymbol comes from the "storeSymbol" preference.
     */
    public static String MyCurrency, MyCurrencySymbol;
    FullScreenContentCallback fullScreenContentCallback;
    FloatingActionButton addbtn;
    ListView listView;
    TextView h_get, h_give, h_ac_pdf_generate;
    /**
     * Totals filled by getCalculatedData; amt_give can be negative, which is why the header shows
     * its absolute value.
     */
    int amt_get = 0, amt_give = 0;
    AppUpdateManager appUpdateManager;
    AccountNameAdapter accountNameAdapter;
    SearchView searchView;
    ArrayList<AccountNameModal> accountNameModal;
    /**
     * Promotion JSON endpoint passed to LoadPromotionAppDetailsExecutor.
     */
    String url_json = "https://apps.example/promotion/promotionJSON.php";
    NavigationView navigationView;
    TextView nav_header_title_Name, nav_header_title_Number, nav_header_title_EmailId;
    ImageView nav_header_Info_Edit;
    public AdView adView;
    boolean isAppInstalled;
    PackageManager packageManager;
    private final CreatePDF createPDF = new CreatePDF();
    GetPermission getPermission = new GetPermission();

    @Override
    protected void onCreate(Bundle savedInstanceStates) {
        super.onCreate(savedInstanceStates);
        setContentView(R.layout.account_activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle(getString(R.string.app_name));
        }

        // Built before the first loadInterstitialAds call, because each ad that loads is given
        // this callback.
        fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                mInterstitialAds = null;
                // Only a show made with adFlag at 1 goes on to the target activity; the flag is
                // reset first so a later dismissal does not start it again.
                if(adFlag == 1){
                    adFlag = 0;
                    lastShownTime = Calendar.getInstance().getTime();
                    AccountActivity.this.startActivity(intent);
                }
                // Starts loading a new ad right away, so one is usually ready for the next show.
                loadInterstitialAds();
            }
        };

        loadInterstitialAds();

        // Must be assigned before getCalculatedData and headerNavMenuSet, because both read it.
        Setting.sharedPreferences = getSharedPreferences("MyPrefs",  Context.MODE_PRIVATE);
        MyCurrency = Setting.sharedPreferences.getString("MyCurrency", "in");
        MyCurrencySymbol = Setting.sharedPreferences.getString("storeSymbol", "₹");

        UpdateDialog();

        listView = findViewById(R.id.listview_id);
        addbtn = findViewById(R.id.addbtn_id);

        h_get = findViewById(R.id.header_amt_get);
        h_give = findViewById(R.id.header_amt_give);
        h_ac_pdf_generate = findViewById(R.id.ac_pdf_generate);

        // Assigned before any interstitial can be dismissed, since the dismissal callback starts
        // this intent.
        intent = new Intent(this, MainActivity.class);

        // Runs after the list and header views are found and MyCurrency is read, because it fills
        // those views and formats with that country code.
        getCalculatedData();

        addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountActivity.this, ContactList.class));
            }
        });
        h_ac_pdf_generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // API 29 and later skip the storage permission check and go straight to the
               // confirmation.
               if(Build.VERSION.SDK_INT <= 28){
                   //Check Permission...
                   if(getPermission.checkPermissionForExternalStorage(AccountActivity.this)){
                       new AlertDialog.Builder(AccountActivity.this).setMessage("PDF file will be Saved in internal memory.\nAre you sure?")
                               .setPositiveButton("Download File", new DialogInterface.OnClickListener() {
                                   @Override
                                   public void onClick(DialogInterface dialog, int which) {
                                       SavedDialog(AccountActivity.this);
                                   }
                               }).setNegativeButton(getString(R.string.cancel), null).show();
                   }else {
                       // Request code 100 makes onRequestPermissionsResult call SavedDialog
                       // directly once permission is granted, skipping this confirmation.
                       getPermission.requestPermissionForExternalStorage(AccountActivity.this, 100);
                   }
               }else {
                   new AlertDialog.Builder(AccountActivity.this).setMessage("PDF file will be Saved in internal memory.\nAre you sure?")
                           .setPositiveButton("Download File", new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   SavedDialog(AccountActivity.this);
                               }
                           }).setNegativeButton(getString(R.string.cancel), null).show();
               }

            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

       navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        headerNavMenuSet();

        // With no network the promotion is not loaded and an offline notice is shown; onResume
        // tries the load again later.
        if(networkInfo()){
            new LoadPromotionAppDetailsExecutor(this, url_json).loadPromotion();
        }else {
            netoffline();
        }
        // MyBannerAds assigns adView, so it must run before the listener is attached.
        MyBannerAds();
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                adView.setVisibility(View.GONE);
                // Hides the banner and requests a new one straight away; each failure triggers
                // another request.
                MyBannerAds();
            }

            @Override
            public void onAdClosed() {
                MyBannerAds();
            }
        });
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Attaches the context returned by LocaleHelper.onAttach, so every resource lookup in this
        // activity goes through it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * Rebuilds the list from a fresh CalculateData, replaces the adapter and rewrites both header
     * totals.
     */
    private void getCalculatedData() {
        CalculateData calculateData = new CalculateData(this);
        accountNameModal = calculateData.getAccountNameList();
        amt_get = calculateData.amt_get;
        amt_give = calculateData.amt_give;

        accountNameAdapter = new AccountNameAdapter(this, accountNameModal);
        listView.setAdapter(accountNameAdapter);

        // The locale pairs English with the stored country code, so the currency comes from that
        // country; with zero fraction digits an int total of 2500 prints without the ".00".
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", MyCurrency));
        numberFormat.setMaximumFractionDigits(0);

        h_get.setText(String.format(Locale.getDefault(), "%s", numberFormat.format(amt_get)));
        // Math.abs turns a negative payable total of -1500 into 1500 before formatting.
        h_give.setText(String.format(Locale.getDefault(), "%s", numberFormat.format(Math.abs(amt_give))));
    }
    @Override
    public void onPause(){
        // Pauses the banner before the superclass pause, and onResume resumes it after the
        // superclass resume.
        if(adView!= null) {
            adView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume(){
        super.onResume();
        if(AccountActivityRefresh == 1){
            AccountActivityRefresh = 0;
            getCalculatedData();
            // The adapter was just replaced inside getCalculatedData, so this notify goes to the
            // new adapter.
            accountNameAdapter.notifyDataSetChanged();
        }if(AccountActivityRecreate == 1){
            AccountActivityRecreate = 0;
            recreate();
        }if(AccountActivityheaderRefresh == 1){
            headerNavMenuSet();
        }
        if(adView!= null) {
            adView.resume();
        }
        // Reloads the promotion only while online and while no promotion details are held.
        if(networkInfo() && appName == null && downloadUrl == null){
            new LoadPromotionAppDetailsExecutor(this, url_json).loadPromotion();
        }
    }
    @Override
    public void onDestroy(){
        if(adView!= null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    public void netoffline(){
        new AlertDialog.Builder(this).setMessage(getString(R.string.no_interenet))
                .setNegativeButton(getString(R.string.ok), null).show();
    }
    /**
     * Returns true only when an active network exists, is connected or connecting, and is
     * available; a missing ConnectivityManager gives false.
     */
    public boolean networkInfo(){
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting() && activeNetwork.isAvailable();
    }
    /**
     * Asks Play Core for update info asynchronously; the dialog appears only in the success
     * callback.
     */
    public void UpdateDialog(){
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(final AppUpdateInfo result) {
                // Prompts only when an update is available and the flexible update type is
                // allowed.
                if(result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && result.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)){
                    new AlertDialog.Builder(AccountActivity.this).setMessage(getResources().getString(R.string.updateMSG))
                            .setPositiveButton(getResources().getString(R.string.updateBTN), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The update button opens the store page through rateApp
                                    // instead of starting an in-app update flow.
                                    rateApp();
                                }
                            }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
                }
            }
        });
    }
    /**
     * Loads one interstitial; on success it stores the ad and attaches the shared dismissal
     * callback.
     */
    public void loadInterstitialAds() {

        InterstitialAd.load(this, getString(R.string.interstitial_ads_unit_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAds = interstitialAd;
                mInterstitialAds.setFullScreenContentCallback(fullScreenContentCallback);
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Retries at once on each failure, with no delay or retry limit.
                loadInterstitialAds();
            }
        });
    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // The promotion dialog is used only when all three promotion fields are set and that
            // package is not installed; every other case gets the plain exit dialog.
            if(appName != null && downloadUrl != null && pkg != null){
                isAppInstalled = appInstalledOrNot(pkg);
                if(isAppInstalled){
                    backpressoffline();
                }else {
                    backpressonline();
                }
            }else{
                backpressoffline();
            }
        }
    }
    /**
     * getPackageInfo throws NameNotFoundException when the package is not found, which gives
     * false; a normal return gives true.
     */
    private boolean appInstalledOrNot(String pkg){
        packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
    public void backpressoffline(){
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("Exit Confirmation...")
                .setMessage(getString(R.string.sureExit))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AccountActivity.this.other = null;
                        AccountActivity.this.pkg = null;
                        AccountActivity.this.downloadUrl = null;
                        AccountActivity.this.appName = null;
                        // Calls the superclass back handling directly, so this override's dialog
                        // is not shown again.
                        AccountActivity.super.onBackPressed();
                    }
                }).setNegativeButton(getString(R.string.no), null)
                .setNeutralButton("More Apps", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moreApps();
                    }
                }).show();
    }
    /**
     * Offers the promoted app, using the promotion icon and name; Exit clears the promotion fields
     * and leaves, as in backpressoffline.
     */
    public void backpressonline(){
        new AlertDialog.Builder(this)
                .setIcon(iconDrawable)
                .setTitle(" "+appName)
                .setMessage(getString(R.string.download_new_app)+" \""+appName+"\"")
                .setPositiveButton(getString(R.string.download), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            positivebuttononlne();
                    }
                }).setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AccountActivity.this.other = null;
                AccountActivity.this.pkg = null;
                AccountActivity.this.downloadUrl = null;
                AccountActivity.this.appName = null;
                AccountActivity.super.onBackPressed();
            }
        }).setNeutralButton("More Apps", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                moreApps();
            }
        }).show();
    }
    public void positivebuttononlne(){
        // downloadUrl is non-null here, because onBackPressed only reaches this dialog when it is
        // set.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        startActivity(Intent.createChooser(browserIntent, "Choose Browser"));
    }
    /**
     * Finds the banner view again and requests a fresh ad; the banner listener calls this to
     * reload after a failure or a close.
     */
    public void MyBannerAds(){
        adView = findViewById(R.id.adView_banner);
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        adView.loadAd(adRequest);
    }
    /**
     * Shows the loaded interstitial from this activity, or a centered toast when none is loaded.
     */
    public void MyInterstitialAds(){
        if (mInterstitialAds != null) {
            mInterstitialAds.show(AccountActivity.this);
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "No Ad loaded", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    /**
     * Lets another activity show the shared ad; it does nothing when none is loaded, and dismissal
     * still runs the callback from the AccountActivity that loaded it.
     */
    public static void showInterstitialAds(Activity activity){
        if (mInterstitialAds != null) {
            mInterstitialAds.show(activity);
        }
    }

    /**
     * Inflates the menu and wires the search view so each change in the query filters the account
     * list.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        SearchManager searchManager =(SearchManager) AccountActivity.this.getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchItem = menu.findItem(R.id.searchName_id);
        searchView = (SearchView)searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // keep the search bar expanded on OS versions above 24
        if(Build.VERSION.SDK_INT > 24){
            searchView.setIconified(false);
        }else{
            searchView.setIconified(true);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true consumes the submit event; filtering happens only on text change.
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                String text = newText;
                // lowercase and remove spaces before filtering
                text = text.toLowerCase(Locale.getDefault()).replace(" ", "");
                accountNameAdapter.filter(text);
                return true;
            }
        });
        return true;
    }

    /**
     * The collection list opens only with a network, otherwise the offline notice is shown; every
     * item is also passed on to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.collectionList) {
            if(networkInfo()){
                startActivity(new Intent(AccountActivity.this, CollectionList.class));
            }else{
                netoffline();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shares a plain-text message with the app name and its store link through a chooser.
     */
    private void shareApp(){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareSubText = "Download \""+getString(R.string.app_name)+"\" Android App.";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubText);
        String shareBodyText = "Download \""+getString(R.string.app_name)+"\" Android App from google play store \n\n"+getString(R.string.share_app_msg)
                +"\n  https://play.google.com/store/apps/details?id="+getPackageName()+"\n";

        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
        startActivity(Intent.createChooser(sharingIntent, "share via"));
    }
    public void Aboutdeveloper(){
        startActivity(new Intent(AccountActivity.this, AboutActivity.class));
    }

    public void moreApps(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.app.goo.gl/?link=https://play.google.com/store/search?q=pub%3A%20Sample%20Studio"));
        startActivity(Intent.createChooser(intent, "Choose Browser"));
    }
    public void rateApp(){
        String shareBodyMsg = "https://play.app.goo.gl/?link=https://play.google.com/store/apps/details?id="+getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareBodyMsg));
        startActivity(Intent.createChooser(intent, "Choose Browser"));
    }

    /**
     * About, share, more apps and rate return at once, leaving the drawer open; the remaining
     * branches fall through to close the drawer.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.about_us){
            Aboutdeveloper();
            return true;
        }
        else if (id == R.id.share_app) {
            shareApp();
            return true;
        }
        else if (id == R.id.more_apps) {
            moreApps();
            return true;
        }
        else if (id == R.id.rate_it) {
            rateApp();
            return true;
        }
        else if (id == R.id.settings_id) {
            startActivity(new Intent(AccountActivity.this, Setting.class));
        }
        else if (id ==  R.id.log_in) {

            // Sign-in needs storage permission first; the "OTActivity" preference picks SignIn
            // when 0 and LogInEmail otherwise.
            if(getPermission.checkPermissionForExternalStorage(AccountActivity.this)){
                if(Setting.sharedPreferences.getInt("OTActivity", 0) == 0){
                    startActivity(new Intent(AccountActivity.this, SignIn.class));
                }else {
                    startActivity(new Intent(AccountActivity.this, LogInEmail.class));
                }
            }else {
                // onRequestPermissionsResult has no branch for code 200, so after granting, the
                // menu item has to be chosen again.
                getPermission.requestPermissionForExternalStorage(AccountActivity.this, 200);
            }

        }
        else if (id == R.id.log_out) {
                new AlertDialog.Builder(this)
                        .setMessage("Are you sure to log out?")
                        .setPositiveButton("Log out", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears every stored preference, including currency, profile name
                                // and number, and the "OTActivity" choice.
                                Setting.editor = Setting.sharedPreferences.edit();
                                Setting.editor.clear();
                                Setting.editor.apply();
                                // Delete the database when the user logs out
                                AccountActivity.this.getDatabasePath("myaccounting.db").delete();
                                Toast.makeText(AccountActivity.this, "Log out successfully.", Toast.LENGTH_SHORT).show();
                                // Restarts from the splash screen and finishes this activity so
                                // back does not return to the cleared data.
                                startActivity(new Intent(AccountActivity.this, SplashActivity.class));
                                finish();
                            }
                        }).setNegativeButton("Cancel", null)
                        .show();
        }
         else if (id == R.id.app_help) {
            String helpUrl = getString(R.string.help_url);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(helpUrl));
            startActivity(Intent.createChooser(browserIntent, "Choose Browser"));
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Fills the drawer header from preferences, with placeholder text when a value is missing, and
     * hooks the edit icon to SignInInfoEdit.
     */
    public void headerNavMenuSet(){
        View hView = navigationView.getHeaderView(0);

        nav_header_title_Name = hView.findViewById(R.id.nav_header_title_name);
        nav_header_title_Number = hView.findViewById(R.id.nav_header_title_number);

        nav_header_title_Name.setText(Setting.sharedPreferences.getString("MyName", "My Name"));
        nav_header_title_Number.setText(Setting.sharedPreferences.getString("MyNumber", "My mobile No."));

        nav_header_Info_Edit = hView.findViewById(R.id.nav_edit_info);

        nav_header_Info_Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountActivity.this, SignInInfoEdit.class));
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog, writes the PDF report, then swaps in a done state
     * and dismisses after a timer.
     */
    private void SavedDialog(Context context) {

        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.success_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        AppCompatButton ok_btn = dialog.findViewById(R.id.ok_btn);
        CardView ok_btnCardView = dialog.findViewById(R.id.ok_cardView);
        ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        ImageView img_done = dialog.findViewById(R.id.done_img);
        TextView saved_Text = dialog.findViewById(R.id.saved_text);
        saved_Text.setText("PDF Report File Saved Succesfully.");

        progressBar.setVisibility(View.VISIBLE);

        dialog.show();

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });


        // The stamp holds the day, full month name, year and 12-hour time with an AM/PM marker, in
        // the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy hh:mm a", Locale.getDefault());
        String dateAndTime = sdf.format(new Date());

        // Runs synchronously before the timer starts; it receives the raw amt_give, which may be
        // negative, unlike the header.
        createPDF.createAccountPDF(this, dateAndTime, accountNameModal, amt_give, amt_get);

        // Ticks every 500 ms over 4500 ms: with ticks near 4500, 4000, 3500, 3000 and 2500
        // remaining, the first one under 2660 comes about two seconds in and switches to the done
        // image and text.
        new CountDownTimer(4500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished < 2660){
                    progressBar.setVisibility(View.INVISIBLE);
                    img_done.setVisibility(View.VISIBLE);
                    saved_Text.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFinish() {
                // The OK button may already have dismissed the dialog, so it is checked before
                // dismissing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                createPDF.callCreateNotify(AccountActivity.this, "All Account Report-");
            }
        }.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked; any denial shows the toast, whatever the request
        // code.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            // after granted permission run code...
            if (requestCode == 100){
                SavedDialog(AccountActivity.this);
            }

        }else {
            Toast.makeText(this, "External Storage permission not granted.", Toast.LENGTH_SHORT).show();
        }
    }


}
