package com.quaretec.gtjewel.activity;

import android.view.View;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.quaretec.gtjewel.R;

import kr.co.namee.permissiongen.PermissionGen;

/**
 * 上传图片
 */
public class RegisterSubmitActivity$4 implements View.OnClickListener {
    public final RegisterSubmitActivity activity;

    public RegisterSubmitActivity$4(RegisterSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new XPopup.Builder(this.activity.appContext)
                .atView(v)
                .asAttachList(new String[]{"相机", "相册"}, new int[]{R.drawable.camera, R.drawable.gallery},
                new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        // Positions follow the item arrays, so 0 is the camera and 1 is the
                        // gallery.
                        if (position == 0) {
                            // Code 10001 asks for storage and camera permissions, and 10002 for
                            // storage only. Each code must match the @PermissionSuccess and
                            // @PermissionFail methods in RegisterSubmitActivity, which receive the
                            // outcome.
                            PermissionGen.with(RegisterSubmitActivity$4.this.activity)
                                    .addRequestCode(10001)
                                    .permissions(
                                            "android.permission.READ_EXTERNAL_STORAGE",
                                            "android.permission.WRITE_EXTERNAL_STORAGE",
                                            "android.permission.CAMERA")
                                    .request();
                        } else if (position == 1) {
                            PermissionGen.needPermission(RegisterSubmitActivity$4.this.activity, 10002, new String[]{
                                    "android.permission.READ_EXTERNAL_STORAGE",
                                    "android.permission.WRITE_EXTERNAL_STORAGE"
                            });
                        }
                    }
                })
                .show();
    }
}
