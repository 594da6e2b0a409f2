/*
 * Shows a list of diamonds whose stored codes are parsed to indexes into resource arrays for a
 * shape image and text labels. The shown price is the stored discount price reduced by the diamond
 * rate App provides, read again on every bind. A shared checkbox listener tracks chosen diamonds
 * by id in checkedIds and grays the row; bindItem restores each row's checked state from that set,
 * so selections survive scrolling. setDiamonds replaces the list while addDiamonds appends to it.
 */
package com.quaretec.gtjewel.adapter;

import app.text.TextHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaretec.gtjewel.App;
import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.bean.DiamondBean;
import com.quaretec.gtjewel.util.ArithUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DiamondAdapter extends RecyclerView.Adapter {
    public List<DiamondBean> diamonds = new ArrayList<>();
    public TypedArray shapeImages;
    public TypedArray certTexts;
    public TypedArray colorTexts;
    public TypedArray clarityTexts;
    public TypedArray levelTexts;
    public TypedArray fluorTexts;
    /**
     * Supplies the diamond rate that bindItem reads each time a row is bound.
     */
    public App app;
    public Context context;
    /** Ids of the diamonds whose checkbox is checked, so a recycled row shows its own diamond's state. */
    public Set<String> checkedIds = new HashSet<>();

    /**
     * Loads the six lookup arrays once, so binding a row only indexes into them.
     */
    public DiamondAdapter(Context context, App app){
        this.context = context;
        this.shapeImages = this.context.getResources().obtainTypedArray(R.array.diamond_shape_list);
        this.certTexts =  this.context.getResources().obtainTypedArray(R.array.diamond_cert_list);
        this.colorTexts =  this.context.getResources().obtainTypedArray(R.array.diamond_color_list);
        this.clarityTexts =  this.context.getResources().obtainTypedArray(R.array.diamond_clarity_list);
        this.levelTexts =  this.context.getResources().obtainTypedArray(R.array.diamond_level_list);
        this.fluorTexts = this.context.getResources().obtainTypedArray(R.array.diamond_flour_list);
        this.app = app;
    }

    public class DiamondViewHolder extends RecyclerView.ViewHolder{
        public ImageView shapeImage;
        public TextView certText, caratText, colorText, clarityText, cutText, polishText;
        public TextView symmetryText, fluorText, priceText;
        public LinearLayout detailLayout;
        public CheckBox contrastCheck;

        public DiamondViewHolder(View itemView){
            super(itemView);
            this.shapeImage = (ImageView)itemView.findViewById(R.id.img_shape);
            this.certText = (TextView)itemView.findViewById(R.id.txt_cert);
            this.caratText = (TextView)itemView.findViewById(R.id.txt_carat);
            this.colorText = (TextView)itemView.findViewById(R.id.txt_color);
            this.clarityText = (TextView)itemView.findViewById(R.id.txt_clarity);
            this.cutText = (TextView)itemView.findViewById(R.id.txt_cut);
            this.polishText = (TextView)itemView.findViewById(R.id.txt_polish);
            this.symmetryText = (TextView)itemView.findViewById(R.id.txt_symme);
            this.fluorText = (TextView)itemView.findViewById(R.id.txt_fluor);
            this.priceText = (TextView)itemView.findViewById(R.id.txt_price);
            this.detailLayout = (LinearLayout)itemView.findViewById(R.id.linner_detail);
            this.contrastCheck = (CheckBox)itemView.findViewById(R.id.diamond_contrast_choose);
        }
    }

    /**
     * Appends to whatever list is held; since setDiamonds keeps the caller's list, that list grows
     * too. Passing null makes addAll throw NullPointerException.
     */
    public void addDiamonds(List<DiamondBean> diamonds){
        this.diamonds.addAll(diamonds);
        notifyDataSetChanged();
    }

    /**
     * Holds the caller's list without copying it. A null list shows zero rows, as an empty list
     * that addDiamonds can append to.
     */
    public void setDiamonds(List<DiamondBean> diamonds){
        this.diamonds = diamonds != null ? diamonds : new ArrayList<DiamondBean>();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,int position){
        // The cast holds because onCreateViewHolder only ever creates DiamondViewHolder instances.
        bindItem((DiamondViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType){
        return inflateViewHolder(parent);
    }

    @NonNull
    public DiamondViewHolder inflateViewHolder(@NonNull ViewGroup parent){
        View view = LayoutInflater.from(context).inflate(R.layout.recycle_diamond_item, parent, false);
        return new DiamondViewHolder(view);
    }

    public void bindItem(@NonNull DiamondViewHolder holder, int position){
        // The "0.00" pattern always gives two decimals, so a computed 950 shows as "950.00",
        // giving "¥ 950.00" for a discount price of "1000" and a rate of 5.
        DecimalFormat decimalFormat=new DecimalFormat("0.00");

        // The shape code is an index into shapeImages; getResourceId returns -1 for an entry that
        // is not a resource, and a non-numeric code makes parseInt throw NumberFormatException.
        holder.shapeImage.setImageResource(shapeImages.getResourceId(Integer.parseInt(diamonds.get(position).getShape_type()),-1));
        holder.certText.setText(certTexts.getString(Integer.parseInt(diamonds.get(position).getCert_type()))+" "+diamonds.get(position).getCert_no());
        holder.caratText.setText(diamonds.get(position).getCarat()+" CT");
        holder.colorText.setText(colorTexts.getString(Integer.parseInt(diamonds.get(position).getColor_type())));
        holder.clarityText.setText(clarityTexts.getString(Integer.parseInt(diamonds.get(position).getClarity_type())));
        // Cut, polish and symmetry share levelTexts, so one code maps to the same label in all
        // three.
        holder.cutText.setText(levelTexts.getString(Integer.parseInt(diamonds.get(position).getCut_type())));
        holder.polishText.setText(levelTexts.getString(Integer.parseInt(diamonds.get(position).getPolish_type())));
        holder.symmetryText.setText(levelTexts.getString(Integer.parseInt(diamonds.get(position).getSymme_type())));
        holder.fluorText.setText(fluorTexts.getString(Integer.parseInt(diamonds.get(position).getFluor_type())));
        // price * (1 - rate / 100), shown with two decimals
        holder.priceText.setText(TextHelper.newBuilder("¥ ")
                .append(decimalFormat.format(ArithUtils.multiply(Double.parseDouble(diamonds.get(position).getDisc_price()),
                        ArithUtils.subtract(1.0, ArithUtils.divide(app.getRateDiamond(), 100.0, 2)), 2)))
                .toString());
        // The detail layout's tag carries the diamond id, so code holding this view can tell which
        // diamond it shows.
        holder.detailLayout.setTag(diamonds.get(position).getId());
        // Every row shares the one listener below, which decides which row to change from the
        // button it is handed. The button's tag names the diamond whose checked state it shows.
        holder.contrastCheck.setOnCheckedChangeListener(checkListener);
        // The tag is set before setChecked because setChecked fires the listener when the state
        // changes, and the listener reads the tag to update checkedIds and the background; with
        // the old tag it would record the previously shown diamond. A recycled row whose state
        // does not change keeps its background, which already matches that state.
        holder.contrastCheck.setTag(diamonds.get(position).getId());
        holder.contrastCheck.setChecked(checkedIds.contains(diamonds.get(position).getId()));
    }

    @Override
    public int getItemCount(){
        // setDiamonds never stores null, so the null check only matters for a list set directly on
        // the public field.
        return this.diamonds == null ? 0 : this.diamonds.size();
    }

    /**
     * Marks a row gray while its checkbox is checked and restores the normal background when it is
     * cleared, and keeps the diamond's id in checkedIds while it is checked.
     */
    public CheckBox.OnCheckedChangeListener checkListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton btn, boolean isCheck){
            if(isCheck) {
                // Assumes the tag is the diamond id as a String and that the checkbox sits two
                // levels inside a LinearLayout; anything else throws ClassCastException.
                checkedIds.add((String) btn.getTag());
                ((LinearLayout)btn.getParent().getParent()).setBackgroundColor(context.getResources().getColor(R.color.colorGray));
            } else {
                // Removing an id that is not in the set leaves it unchanged.
                checkedIds.remove(btn.getTag());
                ((LinearLayout)btn.getParent().getParent()).setBackgroundColor(context.getResources().getColor(R.color.colorBack));
            }
        }
    };

}
