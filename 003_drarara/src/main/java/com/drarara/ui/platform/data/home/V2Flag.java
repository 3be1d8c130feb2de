package com.drarara.ui.platform.data.home;

public class V2Flag {

    // Requires a jvm system property to be set
    public static boolean showV2() {
        // True only when the system property is set to "true", ignoring case; if it is missing or
        // has any other value, the result is false.
        return Boolean.getBoolean("com.drarara.ui.platform.data.showv2");
    }

}
