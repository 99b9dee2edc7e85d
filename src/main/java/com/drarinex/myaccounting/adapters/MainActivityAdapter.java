/*
 * Binds transaction records to rows of a ListView through BaseAdapter.getView, reusing a recycled
 * row view when one is passed in and setting every field again on each call. Each row shows the
 * remark, the date and time, the amount coloured by direction, the elapsed count with a day, month
 * or year label, and the interest. Records with a non-zero rate also show accumulated interest and
 * the date interest runs up to. Tapping a row copies the record's fields into an Intent and opens
 * ViewActivity, but only when a network is available; otherwise an alert is shown.
 */
package com.drarinex.myaccounting.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.accountsname.AccountActivity;
import com.drarinex.myaccounting.accounttransaction.ViewActivity;
import com.drarinex.myaccounting.datamodal.AccountTransactions;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MainActivityAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference from the constructor; getCount and getItem read it directly by position.
     */
    private ArrayList<AccountTransactions> transactionsArrayList;

    public MainActivityAdapter(Context c, ArrayList<AccountTransactions> lists) {
        mContext = c;
        transactionsArrayList = lists;

    }

    @Override
    public int getCount() {
        return transactionsArrayList.size();
    }

    @Override
    public AccountTransactions getItem(int position) {
        return transactionsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the record's own id travels in the click intent instead.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled view is reused as it is; a new row is inflated only when convertView is null.
        if (convertView == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);
        }

        // Views are looked up again on every call rather than stored on the row, so this holder
        // lives only for one bind.
        final ViewHolders holder = new ViewHolders();
        holder.nameTV = v.findViewById(R.id.textView_name);
        holder.dateTV = v.findViewById(R.id.textView_date);
        holder.amountTV = v.findViewById(R.id.textView_amount);
        holder.daysTV = v.findViewById(R.id.textView_days);
        holder.interestTV = v.findViewById(R.id.textView_interest);
        holder.img_flag = v.findViewById(R.id.item_trend_flag);
        holder.daysPrintTV = v.findViewById(R.id.days_print);
        holder.accumulatedInterestTV = v.findViewById(R.id.textView_accumulated);
        holder.interestUptoTV = v.findViewById(R.id.textView_interetUpto);

        // An exact, case-sensitive match on "Gave" gives a red amount and an up arrow; any other
        // value gives green and a down arrow. A null gave_got would throw here.
        if (getItem(position).getGave_got().equals("Gave")) {
            holder.amountTV.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.img_flag.setImageResource(R.drawable.up_red);
        } else {
            holder.amountTV.setTextColor(mContext.getResources().getColor(R.color.green));
            holder.img_flag.setImageResource(R.drawable.down_green);
        }

        // With zero fraction digits, 2500.4 shows as 2,500 with the currency symbol of the country
        // in AccountActivity.MyCurrency.
        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en",
                AccountActivity.MyCurrency));
        format.setMaximumFractionDigits(0);

        holder.nameTV.setText(getItem(position).getRemark());
        // A zero rate blanks the accumulated line; setting empty text also clears text left over
        // from a recycled row.
        if (getItem(position).getRate() != 0) {
            holder.accumulatedInterestTV.setText(String.format(Locale.getDefault(),
                    mContext.getResources().getString(R.string.interest_accumulated),
                    format.format(getItem(position).getAccumulatedInterest())));
        } else {
            holder.accumulatedInterestTV.setText("");
        }
        // The up-to date needs both a non-zero stored date and a non-zero rate; otherwise the
        // generic interest label is shown.
        if (getItem(position).getInterestUpToDate() != 0 && getItem(position).getRate() != 0) {
            holder.interestUptoTV.setText(String.format(Locale.getDefault(),
                    mContext.getResources().getString(R.string.interest_upto),
                    ConvertLongToStringDate2(getItem(position).getInterestUpToDate())));
        } else {
            holder.interestUptoTV.setText(mContext.getResources().getString(R.string.Interest));
        }

        holder.dateTV.setText(ConvertLongToStringDate(getItem(position).getDate()));
        holder.amountTV.setText(String.format(Locale.getDefault(), "%s",
                format.format(getItem(position).getAmount())));

        holder.daysTV.setText(String.valueOf(getItem(position).getDays()));

        holder.interestTV.setText(String.format(Locale.getDefault(), "%s",
                format.format(getItem(position).getInterest())));

        // Only exact "Daily" and "Monthly" are matched; any other rate type gets the years label.
        if (getItem(position).getRateType().equals("Daily")) {
            holder.daysPrintTV.setText(mContext.getResources().getString(R.string.days));
        } else if (getItem(position).getRateType().equals("Monthly")) {
            holder.daysPrintTV.setText(mContext.getResources().getString(R.string.months));
        } else {
            holder.daysPrintTV.setText(mContext.getResources().getString(R.string.years));
        }

        // The listener is replaced on every bind and captures this call's position, so a recycled
        // row opens the record it currently shows.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(mContext, ViewActivity.class);
                // The "position" extra carries the record's database id, not its list position.
                in.putExtra("position", getItem(position).getId());
                in.putExtra("gave_got", getItem(position).getGave_got());
                in.putExtra("date", getItem(position).getDate());
                in.putExtra("return_date", getItem(position).getReturn_date());
                in.putExtra("amountOrginal", getItem(position).getAmountOrginal());
                in.putExtra("amount", getItem(position).getAmount());
                in.putExtra("days", getItem(position).getDays());
                in.putExtra("interest", getItem(position).getInterest());
                in.putExtra("rate", getItem(position).getRate());
                in.putExtra("remark", getItem(position).getRemark());
                in.putExtra("rateType", getItem(position).getRateType());
                in.putExtra("totalPDAmount", getItem(position).getTotalPDAmount());
                // The total deposit interest is sent under the key totalInterestAmount.
                in.putExtra("totalInterestAmount", getItem(position).getTotalDepositInterest());

                // Without an active or connecting network, the activity is not opened.
                if (networkInfo(mContext)) {
                    mContext.startActivity(in);
                } else {
                    netoffline(mContext);
                }

            }
        });

        return v;
    }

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

    /**
     * Plain holder for the row's views, filled once per getView call.
     */
    private class ViewHolders {
        TextView nameTV, amountTV, dateTV, interestTV, daysTV, daysPrintTV, interestUptoTV, accumulatedInterestTV;
        ImageView img_flag;
    }

    public String ConvertLongToStringDate(long tempDate) {
        Date date2 = new Date(tempDate);
        // Uses a 12-hour clock with an AM/PM marker; for example 14:05 shows as 02:05 PM in an
        // English locale.
        SimpleDateFormat df2 = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.getDefault());
        return df2.format(date2);
    }

    public String ConvertLongToStringDate2(long tempDate) {
        Date date2 = new Date(tempDate);
        // Date-only variant, used for the interest-up-to line.
        SimpleDateFormat df2 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        return df2.format(date2);
    }
}
