/*
 * Declares the contract for a record-by-record data-entry editor: a form model, record position
 * and count, navigation, save, create and revert actions with matching enable checks, and lookup
 * of potential duplicates, plus the view descriptors used to show them.
 */
package com.drarara.mdm.dataui.dataentry;

import com.drarara.mdm.dataui.binding.value.PropertyChangePublisher;
import com.drarara.mdm.dataui.bo.FormViewDescriptor;
import com.drarara.mdm.dataui.bo.TableViewDescriptor;
import com.drarara.mdm.dataui.bo.TransitionDescriptor;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;

import java.util.List;

public interface DataEditingModel extends PropertyChangePublisher {
	/**
	 * Each value is the bean-style name of a getter here, so recordCount pairs with getRecordCount
	 * and recordIndex with getRecordIndex.
	 */
	public static final String RECORD_COUNT_PROPERTY = "recordCount";
	public static final String RECORD_INDEX_PROPERTY = "recordIndex";

	/**
	 * moveNextEnabled pairs with isMoveNextEnabled, following the same naming pattern.
	 */
	public static final String MOVE_NEXT_ENABLED_PROPERTY = "moveNextEnabled";
	public static final String MOVE_PREVIOUS_ENABLED_PROPERTY = "movePreviousEnabled";
	public static final String SAVE_ENABLED_PROPERTY = "saveEnabled";
	public static final String SAVE_AND_NEXT_ENABLED_PROPERTY = "saveAndNextEnabled";
	public static final String SAVE_AND_NEW_ENABLED_PROPERTY = "saveAndNewEnabled";

	DataEditingFormModel getFormModel();

	int getRecordCount();

	int getRecordIndex();

	boolean isMoveNextEnabled();

	void moveNext();

	boolean isMovePreviousEnabled();

	void movePrevious();

	boolean isSaveEnabled();

	void save();

	boolean isCreateNewEnabled();

	void createNew();

	void revert();

	boolean isCreationMode();

	/**
	 * Rows returned here are the kind accepted by replaceWithDuplicate.
	 */
	List<IEntityDataRow> findPotentialDuplicates();

	void replaceWithDuplicate(IEntityDataRow duplicateRow);

	FormViewDescriptor getEditingFormViewDescriptor();

	TransitionDescriptor getTransitionDescriptor();

	FormViewDescriptor getDupsFormViewDescriptor();

	TableViewDescriptor getDupsTableViewDescriptor();
}
