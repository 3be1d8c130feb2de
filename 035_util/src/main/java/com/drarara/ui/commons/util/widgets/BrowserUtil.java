package com.drarara.ui.commons.util.widgets;

import com.drarara.commons.util.io.IOUtil;
import com.drarara.ui.commons.util.i18n.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.apache.tika.config.TikaConfig;
import org.apache.tika.detect.Detector;
import org.apache.tika.io.TikaInputStream;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.mime.MediaType;
import org.apache.tika.mime.MimeTypeException;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class BrowserUtil {

  /**
   * {0} is the detected media type, {1} the fallback text shown when the browser cannot render
   * that type, and {2}/{3} the context path joined to the registered resource location.
   */
  private static final String BROWSER_CONTENT = "<object style=\"width: 100%; height: 100%; margin:0px;\" type=\"{0}\" data=\"{2}/{3}\">{1}</object>"; //$NON-NLS-1$

  /**
   * Key under which each Browser keeps the set of resource names it registered, so they can be
   * unregistered when it is disposed.
   */
  private static final String SEM_REG_CONTENT = "SEM_REG_CONTENT"; //$NON-NLS-1$

  public static String getDefaultCSS() {
    StringBuilder css = new StringBuilder();
    css.append("<style type=\"text/css\">\n"); //$NON-NLS-1$
    css.append("* {font: 11px Tahoma, 'Segoe UI', Calibri, 'Lucida Sans Unicode', sans-serif, Corbel}\n"); //$NON-NLS-1$
    css.append("a {text-decoration: underline; color: navy;}\n"); //$NON-NLS-1$
    css.append("a:hover {color:#00589f}\n"); //$NON-NLS-1$
    css.append("</style>\n"); //$NON-NLS-1$
    return css.toString();
  }

  /**
   * The body content is inserted verbatim, without escaping, so it must already be valid HTML.
   */
  public static String wrapBodyInHtml(final String pBodyContent) {
    StringBuilder html = new StringBuilder();
    html.append("<html>\n"); //$NON-NLS-1$
    html.append("<head>\n"); //$NON-NLS-1$
    html.append(getDefaultCSS());
    html.append("</head>\n"); //$NON-NLS-1$
    html.append("<body>\n"); //$NON-NLS-1$
    html.append(pBodyContent);
    html.append("</body>\n"); //$NON-NLS-1$
    html.append("</html>\n"); //$NON-NLS-1$
    return html.toString();
  }

  /**
   * URL and text are inserted unescaped; a quote in pUrl would end the href attribute early.
   */
  public static String hyperLink(String pUrl, String pText) {
    StringBuilder buffer = new StringBuilder();
    buffer.append("<a href=\""); //$NON-NLS-1$
    buffer.append(pUrl);
    buffer.append("\" target=\"_blank\">"); //$NON-NLS-1$
    buffer.append(pText);
    buffer.append("</a>"); //$NON-NLS-1$
    return buffer.toString();
  }

  /**
   * The returned Browser has no layout data; the caller is responsible for laying it out.
   */
  public static Browser createHyperLink(Composite pParent, String pUrl,
      String pText) {
    Browser browser = new Browser(pParent, SWT.NONE);
    browser.setText(BrowserUtil.wrapBodyInHtml(BrowserUtil.hyperLink(pUrl, pText)));
    return browser;
  }
  
  /**
   * Sets the content of the given Browser component from the specified stream.
   * 
   * @param browser
   *          The browser component.
   * @param binary
   *          The stream containing the binary content.
   * @param showDownLoadLinkOnUnsupportedContent
   *          <code>true</code> to show a download link in the unsupported content message, <code>false</code> otherwise.
   * @throws IOException
   *           if an error occurs while reading the original stream.
   */
  public static void setBrowserContent(Browser browser, InputStream binary, boolean showDownLoadLinkOnUnsupportedContent) throws IOException {
    final Metadata metadata = new Metadata();
    // Both the caller's stream and its Tika wrapper are closed, so the caller must not reuse the
    // stream afterwards.
    InputStream fileStream = binary;
    TikaInputStream tikaStream = TikaInputStream.get(binary);
    try {
      setContent(browser, tikaStream, metadata, showDownLoadLinkOnUnsupportedContent);
    } finally {
      IOUtil.closeQuietly(fileStream);
      IOUtil.closeQuietly(tikaStream);
    }
  }
  
  /**
   * Sets the content of the given Browser component from the specified file.
   * 
   * @param browser
   *          The browser component.
   * @param file
   *          The file containing the binary content.
   * @param showDownLoadLinkOnUnsupportedContent
   *          <code>true</code> to show a download link in the unsupported content message, <code>false</code> otherwise.
   * @throws IOException
   *           if an error occurs while reading the original stream.
   */
  public static void setBrowserContent(Browser browser, File file, boolean showDownLoadLinkOnUnsupportedContent) throws IOException {
    final Metadata metadata = new Metadata();
    // This stream is opened only to be closed again; the content is read through the Tika stream
    // built from the file itself.
    FileInputStream fileStream = new FileInputStream(file);
    // Passing the metadata lets Tika record the file name, which the detector can use alongside
    // the content bytes.
    TikaInputStream tikaStream = TikaInputStream.get(file, metadata);
    try {
      setContent(browser, tikaStream, metadata, showDownLoadLinkOnUnsupportedContent);
    } finally {
      IOUtil.closeQuietly(fileStream);
      IOUtil.closeQuietly(tikaStream);
    }
  }

  /**
   * Sets the content of the given Browser component from the specified stream.
   * 
   * @param browser
   *          The browser component.
   * @param tikaInputStream
   *          The binary content representation.
   * @param metadata
   *          The content metadata.
   * @param showDownLoadLinkOnUnsupportedContent
   *          <code>true</code> to show a download link in the unsupported content message, <code>false</code> otherwise.
   * @throws IOException
   *           if an error occurs while reading the original stream.
   */
  private static void setContent(final Browser browser, TikaInputStream tikaInputStream, Metadata metadata, final boolean showDownLoadLinkOnUnsupportedContent) throws IOException {
    // Every call resets the layout data to fill both directions across two columns with a 10 pixel
    // indent, so the parent is expected to use a grid layout.
    final GridData gdBrowser = new GridData(GridData.FILL_BOTH);
    gdBrowser.horizontalSpan = 2;
    gdBrowser.horizontalIndent = 10;
    browser.setLayoutData(gdBrowser);
    @SuppressWarnings("unchecked")
    Set<String> contentAliases = (Set<String>) browser.getData(SEM_REG_CONTENT);
    // The set and its dispose listener are created once per Browser; later calls add to the same
    // set, so all names registered over the widget's life are released on dispose.
    if (contentAliases == null) {
      contentAliases = new HashSet<>();
      final Set<String> tempAliases = contentAliases;
      browser.setData(SEM_REG_CONTENT, contentAliases);
      browser.addDisposeListener(new DisposeListener() {
        @Override
        public void widgetDisposed(DisposeEvent event) {
          // Captures the set itself, since the anonymous listener needs a final reference.
          for (String alias : tempAliases) {
            RWT.getResourceManager().unregister(alias);
          }
        }
      });
    }
    MediaType mimeType = null;
    String guessext = null;
    TikaConfig config = TikaConfig.getDefaultConfig();
    Detector detector = config.getDetector();
    // Detection reads ahead and resets the Tika stream, so the stream is still complete when it is
    // registered below.
    mimeType = detector.detect(tikaInputStream, metadata);
    // If the type has no known MIME entry, guessext stays null and the name gets a literal "null"
    // suffix; the resource is still registered.
    try {
      guessext = config.getMimeRepository().forName(mimeType.toString())
          .getExtension();
    } catch (MimeTypeException e) {
    }
    // A random name keeps each call's resource separate, even when the same content is shown
    // twice.
    String uuid = UUID.randomUUID().toString();
    String registered = uuid + guessext;
    contentAliases.add(registered);
    // The resource manager consumes the stream here, before the caller's finally block closes it.
    RWT.getResourceManager().register(registered, tikaInputStream);
    
    String unsupported = showDownLoadLinkOnUnsupportedContent ?
        Messages.getString("BrowserSupport_Unsupported", RWT.getLocale(), mimeType) :
        Messages.getString("BrowserSupport_Unsupported_NoLink", RWT.getLocale(), mimeType);
    // The resource location is relative, so the context path is prefixed in both the object data
    // and the download link.
    String context = RWT.getRequest().getContextPath();
    StringBuilder contentBuilder = new StringBuilder();
    contentBuilder.append(
        BrowserUtil.wrapBodyInHtml(
            MessageFormat.format(
                BROWSER_CONTENT,
                mimeType,
                unsupported, context, 
                RWT.getResourceManager().getLocation(registered)
            )
        )
    );

    //add a hyperlink to download the content
    String fileUrl = context + "/" + RWT.getResourceManager().getLocation(registered);
    // The download link is always appended after the closing html tag, whichever unsupported
    // message was chosen.
    contentBuilder.append(hyperLink(
        fileUrl,
        Messages.getString("BrowserSupport_DownloadLink_Text", RWT.getLocale())
    )).append("<br/>");

    browser.setText(contentBuilder.toString());
  }

}
