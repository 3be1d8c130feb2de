package com.drarara.platform.integration.polling;

import java.text.MessageFormat;

public class JobQueueHelper {

    private static final String QUEUE_NAME_TEMPLATE = "Q{0}.{1}";

    /**
     * Example: branch 3 with queue "DEFAULT" gives "Q3.DEFAULT". The branch ID is inserted as a
     * plain number, without locale number formatting.
     */
    public static String getEngineQueueName(final long pDataBranchID, final String pQueueName) {
        return MessageFormat.format(QUEUE_NAME_TEMPLATE, String.valueOf(pDataBranchID), pQueueName);
    }
}
