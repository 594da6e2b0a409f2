package com.quaretec.gtjewel.activity;

import android.net.Uri;

import com.quaretec.gtjewel.util.LQRPhotoSelectUtils;

import java.io.File;

/**
 * 上传图片
 */
public class RegisterSubmitActivity$3 implements LQRPhotoSelectUtils.PhotoSelectListener {
    public final RegisterSubmitActivity activity;

    public RegisterSubmitActivity$3(RegisterSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoSelected(File outputFile, Uri outputUri) {
        // Hands the file's absolute path to the activity, which checks its size and uploads it.
        RegisterSubmitActivity.onImagePicked(this.activity, outputFile.getAbsolutePath());
    }
}
