/*
 * Lists the stages of an upload, from READY through the photo, transcode, video and API steps to
 * DONE or CANCEL.
 */
package app.upload.model;

public enum UploadState
{
    /**
     * 准备状态
     */
    READY(-1, -1, -1),
    /**
     * 照片上传
     */
    PHOTO_UPLOAD(-1, -1, -1),
    /**
     * 视频转码
     */
    VIDEO_TRANSCODE(-1, -1, -1),
    /**
     * 视频上传
     */
    VIDEO_UPLOAD(-1, -1, -1),
    /**
     * API调用
     */
    API_CALL(-1, -1, -1),
    /**
     * 完成
     */
    DONE(-1, -1, -1),
    /**
     * 取消
     */
    CANCEL(-1, -1, -1);

    /**
     * 构造,参数未被保存
     */
    UploadState(int first, int second, int third)
    {
    }
}
