/*
 * Conditionally sends script to a RAP browser client that adds a CSS rule giving every div a zero
 * 3D translate transform. The one static method checks a boolean system property, then the current
 * request's User-Agent, and only then runs the script through the client's JavaScriptExecutor, so
 * it needs an active RWT request and client.
 */
package com.drarara.ui.commons.util.rcp;

import com.drarara.commons.util.lang.SystemProperties;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.client.service.JavaScriptExecutor;

public class HardwareAccelerationWorkaround {

    /**
     * The property defaults to false, so nothing is injected unless it is set to true.
     */
    public static final String FORCE_HARDWARE_ACCELERATION = "com.drarara.mdm.data.forceHardwareAcceleration"; //$NON-NLS-1$

    private static final String WEBKIT = "webkit"; //$NON-NLS-1$
    private static final String HEADER_USER_AGENT = "User-Agent"; //$NON-NLS-1$
    /**
     * The script builds a style element and appends it to the first head element.
     */
    static final String CODE = "var style = document.createElement( \"style\" );"
            + "\nstyle.type = 'text/css';"
            + "\nstyle.innerHTML = \"div { -webkit-transform: translate3d(0, 0, 0); }\";"
            + "\ndocument.getElementsByTagName( \"head\" )[ 0 ].appendChild( style );"; //$NON-NLS-1$

    public static void forceHardwareAcceleration() {
        // Injects a style forcing 3D transforms on WebKit browsers when enabled by system property
        if (SystemProperties.booleanProp(FORCE_HARDWARE_ACCELERATION, false)) {
            final String userAgent = RWT.getRequest().getHeader(HEADER_USER_AGENT);
            // Lower-casing makes the match case-insensitive, so "AppleWebKit/537.36" matches; a
            // request without the header is skipped.
            if (userAgent != null && userAgent.toLowerCase().contains(WEBKIT)) {
                final JavaScriptExecutor jse = RWT.getClient().getService( JavaScriptExecutor.class );
                jse.execute(CODE);
            }
        }
    }

}
