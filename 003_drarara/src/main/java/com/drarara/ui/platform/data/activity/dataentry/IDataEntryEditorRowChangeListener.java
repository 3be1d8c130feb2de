/*
 * Callback receiving a data-entry change set of updated rows, or a request to refresh everything.
 */
package com.drarara.ui.platform.data.activity.dataentry;

import com.drarara.platform.runtime.activity.dataentry.DataEntryChangeSet;

public interface IDataEntryEditorRowChangeListener {
	void fireDataRowUpdateEvent(DataEntryChangeSet pChangeSet);

	void refreshAll();
}
