/*
 * Encodes an SWT Image into bytes in the format recorded in its image data. Null is returned for
 * null, and anything that is not an Image is rejected.
 */
package com.drarara.ui.commons.util.databinding.conversion;

import com.drarara.commons.util.io.IOUtil;

import java.io.ByteArrayOutputStream;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

public class ImageToByteArrayConverter extends Converter {
    public ImageToByteArrayConverter() {
        super(Image.class, byte[].class);
    }

    @Override
    public Object convert(Object pFromObject) {
        if (pFromObject == null)
        {
            return null;
        }
        if (pFromObject instanceof Image == false) {
            throw new IllegalArgumentException(
                    "pFromObject is required to instanceof Image");
        }
        Image image = (Image) pFromObject;
        ImageLoader loader = new ImageLoader();
        // ImageLoader saves the frames held in its data array, so the image's single frame is
        // placed there before saving.
        loader.data = new ImageData[] { image.getImageData() };
        ByteArrayOutputStream outpoutStream = new ByteArrayOutputStream();
        try {
            // The output format is the type stored in the image data, so the bytes use the same
            // encoding that the ImageData reports.
            loader.save(outpoutStream, image.getImageData().type);
            return outpoutStream.toByteArray();
        } finally {
            IOUtil.closeQuietly(outpoutStream);
        }
    }
}
