package com.drarara.platform.data.core.datamgr;

/**
 * An ID Collision validation that is performed with other records of the
 * transaction. This validation is performed by the DataManager itself.
 * 
 *
 */
public interface IIDTxCollisionDataValidation extends IIDCollisionDataValidation{

}
