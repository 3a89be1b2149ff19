package com.bellatia.libjee.utils;

/*
 * 다운로드를 요청한 항목의 정보를 담는 큐아이템 객체.
 */
final class DownloadQueueItem {
    String url; // 링크
    String targetPath; // 저장하려는 정확한 위치(full path)
    String filename; // 파일 이름
    /**
     * Starts at 0 and is sent with every notification about this item.
     */
    long index;
    /**
     * The client that queued this item.
     */
    final HttpClient owner;

    public DownloadQueueItem(HttpClient owner, String url, String targetPath, String filename) {
        this.owner = owner;
        this.index = 0;
        this.url = url;
        this.targetPath = targetPath;
        this.filename = filename;
    }

    @Override
    public final String toString() {
        return "UpDownQueueItem[" + this.index + "] url: " + this.url +
                ", targetPath: " + this.targetPath +
                ", filename: " + this.filename;
    }
}
