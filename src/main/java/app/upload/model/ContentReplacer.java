package app.upload.model;

import com.navercorp.nng.android.sdk.api.entity.community.Content;

import java.util.Map;

/**
 * 接口
 * 发布内容引用替换
 *
 */
public interface ContentReplacer
{
    /**
     * 替换内容
     * @param hashCode 唯一码
     * @param newContent 新内容
     */
    void replaceContent(String hashCode, Content newContent);

    /**
     * 拿照片内容
     */
    Map<String, Content> getPhotoContents();

}
