/*
 * Answers read-only questions about the platform for an authenticated caller. These cover status
 * and versions, the caller's name and roles, and the data editions of a data location, filtered by
 * branch and edition or chosen by opening date. Every public method first resolves the caller, so
 * an unauthenticated request fails before any work. The data edition calls also require read
 * access on data locations. They then read the repository in a work unit opened under the web
 * service manager's user, and map each edition and its deployed model edition into an info object.
 */
package com.drarara.platform.product.ws;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.integration.purge.PurgeServiceImpl;
import com.drarara.mdm.runtime.RuntimeAPIVersion;
import com.drarara.mdm.ws.platform.platformservice.DataEditionInfo;
import com.drarara.mdm.ws.platform.platformservice.ModelEditionInfo;
import com.drarara.mdm.ws.platform.platformservice.PlatformService;
import com.drarara.mdm.ws.platform.platformservice.PlatformStatus;
import com.drarara.platform.infra.DrararaProduct;
import com.drarara.platform.infra.ws.WSContainerSecurityProvider;
import com.drarara.platform.md.mdaconfig.IConfiguredMDAContextProvider;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataEditionStatus;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.platform.security.IDrararaPlatformUser.PlatformPriv;
import com.drarara.platform.security.WSPlatformUserProvider;
import com.drarara.platform.setup.IPlatformStatusProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;

/**
 * The platform service (group platform/PlatformService): the platform's status, versions and build,
 * the caller and its roles, and the data editions of the data locations. Every call works for the
 * caller that the container authenticated.
 */
@WebService(serviceName = "PlatformService", portName = "PlatformServicePort",
		targetNamespace = "http://www.drarara.com/xml/ws/1.0/platform/PlatformService",
		endpointInterface = "com.drarara.mdm.ws.platform.platformservice.PlatformService")
public class PlatformServiceImpl implements PlatformService {

	/**
	 * Injected by the web service runtime after construction.
	 */
	@Resource
	WebServiceContext mWSContext;

	private final IPlatformStatusProvider mStatusProvider;

	private final IConfiguredMDAContextProvider mConfiguredMDAProvider;

	public PlatformServiceImpl(final IPlatformStatusProvider pStatusProvider, final IConfiguredMDAContextProvider pConfiguredMDAProvider) {
		mStatusProvider = pStatusProvider;
		mConfiguredMDAProvider = pConfiguredMDAProvider;
	}

	/**
	 * @throws SecurityException when no user is authenticated
	 */
	private IDrararaPlatformUser getUser() {
		// The user is resolved again for every call from the injected context.
		return new WSPlatformUserProvider(mWSContext, mConfiguredMDAProvider).getUser();
	}

	@Override
	public String ping() {
		// The result is discarded. The call only forces the caller to be resolved before
		// answering, and the same holds for the version and status methods below.
		getUser();
		return "pong";
	}

	@Override
	public String getAPIVersion() {
		getUser();
		return RuntimeAPIVersion.getStringVersion();
	}

	@Override
	public String getPlatformVersion() {
		getUser();
		return DrararaProduct.getProductVersion();
	}

	@Override
	public String getPlatformBuildID() {
		getUser();
		return DrararaProduct.getBuildID();
	}

	@Override
	public PlatformStatus getPlatformStatus() {
		getUser();
		// The status is mapped by its enum constant name. The web service enum must have a value
		// of the same name, or fromValue cannot map it.
		return PlatformStatus.fromValue(mStatusProvider.getPlatformStatus().name());
	}

	@Override
	public String getUserName() {
		return getUser().getUsername();
	}

	@Override
	public boolean isUserInRole(final String pRoleName) {
		getUser();
		// Role membership is asked of the container's security for this request, not of the
		// platform roles that getUserPlatformRoles returns.
		return new WSContainerSecurityProvider(mWSContext).isUserInRole(pRoleName);
	}

	@Override
	public List<String> getUserPlatformRoles() {
		// The roles are copied into a new list, so the response does not share the user's
		// collection.
		return new ArrayList<>(getUser().getDrararaRoles());
	}

	@Override
	public DataEditionInfo getDataEditionInfo(final String pDataLocationName, final long pDataBranchID, final long pDataEditionID) {
		// The primitive IDs box into non-null filters, so the list holds only editions matching
		// both IDs. The first one is returned, and an empty list becomes an exception that names
		// all three keys.
		final List<DataEditionInfo> infos = getDataEditionInfos(pDataLocationName, pDataBranchID, pDataEditionID);
		if (infos.isEmpty()) {
			throw new IllegalArgumentException("No data edition " + pDataEditionID + " in the data branch " + pDataBranchID
					+ " of the data location " + pDataLocationName);
		}
		return infos.get(0);
	}

	/**
	 * @return the data editions of the data location, of the given branch and edition when these
	 *         are given
	 */
	@Override
	public List<DataEditionInfo> getDataEditionInfos(final String pDataLocationName, final Long pDataBranchID, final Long pDataEditionID) {
		// Access is checked before the work unit opens. A caller without read access gets a
		// SecurityException.
		checkReadAccess();
		try (IWorkUnit unit = createWorkUnit()) {
			final List<DataEditionInfo> infos = new ArrayList<>();
			// Walks every branch of the location and every edition of each branch. A null branch
			// ID or edition ID disables that filter. For example, branch 2 with a null edition
			// returns all the editions of branch 2.
			for (final DataBranch branch : PurgeServiceImpl.findLocation(unit, pDataLocationName).getDataBranches()) {
				for (final DataEdition edition : branch.getDataEditions()) {
					if ((pDataBranchID == null || branch.getBranchID() == pDataBranchID)
							&& (pDataEditionID == null || edition.getEditionID() == pDataEditionID)) {
						infos.add(toInfo(edition));
					}
				}
			}
			// The infos are fully built before the work unit closes, because toInfo follows the
			// edition's related objects.
			return infos;
		}
	}

	/**
	 * @return the edition of the branch that was opened last on or before the date, null when none
	 */
	@Override
	public DataEditionInfo getDataEditionInfoOpenedAsOfDate(final String pDataLocationName, final long pDataBranchID, final Date pReferenceDate) {
		checkReadAccess();
		try (IWorkUnit unit = createWorkUnit()) {
			DataEdition opened = null;
			// Picks the latest creation date that is not after the reference date. An edition
			// created exactly at that date counts, and editions without a creation date are
			// skipped. For example, editions created on days 1, 5 and 9 with reference day 6 give
			// the edition of day 5.
			for (final DataEdition edition : PurgeServiceImpl.findBranch(unit, pDataLocationName, pDataBranchID).getDataEditions()) {
				final Date created = edition.getInternalCreationDate();
				if (created != null && !created.after(pReferenceDate) && (opened == null || created.after(opened.getInternalCreationDate()))) {
					opened = edition;
				}
			}
			// When no edition was created by the reference date, null is returned instead of an
			// exception.
			return opened == null ? null : toInfo(opened);
		}
	}

	private void checkReadAccess() {
		if (!getUser().hasReadAccess(PlatformPriv.DL_DATA_LOCATION)) {
			throw new SecurityException("The user may not read the data locations");
		}
	}

	/**
	 * The work unit is opened under the web service manager's user, not the caller's name. The
	 * caller's access was already checked by checkReadAccess.
	 */
	private IWorkUnit createWorkUnit() {
		return mConfiguredMDAProvider.getMDADomainManager().getRealm(RepositoryRealm.REALM_ID).createWorkUnit(WebServiceManager.USER);
	}

	private static DataEditionInfo toInfo(final DataEdition pEdition) {
		final DataEditionInfo info = new DataEditionInfo();
		info.setDataLocationName(pEdition.getDataLocationName());
		info.setDataBranchID(pEdition.getBranchID());
		info.setDataEditionID(pEdition.getEditionID());
		info.setOpen(pEdition.getStatus() == DataEditionStatus.OPEN);
		info.setDataEditionCreationDate(pEdition.getInternalCreationDate());
		info.setDataEditionUpdateDate(pEdition.getInternalUpdateDate());
		// An edition without a deployed model edition gets no model info. Otherwise the model
		// edition, its branch and its root model supply the name, label, description, IDs and open
		// flag, with the root model's internal ID sent as text.
		if (pEdition.getDeployedModelEdition() != null) {
			final ModelEdition modelEdition = pEdition.getDeployedModelEdition().getModelEdition();
			final RootModel rootModel = modelEdition.getModelBranch().getRootModel();
			final ModelEditionInfo modelInfo = new ModelEditionInfo();
			modelInfo.setModelName(modelEdition.getModelName());
			modelInfo.setModelLabel(rootModel.getLabel());
			modelInfo.setModelDescription(rootModel.getDescription());
			modelInfo.setRootModelUUID(String.valueOf(rootModel.getInternalID()));
			modelInfo.setModelBranchID(modelEdition.getBranchID());
			modelInfo.setModelEditionID(modelEdition.getEditionID());
			modelInfo.setOpen(modelEdition.getStatus() == ModelEditionStatus.OPEN);
			info.setModelEditionInfo(modelInfo);
		}
		return info;
	}
}
