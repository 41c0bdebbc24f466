package app.util;

import android.util.SparseArray;

import org.jetbrains.annotations.NotNull;

/**
 * 请求权限信息结构接口
 */
public interface PermissionRequest
{
    /**
     * 权限请求码
     * @return requestCode
     */
    public int getRequestCode();

    /**
     * 请求的权限集合
     */
    @NotNull
    public String[] getPermissions();

    /**
     * 成功提示信息
     */
    public int getGrantMessage();

    /**
     * 拒绝提示信息
     */
    public int getDenyMessage();

    /**
     * 静态枚举工具类
     */
    final class Registry
    {
        /**
         * 静态枚举类
         */
        public static final Registry instance=new Registry();
        /**
         * 请求权限集合
         */
        public final static SparseArray<PermissionRequest> registry=new SparseArray<>();
    }
}
