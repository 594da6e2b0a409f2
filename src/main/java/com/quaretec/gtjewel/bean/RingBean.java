/*
 * Holds one ring's catalogue data as public strings: identifiers, code, name, detail text, four
 * image slots, material, size, stone, weight, price, and the sold, store and mark values. Each
 * field has a getter and setter that only read or write that field, with no parsing, trimming or
 * validation. It also carries the spec-level fields of RingSpecBean (spec_id, bar_code, hand_inch,
 * material, no, price, rabbet, stone_carat, stone_num, weight) next to the ring-level ones, so one
 * instance can hold one spec's values beside the ring's own. It does not implement Parcelable, so
 * it cannot travel through a Parcel the way RingSpecBean can.
 */
package com.quaretec.gtjewel.bean;

/**
 * A item of ring data.
 *
 */

public class RingBean {

    public String bar_code;
    public String craft_type;
    public String detail;
    public String hand_inch;
    public String id;
    /**
     * img1 to img4 are four separate slots rather than a list, and each one stays null until set,
     * so code that shows images has to skip the empty slots.
     */
    public String img1;
    public String img2;
    public String img3;
    public String img4;
    public String material;
    public String mark;
    public String name;
    public String no;
    /**
     * price, weight, stone_carat and stone_num are text, so numeric comparisons or totals need
     * parsing and must cope with null or malformed values.
     */
    public String price;
    public String rabbet;
    /**
     * ring_id and id are separate fields, and nothing here links them; likewise nothing ties
     * spec_id to the spec values stored beside it.
     */
    public String ring_id;
    public String ring_letter;
    public String ring_remark;
    public String sex_type;
    /**
     * sold and store are free strings; no format or allowed set of values is enforced here.
     */
    public String sold;
    public String spec_id;
    public String stone_carat;
    public String stone_num;
    public String store;
    /**
     * user_mark and user_mark_id are set independently, so one can be present while the other is
     * null.
     */
    public String user_mark;
    public String user_mark_id;
    public String weight;

    public String getBar_code() {
        return bar_code;
    }

    public String getCraft_type() {
        return craft_type;
    }

    public String getDetail() {
        return detail;
    }

    public String getHand_inch() {
        return hand_inch;
    }

    public String getId() {
        return id;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getImg3() {
        return img3;
    }

    public String getImg4() {
        return img4;
    }

    public String getMark() {
        return mark;
    }

    public String getMaterial() {
        return material;
    }

    public String getName() {
        return name;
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

    public String getRing_letter() {
        return ring_letter;
    }

    public String getRing_remark() {
        return ring_remark;
    }

    public String getSex_type() {
        return sex_type;
    }

    public String getSold() {
        return sold;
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

    public String getStore() {
        return store;
    }

    public String getUser_mark() {
        return user_mark;
    }

    public String getUser_mark_id() {
        return user_mark_id;
    }

    public String getWeight() {
        return weight;
    }

    public void setBar_code(String bar_code) {
        this.bar_code = bar_code;
    }

    public void setCraft_type(String craft_type) {
        this.craft_type = craft_type;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setHand_inch(String hand_inch) {
        this.hand_inch = hand_inch;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public void setImg4(String img4) {
        this.img4 = img4;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setRing_letter(String ring_letter) {
        this.ring_letter = ring_letter;
    }

    public void setRing_remark(String ring_remark) {
        this.ring_remark = ring_remark;
    }

    public void setSex_type(String sex_type) {
        this.sex_type = sex_type;
    }

    public void setSold(String sold) {
        this.sold = sold;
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

    public void setStore(String store) {
        this.store = store;
    }

    public void setUser_mark(String user_mark) {
        this.user_mark = user_mark;
    }

    public void setUser_mark_id(String user_mark_id) {
        this.user_mark_id = user_mark_id;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
