package org.eclipse.rap.widgets.download;

import java.io.IOException;
import java.io.InputStream;

/**
 * Supplies one download's content and name; the handler closes the returned stream itself.
 */
public interface DownloadCallback {

  /**
   * Should return InputStream containing the file's content
   * 
   * @throws IOException
   */
  InputStream createInputStream() throws IOException;

  /**
   * Should return the file's file name
   */
  String getFileName();

  /**
   * Is called when the file content finished downloading. It also gives the
   * opportunity to free any resources obtained during the download.
   */
  void downloadFinished();
}
