package app.upload.model;

import com.navercorp.nng.android.sdk.api.entity.community.FeedDetail;

/**
 * 接口
 * 动态信息实体显示
 *
 */
public interface FeedDetailProvider
{
    /**
     * 获取动态信息
     */
    public FeedDetail getFeedDetail();
}
