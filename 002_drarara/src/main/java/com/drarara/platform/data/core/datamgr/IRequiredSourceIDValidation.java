/*
 * Pre-persist validation type tagged with the MANDATORY_SOURCEID constraint type, exposing the
 * view attribute that holds the entity's source ID.
 */
package com.drarara.platform.data.core.datamgr;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;

public interface IRequiredSourceIDValidation extends IPrePersistDataValidation {

	public static final String CONSTRAINT_TYPE = "MANDATORY_SOURCEID";

	/**
	 *
	 * @return the sourceID attribute of this entity
	 */
	public IViewAttribute<? extends IAttribute> getSourceIDAttr();

}
