package com.drarara.mdm.runtime.model.dataaccess;

/**
 * A navigation along the lineage of the records (for example from a golden record to its master
 * records).
 */
public interface ILineageNavigation extends IViewNavigation {
}
