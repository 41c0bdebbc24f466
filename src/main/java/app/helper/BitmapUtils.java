/*
 * Encodes, decodes and sizes bitmaps. saveToCache writes a full-quality JPEG into the app's
 * external cache. compressBitmap re-encodes at falling JPEG quality until the result fits a KB
 * limit, then decodes it at lower color depth and sample size, using getMemorySize for the
 * megabyte figures in its logs. decodeFile and getFilePathFromUri turn a path or a content Uri
 * into a bitmap or a path. The methods share no state and can be called in any order.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import fileutil.FileSizes;
import sdk.api.SdkFacade;

/**
 * 缓存、保存、图片工具类
 */
public abstract class BitmapUtils
{
    /**
     * 把Bitmap保存到缓存中
     *
     * @param context 传入上下文
     * @param bitmap  传入的图片
     * @return 返回缓存的地址
     */
    public static Uri saveToCache(Context context, Bitmap bitmap)
    {
        // The file name is the current time in milliseconds, so two saves in the same millisecond
        // write to the same file.
        File file = new File(context.getExternalCacheDir() + File.separator + System.currentTimeMillis() + ".jpg");
        try
        {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            SdkFacade.logTag("ImageUtils", "file size = " + FileSizes.convertSize(FileSizes.getFileSize(file), 3) + "MB");
            return Uri.fromFile(file);
        } catch (Exception e)
        {
            // Any failure, from opening the stream to encoding, returns null instead of throwing.
            return null;
        }
    }

    /**
     * 计算图片占用的内存大小
     *
     * @param bitmap   图片
     * @param useByte1 使用的单位：1是B,2是KB,3是MB,4是GB,其它按B计算
     * @return 返回对应单位的内存大小
     */
    public static double getMemorySize(Bitmap bitmap, int useByte1)
    {
        int m = 1;
        switch (useByte1)
        {
            case 1:
                break;
            case 2:
                m = 1024;
                break;
            case 3:
                m = 1024 * 1024;
                break;
            case 4:
                m = 1024 * 1024 * 1024;
                break;
            default:
                m = 1;
                break;
        }
        // Multiplying by 1.0 makes the division floating point; for example a 4,194,304-byte
        // allocation with unit 3 gives 4194304 / 1048576 = 4.0.
        return bitmap.getAllocationByteCount() / (m * 1.0);
    }

    /**
     * 按照最大文件大小对图片进行压缩
     *
     * @param bitmap 传入的文件
     * @param size   图片能够压缩至的最大文件大小(KB)
     * @return 返回一个Bitmap对象
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int size)
    {
        if (bitmap == null)
        {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        SdkFacade.logTag("ImageUtils", "图片压缩前文件大小：" + baos.toByteArray().length / 1024 + "KB");
        SdkFacade.logTag("ImageUtils", "图片压缩前内存大小：" + getMemorySize(bitmap,3) + "MB");
        // 循环压缩的起始质量，第一次压缩使用80
        options = 90;
        // Sizes are compared in whole KB by integer division, so 1,023 bytes counts as 0 KB.
        // Quality steps through 80, 70, ... 10, then 9, 8, ... 0, and the loop ends once the
        // encoding fits or quality 0 has been tried.
        while (baos.toByteArray().length / 1024 > size && options > 0)
        {
            // Without reset, each new encoding would be appended to the previous one, so the size
            // check would measure both together.
            baos.reset();
            options = options <= 10 ? options - 1 : options - 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            SdkFacade.logTag("ImageUtils", "图片压缩后文件大小：" + baos.toByteArray().length / 1024 + "KB");
            SdkFacade.logTag("ImageUtils", "图片压缩后内存大小：" + getMemorySize(bitmap,3) + "MB");
        }
        SdkFacade.logTag("ImageUtils", "图片处理完成后的文件大小：" + baos.toByteArray().length / 1024 + "KB");
        SdkFacade.logTag("ImageUtils", "图片处理完成后的内存大小：" + getMemorySize(bitmap,3) + "MB");
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the decoded
        // memory.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        newOpts.inJustDecodeBounds = false;
        SdkFacade.logTag("ImageUtils", "图片宽度：" + bitmap.getWidth() + "，图片高度：" + bitmap.getHeight());
        //按宽高中较大的超限程度决定缩放比
        newOpts.inSampleSize = 1;//be=1表示不缩放
        // The checks run from the largest threshold down, so the longer side decides. For example,
        // 4000x3000 exceeds 3840 but not 7680, gets a sample size of 4 and decodes to about
        // 1000x750.
        if (bitmap.getWidth() > 7680 || bitmap.getHeight() > 7680)
        {
            newOpts.inSampleSize = 8;
        } else if (bitmap.getWidth() > 3840 || bitmap.getHeight() > 3840)
        {
            newOpts.inSampleSize = 4;
        } else if (bitmap.getWidth() > 1920 || bitmap.getHeight() > 1920)
        {
            newOpts.inSampleSize = 2;
        }
        SdkFacade.logTag("ImageUtils", "图片尺寸压缩比例：1/" + newOpts.inSampleSize);
        // Returns null if the compressed bytes cannot be decoded.
        return BitmapFactory.decodeStream(isBm, null, newOpts);
    }
    /**
     * Decodes the whole file at full size and returns null if it cannot be opened or decoded;
     * try-with-resources closes the stream in both cases.
     */
    public static Bitmap decodeFile(String path){
        Bitmap b = null;
        try (FileInputStream fis = new FileInputStream(path)) {
            b = BitmapFactory.decodeStream(fis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    public static String getFilePathFromUri(final Activity context , Uri uri) {
        String filePath="";
        String [] filePathColumn = {MediaStore.Images.Media.DATA};
        // Asks the content resolver for the media DATA column; if the cursor is null or empty,
        // filePath stays empty.
        Cursor cursor = context.getContentResolver().query(uri,filePathColumn,null,null,null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        // If the column gave no path, an empty one, or a path to a missing file, the Uri's own
        // path is returned instead.
        if (filePath==null || !new File(filePath).exists()) {
            filePath = uri.getPath();
        }
        return filePath;
    }
}
