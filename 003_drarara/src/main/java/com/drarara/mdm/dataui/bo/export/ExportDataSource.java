/*
 * Supplies entity rows for export, up to a requested maximum, and their total count.
 */
package com.drarara.mdm.dataui.bo.export;

import com.drarara.platform.data.core.datamgr.IEntityDataRow;

import java.util.Collection;

public interface ExportDataSource {
	Collection<IEntityDataRow> getDataRows(int maxSize);

	int getDataRowCount();
}
