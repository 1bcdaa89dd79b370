/* Stand-in for the host SDK (com.cs.master), which is not in this repository: only the members the channel adapter calls. */
package com.cs.master.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The host's splash base: the host's own launcher subclass supplies what happens before the splash
 * shows and once it is done.
 */
public abstract class CSMasterActivity extends Activity {
    public abstract void onSplashBefore(Context context, Bundle savedInstanceState);

    public abstract void onSplashFinish();
}
