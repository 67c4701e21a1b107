/*
 * Looks up resource ids by name through Resources.getIdentifier; each public getter only fixes the
 * resource type passed to getResourceId.
 */
package com.selrovan.pay;

import android.content.Context;

/**
 * 根据 Context.getPackageName() 按名称查找对应的资源 id
 */
public class ResourceUtil {

    public static int getId(Context context, String id) {
        return getResourceId(context, "id", id);
    }

    /**
     * Searches the app's own package name and returns 0 when no such resource exists, so a later
     * getString(0) throws Resources.NotFoundException.
     */
    private static int getResourceId(Context context, String type, String id) {
        return context.getResources().getIdentifier(id, type, context.getPackageName());
    }


    public static int getLayoutId(Context context, String layout) {
        return getResourceId(context, "layout", layout);
    }

    public static int getStringId(Context context, String id) {
        return getResourceId(context, "string", id);
    }

    public static int getStyleId(Context context, String id) {
        return getResourceId(context, "style", id);
    }
}
