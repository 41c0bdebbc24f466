/*
 * Looks up a drawable resource in the app's own package by name, dropping a trailing extension so
 * icon.png resolves as icon. An unknown name resolves to id 0, which makes getDrawable throw. That
 * and any other exception, such as one from a null name, is logged and gives null.
 */
package app.common.legacy;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import sdk.api.SdkFacade;

/**
 * 描述：资源加载工具
 */
public abstract class DrawableLoader {

    /**
     * 获取指定的图片资源
     */
    public static Drawable loadDrawable(Context context, String drawableName) {
        try {
            if (drawableName.contains(".")) {
                // androidstudio的drawable所有图片名称不能有.
                drawableName = drawableName.substring(0, drawableName.lastIndexOf("."));
            }
            return ContextCompat.getDrawable(
                    context,
                    context.getResources()
                            .getIdentifier(drawableName, "drawable", context.getPackageName()));
        } catch (Exception e) {
            SdkFacade.logException(e);
        }
        return null;
    }

}
