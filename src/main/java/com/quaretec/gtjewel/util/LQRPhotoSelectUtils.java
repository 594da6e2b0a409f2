/*
 * One helper per screen. takePhoto or selectPhoto starts an activity for a result, and
 * handleActivityResult passes the photo to an optional crop and then to the listener. The current
 * photo's files and Uris stay in fields between these calls, so each instance runs only one
 * selection at a time. Other apps reach the files only through content Uris from getUri. The
 * intents grant those apps read and write access.
 */
package com.quaretec.gtjewel.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera or picks one from the album, optionally crops it, and hands the
 * resulting file to the listener. The activity forwards its onActivityResult to
 * handleActivityResult. Files live under the "photo/" folder of the external cache (or the
 * internal cache when there is none) and are shared through the app's FileProvider.
 */
public class LQRPhotoSelectUtils {

    /**
     * Request codes passed to startActivityForResult; the host activity must not use them for its
     * own requests, or its results would be taken for photos.
     */
    public static final int REQ_TAKE_PHOTO = 10001;
    public static final int REQ_SELECT_PHOTO = 10002;
    public static final int REQ_ZOOM_PHOTO = 10003;

    private Activity mActivity;
    private PhotoSelectListener mListener;
    private boolean mShouldCrop;

    // The photo taken or picked, and the cropped copy of it.
    private File mInputFile;
    private Uri mInputUri;
    private File mOutputFile;
    /**
     * Null until zoomPhoto runs; the REQ_ZOOM_PHOTO result hands these over.
     */
    private Uri mOutputUri;

    public LQRPhotoSelectUtils(Activity activity, PhotoSelectListener listener, boolean shouldCrop) {
        mActivity = activity;
        mListener = listener;
        mShouldCrop = shouldCrop;
    }

    /**
     * Opens the camera, which writes the photo into a new file of the photo folder.
     */
    public void takePhoto() {
        mInputFile = newPhotoFile("take");
        mInputUri = getUri(mInputFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mInputUri);
        // The camera app writes to mInputUri, so it needs write access to a Uri of this app's
        // FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQ_TAKE_PHOTO);
    }

    /**
     * Opens the album.
     */
    public void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQ_SELECT_PHOTO);
    }

    /**
     * Results other than RESULT_OK, and request codes of other screens, are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed activity ends here, and the listener is not called.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQ_TAKE_PHOTO) {
            cropOrHandOver();
        } else if (requestCode == REQ_SELECT_PHOTO) {
            // An album app that returns no Uri is treated like a cancel.
            if (data == null || data.getData() == null) {
                return;
            }
            // The picked Uri may belong to any provider, so its content is copied into a file of
            // our own.
            mInputFile = newPhotoFile("select");
            // A failed copy ends the flow and the listener is not called.
            if (!copy(data.getData(), mInputFile)) {
                return;
            }
            mInputUri = getUri(mInputFile);
            cropOrHandOver();
        } else if (requestCode == REQ_ZOOM_PHOTO) {
            // The crop app's result intent is not read; the cropped image is expected in
            // mOutputFile, written through EXTRA_OUTPUT.
            if (mListener != null) {
                mListener.onPhotoSelected(mOutputFile, mOutputUri);
            }
        }
    }

    private void cropOrHandOver() {
        if (mShouldCrop) {
            zoomPhoto();
        } else if (mListener != null) {
            mListener.onPhotoSelected(mInputFile, mInputUri);
        }
    }

    /**
     * Crops the input photo to a square into a new file. Without a crop app the uncropped photo
     * is handed over.
     */
    private void zoomPhoto() {
        // Each crop writes to a new file, so earlier results are not overwritten.
        mOutputFile = newPhotoFile("crop");
        mOutputUri = getUri(mOutputFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mInputUri, "image/*");
        // These extras follow the crop activity's conventions. They ask for a 1:1 frame scaled to
        // 800 by 800 pixels and saved as JPEG to EXTRA_OUTPUT, rather than a bitmap returned in
        // the intent.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputUri);
        // The grant flags cover the ClipData too, so the crop app may read the input and write
        // the output.
        ClipData clipData = ClipData.newRawUri("input", mInputUri);
        clipData.addItem(new ClipData.Item(mOutputUri));
        intent.setClipData(clipData);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            // A device without an activity for this action makes startActivityForResult throw
            // ActivityNotFoundException.
            mActivity.startActivityForResult(intent, REQ_ZOOM_PHOTO);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onPhotoSelected(mInputFile, mInputUri);
            }
        }
    }

    private File newPhotoFile(String prefix) {
        // getExternalCacheDir returns null when shared storage is unavailable.
        File root = mActivity.getExternalCacheDir();
        if (root == null) {
            root = mActivity.getCacheDir();
        }
        File dir = new File(root, "photo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Names look like take_<millis>.jpg; the prefix keeps camera, album and crop files apart
        // even within one millisecond.
        return new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
    }

    private Uri getUri(File file) {
        // The authority must match a FileProvider declared in the manifest whose paths cover the
        // photo folder, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
    }

    private boolean copy(Uri uri, File file) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = mActivity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copied in 8 KB blocks, so a large photo is never held in memory whole.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    public interface PhotoSelectListener {
        /**
         * Receives the final file and its content Uri: the cropped copy, or the original when no
         * crop was made.
         */
        void onPhotoSelected(File outputFile, Uri outputUri);
    }
}
