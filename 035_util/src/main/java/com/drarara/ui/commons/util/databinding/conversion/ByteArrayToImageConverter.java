package com.drarara.ui.commons.util.databinding.conversion;

import com.drarara.commons.util.io.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Convert a byte array into image.
 * The implementation keep trace of the instanciated {@link Image} and dispose them in case the
 * underlying {@link Display} is disposed too.
 * <BR>
 *
 */
public class ByteArrayToImageConverter  extends Converter{

    private Display device;
    private List<Image> images = new ArrayList<Image>();

    /**
     * Constructor
     * @param device display the images are created on
     **/
    public ByteArrayToImageConverter(Display device) {
        super(byte[].class, Image.class);
        this.device = device;
        // Every image produced stays referenced in images until the display is disposed;
        // converting repeatedly grows the list.
        device.addListener(SWT.Dispose, new Listener() {

            @Override
            public void handleEvent(Event event) {
                for (Image image : images) {
                    if (!image.isDisposed()) {
                        image.dispose();
                    }
                }
            }
        });
    }

    @Override
    public Object convert(Object pFromObject) {
        if (pFromObject == null)
        {
            return null;
        }
        // Null passes through as null; any other non-byte array type is rejected.
        if (pFromObject instanceof byte[] == false) {
            throw new IllegalArgumentException(
                    "pFromObject is required to instance of byte[]");
        }

        final InputStream stream = new ByteArrayInputStream((byte[]) pFromObject);
        try {
            // Throws if the bytes are not a readable image format; the stream is closed either
            // way.
            Image image = new Image(device, stream);
            this.images.add(image);
            return image;
        } finally {
            IOUtil.closeQuietly(stream);
        }
    }


}
