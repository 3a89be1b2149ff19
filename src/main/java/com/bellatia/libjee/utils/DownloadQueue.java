package com.bellatia.libjee.utils;

import java.util.ArrayList;

/*
 * 다운로드 대기 항목을 담는 큐.
 */
public final class DownloadQueue extends ArrayList<DownloadQueueItem> {

}
