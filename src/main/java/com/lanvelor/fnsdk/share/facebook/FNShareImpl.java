/*
 * Adapts the SDK's generic share interface to a Facebook wrapper, offering one target keyed by
 * TO_moments. init records the activity and fills the shared list, name map and icon map that
 * isSurport, getName, getIcon and getSurportList read. share must follow init: it rejects
 * unregistered targets and null items, then doShare turns the item's shareType into an
 * FBShareInfo. doShare then relays the wrapper's success, failure or cancel callbacks to the
 * caller's listener.
 */
package com.lanvelor.fnsdk.share.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.share.FNShareApi;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.share.ShareUtil;
import com.lanvelor.fnsdk.platform.FNConfigKorea;
import com.welvaren.open.wrapper.FacebookWrapper;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FNShareImpl implements FNShareApi
{
    public static String  TO_moments = "facebook_moments";

    /**
     * Target keys in registration order; a list allows duplicates, so reset is what keeps repeated
     * init calls from adding a key twice.
     */
    private final List<String> mSurportList = new ArrayList<>();
    private final Map<String, String> mNames = new HashMap<>();
    private final Map<String, Bitmap> mIcons = new HashMap<>();

    private boolean hasInit = false;
    /**
     * Set by init and replaced on every accepted share; share reads it only to tell whether init
     * was ever called.
     */
    private Activity mActivity = null;

    @Override
    public boolean isSurport(String to)
    {
        return mSurportList.contains(to);
    }

    @Override
    public Bitmap getIcon(String to)
    {
        return mIcons.get(to);
    }

    @Override
    public String getName(String to)
    {
        return mNames.get(to);
    }

    private void reset()
    {
        mIcons.clear();
        mNames.clear();
        mSurportList.clear();
    }

    /**
     * Must run after mActivity is set, because the icon is loaded through that activity.
     */
    private void addSurportList(String to, String name)
    {
        mSurportList.add(to);
        mNames.put(to, name);
        mIcons.put(to, ShareUtil.getShareIcon(mActivity, to));
    }

    @Override
    public void init(Activity activity)
    {
        mActivity = activity;
        // Clearing first makes init repeatable: a second call leaves exactly one TO_moments entry.
        reset();

        addSurportList(TO_moments, "Facebook");
    }

    @Override
    public void release(Activity activity)
    {

    }

    @Override
    public void share(final Activity activity, final String to, final FNShareItem item, final FNShareListener listener)
    {
        // Before init the list is empty, so every target fails here; a null mActivity also logs a
        // reminder to call init.
        if (!isSurport(to))
        {
            if (mActivity == null) LogUtil.e("请先调用分享初始化接口 FNShare.getInstance().init(activity);");
            if (listener != null) listener.onFail(item, "不支持分享到 " + to);
            return;
        }

        if (item == null)
        {
            // item is null on this path, so listeners receive null as the failed item.
            if (listener != null) listener.onFail(item, "參數有誤 item = " + item);
            return;
        }

        mActivity = activity;

        if (!hasInit) {
            hasInit = true;
        }

        doShare(activity, to, item, listener);
    }

    private boolean doShare(Activity activity, final String to, final FNShareItem item, final FNShareListener listener)
    {
        FacebookWrapper.FBShareInfo shareInfo = new FacebookWrapper.FBShareInfo();

        // shareType picks the payload; a null or unrecognised type matches no branch and reaches
        // the wrapper with an FBShareInfo whose fields were never set.
        if ("link".equals(item.shareType))//分享链接
        {
            LogUtil.i("LINK");
            shareInfo.content = item.desc;
            shareInfo.gameLink = item.link;
            shareInfo.postTitle = item.title;

        }
        else if ("image".equals(item.shareType))//分享图片
        {
            // An empty link is replaced by the configured like link, so image posts still carry a
            // gameLink.
            if (TextUtils.isEmpty(item.link) || "".equals(item.link)) {
                shareInfo.gameLink = FNConfigKorea.fb_invite_likeLink;
            } else {
                shareInfo.gameLink = item.link;
            }

            LogUtil.i("IMAGE");

            if (TextUtils.isEmpty(item.imagePath))
            {
                if (listener != null) listener.onFail(item, "No imagePath!");
                return false;
            }

            // The path string is passed as imageUrl without being opened here.
            shareInfo.imageUrl = item.imagePath;
        }
        else if ("text".equals(item.shareType))//分享文字
        {
            // Text and image-with-text shares fail at once and never reach the wrapper.
            LogUtil.i("TEXT");
            if (listener != null) listener.onFail(item, "Facebook not support share text!");
            return false;
        }
        else if ("imageWithText".equals(item.shareType))//分享图文
        {
            LogUtil.i("IMAGE_WITH_TEXT");
            if (listener != null) listener.onFail(item, "Facebook not support share image with text!");
            return false;
        }

        // Callbacks arrive later; onSuccess drops the postId, and onFailure forwards the exception
        // message as the failure reason.
        FacebookWrapper.getInstance().share(activity, shareInfo, new FacebookWrapper.IFacebookSharingListener() {
            @Override
            public void onSuccess(String postId) {
                LogUtil.i("FB share succ");
                if (listener != null) listener.onSucceed(item);
            }

            @Override
            public void onFailure(FacebookException exception) {
                LogUtil.e("FB share fail, " + exception.getMessage());
                if (listener != null) listener.onFail(item, exception.getMessage());
            }

            @Override
            public void onCancel() {
                LogUtil.i("FB share cancel");
                if (listener != null) listener.onCancel(item);
            }

        });

        // true only means the request was handed to the wrapper, not that the post succeeded;
        // share ignores this value.
        return true;
    }

    /**
     * Decodes the file at image into a single bitmap photo. An empty path returns null, and any
     * exception while opening or decoding shows a toast and returns null. The stream is closed by
     * try-with-resources.
     */
    private SharePhotoContent buildSharePhotoContent(Activity context, String image)
    {
        SharePhotoContent.Builder builder = new SharePhotoContent.Builder();

        if (!TextUtils.isEmpty(image))
        {
            try (FileInputStream fis = new FileInputStream(image))
            {
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();

                List<SharePhoto> photos = new ArrayList<>();
                photos.add(photo);
                builder.setPhotos(photos);
            }catch (Exception e)
            {
                Toast.makeText(context, "invalid imageUrl!", Toast.LENGTH_SHORT).show();
                return null;
            }

            return builder.build();
        }
        return null;
    }

    /**
     * Reads the application label from this package's own info, returning an empty string if the
     * package lookup fails.
     */
    private static String getAppName(Context context)
    {
        String appName = "";
        try
        {
            appName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo
                    .loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appName = "";
        }
        return appName;
    }

    @Override
    public boolean checkShare(String to)
    {
        // Accepts every target, including unregistered ones; support is enforced by the isSurport
        // check inside share.
        return true;
    }

    @Override
    public List<String> getSurportList()
    {
        // Returns the live internal list, so a caller that changes it also changes what isSurport
        // accepts.
        return mSurportList;
    }
}
