package com.drarara.mdm.runtime.model.logical;

public enum PKType {
	/**
	 * Single-column primitive-typed PK column associated with a unique key on
	 * the entity
	 */
	SDPK_SEQUENCE, SDPK_UUID,
	/**
	 * One or several primitive-typed PK columns defined without unique indexes
	 * (the PK constraint is the unique constraint)
	 */
	UDPK;

	/**
	 * Both SDPK kinds count as SDPK; only UDPK returns false, so a new constant added here is
	 * treated as SDPK unless this test changes.
	 */
	public boolean isSDPK() {
		return this != UDPK;
	}
}
