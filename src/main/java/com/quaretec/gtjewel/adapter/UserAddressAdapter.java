/*
 * Shows the user's saved addresses in a RecyclerView, one row per UserAddressBean. The owner calls
 * setAddresses to replace the list and redraw it. onCreateViewHolder and onBindViewHolder hand off
 * to inflateViewHolder and bindAddress. bindAddress fills each row's texts and sets the address's
 * addr_id as the tag on the content area and on the choose, delete and edit buttons. No click
 * listeners are set here, so that tag is how a handler of those views can tell which address a row
 * shows.
 */
package com.quaretec.gtjewel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.bean.UserAddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter uses the raw RecyclerView.Adapter type, so onBindViewHolder must cast. The cast
 * holds because onCreateViewHolder only ever builds UserAddressViewHolder.
 */
public class UserAddressAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Starts as an empty list so getItemCount returns 0 before setAddresses is first called.
     */
    public List<UserAddressBean> addresses = new ArrayList<>();

    public UserAddressAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list reference rather than a copy, then redraws every row. If the caller
     * later changes that list, the screen only catches up after another notify call.
     */
    public void setAddresses(List<UserAddressBean> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindAddress((UserAddressViewHolder) holder, position);
    }

    @NonNull
    public UserAddressViewHolder inflateViewHolder(@NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches rows itself; passing parent still
        // lets the row take its layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.recycle_user_address_item, parent, false);
        return new UserAddressViewHolder(v);
    }

    public void bindAddress(@NonNull UserAddressViewHolder holder, int position) {
        holder.contentLayout.setTag(addresses.get(position).getAddr_id());
        holder.chooseButton.setTag(addresses.get(position).getAddr_id());
        // Hides delete when there is at most one address, so the last one can't be removed from
        // this list. The VISIBLE branch matters because holders are recycled, and a row hidden
        // earlier would otherwise stay hidden.
        if (addresses.size() <= 1) holder.deleteButton.setVisibility(View.GONE);
        else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setTag(addresses.get(position).getAddr_id());
        }
        holder.editButton.setTag(addresses.get(position).getAddr_id());
        holder.nameView.setText(addresses.get(position).getAddr_name());
        holder.phoneView.setText(addresses.get(position).getAddr_phone());
        // Joins the four parts with single spaces; for example province A, city B, district C and
        // detail D display as "A B C D".
        holder.detailView.setText(addresses.get(position).getAddr_prov() + " " + addresses.get(position).getAddr_city() + " " +
                addresses.get(position).getAddr_dist() + " " + addresses.get(position).getAddr_detail());
        // The label shows only when addr_flag equals "1". Both branches set visibility so a
        // recycled row doesn't keep the previous address's state.
        if (addresses.get(position).getAddr_flag().equals("1")) holder.labelButton.setVisibility(View.VISIBLE);
        else holder.labelButton.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // Guards against setAddresses having been given null.
        return addresses == null ? 0 : addresses.size();
    }

    /**
     * Finds each child view once when the row is created, so bindAddress only sets values and
     * doesn't search the layout on every bind.
     */
    public class UserAddressViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout contentLayout;
        public Button labelButton;
        public TextView nameView;
        public TextView phoneView;
        public TextView detailView;
        public Button chooseButton;
        public Button deleteButton;
        public Button editButton;

        public UserAddressViewHolder(View v) {
            super(v);
            contentLayout = (LinearLayout) v.findViewById(R.id.user_address_content);
            labelButton = (Button) v.findViewById(R.id.user_address_label);
            nameView = (TextView) v.findViewById(R.id.user_address_name);
            phoneView = (TextView) v.findViewById(R.id.user_address_phone);
            detailView = (TextView) v.findViewById(R.id.user_address_detail);
            chooseButton = (Button) v.findViewById(R.id.user_address_choose);
            deleteButton = (Button) v.findViewById(R.id.user_address_delete);
            editButton = (Button) v.findViewById(R.id.user_address_edit);
        }
    }
}
