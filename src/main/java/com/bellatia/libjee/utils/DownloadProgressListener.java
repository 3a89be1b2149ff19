package com.bellatia.libjee.utils;

/*
 *
 * 다운로드 중에 진행 상황과 결과를 리스너에 알리는 인터페이스.
 */
public interface DownloadProgressListener {
    /**
     * Receives progress and outcome updates for download items.
     */
    void onProgress(HttpNotifyCode result, int extraCode, long index);
}
