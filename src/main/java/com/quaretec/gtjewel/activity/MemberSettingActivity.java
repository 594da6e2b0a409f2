package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.app.AlertDialog;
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.bean.BaseBean;
import com.quaretec.gtjewel.service.MainService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;
import com.quaretec.gtjewel.util.LQRPhotoSelectUtils;
import com.quaretec.gtjewel.widget.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import retrofit2.converter.gson.GsonConverterFactory;

public class MemberSettingActivity extends BaseActivity {
    public static final String TAG15 = MemberSettingActivity.class.getSimpleName();
    public CircleImageView brandAvatar;
    public TextView userCode, loginName, brandName, userMobile;
    public TextView companyName;
    public EditText companyPhone, companyContacts, companyMobile;
    public EditText rateDiamond, rateRing, rateExchange;
    public Button operateButton;

    public MainService mainService;

    // 选择相册，相机
    public LQRPhotoSelectUtils photoSelectUtils;

    /**
     * Static so the photo listener in $1 can start it with the activity passed in. The picked
     * image goes up as Base64 PNG text with the user id and token, and $6 handles the reply.
     */
    public static void uploadAvatar(MemberSettingActivity activity, String path) {
        String ImgStr = activity.encodeImage(path);
        TextHelper.logDebug("-----------------------> ", ImgStr, TAG15);
        activity.mainService
                .uploadAvatar(activity.app.getLoginUserId(), ImgStr, activity.app.getUserToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MemberSettingActivity$6(activity));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera and gallery results come back here, and every result is forwarded with its
        // requestCode.
        photoSelectUtils.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_setting);
        // Registered here and removed in onDestroy, so the collector never keeps a destroyed
        // activity.
        ActivityCollectorUtil.addActivity(this);
        appContext = this;

        String BASE_URL = "https://api.store.example/shop/r/";
        mainService = (MainService) TextHelper.createService(TextHelper.retrofitBuilder(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()), MainService.class);

        tempCartLayout = findViewById(R.id.progress_bar);
        // Setting a click listener, even null, makes the view clickable. While the overlay is
        // visible it therefore swallows taps meant for the form beneath it.
        tempCartLayout.setOnClickListener(null);

        operateButton = findViewById(R.id.setting_operate);

        brandAvatar = findViewById(R.id.setting_brand_avatar);
        userCode = findViewById(R.id.setting_user_code);
        loginName = findViewById(R.id.setting_user_login);
        brandName = findViewById(R.id.setting_brand_name);
        userMobile = findViewById(R.id.setting_user_mobile);

        companyName = findViewById(R.id.setting_company_name);
        companyPhone = findViewById(R.id.setting_company_phone);
        companyContacts = findViewById(R.id.setting_company_contacts);
        companyMobile = findViewById(R.id.setting_company_mobile);

        rateDiamond = findViewById(R.id.setting_rate_diamond);
        rateRing = findViewById(R.id.setting_rate_ring);
        rateExchange = findViewById(R.id.setting_rate_exchange);

        // $1 receives the chosen or captured file and starts the avatar upload.
        photoSelectUtils = new LQRPhotoSelectUtils(this, new MemberSettingActivity$1(this), true);

        // The profile is loaded once per creation, and $2 fills the views from the reply.
        mainService.getUser(app.getLoginUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MemberSettingActivity$2(this));
    }

    @Override
    public void titleBackClick(View v) {
        super.titleBackClick(v);
    }

    //申请权限后的返回码
    private static final int CAMERA = 10001;
    private static final int SELECT = 10002;

    public void changeAvatar(View v) {
        new XPopup.Builder(appContext)
                .atView(v)
                .asAttachList(new String[]{"相机", "相册"},
                        new int[]{R.drawable.camera, R.drawable.gallery},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                // position follows the array order. 0 is the camera, which needs
                                // CAMERA plus storage, and 1 is the album, which needs storage
                                // only.
                                if (position == 0) {
                                    PermissionGen.with(MemberSettingActivity.this)
                                            .addRequestCode(CAMERA)
                                            .permissions(
                                                    "android.permission.READ_EXTERNAL_STORAGE",
                                                    "android.permission.WRITE_EXTERNAL_STORAGE",
                                                    "android.permission.CAMERA"
                                            )
                                            .request();
                                } else if (position == 1) {
                                    PermissionGen.needPermission(MemberSettingActivity.this, SELECT,
                                            new String[]{
                                                    "android.permission.READ_EXTERNAL_STORAGE",
                                                    "android.permission.WRITE_EXTERNAL_STORAGE"
                                            }
                                    );
                                }
                            }
                        })
                .show();
    }

    public void resetPwd(View v) {
        startActivity(new Intent(this, PwdResetActivity.class));
    }

    public void changePwd(View v) {
        startActivity(new Intent(this, PwdEditActivity.class));
    }

    public void clearCache(View v) {
        new XPopup.Builder(appContext)
                .asConfirm("清除缓存",
                        "确定清除缓存？",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                showToast(appContext, "缓存已清除");
                            }
                        })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //传给权限框架
        PermissionGen.onRequestPermissionsResult(MemberSettingActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * Runs only once every permission requested under CAMERA has been granted.
     */
    @PermissionSuccess(requestCode = CAMERA)
    private void takePhoto() {
        photoSelectUtils.takePhoto();
    }

    @PermissionFail(requestCode = CAMERA)
    private void showTipTake() {
        showPermissionDialog();
    }

    @PermissionSuccess(requestCode = SELECT)
    private void selectPhoto() {
        photoSelectUtils.selectPhoto();
    }

    @PermissionFail(requestCode = SELECT)
    private void showTipSelect() {
        showPermissionDialog();
    }


    /**
     * Shared by both refusal handlers. "取消" only closes the dialog.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("权限申请");
        builder.setMessage("在设置-应用-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse(TextHelper.newBuilder("package:").append(appContext.getPackageName()).toString());
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    public void operateClick(View v) {
        // The enabled state of companyPhone is the screen's mode flag. Enabled means editing, so a
        // tap validates and saves. Disabled means viewing, so a tap unlocks the six fields. Both
        // branches must keep all six fields and the button text and colours in step.
        if (companyPhone.isEnabled()) {
            // Fields are checked in on-screen order, and only the first empty one is reported and
            // focused. Nothing is sent until all six hold text. Only an exact empty string counts
            // as empty, so a field holding spaces passes.
            if (companyPhone.getText().toString().equals("")) {
                super.showToast(this, "请输入联系电话");
                companyPhone.requestFocus();
            } else if (companyContacts.getText().toString().equals("")) {
                super.showToast(this, "请输入联系姓名");
                companyContacts.requestFocus();
            } else if (companyMobile.getText().toString().equals("")) {
                super.showToast(this, "请输入联系手机");
                companyMobile.requestFocus();
            } else if (rateDiamond.getText().toString().equals("")) {
                super.showToast(this, "请输入裸钻加点");
                rateDiamond.requestFocus();
            } else if (rateRing.getText().toString().equals("")) {
                super.showToast(this, "请输入空托加点");
                rateRing.requestFocus();
            } else if (rateExchange.getText().toString().equals("")) {
                super.showToast(this, "请输入美元汇率");
                rateExchange.requestFocus();
            } else {
                tempCartLayout.setOnClickListener(null);
                mainService.saveUserContactAndRates(app.getLoginUserId(),
                        companyPhone.getText().toString(),
                        companyContacts.getText().toString(),
                        companyMobile.getText().toString(),
                        rateDiamond.getText().toString(),
                        rateRing.getText().toString(),
                        rateExchange.getText().toString(),
                        app.getUserToken())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<BaseBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                Log.d(TAG15, "-----------------------> saveUserOrder onSubscribe");
                                // The overlay shown here is hidden by onError or onComplete,
                                // whichever ends the stream.
                                tempCartLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onNext(BaseBean baseBean) {
                                Log.d(TAG15, "-----------------------> saveUserOrder onNext");
                                // Only result "00" counts as success. Any other code leaves the
                                // fields editable so the user can press save again.
                                if (baseBean.getResult().equals("00")) {
                                    companyPhone.setEnabled(false);
                                    companyContacts.setEnabled(false);
                                    companyMobile.setEnabled(false);
                                    rateDiamond.setEnabled(false);
                                    rateRing.setEnabled(false);
                                    rateExchange.setEnabled(false);
                                    operateButton.setText("修 改");
                                    operateButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                    operateButton.setTextColor(getResources().getColor(R.color.colorBack));

                                    // The rates are read back from the fields only after a
                                    // successful save and stored as doubles on the app object.
                                    // Until then the app keeps the previous values.
                                    app.setRateDiamond(Double.parseDouble(rateDiamond.getText().toString()));
                                    app.setRateRing(Double.parseDouble(rateRing.getText().toString()));
                                    app.setRateExchange(Double.parseDouble(rateExchange.getText().toString()));

                                    showToast(appContext, "保存成功！");
                                } else {
                                    showNetworkError();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.d(TAG15, "-----------------------> saveUserOrder onError");
                                tempCartLayout.setVisibility(View.GONE);
                                showNetworkError();
                            }

                            @Override
                            public void onComplete() {
                                Log.d(TAG15, "-----------------------> saveUserOrder onComplete");
                                tempCartLayout.setVisibility(View.GONE);
                            }
                        });
            }
        } else {
            companyPhone.setEnabled(true);
            companyContacts.setEnabled(true);
            companyMobile.setEnabled(true);

            rateDiamond.setEnabled(true);
            rateRing.setEnabled(true);
            rateExchange.setEnabled(true);
            operateButton.setText("保 存");
            operateButton.setBackgroundColor(getResources().getColor(R.color.colorLightDark));
            operateButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityCollectorUtil.activities.remove(this);
    }

    /**
     * PNG is lossless, so the quality of 100 is ignored. Base64.DEFAULT adds a line break every 76
     * characters and a trailing newline. The text is about 4/3 of the PNG size: 300,000 bytes
     * become 400,000 characters plus line breaks. Returns "" when the file cannot be decoded.
     */
    public String encodeImage(String path) {
        // 根据图片的路径，调用decodeFile方法，返回一个bitmap
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return "";
        }
        // 计算一下bitmap的尺寸(控制台输出~~/)
        Log.d(TAG15, TextHelper.newBuilder("bitmap width: ").append(bitmap.getWidth()).append(" height: ").append(bitmap.getHeight()).toString());
        // 创建一个字节数组输出流，用来输出读取到的内容
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // 设置读取的图片的压缩比例,读取到输出流中
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
        // 将输出流的字节做 Base64 编码
        byte[] buffer = Base64.encode(bao.toByteArray(), Base64.DEFAULT);
        // 生成字符串
        String imgString = new String(buffer);
        // 返回转化的后的字符串
        TextHelper.logDebug("encodeImg: \n", imgString, TAG15);
        return imgString;
    }
}
