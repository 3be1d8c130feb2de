package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;

import java.util.List;
import java.util.Map;

/**
 * Where and how imported rows land in Data Entry: the entity, transition and mappable attributes.
 */
public interface IImportTarget {

	/** Get list of possible mapping attributes */
	public Map<String, MappingAttribute> getPossibleMappingAttributes(ImportDataRowsProperties.IDOption pSelectedIDOption);

	/**
	 * Get list of possible expressions. This results may be different than
	 * getPossibleMapping since some mapped attributes don't have target
	 * attribute
	 */
	public List<String> getPossibleExpressionsList(ImportDataRowsProperties.IDOption pSelectedIDOption);

	/**
	 * The type of a mapped attribute name, used to convert source cells.
	 */
	public LogicalDataType getLogicalType(String pAttrName, ImportDataRowsProperties.IDOption pSelectedIDOption);

	/**
	 * The identifier of the source that imported rows are attributed to.
	 */
	public String getSourceID();

	/** Returns the IBOEntity to where inserted rows are put in Data Entry. */
	public IBOEntity getBOEntity();

	/**
	 * Returns the transition. May be null
	 *
	 * @return The transition selected.
	 */
	public IBOTransition getTransition();

	/**
	 * Returns the business object.
	 * 
	 * @return the business object used as a target for the import.
	 */
	public IBusinessObject getBusinessObject();

	/**
	 * Returns the SourceAttribute corresponding to the physical ID.
	 * 
	 * @return SourceAttribute of the targets physical ID
	 */
	public MappingAttribute getSourceAttribute();

	/**
	 * @return whether auto-generated Source ID are supported for that import
	 *         target or not. Source ID's auto-generation is supported for non
	 *         duplicatable BO which do not have a Source_ID define.
	 */
	public boolean isSourceIDGenerationSupported();

}
