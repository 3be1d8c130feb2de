package com.drarara.mdm.backend.runtime.models;

import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.LogicalModelAuthorizations;

import java.util.Set;

/**
 * Gives the authorizations that a set of roles grants on a logical model.
 */
public interface LogicalModelAuthorizationsProvider {

	/**
	 * The roles are passed in, so the result depends only on the model and the given role names.
	 */
	LogicalModelAuthorizations getLogicalModelAuthorizations(IModel model, Set<String> roles);
}
