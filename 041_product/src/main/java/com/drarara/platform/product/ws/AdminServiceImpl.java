/*
 * Serves the administration calls for the caller that the container authenticated, checking
 * read-write access on a platform privilege before each one. It closes the latest data edition of
 * a branch into a new one, purges a branch through the purge service, and purges job logs by
 * filter or by IDs. Repository reads run in short work units opened in the caller's name. The
 * maintenance switch and the close run between those units, through a data edition manager.
 */
package com.drarara.platform.product.ws;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.integration.purge.IPurgeService;
import com.drarara.mdm.integration.purge.PurgeServiceImpl;
import com.drarara.mdm.runtime.admin.JobLogFilter;
import com.drarara.mdm.ws.admin.AdminService;
import com.drarara.mdm.ws.admin.CloseAndCreateDEResponseType;
import com.drarara.mdm.ws.admin.CloseAndCreateDEType;
import com.drarara.mdm.ws.admin.JobLogFilterType;
import com.drarara.mdm.ws.admin.PurgeDataBranchType;
import com.drarara.mdm.ws.admin.PurgeResponseType;
import com.drarara.mdm.ws.admin.UUIDListType;
import com.drarara.platform.md.core.dataedition.DataEditionManager;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.md.mdaconfig.IConfiguredMDAContextProvider;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataEditionStatus;
import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.platform.security.IDrararaPlatformUser.PlatformAccessType;
import com.drarara.platform.security.IDrararaPlatformUser.PlatformPriv;
import com.drarara.platform.security.WSPlatformUserProvider;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;

/**
 * The administration service (group admin/AdminService): closes the open data edition of a data
 * branch into a new one, and purges data branches and job logs, as the caller that the container
 * authenticated.
 */
@WebService(serviceName = "AdminService", portName = "AdminServicePort",
		targetNamespace = "http://www.drarara.com/xml/ws/1.0/admin/AdminService",
		endpointInterface = "com.drarara.mdm.ws.admin.AdminService")
public class AdminServiceImpl implements AdminService {

	/**
	 * Injected by the web service runtime after construction.
	 */
	@Resource
	WebServiceContext mWSContext;

	private final IConfiguredMDAContextProvider mConfiguredMDAProvider;

	private final RuntimeGenerationService mGenerationService;

	private final IPurgeService mPurgeService;

	/**
	 * The three collaborators are fixed at construction. The web service context comes by
	 * injection and not through this constructor.
	 */
	public AdminServiceImpl(final IConfiguredMDAContextProvider pConfiguredMDAProvider, final RuntimeGenerationService pGenerationService,
			final IPurgeService pPurgeService) {
		mConfiguredMDAProvider = pConfiguredMDAProvider;
		mGenerationService = pGenerationService;
		mPurgeService = pPurgeService;
	}

	/**
	 * The caller is resolved from the request's web service context on every call, then checked
	 * for read-write access on the given privilege. An exception from the check ends the call
	 * before any repository work. The user is returned so that its name can open work units.
	 */
	private IDrararaPlatformUser checkPermission(final PlatformPriv pPriv) {
		final IDrararaPlatformUser user = new WSPlatformUserProvider(mWSContext, mConfiguredMDAProvider).getUser();
		user.checkPermission(pPriv, PlatformAccessType.READ_WRITE);
		return user;
	}

	/**
	 * Puts the latest edition of the branch in maintenance when it is open (refused while loads of
	 * the branch run), closes it and opens the next one, with the same deployed model edition; when
	 * integration batches of the edition still run, the edition is opened again and the call fails.
	 */
	@Override
	public CloseAndCreateDEResponseType closeAndCreateNewDataEdition(final CloseAndCreateDEType pParameters) {
		final IDrararaPlatformUser user = checkPermission(PlatformPriv.DL_DATA_LOCATION);
		final MDADomainManager domainManager = mConfiguredMDAProvider.getMDADomainManager();
		final IDValue editionID;
		final IDValue deployedID;
		final boolean open;
		// Only the two IDs and the open flag leave this first work unit. It is closed before the
		// manager switches and closes the edition, which opens its own access to the realm.
		try (IWorkUnit unit = domainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(user.getUsername())) {
			final DataEdition edition = PurgeServiceImpl.findBranch(unit, pParameters.getDataLocationName(), pParameters.getDataBranchId()).getLatestDataEdition();
			editionID = edition.getIDValue();
			deployedID = edition.getDeployedModelEdition().getIDValue();
			open = edition.getStatus() == DataEditionStatus.OPEN;
		}
		final DataEditionManager manager = new DataEditionManager(domainManager.getRealm(RepositoryRealm.REALM_ID), user.getUsername());
		// Only an open edition is switched to maintenance, and a false result stops the call
		// before anything is closed. An edition that is not open goes straight to closeAndCreate.
		if (open && !manager.switchToMaintenance(editionID, false)) {
			throw new IllegalStateException("Loads of the data branch are running: its data edition cannot be closed");
		}
		// The new edition keeps the deployed model edition of the old one. A null ID means that
		// nothing was created.
		final IDValue created = manager.closeAndCreate(editionID, deployedID, pParameters.getNewEditionDescription(), mGenerationService,
				new LazySemProgressMonitor());
		if (created == null) {
			// The edition goes back to open only if this call switched it to maintenance, so a
			// failed call leaves an open edition open again.
			if (open) {
				manager.switchToOpen(editionID);
			}
			throw new IllegalStateException("Integration batches of the data edition are running: it cannot be closed");
		}
		final CloseAndCreateDEResponseType response = new CloseAndCreateDEResponseType();
		// The new edition is read in a fresh work unit, by the returned ID. Its location name,
		// branch ID and edition ID therefore come from the stored object.
		try (IWorkUnit unit = domainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(user.getUsername())) {
			final DataEdition edition = unit.getObjectByID(DataEdition.class, created);
			response.setDataLocationName(edition.getDataLocationName());
			response.setDataBranchId(edition.getBranchID());
			response.setDataEditionId(edition.getEditionID());
		}
		return response;
	}

	@Override
	public PurgeResponseType purgeDataBranch(final PurgeDataBranchType pParameters) {
		// The request's purge-repository flag is passed through unchanged. The count from the
		// service becomes the deleted rows of the response.
		checkPermission(PlatformPriv.DL_DATA_LOCATION);
		return response(mPurgeService.purgeDataBranch(pParameters.getDataLocationName(), pParameters.getDataBranchId(),
				pParameters.isPurgeRepository()));
	}

	@Override
	public PurgeResponseType purgeJobLogByFilter(final JobLogFilterType pParameters) {
		checkPermission(PlatformPriv.PLATFORM_JOB);
		// The request's filter type is turned into a job log filter. Only the number of job logs
		// purged is returned.
		return response(mPurgeService.purgeJobLogs(new JobLogFilter(pParameters)).numberOfJobLogs());
	}

	@Override
	public PurgeResponseType purgeJobLogsByIds(final UUIDListType pParameters) {
		checkPermission(PlatformPriv.PLATFORM_JOB);
		// A set drops repeated IDs, so two equal UUID strings give one entry. A malformed string
		// makes UUID.fromString throw IllegalArgumentException before the purge service is called.
		final Set<UUID> ids = new HashSet<>();
		for (final String id : pParameters.getUUID()) {
			ids.add(UUID.fromString(id));
		}
		return response(mPurgeService.purgeJobLogs(ids).numberOfJobLogs());
	}

	/**
	 * Every purge call reports its count through this method, as deleted rows.
	 */
	private static PurgeResponseType response(final long pDeletedRows) {
		final PurgeResponseType response = new PurgeResponseType();
		response.setDeletedRows(pDeletedRows);
		return response;
	}
}
