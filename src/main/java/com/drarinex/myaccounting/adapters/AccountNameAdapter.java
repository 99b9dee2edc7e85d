/*
 * Shows account entries as rows with the name, a formatted date and a balance whose color, arrow
 * and label follow its sign. A tap loads the account's fields into the intent shared as a static
 * in AccountActivity. If online, the tap either starts that intent or calls showInterstitialAds,
 * depending on the static ad fields adFlag, adFlag2, diff and lastShownTime. If offline, it shows
 * a dialog. filter rebuilds the displayed list from a snapshot taken in the constructor and then
 * refreshes the list view.
 */
package com.drarinex.myaccounting.adapters;

import static com.drarinex.myaccounting.accountsname.AccountActivity.MyCurrency;
import static com.drarinex.myaccounting.accountsname.AccountActivity.adFlag;
import static com.drarinex.myaccounting.accountsname.AccountActivity.adFlag2;
import static com.drarinex.myaccounting.accountsname.AccountActivity.currentTime;
import static com.drarinex.myaccounting.accountsname.AccountActivity.diff;
import static com.drarinex.myaccounting.accountsname.AccountActivity.intent;
import static com.drarinex.myaccounting.accountsname.AccountActivity.lastShownTime;
import static com.drarinex.myaccounting.accountsname.AccountActivity.mInterstitialAds;
import static com.drarinex.myaccounting.accountsname.AccountActivity.oneHalfMinutes;
import static com.drarinex.myaccounting.accountsname.AccountActivity.showInterstitialAds;

import android.app.Activity;
import android.content.Context;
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
import com.drarinex.myaccounting.datamodal.AccountNameModal;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AccountNameAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list being shown is the same object the caller passed in, so filter clears and refills
     * the caller's list too.
     */
    ArrayList<AccountNameModal> accountNameModal;
    /**
     * Snapshot of the entries taken at construction. filter always searches this copy, so entries
     * hidden by one search come back with the next. Entries added to the caller's list later are
     * not in it.
     */
    ArrayList<AccountNameModal> TempaccountNameModal = new ArrayList<>();

    public AccountNameAdapter(Context mContext, ArrayList<AccountNameModal> accountNameModal){
        this.mContext = mContext;
        this.accountNameModal = accountNameModal;
        this.TempaccountNameModal.addAll(accountNameModal);
    }

    @Override
    public int getCount() {
        return accountNameModal.size();
    }

    @Override
    public Object getItem(int position) {
        return accountNameModal.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused as it is; a new one is inflated only when there is none to
        // reuse.
        if (view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item, viewGroup, false);
        }

        final ViewHolders holders = new ViewHolders();

        holders.nameTV = view.findViewById(R.id.textView_name);

        holders.dateTV = view.findViewById(R.id.textView_date);

        holders.amountTV = view.findViewById(R.id.textView_amount);

        holders.img_flag = view.findViewById(R.id.item_trend_flag);

        holders.ggTV = view.findViewById(R.id.textView_gg);

        // MyCurrency is used as the country part of the locale, so the currency symbol follows
        // that country. Fraction digits are capped at zero, so amounts show as whole units.
        NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("en", MyCurrency));
        formatter.setMaximumFractionDigits(0);

        // The sign picks the style. 500 shows red with an up arrow and the you-gave label. -200
        // shows green as the absolute value 200 with the you-got label. 0 shows black with a clear
        // icon and a blank label.
        if (accountNameModal.get(i).getAmount() > 0){
            holders.amountTV.setTextColor(mContext.getResources().getColor(R.color.red));
            holders.amountTV.setText(String.format(Locale.getDefault(),"%s",formatter.format(accountNameModal.get(i).getAmount())));
            holders.img_flag.setImageResource(R.drawable.up_red);
            holders.ggTV.setText(mContext.getResources().getString(R.string.you_gave));
        }
        else if (accountNameModal.get(i).getAmount() < 0){
            holders.amountTV.setTextColor(mContext.getResources().getColor(R.color.green));
            holders.amountTV.setText(String.format(Locale.getDefault(),"%s",formatter.format(Math.abs(accountNameModal.get(i).getAmount()))));
            holders.img_flag.setImageResource(R.drawable.down_green);
            holders.ggTV.setText(mContext.getResources().getString(R.string.you_got));
        }
        else{
            holders.amountTV.setTextColor(mContext.getResources().getColor(R.color.black));
            holders.amountTV.setText(String.format(Locale.getDefault(),"%s",formatter.format(accountNameModal.get(i).getAmount())));
            holders.img_flag.setImageResource(R.drawable.ic_clear_black_24dp);
            holders.ggTV.setText(" ");
        }

        holders.nameTV.setText(accountNameModal.get(i).getName());

        holders.dateTV.setText(ConvertLongToStringDate(accountNameModal.get(i).getDate()));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                    // The intent is shared state; its extras are overwritten on every tap, so it
                    // always carries the last tapped account.
                    intent.putExtra("position", accountNameModal.get(i).getCn_id());
                    intent.putExtra("name", accountNameModal.get(i).getName());
                    intent.putExtra("amount", accountNameModal.get(i).getAmount());
                    intent.putExtra("mobile", accountNameModal.get(i).getMobile());
                    intent.putExtra("address", accountNameModal.get(i).getAddress());

                    // diff is refreshed only when adFlag2 is 2 and a last-shown time exists;
                    // otherwise the check below uses whatever value diff already held.
                    if (adFlag2 == 2) {
                        if(lastShownTime != null) {
                            currentTime = Calendar.getInstance().getTime();
                            diff = currentTime.getTime() - lastShownTime.getTime();
                        }
                    }
                    if (networkInfo(mContext)) {

                        // With a loaded ad and adFlag2 at 1, the tap moves adFlag2 to 2 and shows
                        // the ad instead of starting the intent here. Later taps show an ad again
                        // only once diff reaches oneHalfMinutes. The cast requires mContext to be
                        // an Activity.
                        if (mInterstitialAds != null && adFlag2 == 1) {
                            adFlag2 = 2;
                            adFlag = 1;
                            showInterstitialAds((Activity) mContext);
                        } else if (mInterstitialAds != null && adFlag2 == 2 && diff >= oneHalfMinutes) {
                            adFlag = 1;
                            showInterstitialAds((Activity) mContext);
                        } else {
                            // No ad was shown, so the account screen opens directly with the
                            // extras set above.
                            mContext.startActivity(intent);
                        }

                    } else {

                        netoffline(mContext);
                    }
            }
        });

        return view;
    }

    public void filter(String search){

        // Example: the search "ab" matches the name "A Bc", because the name becomes "abc" after
        // lowercasing and removing spaces. Amounts are matched on their String.valueOf text and
        // mobiles with spaces removed. Because the checks are else-if, each entry is added at most
        // once.
        search = search.toLowerCase(Locale.getDefault());

        accountNameModal.clear();

        // An empty query restores the full snapshot.
        if (search.length() == 0){
            accountNameModal.addAll(TempaccountNameModal);
        }
        else{
            for (AccountNameModal modal : TempaccountNameModal){
                if (modal.getName().toLowerCase(Locale.getDefault()).replace(" ", "").contains(search)) {
                    accountNameModal.add(modal);
                }
                else if (String.valueOf(modal.getAmount()).replace(" ", "").contains(search)) {
                    accountNameModal.add(modal);
                }
                else if (modal.getMobile().replace(" ","").contains(search)) {
                    accountNameModal.add(modal);
                }
            }
        }
        // The list view redraws from the refilled list.
        notifyDataSetChanged();

    }

    private class ViewHolders{
        TextView nameTV;
        TextView dateTV;
        TextView amountTV;
        ImageView img_flag;
        TextView ggTV;
    }

    /**
     * Shows the no-internet message with a single OK button that only dismisses the dialog.
     */
    public void netoffline(final Context mContext){
        AlertDialog.Builder b = new AlertDialog.Builder(mContext)
                .setMessage(mContext.getResources().getString(R.string.no_interenet))
                .setNegativeButton(mContext.getResources().getString(R.string.ok), null);
        b.show();
    }

    //Network Availability Check
    public boolean networkInfo(Context mContext) {
        // Returns false when the connectivity service is missing or there is no active network.
        // Otherwise the network must be both connected-or-connecting and available.
        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connMgr != null ? connMgr.getActiveNetworkInfo() : null;
        return netInfo != null && netInfo.isConnectedOrConnecting() && netInfo.isAvailable();
    }

    //Converting Long time to String
    public String ConvertLongToStringDate(long time){
        // Formats epoch milliseconds in the device's default locale and time zone as day, full
        // month name, year and 12-hour time with an AM/PM marker.
        Date date = new Date(time);
        String myFormat = "dd MMMM yyyy hh:mm a";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat,Locale.getDefault());
        return sdf.format(date);
    }

}
