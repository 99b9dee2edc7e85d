/*
 * Lists contacts from two parallel lists, showing the name and number at the same index in each
 * row. The row count comes from the name list, so the number list must be at least as long;
 * getItem returns only the name.
 */
package com.drarinex.myaccounting.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarinex.myaccounting.R;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> contactName = new ArrayList<>();
    private ArrayList<String> contactNumber = new ArrayList<>();

    public ContactAdapter(Context mContext, ArrayList<String> contactName, ArrayList<String> contactNumber){
        this.mContext = mContext;
        this.contactName = contactName;
        this.contactNumber = contactNumber;
    }

    @Override
    public int getCount() {
        return contactName.size();
    }

    @Override
    public Object getItem(int i) {
        return contactName.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder = new ViewHolder();

        // A new row is inflated on every call and the recycled view passed in is ignored, so each
        // bind costs one inflation.
        View v = LayoutInflater.from(mContext).inflate(R.layout.contact_list_item,viewGroup,false);

        holder.nametv = v.findViewById(R.id.contact_name);

        holder.numbertv = v.findViewById(R.id.contact_number);

        holder.nametv.setText(contactName.get(i));
        holder.numbertv.setText(contactNumber.get(i));

        return v;

    }

    private class ViewHolder{
        TextView nametv;
        TextView numbertv;
    }
}
