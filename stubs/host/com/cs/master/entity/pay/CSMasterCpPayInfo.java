/* Stand-in for the host SDK (com.cs.master), which is not in this repository: only the members the channel adapter calls. */
package com.cs.master.entity.pay;

public class CSMasterCpPayInfo {
    private final String productName;
    private final String amount;
    private final String ext;

    public CSMasterCpPayInfo(String productName, String amount, String ext) {
        this.productName = productName;
        this.amount = amount;
        this.ext = ext;
    }

    public String getProductName() {
        return productName;
    }

    public String getAmount() {
        return amount;
    }

    public String getExt() {
        return ext;
    }
}
