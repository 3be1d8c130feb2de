package com.drarara.platform.product.ws;

import com.drarara.commons.ws.WSGroupID;

import java.util.Map;

/**
 * Makes the web service implementors of a group when it starts.
 */
public interface IWSGroupEndpointsFactory {

	/**
	 * @param pGroupID the group
	 * @param pIncludeModelEditionInNamespace for data groups, whether the services' namespaces
	 *            hold the model edition
	 * @return the implementors by alias (a path starting with /)
	 */
	Map<String, Object> createEndpoints(WSGroupID pGroupID, boolean pIncludeModelEditionInNamespace) throws Exception;
}
