package com.drarara.platform.data.core.datamgr;

/**
 * A validation is performed whenever the IDs of a new member collides with the
 * IDs of an existing member.
 * 
 *
 */
public interface IIDCollisionDataValidation extends IPrePersistDataValidation{

}
