/*
 * Base class for one upload step run as an AsyncTask over UploadItemBase. Subclasses supply
 * prepare and process, and the service passed in is kept for them.
 */
package app.upload.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.navercorp.nng.android.sdk.upload.NNGStepwiseTaskService;

import app.upload.model.UploadItemBase;
import app.upload.model.UploadState;

/**
 * 上传任务抽象类
 */
public abstract class UploadTask extends AsyncTask<UploadItemBase, Void, UploadItemBase>
{
    /**
     * 上传进度管理类
     */
    @SuppressLint("StaticFieldLeak")
    public NNGStepwiseTaskService service;

    /**
     * 发送项
     */
    public UploadItemBase uploadItem;

    /**
     * 构造
     * @param service 上传进度管理类
     * @param state 上传状态,未被保存
     */
    public UploadTask(NNGStepwiseTaskService service, UploadState state)
    {
        // Only the service is kept, so a subclass that needs its stage has to record it
        // separately.
        this.service = service;
    }
    /**
     * 前置任务
     */
    public abstract void prepare();

    /**
     * 发送
     * @param uploadItem 上传状态项
     */
    public abstract boolean process(UploadItemBase uploadItem);
}
