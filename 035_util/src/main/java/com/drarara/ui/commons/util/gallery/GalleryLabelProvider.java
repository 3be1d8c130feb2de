/*
 * Subclasses map an element to a caption and a thumbnail, and getMarkup turns the thumbnail into
 * an img tag no wider than a tile.
 */
package com.drarara.ui.commons.util.gallery;

public abstract class GalleryLabelProvider {
    final String getMarkup(Object element, int itemSizeWidth) {
        ThumbnailItem item = getThumbnailItem(element);
        if (item != null) {
            int width = item.getWidth();
            int height = item.getHeight();

            if (width > itemSizeWidth) {
                // Multiplying before dividing limits integer truncation: 600x400 into a 300 tile
                // gives height 400*300/600 = 200.
                height = (height * itemSizeWidth) / width;
                width = itemSizeWidth;

            }
            return "<img src=\"" + item.getUrl() + "\" width=\"" + width + "\" height=\"" + height + "\"></img>";
        }
        return null;
    }

    public abstract String getItemText(Object element);

    public abstract ThumbnailItem getThumbnailItem(Object element);
}
