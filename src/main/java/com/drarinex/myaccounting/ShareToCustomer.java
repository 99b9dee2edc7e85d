/*
 * Shows a payment reminder card built from the intent's "amount" extra, the owner's name and
 * number in "MyPrefs" and MainActivity.cn_name, and lets the user save or share that card as an
 * image. Both actions turn linearLayout into a bitmap through saveBitmap, which writes a PNG to
 * the shared Pictures collection and returns a URI for it; shareimage then sends that URI to one
 * messaging package with ACTION_SEND. On API 28 and below, storage permission is checked first
 * and, if missing, requested with code 700 for save or 800 for share, and
 * onRequestPermissionsResult resumes the same action once granted.
 */
package com.drarinex.myaccounting;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;

import com.drarinex.myaccounting.accountsname.AccountActivity;
import com.drarinex.myaccounting.accounttransaction.MainActivity;
import com.drarinex.myaccounting.settings.Setting;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShareToCustomer extends AppCompatActivity  {
    LinearLayout linearLayout;
     AppCompatButton Dwnbutton,Shrbutton;
     /**
      * Storage permission helper; it is only consulted on API 28 and below.
      */
     GetPermission getPermission = new GetPermission();
     /**
      * Signed amount from the caller; only its absolute value is displayed.
      */
     int amount;

     TextView OwnerNameTV,OwnerNoTV,AmtTV,AmtOweTV,CustNameTV, TextLineTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_customer);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Payment Reminder");
        }
        Setting.sharedPreferences = getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
        linearLayout = findViewById(R.id.linear_view_id);
        Dwnbutton = findViewById(R.id.button_download);
        Shrbutton = findViewById(R.id.button_share);
        OwnerNameTV = findViewById(R.id.owener_name);
        OwnerNoTV = findViewById(R.id.owener_number);
        AmtTV = findViewById(R.id.amount_id);
        AmtOweTV = findViewById(R.id.amount_owe_text);
        CustNameTV = findViewById(R.id.customer_name);
        TextLineTV = findViewById(R.id.text_line);
        // Above API 28 the share button keeps its space in the layout but is hidden, so sharing is
        // offered only on older versions.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
            Shrbutton.setVisibility(View.INVISIBLE);
        }
       
       
        amount = getIntent().getIntExtra("amount",0);
        // A zero balance is drawn in black; any other amount keeps the color set by the layout.
        if( amount == 0 ) {
            AmtTV.setTextColor(Color.BLACK);
        }
        // The sign is dropped before formatting, so -1500 and 1500 render identically.
        amount = Math.abs(amount);
        NumberFormat currencyInstance = NumberFormat.getCurrencyInstance(new Locale("en",AccountActivity.MyCurrency));
        // With zero fraction digits the amount is shown as a whole number, for example 1500 with
        // no decimal part.
        currencyInstance.setMaximumFractionDigits(0);
        OwnerNameTV.setText(Setting.sharedPreferences.getString("MyName","Name"));
        OwnerNoTV.setText(Setting.sharedPreferences.getString("MyNumber","Mobile No."));
        AmtTV.setText(String.format(Locale.getDefault(),"%s", currencyInstance.format(amount)));
        // The youOwe format string receives the formatted amount and the current moment as day,
        // short month, year and 12-hour time with AM/PM.
        AmtOweTV.setText(String.format(Locale.getDefault(),getString(R.string.youOwe), currencyInstance.format(amount) , new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.getDefault()).format(new Date() )));
        CustNameTV.setText(String.format(Locale.getDefault(),"%s ", MainActivity.cn_name));
        TextLineTV.setText(String.format(Locale.getDefault(),getString(R.string.getOnWhatsapp), MainActivity.cn_name));

      Dwnbutton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
             // The permission check is only needed for the direct file write that saveBitmap uses
             // on API 28 and below; newer versions save through MediaStore instead.
             if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                 if (getPermission.checkPermissionForExternalStorage(ShareToCustomer.this)) {
                    if(saveBitmap(ShareToCustomer.this,linearLayout) != null ) {
                        Toast.makeText(ShareToCustomer.this, "Image saved Succesfully.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ShareToCustomer.this, "Oops! Image could not be saved.", Toast.LENGTH_SHORT).show();
                    }
                 } else {
                     // Code 700 marks a pending save so onRequestPermissionsResult can repeat it
                     // once permission is granted.
                     getPermission.requestPermissionForExternalStorage(ShareToCustomer.this, 700);
                 }

             }
             else  {
                if(saveBitmap(ShareToCustomer.this,linearLayout) != null ) {
                Toast.makeText(ShareToCustomer.this, "Image saved Succesfully.", Toast.LENGTH_SHORT).show();
                 } else {
                Toast.makeText(ShareToCustomer.this, "Oops! Image could not be saved.", Toast.LENGTH_SHORT).show();
                 }
            }
        }
      });

      Shrbutton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                if (getPermission.checkPermissionForExternalStorage(ShareToCustomer.this)) {
                   // With both packages installed the user picks one in a dialog; otherwise the
                   // installed one is used directly, and with neither only a toast is shown.
                   if(appInstalledOrNot("com.whatsapp") && appInstalledOrNot("com.whatsapp.w4b")){
                       whatsAppShareDialog();
                   } else {
                       if(appInstalledOrNot("com.whatsapp")){shareimage("com.whatsapp");}
                       else if (appInstalledOrNot("com.whatsapp.w4b")) {shareimage("com.whatsapp.w4b");}
                       else  {Toast.makeText( getApplicationContext(),"Whatsapp not installed.",Toast.LENGTH_SHORT).show();}
                   }
                } else {
                    // Code 800 marks a pending share for onRequestPermissionsResult.
                    getPermission.requestPermissionForExternalStorage(ShareToCustomer.this, 800);
                }

            }
            else{
                if(appInstalledOrNot("com.whatsapp") && appInstalledOrNot("com.whatsapp.w4b")){
                    whatsAppShareDialog();
                } else {
                    if(appInstalledOrNot("com.whatsapp")){shareimage("com.whatsapp");}
                    else if (appInstalledOrNot("com.whatsapp.w4b")) {shareimage("com.whatsapp.w4b");}
                    else  {Toast.makeText( getApplicationContext(),"Whatsapp not installed.",Toast.LENGTH_SHORT).show();}
                }
             }

        }
      });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Saves a fresh image on every call, so each share adds another file to Pictures before the
     * intent is sent.
     */
    private void shareimage(String packageName){

        Uri uri = saveBitmap(ShareToCustomer.this,linearLayout);
        if(uri != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            // setPackage sends the intent straight to the given app instead of showing a chooser.
            intent.setPackage(packageName);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_TEXT,getString(R.string.share_url));
            startActivity(intent);
        } else {
            Toast.makeText(ShareToCustomer.this, "Oops! Image could not be saved.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers both target packages; each option dismisses the dialog first and then calls
     * shareimage with its own package name.
     */
    public void whatsAppShareDialog() {
        final Dialog dialogMenu = new Dialog(this);
        dialogMenu.setContentView(R.layout.whatsapp_share_dialog);
        dialogMenu.setTitle(getResources().getString(R.string.choose_option));

        AppCompatTextView whatsapp, whatsappBussiness;

        whatsapp = dialogMenu.findViewById(R.id.whatsapp_menu);
        whatsappBussiness = dialogMenu.findViewById(R.id.whatsapp_bussiness_menu);

        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dialogMenu.dismiss();
               shareimage("com.whatsapp");
            }
        });

        whatsappBussiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogMenu.dismiss();
                shareimage("com.whatsapp.w4b");
            }
        });

        dialogMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });

        dialogMenu.show();
    }

    /**
     * The view must already be laid out, since a zero width or height makes Bitmap.createBitmap
     * throw.
     */
    public Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable =view.getBackground();
        // The white fill matters because a newly created ARGB_8888 bitmap is fully transparent.
        if (bgDrawable!=null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        }   else{
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Returns a URI another app can read, or null when the output stream cannot be opened or
     * closed; the millisecond timestamp in the title keeps successive files apart.
     */
    public Uri saveBitmap(Context context, View view) {

        Bitmap bitmap = getBitmapFromView(view);
        File file = null;
        OutputStream fos ;
        Uri uri = null;
        // string to store the title, time of the image generated by our app
        String title = "Payment Reminder - "+System.currentTimeMillis();

        // On API 29 and above a MediaStore row is inserted under Pictures and written through the
        // content resolver, so no file path or storage permission is involved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, title + ".png");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE,"image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

             uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            try{
                 fos = resolver.openOutputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(context, "A problem occurs saving the image.", Toast.LENGTH_SHORT).show();
                return null;
            }
        }

        else {
            // Older versions write directly into the public Pictures directory, which is why the
            // callers check storage permission first on these versions.
            String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
             file = new File(directory, title + ".png");

            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(context, "A problem occurs saving the image.", Toast.LENGTH_SHORT).show();
                return null;
            }
            }


        if (fos != null) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, "A problem occurs saving the image.", Toast.LENGTH_SHORT).show();
                return null;
            }
         }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            // The content URI from the insert is returned as-is for sharing.
            scanGallery( context, uri.getPath());
            return uri;
        }
        // for other api
        else {
            // ask the MediaScanner to scan the image
            scanGallery( context, file.getAbsolutePath());
            Uri myUri;
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                myUri = Uri.fromFile(file);
            }
            else {
                myUri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider", file);
            }

             return myUri;
        }


    }

    // this function will make the image appear in the gallery
    public void scanGallery(Context cntx, String path) {
        // Scanning runs asynchronously and its completion callback does nothing, so this returns
        // before the image is indexed.
        MediaScannerConnection.scanFile(cntx, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first grant result decides the outcome; a denial shows a toast and neither
        // action is retried.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 700 repeats the save and 800 repeats the share choice that triggered the request;
            // other codes do nothing even when granted.
            if(requestCode == 700 ){
                if(saveBitmap(ShareToCustomer.this,linearLayout) != null ) {
                    Toast.makeText(ShareToCustomer.this, "Image saved Succesfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ShareToCustomer.this, "Oops! Image could not be saved.", Toast.LENGTH_SHORT).show();
                }
            }
            else if (requestCode == 800){
                if(appInstalledOrNot("com.whatsapp") && appInstalledOrNot("com.whatsapp.w4b")){
                    whatsAppShareDialog();
                } else {
                    if(appInstalledOrNot("com.whatsapp")){shareimage("com.whatsapp");}
                    else if (appInstalledOrNot("com.whatsapp.w4b")) {shareimage("com.whatsapp.w4b");}
                    else  {Toast.makeText( getApplicationContext(),"Whatsapp not installed.",Toast.LENGTH_SHORT).show();}
                }
             }
        }
        else {
            Toast.makeText(ShareToCustomer.this,"Permission not granted.",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * turned into false.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

}
