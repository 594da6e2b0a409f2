/*
 * Shows and edits the logged-in member's profile. onCreate builds a Retrofit MainService, binds
 * the views and requests the user record, which UserDataObserver writes into the fields. The
 * contact and rate fields switch between a read-only and an editable state through operateClick,
 * whose save call also stores the three rates in the app object. An avatar change goes from an
 * attach-list popup through PermissionGen, whose annotated callbacks open the camera or gallery
 * via LQRPhotoSelectUtils; the chosen file returns through AvatarSelectListener to uploadAvatar
 * and AvatarUploadObserver. Every network call uses progressLayout as a busy overlay, shown on
 * subscribe and hidden on error or completion.
 */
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.bean.BaseBean;
import com.quaretec.gtjewel.bean.FileBean;
import com.quaretec.gtjewel.bean.UserDataBean;
import com.quaretec.gtjewel.service.MainService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;
import com.quaretec.gtjewel.util.LQRPhotoSelectUtils;
import com.quaretec.gtjewel.widget.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The nested helper classes are static and reach the views only through the activity reference
 * passed to them, so none of them holds an implicit outer instance.
 */
public class MemberSettingActivity extends BaseActivity {
    public static final String TAG = MemberSettingActivity.class.getSimpleName();
    public CircleImageView brandAvatar;
    public TextView userCode, loginName, brandName, userMobile;
    public TextView companyName;
    public EditText companyPhone, companyContacts, companyMobile;
    public EditText rateDiamond, rateRing, rateExchange;
    public Button operateButton;

    /**
     * Created in onCreate; uploadAvatar, operateClick and the profile load all go through it, so
     * none of them can run before onCreate has built it.
     */
    public MainService mainService;

    // 选择相册，相机
    public LQRPhotoSelectUtils photoSelectUtils;

    /**
     * Static so the AvatarSelectListener can start it with the activity passed in. The picked
     * image goes up as Base64 PNG text with the user id and token, and AvatarUploadObserver handles the reply.
     */
    public static void uploadAvatar(MemberSettingActivity activity, String path) {
        // encodeImage returns an empty string for a file it cannot decode, and that value is
        // passed on to the upload unchanged.
        String ImgStr = activity.encodeImage(path);
        TextHelper.logDebug("-----------------------> ", ImgStr, TAG);
        // The request runs on the io scheduler and the observer callbacks run on the main thread,
        // so AvatarUploadObserver can change views directly.
        activity.mainService
                .uploadAvatar(activity.app.getLoginUserId(), ImgStr, activity.app.getUserToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AvatarUploadObserver(activity));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the photo helper unfiltered. This is the path by which a camera or
        // gallery pick reaches AvatarSelectListener and then the upload.
        photoSelectUtils.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_setting);
        // Registers this screen in the shared activity list; onDestroy removes it again.
        ActivityCollectorUtil.addActivity(this);
        // appContext points at this activity, and the popups, toasts and Glide loads below use it
        // as their context.
        appContext = this;

        String BASE_URL = "https://api.store.example/shop/r/";
        mainService = TextHelper.createService(TextHelper.retrofitBuilder(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()), MainService.class);

        progressLayout = findViewById(R.id.progress_bar);
        // Even a null listener marks the overlay as clickable. While it is visible it takes every
        // tap, so the form underneath cannot be used during a request.
        progressLayout.setOnClickListener(null);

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

        // AvatarSelectListener receives the chosen or captured file and starts the avatar upload.
        photoSelectUtils = new LQRPhotoSelectUtils(this, new AvatarSelectListener(this), true);

        // The profile is loaded once per creation, and UserDataObserver fills the views from the reply.
        mainService.getUser(app.getLoginUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserDataObserver(this));
    }

    @Override
    public void titleBackClick(View v) {
        super.titleBackClick(v);
    }

    //申请权限后的返回码
    private static final int CAMERA = 10001;
    private static final int SELECT = 10002;

    /**
     * Shows a two-entry list anchored at the tapped view. Position 0 (camera) asks for the storage
     * and camera permissions under CAMERA, and position 1 (album) asks for the storage permissions
     * under SELECT. Nothing opens here; the outcome arrives later through
     * onRequestPermissionsResult and the annotated methods.
     */
    public void changeAvatar(View v) {
        new XPopup.Builder(appContext)
                .atView(v)
                .asAttachList(new String[]{"相机", "相册"},
                        new int[]{R.drawable.camera, R.drawable.gallery},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                if (position == 0) {
                                    // The library reports the outcome by calling whichever method
                                    // is annotated with CAMERA for success or failure.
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

    /**
     * The confirm action shows the toast and does nothing else in this method.
     */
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

    /**
     * Hands the grant results to PermissionGen, which calls the method annotated with the matching
     * request code and outcome. Without this hand-off the camera or gallery would never open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //传给权限框架
        PermissionGen.onRequestPermissionsResult(MemberSettingActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * Reached only through PermissionGen after the CAMERA request is granted, which is why it has
     * no direct caller in this class.
     */
    @PermissionSuccess(requestCode = CAMERA)
    private void takePhoto() {
        photoSelectUtils.takePhoto();
    }

    /**
     * Both failure callbacks share one dialog, because its message covers the camera and storage
     * permissions together.
     */
    @PermissionFail(requestCode = CAMERA)
    private void showTipTake() {
        showPermissionDialog();
    }

    @PermissionSuccess(requestCode = SELECT)
    private void selectPhoto() {
        // Runs after the SELECT permissions are granted and opens the gallery picker through the
        // helper.
        photoSelectUtils.selectPhoto();
    }

    @PermissionFail(requestCode = SELECT)
    private void showTipSelect() {
        showPermissionDialog();
    }


    /**
     * Offers to open this app's system details page, where the permissions can be granted by hand.
     * Cancelling only closes the dialog.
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
                // The data URI uses the package scheme followed by the id from getPackageName, so
                // the settings screen opens on this app's own page.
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

    /**
     * One button toggles two modes, and the enabled state of companyPhone stands for all six
     * fields. When the fields are enabled, a tap validates and saves; when they are disabled, a
     * tap unlocks them. Validation stops at the first empty field in screen order, shows its
     * prompt and focuses it. For example, with the phone filled and the contacts empty, only the
     * contacts prompt appears and no request is sent.
     */
    public void operateClick(View v) {
        if (companyPhone.isEnabled()) {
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
                // Marks the overlay as clickable again before onSubscribe shows it, so taps cannot
                // reach the form while the save is in flight.
                progressLayout.setOnClickListener(null);
                // The six values go out as the raw text typed, between the user id and the token.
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
                                Log.d(TAG, "-----------------------> saveUserOrder onSubscribe");
                                progressLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onNext(BaseBean baseBean) {
                                Log.d(TAG, "-----------------------> saveUserOrder onNext");
                                // Only on "00" does the screen return to read-only. On any other
                                // code the fields stay editable, so the user can try again.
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

                                    // Runs only after the server has accepted the values.
                                    // Double.parseDouble turns the field text, e.g. "6.8", into
                                    // 6.8 for the app-wide rate settings.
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
                                Log.d(TAG, "-----------------------> saveUserOrder onError");
                                // onError ends the stream without onComplete, so the overlay has
                                // to be hidden here as well.
                                progressLayout.setVisibility(View.GONE);
                                showNetworkError();
                            }

                            @Override
                            public void onComplete() {
                                Log.d(TAG, "-----------------------> saveUserOrder onComplete");
                                // After a normal reply onComplete follows onNext, so this line
                                // hides the overlay in both the "00" case and the other-code case.
                                progressLayout.setVisibility(View.GONE);
                            }
                        });
            }
        } else {
            // Unlocking is the reverse of the lock applied after a successful save: all six fields
            // are enabled, and the button is relabelled and recoloured for saving.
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
        // Removes this screen directly from the shared list, undoing the addActivity call in
        // onCreate.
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
        Log.d(TAG, TextHelper.newBuilder("bitmap width: ").append(bitmap.getWidth()).append(" height: ").append(bitmap.getHeight()).toString());
        // 创建一个字节数组输出流，用来输出读取到的内容
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // 设置读取的图片的压缩比例,读取到输出流中
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
        // 将输出流的字节做 Base64 编码
        byte[] buffer = Base64.encode(bao.toByteArray(), Base64.DEFAULT);
        // 生成字符串
        String imgString = new String(buffer);
        // 返回转化的后的字符串
        TextHelper.logDebug("encodeImg: \n", imgString, TAG);
        return imgString;
    }

    /**
     * Links the photo helper to the upload. It keeps the activity it was given and passes the
     * absolute path of the output file to uploadAvatar.
     */
    private static class AvatarSelectListener implements LQRPhotoSelectUtils.PhotoSelectListener {
        public final MemberSettingActivity activity;

        public AvatarSelectListener(MemberSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPhotoSelected(File outputFile, Uri outputUri) {
            MemberSettingActivity.uploadAvatar(activity, outputFile.getAbsolutePath());
        }
    }

    /**
     * Fills the profile views from the getUser reply. Its callbacks run on the main thread because
     * of observeOn in onCreate.
     */
    private static class UserDataObserver implements Observer<UserDataBean> {
        public final MemberSettingActivity activity;

        public UserDataObserver(MemberSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSubscribe(Disposable d) {
            Log.d(MemberSettingActivity.TAG, "---initData onSubscribe---");
            activity.progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onNext(UserDataBean userDataBean) {
            // There are three outcomes. "00" with a positive count fills the views; "00" with a
            // count of 0 shows the no-data toast; any other result code shows the network error.
            // getSubject is read only in the first branch.
            if ((userDataBean.getResult().equals("00")) && (userDataBean.getCount() > 0)) {
                // The pretty-printed JSON of the whole reply only feeds the debug log below.
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                Log.d(MemberSettingActivity.TAG, TextHelper.newBuilder("onNext: \n").append(gson.toJson(userDataBean)).toString());

                // Loads the avatar from the returned address at its original size. The same
                // drawable is shown while it loads and if the load fails.
                Glide.with(activity.appContext)
                        .load(userDataBean.getSubject().getBrand_avatar())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.common_img)
                                .error(R.drawable.common_img)
                                .override(Target.SIZE_ORIGINAL))
                        .into(activity.brandAvatar);
                activity.userCode.setText(userDataBean.getSubject().getUser_code());
                activity.loginName.setText(userDataBean.getSubject().getLogin_name());
                activity.brandName.setText(userDataBean.getSubject().getBrand_name());
                activity.userMobile.setText(userDataBean.getSubject().getUser_mobile());

                activity.companyName.setText(userDataBean.getSubject().getCompany_name());
                // The editable fields receive the stored values, so a later save sends them back
                // unchanged unless the user edits them.
                activity.companyPhone.setText(userDataBean.getSubject().getCompany_phone());
                activity.companyContacts.setText(userDataBean.getSubject().getCompany_contacts());
                activity.companyMobile.setText(userDataBean.getSubject().getCompany_mobile());

                // The rates are set as text straight from the reply; operateClick parses them only
                // after a successful save.
                activity.rateDiamond.setText(userDataBean.getSubject().getRate_diamond());
                activity.rateRing.setText(userDataBean.getSubject().getRate_ring());
                activity.rateExchange.setText(userDataBean.getSubject().getRate_exchange());

            } else if ((userDataBean.getResult().equals("00")) && (userDataBean.getCount() == 0)) {
                activity.showToast(activity.appContext, "没有数据");
            } else {
                activity.showNetworkError();
            }
        }

        @Override
        public void onError(Throwable e) {
            // Hides the overlay here, because onComplete does not follow an error.
            activity.progressLayout.setVisibility(View.GONE);
            activity.showNetworkError();
        }

        @Override
        public void onComplete() {
            Log.d(MemberSettingActivity.TAG, "---initData onComplete--- \n ");
            activity.progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the avatar upload reply. On "00" the returned URL replaces the image shown in
     * brandAvatar and is also stored in the app object through setBrandAvatar.
     */
    private static class AvatarUploadObserver implements Observer<FileBean> {
        public final MemberSettingActivity activity;

        public AvatarUploadObserver(MemberSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSubscribe(Disposable d) {
            Log.d(MemberSettingActivity.TAG, "-----------------------> initData onSubscribe");
            activity.progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onNext(FileBean fileBean) {
            Log.d(MemberSettingActivity.TAG, "-----------------------> initData onNext");
            // Any result other than "00" shows the same toast as a transport error does in
            // onError.
            if (fileBean.getResult().equals("00")) {
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                Log.d(MemberSettingActivity.TAG, TextHelper.newBuilder("[Respond]: \n").append(gson.toJson(fileBean)).toString());
                Glide.with(activity.appContext).load(fileBean.getUrl()).into(activity.brandAvatar);
                activity.app.setBrandAvatar(fileBean.getUrl());
            } else {
                Toast.makeText(activity.appContext, "服务器开小差了，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.d(MemberSettingActivity.TAG, "-----------------------> initData onError");
            Toast.makeText(activity.appContext, "服务器开小差了，请稍后重试！", Toast.LENGTH_SHORT).show();
            // onError ends the stream, so the overlay has to be hidden here, as onComplete does on
            // success.
            activity.progressLayout.setVisibility(View.GONE);
        }

        @Override
        public void onComplete() {
            Log.d(MemberSettingActivity.TAG, "-----------------------> initData onComplete");
            activity.progressLayout.setVisibility(View.GONE);
        }
    }
}
