/*
 * RecyclerView adapter that shows principal deposit entries as rows with a currency amount, a
 * remark and a formatted deposit date. A tap only shows a toast. A long press opens a menu dialog
 * with two actions. "View" shows the entry in an alert. "Delete" first checks connectivity, then
 * removes the row from the database and shows a progress dialog that turns into a success message
 * after a fixed delay. Dismissing that dialog raises the refresh flags on MainActivity and
 * AccountActivity and finishes the host activity, so the list itself is never edited here.
 */
package com.drarinex.myaccounting.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.drarinex.myaccounting.DatabaseHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.accountsname.AccountActivity;
import com.drarinex.myaccounting.accounttransaction.MainActivity;
import com.drarinex.myaccounting.accounttransaction.ViewActivity;
import com.drarinex.myaccounting.datamodal.PrincipleDepositModal;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PDViewAdapter  extends RecyclerView.Adapter<PDViewAdapter.ViewHolders> {

/**
 * Held by reference as passed to the constructor, so adapter positions index straight into the
 * caller's list.
 */
ArrayList<PrincipleDepositModal> principleDepositList;
    private Context mContext;



    public PDViewAdapter(Context mContext, ArrayList<PrincipleDepositModal> principleDepositList) {
        this.mContext = mContext;
        this.principleDepositList = principleDepositList;

    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException for a position outside 0..size-1.
     */
    public PrincipleDepositModal getItem(int position) {
        return principleDepositList.get(position);
    }


    @NonNull
    @Override
    public ViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_pd_amount_item,parent,false);
        return new ViewHolders(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolders holders, @SuppressLint("RecyclerView") final int position) {

        // The country part of the locale comes from AccountActivity.MyCurrency, which picks the
        // currency symbol; zero fraction digits round away cents, so 1500.6 shows as 1,501 with
        // that symbol.
        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en", AccountActivity.MyCurrency));
        format.setMaximumFractionDigits(0);

        holders.A_text.setText(String.format(Locale.getDefault(), "%s", format.format(getItem(position).getPdAmount())));
        holders.tempDate = ConvertLongToStringDate(getItem(position).getTodayDate());

        // Deposit date as text; it fills the single placeholder of the amount_deposit_on string on
        // the next line.
        holders.tempTillDate = ConvertLongToStringDate(getItem(position).getPD_date());
        holders.R_text.setText(String.format(Locale.getDefault(), "%s", getItem(position).getPDRemark()));
        holders.N_text.setText(String.format(Locale.getDefault(),mContext.getResources().getString(R.string.amount_deposit_on),holders.tempTillDate));

        holders.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A short tap only tells the user to long-press; all actions live in the
                // long-press menu.
                Toast.makeText(mContext ,"Do Long Press",Toast.LENGTH_SHORT).show();

            }
        });



        holders.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Passes both the database id (for deletion) and the bound position (for reading
                // the entry back); returning true consumes the press so the click toast does not
                // also fire.
                menuDialog(getItem(position).getId(),position);
                return true;
            }
        });

    }

    /**
     * id is the entry's database id; position indexes principleDepositList.
     */
    public void menuDialog(final int id, final int position) {

        // Plain dialog inflated from menu_dialog; both menu entries dismiss it before opening
        // their own dialog.
        final Dialog dialogMenu = new Dialog(mContext);
        dialogMenu.setContentView(R.layout.menu_dialog);
        dialogMenu.setTitle(mContext.getResources().getString(R.string.choose_option));

        final AppCompatTextView delete_interest,view_pd;
        delete_interest = dialogMenu.findViewById(R.id.delete_interest_menu);
        view_pd = dialogMenu.findViewById(R.id.view_interest_menu);


        view_pd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en",AccountActivity.MyCurrency));
                format.setMaximumFractionDigits(0);
                String date = ConvertLongToStringDate(getItem(position).getPD_date());
                String dateStr = "";

                // Amount, date and remark are passed in that order to fill the placeholders, so
                // the remark lands after the blank line.
                dateStr = String.format(Locale.getDefault(), "%s "+mContext.getResources().getString(R.string.amount_deposit_on)+"\n\n%s", format.format(getItem(position).getPdAmount()),  date,getItem(position).getPDRemark());

                dialogMenu.dismiss();

                new androidx.appcompat.app.AlertDialog.Builder(mContext).setMessage(dateStr)
                        .setNegativeButton(mContext.getResources().getString(R.string.ok), null).show();

            }
        });

        delete_interest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {



                // The menu is closed first; the delete then goes ahead only when networkInfo
                // reports a connection, otherwise the offline alert is shown and nothing is
                // deleted.
                dialogMenu.dismiss();
                if(networkInfo(mContext)){
                    SavedDialog(mContext,id);
                }

                else {
                    netoffline(mContext);
                }


            }
        });

        dialogMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {


            }
        });

        dialogMenu.show();
    }

    /**
     * Deletes entry id from the database at once, then shows a progress dialog that reveals its
     * done image, text and OK button after the timer ends.
     */
    private void SavedDialog(final Context context, final int id) {
        final Dialog dt = new Dialog(context);
        dt.setContentView(R.layout.success_dialog);
        // Not cancelable by back or outside touch, so the OK button is the only way out and the
        // dismiss handler runs after the timer has revealed it.
        dt.setCanceledOnTouchOutside(false);
        dt.setCancelable(false);

        AppCompatButton ok_btn = dt.findViewById(R.id.ok_btn);
        CardView ok_btn_cardView = dt.findViewById(R.id.ok_cardView);
        final ProgressBar progressBar = dt.findViewById(R.id.progressBar);
        final ImageView img_done = dt.findViewById(R.id.done_img);
        final TextView saved_Text = dt.findViewById(R.id.saved_text);
        saved_Text.setText("Deleted Succesfully.");
        progressBar.setVisibility(View.VISIBLE);
        dt.show();

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dt.isShowing()) {
                    dt.dismiss();
                }


            }
        });

        dt.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // Flags read by the other screens to reload their data; mContext is then cast to
                // ViewActivity, so the adapter must be built with that activity as its context.
                MainActivity.MainActivityRefresh = 1;
                AccountActivity.AccountActivityRefresh = 1;
                ((ViewActivity)mContext).finish();

            }
        });



        // The delete is done here, before the timer starts, so the spinner is only a fixed 2.6
        // second delay and not a wait on the database.
        final DatabaseHelper mDatabaseHelper = new DatabaseHelper(mContext);
        mDatabaseHelper.deletePDData(id);


        // Runs 2600 ms in total; ticks every 500 ms do nothing, only onFinish matters.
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

    public void netoffline(Context context){
        // Offline notice with a single OK button that just closes it.
        new androidx.appcompat.app.AlertDialog.Builder(context).setMessage(context.getResources().getString(R.string.no_interenet))
                .setNegativeButton(context.getResources().getString(R.string.ok),null).show();
    }

    /**
     * True when the active network is connected or connecting; a missing ConnectivityManager or no
     * active network gives false.
     */
    public boolean networkInfo(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }

        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }


    @Override
    public long getItemId(int position) {

        // Uses the entry's database id as the stable item id.
        return principleDepositList.get(position).getId();
    }


    @Override
    public int getItemCount() {
        return principleDepositList.size();
    }

    /**
     * Caches the three row text views; tempDate and tempTillDate hold the formatted dates from the
     * last bind.
     */
    public static class ViewHolders extends RecyclerView.ViewHolder{

        TextView A_text;
        TextView R_text;
        TextView N_text;
        String tempDate;
        String tempTillDate;
        public ViewHolders(@NonNull View itemView) {
            super(itemView);

            A_text = itemView.findViewById(R.id.textView_A);
            N_text = itemView.findViewById(R.id.textView_N);
            R_text = itemView.findViewById(R.id.textView_R);


        }

    }

    /**
     * Treats the value as epoch milliseconds and formats it in the default locale and time zone as
     * two-digit day, full month name and four-digit year.
     */
    public String ConvertLongToStringDate(long tempDate){

        Date d = new Date(tempDate);
        SimpleDateFormat sf = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
       return sf.format(d);
    }
}
