/*
 * Downloads the whole body of a URL into memory. It returns null on a non-200 status or on any
 * exception, including a malformed or null address.
 */
package org.dordanor.frame.bitmap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用 HttpURLConnection 取回图片数据，失败时返回 null
 */
public class SimpleDownloader implements Downloader {

    /**
     * Fifteen seconds for the connect and for each read.
     */
    private static final int TIMEOUT = 15 * 1000;

    @Override
    public byte[] download(String urlString) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlString).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Any status other than 200, even another 2xx, counts as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            // Callers see only null, so a failed download and a bad address look the same.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
