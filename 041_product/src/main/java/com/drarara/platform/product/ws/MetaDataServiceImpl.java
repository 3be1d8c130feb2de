/*
 * Returns the metadata of one model edition, found by model name, branch ID and edition ID, as
 * UTF-8 XML in a binary attachment. The caller comes from the request's context. Its name opens
 * the repository work unit, and its name and roles go with the export. The whole document is
 * written into memory before it is sent.
 */
package com.drarara.platform.product.ws;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.activation.ByteArrayDataSource;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;
import com.drarara.mdm.runtime.RuntimeAPIVersion;
import com.drarara.mdm.ws.platform.metadata.BinaryContent;
import com.drarara.mdm.ws.platform.metadata.MetaDataService;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.modeledition.impexp.ModelEditionImportService;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;
import com.drarara.platform.md.mdaconfig.IConfiguredMDAContextProvider;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.platform.security.WSPlatformUserProvider;
import com.drarara.platform.setup.GlobalVersions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.activation.DataHandler;
import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;

/**
 * The metadata service (group platform/MetaDataService): the metadata of a model edition, as the
 * model edition export of the design writes it (UTF-8 XML).
 */
@WebService(serviceName = "MetaDataService", portName = "MetaDataServicePort",
		targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/MetaDataService",
		endpointInterface = "com.drarara.mdm.ws.platform.metadata.MetaDataService")
public class MetaDataServiceImpl implements MetaDataService {

	/**
	 * Injected by the web service runtime after construction.
	 */
	@Resource
	WebServiceContext mWSContext;

	private final IConfiguredMDAContextProvider mConfiguredMDAProvider;

	private final PlatformAuthorizationsProvider mAuthorizationsProvider;

	public MetaDataServiceImpl(final IConfiguredMDAContextProvider pConfiguredMDAProvider,
			final PlatformAuthorizationsProvider pAuthorizationsProvider) {
		mConfiguredMDAProvider = pConfiguredMDAProvider;
		mAuthorizationsProvider = pAuthorizationsProvider;
	}

	/**
	 * @throws IllegalArgumentException when the repository has no such model edition
	 */
	@Override
	public BinaryContent getMetaData(final String pModelName, final long pModelBranchID, final long pModelEditionID) {
		// The caller's name is used both for the work unit and for the export's authorization.
		final IDrararaPlatformUser user = new WSPlatformUserProvider(mWSContext, mConfiguredMDAProvider).getUser();
		final MDADomainManager domainManager = mConfiguredMDAProvider.getMDADomainManager();
		IDValue editionID = null;
		try (IWorkUnit unit = domainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(user.getUsername())) {
			// Every model edition in the repository is scanned, and all three keys must match.
			// When several editions match, the last one seen is kept.
			for (final ModelEdition edition : unit.getObjects(ModelEdition.class, null)) {
				if (edition.getModelName().equals(pModelName) && edition.getBranchID() == pModelBranchID
						&& edition.getEditionID() == pModelEditionID) {
					editionID = edition.getIDValue();
				}
			}
		}
		// Only the ID leaves the work unit. With no match the call stops here. For example, model
		// M, branch 0, edition 2 gives the message "No model edition M 0.2".
		if (editionID == null) {
			throw new IllegalArgumentException("No model edition " + pModelName + " " + pModelBranchID + "." + pModelEditionID);
		}
		// The import service is built for each call over the repository realm and the model realm
		// factory, with the runtime API version and the build version passed to the export.
		final ModelEditionImportService service = new ModelEditionImportService(domainManager.getRealm(RepositoryRealm.REALM_ID),
				(ModelRealmFactory) domainManager.getRealmFactory(ModelDomain.DOMAIN_ID), RuntimeAPIVersion.getVersion(),
				GlobalVersions.buildVersion(), mAuthorizationsProvider, null);
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// The export writes into the in-memory stream, and its authorization is the caller's
			// name and roles.
			service.exportModelEdition(editionID, out, "UTF-8", UserAuth.create(user.getUsername(), user.getDrararaRoles()));
		} catch (final IOException e) {
			// Wrapping keeps the endpoint method free of checked exceptions, and the cause stays
			// attached.
			throw new UncheckedIOException(e);
		}
		final BinaryContent content = new BinaryContent();
		// The bytes are copied out of the stream once and served from memory.
		content.setData(new DataHandler(new ByteArrayDataSource(out.toByteArray())));
		return content;
	}
}
