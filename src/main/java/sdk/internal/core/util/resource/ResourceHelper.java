/*
 * Finds resource ids by name and type at run time in the context's package; a name with no match
 * yields 0.
 */
package sdk.internal.core.util.resource;

import android.content.Context;

/**
 * Resources are looked up by name in the host app's package.
 */
public class ResourceHelper {
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    public static int getIdentifier(Context context, String name) {
        return getResourceId(context, name, "id");
    }
}
