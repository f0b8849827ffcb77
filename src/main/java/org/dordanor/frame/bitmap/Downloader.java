/*
 * Single call that fetches a URL string and returns its bytes.
 */
package org.dordanor.frame.bitmap;

public interface Downloader {

    byte[] download(String urlString);
}
