/* Stand-in for the host SDK (com.cs.master), which is not in this repository: only the members the channel adapter calls. */
package com.cs.master.entity.pay;

public class CSMasterGotPayInfo {
    private final String orderId;
    private final String ext;

    public CSMasterGotPayInfo(String orderId, String ext) {
        this.orderId = orderId;
        this.ext = ext;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getExt() {
        return ext;
    }
}
