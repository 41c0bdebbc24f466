/*
 * Defines the contract an ad plugin must meet. Callers register listeners, load ads for an
 * optional space and channel, query rewarded-video availability, forward activity pause and
 * resume, and then show or release. Every result comes back through AdvListener.onCallback, where
 * code 0 means success and 1 means failure.
 */
package com.welvaren.kr.adv;

import android.app.Activity;

import java.util.Map;

/**
 * 广告SDK抽象类
 */
@Deprecated
public interface AbstractAdvSDK {

    /**
     * Single callback type shared by all listeners; ext may be null, as AdvWrapper passes null on
     * failure.
     */
    interface AdvListener {
        int CODE_SUCCEED = 0;
        int CODE_FAILED = 1;

        /**
         * 返回结果响应
         * @param code {@link #CODE_SUCCEED}:成功，{@link #CODE_FAILED}:失败
         * @param msg 结果描述
         * @param ext 扩展字段
         */
        void onCallback(int code, String msg, Map<String, String> ext);
    }

    void setListener(AdvListener listener);
    void setAvailableListener(AdvListener listener);
    void setShowListener(AdvListener listener);
    void setEventListener(AdvListener listener);
    void startLoad(Activity activity);

    /**
     * 支持传入spaceId
     */
    void startLoad(Activity activity, String spaceId);

    /**
     * 支持传入spaceId和channel
     */
    void startLoad(Activity activity, String spaceId, String channel);
    /**
     * Answers through the given listener instead of a return value, so the result may arrive
     * later.
     */
    void isRewardedVideoAvailable(AdvListener listener);
    void setUid(String uid);

    /**
     * activity.onPause
     */
    void onPause();

    /**
     * activity.onResume
     */
    void onResume();

    /**
     * 释放广告插件
     */
    void release();

    /**
     * 显示广告
     */
    void show();

}
