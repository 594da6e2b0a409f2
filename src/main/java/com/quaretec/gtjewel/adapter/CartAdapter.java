/*
 * RecyclerView adapter for a cart list in which each row can show a diamond block, a ring block,
 * or both, plus a checkbox. checkedStates is kept parallel to carts and holds the checkbox state
 * of each row. setCarts replaces the data and sets every row to unchecked. onBindViewHolder fills
 * a CartViewHolder, turning numeric code strings into labels through TypedArrays that the
 * constructor loads once. Each checkbox change writes back into checkedStates and calls
 * CartActivity.updateActivityData. removeChecked, selectAll and deselectAll change the two lists
 * together and then refresh the whole list.
 */
package com.quaretec.gtjewel.adapter;

import app.text.TextHelper;

import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.activity.CartActivity;
import com.quaretec.gtjewel.bean.CartBean;
import com.quaretec.gtjewel.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * All rows use the same layout, recycle_cart_item, and switch sections on and off through
 * visibility rather than through view types.
 */
public class CartAdapter extends RecyclerView.Adapter {

    // Activity
    public CartActivity activity;

    // Data
    public List<CartBean> carts = new ArrayList<>();
    /**
     * This list has the same length and order as carts, and index i says whether cart i is
     * checked. setCarts rebuilds it and removeChecked shrinks it in step with carts.
     */
    public List<Boolean> checkedStates = new ArrayList<>();

    // 资源数组
    public TypedArray diamondShapeContents;
    /**
     * Each array turns a code into an entry: the bean's string is parsed with Integer.parseInt and
     * used as the index. For example, a shape code of "2" reads the third item of
     * diamond_shape_txt_list.
     */
    public TypedArray diamondShapeTexts;
    public TypedArray diamondCerts;
    public TypedArray diamondColors;
    public TypedArray diamondClarities;
    /**
     * This one array serves cut, polish and symmetry, so all three codes index the same list.
     */
    public TypedArray diamondLevels;
    public TypedArray diamondFluors;

    /**
     * Every lookup array is loaded here, once, so binding a row does not have to read them from
     * resources again.
     */
    public CartAdapter(CartActivity activity) {

        this.activity = activity;

        // 初始化资源数组
        diamondShapeContents = this.activity.getResources().obtainTypedArray(R.array.diamond_shape_content_list);
        diamondShapeTexts = this.activity.getResources().obtainTypedArray(R.array.diamond_shape_txt_list);
        diamondCerts = activity.getResources().obtainTypedArray(R.array.diamond_cert_list);
        diamondColors = activity.getResources().obtainTypedArray(R.array.diamond_color_list);
        diamondClarities = activity.getResources().obtainTypedArray(R.array.diamond_clarity_list);
        diamondLevels = activity.getResources().obtainTypedArray(R.array.diamond_level_list);
        diamondFluors = activity.getResources().obtainTypedArray(R.array.diamond_flour_list);
    }

    /**
     * The adapter keeps the caller's list itself rather than a copy, so removeChecked later
     * removes items from that same list, and the list must support remove(). Every row starts
     * unchecked: three carts give [false, false, false].
     */
    public void setCarts(List<CartBean> carts) {

        checkedStates.clear();

        this.carts = carts;

        for (int i=0; i<this.carts.size(); i++) {

            checkedStates.add(false);
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater mInflater = LayoutInflater.from(activity);
        View view = mInflater.inflate(R.layout.recycle_cart_item, parent, false);

        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder returns only CartViewHolder.
        final CartViewHolder mHolder = (CartViewHolder) holder;

        // 默认隐藏
        mHolder.diamondContent.setVisibility(View.GONE);
        mHolder.ringContent.setVisibility(View.GONE);
        mHolder.cartLine.setVisibility(View.GONE);

        // 裸钻
        if (ObjectUtils.isNotEmpty(carts.get(position).getDiamond().getDiamond_id())) {

            mHolder.diamondContent.setVisibility(View.VISIBLE);
            mHolder.diamondContent.setTag(carts.get(position).getDiamond().getDiamond_id());

            // The shape code picks a drawable from diamondShapeContents. getResourceId returns the
            // default of -1 when that index holds no resource.
            Glide.with(activity)
                    .load(diamondShapeContents.getResourceId(Integer.parseInt(carts.get(position).getDiamond().getDiamond_shape()), -1))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.common_img)
                            .error(R.drawable.common_img)
                            .override(Target.SIZE_ORIGINAL))
                    .into(mHolder.diamondImage);

            mHolder.diamondCarat.setText(carts.get(position).getDiamond().getDiamond_carat() + " CT");

            // A code that is not a number makes parseInt throw NumberFormatException, which ends
            // the bind for this row.
            mHolder.diamondShape.setText(diamondShapeTexts.getString(Integer.parseInt(carts.get(position).getDiamond().getDiamond_shape())));

            mHolder.diamondCert.setText(diamondCerts.getString(Integer.parseInt(carts.get(position).getDiamond().getDiamond_cert())) + " "
                    + carts.get(position).getDiamond().getDiamond_certno());

            mHolder.diamondMeasure.setText(carts.get(position).getDiamond().getDiamond_measu());

            mHolder.diamondColor.setText(diamondColors.getString(Integer.parseInt(carts.get(position).getDiamond().getDiamond_color())));

            mHolder.diamondClarity.setText(diamondClarities.getString(Integer.parseInt(carts.get(position).getDiamond().getDiamond_clarity())));

            mHolder.diamondCut.setText(diamondLevels.getString(Integer.parseInt(carts.get(position).getDiamond().getDiamond_cut())));

            mHolder.diamondPolish.setText(diamondLevels.getString(Integer.parseInt(carts.get(position).getDiamond().getDiamond_polish())));

            mHolder.diamondSymmetry.setText(diamondLevels.getString(Integer.parseInt(carts.get(position).getDiamond().getDiamond_symme())));

            mHolder.diamondFluorescence.setText(diamondFluors.getString(Integer.parseInt(carts.get(position).getDiamond().getDiamond_fluor())));

            // The price is shown as "¥ " followed by the raw value, so 1200 is shown as "¥ 1200".
            mHolder.diamondPrice.setText(TextHelper.newBuilder("¥ ").append(carts.get(position).getDiamond().getDiamond_price()).toString());
        }

        // 成品
        if (ObjectUtils.isNotEmpty(carts.get(position).getRing().getRing_id())) {

            mHolder.ringContent.setVisibility(View.VISIBLE);

            mHolder.ringContent.setTag(carts.get(position).getRing().getRing_id());

            Glide.with(activity).load(carts.get(position).getRing().getRing_img())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.common_img)
                            .error(R.drawable.common_img)
                            .override(Target.SIZE_ORIGINAL))
                    .into(mHolder.ringImage);

                mHolder.ringName.setText(carts.get(position).getRing().getRing_name());

                mHolder.ringNo.setText(carts.get(position).getRing().getRing_no());

                mHolder.ringBarcode.setText(carts.get(position).getRing().getRing_barcode());

                mHolder.ringMaterial.setText(carts.get(position).getRing().getRing_material());

                mHolder.ringRabbet.setText(carts.get(position).getRing().getRing_rabbet() + " 分");

                mHolder.ringHandInch.setText(carts.get(position).getRing().getRing_handinch() + " #");

                // The weight reads as "约 " plus the value plus " g", so 3.5 gives "约 3.5 g".
                mHolder.ringWeight.setText(TextHelper.newBuilder("约 ").append(carts.get(position).getRing().getRing_weight()).append(" g").toString());

                // The stone count and carat are joined into one text, so 12 and 0.3 give "12 颗 0.3
                // CT".
                mHolder.ringStone.setText(carts.get(position).getRing().getRing_stone_num() + " 颗 "
                        + carts.get(position).getRing().getRing_stone_carat() + " CT");

                mHolder.ringLetter.setText(carts.get(position).getRing().getRing_letter());

                mHolder.ringRemark.setText(carts.get(position).getRing().getRing_remark());

                mHolder.ringPrice.setText(TextHelper.newBuilder("¥ ").append(carts.get(position).getRing().getRing_price()).toString());
        }

        // The divider shows only for cart type "3". equals is called on getCart_type(), so the
        // type must not be null.
        if (carts.get(position).getCart_type().equals("3")) {

            mHolder.cartLine.setVisibility(View.VISIBLE);
        }

        // 设置点击
        mHolder.cartCheckBox.setTag(carts.get(position).getId());
        // The new listener is attached before setChecked below. A reused holder still carries the
        // listener from its previous row, and calling setChecked first would let that old listener
        // write this row's value into the old row's index. When the value differs from the box's
        // current state, setChecked then fires this new listener, which writes the same value back
        // and calls updateActivityData.
        mHolder.cartCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // This uses the position captured when the row was bound. Every method here that
                // changes the lists also calls notifyDataSetChanged, so rows are bound again with
                // current positions.
                checkedStates.set(position, isChecked);

                // This runs on every toggle, so the activity can read the updated checkedStates.
                activity.updateActivityData();

                Log.d("CartAdapter", getCheckedStates().toString());
            }
        });

        // 设置CheckBox的选中状态
        mHolder.cartCheckBox.setChecked(checkedStates.get(position));
    }

    @Override
    public int getItemCount() {

        return carts == null? 0: carts.size();
    }

    /**
     * The method walks both lists together and steps i back after each removal, because the next
     * item has shifted into index i. With states [true, true, false], index 0 is removed and i
     * goes back to 0. The old index 1 is now at 0 and is removed too, which leaves one cart. The
     * toast appears only when nothing was checked.
     */
    public void removeChecked() {

        int removeCount = 0;

        for (int i=0; i< carts.size(); i++) {

            // The null check makes a null entry count as unchecked.
            if (checkedStates.get(i) != null && checkedStates.get(i)) {

                carts.remove(i);
                checkedStates.remove(i);
                removeCount++;

                i--;
            }
        }

        // The whole list is refreshed even when nothing was removed.
        notifyDataSetChanged();

        if (removeCount == 0) {

            Toast.makeText(activity, "没有选中的要删除的数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This returns the adapter's own list, so changes made by the caller show up in the adapter.
     */
    public List<CartBean> getCarts() {

        return carts;
    }

    /**
     * This returns the live state list that the checkbox listeners write to, so its contents
     * change as rows are toggled.
     */
    public List<Boolean> getCheckedStates() {

        return checkedStates;
    }

    public void selectAll() {

        setAllChecked(true);

        notifyDataSetChanged();
    }

    public void deselectAll() {

        setAllChecked(false);

        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list itself, so selectAll and deselectAll call notifyDataSetChanged() afterwards. The loop
     * is bounded by carts.size(), which is only correct while both lists have the same length.
     */
    public void setAllChecked(boolean state) {

        for (int i=0; i<carts.size(); i++) {

            checkedStates.set(i, state);
        }
    }

    /**
     * The holder looks up each view of recycle_cart_item once per inflated row, so binding a row
     * does not search the view tree again.
     */
    public class CartViewHolder extends RecyclerView.ViewHolder {

        public View cartLine;
        // CheckBox
        public CheckBox cartCheckBox;
        // 钻石
        public LinearLayout diamondContent;
        public ImageView diamondImage;
        public TextView diamondCarat;
        public TextView diamondShape;
        public TextView diamondCert;
        public TextView diamondMeasure;
        public TextView diamondColor;
        public TextView diamondClarity;
        public TextView diamondCut;
        public TextView diamondPolish;
        public TextView diamondSymmetry;
        public TextView diamondFluorescence;
        public TextView diamondPrice;
        // 成品
        public LinearLayout ringContent;
        public ImageView ringImage;
        public TextView ringName;
        public TextView ringNo;
        public TextView ringBarcode;
        public TextView ringMaterial;
        public TextView ringRabbet;
        public TextView ringHandInch;
        public TextView ringWeight;
        public TextView ringStone;
        public TextView ringLetter;
        public TextView ringRemark;
        public TextView ringPrice;

        public CartViewHolder(View itemView) {
            super(itemView);

            cartLine = itemView.findViewById(R.id.cart_line);
            cartCheckBox = itemView.findViewById(R.id.cart_chb);
            // 钻石
            diamondContent = itemView.findViewById(R.id.cart_diamond_content);
            diamondImage = itemView.findViewById(R.id.cart_diamond_img);
            diamondCarat = itemView.findViewById(R.id.cart_diamond_carat);
            diamondShape = itemView.findViewById(R.id.cart_diamond_shape);
            diamondCert = itemView.findViewById(R.id.cart_diamond_cert);
            diamondMeasure = itemView.findViewById(R.id.cart_diamond_measu);
            diamondColor = itemView.findViewById(R.id.cart_diamond_color);
            diamondClarity = itemView.findViewById(R.id.cart_diamond_clarity);
            diamondCut = itemView.findViewById(R.id.cart_diamond_cut);
            diamondPolish = itemView.findViewById(R.id.cart_diamond_polish);
            diamondSymmetry = itemView.findViewById(R.id.cart_diamond_symme);
            diamondFluorescence = itemView.findViewById(R.id.cart_diamond_fluor);
            diamondPrice = itemView.findViewById(R.id.cart_diamond_price);
            // 成品
            ringContent = itemView.findViewById(R.id.cart_ring_content);
            ringImage = itemView.findViewById(R.id.cart_ring_img);
            ringName = itemView.findViewById(R.id.cart_ring_name);
            ringNo = itemView.findViewById(R.id.cart_ring_no);
            ringBarcode = itemView.findViewById(R.id.cart_ring_barcode);
            ringMaterial = itemView.findViewById(R.id.cart_ring_material);
            ringRabbet = itemView.findViewById(R.id.cart_ring_rabbet);
            ringHandInch = itemView.findViewById(R.id.cart_ring_handinch);
            ringWeight = itemView.findViewById(R.id.cart_ring_weight);
            ringStone = itemView.findViewById(R.id.cart_ring_stone);
            ringLetter = itemView.findViewById(R.id.cart_ring_letter);
            ringRemark = itemView.findViewById(R.id.cart_ring_remark);
            ringPrice = itemView.findViewById(R.id.cart_ring_price);
        }
    }

}
