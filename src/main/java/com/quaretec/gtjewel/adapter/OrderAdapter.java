/*
 * Binds one flat list that mixes order header, content and footer beans to a RecyclerView, with
 * one row layout for each bean class. getItemViewType maps each element's runtime class to
 * typeHeader, typeContent or typeFooter. onCreateViewHolder inflates the matching layout and
 * holder. onBindViewHolder then checks the holder's class and casts the element at the same
 * position to the matching bean. Rows appear strictly in list order, so whoever builds the list
 * decides how each order's header, content rows and footer are grouped. Diamond grades arrive as
 * numeric code strings and become images and labels through resource arrays loaded once in the
 * constructor.
 */
package com.quaretec.gtjewel.adapter;

import app.text.TextHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.quaretec.gtjewel.bean.OrderContentBean;
import com.quaretec.gtjewel.bean.OrderFooterBean;
import com.quaretec.gtjewel.bean.OrderHeaderBean;
import com.quaretec.gtjewel.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list read by every bind call, with positions indexing straight into it. setData
     * stores the caller's list reference itself, so later changes the caller makes to that list,
     * and appends from addData, act on the same object.
     */
    public List<Object> orderList = new ArrayList<>();

    public Context context;

    /**
     * Resource arrays indexed by the numeric code strings in OrderContentBean. shapeContentArray
     * is read for drawable resource ids and the rest for display strings. All are obtained once
     * per adapter, in the constructor.
     */
    public TypedArray shapeContentArray;
    public TypedArray shapeTextArray;
    public TypedArray certArray;
    public TypedArray colorArray;
    public TypedArray clarityArray;
    public TypedArray levelArray;
    public TypedArray fluorArray;

    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder. Only their
     * being distinct from each other matters.
     */
    public int typeHeader = 1;
    public int typeContent = 2;
    public int typeFooter = 3;

    /**
     * Loads all seven arrays up front so binding only indexes into them. The context is kept for
     * inflating rows and as the Glide request context.
     */
    public OrderAdapter(Context context) {
        this.context = context;

        shapeContentArray = this.context.getResources().obtainTypedArray(R.array.diamond_shape_content_list);
        shapeTextArray = this.context.getResources().obtainTypedArray(R.array.diamond_shape_txt_list);
        certArray = context.getResources().obtainTypedArray(R.array.diamond_cert_list);
        colorArray = context.getResources().obtainTypedArray(R.array.diamond_color_list);
        clarityArray = context.getResources().obtainTypedArray(R.array.diamond_clarity_list);
        levelArray = context.getResources().obtainTypedArray(R.array.diamond_level_list);
        fluorArray = context.getResources().obtainTypedArray(R.array.diamond_flour_list);
    }

    /**
     * Replaces the whole list and redraws every row. A null list is accepted here, and
     * getItemCount then reports zero rows. The log line prints the list through its toString.
     */
    public void setData(List<Object> list) {
        orderList = list;
        Log.d("OrderAdapter", TextHelper.newBuilder("---setOrderDataList--- \n").append(orderList).toString());
        notifyDataSetChanged();
    }

    /**
     * Appends the given items after the current ones and then redraws all rows, not just the
     * inserted range.
     */
    public void addData(List<Object> list) {
        orderList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself. viewType is
     * expected to be one of the three codes; any other value reaches the final return null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeHeader) {
            View v = LayoutInflater.from(context).inflate(R.layout.recycle_order_header, parent, false);
            return new OrderHeaderViewHolder(v);
        } else if (viewType == typeContent) {
            View v = LayoutInflater.from(context).inflate(R.layout.recycle_order_content, parent, false);
            return new OrderContentViewHolder(v);
        } else if (viewType == typeFooter) {
            View v = LayoutInflater.from(context).inflate(R.layout.recycle_order_footer, parent, false);
            return new OrderFooterViewHolder(v);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Null-checked because setData may have stored a null list.
        return orderList == null ? 0 : orderList.size();
    }

    /**
     * Branches on the holder's class, not on getItemViewType. This depends on each holder having
     * been created for the bean class now at its position, so the cast of orderList.get(position)
     * matches the holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int status = -1;
        if (holder instanceof OrderHeaderViewHolder) {
            OrderHeaderBean headerBean = (OrderHeaderBean) orderList.get(position);
            OrderHeaderViewHolder orderViewHolder = (OrderHeaderViewHolder) holder;
            orderViewHolder.noText.setText(headerBean.getOrder_no());
            // Shows only the text before the first dot. For example "12:30:05.0" becomes
            // "12:30:05", and a value with no dot is shown whole. The dot is escaped because split
            // takes a regular expression, where a bare dot matches any character.
            orderViewHolder.timeText.setText(headerBean.getOrder_create_time().split("\\.")[0]);
            // Maps status strings "0" to "3" to labels. Any other value leaves status at -1 and
            // clears the label, so a recycled holder does not show the previous order's status.
            switch (headerBean.getOrder_status()) {
                case "0":
                    status = 0;
                    break;
                case "1":
                    status = 1;
                    break;
                case "2":
                    status = 2;
                    break;
                case "3":
                    status = 3;
                    break;
            }
            switch (status) {
                case 0:
                    orderViewHolder.statusText.setText("待确认");
                    break;
                case 1:
                    orderViewHolder.statusText.setText("待配货");
                    break;
                case 2:
                    orderViewHolder.statusText.setText("待收货");
                    break;
                case 3:
                    orderViewHolder.statusText.setText("已完成");
                    break;
                default:
                    orderViewHolder.statusText.setText("");
                    break;
            }
        } else if (holder instanceof OrderContentViewHolder) {
            OrderContentBean contentBean = (OrderContentBean) orderList.get(position);
            OrderContentViewHolder orderViewHolder = (OrderContentViewHolder) holder;
            // Holders are reused, so both optional blocks and the divider are hidden first. Below,
            // only what the current bean supplies is made visible again.
            orderViewHolder.diamondContent.setVisibility(View.GONE);
            orderViewHolder.ringContent.setVisibility(View.GONE);
            orderViewHolder.lineView.setVisibility(View.GONE);
            // A content row can carry a diamond, a ring or both. Each block is shown only when
            // ObjectUtils.isNotEmpty accepts its id.
            if (ObjectUtils.isNotEmpty(contentBean.getDiamond_id())) {
                orderViewHolder.diamondContent.setVisibility(View.VISIBLE);
                // Stores the diamond id on the block view itself, where code holding that view can
                // read it back.
                orderViewHolder.diamondContent.setTag(contentBean.getDiamond_id());
                // The shape code is parsed to an int and used as an index into shapeContentArray.
                // -1 is the value getResourceId returns when that slot holds no resource. A
                // non-numeric code throws NumberFormatException. SIZE_ORIGINAL loads the image at
                // its own pixel size instead of fitting it to the view.
                Glide.with(context).load(shapeContentArray.getResourceId(Integer.parseInt(contentBean.getDiamond_shape()), -1)).apply(new RequestOptions().placeholder(R.drawable.common_img).error(R.drawable.common_img).override(Target.SIZE_ORIGINAL)).into(orderViewHolder.diamondImg);
                // The carat value is shown as given with a unit suffix, so "0.50" becomes "0.50
                // CT".
                orderViewHolder.diamondCarat.setText(contentBean.getDiamond_carat() + " CT");
                // The same shape code indexes shapeTextArray, so the two shape arrays have to line
                // up index for index.
                orderViewHolder.diamondShape.setText(shapeTextArray.getString(Integer.parseInt(contentBean.getDiamond_shape())));
                // Certificate name from certArray, one space, then the certificate number, for
                // example "<name> 12345".
                orderViewHolder.diamondCert.setText(certArray.getString(Integer.parseInt(contentBean.getDiamond_cert())) + " " + contentBean.getDiamond_certno());
                orderViewHolder.diamondMeasure.setText(contentBean.getDiamond_measu());
                // Color and clarity codes each index their own array. As with shape, each code
                // string has to parse as an int.
                orderViewHolder.diamondColor.setText(colorArray.getString(Integer.parseInt(contentBean.getDiamond_color())));
                orderViewHolder.diamondClarity.setText(clarityArray.getString(Integer.parseInt(contentBean.getDiamond_clarity())));
                // Cut, polish and symmetry all index levelArray, so one code scale serves all
                // three grades.
                orderViewHolder.diamondCut.setText(levelArray.getString(Integer.parseInt(contentBean.getDiamond_cut())));
                orderViewHolder.diamondPolish.setText(levelArray.getString(Integer.parseInt(contentBean.getDiamond_polish())));
                orderViewHolder.diamondSymmetry.setText(levelArray.getString(Integer.parseInt(contentBean.getDiamond_symme())));
                orderViewHolder.diamondFluor.setText(fluorArray.getString(Integer.parseInt(contentBean.getDiamond_fluor())));
                // The price string is appended after the currency sign as it is, with no rounding
                // or discount here.
                orderViewHolder.diamondPrice.setText(TextHelper.newBuilder("¥ ").append(contentBean.getDiamond_price()).toString());
            }
            // Checked independently of the diamond block, so a row with both ids shows both
            // blocks.
            if (ObjectUtils.isNotEmpty(contentBean.getRing_id())) {

                orderViewHolder.ringContent.setVisibility(View.VISIBLE);
                orderViewHolder.ringContent.setTag(contentBean.getRing_id());
                // Unlike the diamond image, the ring image comes from the bean's own image value
                // and not from a resource array.
                Glide.with(context).load(contentBean.getRing_img()).apply(new RequestOptions().placeholder(R.drawable.common_img).error(R.drawable.common_img).override(Target.SIZE_ORIGINAL)).into(orderViewHolder.ringImg);
                orderViewHolder.ringName.setText(contentBean.getRing_name());
                orderViewHolder.ringNo.setText(contentBean.getRing_no());
                orderViewHolder.ringBarcode.setText(contentBean.getRing_barcode());
                orderViewHolder.ringMaterial.setText(contentBean.getRing_material());
                // Numbers are joined to fixed unit suffixes with a space. For example, rabbet "30"
                // shows as "30 分" and hand size "12" as "12 #".
                orderViewHolder.ringRabbet.setText(contentBean.getRing_rabbet() + " 分");
                orderViewHolder.ringHandinch.setText(contentBean.getRing_handinch() + " #");
                orderViewHolder.ringWeight.setText(TextHelper.newBuilder("约 ").append(contentBean.getRing_weight()).append(" g").toString());
                // Stone count and carat share one label. For example, count "2" and carat "0.1"
                // give "2 颗 0.1 CT".
                orderViewHolder.ringStone.setText(contentBean.getRing_stone_num() + " 颗 " + contentBean.getRing_stone_carat() + " CT");
                orderViewHolder.ringLetter.setText(contentBean.getRing_letter());
                orderViewHolder.ringRemark.setText(contentBean.getRing_remark());
                orderViewHolder.ringPrice.setText(TextHelper.newBuilder("¥ ").append(contentBean.getRing_price()).toString());
            }
            // Only cart type "3" shows the divider line. Any other value leaves it hidden from the
            // reset at the top of this branch.
            if (contentBean.getCart_type().equals("3")) {
                orderViewHolder.lineView.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof OrderFooterViewHolder) {
            OrderFooterBean footerBean = (OrderFooterBean) orderList.get(position);
            OrderFooterViewHolder orderViewHolder = (OrderFooterViewHolder) holder;
            orderViewHolder.mobileText.setText(footerBean.getOrder_mobile());
            orderViewHolder.brandText.setText(footerBean.getOrder_brand());
            orderViewHolder.remarkText.setText(footerBean.getOrder_remark());
            orderViewHolder.nameText.setText(footerBean.getOrder_addr_name());
            orderViewHolder.phoneText.setText(footerBean.getOrder_addr_phone());
            // Province, city, district and detail are joined in that order with single spaces into
            // one address line.
            orderViewHolder.detailText.setText(footerBean.getOrder_addr_prov() + " " + footerBean.getOrder_addr_city() + " " + footerBean.getOrder_addr_dist() + " " + footerBean.getOrder_addr_detail());
            orderViewHolder.countText.setText(footerBean.getOrder_count());
            orderViewHolder.sumText.setText(footerBean.getOrder_price());
        }
    }

    /**
     * Classifies by runtime class. An element of none of the three bean classes is reported as
     * typeContent.
     */
    @Override
    public int getItemViewType(int position) {
        if (orderList.get(position) instanceof OrderHeaderBean) {
            return typeHeader;
        } else if (orderList.get(position) instanceof OrderContentBean) {
            return typeContent;
        } else if (orderList.get(position) instanceof OrderFooterBean) {
            return typeFooter;
        }
        return typeContent;
    }

    /**
     * Looks up the three header text views once per inflated row, so binding never searches the
     * view tree.
     */
    public class OrderHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView noText;
        public TextView timeText;
        public TextView statusText;

        public OrderHeaderViewHolder(View itemView) {
            super(itemView);
            noText = itemView.findViewById(R.id.order_header_no);
            timeText = itemView.findViewById(R.id.order_header_time);
            statusText = itemView.findViewById(R.id.order_header_status);
        }
    }

    /**
     * Holds the divider line and both the diamond and the ring blocks of one content layout.
     * onBindViewHolder switches each block's visibility for every item it binds.
     */
    public class OrderContentViewHolder extends RecyclerView.ViewHolder {
        public View lineView;

        public LinearLayout diamondContent;
        public ImageView diamondImg;
        public TextView diamondCarat;
        public TextView diamondShape;
        public TextView diamondCert;
        public TextView diamondMeasure;
        public TextView diamondColor;
        public TextView diamondClarity;
        public TextView diamondCut;
        public TextView diamondPolish;
        public TextView diamondSymmetry;
        public TextView diamondFluor;
        public TextView diamondPrice;

        public LinearLayout ringContent;
        public ImageView ringImg;
        public TextView ringName;
        public TextView ringNo;
        public TextView ringBarcode;
        public TextView ringMaterial;
        public TextView ringRabbet;
        public TextView ringHandinch;
        public TextView ringWeight;
        public TextView ringStone;
        public TextView ringLetter;
        public TextView ringRemark;
        public TextView ringPrice;


        public OrderContentViewHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.order_content_line);

            diamondContent = itemView.findViewById(R.id.order_diamond_content);
            diamondImg = itemView.findViewById(R.id.order_diamond_img);
            diamondCarat = itemView.findViewById(R.id.order_diamond_carat);
            diamondShape = itemView.findViewById(R.id.order_diamond_shape);
            diamondCert = itemView.findViewById(R.id.order_diamond_cert);
            diamondMeasure = itemView.findViewById(R.id.order_diamond_measu);
            diamondColor = itemView.findViewById(R.id.order_diamond_color);
            diamondClarity = itemView.findViewById(R.id.order_diamond_clarity);
            diamondCut = itemView.findViewById(R.id.order_diamond_cut);
            diamondPolish = itemView.findViewById(R.id.order_diamond_polish);
            diamondSymmetry = itemView.findViewById(R.id.order_diamond_symme);
            diamondFluor = itemView.findViewById(R.id.order_diamond_fluor);
            diamondPrice = itemView.findViewById(R.id.order_diamond_price);

            ringContent = itemView.findViewById(R.id.order_ring_content);
            ringImg = itemView.findViewById(R.id.order_ring_img);
            ringName = itemView.findViewById(R.id.order_ring_name);
            ringNo = itemView.findViewById(R.id.order_ring_no);
            ringBarcode = itemView.findViewById(R.id.order_ring_barcode);
            ringMaterial = itemView.findViewById(R.id.order_ring_material);
            ringRabbet = itemView.findViewById(R.id.order_ring_rabbet);
            ringHandinch = itemView.findViewById(R.id.order_ring_handinch);
            ringWeight = itemView.findViewById(R.id.order_ring_weight);
            ringStone = itemView.findViewById(R.id.order_ring_stone);
            ringLetter = itemView.findViewById(R.id.order_ring_letter);
            ringRemark = itemView.findViewById(R.id.order_ring_remark);
            ringPrice = itemView.findViewById(R.id.order_ring_price);

        }
    }

    /**
     * Caches the contact, address and total views of the footer layout when the row is inflated.
     */
    public class OrderFooterViewHolder extends RecyclerView.ViewHolder {
        public TextView mobileText;
        public TextView brandText;
        public TextView remarkText;
        public TextView nameText;
        public TextView phoneText;
        public TextView detailText;
        public TextView countText;
        public TextView sumText;

        public OrderFooterViewHolder(View itemView) {
            super(itemView);
            mobileText = itemView.findViewById(R.id.order_footer_mobile);
            brandText = itemView.findViewById(R.id.order_footer_brand);
            remarkText = itemView.findViewById(R.id.order_footer_remark);
            nameText = itemView.findViewById(R.id.order_footer_name);
            phoneText = itemView.findViewById(R.id.order_footer_phone);
            detailText = itemView.findViewById(R.id.order_footer_detail);
            countText = itemView.findViewById(R.id.order_footer_count);
            sumText = itemView.findViewById(R.id.order_footer_sum);

        }
    }

}
