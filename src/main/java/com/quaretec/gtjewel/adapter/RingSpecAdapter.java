/*
 * Lists the specification rows of a ring. Each row shows a number, barcode, material, weight, hand
 * size, rabbet, stone details and a discounted price. Every row uses one layout, and
 * onBindViewHolder passes each holder to bindItem. The price discount comes from App.getRateRing
 * at bind time, the same formula RingAdapter uses. Each row's spec id is stored on its button's
 * plain tag for code that handles that button. Rows are loaded only by replacing the whole list
 * through setData.
 */
package com.quaretec.gtjewel.adapter;

import app.text.TextHelper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quaretec.gtjewel.App;
import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.bean.RingSpecBean;
import com.quaretec.gtjewel.util.ArithUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RingSpecAdapter extends RecyclerView.Adapter {
    /**
     * Positions index straight into this list. setData stores the caller's list reference.
     */
    public List<RingSpecBean> specList = new ArrayList<>();

    public Context context;
    public App app;

    /**
     * app supplies the ring discount rate applied to every price.
     */
    public RingSpecAdapter(Context context, App app) {
        this.context = context;
        this.app = app;
    }

    /**
     * Replaces all rows and redraws them. A null list is allowed and gives zero rows.
     */
    public void setData(List<RingSpecBean> list) {
        specList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds RingSpecViewHolder.
        bindItem((RingSpecViewHolder) holder, position);
    }

    /**
     * Every row uses the same layout, so viewType is not consulted.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup);
    }

    @NonNull
    public RingSpecViewHolder inflateViewHolder(@NonNull ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.recycle_ring_spec_item, parent, false);
        return new RingSpecViewHolder(v);
    }

    /**
     * Fills one row. The DecimalFormat always prints two decimal places.
     */
    public void bindItem(@NonNull RingSpecViewHolder holder, int position) {
        DecimalFormat df = new DecimalFormat("0.00");

        // The button carries the spec id so a handler holding the button knows which spec was
        // chosen.
        holder.specIdBtn.setTag(specList.get(position).getSpec_id());
        // Number and rabbet are joined by a hyphen. For example, "R01" and "30" show as "R01-30".
        holder.noText.setText(specList.get(position).getNo() + "-" + specList.get(position).getRabbet());
        holder.barcodeText.setText(specList.get(position).getBar_code());
        holder.materialText.setText(specList.get(position).getMaterial());
        // The weight is wrapped in a fixed prefix and unit, so "3.2" shows as "约 3.2 g".
        holder.weightText.setText(TextHelper.newBuilder("约 ").append(specList.get(position).getWeight()).append(" g").toString());
        holder.handInchText.setText(specList.get(position).getHand_inch() + " #");
        holder.rabbetText.setText(specList.get(position).getRabbet() + " 分");
        // Same label format as the ring block in OrderAdapter: count "2" and carat "0.1" give "2 颗
        // 0.1 CT".
        holder.stoneText.setText(specList.get(position).getStone_num() + " 颗 " + specList.get(position).getStone_carat() + " CT");
        // Same discount as RingAdapter: price × (1 − getRateRing() / 100). For example, price
        // "500" with getRateRing() 10 is shown as "¥ 450.00". A price that does not parse as a
        // double throws.
        holder.priceText.setText(TextHelper.newBuilder("¥ ").append(df.format(ArithUtils.multiply(Double.parseDouble(specList.get(position).getPrice()), ArithUtils.subtract(1.0, ArithUtils.divide(app.getRateRing(), 100.0, 2)), 2))).toString());
    }

    @Override
    public int getItemCount() {
        // Null-checked because setData may store a null list.
        return specList == null ? 0 : specList.size();
    }

    /**
     * Holds the spec button and eight text views, looked up once per inflated row.
     */
    public class RingSpecViewHolder extends RecyclerView.ViewHolder {
        public Button specIdBtn;
        public TextView noText;
        public TextView barcodeText;
        public TextView materialText;
        public TextView weightText;
        public TextView handInchText;
        public TextView rabbetText;
        public TextView stoneText;
        public TextView priceText;

        public RingSpecViewHolder(View itemView) {
            super(itemView);
            specIdBtn = itemView.findViewById(R.id.ring_spec_id);
            noText = itemView.findViewById(R.id.ring_spec_no);
            barcodeText = itemView.findViewById(R.id.ring_spec_barcode);
            materialText = itemView.findViewById(R.id.ring_spec_material);
            weightText = itemView.findViewById(R.id.ring_spec_weight);
            handInchText = itemView.findViewById(R.id.ring_spec_handinch);
            rabbetText = itemView.findViewById(R.id.ring_spec_rabbet);
            stoneText = itemView.findViewById(R.id.ring_spec_stone);
            priceText = itemView.findViewById(R.id.ring_spec_price);
        }
    }
}
