package com.drarara.platform.integration.polling;

import java.text.MessageFormat;

public class JobQueueHelper {

    private static final String QUEUE_NAME_TEMPLATE = "Q{0}.{1}";

    /**
     * Example: branch 3 with queue "DEFAULT" gives "Q3.DEFAULT". MessageFormat applies locale
     * number formatting to the branch ID.
     */
    public static String getEngineQueueName(final long pDataBranchID, final String pQueueName) {
        return MessageFormat.format(QUEUE_NAME_TEMPLATE, pDataBranchID, pQueueName);
    }
}
