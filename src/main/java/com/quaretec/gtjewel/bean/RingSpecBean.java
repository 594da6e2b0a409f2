/*
 * Carries one ring spec's identifiers and attribute values as strings and lets Android pass it
 * between components as a Parcelable. writeToParcel writes the eleven fields in one fixed order,
 * and CREATOR.createFromParcel reads them back in that same order into a new instance. That order,
 * not the declaration order, is the wire format. Any field that is added, removed or moved must
 * change identically in both methods, or values land in the wrong fields.
 */
package com.quaretec.gtjewel.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A specific item of ring data.
 *
 */

public class RingSpecBean implements Parcelable {

    public String spec_id;
    public String ring_id;
    public String bar_code;
    public String hand_inch;
    public String material;
    public String no;
    public String price;
    public String rabbet;
    public String stone_carat;
    public String stone_num;
    public String weight;

    public String getBar_code() {
        return bar_code;
    }

    public String getHand_inch() {
        return hand_inch;
    }

    public String getMaterial() {
        return material;
    }

    public String getNo() {
        return no;
    }

    public String getPrice() {
        return price;
    }

    public String getRabbet() {
        return rabbet;
    }

    public String getRing_id() {
        return ring_id;
    }

    public String getSpec_id() {
        return spec_id;
    }

    public String getStone_carat() {
        return stone_carat;
    }

    public String getStone_num() {
        return stone_num;
    }

    public String getWeight() {
        return weight;
    }

    public void setBar_code(String bar_code) {
        this.bar_code = bar_code;
    }

    public void setHand_inch(String hand_inch) {
        this.hand_inch = hand_inch;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRabbet(String rabbet) {
        this.rabbet = rabbet;
    }

    public void setRing_id(String ring_id) {
        this.ring_id = ring_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    public void setStone_carat(String stone_carat) {
        this.stone_carat = stone_carat;
    }

    public void setStone_num(String stone_num) {
        this.stone_num = stone_num;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is unused; Parcel.writeString accepts null, so unset fields round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(spec_id);
        dest.writeString(ring_id);
        dest.writeString(no);
        dest.writeString(bar_code);
        dest.writeString(weight);
        dest.writeString(material);
        dest.writeString(hand_inch);
        dest.writeString(rabbet);
        dest.writeString(stone_num);
        dest.writeString(stone_carat);
        dest.writeString(price);
    }

    /**
     * Android looks up this public static field named CREATOR by reflection when unparcelling, so
     * its name and modifiers must stay as they are; the annotation silences the unused warning
     * that this indirect access causes.
     */
    @SuppressWarnings("unused")
    public static final Creator<RingSpecBean> CREATOR = new Creator<RingSpecBean>() {
        @Override
        public RingSpecBean createFromParcel(Parcel in) {
            RingSpecBean bean = new RingSpecBean();
            bean.spec_id = in.readString();
            bean.ring_id = in.readString();
            bean.no = in.readString();
            bean.bar_code = in.readString();
            bean.weight = in.readString();
            bean.material = in.readString();
            bean.hand_inch = in.readString();
            bean.rabbet = in.readString();
            bean.stone_num = in.readString();
            bean.stone_carat = in.readString();
            bean.price = in.readString();
            return bean;
        }

        // Allocates an array of the requested size with every slot null, for the platform to fill
        // when it reads arrays of this type.
        @Override
        public RingSpecBean[] newArray(int size) {
            return new RingSpecBean[size];
        }
    };
}
