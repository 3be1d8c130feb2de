/*
 * Starts a download by pointing a hidden Browser at a service handler URL keyed by this object's
 * hash code, optionally triggered by a Link the user clicks. The callback from setDownloadCallback
 * is stored in the handler's mapper under the same key. That entry is removed when dispose is
 * called or the browser is disposed.
 */
package org.eclipse.rap.widgets.download;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.rap.widgets.download.internal.DownloadServiceHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

public class Download {

  private Browser browser;
  private Link link;

  public Download( Composite parent, boolean createLink ) {
    // invisible browser that loads the service handler URL to start the download
    browser = new Browser( parent, SWT.NONE );
    browser.addDisposeListener( new DisposeListener() {
      @Override
      public void widgetDisposed( DisposeEvent event ) {
        handleDispose();
      }
    } );
    browser.setVisible( false );
    // GridLayout skips excluded controls, so the hidden browser takes no space in a grid.
    GridDataFactory.fillDefaults().exclude( true ).applyTo( browser );
    if( createLink ) {
      link = new Link( parent, SWT.NONE );
      link.addSelectionListener( new SelectionAdapter() {
        @Override
        public void widgetSelected( SelectionEvent event ) {
          download();
        }
      } );
    }
  }

  public void dispose() {
    // The browser's dispose listener calls handleDispose as well, so the mapper entry is removed
    // twice on this path.
    handleDispose();
    browser.dispose();
    if( link != null ) {
      link.dispose();
    }
  }

  /**
   * Without a link these setters do nothing.
   */
  public void setVisible( boolean visible ) {
    if( link != null ) {
      link.setVisible( visible );
    }
  }

  public void setLayoutData( Object layoutData ) {
    if( link != null ) {
      link.setLayoutData( layoutData );
    }
  }

  public void setText( String text ) {
    if( link != null ) {
      // Wrapping the whole text in an anchor makes all of it clickable, and each click calls
      // download.
      link.setText( "<a>" + text + "</a>" );
    }
  }

  public void setDownloadCallback( DownloadCallback callback ) {
    DownloadServiceHandler.getMapper().add( getWidgetId(), callback );
  }

  public DownloadCallback getDownloadCallback() {
    return DownloadServiceHandler.getMapper().get( getWidgetId() );
  }

  public void download() {
    browser.setUrl( getUrlToServiceHandler() );
  }

  private String getWidgetId() {
    // Registration, removal and the URL all use this id, so changing how it is built changes all
    // three together.
    return String.valueOf( hashCode() );
  }

  private String getUrlToServiceHandler() {
    return DownloadServiceHandler.getUrl( getWidgetId() );
  }

  private void handleDispose() {
    DownloadServiceHandler.getMapper().remove( getWidgetId() );
  }

}
