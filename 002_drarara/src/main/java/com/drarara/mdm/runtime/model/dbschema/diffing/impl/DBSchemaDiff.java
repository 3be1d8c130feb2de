/*
 * A mutable container that a schema comparison fills with the objects to add, remove or modify
 * between an original and a target schema. Callers fill it through the set and add methods and
 * read it back through the getters. haveDiffs reports true as soon as any of the fifteen lists is
 * non-empty. Tables, indexes, sequences and source code to add or remove sit in IndexedLists keyed
 * by name or by source-code key, while columns and every per-object diff sit in plain ArrayLists.
 * Each getter returns the stored list itself, so writes through a returned list change this
 * object.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing.impl;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBColumnDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBColumnDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBIndexDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBPrimaryKeyDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBSchemaDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBSequenceDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBSourceCodeDiff;
import com.drarara.mdm.runtime.model.dbschema.impl.DBIndexToNameFunction;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSequenceToNameFunction;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSourceCodeKey;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSourceCodeToKeyFunction;
import com.drarara.mdm.runtime.model.dbschema.impl.DBTableToNameFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DBSchemaDiff
implements IDBSchemaDiff{

	private IDBSchema mOriginalSchema;
	private IDBSchema mTargetSchema;

	/**
	 * Only the two schemas are stored here. Every change list comes from its field initializer,
	 * which runs before this body, so every list starts empty.
	 */
	public DBSchemaDiff(IDBSchema pOriginalSchema, IDBSchema pTargetSchema) {
		super();
		mOriginalSchema = pOriginalSchema;
		mTargetSchema = pTargetSchema;
	}

	/**
	 * Keyed by table name through DBTableToNameFunction, which is what lets getTableNamesToRemove
	 * hand out the names as a set.
	 */
	private IndexedList<String, IDBTable> mTablesToAdd = new IndexedList<>(new DBTableToNameFunction());
	private IndexedList<String, IDBTable> mTablesToRemove = new IndexedList<>(new DBTableToNameFunction());
	/**
	 * Column lists carry no key, so adding the same column twice keeps both entries.
	 */
	private List<IDBColumn> mColumnsToAdd = new ArrayList<>();
	private List<IDBColumn> mColumnsToRemove = new ArrayList<>();
	/**
	 * Holds column diffs exactly as they were added, and their own haveDiffs results are not
	 * checked.
	 */
	private List<IDBColumnDiff> mColumnsToModify = new ArrayList<>();
	private IndexedList<String, IDBIndex> mIndexesToAdd = new IndexedList<>(new DBIndexToNameFunction());
	private IndexedList<String, IDBIndex> mIndexesToRemove = new IndexedList<>(new DBIndexToNameFunction());
	/**
	 * Per-index diffs are appended by addIndexesToModify, separately from the keyed add and remove
	 * lists above.
	 */
	private List<IDBIndexDiff> mIndexesToModify = new ArrayList<>();


	private IndexedList<String, IDBSequence> mSequencesToAdd = new IndexedList<>(new DBSequenceToNameFunction());
	private IndexedList<String, IDBSequence> mSequencesToRemove = new IndexedList<>(new DBSequenceToNameFunction());
	/**
	 * Source code objects are keyed by DBSourceCodeKey, through DBSourceCodeToKeyFunction, rather
	 * than by a plain name string.
	 */
	private IndexedList<DBSourceCodeKey, IDBSourceCode> mSourceCodeToAdd = new IndexedList<>(new DBSourceCodeToKeyFunction());
	private IndexedList<DBSourceCodeKey, IDBSourceCode> mSourceCodeToRemove = new IndexedList<>(new DBSourceCodeToKeyFunction());
	private List<IDBSequenceDiff> mSequencesToModify = new ArrayList<>();
	private List<IDBSourceCodeDiff> mSourceCodesToModify = new ArrayList<>();
	/**
	 * Filled one diff at a time by addPrimaryKeyToModify, whereas the other add methods each
	 * append a whole list.
	 */
	private List<IDBPrimaryKeyDiff> mPrimaryKeysToModify = new ArrayList<>();

	/*-------------------------------------------------------------------------*/
	/* Direct Getters                                                          */
	/*-------------------------------------------------------------------------*/

	@Override
	public IDBSchema getOriginalObject() {
		return mOriginalSchema;
	}

	@Override
	public IDBSchema getTargetObject() {
		return mTargetSchema;
	}

	/*-------------------------------------------------------------------------*/
	/* Getters                                                                 */
	/*-------------------------------------------------------------------------*/

	@Override
	public List<IDBTable> getTablesToAdd() {
		// Returns the IndexedList itself as a List, so the result reflects any later
		// setTablesToAdd call.
		return mTablesToAdd;
	}

	@Override
	public List<IDBTable> getTablesToRemove() {
		return mTablesToRemove;
	}

	@Override
	public List<IDBColumn> getColumnsToAdd() {
		return mColumnsToAdd;
	}

	@Override
	public List<IDBColumn> getColumnsToRemove() {
		return mColumnsToRemove;
	}

	/**
	 * Narrows the interface's wildcard return type to the IDBColumnDiff list that is actually
	 * stored.
	 */
	@Override
	public List<IDBColumnDiff> getColumnsToModify() {
		return mColumnsToModify;
	}

	@Override
	public List<IDBSequence> getSequencesToAdd() {
		return mSequencesToAdd;
	}

	@Override
	public List<IDBSequence> getSequencesToRemove() {
		return mSequencesToRemove;
	}

	@Override
	public List<IDBSourceCode> getSourceCodeToAdd() {
		return mSourceCodeToAdd;
	}

	@Override
	public List<IDBSourceCode> getSourceCodeToRemove() {
		return mSourceCodeToRemove;
	}

	@Override
	public List<IDBIndex> getIndexesToAdd() {
		return mIndexesToAdd;
	}

	@Override
	public List<IDBIndex> getIndexesToRemove() {
		return mIndexesToRemove;
	}

	/*-------------------------------------------------------------------------*/
	/* setters                                                                 */
	/*-------------------------------------------------------------------------*/

	public void setTablesToAdd(List<IDBTable> pObjectsToAdd) {
		// Clearing first makes this a replace rather than an append. Calling it with [A] and then
		// [B] leaves only B.
		mTablesToAdd.clear();
		mTablesToAdd.addAll(pObjectsToAdd);
	}

	/**
	 * Replaces the removal list in the same way, which also resets the names returned by
	 * getTableNamesToRemove.
	 */
	public void setTablesToRemove(List<IDBTable> pObjectsToRemove) {
		mTablesToRemove.clear();
		mTablesToRemove.addAll(pObjectsToRemove);
	}

	/**
	 * Appends rather than replaces, so repeated calls add up. Two calls with two columns each
	 * leave four entries.
	 */
	public void addColumnsToAdd(List<IDBColumn> pObjectsToAdd) {
		this.mColumnsToAdd.addAll(pObjectsToAdd);
	}

	public void addColumnsToRemove(List<IDBColumn> pObjectsToRemove) {
		this.mColumnsToRemove.addAll(pObjectsToRemove);
	}

	/**
	 * Accepts the concrete DBColumnDiff type but stores the diffs in the list typed as
	 * IDBColumnDiff.
	 */
	public void addModifiedColumns(List<DBColumnDiff> pColumnsToModify) {
		this.mColumnsToModify.addAll(pColumnsToModify);
	}

	public void addIndexesToRemove(List<IDBIndex> pObjectsToRemove) {
		mIndexesToRemove.addAll(pObjectsToRemove);
	}

	public void addIndexesToAdd(List<IDBIndex> pObjectsToAdd) {
		mIndexesToAdd.addAll(pObjectsToAdd);
	}

	@Override
	public boolean haveDiffs() {
		// All fifteen lists are tested, through their getters, for emptiness only. A single list
		// holding even one diff whose own haveDiffs is false still makes this return true.
		if(this.getTablesToAdd().isEmpty()
				&& this.getTablesToRemove().isEmpty()
				&& this.getColumnsToAdd().isEmpty()
				&& this.getColumnsToRemove().isEmpty()
				&& this.getColumnsToModify().isEmpty()
				&& this.getIndexesToAdd().isEmpty()
				&& this.getIndexesToRemove().isEmpty()
				&& this.getIndexesToModify().isEmpty()
				&& this.getSequencesToAdd().isEmpty()
				&& this.getSequencesToRemove().isEmpty()
				&& this.getSequencesToModify().isEmpty()
				&& this.getSourceCodeToAdd().isEmpty()
				&& this.getSourceCodeToRemove().isEmpty()
				&& this.getSourceCodesToModify().isEmpty()
				&& this.getPrimaryKeysToModify().isEmpty()
				) {
			return false;
		}
		return true;
	}

	/**
	 * Like the other add methods, this appends to the keyed list and never clears it first.
	 */
	public void addSequencesToAdd(List<IDBSequence> pObjectsToAdd) {
		this.mSequencesToAdd.addAll(pObjectsToAdd);
	}

	public void addSequencesToRemove(List<IDBSequence> pObjectsToRemove) {
		this.mSequencesToRemove.addAll(pObjectsToRemove);
	}

	/**
	 * Appends the given sequence diffs as they are, without filtering them by their own haveDiffs.
	 */
	public void addSequencesToModify(List<IDBSequenceDiff> pObjectsToModify) {
		this.mSequencesToModify.addAll(pObjectsToModify);
	}

	public void addSourceCodesToAdd(List<IDBSourceCode> pObjectsToAdd) {
		mSourceCodeToAdd.addAll(pObjectsToAdd);
	}

	public void addSourceCodesToRemove(List<IDBSourceCode> pObjectsToRemove) {
		mSourceCodeToRemove.addAll(pObjectsToRemove);
	}

	public void addSourceCodesToModify(List<IDBSourceCodeDiff> pObjectsToModify) {
		
		// Appends the source code diffs unfiltered, in the order given.
		this.mSourceCodesToModify.addAll(pObjectsToModify);
	}

	@Override
	public List<IDBSequenceDiff> getSequencesToModify() {
		return mSequencesToModify;
	}

	@Override
	public List<IDBSourceCodeDiff> getSourceCodesToModify() {
		return mSourceCodesToModify;
	}

	public void addIndexesToModify(List<IDBIndexDiff> pObjectsToModify) {
		mIndexesToModify.addAll(pObjectsToModify);
	}

	@Override
	public List<IDBIndexDiff> getIndexesToModify() {
		return mIndexesToModify;
	}

	/**
	 * Returns the keys of the removal IndexedList, that is, the names DBTableToNameFunction
	 * produces for the tables removed. After setTablesToRemove with tables A and B, the set holds
	 * A and B.
	 */
	public Set<String> getTableNamesToRemove(){
		return mTablesToRemove.getIndexKeys();
	}

	/**
	 * Adds a single diff without checking its haveDiffs, so the caller decides which primary keys
	 * count as modified.
	 */
	public void addPrimaryKeyToModify(IDBPrimaryKeyDiff pPrimaryKeyDiff) {
		mPrimaryKeysToModify.add(pPrimaryKeyDiff);
	}

	@Override
	public List<IDBPrimaryKeyDiff> getPrimaryKeysToModify() {
		return mPrimaryKeysToModify;
	}
}
