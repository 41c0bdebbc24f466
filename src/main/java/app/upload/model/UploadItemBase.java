package app.upload.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 上传状态基类,非抽象类
 */
public class UploadItemBase implements Parcelable
{
    public static final Creator<UploadItemBase> CREATOR = new Creator<UploadItemBase>()
    {
        @Override
        public UploadItemBase createFromParcel(Parcel in)
        {
            return new UploadItemBase(in);
        }

        @Override
        public UploadItemBase[] newArray(int size)
        {
            return new UploadItemBase[size];
        }
    };
    /**
     * 上传状态
     */
    public UploadState state = UploadState.READY;
    /**
     * 次数
     */
    public int attempts;
    /**
     * 历史记录
     */
    public ArrayList<UploadState> stateHistory = new ArrayList<>();

    /**
     * 构造
     */
    public UploadItemBase()
    {
    }
    /**
     * 从Parcel构造
     * @param in Parcel
     */
    public UploadItemBase(Parcel in)
    {
        // Read order must match writeToParcel: state, attempts, stateHistory. Subclasses read
        // their own fields after this constructor returns.
        state = (UploadState) in.readSerializable();
        attempts = in.readInt();
        stateHistory = (ArrayList<UploadState>) in.readSerializable();
    }

    /**
     * 内容描述
     * @return 0
     */
    @Override
    public int describeContents()
    {
        return 0;
    }
    /**
     * Flatten this object in to a Parcel.
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.May be 0 or PARCELABLE_WRITE_RETURN_VALUE.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Subclasses overriding this must write these three values first and in this order, since
        // the Parcel constructor reads them first.
        dest.writeSerializable(state);
        dest.writeInt(attempts);
        dest.writeSerializable(stateHistory);
    }
}
