package com.bellatia.libjee.utils;

/*
 * 다운로드를 끝낸 후, 결과를 리스너에게 알리는 인터페이스.
 */
public interface DownloadResultListener {
    /**
     * Receives the outcome of a finished request along with its file name.
     */
    void onHttpPostResult(HttpNotifyCode result, int extraCode, String filename);
}
