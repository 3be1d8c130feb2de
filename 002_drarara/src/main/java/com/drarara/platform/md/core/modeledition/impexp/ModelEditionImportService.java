/*
 * Carries a model edition between repositories as an archive. An export fills a
 * ModelEditionArchive with the root model, branch and edition fields, translations and the
 * edition's rows, then writes it to a stream. An import first parses the stream, refusing a newer
 * runtime major or minor. prepareImportToDeployment then decides whether the edition may be added,
 * and importToDeployment creates any missing root model and branch plus a CLOSED edition before
 * writing the rows under the edition's realm qualifier. importReplaceModel swaps the rows of an
 * open edition and writes the previous rows back if writing fails. Each operation opens its own
 * work unit, and checked exceptions come back wrapped in IllegalStateException.
 */
package com.drarara.platform.md.core.modeledition.impexp;

import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.modeledition.NextGenModelAccessService;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.repository.domain.repository.ModelBranch;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionI18n;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.platform.security.IDrararaPlatformUser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Exports and imports model editions (see {@link IModelEditionImportService}). The export holds
 * every object of the model of the edition, read from the repository tables of the model design
 * domain, with the edition's translation bundles; an import writes them back as the objects of
 * the target edition.
 */
public class ModelEditionImportService implements IModelEditionImportService {

	/**
	 * Work unit user when no caller is given; it is also always used for parsing, for preparation
	 * and for the model check during an export.
	 */
	private static final String SCRATCH_USER = "ModelEditionImport"; //$NON-NLS-1$

	private final IMDARealm mRepositoryRealm;
	private final ModelRealmFactory mModelRealmFactory;
	private final Version mRuntimeAPIVersion;
	private final Version mBuildVersion;
	/**
	 * Null in the three-argument constructor, which makes checkAuthorized return without checking
	 * anything.
	 */
	private final PlatformAuthorizationsProvider mAuthorizationsProvider;
	private final NextGenModelAccessService mNextGenModelAccessService;

	/**
	 * A service without authorization checks (for the design repository's own wizards).
	 */
	public ModelEditionImportService(final IMDARealm pRepositoryRealm, final ModelRealmFactory pModelRealmFactory,
			final Version pRuntimeAPIVersion) {
		// Null build version, provider and next-gen access: exports from this instance carry no
		// build version and no privilege is ever checked.
		this(pRepositoryRealm, pModelRealmFactory, pRuntimeAPIVersion, null, null, null);
	}

	/**
	 * @param pAuthorizationsProvider checks the privileges of the users who export or import
	 *            (null for no check)
	 * @param pNextGenModelAccessService the access to the models of the new generation (may be
	 *            null)
	 */
	public ModelEditionImportService(final IMDARealm pRepositoryRealm, final ModelRealmFactory pModelRealmFactory,
			final Version pRuntimeAPIVersion, final Version pBuildVersion,
			final PlatformAuthorizationsProvider pAuthorizationsProvider,
			final NextGenModelAccessService pNextGenModelAccessService) {
		mRepositoryRealm = pRepositoryRealm;
		mModelRealmFactory = pModelRealmFactory;
		mRuntimeAPIVersion = pRuntimeAPIVersion;
		mBuildVersion = pBuildVersion;
		mAuthorizationsProvider = pAuthorizationsProvider;
		mNextGenModelAccessService = pNextGenModelAccessService;
	}

	/**
	 * @return the access to the models of the new generation given to the service, or null
	 */
	public NextGenModelAccessService getNextGenModelAccessService() {
		return mNextGenModelAccessService;
	}

	private ModelDomain getDomain() {
		return mModelRealmFactory.getDomain();
	}

	/**
	 * Returns at once when there is no provider or no user. Otherwise the user's roles give an
	 * access type for the privilege, and a SecurityException is thrown when that type is null or
	 * unauthorized, or when pWrite is set and the type is not READ_WRITE.
	 */
	private void checkAuthorized(final UserAuth pUser, final PlatformPriv pPriv, final boolean pWrite) {
		if (mAuthorizationsProvider == null || pUser == null) {
			return;
		}
		final PlatformAccessType access = mAuthorizationsProvider.getPlatformAuthorizations(pUser.roles())
				.getAccessType(pPriv);
		// && binds tighter than ||, so the READ_WRITE requirement applies only to writes; an
		// authorized read-only type passes an export but fails an import.
		if (access == null || !access.isAuthorizedAccessType() || pWrite && access != PlatformAccessType.READ_WRITE) {
			throw new SecurityException("The user " + pUser.userName() + " may not " + (pWrite ? "change" : "read") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					+ " the model editions"); //$NON-NLS-1$
		}
	}

	@Override
	public ParsedModelEditionImport parseModelEditionImportSource(final InputStream pInput) {
		final ModelEditionArchive archive = ModelEditionArchive.read(pInput);
		// The check is skipped when the archive or this service has no runtime version.
		if (archive.mRuntimeAPIVersion != null && mRuntimeAPIVersion != null) {
			final Version exported;
			try {
				exported = Version.parseVersion(archive.mRuntimeAPIVersion);
			} catch (final RuntimeException e) {
				throw new IllegalArgumentException("The export has an invalid runtime version: " + archive.mRuntimeAPIVersion, e); //$NON-NLS-1$
			}
			// Only major and minor are compared, so any later part of the version is ignored.
			// Example: an export from 5.3 loads on 5.3 or on 6.0, while an export from 5.4 on a
			// 5.3 platform is refused.
			if (exported.getMajor() > mRuntimeAPIVersion.getMajor()
					|| exported.getMajor() == mRuntimeAPIVersion.getMajor() && exported.getMinor() > mRuntimeAPIVersion.getMinor()) {
				throw new IllegalArgumentException("The model edition was exported by a newer platform (runtime " //$NON-NLS-1$
						+ archive.mRuntimeAPIVersion + ", this one runs " + mRuntimeAPIVersion + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		// Each parse opens a fresh scratch-user work unit and hands it to the parsed import along
		// with the archive.
		return new ParsedModelEditionImport(archive, mRepositoryRealm.createWorkUnit(SCRATCH_USER));
	}

	@Override
	public ImportToDeploymentInfo prepareImportToDeployment(final ParsedModelEditionImport pParsedImport) {
		final ModelEditionArchive archive = pParsedImport.getArchive();
		final ModelEdition exported = pParsedImport.getModelEdition();
		// Only reads the target repository in a throwaway work unit and never persists; each
		// return below covers one combination of root model, branch and latest edition.
		try (IWorkUnit unit = mRepositoryRealm.createWorkUnit(SCRATCH_USER)) {
			final RootModel rootModel = unit.getObjMgr().findObject(RootModel.class, archive.mRootModelID);
			if (rootModel == null) {
				// The root model ID is unknown here, so another root model already holding the
				// exported name blocks the import.
				for (final RootModel other : unit.getObjects(RootModel.class, null)) {
					if (other.getName() != null && other.getName().equals(archive.mRootModelName)) {
						return new ImportToDeploymentInfo(exported, false, false, null, Collections.<Long> emptyList(),
								"ModelEditionImportService_RootModelNameUsed", archive.mRootModelName); //$NON-NLS-1$
					}
				}
				// New root model and branch: every edition ID from 0 up to the exported one is
				// reported as skipped. Example: exported edition 3 gives skipped [0, 1, 2].
				return new ImportToDeploymentInfo(exported, false, false, null, skipped(0, archive.mEditionID), null);
			}
			final ModelBranch branch = findBranch(rootModel, archive.mBranchID);
			if (branch == null) {
				// The root model exists but the branch does not; the skipped list again starts at
				// 0.
				return new ImportToDeploymentInfo(exported, true, false, null, skipped(0, archive.mEditionID), null);
			}
			final ModelEdition latest = branch.getLatestModelEdition();
			// An exported edition ID equal to or below the branch's latest one is refused, and the
			// message names both editions.
			if (latest != null && latest.getEditionID() >= archive.mEditionID) {
				return new ImportToDeploymentInfo(exported, true, true, latest, Collections.<Long> emptyList(),
						"ModelEditionImportService_EditionNotNewer", exported.getDisplayName(), latest.getDisplayName()); //$NON-NLS-1$
			}
			// Skipped editions lie strictly between the latest and the exported one. Example:
			// latest 2, exported 5 gives from 3 and skipped [3, 4]; with no latest edition, from
			// is 0.
			final long from = latest == null ? 0 : latest.getEditionID() + 1;
			return new ImportToDeploymentInfo(exported, true, true, latest, skipped(from, archive.mEditionID), null);
		} catch (final Exception e) {
			throw asRuntime(e);
		}
	}

	/**
	 * Half-open range from pFrom up to but not including pExported; empty when pFrom is at least
	 * pExported.
	 */
	private static List<Long> skipped(final long pFrom, final long pExported) {
		final List<Long> editions = new ArrayList<>();
		for (long edition = pFrom; edition < pExported; edition++) {
			editions.add(edition);
		}
		return editions;
	}

	/**
	 * Linear search by branch ID; returns null when the root model has no branch with that ID.
	 */
	private static ModelBranch findBranch(final RootModel pRootModel, final long pBranchID) {
		for (final ModelBranch branch : pRootModel.getModelBranches()) {
			if (branch.getBranchID() == pBranchID) {
				return branch;
			}
		}
		return null;
	}

	/**
	 * Runtime exceptions pass through unchanged; checked ones are wrapped in IllegalStateException
	 * with the same message and the original as cause.
	 */
	private static RuntimeException asRuntime(final Exception pException) {
		return pException instanceof RuntimeException ? (RuntimeException) pException
				: new IllegalStateException(pException.getMessage(), pException);
	}

	@Override
	public ModelEdition importToDeployment(final ParsedModelEditionImport pParsedImport, final UserAuth pUser) {
		checkAuthorized(pUser, PlatformPriv.DL_DATA_LOCATION, true);
		// Preparation runs again in its own work unit, so the same rules apply here as in a
		// preview; a refusal throws with its message rendered in the JVM default locale.
		final ImportToDeploymentInfo info = prepareImportToDeployment(pParsedImport);
		if (!info.canImport()) {
			throw new IllegalStateException(info.getCannotImportMessage(java.util.Locale.getDefault()));
		}
		final ModelEditionArchive archive = pParsedImport.getArchive();
		// Changes are recorded under the caller's name, or under the scratch user when none is
		// given.
		final String user = pUser == null ? SCRATCH_USER : pUser.userName();
		try (IWorkUnit unit = mRepositoryRealm.createWorkUnit(user)) {
			RootModel rootModel = unit.getObjMgr().findObject(RootModel.class, archive.mRootModelID);
			if (rootModel == null) {
				// The root model is created with the exported internal ID, so a later import of
				// the same export finds it by ID instead of failing on its name.
				rootModel = unit.getObjMgr().createObject(RootModel.class, archive.mRootModelID);
				rootModel.setName(archive.mRootModelName);
				rootModel.setLabel(archive.mRootModelLabel);
				rootModel.setDescription(archive.mRootModelDescription);
			}
			ModelBranch branch = findBranch(rootModel, archive.mBranchID);
			if (branch == null) {
				branch = rootModel.addModelBranch();
				branch.setBranchID(archive.mBranchID);
				branch.setName(archive.mBranchName);
				branch.setLabel(archive.mBranchLabel);
				branch.setDescription(archive.mBranchDescription);
			}
			// The edition takes the exported ID and is CLOSED at once, so importReplaceModel will
			// refuse to replace its model afterwards.
			final ModelEdition edition = branch.addModelEdition();
			edition.setEditionID(archive.mEditionID);
			edition.setDescription(archive.mEditionDescription);
			edition.setStatus(ModelEditionStatus.CLOSED);
			writeTranslations(unit, edition, archive);
			final String qualifier = ModelDomain.getRealmQualifier(edition);
			final Map<UUID, UUID> replacements = new HashMap<>();
			// The archive's model object ID is mapped to the root model ID for writeRows;
			// importReplaceModel maps the same key to the edition's model UUID instead.
			replacements.put(archive.getModelObjectID(), archive.mRootModelID);
			// Rows are written before the work unit persists, so a failed persist deletes the rows
			// under this qualifier again before rethrowing.
			archive.writeRows(getDomain(), qualifier, replacements, user);
			try {
				unit.persist();
			} catch (final RuntimeException e) {
				new com.drarara.platform.md.core.workunit.ModelEditionStore(getDomain()).deleteEdition(qualifier);
				throw e;
			}
			return edition;
		} catch (final Exception e) {
			throw asRuntime(e);
		}
	}

	@Override
	public void importReplaceModel(final IDValue pModelEditionID, final ParsedModelEditionImport pParsedImport,
			final IDrararaPlatformUser pUser) {
		importReplaceModel(pModelEditionID, pParsedImport,
				pUser == null ? null : UserAuth.create(pUser.getUsername(), pUser.getDrararaRoles()));
	}

	@Override
	public void importReplaceModel(final IDValue pModelEditionID, final ParsedModelEditionImport pParsedImport,
			final UserAuth pUser) {
		// Needs design-model write access; the IDrararaPlatformUser overload converts its user and
		// lands here, so both public overloads run this check.
		checkAuthorized(pUser, PlatformPriv.MD_MODEL_DESIGN, true);
		importReplaceModel(pModelEditionID, pParsedImport, pUser == null ? null : pUser.userName());
	}

	/**
	 * Performs no authorization check itself and relies on the public overloads for it.
	 */
	private void importReplaceModel(final IDValue pModelEditionID, final ParsedModelEditionImport pParsedImport,
			final String pUser) {
		final ModelEditionArchive archive = pParsedImport.getArchive();
		final String user = pUser == null ? SCRATCH_USER : pUser;
		try (IWorkUnit unit = mRepositoryRealm.createWorkUnit(user)) {
			final ModelEdition edition = unit.getObjectByID(ModelEdition.class, pModelEditionID);
			// Only editions that are not CLOSED can be replaced, which excludes every edition
			// created by importToDeployment.
			if (edition.getStatus() == ModelEditionStatus.CLOSED) {
				throw new IllegalStateException("The model edition " + edition.getDisplayName() //$NON-NLS-1$
						+ " is closed: its model cannot be replaced"); //$NON-NLS-1$
			}
			final String qualifier = ModelDomain.getRealmQualifier(edition);
			final com.drarara.platform.md.core.workunit.ModelEditionStore store = new com.drarara.platform.md.core.workunit.ModelEditionStore(
					getDomain());
			// The current rows are kept in a separate archive before deletion, so a
			// RuntimeException while writing the new rows restores them with an empty replacement
			// map.
			final ModelEditionArchive previous = new ModelEditionArchive();
			previous.readRows(getDomain(), qualifier);
			store.deleteEdition(qualifier);
			final Map<UUID, UUID> replacements = new HashMap<>();
			replacements.put(archive.getModelObjectID(), edition.getModelUUID());
			try {
				archive.writeRows(getDomain(), qualifier, replacements, user);
			} catch (final RuntimeException e) {
				// put the model back as it was
				store.deleteEdition(qualifier);
				previous.writeRows(getDomain(), qualifier, Collections.<UUID, UUID> emptyMap(), user);
				throw e;
			}
			// Iterates over a copy because removing translations changes the edition's live list.
			for (final ModelEditionI18n translation : new ArrayList<>(edition.getTranslations())) {
				edition.removeModelEditionI18n(translation);
			}
			writeTranslations(unit, edition, archive);
			// Persists only after the rows and translations are in place, then refreshes the
			// status of the edition's model realm.
			unit.persist();
			final ModelRealm realm = mModelRealmFactory.getModelRealm(edition);
			realm.refreshStatus();
		} catch (final Exception e) {
			throw asRuntime(e);
		}
	}

	/**
	 * Adds one ModelEditionI18n per archive entry, keyed by locale name, without touching existing
	 * translations; replacing callers remove those first.
	 */
	private static void writeTranslations(final IWorkUnit pUnit, final ModelEdition pEdition, final ModelEditionArchive pArchive) {
		for (final Map.Entry<String, String> translation : pArchive.mTranslations.entrySet()) {
			final ModelEditionI18n i18n = new ModelEditionI18n(pUnit.getObjMgr());
			i18n.setModelEdition(pEdition);
			i18n.setLocaleName(translation.getKey());
			i18n.setContent(translation.getValue());
		}
	}

	@Override
	public void exportModelEdition(final IDValue pModelEditionID, final OutputStream pOutput, final String pEncoding,
			final UserAuth pUser) throws IOException {
		// Read access to model design is enough for an export.
		checkAuthorized(pUser, PlatformPriv.MD_MODEL_DESIGN, false);
		final ModelEditionArchive archive = new ModelEditionArchive();
		try (IWorkUnit unit = mRepositoryRealm.createWorkUnit(pUser == null ? SCRATCH_USER : pUser.userName())) {
			final ModelEdition edition = unit.getObjectByID(ModelEdition.class, pModelEditionID);
			final ModelBranch branch = edition.getModelBranch();
			final RootModel rootModel = branch.getRootModel();
			// Stored as strings and null when this service has none; the runtime version is what
			// parseModelEditionImportSource compares on import.
			archive.mRuntimeAPIVersion = mRuntimeAPIVersion == null ? null : mRuntimeAPIVersion.toString();
			archive.mBuildVersion = mBuildVersion == null ? null : mBuildVersion.toString();
			archive.mRootModelID = rootModel.getInternalID();
			archive.mRootModelName = rootModel.getName();
			archive.mRootModelLabel = rootModel.getLabel();
			archive.mRootModelDescription = rootModel.getDescription();
			archive.mBranchID = branch.getBranchID();
			archive.mBranchName = branch.getName();
			archive.mBranchLabel = branch.getLabel();
			archive.mBranchDescription = branch.getDescription();
			archive.mEditionID = edition.getEditionID();
			archive.mEditionDescription = edition.getDescription();
			for (final ModelEditionI18n translation : edition.getTranslations()) {
				archive.mTranslations.put(translation.getLocaleName(), translation.getContent());
			}
			final ModelRealm realm = mModelRealmFactory.getModelRealm(edition);
			// The model realm is opened only to confirm that the edition has a model; without one
			// the export fails before any row is read.
			try (IWorkUnit modelUnit = realm.createWorkUnit(SCRATCH_USER)) {
				final Model model = ModelRealm.getModel(modelUnit, edition.getModelUUID());
				if (model == null) {
					throw new IllegalStateException("The model edition " + edition.getDisplayName() + " has no model"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			archive.readRows(getDomain(), ModelDomain.getRealmQualifier(edition));
		} catch (final Exception e) {
			throw asRuntime(e);
		}
		// Runs after the work unit is closed and outside the catch, so an IOException from the
		// stream reaches the caller unwrapped.
		archive.write(pOutput, pEncoding);
	}

	@Override
	public String getModelEditionDefaultExportName(final ModelEdition pModelEdition) {
		// A null model name becomes "model", and any character other than letters, digits,
		// underscore, dot and hyphen becomes an underscore. Example: "Sales Hub", branch 0,
		// edition 3 gives "Sales_Hub_0_3.xml".
		final String name = pModelEdition.getModelName() == null ? "model" : pModelEdition.getModelName(); //$NON-NLS-1$
		return name.replaceAll("[^A-Za-z0-9_.-]", "_") + "_" + pModelEdition.getBranchID() + "_" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				+ pModelEdition.getEditionID() + ".xml"; //$NON-NLS-1$
	}
}
