/* Stand-in for the host SDK (com.cs.master), which is not in this repository: only the members the channel adapter calls. */
package com.cs.master.callback;

import com.cs.master.entity.CSMasterErrorInfo;

public interface CSMasterCallBack<T> {
    void onSuccess(T data);

    void onFailed(CSMasterErrorInfo errorInfo);
}
