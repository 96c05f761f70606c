package com.velmelio.WQTaxi.alipay;

/**
 * Two uses: Gson reads the prepay reply into it (retCode, msg, sign), and
 * new ZFBPayResult(String) reads the pay kit's result text
 * "resultStatus={…};result={…};memo={…}".
 */
public class ZFBPayResult {
    private String retCode;
    private String msg;
    private String sign;

    private transient String resultStatus = "";
    private transient String result = "";

    public ZFBPayResult() {
    }

    public ZFBPayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    // The text between "key={" and its closing "}" (before the next ";" or at the end).
    private static String getValue(String rawResult, String key) {
        String prefix = key + "={";
        int start = rawResult.indexOf(prefix);
        if (start < 0) {
            return "";
        }
        start += prefix.length();
        int end = rawResult.indexOf("};", start);
        if (end < 0) {
            end = rawResult.lastIndexOf("}");
        }
        return end < start ? "" : rawResult.substring(start, end);
    }

    public String getRetCode() {
        return retCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getSign() {
        return sign;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
