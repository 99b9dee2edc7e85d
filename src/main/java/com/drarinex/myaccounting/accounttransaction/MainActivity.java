/*
 * Shows one customer's ledger: a list of transactions plus header totals for principal, interest
 * and the overall balance. onCreate copies the customer's id, name, mobile and address from the
 * launching intent into static fields, then getCalculatedData fills the list and colours the
 * header. The static MainActivityRefresh flag makes onResume recompute everything. PDF export, the
 * share screen and the SMS reminder all use the signed sendpdf_* totals. Permission results come
 * back through request codes and rerun the action that asked for them.
 */
package com.drarinex.myaccounting.accounttransaction;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.drarinex.myaccounting.CalculateData;
import com.drarinex.myaccounting.CalculateDataLastDayOfMonth;
import com.drarinex.myaccounting.CreatePDF;
import com.drarinex.myaccounting.DatabaseHelper;
import com.drarinex.myaccounting.GetPermission;
import com.drarinex.myaccounting.LocaleHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.ShareToCustomer;
import com.drarinex.myaccounting.accountsname.AccountActivity;
import com.drarinex.myaccounting.accountsname.ViewCustomerAccount;
import com.drarinex.myaccounting.adapters.MainActivityAdapter;
import com.drarinex.myaccounting.datamodal.AccountTransactions;
import com.drarinex.myaccounting.datamodal.InterestModal;
import com.drarinex.myaccounting.datamodal.PrincipleDepositModal;
import com.drarinex.myaccounting.settings.Setting;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    Context context = this;
    /**
     * onResume recomputes the data only while this is 1, then resets it to 0. This class sets it
     * just before it opens the account view and finishes.
     */
    public static int MainActivityRefresh;
    /**
     * Static, so the current customer is shared by every instance. Each onCreate overwrites these
     * fields from its intent extras.
     */
    public static int cn_id, cn_amount;
    public static String cn_name, cn_mobile, cn_address;
    TextView h_name, h_amount, h_interest, h_total, h_payyou;
    ListView listView;
    AppCompatButton give_btn, get_btn;
    MainActivityAdapter mainActivityAdapter;
    ArrayList<AccountTransactions> accountTransactionsCalculateList;
    /**
     * Display totals, made absolute by getCalculatedData. The sign only shows up as the text
     * colour.
     */
    int t_amt = 0, t_inter = 0, t_pay = 0;
    CreatePDF createPDF = new CreatePDF();
    /**
     * Signed copies of the totals, taken before the absolute values. A positive total makes the
     * header read "they will pay"; a negative one makes it read "you will pay".
     */
    int sendpdf_t_amt=0, sendpdf_t_inter=0, sendpdf_t_pay=0;
    ArrayList<PrincipleDepositModal> principleDepositList;
    ArrayList<InterestModal> interestModalList;
    GetPermission getPermission = new GetPermission();
    ImageView pdfImage, whatsImage,smsImage;
    public AdView adView;
    String msgForSending;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = getIntent();
        // Missing int extras fall back to 0.
        cn_id = intent.getIntExtra("position", 0);
        cn_amount = intent.getIntExtra("amount", 0);
        cn_name = intent.getStringExtra("name");
        cn_mobile = intent.getStringExtra("mobile");
        cn_address = intent.getStringExtra("address");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(cn_name);
        }

        // This must be assigned before getCalculatedData runs, because that method reads the
        // interest-mode preference through this static field.
        Setting.sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        listView = findViewById(R.id.listview_id);
        give_btn = findViewById(R.id.button_give);
        get_btn = findViewById(R.id.button_get);
        h_name = findViewById(R.id.header_name);
        h_amount = findViewById(R.id.header_amount);
        h_interest = findViewById(R.id.header_interest);
        h_total = findViewById(R.id.header_total);
        h_payyou = findViewById(R.id.header_pay);
        pdfImage = findViewById(R.id.cust_pdf_generate);
        whatsImage = findViewById(R.id.whats_total_cust);
        smsImage = findViewById(R.id.sms_total_cust);

        // The button labels embed the currency symbol held statically by AccountActivity.
        give_btn.setText(String.format(Locale.getDefault(), getString(R.string.yougave_btn), AccountActivity.MyCurrencySymbol));
        get_btn.setText(String.format(Locale.getDefault(), getString(R.string.yougot_btn), AccountActivity.MyCurrencySymbol));
        h_name.setText(cn_name);

        // This runs after every findViewById above, since it writes into the header views and the
        // list.
        getCalculatedData();

        give_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intt = new Intent(MainActivity.this, EntryActivity.class);
                // The "gave_got" extra tells EntryActivity which direction the new entry goes.
                intt.putExtra("gave_got", "Gave");
                startActivity(intt);
            }
        });
        get_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intt = new Intent(MainActivity.this, EntryActivity.class);
                intt.putExtra("gave_got", "Got");
                startActivity(intt);
            }
        });

        // MyBannerAds assigns adView. It has to run before setAdListener, or adView would still be
        // null here.
        MyBannerAds();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();

            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // On a failed load the banner is hidden and a new request is sent straight away,
                // with no delay between retries.
                adView.setVisibility(View.GONE);
                MyBannerAds();
            }

            @Override
            public void onAdClosed() {
                // A closed ad triggers a fresh banner request.
                MyBannerAds();
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * A preference value of 0, the default, selects CalculateData; any other value selects the
     * last-day-of-month calculator. Both return the transaction list from getInterest and then
     * expose t_amt and t_inter. For example, t_amt -500 and t_inter -40 give t_pay -540. All three
     * are shown as 500, 40 and 540 in green, with "you will pay", and the share and SMS icons are
     * hidden.
     */
    private void getCalculatedData() {
        if (Setting.sharedPreferences.getInt("myInterestCalculation", 0) == 0) {
            CalculateData cd = new CalculateData(this);
            accountTransactionsCalculateList = cd.getInterest(cn_id);
            t_amt = cd.t_amt;
            t_inter = cd.t_inter;
        } else {
            CalculateDataLastDayOfMonth cdld = new CalculateDataLastDayOfMonth(this);
            accountTransactionsCalculateList = cdld.getInterest(cn_id);
            t_amt = cdld.t_amt;
            t_inter = cdld.t_inter;
        }
        // A new adapter is built on every call, so the list always shows the latest result.
        mainActivityAdapter = new MainActivityAdapter(this, accountTransactionsCalculateList);
        listView.setAdapter(mainActivityAdapter);
        // The total is summed while both parts still carry their signs.
        t_pay = t_amt + t_inter;
        // Signed totals are kept for the PDF and sharing before the display values are made absolute
        sendpdf_t_amt = t_amt;
        sendpdf_t_inter = t_inter;
        sendpdf_t_pay= t_pay;
        // Negative means green, positive means red and zero means black. Only the negative case
        // needs Math.abs.
        if (t_amt < 0) {
            t_amt = Math.abs(t_amt);
            h_amount.setTextColor(getResources().getColor(R.color.green));
        } else if (t_amt > 0) {
            h_amount.setTextColor(getResources().getColor(R.color.red));
        } else {
            h_amount.setTextColor(getResources().getColor(R.color.black));
        }

        if (t_inter < 0) {
            t_inter = Math.abs(t_inter);
            h_interest.setTextColor(getResources().getColor(R.color.green));
        } else if (t_inter > 0) {
            h_interest.setTextColor(getResources().getColor(R.color.red));
        } else {
            h_interest.setTextColor(getResources().getColor(R.color.black));
        }

        if (t_pay < 0) {
            t_pay = Math.abs(t_pay);
            h_total.setTextColor(getResources().getColor(R.color.green));
            h_payyou.setText(getString(R.string.you_will_pay));
        } else if (t_pay > 0) {
            h_total.setTextColor(getResources().getColor(R.color.red));
            h_payyou.setText(getString(R.string.they_will_pay));
        } else {
            h_total.setTextColor(getResources().getColor(R.color.black));
            h_payyou.setText(" ");
        }

        // The locale is English with AccountActivity.MyCurrency as the country, which picks the
        // currency symbol. Fraction digits are capped at 0, so whole amounts print without
        // decimals.
        NumberFormat currency = NumberFormat.getCurrencyInstance(new Locale("en", AccountActivity.MyCurrency));
        currency.setMaximumFractionDigits(0);
        h_amount.setText(String.format(Locale.getDefault(), "%s", currency.format(t_amt)));
        h_interest.setText(String.format(Locale.getDefault(), "%s", currency.format(t_inter)));
        h_total.setText(String.format(Locale.getDefault(), "%s", currency.format(t_pay)));



        // Share and SMS stay visible when the signed total is zero or positive. They are hidden
        // only when the balance says you owe the customer.
        if(sendpdf_t_pay>=0){
            if(whatsImage.getVisibility()==View.INVISIBLE){
                whatsImage.setVisibility(View.VISIBLE);
            }
            if(smsImage.getVisibility()==View.INVISIBLE){
                smsImage.setVisibility(View.VISIBLE);
            }
        }else {
            whatsImage.setVisibility(View.INVISIBLE);
            smsImage.setVisibility(View.INVISIBLE);
        }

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
        if(MainActivityRefresh==1){
            MainActivityRefresh=0;
            // Display totals are cleared before the recalculation overwrites them.
            t_pay = 0;
            t_inter = 0;
            t_amt = 0;
            getCalculatedData();
            // The adapter was just replaced inside getCalculatedData, so this notifies the new
            // one.
            mainActivityAdapter.notifyDataSetChanged();
        }

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // The banner is released before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed(){
        // The display totals are zeroed when leaving by Back.
        t_pay = 0;
        t_inter = 0;
        t_amt = 0;
        super.onBackPressed();
    }




    /**
     * Chooses the action by the clicked view's id. onRequestPermissionsResult also calls this with
     * pdfImage after storage permission is granted, which re-enters the PDF branch.
     */
    public void functionOnClick(View view) {
        if (view.getId() == R.id.cust_pdf_generate) {
            // On API 28 and lower, storage permission is checked first. If it is missing, it is
            // requested with code 300 and nothing else happens until the result arrives. Newer
            // versions go straight to the confirmation dialog.
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
                if (getPermission.checkPermissionForExternalStorage(this)) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage("PDF file will be Saved in internal memory.\nAre you sure?")
                            .setPositiveButton("Download File", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DatabaseHelper databaseHelper = new DatabaseHelper(MainActivity.this);
                                    // Deposits and interest rows are loaded only after the user
                                    // confirms. SavedDialog then passes them to the PDF builder
                                    // together with the computed transaction list.
                                    principleDepositList = databaseHelper.getPrincipleDepositForAccounts(cn_id);
                                    interestModalList = databaseHelper.getInterestForAccount(cn_id);
                                    SavedDialog(MainActivity.this);
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), null)
                            .show();
                } else {
                    getPermission.requestPermissionForExternalStorage(this, 300);
                }
            } else {
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage("PDF file will be Saved in internal memory.\nAre you sure?")
                        .setPositiveButton("Download File", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DatabaseHelper databaseHelper = new DatabaseHelper(MainActivity.this);
                                // This is the same loading as the branch above, for API levels
                                // above 28.
                                principleDepositList = databaseHelper.getPrincipleDepositForAccounts(cn_id);
                                interestModalList = databaseHelper.getInterestForAccount(cn_id);
                                SavedDialog(MainActivity.this);
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show();
            }
        }else if(view.getId()==R.id.whats_total_cust){
            Intent whatsIntent=new Intent(this,ShareToCustomer.class);
            // The signed total is passed, so the share screen receives the sign as well as the
            // amount.
            whatsIntent.putExtra("amount",sendpdf_t_pay);
            startActivity(whatsIntent);
        }else if(view.getId()==R.id.sms_total_cust){
            // The SMS reminder opens the messaging app with a prepared message; no permission is
            // requested here.
            sendSMSReminder();
        }

    }
private void sendSMSReminder(){
    // This uses the same whole-unit currency format as the header, but applied to the signed
    // total.
    NumberFormat currency = NumberFormat.getCurrencyInstance(new Locale("en", AccountActivity.MyCurrency));
    currency.setMaximumFractionDigits(0);
    msgForSending = String.format(Locale.getDefault(),
            getString(R.string.msgSendForTotal),
            currency.format(sendpdf_t_pay));
    // ACTION_SENDTO with an smsto: URI targets the customer's number. The sms_body extra pre-fills
    // the message text.
    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + cn_mobile));
    smsIntent.putExtra("sms_body", msgForSending);
    startActivity(smsIntent);

}
    /**
     * Looks up the banner view again and sends a new ad request on every call. Load failures and
     * ad closes call this repeatedly.
     */
    public void MyBannerAds(){
        adView = findViewById(R.id.adView_banner);
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        adView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.view_id) {
            // Sets the refresh flag so the next resumed instance recalculates, then finishes this
            // screen.
            MainActivityRefresh=1;
            startActivity(new Intent(MainActivity.this, ViewCustomerAccount.class));
            finish();
            return true;
        }else if(id==R.id.phoneCall_id){
            // Devices without telephony get an explanatory dialog instead of a call attempt.
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                if(getPermission.checkPermissionForPhoneCall(this)){
                    phoneCall(cn_mobile);
                }else {
                    // Code 200 brings onRequestPermissionsResult back to phoneCall.
                    getPermission.requestPermissionForPhoneCall((Activity)context,200);
                }
            } else {
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage(getString(R.string.no_calling))
                        .setNegativeButton(getString(R.string.ok),null)
                        .show();
            }
        }
        // The phone-call branch also falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    public void phoneCall(String phone) {
        // On API 23 and later, the method returns silently if CALL_PHONE is not granted, so the
        // call intent is never started without permission.
        if (Build.VERSION.SDK_INT >= 23) {
            if ((checkSelfPermission(Manifest.permission.CALL_PHONE)) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phone));
        startActivity(callIntent);
    }

    /**
     * Shows a dialog that cannot be dismissed by Back or by tapping outside it, with a spinner. It
     * builds the PDF synchronously on the calling thread, then uses a timer to switch the dialog
     * to a "done" state. It relies on principleDepositList and interestModalList having been
     * loaded just before the call.
     */
    private void SavedDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.success_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        AppCompatButton button = dialog.findViewById(R.id.ok_btn);
        CardView okcv = dialog.findViewById(R.id.ok_cardView);
        final ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        final ImageView img_done = dialog.findViewById(R.id.done_img);
        final TextView saved_Text = dialog.findViewById(R.id.saved_text);
        saved_Text.setText("PDF Report File Saved Succesfully.");
        progressBar.setVisibility(View.VISIBLE);
        dialog.show();
        // The OK button lets the user close the dialog before the timer does.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // The timestamp is formatted in the device locale with a 12-hour clock and passed to the
        // PDF as its report date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy hh:mm a", Locale.getDefault());
        String currentDateAndTime = simpleDateFormat.format(new Date());
        createPDF.createCustomerTransactionPDF(this,
                currentDateAndTime, accountTransactionsCalculateList.size(),
                cn_name, sendpdf_t_amt, sendpdf_t_inter, sendpdf_t_pay,
                accountTransactionsCalculateList, principleDepositList, interestModalList);

        // The timer runs for 4.5 s and ticks every 500 ms.
        new CountDownTimer(4500, 500) {
            @Override
            public void onTick(long l) {
                // On the first tick with less than 2660 ms left, about two seconds in, the spinner
                // is swapped for the done image and text. Later ticks repeat the same assignments.
                if (l < 2660) {
                    progressBar.setVisibility(View.INVISIBLE);
                    img_done.setVisibility(View.VISIBLE);
                    saved_Text.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                // The check guards against the dialog already having been closed with its OK
                // button.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // After the dialog closes, a notification is posted using the given name prefix.
                createPDF.callCreateNotify(MainActivity.this, "Transaction Report-");
            }
        }.start();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked. Any denial, or an empty result, shows the toast
        // and the action is dropped.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 200) {
                phoneCall(cn_mobile);
            } else if (requestCode == 300) {
                functionOnClick(pdfImage);
            }else if (requestCode == 900) {
                sendSMSReminder();
            }
        } else {
            Toast.makeText(MainActivity.this, "Permission not granted.", Toast.LENGTH_SHORT).show();
        }
    }
}
