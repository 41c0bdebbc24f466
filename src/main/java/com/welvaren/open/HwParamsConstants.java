/*
 * Defines the string keys used to pass camera, crop, local-save, image-path and push-token
 * parameters between components. Each key is the prefix "hw_param_" plus the rest of its name, so
 * all of them share one namespace; for example, param_crop_outputW is "hw_param_crop_outputW".
 */
package com.welvaren.open;

public class HwParamsConstants {
    ////////////  camera /////////////
    /** 相机输出路径 */
    public static final String param_camera_outputPath = "hw_param_" + "camera_outputPath";
    /** 图片类型 */
    public static final String param_camera_fileType = "hw_param_" + "camera_fileType";



    ////////////  crop /////////////
    /** 裁剪 宽*/
    public static final String param_crop_aspectW = "hw_param_" + "crop_aspectW";
    /** 裁剪 高*/
    public static final String param_crop_aspectH = "hw_param_" + "crop_aspectH";

    /**
     * Crop output width and height, kept separate from the aspect keys above.
     */
    public static final String param_crop_outputW = "hw_param_" + "crop_outputW";
    public static final String param_crop_outputH = "hw_param_" + "crop_outputH";

    /**
     * Path where the cropped image is written.
     */
    public static final String param_crop_outputPath = "hw_param_" + "crop_outputPath";
    /** 裁剪文件类型 */
    public static final String param_crop_fileType = "hw_param_" + "crop_fileType";


    /** 本地图片保存路径 */
    public static final String param_local_outputPath = "hw_param_" + "local_outputPath";

    /** 图片文件的路径 */
    public static final String param_imagePath = "hw_param_" + "imagePath";

    /** firebase 推送的 Token */
    public static final String param_firebaseToken = "hw_param_" + "firebaseToken";
}
