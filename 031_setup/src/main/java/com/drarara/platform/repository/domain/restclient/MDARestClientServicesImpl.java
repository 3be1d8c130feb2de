/*
 * Looks up REST clients by name in the repository realm and exposes each one as
 * RestClientMetadata. getMetadata opens a work unit, finds the client in it and hands both to a
 * Metadata view. That view reads names, labels and descriptions from the live domain objects. The
 * unit stays open until the view's close is called, and it is closed at once when no client
 * matches. findRestClient also works on a unit the caller already holds.
 */
package com.drarara.platform.repository.domain.restclient;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.infra.restclient.RestClientMetadata;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.RequestInput;
import com.drarara.platform.repository.domain.repository.ResponseOutput;
import com.drarara.platform.repository.domain.repository.RestClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the REST clients of the repository.
 */
public final class MDARestClientServicesImpl {

	/**
	 * The user name under which each work unit of this class is created.
	 */
	public static final String USER = "RestClientServices";

	private MDARestClientServicesImpl() {
	}

	/**
	 * @return the metadata of the REST client of that name, read in a work unit of its own that
	 *         closing the metadata closes; null when the repository has no such client
	 */
	public static RestClientMetadata getMetadata(final String pName) {
		// Uses the domain manager of the current MDAContext instance.
		return getMetadata(MDAContext.instance().getDomainManager(), pName);
	}

	public static RestClientMetadata getMetadata(final MDADomainManager pDomainManager, final String pName) {
		// On success the unit is left open, because the returned Metadata reads the client through
		// it. The caller must close the metadata to close the unit.
		final IWorkUnit unit = pDomainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(USER);
		final RestClient client = findRestClient(unit, pName);
		if (client == null) {
			unit.close();
			return null;
		}
		return new Metadata(unit, client);
	}

	/**
	 * @return the REST client of that name in the unit, null when there is none
	 */
	public static RestClient findRestClient(final IWorkUnit pUnit, final String pName) {
		if (pName == null) {
			return null;
		}
		// When several clients share the name, the first one that getObjects returns is used.
		final List<RestClient> clients = pUnit.getObjects(RestClient.class, new PropFilter("name", pName));
		return clients.isEmpty() ? null : clients.get(0);
	}

	/**
	 * A read-only view over one client. Each call reads the domain object, so the view must be
	 * used before close shuts mUnit.
	 */
	private static final class Metadata implements RestClientMetadata {

		private final IWorkUnit mUnit;

		private final RestClient mClient;

		Metadata(final IWorkUnit pUnit, final RestClient pClient) {
			mUnit = pUnit;
			mClient = pClient;
		}

		@Override
		public String getName() {
			return mClient.getName();
		}

		@Override
		public String getLabel() {
			// A client with no label shows its name instead.
			return mClient.getLabel() == null ? mClient.getName() : mClient.getLabel();
		}

		@Override
		public String getDescription() {
			return mClient.getDescription();
		}

		@Override
		public List<String> getRequestInputs() {
			// Names keep the order of the client's input list, and a null name is kept as null.
			final List<String> names = new ArrayList<>();
			for (final RequestInput input : mClient.getRequestInputs()) {
				names.add(input.getName());
			}
			return names;
		}

		@Override
		public String getRequestInputLabel(final String pInputName) {
			for (final RequestInput input : mClient.getRequestInputs()) {
				// Matches by exact, case-sensitive name. When names repeat, the first input wins.
				if (input.getName() != null && input.getName().equals(pInputName)) {
					return input.getLabel() == null ? input.getName() : input.getLabel();
				}
			}
			return null;
		}

		@Override
		public List<String> getResponseOutputs() {
			final List<String> names = new ArrayList<>();
			for (final ResponseOutput output : mClient.getResponseOutputs()) {
				names.add(output.getName());
			}
			return names;
		}

		@Override
		public String getResponseOutputLabel(final String pOutputName) {
			final ResponseOutput output = mClient.getResponseOutput(pOutputName);
			if (output == null) {
				return null;
			}
			return output.getLabel() == null ? output.getName() : output.getLabel();
		}

		@Override
		public String getResponseOutputDescription(final String pOutputName) {
			final ResponseOutput output = mClient.getResponseOutput(pOutputName);
			if (output == null) {
				return null;
			}
			// Example: an output labelled Latitude with the path results[0].geometry.lat gives
			// "Latitude (results[0].geometry.lat)". Without a label the name is used, and without
			// a path nothing is appended.
			return getResponseOutputLabel(pOutputName) + (output.getPath() == null ? "" : " (" + output.getPath() + ")");
		}

		@Override
		public void close() {
			// Checking isClosed first means a second close does not close the unit again.
			if (!mUnit.isClosed()) {
				mUnit.close();
			}
		}
	}
}
