package com.drarara.platform.infra;

/**
 * Values kept for the current user session.
 */
public interface ISessionStorage {

	/**
	 * Values are of any type, kept by key; callers cast what they read.
	 */
	Object getValue(String pKey);

	void setValue(String pKey, Object pObject);
}
