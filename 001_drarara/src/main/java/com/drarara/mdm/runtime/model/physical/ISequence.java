package com.drarara.mdm.runtime.model.physical;

import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.logical.IEntity;

/**
 * Physical sequence that belongs to an entity of the physical model.
 */
public interface ISequence extends IDBSequence {

	/**
	 * Physical model that holds this sequence.
	 */
	IPhysicalModel getPhysicalModel();

	/**
	 * Entity the sequence is attached to.
	 */
	IEntity getEntity();

}
