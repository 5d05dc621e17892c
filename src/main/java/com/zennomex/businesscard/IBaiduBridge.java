package com.zennomex.businesscard;

/**
 * Answers of the OCR cloud, on the UI thread.
 */
public interface IBaiduBridge {

    void onBaiduToken(boolean result, BaiduToken baiduToken);

    void onBusinessCardResult(boolean result, BusinessCardInfo businessCardInfo, String errorMsg);
}
