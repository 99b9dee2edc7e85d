/*
 * Shows lending transactions as rows. Each row has the name, the amount and interest as currency,
 * a day count with a unit taken from the rate type, and the return date or "Not Set". Its
 * background and badge reflect how settled or how close to due the entry is. Tapping a row opens
 * CollectionView with a new intent holding every field of the tapped entry as extras. The currency
 * symbol follows the country code in AccountActivity.MyCurrency.
 */
package com.drarinex.myaccounting.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.accountsname.AccountActivity;
import com.drarinex.myaccounting.collectionlist.CollectionView;
import com.drarinex.myaccounting.datamodal.AccountTransactions;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CollectionListAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * The list is held by reference and never copied or changed here, so callers must call
     * notifyDataSetChanged after editing it.
     */
    private ArrayList<AccountTransactions> transactionsArrayList;

    public CollectionListAdapter(Context mContext, ArrayList<AccountTransactions> transactionsArrayList){
        this.mContext = mContext;
        this.transactionsArrayList = transactionsArrayList;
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
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        if (view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.collection_list_item, viewGroup, false);
        }

        ViewHolders holders = new ViewHolders();

        holders.linearLayout = view.findViewById(R.id.linear_view_id);

        holders.returnDateTV = view.findViewById(R.id.textView_return_date);

        holders.nameTV = view.findViewById(R.id.textView_name);

        holders.amountTV = view.findViewById(R.id.textView_amount);

        holders.daysTV = view.findViewById(R.id.textView_days);

        holders.interestTV = view.findViewById(R.id.textView_interest);

        holders.img_flag = view.findViewById(R.id.item_trend_flag);

        holders.daysPrintTV = view.findViewById(R.id.days_print);

        holders.signal_paid = view.findViewById(R.id.signal_paid);

        // Only the exact string "Gave" gets red with an up arrow; any other value gets green with
        // a down arrow.
        if (getItem(i).getGave_got().equals("Gave")){
            holders.amountTV.setTextColor(mContext.getResources().getColor(R.color.red));
            holders.img_flag.setImageResource(R.drawable.up_red);
        }
        else{
            holders.amountTV.setTextColor(mContext.getResources().getColor(R.color.green));
            holders.img_flag.setImageResource(R.drawable.down_green);
        }

        // The currency comes from the country in MyCurrency, with no fraction digits, so amounts
        // show as whole units.
        NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("en", AccountActivity.MyCurrency));
        formatter.setMaximumFractionDigits(0);

        // A return date of 0 means none was set; any other value is epoch milliseconds, shown as
        // day, month name and year.
        if (getItem(i).getReturn_date() == 0){
            holders.returnDateTV.setText("Not Set");
        }
        else {
            holders.returnDateTV.setText(ConvertLongToStringDate(getItem(i).getReturn_date()));
        }

        holders.nameTV.setText(getItem(i).getName());

        holders.amountTV.setText(String.format(Locale.getDefault(),"%s",formatter.format(getItem(i).getAmount())));

        holders.daysTV.setText(String.valueOf(getItem(i).getDays()));

        holders.interestTV.setText(String.format(Locale.getDefault(),"%s",formatter.format(getItem(i).getInterest())));

        // The rate type picks the unit shown beside the day count: "Daily" gives days, "Monthly"
        // gives months, and any other value gives years.
        if (getItem(i).getRateType().equals("Daily")){
            holders.daysPrintTV.setText(mContext.getResources().getString(R.string.days));
        }
        else if(getItem(i).getRateType().equals("Monthly")){
            holders.daysPrintTV.setText(mContext.getResources().getString(R.string.months));
        }
        else{
            holders.daysPrintTV.setText(mContext.getResources().getString(R.string.years));
        }

        // Background and badge follow a fixed priority. A settled entry (amount and interest both
        // 0) wins regardless of days. Next, calculateDays below 0 is overdue, 0 to 3 is due soon
        // and 4 to 6 is yellow. Example: calculateDays 2 gives coll_red with the collect badge.
        if (getItem(i).getAmount() == 0 && getItem(i).getInterest() == 0) {
            holders.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.coll_black));
            holders.signal_paid.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.paid, null));
            holders.signal_paid.setVisibility(View.VISIBLE);
        }

        else if (getItem(i).getCalculateDays() < 0) {

            holders.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.coll_red1));
            holders.signal_paid.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.outdated, null));
            holders.signal_paid.setVisibility(View.VISIBLE);
        }
        else if (getItem(i).getCalculateDays() >= 0 && getItem(i).getCalculateDays() <= 3) {
            holders.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.coll_red));
            holders.signal_paid.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.collect, null));
            holders.signal_paid.setVisibility(View.VISIBLE);
        }
        else if (getItem(i).getCalculateDays() >= 4 && getItem(i).getCalculateDays() <= 6) {
            holders.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.coll_yellow));
            // Branches without a badge set it GONE, because a recycled row may still show the
            // badge of an earlier item.
            holders.signal_paid.setVisibility(View.GONE);
        }
        else if (getItem(i).getCalculateDays() >= 6 && getItem(i).getReturn_date() != 0) {
            holders.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.coll_green));
            holders.signal_paid.setVisibility(View.GONE);
        }
        else{
            holders.linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.coll_white));
            holders.signal_paid.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap builds a new explicit intent, so the detail screen receives this
                // entry's values as extras.
                Intent intent = new Intent(mContext, CollectionView.class);

                intent.putExtra("position",getItem(i).getId());
                intent.putExtra("name", getItem(i).getName());
                intent.putExtra("gave_got", getItem(i).getGave_got());
                intent.putExtra("date", getItem(i).getDate());
                intent.putExtra("return_date", getItem(i).getReturn_date());
                intent.putExtra("amountOrginal", getItem(i).getAmountOrginal());

                intent.putExtra("amount", getItem(i).getAmount());
                intent.putExtra("days", getItem(i).getDays());
                intent.putExtra("interest", getItem(i).getInterest());
                intent.putExtra("rate", getItem(i).getRate());
                intent.putExtra("remark", getItem(i).getRemark());

                intent.putExtra("rateType", getItem(i).getRateType());
                intent.putExtra("TotalpdAmount", getItem(i).getTotalPDAmount());
                intent.putExtra("TotalInterestAmount", getItem(i).getTotalDepositInterest());

                mContext.startActivity(intent);
            }
        });

        return view;
    }

    private class ViewHolders{
        LinearLayout linearLayout;
        TextView nameTV;
        TextView returnDateTV;
        TextView amountTV;
        TextView daysTV;
        TextView interestTV;
        TextView daysPrintTV;
        ImageView img_flag;
        ImageView signal_paid;
    }

    //Converting Long time to String
    public String ConvertLongToStringDate(long time){
        // Shows only the day, full month name and year in the device's default locale and time
        // zone.
        Date date = new Date(time);
        String myFormat = "dd MMMM yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
        return sdf.format(date);
    }

}
