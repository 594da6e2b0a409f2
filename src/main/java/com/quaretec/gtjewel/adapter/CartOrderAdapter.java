/*
 * Binds the cart entries of a CartOrderActivity into rows, where each row can show a diamond
 * block, a ring block, or both, plus a divider line. Numeric codes stored as strings on each
 * diamond are parsed and used as indexes into resource arrays loaded once in the constructor,
 * turning them into shape images and text labels. setCarts swaps in a new list and redraws all
 * rows, and getCarts hands back that same list. Every bind first hides all three parts, then shows
 * only those the entry's data calls for.
 */
package com.quaretec.gtjewel.adapter;

import app.text.TextHelper;

import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.activity.CartOrderActivity;
import com.quaretec.gtjewel.bean.CartBean;
import com.quaretec.gtjewel.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class CartOrderAdapter extends RecyclerView.Adapter {
    /**
     * Starts as an empty list so getItemCount reports zero rows before setCarts is ever called.
     */
    public List<CartBean> carts = new ArrayList<>();
    public TypedArray shapeImages;
    public TypedArray shapeTexts;
    public TypedArray certTexts;
    public TypedArray colorTexts;
    public TypedArray clarityTexts;
    public TypedArray levelTexts;
    public TypedArray fluorTexts;
    public CartOrderActivity activity;

    /**
     * Loads all seven lookup arrays once, so binding a row only indexes into them instead of
     * reading resources again.
     */
    public CartOrderAdapter(CartOrderActivity activity){
        this.activity = activity;
        this.shapeImages = this.activity.getResources().obtainTypedArray(R.array.diamond_shape_content_list);
        this.shapeTexts = this.activity.getResources().obtainTypedArray(R.array.diamond_shape_txt_list);
        this.certTexts =  activity.getResources().obtainTypedArray(R.array.diamond_cert_list);
        this.colorTexts =  activity.getResources().obtainTypedArray(R.array.diamond_color_list);
        this.clarityTexts =  activity.getResources().obtainTypedArray(R.array.diamond_clarity_list);
        this.levelTexts =  activity.getResources().obtainTypedArray(R.array.diamond_level_list);
        this.fluorTexts =  activity.getResources().obtainTypedArray(R.array.diamond_flour_list);
    }

    /**
     * Keeps the caller's list itself, and notifyDataSetChanged makes every visible row bind again
     * against it.
     */
    public void setCarts(List<CartBean> carts){
        this.carts = carts;
        notifyDataSetChanged();
    }

    public List<CartBean> getCarts(){
        return this.carts;
    }

    /**
     * Finds the views of both the diamond block and the ring block once for each inflated row, so
     * a recycled row can reuse them whatever kind of entry it shows next.
     */
    public class CartViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout diamondContent;
        public ImageView diamondImage;
        public TextView diamondCarat, diamondShape, diamondCert, diamondMeasure, diamondColor, diamondClarity;
        public TextView diamondCut, diamondPolish, diamondSymmetry, diamondFluor, diamondPrice;

        public LinearLayout ringContent;
        public ImageView ringImage;
        public TextView ringName, ringNo, ringBarcode, ringMaterial, ringRabbet, ringHandInch, ringWeight;
        public TextView ringStone, ringLetter, ringRemark, ringPrice;

        public View line;

        public CartViewHolder(View itemView){
            super(itemView);
            this.line = itemView.findViewById(R.id.cart_line);
            this.diamondContent = (LinearLayout)itemView.findViewById(R.id.cart_diamond_content);
            this.diamondImage = (ImageView)itemView.findViewById(R.id.cart_diamond_img);
            this.diamondCarat = (TextView)itemView.findViewById(R.id.cart_diamond_carat);
            this.diamondShape = (TextView)itemView.findViewById(R.id.cart_diamond_shape);
            this.diamondCert = (TextView)itemView.findViewById(R.id.cart_diamond_cert);
            this.diamondMeasure = (TextView)itemView.findViewById(R.id.cart_diamond_measu);
            this.diamondColor = (TextView)itemView.findViewById(R.id.cart_diamond_color);
            this.diamondClarity = (TextView)itemView.findViewById(R.id.cart_diamond_clarity);
            this.diamondCut = (TextView)itemView.findViewById(R.id.cart_diamond_cut);
            this.diamondPolish = (TextView)itemView.findViewById(R.id.cart_diamond_polish);
            this.diamondSymmetry = (TextView)itemView.findViewById(R.id.cart_diamond_symme);
            this.diamondFluor = (TextView)itemView.findViewById(R.id.cart_diamond_fluor);
            this.diamondPrice = (TextView)itemView.findViewById(R.id.cart_diamond_price);

            this.ringContent = (LinearLayout)itemView.findViewById(R.id.cart_ring_content);
            this.ringImage = (ImageView)itemView.findViewById(R.id.cart_ring_img);
            this.ringName = (TextView)itemView.findViewById(R.id.cart_ring_name);
            this.ringNo = (TextView)itemView.findViewById(R.id.cart_ring_no);
            this.ringBarcode = (TextView)itemView.findViewById(R.id.cart_ring_barcode);
            this.ringMaterial = (TextView)itemView.findViewById(R.id.cart_ring_material);
            this.ringRabbet = (TextView)itemView.findViewById(R.id.cart_ring_rabbet);
            this.ringHandInch = (TextView)itemView.findViewById(R.id.cart_ring_handinch);
            this.ringWeight = (TextView)itemView.findViewById(R.id.cart_ring_weight);
            this.ringStone = (TextView)itemView.findViewById(R.id.cart_ring_stone);
            this.ringLetter = (TextView)itemView.findViewById(R.id.cart_ring_letter);
            this.ringRemark = (TextView)itemView.findViewById(R.id.cart_ring_remark);
            this.ringPrice = (TextView)itemView.findViewById(R.id.cart_ring_price);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position){
        // The cast holds because onCreateViewHolder only ever creates CartViewHolder instances.
        bindItem((CartViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        return inflateViewHolder(parent);
    }

    @NonNull
    public CartViewHolder inflateViewHolder(@NonNull ViewGroup parent){
        // Passing the parent with false gives the row the parent's layout params without attaching
        // it, since RecyclerView attaches it itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.recycle_cart_order_item, parent, false);
        return new CartViewHolder(view);
    }

    public void bindItem(@NonNull CartViewHolder holder, int position){
        // Rows are recycled, so all three parts are hidden first; without this a row that last
        // showed a diamond or a line would keep showing it for an entry that has neither.
        holder.diamondContent.setVisibility(View.GONE);
        holder.ringContent.setVisibility(View.GONE);
        holder.line.setVisibility(View.GONE);

        // The diamond block is made visible only when the diamond's id passes
        // ObjectUtils.isNotEmpty; otherwise it stays hidden by the reset above.
        if(ObjectUtils.isNotEmpty(carts.get(position).getDiamond().getDiamond_id())) {
            holder.diamondContent.setVisibility(View.VISIBLE);
            // The block's tag carries the diamond id, so code holding this view can tell which
            // diamond it shows.
            holder.diamondContent.setTag(carts.get(position).getDiamond().getDiamond_id());
            // The shape code is parsed to an int and used as an index into shapeImages; the
            // resource id is boxed to Integer so Glide loads it as a resource, with common_img as
            // placeholder and on error, at original size. A shape code that is not a number makes
            // parseInt throw NumberFormatException.
            Glide.with(activity).load(Integer.valueOf(shapeImages.getResourceId(Integer.parseInt(carts.get(position).getDiamond().getDiamond_shape()), -1)))
                    .apply(new RequestOptions().placeholder(R.drawable.common_img).error(R.drawable.common_img).override(Target.SIZE_ORIGINAL))
                    .into(holder.diamondImage);
            holder.diamondCarat.setText(carts.get(position).getDiamond().getDiamond_carat() + " CT");
            // The same shape index picks the label from shapeTexts, so the image and text come
            // from matching positions in the two arrays.
            holder.diamondShape.setText(shapeTexts.getString(Integer.parseInt(carts.get(position).getDiamond().getDiamond_shape())));
            // Shows the certificate label, a space, then the certificate number; a cert code of
            // "0" gives the first entry of the cert list followed by the number.
            holder.diamondCert.setText(certTexts.getString(Integer.parseInt(carts.get(position).getDiamond().getDiamond_cert())) +
                    " " + carts.get(position).getDiamond().getDiamond_certno());
            holder.diamondMeasure.setText(carts.get(position).getDiamond().getDiamond_measu());
            holder.diamondColor.setText(colorTexts.getString(Integer.parseInt(carts.get(position).getDiamond().getDiamond_color())));
            holder.diamondClarity.setText(clarityTexts.getString(Integer.parseInt(carts.get(position).getDiamond().getDiamond_clarity())));
            // Cut, polish and symmetry all read their labels from the same levelTexts array, so
            // one code value maps to the same label in all three.
            holder.diamondCut.setText(levelTexts.getString(Integer.parseInt(carts.get(position).getDiamond().getDiamond_cut())));
            holder.diamondPolish.setText(levelTexts.getString(Integer.parseInt(carts.get(position).getDiamond().getDiamond_polish())));
            holder.diamondSymmetry.setText(levelTexts.getString(Integer.parseInt(carts.get(position).getDiamond().getDiamond_symme())));
            holder.diamondFluor.setText(fluorTexts.getString(Integer.parseInt(carts.get(position).getDiamond().getDiamond_fluor())));
            // The price string is shown as stored, after the "¥ " prefix, with no rounding or
            // formatting.
            holder.diamondPrice.setText(TextHelper.newBuilder("¥ ").append(carts.get(position).getDiamond().getDiamond_price()).toString());
        }

        // The ring block is checked separately from the diamond block, so an entry whose ring and
        // diamond ids both pass shows both blocks in one row.
        if(ObjectUtils.isNotEmpty(carts.get(position).getRing().getRing_id())) {
            holder.ringContent.setVisibility(View.VISIBLE);
            holder.ringContent.setTag(carts.get(position).getRing().getRing_id());
            // Unlike the diamond, the ring image is loaded from the ring's own image value, using
            // the same placeholder, error image and original size.
            Glide.with(activity).load(carts.get(position).getRing().getRing_img())
                    .apply(new RequestOptions().placeholder(R.drawable.common_img).error(R.drawable.common_img).override(Target.SIZE_ORIGINAL))
                    .into(holder.ringImage);
            holder.ringName.setText(carts.get(position).getRing().getRing_name());
            holder.ringNo.setText(carts.get(position).getRing().getRing_no());
            holder.ringBarcode.setText(carts.get(position).getRing().getRing_barcode());
            holder.ringMaterial.setText(carts.get(position).getRing().getRing_material());
            // These ring fields are shown as stored, with a fixed unit prefix or suffix added
            // around each.
            holder.ringRabbet.setText(carts.get(position).getRing().getRing_rabbet() + " 分");
            holder.ringHandInch.setText(carts.get(position).getRing().getRing_handinch() + " #");
            holder.ringWeight.setText(TextHelper.newBuilder("约 ").append(carts.get(position).getRing().getRing_weight()).append(" g").toString());
            holder.ringStone.setText(carts.get(position).getRing().getRing_stone_num() + " 颗 " +
            carts.get(position).getRing().getRing_stone_carat() + " CT");
            holder.ringLetter.setText(carts.get(position).getRing().getRing_letter());
            holder.ringRemark.setText(carts.get(position).getRing().getRing_remark());
            holder.ringPrice.setText(TextHelper.newBuilder("¥ ").append(carts.get(position).getRing().getRing_price()).toString());
        }

        // Only a cart type of exactly "3" shows the divider; calling equals on the cart type means
        // a null type throws NullPointerException.
        if(carts.get(position).getCart_type().equals("3"))
            holder.line.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount(){
        // A null list, which setCarts can store, yields zero rows.
        return this.carts == null ? 0 : this.carts.size();
    }
}
