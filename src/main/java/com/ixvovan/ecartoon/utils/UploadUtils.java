/*
 * Shrinks large images and uploads them, together with form fields, as one multipart request to an
 * endpoint chosen by an integer type, and reports progress through a listener. startUpload runs
 * each source path through getScalePath on an io thread and collects the results in listPathNew on
 * the main thread; when all paths are done, upload sends the request through uploadSome and parses
 * the JSON reply into BaseBean. listPathNew is shared state: startUpload fills it, upload reads
 * it, and deleteFiles clears it after emptying the temp directory on success or error.
 */
package com.ixvovan.ecartoon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.bean.BaseBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UploadUtils {

    /**
     * Scaled copies are written here, and deleteFiles removes every file directly inside this
     * directory, not only the ones this upload created.
     */
    public final static String imageCameraPath = Environment
            .getExternalStorageDirectory().getPath() + "/ecatoon/temp/";
    /**
     * Filled in source order by onNext in startUpload, read by upload, and set to null by
     * deleteFiles once its deletion stream completes.
     */
    private ArrayList<String> listPathNew;//上传前缩放后的图片集合

    /**
     * 开始上传数据
     *
     * @param type     请求的类型
     * @param params   提交的其他数据
     * @param listPath 待上传的文件列表
     * @param listener 上传过程回调
     */
    public void startUpload(final int type, final Map<String, String> params, ArrayList<String> listPath, final OnUploadProcessListener listener) {

        // doOnSubscribe runs before any path is mapped, so the list and the temp directory exist
        // before getScalePath writes into them.
        Observable.from(listPath).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                listPathNew = new ArrayList<String>();
                File file = new File(imageCameraPath);
                //若图片保存目录不存在，则创建
                if (!file.exists())
                    file.mkdirs();
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                // For a file of at least 1 MB this is a new file under imageCameraPath; otherwise
                // the original path comes back, and the key then maps a path to itself.
                String path = getScalePath(s);
                // params is changed in place and later sent as form fields, so these realPath_
                // entries go into the request too; type 308 in uploadSome reads them back to find
                // each image's part name.
                params.put("realPath_" + path, s);
                return path;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // Runs only after every path has been scaled and added, so upload sees the
                        // complete list.
                        upload(type, params, listener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        deleteFiles();
                        listener.onError(e);
                    }

                    @Override
                    public void onNext(String s) {
                        listPathNew.add(s);
                    }
                });
    }

    private void upload(final int type, Map<String, String> params, final OnUploadProcessListener listener) {
        // Called on the main thread before the request is built.
        listener.initUpload();
        uploadSome(type, listPathNew, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        listener.onFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        deleteFiles();
                        listener.onError(e);
                    }

                    @Override
                    public void onNext(String s) {
                        // A null or empty body goes to onError, while a parsed reply with success
                        // false goes to handleErrorStatus with the server code and message.
                        if (s != null) {
                            if (!TextUtils.isEmpty(s)) {
                                Gson gson = new GsonBuilder().create();
                                BaseBean bean = gson.fromJson(s, BaseBean.class);
                                // Temp files are deleted here only on a successful reply; a failed
                                // status leaves them in the directory.
                                if (bean.success) {
                                    //上传成功
                                    //删除JPG图片
                                    deleteFiles();
                                /*306和307类型只回传返回的id，其余回传完整响应*/
                                    if (type == 306 || 307 == type) {
                                        listener.onUploadDone(bean.id);
                                    } else {
                                        listener.onUploadDone(s);
                                    }
                                } else {
                                    listener.handleErrorStatus(bean.code, bean.message);
                                }
                            } else {
                                listener.onError(new Exception("数据提交失败"));
                            }
                        } else {
                            listener.onError(new Exception("数据提交失败"));
                        }
                    }
                });
    }


    private void deleteFiles() {
        File file = new File(imageCameraPath);
        // Each file is deleted on an io thread, the result of delete is ignored, and onError does
        // nothing.
        Observable.from(file.listFiles())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {
                        // The list is cleared only after all deletions finish; the next
                        // startUpload builds a new one in doOnSubscribe.
                        if (listPathNew != null) {
                            listPathNew.clear();
                            listPathNew = null;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(File f) {
                        f.delete();
                    }
                });
    }

    /**
     * 获取缩放比例后的压缩图片地址，并保存到指定路径；不超过1MB或压缩失败时返回原地址
     */
    private String getScalePath(String path) {
        // The size comes from available(); if opening or reading fails, leng stays 0 and the
        // original path is returned.
        long leng = 0;
        File f = new File(path);
        try {
            FileInputStream fis = new FileInputStream(f);
            try {
                leng = fis.available();
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The threshold is 1048576 bytes: a 2,000,000-byte file is scaled, while a 900,000-byte
        // file is uploaded unchanged.
        if (leng >= 1024 * 1024) {
            Bitmap bitmap = null;
            FileOutputStream fos = null;
            try {
                // 压缩图片名字
                String s = path.substring(path.lastIndexOf("/"),
                        path.length());
                // s is the last path segment with its leading slash, e.g. "/pic.jpg" from
                // "/a/b/pic.jpg"; createTempFile drops the slash and makes a name that starts with
                // scale and ends with pic.jpg.
                BitmapFactory.Options options = new BitmapFactory.Options();
                // 不去真的解析图片，只是获取图片的头部信息
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = BitmapUtils.calculateInSampleSize(options,
                        480, 800);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, options);
                File file1 = File.createTempFile("scale", s.substring(s.lastIndexOf("/") + 1),
                        new File(imageCameraPath));
                fos = new FileOutputStream(file1);
                // The output is always JPEG at quality 100, whatever the source format was.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                // path is replaced only after compress; if any earlier step throws, the original
                // file is uploaded as is.
                path = file1.getPath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is flushed and closed and the bitmap recycled whether or not
                // compression succeeded.
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return path;
        } else {
            return path;
        }
    }

    /**
     * 根据请求的type构造不同的提交数据
     *
     * @param type        请求的类型
     * @param listPathNew 压缩之后的图片路径集合（通过构造一个新的集合来保证先后顺序不变）
     * @param otherData   提交的其他数据
     * @return 请求结果，未知类型时为null
     */
    public static Observable<String> uploadSome(int type, List<String> listPathNew, Map<String, String> otherData) {
        // Image parts are added first, in list order, and then every otherData entry as a text
        // field.
        List<MultipartBody.Part> list = new ArrayList<MultipartBody.Part>();
        if (listPathNew != null && listPathNew.size() > 0) {
            for (int i = 0; i < listPathNew.size(); i++) {//寻找压缩图片的文件列表
                //为图片转为二进制
                String path = listPathNew.get(i);
                File file = new File(path);
                RequestBody requestFile =
                        RequestBody.create(MediaType.parse("image/*"), file);
                // By default parts are named by position, e.g. the third path becomes image3.
                String name = "image" + (i + 1);
                //根据不同请求构造不同的图片name
                switch (type) {
                    // For 307 every image shares the single name imageCourseInfo.
                    case 307:
                        name = "imageCourseInfo";
                        break;
                    case 308:
                        //name:realpath_压缩后地址  value: 压缩前地址，再以压缩前地址取服务器要求的参数名
                        String realPath = otherData.get("realPath_" + path);
                        name = otherData.get(realPath);
                        break;
                }
                MultipartBody.Part body =
                        MultipartBody.Part.createFormData(name, file.getName(), requestFile);
                list.add(body);
            }
        }

        // This map includes the realPath_ entries and, for 308, the path-to-name entries, so all
        // of them are sent as fields.
        if (otherData != null && otherData.size() > 0) {
            Set<Map.Entry<String, String>> entrySet = otherData.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                MultipartBody.Part body = MultipartBody.Part.createFormData(entry.getKey(), entry.getValue());
                list.add(body);
            }
        }

        Observable<String> result = null;
        // Types 303 and 305 post to the same endpoint; any type outside 301 to 308 leaves result
        // null.
        switch (type) {
            case 301://签到
                result = DataRetrofit.getService().uploadSome("msignv45!sign.asp", list);
                break;
            case 302://提交活动
                result = DataRetrofit.getService().uploadSome("mactivev45!activeSave.asp", list);
                break;
            case 303:
                result = DataRetrofit.getService().uploadSome("mevaluatev45!evaluate.asp", list);
                break;
            case 304:
                result = DataRetrofit.getService().uploadSome("mcoursev45!savePrivate.asp", list);
                break;
            case 305:
                result = DataRetrofit.getService().uploadSome("mevaluatev45!evaluate.asp", list);
                break;
            case 306:
                result = DataRetrofit.getService().uploadSome("mcoachv45!insertMajor.asp", list);
                break;
            case 307://提交课程信息
                result = DataRetrofit.getService().uploadSome("mcourseinfov45!saveCourseInfo.asp", list);
                break;
            case 308:
                result = DataRetrofit.getService().uploadSome("mmemberv45!saveAnalyseSetting.asp", list);
                break;
        }
        return result;
    }

    /**
     * upload calls these on the main thread: initUpload first, then onUploadDone or
     * handleErrorStatus for each reply, and onFinish on completion.
     */
    public interface OnUploadProcessListener {

        void initUpload();

        /**
         * Receives only bean.id for types 306 and 307, and the full JSON text for every other
         * type.
         */
        void onUploadDone(String responseMsg);

        void onError(Throwable e);

        void onFinish();

        void handleErrorStatus(int status, String msg);
    }
}
