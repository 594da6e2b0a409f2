package com.quaretec.gtjewel.activity;

import com.bigkoo.pickerview.OptionsPickerView;
import com.quaretec.gtjewel.R;

/**
 * 地址选择
 */
public class RegisterSubmitActivity$1 implements OptionsPickerView.OnOptionsSelectListener {
    public final RegisterSubmitActivity activity;

    public RegisterSubmitActivity$1(RegisterSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3) {
        String address;
        String headProvince = this.activity.provinces.get(options1).getPickerViewText();
        if ("北京市".equals(headProvince) || "上海市".equals(headProvince) || "天津市".equals(headProvince) || "重庆市".equals(headProvince) || "澳门".equals(headProvince) || "香港".equals(headProvince)) {
            address = this.activity.provinces.get(options1).getPickerViewText() + " " + this.activity.districtLists.get(options1).get(option2).get(options3);
        } else {
            address = this.activity.provinces.get(options1).getPickerViewText() + " " + this.activity.cityLists.get(options1).get(option2) + " " + this.activity.districtLists.get(options1).get(option2).get(options3);
        }
        this.activity.areaText.setText(address);
        this.activity.areaText.setTextColor(this.activity.getResources().getColor(R.color.colorLightDark));
    }
}
