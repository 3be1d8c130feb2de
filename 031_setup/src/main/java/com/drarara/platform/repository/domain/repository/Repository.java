/*
 * Maps the repository's own record to the MTA_REPOSITORY table. Its name is held in REPONAME and
 * its kind, design or deployment, in REPOTYPE, each read and written by property name through the
 * inherited get and set.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * The repository itself: its single row, written by the setup when the repository is installed.
 */
@MdaClass(table = "MTA_REPOSITORY")
public class Repository extends AbstractDomainSubject {

	public Repository(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(column = "REPONAME", length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp(column = "REPOTYPE")
	public RepositoryType getRepositoryType() {
		// The cast works only while the object manager holds the RepositoryType enum itself under
		// this key. A value of another type throws ClassCastException.
		return (RepositoryType) get("repositoryType");
	}

	public void setRepositoryType(final RepositoryType pRepositoryType) {
		set("repositoryType", pRepositoryType);
	}
}
