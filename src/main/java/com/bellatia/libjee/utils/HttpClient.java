/*
 * callMethod encodes a form body and POSTs it from a new thread. The listener then receives a
 * result code, a server-side status taken from an optional header, and the body decoded as text.
 * The download flags, lock and queue are package-visible for other classes of this package.
 * beginDownloadThread and endDownloadThread flip downloadIdle around a download.
 */
package com.bellatia.libjee.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * Form POSTs and file downloads, each on a background thread.
 */
public final class HttpClient {
    boolean downloadStopped;
    boolean downloadIdle = true;
    final Object downloadLock = new Object();
    final DownloadQueue downloadQueue = new DownloadQueue();

    // response header in which the server sends its own status code
    private String extraCodeHeader;

    public final void setExtraCodeHeader(String header) {
        extraCodeHeader = header;
    }

    // POSTs formBody (application/x-www-form-urlencoded) to url; the listener is called on the background thread
    public final void callMethod(final String url, String formBody, final DownloadResultListener listener)
            throws UnsupportedEncodingException {
        // Encoding runs on the caller's thread, so an encoding error is thrown by callMethod
        // itself and no thread starts. Characters outside ISO-8859-1 become '?'.
        final byte[] body = formBody.getBytes("ISO-8859-1");
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(url, body, listener);
            }
        }).start();
    }

    private void post(String url, byte[] body, DownloadResultListener listener) {
        // Stays NetworkFail unless a 200 response is read, so a non-200 status or any caught error
        // reports failure.
        HttpNotifyCode result = HttpNotifyCode.HttpNotifyCode_NetworkFail;
        int statusCode = 0;
        String data = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            int resultCode = conn.getResponseCode();
            String codeHeader = extraCodeHeader == null ? null : conn.getHeaderField(extraCodeHeader);
            // Parsed before the body is read. A non-numeric value throws NumberFormatException,
            // caught below, so the body is skipped and the result stays NetworkFail.
            if (codeHeader != null)
                statusCode = Integer.parseInt(codeHeader.trim());
            if (resultCode == HttpURLConnection.HTTP_OK) {
                data = readString(conn.getInputStream());
                result = HttpNotifyCode.HttpNotifyCode_Success;
            }
            Logger.info("BDHttp", "post: " + resultCode + ", extraCode: " + statusCode);
        } catch (IOException | NumberFormatException e) {
            Logger.logException("BDHttp", e);
        } finally {
            // Runs on success and on failure alike.
            if (conn != null)
                conn.disconnect();
        }
        // Called once on the worker thread after the connection is closed; a listener that touches
        // views must post back to the main thread itself.
        if (listener != null)
            listener.onHttpPostResult(result, statusCode, data);
    }

    private static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int size;
            while ((size = in.read(buffer)) >= 0)
                bytes.write(buffer, 0, size);
            // Decoded as UTF-8 whatever charset the response declares.
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    final void beginDownloadThread() {
        downloadIdle = false;
    }

    final void endDownloadThread() {
        downloadIdle = true;
    }

    static void notifyResult(HttpNotifyCode result, int extraCode, long index, DownloadProgressListener listener) {
        // A null listener is ignored.
        if (listener != null)
            listener.onProgress(result, extraCode, index);
    }

    static void notifyProgress(HttpClient owner, DownloadProgressListener listener) {
        // no byte count is handed over, so there is nothing to report
    }
}
