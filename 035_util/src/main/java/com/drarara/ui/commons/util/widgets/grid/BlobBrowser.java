/*
 * Browser widget that renders binary data inline: setBinaryData detects the content type with
 * Tika, registers the data with the RAP resource manager under a random name, and writes an HTML
 * object element pointing at that resource. Every registered name is remembered in mUsedUUID and
 * unregistered when the widget is disposed. The static createBinaryData adapts a JDBC Blob to
 * IBinaryData.
 */
package com.drarara.ui.commons.util.widgets.grid;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.ui.commons.util.i18n.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.apache.tika.config.TikaConfig;
import org.apache.tika.detect.Detector;
import org.apache.tika.io.TikaInputStream;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.mime.MediaType;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlobBrowser extends Browser {
    /**
     * Placeholders: {0} is the content type, {1} the fallback text shown when the page cannot
     * render the object, {2} the servlet context path and {3} the resource location.
     */
    private static final String OBJECT_CONTENT = "<body style=\"margin:0px;\"><object style=\"width: 100%; height: 100%; margin:0px;\" type=\"{0}\" data=\"{2}/{3}\">{1}</object></body>";

    private static final Logger sLogger = LoggerFactory.getLogger(BlobBrowser.class);
    private Set<String> mUsedUUID = new HashSet<>();

    public BlobBrowser(Composite pParent, int pStyle) {
        super(pParent, pStyle);
    }

    /**
     * Returns null for a null Blob. The Blob is read on each call, and SQLExceptions are rethrown
     * unchecked because IBinaryData declares none.
     */
    public static IBinaryData createBinaryData(final Blob pBlob) {
        if (pBlob == null) {
            return null;
        }
        return new IBinaryData() {

            @Override
            public long length() {
                try {
                    return pBlob.length();
                } catch (SQLException e) {
                    sLogger.warn("Error wile getting size of Blob", e);
                    throw new RuntimeException(e);
                }
            }

            @Override
            public InputStream getBinaryStream() {
                try {
                    return pBlob.getBinaryStream();
                } catch (SQLException e) {
                    sLogger.warn("Error wile creating stream form Blob", e);
                    throw new RuntimeException(e);
                }
            }
        };
    }

    /**
     * Requests two streams from pData, one for detection that is closed here and one handed to the
     * resource manager. If detection throws, the type stays null and only the unsupported message
     * is shown, though the data is still registered. The returned name is the content-type string
     * followed by the guessed extension.
     */
    public String setBinaryData(IBinaryData pData, String pResName) {
        MediaType mimeType = null;
        String guessext = null;
        InputStream stream = null;
        try {
            TikaConfig config = TikaConfig.getDefaultConfig();
            stream = TikaInputStream.get(pData.getBinaryStream());
            Detector detector = config.getDetector();
            Metadata metadata = new Metadata();
            if (StringUtils.hasText(pResName)) {
                // A file name lets the detector use its extension as well as the leading bytes.
                metadata.set("resourceName", pResName);
            }
            mimeType = detector.detect(stream, metadata);

            guessext = config.getMimeRepository()
                    .forName(mimeType.toString()).getExtension();
        } catch (Exception e) {
            sLogger.warn("Cannot guess content type from stream", e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    sLogger.warn("Cannot close tika binary detector stream", e);
                }
            }
        }
        String contentype = mimeType == null ? null : mimeType.toString();
        String filename = contentype + guessext;
        String uuid = UUID.randomUUID().toString();
        // Unique per call, so showing new data never reuses an earlier resource name.
        String registered = uuid + guessext;
        mUsedUUID.add(registered);
        RWT.getResourceManager().register(registered, pData.getBinaryStream());

        String unsupported = Messages.getString("BinaryDetailDialog_Browser", RWT.getLocale(),
                mimeType);

        if (mimeType == null) {
            setText(unsupported);
        } else {
            String context = RWT.getRequest().getContextPath();
            setText(MessageFormat.format(OBJECT_CONTENT, mimeType,
                    unsupported, context, RWT.getResourceManager().getLocation(registered)));
        }

        setFocus();
        return filename;
    }

    @Override
    public void dispose() {
        super.dispose();
        // Frees every resource this widget registered, one per setBinaryData call.
        for (String uuid : mUsedUUID) {
            RWT.getResourceManager().unregister(uuid);
        }
    }

}
