/*
 * Runs image capture, gallery selection, cropping and upload for a host Activity through one
 * shared ImagePicker instance. Each public pick call stores the activity, the listener and the
 * target path in fields. Where the device or target SDK is below 33 it then asks for permission,
 * and it launches an external activity under one of three request codes. The result comes back
 * only through onActivityResult, which must be handed the same requestCode and reads those stored
 * fields to report a path or a cancel to the last stored listener. uploadImage reuses the stored
 * activity, decodes the file to a bitmap, posts it to the server and answers with the returned id
 * and URL.
 */
package com.welvaren.kr.image;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import http.HttpClient;

import com.android.volley.VolleyError;
import com.welvaren.kr.R;
import com.welvaren.net.WelvarenNetConfig;
import com.welvaren.open.SsjjHaiWaiParams;
import com.welvaren.open.Welvaren;
import com.welvaren.open.callback.SsjjHaiWaiListener;
import com.welvaren.open.entry.WelvarenParameters;
import com.welvaren.utils.common.exception.file.SsjjFileException;
import com.welvaren.utils.common.permission.ReadPermissionType;

import dialog2.ResultCallback2;
import app.core.SdkConfig;
import app.permission.PermissionHelper;
import app.storage.DirectoryNames;
import app.common.files.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.api.SdkFacade;

import startup.AppInitializer;
import fileaccess.FileUriResolver;
import fileaccess.FileResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds state for one operation at a time. A new call overwrites activity, listener and paths, so
 * a result that arrives for an earlier request is reported to the newer listener with the newer
 * path.
 */
public class ImagePicker {
    /**
     * Single shared instance created lazily by getInstance; every caller shares its fields.
     */
    private static ImagePicker mInstance;

    /**
     * Maps a lowercase Build.BRAND value to a package-name fragment of that brand's gallery app,
     * and several brands share one entry. startCrop uses it to target the crop screen explicitly,
     * and brands absent here keep the plain implicit crop intent.
     */
    private static final Map<String, String> mGalleryPackageMap = new HashMap<String, String>();
    // 相机拍摄照片结果保存Uri
    private Uri cameraUri;
    // 剪裁图片结果保存Uri
    private Uri cropUri;
    /**
     * Last activity given to a pick call or to setActivity. Launches, toasts, file resolution and
     * uploads all go through it, so it must still be valid when onActivityResult runs.
     */
    private Activity activity = null;
    /**
     * Both start empty and are replaced by the resolved paths before launching, so results report
     * the file actually written rather than the caller's raw input.
     */
    private String cameraPath = "", cropPath = "";

    /**
     * Receives every result of the current operation; it is replaced by each pick or upload call,
     * and null is tolerated everywhere.
     */
    private SsjjHaiWaiListener listener;

    static {
        // 各品牌对应的系统图库包名
        mGalleryPackageMap.put("xiaomi", "com.miui.gallery");
        mGalleryPackageMap.put("poco", "com.miui.gallery");
        mGalleryPackageMap.put("redmi", "com.miui.gallery");
        mGalleryPackageMap.put("samsung", "com.sec.android.gallery3d");
        mGalleryPackageMap.put("huawei", "com.huawei.photos");
        mGalleryPackageMap.put("honor", "com.huawei.photos");
        mGalleryPackageMap.put("oppo", "com.coloros.gallery3d");
        mGalleryPackageMap.put("realme", "com.coloros.gallery3d");
        mGalleryPackageMap.put("vivo", "com.vivo.gallery");
        mGalleryPackageMap.put("tecno", "com.transsion.gallery");
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls still end up sharing
     * one instance.
     */
    public static ImagePicker getInstance() {
        if (mInstance == null) {
            synchronized (ImagePicker.class) {
                if (mInstance == null) {
                    mInstance = new ImagePicker();
                }
            }
        }
        return mInstance;
    }

    /**
     * 启动系统拍照
     *
     * @param outputPath 存储图片路径
     */
    public void pickFromCamera(Activity act, final String outputPath, final SsjjHaiWaiParams params, final SsjjHaiWaiListener l) {
        // Needs an activity, a non-blank output path and mounted external storage before any field
        // is touched; otherwise the listener gets -1 "params error" and no permission prompt is
        // shown.
        if (act != null && checkOutputPath(outputPath)) {
            this.activity = act;
            this.listener = l;
            this.cameraPath = outputPath;
            // Capture continues only inside this callback, so code 0 from the permission helper is
            // the only way to reach the camera.
            PermissionHelper.requestCameraPermission(act, new SsjjHaiWaiListener() {
                @Override
                public void onCallback(int code, String message, SsjjHaiWaiParams result) {
                    if (code == 0) {
                        // The pictures directory is the default file type; a non-blank
                        // hw_param_camera_fileType, after conversion by AppInitializer.toFileType,
                        // replaces it.
                        String fileType = DirectoryNames.getPicturesDirectoryName();
                        if (params != null && !SdkFacade.isBlankText(AppInitializer.toFileType(params.get("hw_param_camera_fileType")))) {
                            fileType = AppInitializer.toFileType(params.get("hw_param_camera_fileType"));
                        }
                        // Cleared first so that a failed resolve is detected below instead of
                        // silently reusing the Uri from an earlier capture.
                        cameraUri = null;
                        try {
                            // The resolver turns the caller's path plus file type into a writable
                            // Uri and a final path; cameraPath takes that final path so the
                            // success callback names the real file.
                            FileResult fileResult = FileUriResolver.resolve(activity, cameraPath, fileType).getResult();
                            cameraUri = fileResult.getUri();
                            cameraPath = fileResult.getPath();
                        } catch (SsjjFileException e) {
                            SdkFacade.logException(TAG, e);
                        }
                        if (cameraUri == null) {
                            SdkFacade.logInfo("获得Uri为空");
                            if (l != null)
                                l.onCallback(-1, "Uri is NULL", new SsjjHaiWaiParams());
                            return;
                        }
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The read and write grants let the camera app write into the Uri passed
                        // as EXTRA_OUTPUT.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                        try {
                            // Any launch failure, such as no activity answering
                            // ACTION_IMAGE_CAPTURE, is reported as -1 instead of propagating.
                            ImagePicker.this.activity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
                        } catch (Throwable e) {
                            if (l != null) {
                                l.onCallback(-1, "pickImageFromCamera failed", new SsjjHaiWaiParams());
                            }
                        }
                    } else {
                        SdkFacade.logMessage(TAG, "权限申请失败");
                        // On denial the user sees a toast and the listener gets -1 "permission
                        // deny".
                        SdkFacade.showToast(activity, activity.getResources().getString(R.string.msg_permission_missing));
                        if (l != null) {
                            l.onCallback(-1, "permission deny", new SsjjHaiWaiParams());
                        }
                    }
                }
            });
        } else if (l != null) {
            l.onCallback(-1, "params error", new SsjjHaiWaiParams());
        }
    }

    /**
     * 根据uri获取图片路径
     *
     * @param uri 图片uri
     * @return 返回图片路径
     */
    private String getPathFromUri(Activity activity, Uri uri) {
        // Asks the content resolver for the DATA column of the picked item and keeps the first
        // row's value.
        String path = "";
        String[] proj = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(proj[0]);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        // Falls back to the Uri's own path when the column is null, the cursor yields nothing or
        // the named file does not exist on disk.
        if (path == null || !new File(path).exists()) {
            return uri.getPath();
        }
        return path;
    }

    /**
     * 打开系统相册
     */
    public void pickFromAlbum(Activity act, final SsjjHaiWaiListener l) {
        if (act == null) {
            if (l != null)
                l.onCallback(-1, "activity is null", new SsjjHaiWaiParams());
            return;
        }
        this.activity = act;
        this.listener = l;
        // When both the target SDK and the device are at 33 or above, no read permission is
        // requested and the picker activity is opened directly.
        if (SdkFacade.getTargetSdkVersion(activity) >= 33 && SdkFacade.getSdkVersion() >= 33) {
            startAlbumPicker(act);
            return;
        }
        // Below 33 the gallery opens only after image read permission is granted; denial reports
        // -1 "permission deny" without a toast.
        PermissionHelper.requestReadPermission(activity, act.getResources().getString(R.string.msg_oepn_album_need_sd_card_permission),
                new ReadPermissionType[]{ReadPermissionType.IMAGE}, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String message, SsjjHaiWaiParams params) {
                if (code == 0) {
                    // The chosen item returns as data.getData() under OPEN_ALBUM_REQUEST_CODE and
                    // is turned into a file path in onActivityResult.
                    Intent intentUp = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(intentUp, OPEN_ALBUM_REQUEST_CODE);
                    return;
                }
                SdkFacade.logMessage(TAG, "权限申请失败");
                if (l != null) {
                    l.onCallback(-1, "permission deny", new SsjjHaiWaiParams());
                }
            }
        });
    }

    private void startAlbumPicker(Activity act) {
        // Opens SelMIMEActivity with type "image"; its result shares the album request code, so
        // onActivityResult handles both pickers the same way.
        Intent intentUp = new Intent(act, SelMIMEActivity.class);
        intentUp.putExtra("type", "image");
        act.startActivityForResult(intentUp, OPEN_ALBUM_REQUEST_CODE);
    }

    /**
     * A whitespace-only path counts as blank, so "  " fails just like null; each failure only logs
     * and returns false.
     */
    private boolean checkInputAndOutputPaths(String inputPath, String outputPath) {
        if (inputPath == null || inputPath.trim().length() == 0) {
            SdkFacade.logMessage(TAG, "输入路径不可为空");
            return false;
        }
        if (outputPath == null || outputPath.trim().length() == 0) {
            SdkFacade.logMessage(TAG, "输出路径不可为空");
            return false;
        }

        if (!isSdCardMounted()) {
            SdkFacade.logMessage(TAG, "沒有SD卡");
            return false;
        }
        return true;
    }

    /**
     * Same checks as checkInputAndOutputPaths without the input path, for camera capture.
     */
    private boolean checkOutputPath(String outputPath) {
        if (outputPath == null || outputPath.trim().length() == 0) {
            SdkFacade.logMessage(TAG, "输出路径不可为空");
            return false;
        }
        if (!isSdCardMounted()) {
            SdkFacade.logMessage(TAG, "沒有SD卡");
            return false;
        }
        return true;
    }

    /**
     * 裁剪图片
     *
     * @param inputPath  输入图片路径
     * @param outputPath 输出图片路径
     * @param l       回调接口
     */
    public void pickAndCrop(Activity act, final String inputPath, final String outputPath, final SsjjHaiWaiParams params, final SsjjHaiWaiListener l) {
        // An invalid activity or path ends here with -1 "params error" before any field is
        // changed.
        if (act == null || !checkInputAndOutputPaths(inputPath, outputPath)) {
            if (l != null)
                l.onCallback(-1, "params error", new SsjjHaiWaiParams());
            return;
        }
        listener = l;
        this.activity = act;
        this.cropPath = outputPath;
        // With scoped storage enabled, both the input and output paths are remapped and rejected
        // if they fall in app-private storage, since the external crop activity works with them;
        // each rejection sends -1 and shows a toast.
        if (SdkFacade.isScopedStorageEnabled(activity)) {
            if (SdkFacade.isAppStoragePath(activity, SdkFacade.remapPath(activity,inputPath))) {
                if (l != null)
                    l.onCallback(-1, "params error", new SsjjHaiWaiParams());
                SdkFacade.showToast(activity, "input crop image path can not use private path!");
                return;
            }
            if (SdkFacade.isAppStoragePath(activity, SdkFacade.remapPath(activity,outputPath))) {
                if (l != null)
                    l.onCallback(-1, "params error", new SsjjHaiWaiParams());
                SdkFacade.showToast(activity, "output crop image path can not use private path!");
                return;
            }
        }
        // Same SDK 33 gate as the album: at 33 and above the crop starts without a permission
        // request.
        if (SdkFacade.getTargetSdkVersion(activity) >= 33 && SdkFacade.getSdkVersion() >= 33) {
            startCrop(inputPath, params, l);
            return;
        }
        PermissionHelper.requestReadPermission(activity, act.getResources().getString(R.string.msg_oepn_album_need_sd_card_permission),
                new ReadPermissionType[]{ReadPermissionType.IMAGE}, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String message, SsjjHaiWaiParams para) {
                if (code == 0) {
                    startCrop(inputPath, params, l);
                } else {
                    SdkFacade.logMessage(TAG, "权限申请失败");
                    SdkFacade.showToast(activity, activity.getResources().getString(R.string.msg_permission_missing));
                    if (l != null) {
                        l.onCallback(-1, "权限缺失", new SsjjHaiWaiParams());
                    }
                }
            }
        });
    }

    private void startCrop(String inputPath, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        // The input file becomes a Uri through SdkFacade.getFileUri, and the crop intent carries
        // it with read and write grants.
        Uri inputUri = SdkFacade.getFileUri(activity, new File(inputPath));
        Intent intentCrop = new Intent();
        intentCrop.setAction("com.android.camera.action.CROP");
        intentCrop.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intentCrop.setDataAndType(inputUri, "image/*");
        intentCrop.putExtra("crop", "true");
        intentCrop.putExtra("scale", true);
        intentCrop.putExtra("scaleUpIfNeeded", true);
        applyCropParams(intentCrop, params);
        intentCrop.putExtra("noFaceDetection", true);
        // With return-data false, the cropped image is expected only in the EXTRA_OUTPUT file, and
        // onActivityResult reports cropPath without reading the returned intent.
        intentCrop.putExtra("return-data", false);// 设置为不返回数据
        // 针对特定机型做特殊处理
        String currentBrand = Build.BRAND.toLowerCase();
        String galleryPackageName = mGalleryPackageMap.get(currentBrand);
        SdkFacade.logTag(TAG, "currentBrand = " + currentBrand + ", galleryPackageName = " +
                galleryPackageName);
        // 在知道厂商图库包名的情况下，直接指定其剪切页面，不知道包名时不处理
        if (!SdkFacade.isBlankText(galleryPackageName)) {
            try {
                // Among activities that accept this crop intent, the first whose package name
                // contains the mapped fragment becomes the explicit target; if none matches or the
                // query throws, the intent stays implicit.
                List<ResolveInfo> info = activity.getPackageManager().queryIntentActivities(intentCrop, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo item : info) {
                    String packageName = item.activityInfo.packageName;
                    if (packageName.contains(galleryPackageName)) {
                        String activityName = item.activityInfo.name;
                        // An explicit component needs its own Uri grant, so read and write access
                        // to inputUri is given to that package before retargeting.
                        activity.grantUriPermission(packageName, inputUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intentCrop.setComponent(new ComponentName(packageName, activityName));
                        SdkFacade.logTag(TAG, "packageName = " + packageName + ", activityName = " +
                                activityName);
                        break;
                    }
                }
            } catch (Throwable throwable) {
            }
        }
        // Output file type follows the camera rule, using the hw_param_crop_fileType key instead.
        String fileType = DirectoryNames.getPicturesDirectoryName();
        if (params != null && !SdkFacade.isBlankText(AppInitializer.toFileType(params.get("hw_param_crop_fileType")))) {
            fileType = AppInitializer.toFileType(params.get("hw_param_crop_fileType"));
        }
        cropUri = null;
        try {
            // cropPath is replaced by the resolved path, and cropUri is built from that file with
            // Uri.fromFile rather than taken from the resolver as for the camera.
            cropPath = FileUriResolver.resolve(activity, cropPath, fileType).getResult().getPath();
            cropUri = Uri.fromFile(new File(cropPath));
        } catch (SsjjFileException e) {
            SdkFacade.logException(TAG, e);
        }
        // A failed resolve leaves cropUri null, and the operation stops with -1 before anything is
        // launched.
        if (cropUri == null) {
            if (listener != null)
                listener.onCallback(-1, "the picture path is error", new SsjjHaiWaiParams());
            return;
        }
        intentCrop.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        // Asks the crop activity for JPEG output whatever the input format.
        intentCrop.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // With no activity the listener gets -1 "internal error"; a launch failure gets -1
        // "pickImageFromCrop failed".
        if (activity != null) {
            try {
                activity.startActivityForResult(intentCrop, CROP_REQUEST_CODE);
            } catch (Throwable e) {
                if (listener != null) {
                    listener.onCallback(-1, "pickImageFromCrop failed", new SsjjHaiWaiParams());
                }
            }
        } else {
            if (listener != null) {
                listener.onCallback(-1, "internal error", new SsjjHaiWaiParams());
            }
        }
    }

    private static final String TAG = "ssjjImg";

    /**
     * onActivityResult matches only these three codes, so results for any other code are ignored.
     */
    private static final int OPEN_ALBUM_REQUEST_CODE = 43001;
    private static final int CROP_REQUEST_CODE = 43002;
    private static final int CAMERA_REQUEST_CODE = 43000;

    /**
     * True only when external storage reports MEDIA_MOUNTED; read-only or absent storage fails
     * both path checks.
     */
    private boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 返回处理结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK and RESULT_CANCELED are handled; any other result code produces no
        // callback at all.
        if (resultCode == Activity.RESULT_OK) {
            SsjjHaiWaiParams params = new SsjjHaiWaiParams();
            switch (requestCode) {
                case OPEN_ALBUM_REQUEST_CODE:
                    String localOutputPath = "";
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            // The path comes from getPathFromUri and stays empty when the result
                            // has no data or no Uri.
                            localOutputPath = getPathFromUri(activity, uri);
                        }
                    }
                    // 高版本下将选中的图片复制到应用私有目录
                    if (SdkFacade.getTargetSdkVersion(activity) >= 33 && SdkFacade.getSdkVersion() >= 33) {
                        try {
                            // For example, a picked "/x/a.jpg" is copied to
                            // files/pick/a<millis>.jpg, and that copy's path is reported instead.
                            // If the copy fails, the error is logged and the original path is
                            // kept.
                            String name = FileUtils.getNameWithoutExtension(localOutputPath);
                            String suffix = FileUtils.getFileExtension(localOutputPath);
                            String cloneName = name + SdkFacade.currentTimeMillis() + "." + suffix;
                            File cacheFileDir = new File(activity.getFilesDir(), "pick");
                            if (!cacheFileDir.exists()) {
                                cacheFileDir.mkdirs();
                            }
                            File cloneFile = new File(cacheFileDir, cloneName);
                            FileUtils.copyFile(localOutputPath, cloneFile.getPath());
                            SdkFacade.logWarning("cloneFile:" + cloneFile.getAbsolutePath());
                            localOutputPath = cloneFile.getPath();
                        } catch (Exception e) {
                            SdkFacade.logInfo(e.getMessage());
                        }
                    }
                    params.clear();
                    // The album result is reported under hw_param_local_outputPath with code 0.
                    params.add("hw_param_local_outputPath", localOutputPath);
                    if (listener != null) {
                        listener.onCallback(0, "选择图片成功", params);
                    }
                    break;
                case CROP_REQUEST_CODE:
                    params.clear();
                    // Reports the path resolved in startCrop, not anything read from data.
                    params.add("hw_param_crop_outputPath", cropPath);
                    if (listener != null) {
                        listener.onCallback(0, "裁剪成功", params);
                    }
                    // The media scan broadcast makes the new file visible to gallery apps.
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, cropUri));
                    break;
                case CAMERA_REQUEST_CODE:
                    params.clear();
                    // Reports the resolved camera path, which was written through cameraUri.
                    params.add("hw_param_camera_outputPath", cameraPath);
                    if (listener != null) {
                        listener.onCallback(0, "拍照成功", params);
                    }
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, cameraUri));
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case OPEN_ALBUM_REQUEST_CODE:
                    // Album cancels have no placeholder file, so only the cancel callback is sent.
                    notifyCancel();
                    break;
                case CAMERA_REQUEST_CODE:
                    notifyCancel();
                    // Deletes the file that was prepared for the photo, so a cancelled capture
                    // leaves no empty file behind.
                    FileUtils.deleteUri(activity, cameraUri);
                    break;
                case CROP_REQUEST_CODE:
                    notifyCancel();
                    FileUtils.deleteUri(activity, cropUri);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Decodes the whole file at full size; any failure is printed and yields null.
     */
    private Bitmap loadBitmap(String path) {
        Bitmap bitmap = null;
        try (FileInputStream fis = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Stretches the decoded image to exactly width by height without keeping the aspect ratio or
     * filtering. If decoding returns null, the scaling call throws, the exception is caught and
     * null is returned.
     */
    private Bitmap loadScaledBitmap(String path, int width, int height) {
        Bitmap bitmap = null;
        try (FileInputStream fis = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(fis);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Cancels always reach the listener as -1 "user cancel" with empty params.
     */
    private void notifyCancel() {
        SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        if (listener != null) {
            listener.onCallback(-1, "user cancel", params);
        }
    }

    /**
     * uploadImage takes no activity of its own, so one must have been stored here or by a pick
     * call before uploading.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 上传图片资源到去自己的服务器
     *
     * @param sourcePath        图片路径
     * @param use_type          图片用途类型(使用时跟后台确定)
     * @param imgSize          图片宽高参数(imgWidth、imgHeight)
     * @param useCustomSize    是否按自定义宽高缩放
     * @param listener         回调接口
     */
    public void uploadImage(String sourcePath, String use_type, SsjjHaiWaiParams imgSize,
                            boolean useCustomSize, SsjjHaiWaiListener listener) {
        // A missing activity or blank source path ends the upload at once with -1, before the
        // listener field is replaced.
        if (activity == null) {
            if (listener != null) {
                listener.onCallback(-1, "activity is null", new SsjjHaiWaiParams());
            }
            return;
        }
        if (SdkFacade.isBlankText(sourcePath)) {
            if (listener != null) {
                listener.onCallback(-1, "no image", new SsjjHaiWaiParams());
            }
            return;
        }
        this.listener = listener;
        // A blank use_type becomes "1".
        if (SdkFacade.isBlankText(use_type)) {
            use_type = "1";
        }
        // Defaults of 200 by 200 apply unless custom size is requested and both keys exist. Each
        // side is taken only if it is at least 10, so imgWidth "640" with imgHeight "5" gives 640
        // by 200. With imgHeight "x", width is set first and the parse error keeps height at 200.
        int width = 200;
        int height = 200;
        if (useCustomSize && imgSize != null) {
            try {
                if (imgSize.get("imgWidth") != null && imgSize.get("imgHeight") != null) {
                    if (Integer.parseInt(imgSize.get("imgWidth")) >= 10)
                        width = Integer.parseInt(imgSize.get("imgWidth"));
                    if (Integer.parseInt(imgSize.get("imgHeight")) >= 10)
                        height = Integer.parseInt(imgSize.get("imgHeight"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Copies into single-assignment locals because the anonymous permission callback cannot
        // capture variables that were reassigned above.
        String use_type_res = use_type;
        int width_res = width;
        int height_res = height;
        boolean useCustomSize_res = useCustomSize;
        // Same SDK 33 gate: at 33 and above the upload runs without a storage permission request.
        if (SdkFacade.getSdkVersion() >= 33 && SdkFacade.getTargetSdkVersion(activity) >= 33) {
            loadAndUpload(sourcePath, use_type, width, height, useCustomSize);
            return;
        }
        SdkFacade.requestStoragePermission(activity, new ResultCallback2() {
            @Override
            public void onResult(boolean success, List<String> granted, List<String> denied) {
                if (success) {
                    loadAndUpload(sourcePath, use_type_res, width_res, height_res, useCustomSize_res);
                } else {
                    SdkFacade.logMessage(TAG, "权限申请失败");
                    if (ImagePicker.this.listener != null) {
                        // A denied permission reports -1 with null params, unlike the other
                        // failures, which pass empty params.
                        ImagePicker.this.listener.onCallback(-1, "permission deny", null);
                    }
                }
            }
        }, activity.getResources().getString(R.string.msg_grant_upload_img_permission));
    }

    private void loadAndUpload(String sourcePath, String use_type, int width, int height, boolean useCustomSize) {
        // The custom-size flag chooses between the stretched and the full-size decode; either may
        // return null.
        Bitmap uploadBitmap = useCustomSize ? loadScaledBitmap(sourcePath, width, height) : loadBitmap(sourcePath);

        if (uploadBitmap != null) {
            SdkFacade.logTag(TAG, "width = " + uploadBitmap.getWidth() + ", height = " + uploadBitmap.getHeight());
        }

        // A null bitmap is passed on, and uploadBitmap turns it into a failure callback.
        uploadBitmap(uploadBitmap, use_type);
    }

    /**
     * 通过服务器上传图片
     *
     * @param uploadBitmap 要上传的图片
     */
    private void uploadBitmap(Bitmap uploadBitmap, String use_type) {
        // Shared by the success and failure callbacks so any partial results reach the listener in
        // both cases.
        final SsjjHaiWaiParams params = new SsjjHaiWaiParams();
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Re-encodes to PNG whatever the source format, so the posted bytes can differ in size
            // from the file on disk.
            uploadBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] bytes = bos.toByteArray();
            // The upload endpoint is the configured mobile URL with the sdk uploadImg action
            // appended as a query string.
            String url = WelvarenNetConfig.getInstance().getMobileUrl() + "?ct=sdk&ac=uploadImg";
            WelvarenParameters ps = new WelvarenParameters();
            ps.add("client_id", SdkConfig.getInstance().getClientId());
            ps.add("use_type", use_type);
            ps.add("file_key", "input_upload_file");
            ps.add("name", "1");
            ps.add("oauth_token", Welvaren.getAccessToken().getToken());
            ps.add("public", "yes");
            ps.add("upload_type", "1");
            // The image travels as a form field holding SdkFacade.bytesToHex of the PNG bytes,
            // named by file_key.
            ps.add("input_upload_file", SdkFacade.bytesToHex(bytes));

            HttpClient.getInstance().post(activity, url, ps, new HttpClient.ResponseListener() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // Success requires code "1" and a non-empty data string. A missing code or
                        // data key throws JSONException and is reported as "upload failed".
                        if ("1".equals(obj.getString("code")) && !"".equals(obj.getString("data"))) {
                            String data = SdkFacade.getJsonString(obj, "data", "");
                            JSONObject dataObj = new JSONObject(data);
                            String userSeq = SdkFacade.getJsonString(dataObj, "user_seq", "");
                            String url = SdkFacade.getJsonString(dataObj, "url", "");
                            // imageId comes from user_seq and url from url, and both fall back to
                            // empty when absent.
                            params.add("imageId", userSeq);
                            params.add("url", url);
                            SdkFacade.logTag(TAG, "url = " + url);
                            // The listener field is read when the response arrives, so a later
                            // call that replaced it receives this result.
                            if (listener == null) return;
                            if (!SdkFacade.isBlankText(url)) {
                                // Code 0 is sent only when the URL is non-blank, and the message
                                // is the raw data JSON text.
                                listener.onCallback(0, data, params);
                            } else {
                                listener.onCallback(-1, "upload failed", params);
                            }
                        } else {
                            if (listener != null) {
                                listener.onCallback(-1, "upload failed", params);
                            }
                        }
                    } catch (JSONException e) {
                        if (listener != null) {
                            listener.onCallback(-1, "upload failed", params);
                        }
                    }
                }

                @Override
                public void onFailure(VolleyError error) {
                    if (listener != null) {
                        listener.onCallback(-1, "upload failed", params);
                    }
                }
            });
        } catch (Exception e) {
            if (listener != null) {
                listener.onCallback(-1, "无法找到图片", params);
            }
        }
    }

    /**
     * Copies the optional crop ratio and output size from params into the crop intent; each pair
     * applies only when both keys are present.
     */
    private void applyCropParams(Intent intentCrop, SsjjHaiWaiParams params) {
        if (params != null) {
            // 一些容错处理
            // 剪切比例
            if (params.get("hw_param_crop_aspectW") != null && params.get("hw_param_crop_aspectH") != null) {
                try {
                    int aspectX = Integer.valueOf(params.get("hw_param_crop_aspectW"));
                    int aspectY = Integer.valueOf(params.get("hw_param_crop_aspectH"));
                    // Both values must be positive, so aspectW "16" with aspectH "9" sets a 16:9
                    // frame. A zero or negative value is logged and skipped, and non-numeric text
                    // is caught and logged to file.
                    if (aspectX > 0 && aspectY > 0) {
                        intentCrop.putExtra("aspectX", aspectX);
                        intentCrop.putExtra("aspectY", aspectY);
                        SdkFacade.logTag(TAG, "aspectX = " + aspectX);
                        SdkFacade.logTag(TAG, "aspectY = " + aspectY);
                    } else {
                        SdkFacade.logToFile(activity, "裁剪比例参数需大于0");
                    }
                } catch (Exception e) {
                    SdkFacade.logToFile(activity, "裁剪比例参数解析错误，请检查是否参数符合要求");
                }
            }
            if (params.get("hw_param_crop_outputW") != null && params.get("hw_param_crop_outputH") != null) {
                try {
                    int outputX = Integer.valueOf(params.get("hw_param_crop_outputW"));
                    int outputY = Integer.valueOf(params.get("hw_param_crop_outputH"));
                    // Output size follows the same rule, giving the crop activity a target width
                    // and height in pixels.
                    if (outputX > 0 && outputY > 0) {
                        intentCrop.putExtra("outputX", outputX);// 输出图片大小
                        intentCrop.putExtra("outputY", outputY);// 输出图片大小
                        SdkFacade.logTag(TAG, "outputX = " + outputX);
                        SdkFacade.logTag(TAG, "outputY = " + outputY);
                    } else {
                        SdkFacade.logToFile(activity, "图片尺寸参数需大于0");
                    }
                } catch (Exception e) {
                    SdkFacade.logToFile(activity, "图片尺寸参数解析错误，请检查是否参数符合要求");
                }
            }
        }
    }
}
