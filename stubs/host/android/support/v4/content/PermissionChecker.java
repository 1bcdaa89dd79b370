/* Stand-in for the one android.support member the code calls that support-v4 r7 lacks; it hands on to the framework. */
package android.support.v4.content;

import android.content.Context;

public class PermissionChecker {
    public static int checkSelfPermission(Context context, String permission) {
        // Only Context.checkSelfPermission; the support class also checks app ops.
        return context.checkSelfPermission(permission);
    }
}
