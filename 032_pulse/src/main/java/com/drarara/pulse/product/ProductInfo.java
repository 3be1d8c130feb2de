package com.drarara.pulse.product;

import java.util.ResourceBundle;

/**
 * Lazy singleton over the version resource bundle; instance() is unsynchronized.
 */
public class ProductInfo {
    private static ProductInfo sInstance;
    /**
     * Loaded when the instance is built; a missing bundle throws MissingResourceException.
     */
    private ResourceBundle versionBundle = ResourceBundle.getBundle("com.drarara.pulse.product.version");

    private ProductInfo() {

    }

    public static ProductInfo instance() {
        if (sInstance == null) {
            sInstance = new ProductInfo();
        }
        return sInstance;
    }

    /**
     * Each getter throws MissingResourceException if its key is absent.
     */
    public String getProductName() {
        return versionBundle.getString("product.name");
    }

    public String getProductVersion() {
        return versionBundle.getString("product.version");
    }

    public String getProductVendor() {
        return versionBundle.getString("product.vendor");
    }

    public String getProductCopyright() {
        return versionBundle.getString("product.copyright");
    }
}
