/*
 * Describes one index on a table and builds its column list one column at a time. Each
 * addIndexColumn call checks the name against the names already added, resolves the column through
 * the owning table, and appends an IndexColumn. The list therefore keeps call order and holds each
 * column name at most once.
 */
package com.drarara.mdm.runtime.model.physical.impl;

import com.drarara.mdm.runtime.model.dbschema.exception.NoSuchColumnException;
import com.drarara.mdm.runtime.model.physical.IColumn;
import com.drarara.mdm.runtime.model.physical.IIndex;
import com.drarara.mdm.runtime.model.physical.IIndexColumn;
import com.drarara.mdm.runtime.model.physical.ITable;
import com.drarara.mdm.runtime.model.physical.exception.DuplicateColumnNameException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Index implements IIndex {
	private final ITable mTable;
	private final String mIndexName;
	/**
	 * The false default is always overwritten by the constructor.
	 */
	private boolean mUnique = false;
	private final List<IIndexColumn> mIndexColumns = new ArrayList<>();
	/**
	 * Mirrors the names in mIndexColumns so duplicate checks need no list scan; both collections
	 * are updated together.
	 */
	private final Set<String> mIndexColumnNames = new HashSet<>();

	Index(ITable pTable, String pIndexName, boolean pUnique) {
		mTable = pTable;
		mIndexName = pIndexName;
		mUnique = pUnique;
	}

	public void addIndexColumn(String pColumnName, boolean pDescending)
			throws DuplicateColumnNameException, NoSuchColumnException {
		// Names compare exactly, so "ID" and "id" count as different columns.
		if (mIndexColumnNames.contains(pColumnName)) {
			throw new DuplicateColumnNameException("Index " + getIndexName(), pColumnName);
		}
		// Getting the column from the table throws an exception if the column doesn't
		// exist
		IColumn col = getTable().getColumn(pColumnName);
		IndexColumn ic = new IndexColumn(this, col, pDescending);
		// The name is recorded only after the column lookup succeeds, so a failed lookup leaves
		// both collections unchanged.
		mIndexColumns.add(ic);
		mIndexColumnNames.add(pColumnName);
	}

	public void addIndexColumn(String pColumnName) throws DuplicateColumnNameException {
		// Ascending by default.
		addIndexColumn(pColumnName, false);
	}

	@Override
	public ITable getTable() {
		return mTable;
	}

	@Override
	public String getIndexName() {
		return mIndexName;
	}

	@Override
	public boolean isUnique() {
		return mUnique;
	}

	@Override
	public List<IIndexColumn> getIndexColumns() {
		// Returns the internal list itself, so callers see columns added later.
		return mIndexColumns;
	}

	@Override
	public String getTableName() {
		return mTable.getTableName();
	}
}
