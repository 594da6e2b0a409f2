/*
 * Holds one diamond record (identity, size, grading, certificate and several price figures), all
 * as Strings. DiamondDataBean wraps a single one and DiamondDataListBean a list. Its field names
 * differ from CartBean.CartDiamondBean's, for example cut_type against diamond_cut and cert_no
 * against diamond_certno, so moving data between the two means copying each field by hand. The
 * getters and setters are listed in alphabetical order rather than field order, and they only read
 * and write the public fields.
 */
package com.quaretec.gtjewel.bean;

public class DiamondBean {
    public String id;//钻石ID
    /**
     * unit_price, disc_rate, sold_price, intl_price, disc_price and intl_rate are stored
     * independently. Nothing here derives one from another, so keeping them consistent is up to
     * whoever fills them.
     */
    public String unit_price;
    public String disc_rate;
    /**
     * carat, width and depth are Strings, so sorting or comparing needs parsing. Compared as text,
     * "10.5" comes before "9.0".
     */
    public String carat;
    public String width;
    public String depth;
    public String place;
    public String shape_type;
    public String clarity_type;
    public String color_type;
    public String fluor_type;
    /**
     * brownish, greenish and milky are kept as raw Strings; this class gives them no meaning or
     * allowed values.
     */
    public String brownish;
    public String greenish;
    public String milky;
    public String cut_type;
    public String polish_type;
    public String symme_type;
    public String measu;
    public String cert_type;
    public String cert_no;
    public String sold_price;
    public String intl_price;//国际报价
    public String disc_price;
    public String intl_rate;

    /**
     * Every accessor here only returns or assigns its field, and a setter stores null as given.
     */
    public String getBrownish() {
        return brownish;
    }

    public void setBrownish(String brownish) {
        this.brownish = brownish;
    }

    public String getCarat() {
        return carat;
    }

    public void setCarat(String carat) {
        this.carat = carat;
    }

    public String getCert_no() {
        return cert_no;
    }

    public void setCert_no(String cert_no) {
        this.cert_no = cert_no;
    }

    public String getCert_type() {
        return cert_type;
    }

    public void setCert_type(String cert_type) {
        this.cert_type = cert_type;
    }

    public String getClarity_type() {
        return clarity_type;
    }

    public void setClarity_type(String clarity_type) {
        this.clarity_type = clarity_type;
    }

    public String getColor_type() {
        return color_type;
    }

    public void setColor_type(String color_type) {
        this.color_type = color_type;
    }

    public String getCut_type() {
        return cut_type;
    }

    public void setCut_type(String cut_type) {
        this.cut_type = cut_type;
    }

    public String getDepth() {
        return depth;
    }

    public void setDepth(String depth) {
        this.depth = depth;
    }

    public String getDisc_price() {
        return disc_price;
    }

    public void setDisc_price(String disc_price) {
        this.disc_price = disc_price;
    }

    public String getDisc_rate() {
        return disc_rate;
    }

    public void setDisc_rate(String disc_rate) {
        this.disc_rate = disc_rate;
    }

    public String getFluor_type() {
        return fluor_type;
    }

    public void setFluor_type(String fluor_type) {
        this.fluor_type = fluor_type;
    }

    public String getGreenish() {
        return greenish;
    }

    public void setGreenish(String greenish) {
        this.greenish = greenish;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIntl_price() {
        return intl_price;
    }

    public void setIntl_price(String intl_price) {
        this.intl_price = intl_price;
    }

    public String getIntl_rate() {
        return intl_rate;
    }

    public void setIntl_rate(String intl_rate) {
        this.intl_rate = intl_rate;
    }

    public String getMeasu() {
        return measu;
    }

    public void setMeasu(String measu) {
        this.measu = measu;
    }

    public String getMilky() {
        return milky;
    }

    public void setMilky(String milky) {
        this.milky = milky;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getPolish_type() {
        return polish_type;
    }

    public void setPolish_type(String polish_type) {
        this.polish_type = polish_type;
    }

    public String getShape_type() {
        return shape_type;
    }

    public void setShape_type(String shape_type) {
        this.shape_type = shape_type;
    }

    public String getSold_price() {
        return sold_price;
    }

    public void setSold_price(String sold_price) {
        this.sold_price = sold_price;
    }

    public String getSymme_type() {
        return symme_type;
    }

    public void setSymme_type(String symme_type) {
        this.symme_type = symme_type;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
