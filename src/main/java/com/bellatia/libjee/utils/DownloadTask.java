/*
 * Drains the owner's download queue on a background thread, one item at a time in insertion order.
 * Each pass may first block on owner.downloadLock, then removes the head item under that lock and
 * fetches it with GET, streaming the body to targetPath in 100 KB chunks, with up to five attempts
 * and growing pauses between them. Progress and final results go out through HttpClient's static
 * notifyProgress and notifyResult to the listener. Shared state is the queue, the lock and the
 * downloadStopped and downloadIdle flags on the owner; beginDownloadThread and endDownloadThread
 * bracket the loop, while a cancel returns from run directly.
 */
package com.bellatia.libjee.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 다운로드스레드. 실질적으로 내부에서 백그라운드로 동작하는 스레드.
final class DownloadTask implements Runnable {
    /**
     * Extra request headers; null means none are added.
     */
    final HttpHeader[] headers;  // 요청에 추가할 헤더
    final DownloadProgressListener listener; // 다운로드 진행상황을 알려주기위한 리스너

    final HttpClient owner;

    DownloadTask(HttpClient owner, DownloadProgressListener listener) {
        this.owner = owner;
        headers = null;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Logger.info("BDHttp", "begin down thread");
        this.owner.beginDownloadThread();

        // 다운로드  while 문 루프 시작
        while (true) {
            // 재개 신호가 올 때까지 멈춤
            if (!this.owner.downloadStopped)
                try {
                    // While downloadStopped is false the thread blocks here until another thread
                    // notifies downloadLock; an interrupt is logged and treated as a resume.
                    synchronized(this.owner.downloadLock) {
                        Logger.info("BDHttp", "download, paused");
                        this.owner.downloadLock.wait();
                        Logger.info("BDHttp", "download, resumed");
                    }
                } catch (InterruptedException e) {
                    Logger.logException("BDHttp", e);
                }

            // 다운로드하려는 업다운큐아이템 뽑기
            DownloadQueueItem item;
            // The size check and removal of the head happen under the same lock as the owner's
            // queue access, so an item is taken by exactly one reader.
            synchronized (this.owner.downloadLock) {
                DownloadQueue downloadQueue = owner.downloadQueue;
                int sz = downloadQueue.size();
                item = (sz == 0) ? null : downloadQueue.remove(0);
            }
            // 모두 다운로드되면 탈출loop
            if (item == null)
                break;
            // 아직 다운로드할 항목이 남았으므로 다운로드
            // 다운로드 시도
            int resultCode = 0;
            // Holds the server's optional x-statusCode value and survives across attempts, so the
            // final report can prefer it over the HTTP code.
            int statusCode = 0;
            // 다운로드가 성공하거나 5번 시도가 실패할때까지 반복
            for (int retryCount = 0; retryCount < 5 && resultCode != HttpURLConnection.HTTP_OK; retryCount++) {
                // Each attempt opens a fresh connection and reopens the target file, which
                // truncates partial data from an earlier try.
                HttpURLConnection conn = null;
                InputStream in = null;
                BufferedOutputStream out = null;
                File file = new File(item.targetPath);

                // connection open
                try {
                    URL url = new URL(item.url);
                    conn = (HttpURLConnection) url.openConnection();

                    if (conn != null) {
                        // timeout
                        conn.setConnectTimeout(30000);

                        // header setting
                        conn.setRequestMethod("GET");
                        conn.setDoInput(true);
                        if (this.headers != null)
                            for (HttpHeader header : headers)
                                conn.setRequestProperty(header.getName(), header.getValue());

                        // connect
                        resultCode = conn.getResponseCode();

                        // status codeheader 파싱
                        String codeHeader = conn.getHeaderField("x-statusCode");
                        if(codeHeader != null) { // 서버로부터 받은 상태코드가 있으면 받은 상태코드 전달
                            statusCode = Integer.parseInt(codeHeader);
                        }

                        // 응답 코드가 200이 아니면 로그만 남기고 재시도 판단으로 넘어감
                        if (resultCode != HttpURLConnection.HTTP_OK) {
                            // A non-200 response writes nothing; the code stays set and the retry
                            // check below decides what follows.
                            Logger.info("BDHttp", "download: " + resultCode + ", extraCode: " + statusCode);
                        } else { // 웹서버로부터 다운로드 파일 길이를 요청.
                            Logger.info("BDHttp", "download file size: " + conn.getContentLength());

                            // get stream
                            in = conn.getInputStream();
                            out = new BufferedOutputStream(new FileOutputStream(file), 100 * 1024); //스트림 생성

                            // download
                            int bufferSize = 100 * 1024;
                            byte[] buffer = new byte[bufferSize];
                            int size;
                            // downloadIdle is checked after every read, and progress is reported
                            // after every write.
                            while (true) { // 파일 다운로드를 위한 loop
                                size = in.read(buffer, 0, bufferSize);
                                if (size < 0)
                                    break;
                                // Cancellation closes the streams, deletes the partial file,
                                // reports Cancel and returns from run without processing the rest
                                // of the queue.
                                if(owner.downloadIdle){
                                    Logger.info("BDHttp", "download user cancel");
                                    out.flush();
                                    out.close();
                                    in.close();
                                    conn.disconnect();
                                    file.delete();
                                    HttpClient.notifyResult(HttpNotifyCode.HttpNotifyCode_Cancel, statusCode, item.index, this.listener);
                                    return;
                                }
                                out.write(buffer, 0, size);
                                // 진행상황을 리스너에 전달
                                HttpClient.notifyProgress(owner, listener);
                            }

                            // 다운로드 성공!!!! 리스너에 성공했음을 알리고 결과를 전달.
                            out.flush();
                            out.close();
                            in.close();
                            conn.disconnect();

                            // resultCode is already 200 here, so the retry loop stops after this
                            // success report.
                            HttpClient.notifyResult(HttpNotifyCode.HttpNotifyCode_Success, statusCode, item.index , this.listener);
                        }
                    }
                } // 여기까지 try 에서의 이벤트 끝
                catch (IOException e) {
                    Logger.logException("BDHttp", e);

                    String msg = e.getMessage();
                    if (msg != null) {
                        // That message is treated as 401 and ends the attempts at once; the
                        // finally block still runs first.
                        if (msg.contains("authentication challenge")) {
                            resultCode = HttpURLConnection.HTTP_UNAUTHORIZED;
                            // 인증 실패는 재시도하지 않음
                            break;
                        }
                    }
                    // Any other I/O failure clears resultCode to 0, so the attempt counts as
                    // retryable.
                    resultCode = 0;
                } finally {
                    try {
                        if (out != null)
                            out.close();
                        if (in != null)
                            in.close();
                    } catch (IOException e) {
                        // 닫기 실패는 무시
                    }
                    if (conn != null)
                        conn.disconnect();
                }
                if (resultCode == HttpURLConnection.HTTP_INTERNAL_ERROR) // http internal error 처리
                {
                    Logger.info("BDHttp", "download: http internal error (500)");
                    break;
                } else {
                    // 2초, 4초, 6초... 로 증가시키면서 재시도 시간 산정
                    if (resultCode == HttpURLConnection.HTTP_OK || resultCode == HttpURLConnection.HTTP_INTERNAL_ERROR) // 성공, 내부 오류면 즉시 break
                        break;
                    // Back-off grows linearly: failed attempts 1 to 5 wait 2, 4, 6, 8 and 10
                    // seconds, the last wait happening even though no attempt follows.
                    int nextRetry = retryCount + 1;
                    Logger.info("BDHttp", "download: retry after " + nextRetry * 2 + "sec");
                    try {
                        Thread.sleep(nextRetry * 2 * 1000);
                    } catch (InterruptedException e) {
                        Logger.logException("BDHttp", e);
                    }
                }
            }

            // 위에서 5번 시도를 다하고도 경신이되지않으면 실패로 간주. 실패로 인하여 서버에서 받아온 errorcode가 존재하면
            // err code 리포트를 위해 statusCode 업데이트
            if (resultCode != HttpURLConnection.HTTP_OK) {
                // Any final code other than 200, including 401 and 500, is reported as
                // NetworkFail; the x-statusCode value wins when nonzero, otherwise the HTTP code,
                // or 0 after a pure I/O failure.
                HttpClient.notifyResult(HttpNotifyCode.HttpNotifyCode_NetworkFail,
                        statusCode != 0 ? statusCode : resultCode,
                        item.index,
                        this.listener);
            }
        }

        synchronized (this.owner.downloadLock) {
            // Runs under downloadLock so it cannot interleave with another thread's queue access.
            this.owner.endDownloadThread();
            Logger.info("BDHttp", "end down thread");
        }
    }
}
