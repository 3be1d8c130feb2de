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
}
