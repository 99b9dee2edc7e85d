/*
 * Shows interest deposit records in a RecyclerView, one row per InterestModal, with the amount as
 * whole-unit currency, the remark and a till-date line. A plain tap only shows a hint toast. A
 * long press opens menuDialog: its view option shows the record's details in an alert, and its
 * delete option passes to SavedDialog when a network is available. SavedDialog deletes the row
 * through DatabaseHelper at once and shows a progress state for 2.6 seconds. On dismissal it sets
 * MainActivity.MainActivityRefresh and finishes the hosting ViewActivity, so the adapter must be
 * built with a ViewActivity context when deletion is used.
 */
package com.drarinex.myaccounting.adapters;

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
import com.drarinex.myaccounting.datamodal.InterestModal;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class InterestViewAdapter extends RecyclerView.Adapter<InterestViewAdapter.ViewHolders> {

    /**
     * Backing list kept by reference from the constructor; getItem, getItemId and getItemCount all
     * read it directly by position.
     */
    ArrayList<InterestModal> interestModalList;
    /**
     * Must be a ViewActivity when deletion is used, because the success dialog's dismiss listener
     * casts it to ViewActivity and finishes it.
     */
    private Context mContext;

    public InterestViewAdapter(Context context, ArrayList<InterestModal> list) {
        mContext = context;
        interestModalList = list;
    }

    public InterestModal getItem(int position) {
        return interestModalList.get(position);
    }

    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_interest_item, parent, false);
        return new ViewHolders(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolders holder, final int position) {

        // English-language currency format whose country comes from AccountActivity.MyCurrency;
        // with zero fraction digits, 1234.6 is rounded to 1,235 with that locale's currency
        // symbol.
        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en",
                AccountActivity.MyCurrency));
        format.setMaximumFractionDigits(0);

        holder.A_text.setText(String.format(Locale.getDefault(), "%s", format.format(getItem(position).getIntAmount())));

        holder.tempDate = ConvertLongToStringDate(getItem(position).getIntDate());
        // The till date is formatted once per bind and kept on the holder so it can fill the
        // placeholder in the deposit-till string below.
        holder.tempTillDate = ConvertLongToStringDate(getItem(position).getIntTill_date());

        holder.R_text.setText(String.format(Locale.getDefault(), "%s", getItem(position).getIntRemark()));

        holder.N_text.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.interest_deposit_till), holder.tempTillDate));

        // Plain taps only tell the user that the actions sit behind a long press.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(mContext, "Do Long Press", Toast.LENGTH_SHORT).show();

            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Passes the model's database id and the position captured when this row was
                // bound.
                menuDialog(getItem(position).getId(), position);
                // Returning true consumes the long press, so no plain click is delivered after it.
                return true;
            }
        });

    }

    /**
     * Shows a two-option menu for one record: id selects the database row to delete and pos
     * selects the list item whose details are shown; neither option changes the backing list.
     */
    public void menuDialog(final int id, final int pos) {
        final Dialog dialogMenu;
        dialogMenu = new Dialog(mContext);
        dialogMenu.setContentView(R.layout.menu_dialog);
        dialogMenu.setTitle(mContext.getResources().getString(R.string.choose_option));
        final AppCompatTextView delete_interest_menu = dialogMenu.findViewById(R.id.delete_interest_menu);
        AppCompatTextView view_interest_menu = dialogMenu.findViewById(R.id.view_interest_menu);

        view_interest_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en",
                        AccountActivity.MyCurrency));
                format.setMaximumFractionDigits(0);

                String till_date = ConvertLongToStringDate(getItem(pos).getIntTill_date());

                // The format's placeholders take the arguments in order: the leading %s takes the
                // amount, the deposit-till resource string (used on each row with a single
                // till-date argument) takes the till date, and the %s after the blank line takes
                // the remark.
                String ShowingData = String.format(Locale.getDefault(), "%s " + mContext.getResources().getString(R.string.interest_deposit_till) + "\n\n%s", format.format(getItem(pos).getIntAmount()), till_date, getItem(pos).getIntRemark());

                // The menu is closed before the details alert opens, so only one dialog is on
                // screen at a time.
                dialogMenu.dismiss();

                new AlertDialog.Builder(mContext)
                        .setMessage(ShowingData)
                        .setNegativeButton(mContext.getResources().getString(R.string.ok), null)
                        .show();
            }

        });

        delete_interest_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogMenu.dismiss();

                // Deletion starts only when networkInfo reports an active or connecting network;
                // otherwise an offline alert is shown and nothing is deleted.
                if (networkInfo(mContext)) {
                    SavedDialog(mContext, id);
                } else {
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
     * Deletes record id, then takes the user through a blocking confirmation: first the spinner,
     * then the done icon, text and OK button once the timer ends, then refresh and finish on
     * dismiss.
     */
    private void SavedDialog(final Context context, final int id) {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.success_dialog);
        // Neither outside touches nor back close this dialog, so the OK button is the only way
        // out, and its card is only made visible when the timer finishes.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        final AppCompatButton ok = dialog.findViewById(R.id.ok_btn);
        final CardView ok_btn_cardView = dialog.findViewById(R.id.ok_cardView);
        final ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        final ImageView img_done = dialog.findViewById(R.id.done_img);
        final TextView saved_Text = dialog.findViewById(R.id.saved_text);
        saved_Text.setText("Deleted Succesfully.");
        progressBar.setVisibility(View.VISIBLE);

        dialog.show();


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The flag tells MainActivity to reload. The cast throws ClassCastException unless
                // mContext is a ViewActivity.
                MainActivity.MainActivityRefresh = 1;
                ((ViewActivity) mContext).finish();
            }
        });


        // The row is deleted before the timer starts, so the record is already gone while the
        // spinner shows; the delay is only visual.
        new DatabaseHelper(mContext).deleteInterestData(id);

        // Runs for 2600 ms with empty ticks every 500 ms; only onFinish acts, swapping the spinner
        // for the done state.
        new CountDownTimer(2600, 500) {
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

    /**
     * Alert with a single OK button that only closes it; shown when no network is available.
     */
    public void netoffline(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.no_interenet))
                .setNegativeButton(context.getResources().getString(R.string.ok), null)
                .show();
    }

    /**
     * A missing ConnectivityManager and the absence of an active network both give false; a
     * network that is still connecting counts as true.
     */
    public boolean networkInfo(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the model's database id, not from the list position.
        return interestModalList.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return interestModalList.size();
    }

    /**
     * Holds the three row text views looked up once per inflated row, plus the formatted dates
     * from the last bind.
     */
    public static class ViewHolders extends RecyclerView.ViewHolder {
        TextView N_text, A_text, R_text;

        String tempDate, tempTillDate;

        public ViewHolders(View itemView) {
            super(itemView);
            A_text = itemView.findViewById(R.id.textView_A);
            N_text = itemView.findViewById(R.id.textView_N);
            R_text = itemView.findViewById(R.id.textView_R);
        }
    }

    /**
     * Formats epoch milliseconds as day, full month name and year in the default locale and time
     * zone; for example 0 gives 01 January 1970 with an English locale in UTC. A new formatter is
     * built on each call, so no SimpleDateFormat instance is shared between calls.
     */
    public String ConvertLongToStringDate(long tempDate) {
        Date date2 = new Date(tempDate);
        SimpleDateFormat df2 = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        return df2.format(date2);
    }
}
