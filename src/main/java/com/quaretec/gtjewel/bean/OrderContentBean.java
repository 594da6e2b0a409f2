/*
 * Holds one entry as a single flat object. It has the sixteen ring fields and fourteen diamond
 * fields of CartBean's nested CartRingBean and CartDiamondBean, under the same names, plus id and
 * cart_type as in CartBean itself. Because the names match, copying between the nested cart shape
 * and this one is a field-by-field move of ring.x or diamond.x to x. Every value is a String, and
 * the accessors only read and write the public fields.
 */
package com.quaretec.gtjewel.bean;

public class OrderContentBean {
    /**
     * The ring group starts here, in the same order as CartRingBean. Nothing sets defaults, so any
     * field not filled stays null.
     */
    public String ring_id;
    public String ring_invalid;
    public String ring_spec_id;
    public String ring_name;
    public String ring_no;
    public String ring_remark;
    /**
     * Prices are text, so an entry total must parse ring_price and diamond_price first. Joining
     * "1200" and "300" as Strings yields "1200300", not 1500.
     */
    public String ring_price;
    public String ring_img;
    public String ring_material;
    public String ring_rabbet;
    public String ring_letter;
    public String ring_weight;
    public String ring_handinch;
    public String ring_stone_num;
    public String ring_stone_carat;
    public String ring_barcode;
    /**
     * The diamond group starts here, in the same order and with the same names as CartDiamondBean.
     */
    public String diamond_id;//钻石ID
    public String diamond_invalid;
    public String diamond_certno;
    public String diamond_cert;
    public String diamond_carat;
    public String diamond_measu;
    public String diamond_cut;
    public String diamond_polish;
    public String diamond_symme;
    public String diamond_shape;
    public String diamond_clarity;
    public String diamond_color;
    public String diamond_fluor;
    public String diamond_price;
    /**
     * id and cart_type come last and share their names with CartBean's own id and cart_type.
     */
    public String id;
    public String cart_type;

    /**
     * Ring accessors in field order; each only returns or assigns its field, with no parsing.
     */
    public String getRing_id() {
        return ring_id;
    }

    public void setRing_id(String ring_id) {
        this.ring_id = ring_id;
    }

    public String getRing_invalid() {
        return ring_invalid;
    }

    public void setRing_invalid(String ring_invalid) {
        this.ring_invalid = ring_invalid;
    }

    public String getRing_spec_id() {
        return ring_spec_id;
    }

    public void setRing_spec_id(String ring_spec_id) {
        this.ring_spec_id = ring_spec_id;
    }

    public String getRing_name() {
        return ring_name;
    }

    public void setRing_name(String ring_name) {
        this.ring_name = ring_name;
    }

    public String getRing_no() {
        return ring_no;
    }

    public void setRing_no(String ring_no) {
        this.ring_no = ring_no;
    }

    public String getRing_remark() {
        return ring_remark;
    }

    public void setRing_remark(String ring_remark) {
        this.ring_remark = ring_remark;
    }

    public String getRing_price() {
        return ring_price;
    }

    public void setRing_price(String ring_price) {
        this.ring_price = ring_price;
    }

    public String getRing_img() {
        return ring_img;
    }

    public void setRing_img(String ring_img) {
        this.ring_img = ring_img;
    }

    public String getRing_material() {
        return ring_material;
    }

    public void setRing_material(String ring_material) {
        this.ring_material = ring_material;
    }

    public String getRing_rabbet() {
        return ring_rabbet;
    }

    public void setRing_rabbet(String ring_rabbet) {
        this.ring_rabbet = ring_rabbet;
    }

    public String getRing_letter() {
        return ring_letter;
    }

    public void setRing_letter(String ring_letter) {
        this.ring_letter = ring_letter;
    }

    public String getRing_weight() {
        return ring_weight;
    }

    public void setRing_weight(String ring_weight) {
        this.ring_weight = ring_weight;
    }

    public String getRing_handinch() {
        return ring_handinch;
    }

    public void setRing_handinch(String ring_handinch) {
        this.ring_handinch = ring_handinch;
    }

    public String getRing_stone_num() {
        return ring_stone_num;
    }

    public void setRing_stone_num(String ring_stone_num) {
        this.ring_stone_num = ring_stone_num;
    }

    public String getRing_stone_carat() {
        return ring_stone_carat;
    }

    public void setRing_stone_carat(String ring_stone_carat) {
        this.ring_stone_carat = ring_stone_carat;
    }

    public String getRing_barcode() {
        return ring_barcode;
    }

    public void setRing_barcode(String ring_barcode) {
        this.ring_barcode = ring_barcode;
    }

    /**
     * Diamond accessors follow the same plain pattern, and a setter stores null as given.
     */
    public String getDiamond_id() {
        return diamond_id;
    }

    public void setDiamond_id(String diamond_id) {
        this.diamond_id = diamond_id;
    }

    public String getDiamond_invalid() {
        return diamond_invalid;
    }

    public void setDiamond_invalid(String diamond_invalid) {
        this.diamond_invalid = diamond_invalid;
    }

    public String getDiamond_certno() {
        return diamond_certno;
    }

    public void setDiamond_certno(String diamond_certno) {
        this.diamond_certno = diamond_certno;
    }

    public String getDiamond_cert() {
        return diamond_cert;
    }

    public void setDiamond_cert(String diamond_cert) {
        this.diamond_cert = diamond_cert;
    }

    public String getDiamond_carat() {
        return diamond_carat;
    }

    public void setDiamond_carat(String diamond_carat) {
        this.diamond_carat = diamond_carat;
    }

    public String getDiamond_measu() {
        return diamond_measu;
    }

    public void setDiamond_measu(String diamond_measu) {
        this.diamond_measu = diamond_measu;
    }

    public String getDiamond_cut() {
        return diamond_cut;
    }

    public void setDiamond_cut(String diamond_cut) {
        this.diamond_cut = diamond_cut;
    }

    public String getDiamond_polish() {
        return diamond_polish;
    }

    public void setDiamond_polish(String diamond_polish) {
        this.diamond_polish = diamond_polish;
    }

    public String getDiamond_symme() {
        return diamond_symme;
    }

    public void setDiamond_symme(String diamond_symme) {
        this.diamond_symme = diamond_symme;
    }

    public String getDiamond_shape() {
        return diamond_shape;
    }

    public void setDiamond_shape(String diamond_shape) {
        this.diamond_shape = diamond_shape;
    }

    public String getDiamond_clarity() {
        return diamond_clarity;
    }

    public void setDiamond_clarity(String diamond_clarity) {
        this.diamond_clarity = diamond_clarity;
    }

    public String getDiamond_color() {
        return diamond_color;
    }

    public void setDiamond_color(String diamond_color) {
        this.diamond_color = diamond_color;
    }

    public String getDiamond_fluor() {
        return diamond_fluor;
    }

    public void setDiamond_fluor(String diamond_fluor) {
        this.diamond_fluor = diamond_fluor;
    }

    public String getDiamond_price() {
        return diamond_price;
    }

    public void setDiamond_price(String diamond_price) {
        this.diamond_price = diamond_price;
    }

    /**
     * Accessors for the two entry-level fields, placed after the ring and diamond groups.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCart_type() {
        return cart_type;
    }

    public void setCart_type(String cart_type) {
        this.cart_type = cart_type;
    }
}
