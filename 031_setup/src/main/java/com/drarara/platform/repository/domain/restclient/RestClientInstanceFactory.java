/*
 * Turns a REST client definition saved in the repository into a RestClientInstance.
 * getRestClientInstance looks the definition up by name in a work unit of the repository realm,
 * opened for MDARestClientServicesImpl.USER, and hands it to create. create copies the name, URL,
 * HTTP method, request body and its format, the headers and the response outputs into the
 * instance.
 */
package com.drarara.platform.repository.domain.restclient;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ResponseOutput;
import com.drarara.platform.repository.domain.repository.RestClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the instances of the REST clients of the repository, from their saved definitions.
 */
public class RestClientInstanceFactory {

	private final MDADomainManager mDomainManager;

	/**
	 * Uses the domain manager of the process-wide MDAContext; the other constructor lets a caller
	 * pass its own.
	 */
	public RestClientInstanceFactory() {
		this(MDAContext.instance().getDomainManager());
	}

	public RestClientInstanceFactory(final MDADomainManager pDomainManager) {
		mDomainManager = pDomainManager;
	}

	/**
	 * @throws IllegalArgumentException when the repository has no REST client of that name
	 */
	public RestClientInstance getRestClientInstance(final String pName) {
		// The try-with-resources closes the work unit on return or on throw, so create reads the
		// definition while the unit is still open.
		try (IWorkUnit unit = mDomainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(MDARestClientServicesImpl.USER)) {
			final RestClient client = MDARestClientServicesImpl.findRestClient(unit, pName);
			if (client == null) {
				throw new IllegalArgumentException("No REST client " + pName);
			}
			return create(client);
		}
	}

	/**
	 * @return an instance of the client's current definition
	 */
	public static RestClientInstance create(final RestClient pClient) {
		// Outputs keep the order that getResponseOutputs gives; a client with none yields an empty
		// list.
		final List<RestClientInstance.Output> outputs = new ArrayList<>();
		for (final ResponseOutput output : pClient.getResponseOutputs()) {
			outputs.add(new RestClientInstance.Output(output.getName(), output.getDataType(), output.getPath()));
		}
		return new RestClientInstance(pClient.getName(), pClient.getUrl(), pClient.getHttpMethod(), pClient.getRequestBody(),
				pClient.getRequestBodyFormat(), pClient.getRequestHeaders(), outputs);
	}
}
