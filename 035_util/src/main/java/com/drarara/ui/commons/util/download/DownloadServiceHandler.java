/*
 * Serves file downloads over HTTP for RAP. Each request names a widget id, and the callback stored
 * for it in the session's Mapper supplies the file name and content. The handler sends the body as
 * an attachment and decides whether to send gzip. It either passes through content the callback
 * marks as already gzip-encoded or compresses on the fly, depending on the client's
 * Accept-Encoding. Errors while writing are logged rather than raised, and downloadFinished runs
 * once the body has been attempted.
 */
package com.drarara.ui.commons.util.download;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.SingletonUtil;
import org.eclipse.rap.rwt.service.ServiceHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Le gestionnaire de services pour la fonctionnalité de téléchargement de fichier.
 */
public class DownloadServiceHandler implements ServiceHandler {

    public static final String HANDLER_ID = DownloadServiceHandler.class.getName();

    private static final Logger LOGGER = LoggerFactory.getLogger(DownloadServiceHandler.class);
    private static final int GZIP_BUFFER_SIZE = 32768;

    public DownloadServiceHandler() {
        super();
    }

    @Override
    public void service(HttpServletRequest pRequest, HttpServletResponse response) throws IOException, ServletException {
        // Log utile pour le debug
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Download service handler called"); //$NON-NLS-1$
        }

        // Trouve le callback du téléchargement associé à la requête
        String widgetId = pRequest.getParameter("widgetId");//$NON-NLS-1$
        DownloadCallback callback = getMapper().get(widgetId);
        if (callback == null) {
            // An unknown or missing widget id ends the request with no body, and downloadFinished
            // is not called.
            return;
        }

        // Ajoute le header du nom de fichier
        String fileName = callback.getFileName();
        response.setContentType("application/octet-stream"); //$NON-NLS-1$
        response.setHeader("Content-disposition", "attachment; filename=\"" + fileName + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        boolean gzipAccepted = acceptsGzip(pRequest);
        boolean payloadGzipEncoded = callback.isPayloadGzipEncoded();
        boolean compressOnTheFly = !payloadGzipEncoded && gzipAccepted && callback.isTransferCompressible();
        // Examples: a pre-gzipped payload with a client that accepts gzip gives sendGzip true and
        // no compression. A compressible payload with such a client gives both true. A client
        // without gzip gives both false, so the callback receives false and must write plain
        // content.
        boolean sendGzip = gzipAccepted && (payloadGzipEncoded || compressOnTheFly);

        if (sendGzip) {
            response.setHeader("Content-Encoding", "gzip"); //$NON-NLS-1$ //$NON-NLS-2$
            response.setHeader("Vary", "Accept-Encoding"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        try (FlushingOutputStream outputStream = new FlushingOutputStream(response.getOutputStream())) {
            writeTo(callback, outputStream, compressOnTheFly, sendGzip);
        } catch (Exception e) {
            // On logue l’erreur
            handleException(e);
        } finally {
            // Runs whether writing succeeded or threw an exception that was logged.
            callback.downloadFinished();
        }
    }

    private static void writeTo(DownloadCallback pCallback, FlushingOutputStream pOutputStream, boolean pCompressOnTheFly, boolean pSendGzip) throws IOException {
        if (!pCompressOnTheFly) {
            // Here the flag tells the callback whether it may write its gzip bytes as they are.
            pCallback.writeTo(pOutputStream, pSendGzip);
        } else {
            // Closing the GZIP stream at the end of this block writes the gzip trailer. The
            // callback gets false because the stream does the compressing for it.
            try (OutputStream gzipOutputStream = new GZIPOutputStream(pOutputStream, GZIP_BUFFER_SIZE)) {
                pCallback.writeTo(gzipOutputStream, false);
            }
        }
    }

    private static boolean acceptsGzip(HttpServletRequest pRequest) {

        String acceptEncoding = pRequest.getHeader("Accept-Encoding");//$NON-NLS-1$
        if (acceptEncoding == null) {
            return false;
        }
        boolean accepted = false;
        for (String codingWithParameters : acceptEncoding.split(",")) {//$NON-NLS-1$
            String[] codingParts = codingWithParameters.split(";");//$NON-NLS-1$
            String coding = codingParts[0].trim().toLowerCase(Locale.ROOT);
            if ("gzip".equals(coding)) {//$NON-NLS-1$
                // An explicit gzip entry decides the result even if a wildcard appears elsewhere,
                // so "gzip;q=0, *" gives false.
                return !isQualityZero(codingParts); // Naturally stop searching
            }
            if ("*".equals(coding)) {//$NON-NLS-1$
                // A wildcard only counts when no gzip entry is found; for "br, *;q=0.5" the result
                // is true.
                accepted = !isQualityZero(codingParts);
            }
        }
        return accepted;
    }

    private static boolean isQualityZero(String[] pCodingParts) {
        for (int i = 1; i < pCodingParts.length; i++) {
            String parameter = pCodingParts[i].trim();
            if (parameter.regionMatches(true, 0, "q=", 0, 2)) {//$NON-NLS-1$
                try {
                    // Only a q value that parses to exactly zero rejects the coding. So q=0.0
                    // rejects, q=0.001 accepts, and an unparsable q accepts.
                    return Double.parseDouble(parameter.substring(2).trim()) == 0d;
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        }
        return false;
    }

    private static void handleException(Exception e) {
        LOGGER.warn("Issue occurred while file downloading", e);//$NON-NLS-1$
    }

    public static Mapper getMapper() {

        // One Mapper exists per UI session, so ids registered in one session are not visible to
        // requests of another.
        return SingletonUtil.getSessionInstance(Mapper.class);
    }

    public static String getUrl(String widgetId) {

        Object[] param = { RWT.getServiceManager().getServiceHandlerUrl(HANDLER_ID), widgetId };
        // The handler URL already carries a query string, so the id is appended with &. The id is
        // passed as a String, so MessageFormat adds no digit grouping.
        return MessageFormat.format("{0}&widgetId={1}", param);//$NON-NLS-1$
    }
}
