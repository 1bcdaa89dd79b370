/* Stand-in for the host SDK (com.cs.master), which is not in this repository: only the members the channel adapter calls. */
package com.cs.master.callback;

public interface CSMasterQuitCallBack {
    void quit();

    void cancel();
}
