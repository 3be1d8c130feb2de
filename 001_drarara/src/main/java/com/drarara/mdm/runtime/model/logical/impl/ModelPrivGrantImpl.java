/*
 * Describes one privilege grant of a model: its name, the role it targets, a data-admin flag, a
 * flag for integration web service access and a list of per-entity grants. The name and role are
 * fixed at construction, while the flags and the entity grant list are filled in later through
 * setters. The grant's unique name is simply its name.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.runtime.model.logical.IEntityPrivGrant;
import com.drarara.mdm.runtime.model.logical.IModelPrivGrant;

import java.util.Collections;
import java.util.List;

public class ModelPrivGrantImpl implements IModelPrivGrant {

	// -------------- fields ------------------------

	private String mName;

	private String mRoleName;

	private boolean mDataAdmin;

	/**
	 * Built with a ToNameFunction. getEntityPrivGrant looks up entries through this list's index,
	 * using the name it is given.
	 */
	private IndexedList<String, IEntityPrivGrant> mEntityPrivGrants = new IndexedList<>(
			new ToNameFunction());

	/**
	 * Stays false until setIntegrationWebServiceAuthorized is called, as mDataAdmin stays false
	 * until setDataAdmin is called.
	 */
	private boolean integrationWebServiceAuthorized;

	// -------------- accessors ------------------------

	@Override
	public String getUniqueName() {
		return getName();
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public String getRoleName() {
		return mRoleName;
	}

	@Override
	public boolean isDataAdmin() {
		return mDataAdmin;
	}

	/**
	 * Returns the internal list itself, so any change a caller makes to it changes this grant.
	 */
	@Override
	public List<IEntityPrivGrant> getEntityPrivGrants() {
		return mEntityPrivGrants;
	}

	public void setDataAdmin(final boolean pDataAdmin) {
		mDataAdmin = pDataAdmin;
	}

	// -------------- ctor ------------------------

	public ModelPrivGrantImpl(final ModelImpl pModelImpl, final String pName,
			final String pRoleName) {
		super();
		mName = pName;
		mRoleName = pRoleName;
	}

	// -------------- other operations ------------------------

	public void setEntityPrivGrants(
			final List<IEntityPrivGrant> pEntityPrivGrants) {
		// Replaces the contents of the existing list instead of keeping the caller's list, then
		// sorts the entries by their name property.
		mEntityPrivGrants.clear();
		mEntityPrivGrants.addAll(pEntityPrivGrants);
		Collections.sort(mEntityPrivGrants, ObjectUtils
				.propertyComparator("name"));
	}

	@Override
	public IEntityPrivGrant getEntityPrivGrant(final String pPrivGrantName) {
		return mEntityPrivGrants.getByIndex(pPrivGrantName);
	}

	/**
	 * Puts ModelPrivGrant. before the grant name, so a grant named Readers gives
	 * ModelPrivGrant.Readers.
	 */
	@Override
	public String getPrefixedUniqueName() {
		return new StringBuilder("ModelPrivGrant.").append(getUniqueName())
				.toString();
	}

	@Override
	public String toString() {
		return this.getUniqueName();
	}

	@Override
	public boolean isIntegrationWebServiceAuthorized() {
		return integrationWebServiceAuthorized;
	}


	public void setIntegrationWebServiceAuthorized(
			boolean integrationWebServiceAuthorized) {
		this.integrationWebServiceAuthorized = integrationWebServiceAuthorized;
	}
}
