/*
 * Records, in the order addColumn is called, each result column's alias together with the select
 * and binding expressions behind it, and marks at most one column each as the count, class-name,
 * display-name and row-level-privilege column. Index lookups first resolve the alias from the list
 * and then read the maps keyed by that alias. Privileges metadata is stored separately through its
 * setter.
 */
package com.drarara.platform.data.core.datamgr.querybuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Model of Query metadata<br/>
 * 
 * 
 */
public class SQLQueryMetaData  implements ISQLQueryMetaData {
	
	/** Column aliases of the Query */
	private List<String> mColumnAliases = new ArrayList<String>();
	/** Mapping select expression for a given Column (index) */
	private Map<String, Set<String>> mSelectExpressionsPerColumnName = new HashMap<String, Set<String>>();
	/** Mapping binding identifier for a given Column (index) */
	private Map<String, Set<String>> mBindingExpressionsPerColumnName = new HashMap<String, Set<String>>();
	
	/**
	 * Every marker starts at -1, so no valid column index matches it until a column is added with
	 * the matching flag.
	 */
	private int mCountColumnIndex = -1;
	
	private int mClassNameColumnIndex = -1;
	
	private int mDisplayNameIndex = -1;
	
	private int mRowLevelPrivDataIndex = -1;

	/**
	 * Stays null, and getRowLevelPrivMeta returns null, until setPrivilegesMeta is called.
	 */
	private PrivilegesMeta mPrivilegesMeta;

	@Override
	public List<String> getColumnAliases() {
		return this.mColumnAliases;
	}

	@Override
	public int getColumnCount() {
		return mColumnAliases.size();
	}

	
	@Override
	public Set<String> getSelectExpressions(int pColumnIndex) {
		// An index outside the list throws IndexOutOfBoundsException; if two columns share an
		// alias, the later put replaced the earlier sets, so both indexes return the last column's
		// expressions.
		return mSelectExpressionsPerColumnName.get(mColumnAliases.get(pColumnIndex));
	}
	
	@Override
	public Set<String> getBindingSQLExpressions(int pColumnIndex) {
		return mBindingExpressionsPerColumnName.get(mColumnAliases.get(pColumnIndex));
	}
	
	@Override
	public boolean isCount(int pColumnIndex) {
		if(pColumnIndex == mCountColumnIndex){
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isClassName(int pColumnIndex) {
		if(pColumnIndex == mClassNameColumnIndex){
			return true;
		}
		return false;
	}
	
	public void addColumn(String pColumnAlias, Set<String> pSelectExpressions, Set<String> pBindingExpressions, boolean pIsCount, boolean pIsClassName, boolean pIsDisplayName, boolean pRowPrivData) {
		// The index is read before the add, so it equals the new column's position: the third
		// column added gets index 2.
		int colIdx = mColumnAliases.size();
		mColumnAliases.add(pColumnAlias);
		mSelectExpressionsPerColumnName.put(pColumnAlias, pSelectExpressions);
		mBindingExpressionsPerColumnName.put(pColumnAlias, pBindingExpressions);
		// A later column carrying the same flag moves that marker to itself, so only the last
		// flagged column is reported.
		if(pIsCount){
			mCountColumnIndex = colIdx;
		}
		if(pIsClassName){
			mClassNameColumnIndex = colIdx;
		}
		if(pIsDisplayName){
			mDisplayNameIndex = colIdx;
		}
		if(pRowPrivData){
			mRowLevelPrivDataIndex = colIdx;
		}
	}

	@Override
	public boolean isDisplayName(int pColumnIndex) {
		if(mDisplayNameIndex == pColumnIndex){
			return true;
		}
		return false;
	}

	@Override
	public boolean isRowLevelPrivData(int pColumnIndex) {
		if(mRowLevelPrivDataIndex == pColumnIndex){
			return true;
		}
		return false;
	}

	@Override
	public PrivilegesMeta getRowLevelPrivMeta() {
		return this.mPrivilegesMeta;
	}

	public void setPrivilegesMeta(PrivilegesMeta pPrivilegesMeta) {
		this.mPrivilegesMeta = pPrivilegesMeta;
	}
	
	

	
}
