/*
 * Holds its own copy of a row collection and serves it, whole or cut short, as an export data
 * source.
 */
package com.drarara.mdm.dataui.bo.export;

import com.drarara.platform.data.core.datamgr.IEntityDataRow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SimpleExportDataSource implements ExportDataSource {
	private List<IEntityDataRow> data;

	public SimpleExportDataSource(Collection<IEntityDataRow> data) {
		super();
		this.data = new ArrayList<>(data);
	}

	@Override
	public Collection<IEntityDataRow> getDataRows(int maxSize) {
		// Returns an unmodifiable view, e.g. 10 rows with maxSize 3 gives rows 0 to 2; a negative
		// maxSize makes subList throw.
		if(maxSize >= data.size()) {
			return Collections.unmodifiableList(data);
		} else {
			return Collections.unmodifiableList(data.subList(0, maxSize));
		}
	}

	@Override
	public int getDataRowCount() {
		return data.size();
	}
}
