package com.drarara.platform.repository.core.workunit;

import com.drarara.commons.mda.core.AbstractMDADomain;
import com.drarara.commons.mda.core.MDARealm;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.domain.repository.Repository;

import java.util.List;

/**
 * The single realm of the repository domain.
 */
public class RepositoryRealm extends MDARealm {

	/**
	 * This is the same value as RepositoryDomain.REALM_ID, so callers can name the realm without
	 * referring to the domain class.
	 */
	public static final RealmID REALM_ID = RepositoryDomain.REALM_ID;

	public RepositoryRealm(final AbstractMDADomain pDomain, final RealmID pRealmID) {
		super(pDomain, pRealmID);
	}

	/**
	 * @return the repository object, the single row the setup wrote when it installed the
	 *         repository
	 * @throws IllegalStateException when the repository is not installed
	 */
	public static Repository getRepository(final ObjMgr pObjMgr) {
		final List<Repository> repositories = pObjMgr.getObjects(Repository.class, null);
		if (repositories.isEmpty()) {
			throw new IllegalStateException("The repository is not installed");
		}
		// When several rows exist, the first one returned is used, since no order is requested.
		return repositories.get(0);
	}
}
