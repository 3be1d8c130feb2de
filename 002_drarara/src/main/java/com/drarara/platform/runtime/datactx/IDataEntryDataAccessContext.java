/*
 * Adds a data entry task service getter to the data access context.
 */
package com.drarara.platform.runtime.datactx;

import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;

public interface IDataEntryDataAccessContext extends IDataAccessContext {

	IDataEntryTaskService getDataEntryTaskService();

}
