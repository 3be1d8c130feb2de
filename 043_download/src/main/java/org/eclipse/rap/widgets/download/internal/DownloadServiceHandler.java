/*
 * Sends a file to the browser as a download. The request's widgetId parameter selects a
 * DownloadCallback from the session's Mapper. The callback supplies the file name and an input
 * stream, and the bytes are copied into the response as an attachment. getUrl builds the request
 * URL carrying that id, so the callback must be added to the Mapper under the same id before the
 * URL is requested.
 */
package org.eclipse.rap.widgets.download.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.SingletonUtil;
import org.eclipse.rap.rwt.service.ServiceHandler;
import org.eclipse.rap.widgets.download.DownloadCallback;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadServiceHandler implements ServiceHandler {

  public static final String HANDLER_ID = DownloadServiceHandler.class.getName();

  private static final int IO_BUFFER_SIZE = 4 * 1024;
  private static final Logger LOGGER = LoggerFactory.getLogger( DownloadServiceHandler.class );

  @Override
  public void service( HttpServletRequest req, HttpServletResponse resp )
      throws IOException, ServletException
  {
    String widgetId = req.getParameter( "widgetId" );
    // If no callback is registered under this id, nothing is written and the response stays empty.
    DownloadCallback callback = getMapper().get( widgetId );
    if( callback != null ) {
      String fileName = callback.getFileName();
      resp.setContentType( "application/octet-stream" );
      resp.setHeader( "Content-disposition", "attachment; filename=\"" + fileName + "\"" );

      InputStream inputStream = callback.createInputStream();
      // A null stream likewise ends the request, and downloadFinished is not called.
      if( inputStream != null ) {
        ServletOutputStream out = resp.getOutputStream();
        try {
          copy( inputStream, out );
          out.flush();
        } catch( Exception exception ) {
          // Copy failures are logged, not rethrown, and the finally block still closes the stream
          // and notifies the callback.
          handleException( exception );
        } finally {
          try {
            inputStream.close();
          } catch( IOException exception ) {
            handleException( exception );
          }
          // This runs whether or not the copy succeeded, so the callback can release its
          // resources.
          callback.downloadFinished();
        }
      }
    }
  }

  private static void handleException( Exception exception ) {
    LOGGER.warn( "Issue occured while file downloading", exception );
  }

  public static Mapper getMapper() {
    return SingletonUtil.getSessionInstance( Mapper.class );
  }

  public static String getUrl( String widgetId ) {
    String url = RWT.getServiceManager().getServiceHandlerUrl( HANDLER_ID );
    // For example, widgetId "w3" gives the handler URL followed by "&widgetId=w3".
    return MessageFormat.format( "{0}&widgetId={1}", new Object[] {
        url, widgetId
    } );
  }

  private static void copy( InputStream in, OutputStream out ) throws IOException {
    byte[] b = new byte[IO_BUFFER_SIZE];
    int read;
    // Only the count actually read is written, so a final partial read of 1000 bytes writes 1000
    // bytes, not 4096.
    while( ( read = in.read( b ) ) != -1 ) {
      out.write( b, 0, read );
    }
  }
}
