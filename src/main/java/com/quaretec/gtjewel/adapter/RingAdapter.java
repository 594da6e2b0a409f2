/*
 * Shows ring items as RecyclerView rows, each with an image, a name, a discounted price and a mark
 * icon. All rows share one layout, so onCreateViewHolder ignores viewType and onBindViewHolder
 * passes each holder to bindItem. The discount rate is read from the shared App object at bind
 * time, so a changed rate shows only on rows bound afterwards. Ids and the mark state are stored
 * as keyed view tags on the row's images, where code holding those views can read them back.
 */
package com.quaretec.gtjewel.adapter;

import app.text.TextHelper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quaretec.gtjewel.App;
import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.bean.RingBean;
import com.quaretec.gtjewel.util.ArithUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RingAdapter extends RecyclerView.Adapter {
    /**
     * setData stores the caller's list reference, and addData appends into whichever list is
     * current.
     */
    public List<RingBean> ringList = new ArrayList<>();

    public Context context;
    public App app;

    /**
     * app is kept only to read the ring discount rate while binding.
     */
    public RingAdapter(Context context, App app) {
        this.context = context;
        this.app = app;
    }

    /**
     * Appends a further batch and redraws every row.
     */
    public void addData(List<RingBean> list) {
        ringList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates RingViewHolder.
        bindItem((RingViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup);
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    @NonNull
    public RingViewHolder inflateViewHolder(@NonNull ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.recycle_ring_item, parent, false);
        return new RingViewHolder(v);
    }

    /**
     * Replaces the list. A null list makes getItemCount report zero rows.
     */
    public void setData(List<RingBean> list) {
        ringList = list;
        notifyDataSetChanged();
    }

    public void bindItem(@NonNull RingViewHolder holder, int position) {
        // The "0.00" pattern always prints two decimals, so 800 shows as "800.00".
        DecimalFormat df = new DecimalFormat("0.00");

        Glide.with(context).load(ringList.get(position).getImg1()).apply(new RequestOptions().placeholder(R.drawable.common_img).error(R.drawable.common_img).override(Target.SIZE_ORIGINAL)).into(holder.indexImg);
        // Uses a keyed tag because Glide keeps its own request in the view's plain tag on an image
        // it loads into.
        holder.indexImg.setTag(R.id.glide_tag_id, ringList.get(position).getId());
        holder.nameText.setText(ringList.get(position).getName());
        // Shown price is price × (1 − getRateRing() / 100). For example, price "1000" and
        // getRateRing() 20 give 1000 × 0.80, shown as "¥ 800.00". A price that does not parse as
        // a double throws.
        holder.priceText.setText(TextHelper.newBuilder("¥ ").append(df.format(ArithUtils.multiply(Double.parseDouble(ringList.get(position).getPrice()), ArithUtils.subtract(1.0, ArithUtils.divide(app.getRateRing(), 100.0, 2)), 2))).toString());
        // The mark id and ring id ride on the mark icon itself, so whatever handles a tap on it
        // can tell which item it belongs to.
        holder.markImg.setTag(R.id.mark_id, ringList.get(position).getUser_mark_id());
        holder.markImg.setTag(R.id.mark_ring_id, ringList.get(position).getRing_id());
        // "FALSE" and "TRUE" pick the unmarked and marked icons and record the same flag as a tag.
        // Any other value changes neither the icon nor the flag tag.
        if (ringList.get(position).getUser_mark().equals("FALSE")) {
            holder.markImg.setTag(R.id.mark_ring_flag, "FALSE");
            holder.markImg.setImageDrawable(context.getResources().getDrawable(R.drawable.ring_btn_mark_0));
        } else if (ringList.get(position).getUser_mark().equals("TRUE")) {
            holder.markImg.setTag(R.id.mark_ring_flag, "TRUE");
            holder.markImg.setImageDrawable(context.getResources().getDrawable(R.drawable.ring_btn_mark_1));
        }
    }

    @Override
    public int getItemCount() {
        return ringList == null ? 0 : ringList.size();
    }


    /**
     * Caches the row's two images and two text views once per inflated row.
     */
    public class RingViewHolder extends RecyclerView.ViewHolder {
        public ImageView indexImg;
        public ImageView markImg;
        public TextView nameText;
        public TextView priceText;

        public RingViewHolder(View itemView) {
            super(itemView);
            indexImg = itemView.findViewById(R.id.ring_img_index);
            markImg = itemView.findViewById(R.id.ring_img_mark);
            nameText = itemView.findViewById(R.id.ring_txt_name);
            priceText = itemView.findViewById(R.id.ring_txt_price);
        }
    }
}
