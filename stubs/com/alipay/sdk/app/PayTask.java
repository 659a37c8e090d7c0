// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a plain billing stand-in: there is no Alipay
// here, so every payment answers unpaid (resultStatus 6001, cancelled); only a test's own call to
// payNextForTest makes the next payment answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean payNext = false;

    public PayTask(Activity activity) {
    }

    /** Answers as the SDK does: resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        boolean paid;
        synchronized (PayTask.class) {
            paid = payNext;
            payNext = false;
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", paid ? orderInfo : "");
        result.put("memo", paid ? "" : "用户中途取消");
        return result;
    }

    /** For tests only. */
    public static synchronized void payNextForTest() {
        payNext = true;
    }
}
