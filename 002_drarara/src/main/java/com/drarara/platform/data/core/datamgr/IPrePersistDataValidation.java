package com.drarara.platform.data.core.datamgr;

import com.drarara.mdm.runtime.model.logical.IDataValidation;

/**
 * A data validation is performed <i>before</i> the target record is persisted
 * in the database.
 * 
 * 
 */
public interface IPrePersistDataValidation extends IDataValidation {

}
