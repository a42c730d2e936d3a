// Stand-in for the support library's MultiDexApplication: a plain Application on the framework.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
