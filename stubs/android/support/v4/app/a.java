// Stand-in for the support library's ActivityCompat (shortened name a): the framework permission check.
package android.support.v4.app;

import android.content.Context;
import android.os.Process;

public class a {
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
