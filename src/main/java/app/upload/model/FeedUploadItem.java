/*
 * Carries one feed post through the upload pipeline: the base upload status plus description, feed
 * detail, progress and JPEG quality, all parcelable. getPhotoContents keys each photo entry by its
 * content's hash code as a string, and replaceContent takes such a key back to swap that entry's
 * content, so the two methods work as a pair. Both walk feedDetail, which must be set first.
 */
package app.upload.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.navercorp.nng.android.sdk.api.entity.community.Content;
import com.navercorp.nng.android.sdk.api.entity.community.FeedContent;
import com.navercorp.nng.android.sdk.api.entity.community.FeedDetail;
import com.navercorp.nng.android.sdk.api.entity.community.PhotoContent;
import com.navercorp.nng.android.sdk.api.entity.community.PhotoUriContent;

import java.util.HashMap;
import java.util.Map;

/**
 * 动态等信息的发布上传类
 *
 */
public class FeedUploadItem extends UploadItemBase implements ContentReplacer, FeedDetailProvider, Parcelable
{
    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Creator<FeedUploadItem> CREATOR = new Creator<FeedUploadItem>()
    {
        @Override
        public FeedUploadItem createFromParcel(Parcel in)
        {
            return new FeedUploadItem(in);
        }

        @Override
        public FeedUploadItem[] newArray(int size)
        {
            return new FeedUploadItem[size];
        }
    };
    /**
     * 发布动态内容描述
     */
    public String description;
    /**
     * 发布动态实体类
     */
    public FeedDetail feedDetail;
    /**
     * 进度
     */
    public int progress;
    /**
     * 质量压缩
     */
    public int quality = 75;
    /**
     * 构造
     */
    public FeedUploadItem()
    {
    }
    /**
     * 从Parcel构造
     * @param in Parcel
     */
    public FeedUploadItem(Parcel in)
    {
        // The base constructor reads state, attempts and history, and writeToParcel writes those
        // same three fields itself in that order. Both sides, and the order of the fields that
        // follow, must change together, or reading will misalign.
        super(in);
        description = in.readString();
        feedDetail = in.readParcelable(FeedDetail.class.getClassLoader());
        progress = in.readInt();
        quality = in.readInt();
    }
    /**
     * Flatten this object in to a Parcel.
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.May be 0 or PARCELABLE_WRITE_RETURN_VALUE.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeSerializable(state);
        dest.writeInt(attempts);
        dest.writeSerializable(stateHistory);
        dest.writeString(description);
        dest.writeParcelable(feedDetail, flags);
        dest.writeInt(progress);
        dest.writeInt(quality);
    }

    /**
     * 替换内容
     * @param hashCode 唯一码
     * @param newContent 新内容
     */
    @Override
    public void replaceContent(String hashCode, Content newContent)
    {
        // Every entry whose content hash matches is replaced. A key that is not a decimal integer
        // makes parseInt throw NumberFormatException.
        for (FeedContent fc : feedDetail.getContents())
        {
            if (fc.getContent().hashCode() == Integer.parseInt(hashCode))
                fc.setContent(newContent);
        }
    }
    /**
     * 获取动态内容
     */
    @Override
    public FeedDetail getFeedDetail()
    {
        return feedDetail;
    }

    /**
     * 拿照片内容
     * @return 以内容hashCode为键的照片内容
     */
    @Override
    public Map<String, Content> getPhotoContents()
    {
        Map<String, Content> photoContents = new HashMap<>();

        for (FeedContent fc : feedDetail.getContents())
        {
            Content c = fc.getContent();
            if (c instanceof PhotoUriContent || c instanceof PhotoContent)
            {
                // Two photos with equal hash codes share one key, so only the later one stays in
                // the map.
                photoContents.put(String.valueOf(c.hashCode()), fc.getContent());
            }
        }

        return photoContents;
    }
}
