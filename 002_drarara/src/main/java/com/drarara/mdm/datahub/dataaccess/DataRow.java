package com.drarara.mdm.datahub.dataaccess;

/**
 * One record read from the data hub: its identity and the values read for it.
 */
public record DataRow(RecordID recordID, DataMap dataMap) {
}
