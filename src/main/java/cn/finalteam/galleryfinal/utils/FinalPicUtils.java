/*
 * An activity with no layout of its own that runs one image request for a caller. A static opener
 * stores the callback in a static field and starts this activity with a request type and the
 * caller's id. onCreate launches the gallery picker or the camera, and onActivityResult sends each
 * returned image into a square crop that writes to a new file in the public Pictures directory.
 * The crop file's path goes back through the callback. Each success, failure or cancel ends in
 * exit, which clears the callback and finishes without animation.
 */
package cn.finalteam.galleryfinal.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class FinalPicUtils extends AppCompatActivity {
    /**
     * Codes passed to startActivityForResult; onActivityResult switches on them to learn which
     * step finished.
     */
    final private int Code_Picker = 6;//相册
    final private int Code_Crop = 96;//裁剪
    final private int Code_Take = 9;//拍照

    /**
     * Values of the requestType extra; onCreate uses them to pick the first step.
     */
    private static final String Type_Picker = "Picker";
    private static final String Type_Take = "Take";
    private static final String Type_Crop = "Crop";

    /**
     * Static because the openers set it before any instance exists, so only one pending callback
     * is held at a time.
     */
    private static OnHandResultCallback resultCallback;//结果回调
    /**
     * Camera output target, kept in the saved-instance bundle so a recreated activity can still
     * find the photo.
     */
    private Uri tempTakeUri;
    private Uri tempCropUri;

    /**
     * Caller's id, handed back unchanged to both callback methods; -1 if the intent lacks it or
     * after exit.
     */
    private int requestCode;//请求id

    /**
     * 打开相册
     *
     * @param reCode 请求id
     */
    public static void openPicker(Context context, int reCode, OnHandResultCallback reCallback) {
        // Overwrites any callback still pending from an earlier request.
        resultCallback = reCallback;
        // Only the type and id travel in the intent, because the callback cannot be put in it.
        final Intent intent = new Intent(context, FinalPicUtils.class);
        intent.putExtra("requestType", Type_Picker);
        intent.putExtra("requestCode", reCode);
        context.startActivity(intent);
    }

    /**
     * 打开拍照
     *
     * @param reCode 请求id
     */
    public static void openTaker(Context context, int reCode, OnHandResultCallback reCallback) {
        resultCallback = reCallback;
        final Intent intent = new Intent(context, FinalPicUtils.class);
        intent.putExtra("requestType", Type_Take);
        intent.putExtra("requestCode", reCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Read before the recreation check so a restored instance still reports the caller's id.
        requestCode = intent.getIntExtra("requestCode", -1);
        // On recreation the external step was already launched, so only the URIs are restored and
        // nothing starts again.
        if (savedInstanceState != null) {//重建时相机或裁剪仍在前台
            tempTakeUri = savedInstanceState.getParcelable("tempTakeUri");
            tempCropUri = savedInstanceState.getParcelable("tempCropUri");
            return;
        }
        final String requestType = intent.getStringExtra("requestType");
        if (TextUtils.equals(requestType, Type_Picker)) {//相册
            openPicker(Code_Picker);
        } else if (TextUtils.equals(requestType, Type_Take)) {//拍照
            openCamera(Code_Take);
        } else if (TextUtils.equals(requestType, Type_Crop)) {//裁剪

        } else {
            // Unknown or missing type finishes without invoking the callback.
            exit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("tempTakeUri", tempTakeUri);
        outState.putParcelable("tempCropUri", tempCropUri);
    }

    private void openCamera(int requestCode) {
        // A fresh file name per shot, with any old file of that name deleted by getFile.
        tempTakeUri = getFileUri(getFile(getTempFileName()));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempTakeUri);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到裁切页面
     */
    public void gotoCropImage(final Uri srcUri, final Uri outUri, final int requestCode) {
        // Remembered because the crop result may carry no data, and the Code_Crop branch then
        // falls back to this path.
        tempCropUri = outUri;
        // Requests a 1:1 crop scaled to 150x150 and saved as JPEG into outUri, not returned as a
        // bitmap.
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(srcUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 打开相册
     */
    private void openPicker(int resultCode) {
        try {
            final Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // If no app handles ACTION_PICK, the exception becomes a failure callback.
            startActivityForResult(intent, resultCode);
        } catch (Exception e) {
            onError("打开相册失败");
        }
    }

    @Override
    protected void onActivityResult(int reCode, int resultCode, Intent data) {
        super.onActivityResult(reCode, resultCode, data);
        // Any non-OK result, such as a user cancel, finishes through exit without calling the
        // callback.
        if (resultCode == RESULT_OK) {
            if (reCode == Code_Picker) {
                if (data != null) {
                    Uri uri = data.getData();
                    Log.e(getClass().getSimpleName(), "data   " + uri);
                    if (uri != null) {
                        final Uri outUri = getFileUri(getFile(getTempFileName()));
                        gotoCropImage(uri, outUri, Code_Crop);
                    } else {
                        onError("");
                    }
                } else {
                    onError("");
                }
            } else if (reCode == Code_Crop) {
                // The result's data URI wins when present; otherwise the outUri saved in
                // gotoCropImage supplies the path.
                if (data != null || tempCropUri != null) {
                    final Uri uri = data != null && data.getData() != null ? data.getData() : tempCropUri;
                    if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                        onSuccess(uri.getPath());
                    } else {
                        onError("");
                    }
                } else {
                    onError("");
                }
            } else if (reCode == Code_Take) {
                // With no result intent, the photo is read from tempTakeUri, where EXTRA_OUTPUT
                // told the camera to write.
                if (data == null) {
                    if (tempTakeUri != null) {
                        final Uri outUri = getFileUri(getFile(getTempFileName()));
                        gotoCropImage(tempTakeUri, outUri, Code_Crop);
                    } else {
                        onError("");
                    }
                } else {
                    // Prefers a URI in the result and falls back to the planned output file.
                    Uri uri = data.getData() != null ? data.getData() : tempTakeUri;
                    Log.e(getClass().getSimpleName(), "data   " + uri);
                    if (uri != null) {
                        final Uri outUri = getFileUri(getFile(getTempFileName()));
                        gotoCropImage(uri, outUri, Code_Crop);
                    } else {
                        onError("");
                    }
                }
            }
        } else {
            exit();
        }
    }

    private void exit() {
        // Later requests must supply a new callback through an opener.
        resultCallback = null;
        requestCode = -1;
        finish();
        // Zero for both animations suppresses the finish transition.
        overridePendingTransition(0, 0);//切换动画
    }

    private void onError(String msg) {
        Log.e(getClass().getSimpleName(), "msg   " + msg);
        // May be null if the process was restarted between launch and result, since the callback
        // lives only in a static field.
        if (resultCallback != null) {
            resultCallback.onHandFailure(requestCode, msg);
        }
        exit();
    }

    private void onSuccess(String path) {
        Log.e(getClass().getSimpleName(), "path   " + path);
        if (resultCallback != null) {
            resultCallback.onHandSuccess(requestCode, path);
        }
        exit();
    }

//    获取指定名称的文件
    public File getFile(final String fileName) {
        // Files go into the public Pictures directory on external storage, which is created when
        // missing.
        File sdDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "");
        if (!sdDir.exists()) {
            sdDir.mkdir();
        }
        File file = new File(sdDir, fileName);
        // Deletes an existing file of that name so the path points to a fresh file; the outcome is
        // only logged.
        if (file.exists()) {
            boolean delete = file.delete();
            Log.e(getClass().getSimpleName(), "delete   " + delete);
        }
        return file;
    }

//    获取临时文件名称
    public String getTempFileName() {
        SimpleDateFormat formatter = new SimpleDateFormat("");
        String date = formatter.format(new Date());
        StringBuffer sb = new StringBuffer();
        // The name takes the form IMG_<date>_<four digits>.jpeg, and the random part makes clashes
        // between names made at once less likely.
        sb.append("IMG_").append(date).append("_").append(getRandom()).append(".jpeg");
        return sb.toString();
    }

//    获取指定文件的 uri 路径
    public Uri getFileUri(final File file) {
        // A plain file-scheme URI, used as both camera and crop output.
        Uri uri = Uri.fromFile(file);
        return uri;
    }

//    生成一个四位的随机数
    public int getRandom() {
        // nextInt(9999) gives 0..9998, and % 9000 + 1000 maps that to 1000..9999; for example 4321
        // gives 5321 and 9500 gives 1500.
        int random=new Random().nextInt(9999) % (9999 - 1000 + 1) + 1000;
        return random;
    }

    /**
     * reCode is the id passed to an opener, and path is the cropped file's path.
     */
    public interface OnHandResultCallback {
        void onHandSuccess(int reCode, String path);

        void onHandFailure(int reCode, String msg);
    }
}
