/*
 * A named privilege grant for one role name, with data admin and integration web service flags and
 * grants for each entity.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;
import java.util.List;

public interface IModelPrivGrant extends IUniquelyNamed, Serializable {
	public String getName();
	public String getRoleName();
	public boolean isDataAdmin();
	public boolean isIntegrationWebServiceAuthorized();
	/**
	 * Declares no throws clause, unlike most by-name lookups in this model.
	 */
	public IEntityPrivGrant getEntityPrivGrant(String name);
	public List<IEntityPrivGrant> getEntityPrivGrants();
	public static final String MODEL_PRIV_GRANT_PREFIX = "ModelPrivGrant";
}
