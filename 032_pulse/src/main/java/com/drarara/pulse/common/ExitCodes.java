/*
 * Process exit statuses passed to System.exit by the command-line tools.
 */
package com.drarara.pulse.common;

public interface ExitCodes {
    public static final int SUCCESS = 0;
    public static final int USAGE_ERROR = 1;
    public static final int CONFIG_ERROR = 2;
    public static final int LICENSE_KEY_ERROR = 3;
    public static final int OHTER_ERROR = 4;
}
