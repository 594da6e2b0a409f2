package com.quaretec.gtjewel.activity;

import android.net.Uri;

import com.quaretec.gtjewel.util.LQRPhotoSelectUtils;

import java.io.File;

public class MemberSettingActivity$1 implements LQRPhotoSelectUtils.PhotoSelectListener {
    public final MemberSettingActivity activity;

    public MemberSettingActivity$1(MemberSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoSelected(File outputFile, Uri outputUri) {
        // Only the file path is used and the URI is ignored. The upload starts as soon as a photo
        // is chosen.
        MemberSettingActivity.uploadAvatar(activity, outputFile.getAbsolutePath());
    }
}
