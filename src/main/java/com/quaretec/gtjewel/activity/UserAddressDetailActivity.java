/*
 * Edit form for one delivery address, used both for a new address (empty addrId extra) and for an
 * existing one. onCreate sizes the window to the full display and parses a bundled
 * province/city/area JSON file into three parallel lists for a three-column picker. It also wires
 * the picker, the area field and the default toggle, and when an id was passed it fetches the
 * stored address to prefill the fields. saveUserAddress validates the inputs, splits the chosen
 * area text back into province, city and district, and posts everything with defaultFlag. On a
 * "00" reply it returns RESULT_OK so UserAddressActivity reloads its list.
 */
package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.bean.BaseBean;
import com.quaretec.gtjewel.bean.ProvinceBean;
import com.quaretec.gtjewel.bean.UserAddressDataBean;
import com.quaretec.gtjewel.service.MainService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;
import com.quaretec.gtjewel.util.GetJsonDataUtil;
import com.quaretec.gtjewel.util.ObjectUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.converter.gson.GsonConverterFactory;

public class UserAddressDetailActivity extends BaseActivity {
    public static final String TAG = UserAddressDetailActivity.class.getSimpleName();

    public MainService service;

    public EditText nameEdit;
    public EditText phoneEdit;
    public EditText addressEdit;
    public TextView areaText;

    public ToggleButton defaultToggle;
    public LinearLayout detailLayout;

    public OptionsPickerView pickerView;

    public String addressId;
    /**
     * Sent as the default-address flag when saving: "1" while the toggle is checked and "0"
     * otherwise; it starts at "0" for a new address.
     */
    public String defaultFlag = "0";

    /**
     * Scratch lists that parseAreaData replaces with a fresh instance for every province or city,
     * so a list already added to cityLists or areaTree is not touched again.
     */
    public ArrayList<String> cityNames;
    public ArrayList<String> areaNames;
    /**
     * Picker data kept index-aligned: provinces.get(i) is a province, cityLists.get(i) holds its
     * city names, and areaTree.get(i).get(j) holds the area names of city j in that province.
     */
    public ArrayList<ProvinceBean> provinces = new ArrayList<>();
    public ArrayList<List<String>> cityLists = new ArrayList<>();
    public ArrayList<List<String>> areaLists;
    public ArrayList<List<List<String>>> areaTree = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_address_detail);

        // 添加 activity 到集合
        ActivityCollectorUtil.addActivity(this);

        // 设置对话框的宽高
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        // The window's attributes are set to the full display width and height, so the layout
        // fills the screen rather than sizing to its content.
        params.height = getResources().getDisplayMetrics().heightPixels;
        params.width = getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(params);

        // 获取提交的请求参数
        addressId = getIntent().getStringExtra("addrId");
        Log.d(TAG, TextHelper.newBuilder("AddrId = ").append(addressId).toString());

        // Registering a null listener still makes the overlay clickable, so it swallows taps on
        // the form while a request is running.
        this.progressLayout = (RelativeLayout) this.findViewById(R.id.progress_bar);
        progressLayout.setOnClickListener(null);

        this.detailLayout = (LinearLayout) this.findViewById(R.id.user_address_detail);

        this.nameEdit = (EditText) this.findViewById(R.id.user_address_detail_name);
        this.phoneEdit = (EditText) this.findViewById(R.id.user_address_detail_phone);
        this.addressEdit = (EditText) this.findViewById(R.id.user_address_detail_address);
        this.areaText = (TextView) this.findViewById(R.id.user_address_detail_area);

        this.defaultToggle = (ToggleButton) this.findViewById(R.id.user_address_detail_flag);

        // 省市区数据
        this.pickerView = new OptionsPickerView(this);
        // Parsing must finish before setPicker, since the picker is handed the lists filled here.
        String data = GetJsonDataUtil.getJson(this, "province_data.json");
        parseAreaData(data);
        pickerView.setPicker(provinces, cityLists, areaTree, true);
        // Wrap-around is turned off on all three columns. The picker opens on the first province,
        // that province's first city and that city's first area.
        pickerView.setCyclic(false, false, false);
        pickerView.setSelectOptions(0, 0, 0);

        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                // The picker reports one index per column, and the same positions are looked up in
                // the three parallel lists.
                String provinceName = provinces.get(options1).getPickerViewText();
                String text;

                // For the six names listed, the area text is built from the province and the area
                // only, leaving the city out, so it splits into two parts on save. For any other
                // province it has three parts: for example, indexes (2, 0, 1) give provinces[2],
                // cityLists[2][0] and areaTree[2][0][1] joined by single spaces.
                if ("北京市".equals(provinceName) ||
                        "上海市".equals(provinceName) ||
                        "天津市".equals(provinceName) ||
                        "重庆市".equals(provinceName) ||
                        "澳门".equals(provinceName) ||
                        "香港".equals(provinceName)) {

                    text = provinces.get(options1).getPickerViewText() + " " +
                            areaTree.get(options1).get(options2).get(options3);

                } else {
                    text = provinces.get(options1).getPickerViewText() + " " +
                            cityLists.get(options1).get(options2) + " " +
                            areaTree.get(options1).get(options2).get(options3);

                }
                areaText.setText(text);
            }
        });

        areaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 收起键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The soft keyboard is hidden first so it does not cover the picker that opens
                // next.
                imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                // 弹出选择框
                pickerView.show();
            }
        });

        this.defaultToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    defaultFlag = "1";
                } else {
                    defaultFlag = "0";
                }
            }
        });

        // setup a service for this activity
        service = TextHelper.createService(TextHelper.retrofitBuilder("https://api.store.example/app/r/")
                .addConverterFactory(GsonConverterFactory.create()), MainService.class);

        // Only an id that passes ObjectUtils.isNotEmpty triggers loading the stored address; the
        // list screen passes the row's addr_id for edit and an empty string for add. A new address
        // starts with blank fields and defaultFlag "0".
        if (ObjectUtils.isNotEmpty(addressId)) {
            Log.d(TAG, "-----------------------> initData <-----------------------");
            service.getUserAddress(addressId, this.app.getLoginUserId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserAddressDataBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.d(TAG, "-----------------------> initData onSubscribe");
                            progressLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onNext(UserAddressDataBean userAddressDataBean) {
                            Log.d(TAG, "-----------------------> initData onNext");
                            if (userAddressDataBean.getResult().equals("00")) {
                                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                                Log.d(TAG, TextHelper.newBuilder("[Responde]: \n").append(gson.toJson(userAddressDataBean)).toString());

                                detailLayout.setTag(userAddressDataBean.getSubject().getAddr_id());
                                nameEdit.setText(userAddressDataBean.getSubject().getAddr_name());
                                phoneEdit.setText(userAddressDataBean.getSubject().getAddr_phone());
                                addressEdit.setText(userAddressDataBean.getSubject().getAddr_detail());

                                // The area text is rebuilt as province, city and district joined
                                // by spaces so saveUserAddress can split it again. If the stored
                                // province is empty, the text begins with a space and the split
                                // yields an empty first part. The general branch there then maps
                                // the parts back to an empty province, the city and the district.
                                areaText.setText(userAddressDataBean.getSubject().getAddr_prov() + " " +
                                        userAddressDataBean.getSubject().getAddr_city() + " " +
                                        userAddressDataBean.getSubject().getAddr_dist());

                                // defaultFlag is set alongside the toggle because the change
                                // listener fires only when the checked state actually changes. If
                                // the toggle is already in the target state, the flag would
                                // otherwise keep its old value.
                                if (userAddressDataBean.getSubject().getAddr_flag().equals("1")) {
                                    defaultToggle.setChecked(true);
                                    defaultFlag = "1";
                                } else {
                                    defaultToggle.setChecked(false);
                                    defaultFlag = "0";
                                }
                            } else {
                                showNetworkError();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "-----------------------> initData onError");
                            progressLayout.setVisibility(View.GONE);
                            showNetworkError();
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "-----------------------> initData onComplete");
                            progressLayout.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * 解析省市区数据
     */
    public void parseAreaData(String result) {
        try {
            // Expected input is an array of province objects, each with a "name" and a "city"
            // array; each city has a "name" and an "area" array of plain strings.
            JSONArray data = new JSONArray(result);
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.optJSONObject(i);
                String provName = jsonObject.getString("name");
                provinces.add(new ProvinceBean(provName));

                //获取市节点
                JSONArray jsonArray2 = jsonObject.optJSONArray("city");
                cityNames = new ArrayList<>();
                areaLists = new ArrayList<>();
                for (int j = 0; j < jsonArray2.length(); j++) {
                    JSONObject jsonObject2 = jsonArray2.optJSONObject(j);
                    String cityName = jsonObject2.optString("name");
                    cityNames.add(cityName);
                    areaNames = new ArrayList<>();
                    //获取县节点
                    JSONArray jsonArray3 = jsonObject2.optJSONArray("area");
                    for (int k = 0; k < jsonArray3.length(); k++) {
                        String areaName = jsonArray3.getString(k);
                        areaNames.add(areaName);
                    }
                    areaLists.add(areaNames);
                }

                // For each province that parses completely, areaTree and cityLists gain one entry
                // each, at the same index as its provinces entry.
                areaTree.add(areaLists);
                cityLists.add(cityNames);
            }

        } catch (JSONException e) {
            // A JSONException ends parsing at that point; whatever was added before stays in the
            // lists and is passed to the picker.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Removing this activity from the shared collector list undoes the addActivity call made
        // in onCreate.
        super.onDestroy();

        // 销毁activity时，从集合中移除
        ActivityCollectorUtil.activities.remove(this);
    }

    /**
     * Finishes without setting a result, so the list screen receives no RESULT_OK and does not
     * reload.
     */
    public void closeDetail(View v) {
        super.finish();
    }

    public void saveUserAddress(View v) {
        // 保存收件人地址信息
        Log.d(TAG, "-----------------------> saveUserAddress <-----------------------");
        // 变量
        String recipientName;
        String recipientPhone;
        String recipientAddr;
        String recipientArea;
        String addrProv;
        String addrCity;
        String addrDist;

        // 获取页面参数
        recipientName = this.nameEdit.getText().toString();
        recipientPhone = this.phoneEdit.getText().toString();
        recipientAddr = this.addressEdit.getText().toString();
        recipientArea = this.areaText.getText().toString();

        // 切分地址参数
        String[] areas = recipientArea.split(" ");

        // 确保参数正确
        if (recipientName.equals("")) {
            super.showToast(this, "请输入收件人姓名");
            nameEdit.requestFocus();
            return;
        }
        if (recipientPhone.equals("")) {
            super.showToast(this, "请输入收件人手机");
            phoneEdit.requestFocus();
            return;
        }
        // The area counts as unset while it is empty or still equals the literal compared here;
        // the picker overwrites that text once a choice is made.
        if (recipientArea.equals("") || recipientArea.equals("点击选择地区")) {
            super.showToast(this, "请选择所在地区");
            return;
        }
        if (recipientAddr.equals("")) {
            super.showToast(this, "请输入收件人地址详情");
            addressEdit.requestFocus();
            return;
        }

        // 根据收件人地址, 适应直辖市
        if ("北京市".equals(areas[0]) ||
                "上海市".equals(areas[0]) ||
                "天津市".equals(areas[0]) ||
                "重庆市".equals(areas[0]) ||
                "澳门".equals(areas[0]) ||
                "香港".equals(areas[0])) {

            // For the six names, the province is sent empty, the first part becomes the city and
            // the second the district, so "X D" gives province "", city X and district D.
            // Otherwise the three parts map in order to province, city and district.
            addrProv = "";
            addrCity = areas[0];
            addrDist = areas[1];
            Log.d(TAG, areas[0].toString() + "|" + areas[1].toString());

        } else {
            addrProv = areas[0];
            addrCity = areas[1];
            addrDist = areas[2];
            Log.d(TAG, areas[0].toString() + "|" + areas[1].toString() + "|" + areas[2].toString());

        }
        // 保存收件人地址信息
        this.service.saveUserAddress(addressId, this.app.getLoginUserId(),
                recipientName, recipientPhone,
                addrProv, addrCity, addrDist,
                recipientAddr, defaultFlag, this.app.getUserToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "-----------------------> saveUserAddress onSubscribe");
                        progressLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(BaseBean base) {
                        Log.d(TAG, "-----------------------> saveUserAddress onNext");
                        // On "00" the starting intent comes back with RESULT_OK and the screen
                        // closes, which makes UserAddressActivity reload through request code 0.
                        // Any other code keeps the form open and shows the network error.
                        if (base.getResult().equals("00")) {
                            Intent intent = getIntent();
                            UserAddressDetailActivity.this.setResult(RESULT_OK, intent);
                            UserAddressDetailActivity.this.finish();
                        } else {
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "-----------------------> saveUserAddress onError");
                        // onError hides the overlay itself because onComplete is not called after
                        // an error.
                        progressLayout.setVisibility(View.GONE);
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "-----------------------> saveUserAddress onComplete");
                        progressLayout.setVisibility(View.GONE);
                    }
                });
    }
}
