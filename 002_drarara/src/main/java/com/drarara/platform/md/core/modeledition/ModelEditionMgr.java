/*
 * Drives each step of the edition life cycle across two stores: the repository work unit, which
 * holds root models, branches, editions and deployments, and the model-design store and realms,
 * which hold the model of each edition. Each public method opens its own repository work unit and
 * closes it in a finally block. Closing and branching copy the model before persisting the new
 * edition, and drop that copy again when the persist fails. Deleting a closed edition first
 * gathers every reason it cannot go, then deletes the stored model and dashboards before removing
 * the repository object.
 */
package com.drarara.platform.md.core.modeledition;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.exception.ObjMgrObjectNotFoundException;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.integration.purge.IPurgeService;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.workunit.ModelEditionStore;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.BuiltInTypeHelper;
import com.drarara.platform.md.domain.model.DatabaseType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.i18n.Messages;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.platform.repository.domain.repository.ModelBranch;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.repository.domain.repository.RootModel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * Manages the model editions in the repository and their models in the model-design domain. The
 * model of an edition lives in the realm of the edition; the model of a new edition or branch is a
 * copy of the model of the edition it comes from, with the same UUIDs.
 */
public class ModelEditionMgr implements IModelEditionMgr {

	/** the name of the application every new model starts with */
	public static final String DEFAULT_APPLICATION = "DefaultApplication"; //$NON-NLS-1$

	private final MDADomainManager mDomainManager;
	/**
	 * Both services are null when the one-argument constructor is used; each use here either tests
	 * for null or hands the service to ModelEditionValidationService, which tests it.
	 */
	private final DashboardDomainService mDashboardDomainService;
	private final NextGenModelValidationService mNextGenModelValidationService;

	/**
	 * Creates a manager of the model editions only, without the services of the platform that
	 * follow the life of the editions (dashboards, next-generation model).
	 */
	public ModelEditionMgr(final MDADomainManager pDomainManager) {
		mDomainManager = pDomainManager;
		mDashboardDomainService = null;
		mNextGenModelValidationService = null;
	}

	/**
	 * Creates a manager of the model editions that also keeps the dashboards of the editions and
	 * validates their next-generation model. The component registry, the next-generation model
	 * access and the purge service are those of the platform session; the life cycle of the
	 * editions does not use them.
	 */
	public ModelEditionMgr(final MDADomainManager pDomainManager, final DesignTimeComponentRegistryService pComponentRegistryService,
			final DashboardDomainService pDashboardDomainService, final NextGenModelAccessService pNextGenModelAccessService,
			final NextGenModelValidationService pNextGenModelValidationService, final IPurgeService pPurgeService) {
		mDomainManager = pDomainManager;
		mDashboardDomainService = pDashboardDomainService;
		mNextGenModelValidationService = pNextGenModelValidationService;
	}

	/**
	 * The domain registered under DOMAIN_ID is cast to ModelDomain; a domain of another class
	 * would fail here with a ClassCastException.
	 */
	private ModelDomain getModelDomain() {
		return (ModelDomain) mDomainManager.getDomain(ModelDomain.DOMAIN_ID);
	}

	/**
	 * Opens a fresh repository work unit for the given user, which the caller owns and closes; the
	 * deletion and query methods pass ModelDomain.DOMAIN_ID as the user.
	 */
	private IWorkUnit createRepositoryWorkUnit(final String pUser) {
		return mDomainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(pUser);
	}

	private ModelEditionStore getStore() {
		return new ModelEditionStore(getModelDomain());
	}

	private static ModelEdition getModelEdition(final IWorkUnit pUnit, final IDValue pModelEditionID) {
		return pUnit.getObjectByID(ModelEdition.class, pModelEditionID);
	}

	/**
	 * @return the database that new models are designed for: the one of the repository
	 */
	private DatabaseType getRepositoryDatabaseType() {
		try (Connection connection = getModelDomain().getDataSource().getConnection()) {
			// The product name is mapped to a DBType and then, by constant name, to a
			// DatabaseType; a name with no matching DatabaseType constant makes valueOf throw
			// IllegalArgumentException, which, like a failed connection, gives UNKNOWN instead of
			// failing the creation.
			return DatabaseType.valueOf(DBType.fromProductName(connection.getMetaData().getDatabaseProductName()).name());
		} catch (final SQLException | IllegalArgumentException e) {
			return DatabaseType.UNKNOWN;
		}
	}

	@Override
	public ModelEdition createRootModelEdition(final String pModelName, final String pModelLabel, final String pModelDescription,
			final String pBranchName, final String pBranchLabel, final String pBranchDescription, final String pUser) {
		final IWorkUnit repository = createRepositoryWorkUnit(pUser);
		try {
			final RootModel rootModel = new RootModel(repository.getObjMgr());
			rootModel.setAutoCalc(true);
			rootModel.setName(pModelName);
			rootModel.setLabel(pModelLabel);
			rootModel.setDescription(pModelDescription);
			final ModelBranch branch = rootModel.addModelBranch();
			branch.setAutoCalc(true);
			// The root branch and its first edition both get number 0; later numbers grow from
			// these, as the highest branch ID plus one and the edition ID plus one.
			branch.setBranchID(0);
			branch.setName(pBranchName);
			branch.setLabel(pBranchLabel);
			branch.setDescription(pBranchDescription);
			final ModelEdition edition = branch.addModelEdition();
			edition.setEditionID(0);
			edition.setStatus(ModelEditionStatus.OPEN);
			// The repository objects are persisted before the model is inserted, which is keyed by
			// the root model's internal ID and the realm qualifier of the new edition.
			repository.persist();

			getStore().insertModel(rootModel.getInternalID(), ModelDomain.getRealmQualifier(edition), pUser);
			final IWorkUnit unit = getModelDomain().getRealm(ModelDomain.getRealmID(edition)).createWorkUnit(pUser);
			try {
				// The model just inserted is read back in the edition's realm by the same ID used
				// for the insert.
				final Model model = ModelRealm.getModel(unit, rootModel.getInternalID());
				model.setName(pModelName);
				model.setLabel(pModelLabel);
				model.setDescription(pModelDescription);
				// The target database comes from the repository's own connection, or UNKNOWN.
				model.setTargetDatabaseType(getRepositoryDatabaseType());
				model.setModelBranchNumber(0);
				model.setModelEditionNumber(0);
				BuiltInTypeHelper.createBuiltInTypes(model);
				final Application application = model.addApplication(DEFAULT_APPLICATION);
				application.setLabel(Messages.getString("ModelEditionMgr_DefaultApplicationLabel", Locale.getDefault())); //$NON-NLS-1$
				unit.persist();
			} finally {
				unit.close();
			}
			return edition;
		} finally {
			repository.close();
		}
	}

	/**
	 * Copies the model of an edition into a new edition, and numbers it after its edition.
	 */
	private void copyModel(final ModelEdition pFrom, final ModelEdition pTo, final String pUser) {
		final ModelDomain domain = getModelDomain();
		// The stored model is copied from the source realm into the target realm, then the target
		// realm is opened and the model is found by the source's model UUID, which the copy keeps.
		getStore().copyEdition(ModelDomain.getRealmQualifier(pFrom), ModelDomain.getRealmQualifier(pTo));
		final IWorkUnit unit = domain.getRealm(ModelDomain.getRealmID(pTo)).createWorkUnit(pUser);
		try {
			final Model model = ModelRealm.getModel(unit, pFrom.getModelUUID());
			// Only the numbers change: copying branch 2, edition 5 to its next edition sets 2 and
			// 6; copying it into a new branch 4 sets 4 and 0.
			model.setModelBranchNumber(pTo.getModelBranch().getBranchID());
			model.setModelEditionNumber(pTo.getEditionID());
			unit.persist();
		} finally {
			unit.close();
		}
		// Dashboards follow the copy only when the dashboard service was given.
		if (mDashboardDomainService != null) {
			mDashboardDomainService.copyDashboards(pFrom.getModelEditionId(), pTo.getModelEditionId());
		}
	}

	@Override
	public ModelEdition validateCloseAndCreateNewModelEdition(final IDValue pModelEditionID, final String pUser, final String pComment,
			final ISemProgressMonitor pMonitor) throws ModelValidationException {
		final IWorkUnit repository = createRepositoryWorkUnit(pUser);
		try {
			final ModelEdition edition = getModelEdition(repository, pModelEditionID);
			// Only an OPEN edition can be closed; this state exception is unchecked, unlike the
			// declared validation exception.
			if (edition.getStatus() != ModelEditionStatus.OPEN) {
				throw new ModelEditionStateException(Messages.getString("ModelEditionMgr_NotOpen", Locale.getDefault(), edition.getDisplayName())); //$NON-NLS-1$
			}
			final ValidationReport report = new ModelEditionValidationService(new MdaModelValidationService(getModelDomain()),
					mNextGenModelValidationService).validateModelEdition(edition, pMonitor);
			// On errors the method throws before any change: the repository unit is closed without
			// a persist, so the edition stays open.
			if (report.hasErrors()) {
				throw new ModelValidationException(Messages.getString("ModelEditionMgr_Invalid", Locale.getDefault(), edition.getDisplayName()), //$NON-NLS-1$
						report);
			}
			// These changes live only in the repository work unit until persistOrDropCopy persists
			// them together with the new edition.
			edition.setStatus(ModelEditionStatus.CLOSED);
			// A null comment keeps the edition's existing description.
			if (pComment != null) {
				edition.setDescription(pComment);
			}
			final ModelEdition next = edition.getModelBranch().addModelEdition();
			// The next edition takes the closed one's number plus one, e.g. edition 3 is followed
			// by edition 4 in the same branch.
			next.setEditionID(edition.getEditionID() + 1);
			next.setStatus(ModelEditionStatus.OPEN);
			// The model is copied before the persist, so a failed persist has to drop the copy
			// again, which persistOrDropCopy does.
			copyModel(edition, next, pUser);
			persistOrDropCopy(repository, next);
			((ModelRealm) getModelDomain().getRealm(ModelDomain.getRealmID(edition))).refreshStatus();
			return next;
		} finally {
			repository.close();
		}
	}

	/**
	 * Stores the new edition in the repository; when that fails, the copy of its model is deleted.
	 */
	private void persistOrDropCopy(final IWorkUnit pRepository, final ModelEdition pNewEdition) {
		// Only RuntimeExceptions are caught; the new edition's copied model is deleted from the
		// store and the same exception is rethrown, so the caller sees the original failure.
		try {
			pRepository.persist();
		} catch (final RuntimeException e) {
			getStore().deleteEdition(ModelDomain.getRealmQualifier(pNewEdition));
			throw e;
		}
	}

	@Override
	public ModelEdition createModelBranch(final IDValue pModelEditionID, final String pUser, final String pBranchName,
			final String pBranchLabel, final String pBranchDescription) {
		final IWorkUnit repository = createRepositoryWorkUnit(pUser);
		try {
			final ModelEdition edition = getModelEdition(repository, pModelEditionID);
			if (edition.getStatus() != ModelEditionStatus.CLOSED) {
				throw new ModelEditionStateException(Messages.getString("ModelEditionMgr_NotClosed", Locale.getDefault(), edition.getDisplayName())); //$NON-NLS-1$
			}
			final RootModel rootModel = edition.getModelBranch().getRootModel();
			// The new branch number is one above the highest existing one, not the count of
			// branches: with branches 0, 1 and 3 it is 4; the edition's own branch is in the list,
			// so the result is at least 1.
			long branchID = 0;
			for (final ModelBranch branch : rootModel.getModelBranches()) {
				branchID = Math.max(branchID, branch.getBranchID() + 1);
			}
			final ModelBranch branch = rootModel.addModelBranch();
			branch.setAutoCalc(true);
			branch.setBranchID(branchID);
			branch.setName(pBranchName);
			branch.setLabel(pBranchLabel);
			branch.setDescription(pBranchDescription);
			// This link to the origin edition is what getDeletionProblems later checks to refuse
			// deleting that edition.
			branch.setParentModelEdition(edition);
			final ModelEdition first = branch.addModelEdition();
			// Each new branch numbers its editions from 0.
			first.setEditionID(0);
			first.setStatus(ModelEditionStatus.OPEN);
			copyModel(edition, first, pUser);
			persistOrDropCopy(repository, first);
			return first;
		} finally {
			repository.close();
		}
	}

	/**
	 * @return why the edition cannot be deleted: it is open, deployed, or the origin of a branch
	 */
	private List<ModelEditionStateException> getDeletionProblems(final IWorkUnit pRepository, final ModelEdition pEdition) {
		final Locale locale = Locale.getDefault();
		// All problems are gathered, not just the first, so ensureDeletable can report each
		// reason; their messages use the JVM default locale.
		final List<ModelEditionStateException> problems = new ArrayList<>();
		if (pEdition.getStatus() != ModelEditionStatus.CLOSED) {
			problems.add(new ModelEditionStateException(Messages.getString("ModelEditionMgr_NotClosed", locale, pEdition.getDisplayName()))); //$NON-NLS-1$
		}
		// Adds one problem for each deployed edition, among those the work unit returns, that is
		// this edition, naming its data location.
		for (final DeployedModelEdition deployed : pRepository.getObjects(DeployedModelEdition.class, null)) {
			if (pEdition.equals(deployed.getModelEdition())) {
				problems.add(new ModelEditionStateException(Messages.getString("ModelEditionMgr_Deployed", locale, //$NON-NLS-1$
						pEdition.getDisplayName(), deployed.getDataLocation().getName())));
			}
		}
		for (final ModelBranch branch : pRepository.getObjects(ModelBranch.class, null)) {
			if (pEdition.equals(branch.getParentModelEdition())) {
				problems.add(new ModelEditionStateException(Messages.getString("ModelEditionMgr_BranchOrigin", locale, //$NON-NLS-1$
						pEdition.getDisplayName(), branch.getName())));
			}
		}
		return problems;
	}

	@Override
	public Map<ModelEdition, Collection<ModelEditionStateException>> ensureDeletable(final Collection<IDValue> pModelEditionIDs) {
		// The LinkedHashMap keeps the order of the given IDs; editions without problems are left
		// out, so an empty map means each given edition can be deleted.
		final Map<ModelEdition, Collection<ModelEditionStateException>> result = new LinkedHashMap<>();
		final IWorkUnit repository = createRepositoryWorkUnit(ModelDomain.DOMAIN_ID);
		try {
			for (final IDValue id : pModelEditionIDs) {
				// An ID with no edition is not caught here: the ObjMgrObjectNotFoundException that
				// getModelEdition can throw reaches the caller.
				final ModelEdition edition = getModelEdition(repository, id);
				final List<ModelEditionStateException> problems = getDeletionProblems(repository, edition);
				if (!problems.isEmpty()) {
					result.put(edition, problems);
				}
			}
		} finally {
			repository.close();
		}
		return result;
	}

	@Override
	public Optional<Long> deleteClosedModelEdition(final IDValue pModelEditionID, final Locale pLocale) {
		final IWorkUnit repository = createRepositoryWorkUnit(ModelDomain.DOMAIN_ID);
		try {
			final ModelEdition edition;
			try {
				edition = getModelEdition(repository, pModelEditionID);
			} catch (final ObjMgrObjectNotFoundException e) {
				// A missing edition gives an empty result instead of an error, so deleting the
				// same edition twice does not fail.
				return Optional.empty();
			}
			final List<ModelEditionStateException> problems = getDeletionProblems(repository, edition);
			if (!problems.isEmpty()) {
				// Only the first problem is thrown; ensureDeletable lists them all.
				throw problems.get(0);
			}
			// The stored model and the dashboards go first, the repository object only afterwards;
			// the count returned is the one from the store's deletion.
			final long deleted = getStore().deleteEdition(ModelDomain.getRealmQualifier(edition));
			if (mDashboardDomainService != null) {
				mDashboardDomainService.deleteDashboards(edition.getModelEditionId());
			}
			edition.remove();
			repository.persist();
			return Optional.of(deleted);
		} finally {
			repository.close();
		}
	}

	@Override
	public Collection<DataLocation> getReferencingDataLocations(final IDValue pRootModelID) {
		final IWorkUnit repository = createRepositoryWorkUnit(ModelDomain.DOMAIN_ID);
		try {
			final List<DataLocation> result = new ArrayList<>();
			for (final DataLocation location : repository.getObjects(DataLocation.class, null)) {
				// Locations without a root model are skipped; the match is by the root model's ID
				// value.
				if (location.getRootModel() != null && pRootModelID.equals(location.getRootModel().getIDValue())) {
					result.add(location);
				}
			}
			return result;
		} finally {
			repository.close();
		}
	}

	@Override
	public void deleteModel(final IDValue pRootModelID, final Locale pLocale) {
		// Locations are read in their own work unit, before the unit that deletes is opened.
		final Collection<DataLocation> locations = getReferencingDataLocations(pRootModelID);
		final IWorkUnit repository = createRepositoryWorkUnit(ModelDomain.DOMAIN_ID);
		try {
			final RootModel rootModel = repository.getObjectByID(RootModel.class, pRootModelID);
			// A deployed model is refused as a whole, naming only the first location found;
			// nothing has been deleted at that point.
			if (!locations.isEmpty()) {
				throw new ModelEditionStateException(Messages.getString("ModelEditionMgr_ModelDeployed", pLocale, rootModel.getName(), //$NON-NLS-1$
						locations.iterator().next().getName()));
			}
			// Every edition of every branch is deleted, open ones included: unlike
			// deleteClosedModelEdition, there is no state check per edition.
			for (final ModelBranch branch : rootModel.getModelBranches()) {
				for (final ModelEdition edition : branch.getModelEditions()) {
					getStore().deleteEdition(ModelDomain.getRealmQualifier(edition));
					if (mDashboardDomainService != null) {
						mDashboardDomainService.deleteDashboards(edition.getModelEditionId());
					}
				}
			}
			rootModel.remove();
			repository.persist();
		} finally {
			repository.close();
		}
	}

	@Override
	public TranslationBundlesService createTranslationBundlesService(final IDValue pModelEditionID, final String pUser) {
		// Each call builds a new service, so the base bundle and stored bundles it reads once per
		// instance start empty.
		return new TranslationBundlesService(mDomainManager, pModelEditionID, pUser);
	}
}
