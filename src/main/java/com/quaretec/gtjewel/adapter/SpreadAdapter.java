/*
 * Shows rows that each carry an avatar image, a poster image, a title, a brief text and a share
 * button. Lists are filled by setData or extended by addData, and each bind reads its row straight
 * from spreadList. Both images load through Glide with a shared placeholder and error drawable.
 * The share button carries the brief text and the poster value as keyed tags, so the code that
 * handles the button can read them without going back to the list.
 */
package com.quaretec.gtjewel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.bean.SpreadBean;

import java.util.ArrayList;
import java.util.List;

public class SpreadAdapter extends RecyclerView.Adapter {

    /**
     * setData stores the caller's list reference, and addData appends into whichever list is
     * current.
     */
    public List<SpreadBean> spreadList = new ArrayList<>();
    public Context context;

    public SpreadAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends a further batch and redraws every row.
     */
    public void addData(List<SpreadBean> list) {
        spreadList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds SpreadViewHolder.
        bindItem((SpreadViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup);
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    @NonNull
    public SpreadViewHolder inflateViewHolder(@NonNull ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.recycle_spread_item, parent, false);
        return new SpreadViewHolder(v);
    }

    /**
     * Replaces the list. A null list makes getItemCount report zero rows.
     */
    public void setData(List<SpreadBean> list) {
        spreadList = list;
        notifyDataSetChanged();
    }

    public void bindItem(@NonNull SpreadViewHolder holder, int position) {
        // String.valueOf turns a null poster into the text "null", since Log does not accept a
        // null message.
        Log.d("SpreadAdapter", String.valueOf(spreadList.get(position).getPoster()));

        // Avatar and poster load at their original pixel size and show the common image while
        // loading or on failure.
        Glide.with(context).load(spreadList.get(position).getAvatar()).apply(new RequestOptions().placeholder(R.drawable.common_img).error(R.drawable.common_img).override(Target.SIZE_ORIGINAL)).into(holder.avatarImg);
        Glide.with(context).load(spreadList.get(position).getPoster()).apply(new RequestOptions().placeholder(R.drawable.common_img).error(R.drawable.common_img).override(Target.SIZE_ORIGINAL)).into(holder.posterImg);
        holder.titleText.setText(spreadList.get(position).getTitle());
        holder.briefText.setText(spreadList.get(position).getBrief());
        // Stores the brief text under the spread_title key and the poster value under the
        // spread_url key. Each row keeps its own pair.
        holder.shareBtn.setTag(R.id.spread_title, spreadList.get(position).getBrief());
        holder.shareBtn.setTag(R.id.spread_url, spreadList.get(position).getPoster());
    }

    @Override
    public int getItemCount() {
        // Null-checked because setData may store a null list.
        return spreadList == null ? 0 : spreadList.size();
    }


    /**
     * Caches the row's two images, two text views and share button once per inflated row.
     */
    public class SpreadViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarImg;
        public ImageView posterImg;
        public TextView titleText;
        public TextView briefText;
        public Button shareBtn;

        public SpreadViewHolder(View itemView) {
            super(itemView);
            avatarImg = itemView.findViewById(R.id.spread_avatar_img);
            posterImg = itemView.findViewById(R.id.spread_poster_img);
            titleText = itemView.findViewById(R.id.spread_title_txt);
            briefText = itemView.findViewById(R.id.spread_brief_txt);
            shareBtn = itemView.findViewById(R.id.spread_share_btn);
        }
    }
}
