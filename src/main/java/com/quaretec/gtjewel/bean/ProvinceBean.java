/*
 * Wraps a province name for the pickerview library's picker; getPickerViewText returns the current
 * name, so a later setName changes what the picker shows.
 */
package com.quaretec.gtjewel.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * An object of province data.
 *
 */

public class ProvinceBean implements IPickerViewData {

    public String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
