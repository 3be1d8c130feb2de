package com.drarara.platform.data.core.datamgr;

/**
 * An ID Collision validation that is performed with other records of the Hub. 
 * This validation is performed by pre-processing scripts.
 * 
 */
public interface IIDHubCollisionDataValidation extends IIDCollisionDataValidation{

}
