/*
 * Single shared holder for the current download info, which any code can read or replace.
 */
package lib.iu.com.service;

import dorlaza.iu.com.amlibrary.data.DownloadInfo;

public class DownloadHolder {

    public static final DownloadHolder INSTANCE = new DownloadHolder();
    public DownloadInfo downloadInfo;

}
