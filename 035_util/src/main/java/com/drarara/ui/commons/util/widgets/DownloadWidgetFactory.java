package com.drarara.ui.commons.util.widgets;

import com.drarara.ui.commons.util.download.Download;

import org.eclipse.swt.widgets.Composite;

/**
 * Static factory for the Download widget; the private constructor prevents instances.
 */
public final class DownloadWidgetFactory {
  private DownloadWidgetFactory(){
    
  }
 
  
  /**
   * Creates a download widget.
   */
  public static  Download createDownloadWidget(Composite parent, boolean displayLink) {
    Download widget = new Download(parent, displayLink); 
    return widget;
  }

  /**
   * Creates a download widget shown as a link.
   */
  public static Download createDownloadWidget(Composite parent) {
    return createDownloadWidget(parent, true);
  }

  /**
   * Creates a download widget shown as a link.
   */
  public static Download createDownloadLink(Composite parent) {
    return createDownloadWidget(parent, true);
  }

  /**
   * Creates a download widget without link, started by {@link Download#download()}.
   */
  public static Download createDownload(Composite parent) {
    return createDownloadWidget(parent, false);
  }
}
