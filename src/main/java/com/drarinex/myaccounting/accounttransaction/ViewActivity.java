/*
 * Shows one lending or borrowing entry for the current customer. The entry's fields come from the
 * launching Intent's extras, while the customer's name, id and mobile number come from static
 * fields in MainActivity. Its interest payments and principal deposits, loaded through
 * CalculateData, fill two horizontal lists. From here the user can open the principal-deposit,
 * interest-deposit or edit screen; each gets the entry's position and date as extras, and this
 * activity then calls finish(). Deleting asks for confirmation, checks connectivity, removes the
 * row through DatabaseHelper and sets the parent screens' refresh flags before leaving. The menu
 * can share a PNG snapshot of the summary layout or open an SMS reminder, and a banner ad is
 * loaded on create and requested again after a failure or a close.
 */
package com.drarinex.myaccounting.accounttransaction;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.drarinex.myaccounting.CalculateData;
import com.drarinex.myaccounting.DatabaseHelper;
import com.drarinex.myaccounting.GetPermission;
import com.drarinex.myaccounting.LocaleHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.accountsname.AccountActivity;
import com.drarinex.myaccounting.adapters.InterestViewAdapter;
import com.drarinex.myaccounting.adapters.PDViewAdapter;
import com.drarinex.myaccounting.datamodal.InterestModal;
import com.drarinex.myaccounting.datamodal.PrincipleDepositModal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ViewActivity extends AppCompatActivity {

    /**
     * Shared refresh flag; onResume resets it to 0 when it is 1.
     */
    public static int ViewActivityRefresh = 0;
    TextView CustNameTV;
    TextView AmtTV;
    TextView AmtOweTV;
    RecyclerView recyclerView;
    InterestViewAdapter interestViewAdapter;
    ArrayList<InterestModal> interestModalList;
    RecyclerView recyclerView_pd;
    PDViewAdapter pdViewAdapter;
    ArrayList<PrincipleDepositModal> principleDepositList;
    /**
     * Dates of this entry's principal deposits, read from the CalculateData instance after the two
     * list queries, and sent to EntryPrincipleDeposit as a Serializable extra.
     */
    public static ArrayList<Long> pd_On_dateList;
    String name;
    long date, return_date;
    /**
     * amountOrginal is the entry's starting amount and amount its remaining balance; the header
     * total is amount + interest, and the share label shows all three.
     */
    int amountOrginal, amount, days, interest;
    String gave_got;
    float rate;
    String remark, rateType;
    AppCompatTextView view_name, view_date, view_returnDate, view_amount, view_remaining_balance,
            view_days, view_interest, view_rate, view_remark, print_days,
            view_deposite_interest, view_deposite_principal;
    AppCompatTextView btn_deposite_PD, btn_Deposite_Interest, btn_delete;
    /**
     * Index of the rate type: 0 for Daily, 1 for Monthly, 2 for any other value; onCreate
     * overwrites the default, and the index is passed to EditActivity.
     */
    int rateOptPosition = 1;
    String temp_returndate;
    public AdView adView;
    DatabaseHelper databaseHelper;
    /**
     * positionNo identifies the entry for the CalculateData queries, for deleteData and for every
     * forwarded Intent; the two totals come straight from extras and are only displayed.
     */
    int positionNo,totalDepositeInterest=0,totalPrincipalDeposit=0;
    LinearLayout linearLayout ;
    GetPermission getPermission = new GetPermission();
    /**
     * When true, the share and SMS menu items are hidden; only a "Gave" entry with a non-negative
     * balance sets it to false.
     */
    boolean menuHide=true;

    /**
     * Builds the screen in one pass: extras first, then the lists from CalculateData, then views,
     * labels, listeners and the ad. Numeric extras default to 0 when absent, but gave_got and
     * rateType are read with equals(), so the launching Intent must supply both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Entry Details");
        }

        databaseHelper = new DatabaseHelper(this);
        Intent intent = getIntent();
        positionNo = intent.getIntExtra("position", 0);
        // The name is taken from MainActivity's static field, not from the Intent, so MainActivity
        // must have set it before this screen opens.
        name = MainActivity.cn_name;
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
        totalPrincipalDeposit = intent.getIntExtra("totalPDAmount",0);
        totalDepositeInterest = intent.getIntExtra("totalInterestAmount",0);

        //****Calculation of Interest on Deposite part

        CalculateData calculateData = new CalculateData(this);
        // Both lists are queried for the same customer id and this entry's positionNo, so they
        // only contain records of this one transaction.
        principleDepositList = calculateData.getPrincipleDepositListForTransaction(MainActivity.cn_id, positionNo);
        interestModalList = calculateData.getInterestListForTransaction( MainActivity.cn_id,positionNo);
        pd_On_dateList = calculateData.getPd_On_dateList();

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
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView_pd = findViewById(R.id.recycler_view_pd);
        linearLayout = findViewById(R.id.linear_view_id);
        CustNameTV = findViewById(R.id.customer_name);
        AmtTV = findViewById(R.id.amount_id);
        AmtOweTV = findViewById(R.id.amount_owe_text);

        // A zero balance is drawn in black; any other balance keeps the colour from the layout.
        if ((amount==0))
            AmtTV.setTextColor(Color.BLACK);
        //*eg.* [ Interest Data ]
        interestViewAdapter = new InterestViewAdapter(this,interestModalList);
        // Both lists scroll horizontally and are filled once; nothing on this screen reloads them.
        recyclerView.setLayoutManager( new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        recyclerView.setAdapter(interestViewAdapter);

        //*eg.* [ Principal Deposit Data ]
        pdViewAdapter = new PDViewAdapter(this,principleDepositList);
        recyclerView_pd.setLayoutManager( new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        recyclerView_pd.setAdapter(pdViewAdapter);

        //*[Show Labels Manage]
        if (gave_got.equals("Gave"))
        {
            // For a "Gave" entry the amounts are red. A balance of 500 enables the share and SMS
            // items, while a balance of -200 turns the balance text green and keeps those items
            // hidden.
            view_name.setText(String.format(Locale.getDefault(),"%s "+getString(R.string.took), name));
            view_amount.setTextColor(getResources().getColor(R.color.red));
            view_remaining_balance.setTextColor(getResources().getColor(R.color.red));
            if(amount>=0)
                menuHide=false;
            else {
                menuHide=true;
                view_remaining_balance.setTextColor(getResources().getColor(R.color.green));
            }
        }
        else
        {
            // Any value other than "Gave" takes this branch: the amounts are green, a negative
            // balance turns red, and the share and SMS items stay hidden.
            view_name.setText(String.format(Locale.getDefault(),"%s " + getString(R.string.gave), name));
            view_amount.setTextColor(getResources().getColor(R.color.green));
            view_remaining_balance.setTextColor(getResources().getColor(R.color.green));
            if(amount<0)
                view_remaining_balance.setTextColor(getResources().getColor(R.color.red));
            menuHide=true;
        }
        // A return date of 0 means none was set, so the field shows empty text instead of a 1970
        // date.
        if(return_date==0)
            temp_returndate = ("");
        else
            temp_returndate = ConvertLongToStringReturnDate(return_date);

        // Any rateType other than Daily or Monthly falls through to the yearly label and index 2.
        if (rateType.equals("Daily")) {
            rateOptPosition = 0;
            print_days.setText(getResources().getString(R.string.days));
        }
        else if (rateType.equals("Monthly")) {
            rateOptPosition = 1;
            print_days.setText(getResources().getString(R.string.months));
        }
        else {
            rateOptPosition = 2;
            print_days.setText(getResources().getString(R.string.years));
        }

        // Both currency formatters use language "en" with AccountActivity.MyCurrency as the
        // country. With a US country code, the whole-number formatter prints 1500 as $1,500; the
        // two-decimal one is used only for the rate.
        NumberFormat formatWholePrice = NumberFormat.getCurrencyInstance(new Locale("en", AccountActivity.MyCurrency));
        formatWholePrice.setMaximumFractionDigits(0);

        //***set decimal format
        NumberFormat formatDecimalPrice = NumberFormat.getCurrencyInstance(new Locale("en", AccountActivity.MyCurrency));
        formatDecimalPrice.setMaximumFractionDigits(2);

        view_deposite_principal.setText(String.format(Locale.getDefault(),"%s", formatWholePrice.format(totalPrincipalDeposit)));
        view_date.setText(String.format(Locale.getDefault(),getString(R.string.onDate), ConvertLongToStringDate(date)));
        view_returnDate.setText(String.format("%s", temp_returndate));
        view_amount.setText(String.format(Locale.getDefault(),"%s", formatWholePrice.format(amountOrginal)));
        // The remaining-balance string resource supplies the surrounding text, and the formatted
        // balance fills its placeholder.
        view_remaining_balance.setText(String.format(Locale.getDefault(),getString(R.string.remaining_balance), formatWholePrice.format(amount)));

        view_days.setText(String.format(Locale.getDefault(),"%d", days));
        view_interest.setText(String.format(Locale.getDefault(),"%s", formatWholePrice.format(interest)));
        view_rate.setText(String.format(Locale.getDefault(),"%s", formatDecimalPrice.format(rate)));
        view_remark.setText(String.format("%s", remark));
        view_deposite_interest.setText(String.format(Locale.getDefault(),"%s", formatWholePrice.format(totalDepositeInterest)));
        btn_delete = findViewById(R.id.button_delete);
        btn_Deposite_Interest = findViewById(R.id.deposite_interest_btn);
        btn_deposite_PD = findViewById(R.id.deposite_pd_btn);

        CustNameTV.setText(String.format(Locale.getDefault(),"%s ", MainActivity.cn_name));
        // With amount 1000 and interest 150, the header shows the formatted value of 1150.
        AmtTV.setText(String.format(Locale.getDefault(),"%s", formatWholePrice.format(amount+interest)));//total = current balance + return interest
        // The placeholders are filled in this order: original amount, remaining balance, interest.
        AmtOweTV.setText(String.format(Locale.getDefault(),getString(R.string.remaining_balance_share),
        formatWholePrice.format(amountOrginal),formatWholePrice.format(amount),formatWholePrice.format(interest)));

        // Opens the principal-deposit screen with the entry's position, start date, rate type and
        // existing deposit dates. This activity then calls finish(), so pressing back from that
        // screen does not return here.
        btn_deposite_PD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addTransaction = new Intent(ViewActivity.this, EntryPrincipleDeposit.class);
                addTransaction.putExtra("position", positionNo);
                addTransaction.putExtra("date", date);
                addTransaction.putExtra("rateType", rateType);
                addTransaction.putExtra("pd_On_date",pd_On_dateList);

                startActivity(addTransaction);
                finish();
            }
        });

        // The interest-deposit screen receives only the position and the start date.
        btn_Deposite_Interest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addTransaction = new Intent(ViewActivity.this, EntryInterest.class);
                addTransaction.putExtra("position", positionNo);
                addTransaction.putExtra("date", date);

                startActivity(addTransaction);
                finish();
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming leads to SavedDialog only when a network is available; when offline,
                // a message is shown and the entry is not deleted.
                new AlertDialog.Builder(ViewActivity.this)
                        .setIcon(R.drawable.ic_delete_black_24dp)
                        .setTitle("Delete Confirmation...")
                        .setMessage(getString(R.string.sureDelete))
                        .setPositiveButton( getString(R.string.yes),
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if(networkInfo())
                                            SavedDialog(ViewActivity.this);
                                        else
                                            netoffline();
                                    }
                                }).setNegativeButton(getString(R.string.no), null)
                        .show();
            }
        });

        // MyBannerAds assigns adView, so it must run before setAdListener below, or adView would
        // still be null.
        MyBannerAds();

        // A loaded ad makes the banner visible; a failed load hides it and requests a new ad at
        // once; a closed ad also triggers a fresh request.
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
                adView.setVisibility(View.GONE);//hide when ads will load again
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
        // Resources for this activity are resolved through the Context that LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onPause() {
        // The banner is paused and resumed with the activity; the null checks cover the case where
        // findViewById found no banner view.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the shared refresh flag; nothing on this screen is rebuilt here.
        if (ViewActivityRefresh ==1)
            ViewActivityRefresh = 0;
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
        // An interstitial is requested through AccountActivity before the normal back handling
        // closes the screen.
        AccountActivity.showInterstitialAds(this);
        super.onBackPressed();
    }

    /**
     * Sends the original amount, not the remaining balance, together with the rate-type index,
     * then finishes this activity so the edit screen replaces it.
     */
    public void callEditActivity() {
        Intent editIntent = new Intent(ViewActivity.this, EditActivity.class);
        editIntent.putExtra("position",positionNo);
        editIntent.putExtra("date",date);
        editIntent .putExtra("return_date",return_date);
        editIntent .putExtra("amountOrginal",amountOrginal);
        editIntent .putExtra("rate",rate);
        editIntent .putExtra("remark",remark);
        editIntent .putExtra("gave_got",gave_got);
        editIntent.putExtra("rateOptPosition",rateOptPosition);

        startActivity(editIntent);
        finish();
    }

    /**
     * Handles clicks on views with the share or SMS ids. Sharing first checks storage permission;
     * when it is missing, the request uses code 1100, which onRequestPermissionsResult answers
     * with the same branching.
     */
    public void functionOnClick(View v){

        if (v.getId()==R.id.whats_total_cust) {
            if (getPermission.checkPermissionForExternalStorage(this))
            {
                // If both messaging apps are installed, a chooser dialog opens; if only one is,
                // its package is shared to directly; if neither is, a toast is shown.
                if (appInstalledOrNot("com.whatsapp") && appInstalledOrNot("com.whatsapp.w4b"))
                    whatsAppShareDialog();
                else if (appInstalledOrNot("com.whatsapp"))
                    shareimage("com.whatsapp");
                else if (appInstalledOrNot("com.whatsapp.w4b"))
                    shareimage("com.whatsapp.w4b");
                else
                    Toast.makeText(getApplicationContext(), "Whatsapp not installed.", Toast.LENGTH_SHORT).show();
            }
            else
                getPermission.requestPermissionForExternalStorage(this, 1100);
        }
        else if (v.getId() == R.id.sms_total_cust) {
            sendSMSReminder();
        }
    }
    //Function for Sms
    private void sendSMSReminder() {

        //set total amount number format
        NumberFormat formatWholePrice = NumberFormat.getCurrencyInstance(new Locale("en", AccountActivity.MyCurrency));
        formatWholePrice.setMaximumFractionDigits(0);

        // The reminder total is amount + interest, the same figure as the header, so a balance of
        // 1000 with 150 interest sends 1150.
        String message = String.format(Locale.getDefault(), getString(R.string.msgSendFor1Transaction), formatWholePrice.format(amount + interest));

        // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the customer's
        // mobile number, with the body filled in from the sms_body extra.
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + MainActivity.cn_mobile));
        i.putExtra("sms_body", message);
        startActivity(i);
    }


    //========Share To Whatsapp======
    private void shareimage(String packageName) {
        // saveBitmap returns null when the directory or file could not be created or written, and
        // it shows its own toast before this one.
        File imagePath = saveBitmap(this,linearLayout);
        if(imagePath!=null)
        {
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("image/*");
            whatsappIntent.setPackage(packageName);
            if(Build.VERSION.SDK_INT <= 23)
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagePath));
            else
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName()+".fileprovider", imagePath));

            // The share_url text is attached to the image share.
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_url));
            startActivity(whatsappIntent);
        }
        else
            Toast.makeText(this, "Oops! Image could not be saved.", Toast.LENGTH_SHORT).show();
    }

    //Get bitmap of Layout
    public Bitmap getBitmapFromView(View view) {
        // The view must already be laid out, because createBitmap throws for a width or height of
        // 0. The background is drawn first, or white when the view has none, and then the view's
        // contents are drawn over it.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable!=null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    //save bitmap
    public File saveBitmap(Context context, View drawView){
        // The folder sits under the external storage root, so storage permission must be granted
        // first; if mkdirs fails, the method returns null.
        File pictureFileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator +"Example Studio"+File.separator +"Interest Book - Media");
        if (!pictureFileDir.exists()) {
            boolean isDirectoryCreated = pictureFileDir.mkdirs();
            if(!isDirectoryCreated) {
                Toast.makeText(context, "Directory Not Create.", Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        // The millisecond timestamp gives each share its own file name, and createNewFile returns
        // false if that name already exists.
        String filename = "Payment Trans Reminder - "+System.currentTimeMillis()+".png";
        File picFile = new File(pictureFileDir, filename);
        Bitmap bitmap = getBitmapFromView(drawView);
        try{
            if(!picFile.createNewFile()) {
                Toast.makeText(context, "A problem occurs saving the image.", Toast.LENGTH_SHORT).show();
                return null;
            }
            // try-with-resources closes the stream even if compress or flush throws.
            try (FileOutputStream oStream = new FileOutputStream(picFile)) {
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream);
                oStream.flush();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "A problem occurs saving the image.", Toast.LENGTH_SHORT).show();
            return null;
        }

        // The media scan makes the new image visible to gallery apps; the completion callback does
        // nothing.
        scanGallery( context,picFile.getAbsolutePath());
        return picFile;
    }

    public void scanGallery( Context cntx,  String path)
    {
        MediaScannerConnection.scanFile(cntx, new String[] { path },null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    /**
     * Each option dismisses the dialog before sharing, so the chooser never stays open behind the
     * messaging app.
     */
    public void whatsAppShareDialog() {

        final Dialog dialogMenu = new Dialog(this);
        dialogMenu.setContentView(R.layout.whatsapp_share_dialog);
        dialogMenu.setTitle(getResources().getString(R.string.choose_option));

        AppCompatTextView whatsappMenu = dialogMenu.findViewById(R.id.whatsapp_menu);
        AppCompatTextView whatsappBusinessMenu = dialogMenu.findViewById(R.id.whatsapp_bussiness_menu);
        whatsappMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMenu.dismiss();
                shareimage("com.whatsapp");

            }
        });

        whatsappBusinessMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMenu.dismiss();
                shareimage("com.whatsapp.w4b");

            }
        });


        // The dismiss listener has no effect, so dismissing the chooser does nothing further.
        dialogMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        dialogMenu.show();
    }
    /**
     * Shows a spinner dialog and deletes the entry at once. After a 2600 ms timer, it reveals the
     * done image, the text and the OK button, and tapping OK dismisses the dialog.
     */
    private void SavedDialog(Context context1) {
        final Dialog dialog = new Dialog(context1);
        dialog.setContentView(R.layout.success_dialog);
        // Because the dialog cannot be cancelled by back or an outside touch, the OK button is the
        // only way to reach the dismiss listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        AppCompatButton button = dialog.findViewById(R.id.ok_btn);
        final CardView ok_btn_cardView = dialog.findViewById(R.id.ok_cardView);
        final ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        final ImageView img_done = dialog.findViewById(R.id.done_img);
        final TextView saved_Text =  dialog.findViewById(R.id.saved_text);

        saved_Text.setText("Deleted Succesfully.");
        progressBar.setVisibility(View.VISIBLE);

        dialog.show();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                // The refresh flags are set to 1 before leaving, so MainActivity and
                // AccountActivity can detect that a row was removed.
                MainActivity.MainActivityRefresh = 1;
                AccountActivity.AccountActivityRefresh = 1;

                // Calling the superclass method skips this class's onBackPressed override, so no
                // interstitial is requested on this exit.
                ViewActivity.super.onBackPressed();//finish
            }
        });

        // The row is deleted by positionNo as soon as the dialog is shown; the timer below only
        // delays the visual confirmation.
        databaseHelper.deleteData(positionNo);
        // onTick fires every 500 ms but does nothing; only onFinish, after 2600 ms, changes what
        // is on screen.
        new CountDownTimer(2600, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.INVISIBLE);
                img_done.setVisibility(View.VISIBLE);
                saved_Text.setVisibility(View.VISIBLE);
                ok_btn_cardView.setVisibility(View.VISIBLE);
            }
        }.start();

    }

    public void netoffline() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.no_interenet))
                .setNegativeButton(getString(R.string.ok), null)
                .show();
    }

    /**
     * Returns false when the ConnectivityManager or the active network is null; otherwise it
     * returns whether that network is connected or connecting.
     */
    public boolean networkInfo() {
        ConnectivityManager conn = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (conn != null) {
            networkInfo = conn.getActiveNetworkInfo();
        }

        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Looks up the banner view again on each call and loads a new request, whether called from
     * onCreate or from the ad listener.
     */
    public void MyBannerAds(){
        //Banner Ads
        adView = findViewById(R.id.adView_banner);

        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        adView.loadAd(adRequest);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){

        // Only the first grant result is checked; an empty or denied result shows the same toast
        // whatever the request code.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Request code 1000 leads to the SMS reminder, and 1100 repeats the share branching
            // used by the menu.
            if (requestCode == 1000) {
                // Do the SMS work here
                sendSMSReminder();
            }
            else if (requestCode == 1100)
            {
                if (appInstalledOrNot("com.whatsapp") && appInstalledOrNot("com.whatsapp.w4b"))
                    whatsAppShareDialog();
                else if (appInstalledOrNot("com.whatsapp"))
                    shareimage("com.whatsapp");
                else if (appInstalledOrNot("com.whatsapp.w4b"))
                    shareimage("com.whatsapp.w4b");
                else
                    Toast.makeText(getApplicationContext(), "Whatsapp not installed.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Permission not granted.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A package that can't be found counts as not installed.
     */
    private boolean appInstalledOrNot(String packageName)
    {
        PackageManager packageManager = getPackageManager();
        try {
            // Only whether the lookup throws matters; the returned package info is discarded.
            packageManager.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }


    /********Option Menu Start Here ******/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The edit item always stays visible; when menuHide is true, only the share and SMS items
        // are hidden.
        getMenuInflater().inflate(R.menu.menu_edit_share,menu);
        if(menuHide)
        {
            invalidateOptionsMenu();
            menu.findItem(R.id.whats_total_cust).setVisible(false);
            menu.findItem(R.id.sms_total_cust).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The edit item opens the edit screen; the share and SMS items follow the same paths as
        // functionOnClick; any other id goes to the superclass.
        int id = item.getItemId();

        if(id == R.id.edit_id)
        {
            callEditActivity();
            return true;
        }
        else if (id == R.id.whats_total_cust) {
            if (getPermission.checkPermissionForExternalStorage(this))
            {
                if (appInstalledOrNot("com.whatsapp") && appInstalledOrNot("com.whatsapp.w4b"))
                    whatsAppShareDialog();
                else if (appInstalledOrNot("com.whatsapp"))
                    shareimage("com.whatsapp");
                else if (appInstalledOrNot("com.whatsapp.w4b"))
                    shareimage("com.whatsapp.w4b");
                else
                    Toast.makeText(getApplicationContext(), "Whatsapp not installed.", Toast.LENGTH_SHORT).show();
            }
            else
                getPermission.requestPermissionForExternalStorage(this, 1100);
            return true;
        }
        else if (id == R.id.sms_total_cust) {
            sendSMSReminder();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /********Option Menu Ends Here ******/

    /********** Context Menu  **********/
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The context menu gets a header title and the items inflated from menu_delete.
        menu.setHeaderTitle("Choose your option");
        getMenuInflater().inflate(R.menu.menu_delete, menu);
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Selecting the delete item shows a toast and consumes the event.
        if (item.getItemId() == R.id.delete_id) {
            Toast.makeText(this, "Clicked", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onContextItemSelected(item);
    }
    /********** Context Menu Ends Here **********/


    public String ConvertLongToStringDate(long milliseconds)
    {
        // Formats the time in the default locale and time zone as day, full month name, year, and
        // 12-hour time with an AM/PM marker.
        Date date = new Date(milliseconds);
        DateFormat formatter = new SimpleDateFormat("dd MMMM yyyy hh:mm a",Locale.getDefault());
        return formatter.format(date);
    }

    public String ConvertLongToStringReturnDate(long milliseconds)
    {
        // Uses the same day, month-name and year pattern as the entry date, but without the time,
        // because only the day of return is shown.
        Date date = new Date(milliseconds);
        DateFormat formatter = new SimpleDateFormat("dd MMMM yyyy",Locale.getDefault());
        return formatter.format(date);
    }

}
