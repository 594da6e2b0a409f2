/*
 * Runs a merchant registration form: it collects company and contact fields, a region picked from
 * a three-level province/city/district list, and an uploaded certificate image, then submits them
 * to a remote service. onCreate builds the Retrofit service, parses a bundled JSON asset into the
 * picker's parallel lists, and wires the click listeners. Tapping the certificate image asks for
 * permissions, opens camera or gallery, and the picked file flows through handleImagePath, which
 * uploads it as Base64 and stores the returned URL in certUrl. registerSubmit validates every
 * field in order, requires a non-empty certUrl, splits the chosen region and posts everything;
 * success opens LoginActivity.
 */
package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.bean.BaseBean;
import com.quaretec.gtjewel.bean.FileBean;
import com.quaretec.gtjewel.bean.ProvinceBean;
import com.quaretec.gtjewel.service.MainService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;
import com.quaretec.gtjewel.util.DeviceUtils;
import com.quaretec.gtjewel.util.FileSizeUtils;
import com.quaretec.gtjewel.util.GetJsonDataUtil;
import com.quaretec.gtjewel.util.LQRPhotoSelectUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @describe: 商家入驻
 */

public class RegisterSubmitActivity extends BaseActivity {
    public static final String TAG = RegisterSubmitActivity.class.getSimpleName();

    /**
     * Built once in onCreate with a Gson converter; both the certificate upload and the final
     * submit go through it.
     */
    public MainService mainService;
    public OptionsPickerView areaPicker;
    public EditText companyNameEdit;
    public EditText brandNameEdit;
    public EditText companyPhoneEdit;
    public EditText companyEmailEdit;
    public EditText contactNameEdit;
    public EditText contactMobileEdit;
    public EditText companyAddressEdit;
    public TextView areaText;
    public ImageView certImage;
    public LQRPhotoSelectUtils photoSelectUtils;
    /**
     * Replaced in onCreate by the "userId" intent extra, which is sent with the upload and the
     * submit.
     */
    public String userId = "";
    /**
     * Stays empty until an upload response with result "00" sets it; registerSubmit refuses to
     * send while it is empty.
     */
    public String certUrl = "";

    //获取省份地址
    public ArrayList<ProvinceBean> provinces = new ArrayList<>();
    /**
     * Parallel to provinces by index: cityLists.get(i) holds the city names of province i, and
     * districtLists.get(i).get(j) holds the district names of city j in province i, matching the
     * picker's three columns.
     */
    public ArrayList<List<String>> cityLists = new ArrayList<>();
    public ArrayList<List<List<String>>> districtLists = new ArrayList<>();
    /**
     * Scratch lists reassigned for every province or city in parseAreaData, so each entry added to
     * cityLists and districtLists is a distinct list.
     */
    public ArrayList<String> cityNames;
    public ArrayList<String> districtNames ;
    public ArrayList<List<String>> areaLists;

    //选择图片后的回调入口
    public static void onImagePicked(RegisterSubmitActivity activity, String imagePath) {
        // Static bridge used by CertSelectListener so the listener class needs only the activity
        // reference it holds.
        activity.handleImagePath(imagePath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(R.layout.activity_register_submit);

        // Paired with the removal in onDestroy so the collector only holds live activities.
        ActivityCollectorUtil.addActivity(this);
        appContext = this;
        userId = getIntent().getStringExtra("userId");
        Log.d(TAG, "UserId = " + userId);

        mainService = TextHelper.createService(TextHelper.retrofitBuilder("https://api.store.example/app/r/")
                .addConverterFactory(GsonConverterFactory.create()), MainService.class);

        progressLayout = findViewById(R.id.progress_bar);
        // Giving the overlay a click listener, even a null one, makes it clickable, so while it is
        // visible it absorbs taps meant for the form beneath.
        progressLayout.setOnClickListener(null);
        areaText = findViewById(R.id.submit_company_area);
        companyNameEdit = findViewById(R.id.submit_company_name);
        brandNameEdit = findViewById(R.id.submit_brand_name);
        companyPhoneEdit = findViewById(R.id.submit_company_phone);
        companyEmailEdit = findViewById(R.id.submit_company_email);
        contactNameEdit = findViewById(R.id.submit_company_contacts);
        contactMobileEdit = findViewById(R.id.submit_company_mobile);
        companyAddressEdit = findViewById(R.id.submit_company_address);
        certImage = findViewById(R.id.submit_company_cert);

        //解析Json文件
        areaPicker = new OptionsPickerView(this);
        // The asset must be parsed before setPicker, because the picker is handed the lists that
        // parseAreaData fills.
        String cityJson = GetJsonDataUtil.getJson(this, "province_data.json");
        parseAreaData(cityJson);
        areaPicker.setPicker(provinces, cityLists, districtLists, true);
        areaPicker.setCyclic(false, false, false);
        // Starts on the first province, its first city and that city's first district; all three
        // columns scroll without wrapping.
        areaPicker.setSelectOptions(0, 0, 0);
        //监听选择事件
        areaPicker.setOnoptionsSelectListener(new AreaSelectListener(this));
        //公司地址选择
        areaText.setOnClickListener(new AreaClickListener(this));
        //初始化上传图片工具类
        photoSelectUtils = new LQRPhotoSelectUtils(this, new CertSelectListener(this), false);
        //上传图片
        certImage.setOnClickListener(new CertClickListener(this));
    }

    //解析地址
    public void parseAreaData(String string){
        try {
            // Expects an array of provinces, each with "name" and a "city" array whose entries
            // have "name" and an "area" array of district strings.
            JSONArray provinceData = new JSONArray(string);
            for (int i = 0; i < provinceData.length(); i++){
                JSONObject provinceObject = provinceData.optJSONObject(i);
                String provinceName = provinceObject.getString("name");
                ProvinceBean provinceBean = new ProvinceBean(provinceName);
                provinces.add(provinceBean);
                JSONArray cityData = provinceObject.optJSONArray("city");
                // Fresh lists per province; for a province with two cities, areaLists ends with
                // two district lists and cityNames with two names, added together at the same
                // index.
                cityNames = new ArrayList<>();
                areaLists = new ArrayList<>();
                for (int j = 0; j < cityData.length(); j++){
                    JSONObject cityJSON =  cityData.optJSONObject(j);
                    String cityName = cityJSON.optString("name");
                    cityNames.add(cityName);
                    districtNames = new ArrayList<>();
                    JSONArray areaData = cityJSON.optJSONArray("area");
                    for (int k = 0; k < areaData.length(); k++){
                        String district = areaData.getString(k);
                        districtNames.add(district);
                    }
                    areaLists.add(districtNames);
                }
                districtLists.add(areaLists);
                cityLists.add(cityNames);
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    //权限申请
    @PermissionFail(requestCode = 10001)
    private void showTipTake() {
        showPermissionDialog();
    }

    @PermissionSuccess(requestCode = 10001)
    private void takePhoto() {
        photoSelectUtils.takePhoto();
    }

    @PermissionFail(requestCode = 10002)
    private void showTipSelect() {
        showPermissionDialog();
    }

    @PermissionSuccess(requestCode = 10002)
    private void selectPhoto() {
        photoSelectUtils.selectPhoto();
    }

    /**
     * Shown when a permission request is refused; it explains that camera and storage must be
     * enabled by hand.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("权限申请");
        builder.setMessage("在设置-应用-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this package's app details page, identified by the "package:" URI, where
                // the camera and storage permissions are granted.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + appContext.getPackageName());
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // The cancel button does nothing beyond the dialog's own dismissal.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    //上传图片处理
    public final void handleImagePath(String imagePath) {
        Log.d(TAG, "-----------------------> Image Path = " + imagePath);

        //判断图片大小
        Log.d(TAG, "-----------------------> Image Size = " + FileSizeUtils.getFileSize(imagePath, FileSizeUtils.SIZETYPE_MB) + "M");
        // Files of 5 MB or more are rejected with a toast and no request is made; smaller files
        // are encoded and uploaded.
        if (FileSizeUtils.getFileSize(imagePath, FileSizeUtils.SIZETYPE_MB) >= 5) {
            Toast.makeText(appContext, "图片大小不大于 5M", Toast.LENGTH_SHORT).show();
        } else {
            //获取base64处理后的字符串
            String base64Image = bitmapToBase64(imagePath);
            Log.d(TAG, "-----------------------> Image Base64 = " + "\n" + base64Image);
            Log.d(TAG, "-----------------------> UserId = " + userId);
            // Runs on the IO scheduler and delivers callbacks on the main thread, so the views can
            // be touched in the observer.
            mainService.uploadCertificate(userId, base64Image, DeviceUtils.getDeviceId(appContext))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<FileBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.d(TAG, "-----------------------> UploadImage onSubscribe");
                            // The overlay shown here is hidden in onError or onComplete, whichever
                            // ends the stream.
                            progressLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onNext(FileBean bean) {
                            Log.d(TAG, "-----------------------> UploadImage onNext");
                            // Only result "00" counts as success; any other code shows a retry
                            // toast and leaves certUrl unchanged.
                            if (bean.getResult().equals("00")) {
                                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                                Log.d(TAG, "[Respond]: \n" + gson.toJson(bean));
                                certUrl = bean.getUrl();
                                // Replaces the placeholder with the uploaded image as the server
                                // returns it.
                                Glide.with(appContext).load(bean.getUrl()).into(certImage);
                            } else {
                                Toast.makeText(appContext, "服务器开小差了，请稍后重试！", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "-----------------------> UploadImage onError");
                            Toast.makeText(appContext, "服务器开小差了，请稍后重试！", Toast.LENGTH_SHORT).show();
                            progressLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "-----------------------> UploadImage onComplete");
                            progressLayout.setVisibility(View.GONE);
                        }
                    });
        }
    }

    //调用相机和相册后的返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results go to photoSelectUtils, which was built with
        // CertSelectListener as its callback.
        photoSelectUtils.handleActivityResult(requestCode, resultCode, data);
    }

    //拒绝系统权限申请回退
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system's grant results to PermissionGen, which routes them to the annotated
        // success or failure method.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the addActivity call from onCreate.
        ActivityCollectorUtil.activities.remove(this);
    }

    //设置返回键 防止后退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://监听后退键
                // Returning true consumes the back key, so it never reaches the default handling
                // that would close the activity.
                return true;
            //其余按键:返回默认结果
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    //register submit button
    public void registerSubmit(View view) {
        Log.d(TAG, "-----------------------> registerSubmit <-----------------------");
        String companyName = companyNameEdit.getText().toString();
        String brandName = brandNameEdit.getText().toString();
        String companyPhone = companyPhoneEdit.getText().toString();
        String companyEmail = companyEmailEdit.getText().toString();
        String contactName = contactNameEdit.getText().toString();
        String contactMobile = contactMobileEdit.getText().toString();
        String area = areaText.getText().toString();
        String companyAddress = companyAddressEdit.getText().toString();

        // Relies on the format AreaSelectListener writes: two space-separated parts for the six
        // listed regions, three for every other province.
        String[] addressSplit = area.split(" ");
        String province = "";
        String city = "";
        String district = "";

        //validate input
        if (companyName.equals("")) {
            super.showToast(RegisterSubmitActivity.this, "请输入公司名称");
            companyNameEdit.requestFocus();
            return;
        }
        if (brandName.equals("")) {
            super.showToast(RegisterSubmitActivity.this, "请输入品牌名称");
            brandNameEdit.requestFocus();
            return;
        }
        if (companyPhone.equals("")) {
            super.showToast(RegisterSubmitActivity.this, "请输入公司电话");
            companyPhoneEdit.requestFocus();
            return;
        }
        if (companyEmail.equals("")) {
            super.showToast(RegisterSubmitActivity.this, "请输入公司邮箱");
            companyEmailEdit.requestFocus();
            return;
        }
        if (contactName.equals("")) {
            super.showToast(RegisterSubmitActivity.this, "请输入联系姓名");
            contactNameEdit.requestFocus();
            return;
        }
        if (contactMobile.equals("")) {
            super.showToast(RegisterSubmitActivity.this, "请输入联系电话");
            contactMobileEdit.requestFocus();
            return;
        }
        // The second text is what the area label shows before any pick, so it counts as no
        // selection.
        if (area.equals("") || area.equals("点击选择地区")) {
            super.showToast(RegisterSubmitActivity.this, "请选择所在地区");
            return;
        }
        if (companyAddress.equals("")) {
            super.showToast(RegisterSubmitActivity.this, "请输入公司地址详情");
            companyAddressEdit.requestFocus();
            return;
        }
        if (certUrl.equals("")) {
            super.showToast(RegisterSubmitActivity.this, "请上传公司资料");
            return;
        }
        //获取省市区
        if ("北京市".equals(addressSplit[0]) || "上海市".equals(addressSplit[0]) || "天津市".equals(addressSplit[0]) || "重庆市".equals(addressSplit[0]) || "澳门".equals(addressSplit[0]) || "香港".equals(addressSplit[0])) {
            city = addressSplit[0];
            district = addressSplit[1];
            Log.d(TAG, addressSplit[0].toString() + "|" + addressSplit[1].toString());
        } else {
            province = addressSplit[0];
            city = addressSplit[1];
            district = addressSplit[2];
            Log.d(TAG, addressSplit[0].toString() + "|" + addressSplit[1].toString() + "|" + addressSplit[2].toString());
        }

        Log.d(TAG, "公司名称：" + companyName);
        Log.d(TAG, "品牌名称：" + brandName);
        Log.d(TAG, "公司电话：" + companyPhone);
        Log.d(TAG, "公司邮箱：" + companyEmail);
        Log.d(TAG, "联系姓名：" + contactName);
        Log.d(TAG, "联系电话：" + contactMobile);
        Log.d(TAG, "公司地址：" + area + " -> " + province + "-" + city + "-" + district);
        Log.d(TAG, "详细地址：" + companyAddress);
        Log.d(TAG, "公司资料：" + certUrl);

        //发送数据到服务器
        mainService.saveUserCompany(userId, brandName, companyName, province, city, district, companyAddress, companyPhone, companyEmail, contactName, contactMobile, certUrl, "3", DeviceUtils.getDeviceId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "-----------------------> registerSubmit onSubscribe");
                        progressLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        Log.d(TAG, "-----------------------> registerSubmit onNext");
                        // On "00" a toast is shown and LoginActivity is started; this activity is
                        // not finished here.
                        if (bean.getResult().equals("00")) {
                            RegisterSubmitActivity.this.showToast(appContext, "提交成功");
                            Intent intent = new Intent(RegisterSubmitActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "-----------------------> registerSubmit onError");
                        // Hides the overlay before the error message because onComplete is not
                        // called after an error.
                        progressLayout.setVisibility(View.GONE);
                        showNetworkError();
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "-----------------------> registerSubmit onComplete");
                        progressLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Decodes the image at half width and height, compresses it to JPEG at quality 70 and returns
     * the bytes as Base64 text.
     */
    public String bitmapToBase64(String path) {
        // 压缩
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 只读边,不读内容
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // A sample size of 2 halves each side, so a 4000x3000 photo decodes to 2000x1500, a
        // quarter of the pixels.
        options.inSampleSize = 2;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(path, options);
        // Null means the file could not be decoded; the caller then receives an empty string.
        if (bitmap == null) {
            return "";
        }
        Log.d(TAG, "bitmap width: " + bitmap.getWidth() + " height: " + bitmap.getHeight());

        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
            // 转换为字节数组
            byte[] byteArray = outputStream.toByteArray();
            // 转换为字符串
            return new String(Base64.encode(byteArray, Base64.DEFAULT));
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 地址选择
     */
    private static class AreaSelectListener implements OptionsPickerView.OnOptionsSelectListener {
        public final RegisterSubmitActivity activity;

        public AreaSelectListener(RegisterSubmitActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onOptionsSelect(int options1, int option2, int options3) {
            String address;
            String headProvince = this.activity.provinces.get(options1).getPickerViewText();
            // For these six regions the city column is skipped and the text becomes the region
            // name plus the district, e.g. indexes (0, 0, 1) give the province name, a space, and
            // the second district of its first city.
            if ("北京市".equals(headProvince) || "上海市".equals(headProvince) || "天津市".equals(headProvince) || "重庆市".equals(headProvince) || "澳门".equals(headProvince) || "香港".equals(headProvince)) {
                address = this.activity.provinces.get(options1).getPickerViewText() + " " + this.activity.districtLists.get(options1).get(option2).get(options3);
            } else {
                address = this.activity.provinces.get(options1).getPickerViewText() + " " + this.activity.cityLists.get(options1).get(option2) + " " + this.activity.districtLists.get(options1).get(option2).get(options3);
            }
            this.activity.areaText.setText(address);
            // The darker color marks the label as holding a real selection rather than the prompt.
            this.activity.areaText.setTextColor(this.activity.getResources().getColor(R.color.colorLightDark));
        }
    }

    /**
     * 公司地址选择
     */
    private static class AreaClickListener implements View.OnClickListener {
        public final RegisterSubmitActivity activity;

        public AreaClickListener(RegisterSubmitActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
            this.activity.areaPicker.show();
        }
    }

    /**
     * 上传图片
     */
    private static class CertSelectListener implements LQRPhotoSelectUtils.PhotoSelectListener {
        public final RegisterSubmitActivity activity;

        public CertSelectListener(RegisterSubmitActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPhotoSelected(File outputFile, Uri outputUri) {
            // The absolute path is what handleImagePath needs to check the size and decode the
            // file.
            RegisterSubmitActivity.onImagePicked(this.activity, outputFile.getAbsolutePath());
        }
    }

    /**
     * 上传图片
     */
    private static class CertClickListener implements View.OnClickListener {
        public final RegisterSubmitActivity activity;

        public CertClickListener(RegisterSubmitActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Pops a two-item list anchored to the tapped image; the item position decides which
            // permission request is made.
            new XPopup.Builder(this.activity.appContext)
                    .atView(v)
                    .asAttachList(new String[]{"相机", "相册"}, new int[]{R.drawable.camera, R.drawable.gallery},
                    new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            // The camera needs storage and camera access under code 10001, so
                            // success calls takePhoto.
                            if (position == 0) {
                                PermissionGen.with(CertClickListener.this.activity)
                                        .addRequestCode(10001)
                                        .permissions(
                                                "android.permission.READ_EXTERNAL_STORAGE",
                                                "android.permission.WRITE_EXTERNAL_STORAGE",
                                                "android.permission.CAMERA")
                                        .request();
                            } else if (position == 1) {
                                // The gallery needs only storage access under code 10002, so
                                // success calls selectPhoto and failure shows the same settings
                                // dialog.
                                PermissionGen.needPermission(CertClickListener.this.activity, 10002, new String[]{
                                        "android.permission.READ_EXTERNAL_STORAGE",
                                        "android.permission.WRITE_EXTERNAL_STORAGE"
                                });
                            }
                        }
                    })
                    .show();
        }
    }
}
