/* Stand-in for the HN union SDK (not rebuilt here): lets the project's code build and run. */
package com.hn.union.hnu.spg.model;

public class PaymentResultInfo {
    private final PayInfo payInfo;

    public PaymentResultInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    @Override
    public String toString() {
        return "PaymentResultInfo{" + payInfo + "}";
    }
}
