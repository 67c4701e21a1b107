/*
 * Looks up resource ids by type and name at run time through Resources.getIdentifier, in the
 * context's own package. getIdentifier returns 0 for an unknown name, so callers receive 0 rather
 * than an exception, except from getColor.
 */
package app.sdk.core;

import android.content.Context;

public class ResourceUtil {

    public static int getColor(Context context, String name) {
        // An unknown color name yields id 0, and getColor then throws Resources.NotFoundException.
        return context.getResources().getColor(getResourceId(context, "color", name));
    }

    private static int getResourceId(Context context, String type, String name){
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, "drawable", name);
    }

    public static int getViewId(Context context, String name) {
        return getResourceId(context, "id", name);
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, "layout", name);
    }

    public static int getStringId(Context context, String name) {
        return getResourceId(context, "string", name);
    }

    public static int getStyleId(Context context, String name) {
        return getResourceId(context, "style", name);
    }
}
