package com.drarara.platform.md.core.runtime.generation;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.backend.runtime.models.IRuntimeModelsFactory;
import com.drarara.mdm.backend.runtime.models.IRuntimeModelsFactory;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.factory.LogicalModelProvider;
import com.drarara.mdm.runtime.model.impl.CachedTemplate;
import com.drarara.mdm.runtime.model.impl.RuntimeModelsProvider;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.ITranslationBundle;
import com.drarara.mdm.runtime.model.semql.ISemQLAttrMapping;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.mdm.runtime.platform.ModelEditionID;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.modeledition.TranslationBundlesService;
import com.drarara.platform.md.core.runtime.GenerateRuntimeModelException;
import com.drarara.platform.md.core.runtime.LogicalModelFactory;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ModelBranch;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.platform.runtime.template.RuntimeTemplatesRegistry;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Generates the runtime models of model editions: the logical model (see
 * {@link LogicalModelFactory}) and, through the runtime template, the physical, data access and
 * SemQL models built on it. The models of closed editions never change, so they are kept once
 * generated; those of open editions are generated again on each call. It is also the provider of
 * the logical model of a model edition named by its model name and branch and edition numbers.
 */
public class RuntimeGenerationService implements IRuntimeModelsFactory, LogicalModelProvider {

	/**
	 * The name under which this service creates its work units.
	 */
	private static final String USER = "RuntimeGenerationService"; //$NON-NLS-1$

	private final MDADomainManager mDomainManager;
	/**
	 * Keyed by the internal ID of the edition. Only closed editions go in, because their models
	 * never change. invalidate drops an entry.
	 */
	private final Map<UUID, RuntimeModelsProvider> mClosedProviders = new ConcurrentHashMap<>();
	/**
	 * Volatile for the lazy creation in getCachedTemplate: a thread that reads it as non-null also
	 * sees the fully built template.
	 */
	private volatile CachedTemplate mTemplate;

	public RuntimeGenerationService(final MDADomainManager pDomainManager) {
		mDomainManager = pDomainManager;
	}

	/**
	 * @return the domain manager that holds the model editions
	 */
	public MDADomainManager getDomainManager() {
		return mDomainManager;
	}

	/**
	 * @return the runtime template (with its built-in metadata) the models are generated with
	 */
	public CachedTemplate getCachedTemplate() {
		// The field is read once into a local, so the common path costs a single volatile read. It
		// is checked again under the lock, so racing first calls create only one template.
		CachedTemplate template = mTemplate;
		if (template == null) {
			synchronized (this) {
				template = mTemplate;
				if (template == null) {
					template = new CachedTemplate(RuntimeTemplatesRegistry.createDefaultRuntimeTemplateInstance());
					mTemplate = template;
				}
			}
		}
		return template;
	}

	/**
	 * @return the logical model of an edition with its applications, as the list of applications
	 *         of the data UI shows them (with the translations of the edition)
	 */
	@Override
	public IModel getModelForApplicationList(final ModelEdition pModelEdition) {
		// Passes no progress monitor; getRuntimeModelProvider accepts null and then reports no
		// progress.
		return getRuntimeModelProvider(null, pModelEdition).getLogicalModel();
	}

	/**
	 * @return the provider of all the runtime models of an edition
	 * @throws GenerateRuntimeModelException when the design model cannot be converted
	 */
	@Override
	public RuntimeModelsProvider getRuntimeModelProvider(final ISemProgressMonitor pMonitor, final ModelEdition pModelEdition) {
		final UUID editionID = pModelEdition.getInternalID();
		// Only closed editions are looked up in the cache and stored in it. An open edition can
		// change between calls, so its models are generated each time.
		final boolean closed = pModelEdition.getStatus() == ModelEditionStatus.CLOSED;
		if (closed) {
			final RuntimeModelsProvider provider = mClosedProviders.get(editionID);
			if (provider != null) {
				return provider;
			}
		}
		if (pMonitor != null) {
			pMonitor.beginJob(pModelEdition.getDisplayName(), 1);
		}
		try {
			final IModel model = generateLogicalModel(pModelEdition, LogicalModelFactory.fullFactory());
			// When two callers miss the cache at once, each generates a provider, and the one
			// stored last is kept.
			final RuntimeModelsProvider provider = new RuntimeModelsProvider(model, getCachedTemplate());
			if (closed) {
				mClosedProviders.put(editionID, provider);
			}
			return provider;
		} finally {
			// done is called even when generation throws, so the job begun above is always ended.
			if (pMonitor != null) {
				pMonitor.done();
			}
		}
	}

	/**
	 * Forgets the models generated for an edition (after it was replaced by an import, for
	 * instance).
	 */
	public void invalidate(final ModelEdition pModelEdition) {
		mClosedProviders.remove(pModelEdition.getInternalID());
	}

	/**
	 * @return the logical model of the edition of that model name, branch and edition numbers, read
	 *         in the repository
	 * @throws IllegalArgumentException when the repository holds no such model edition
	 */
	@Override
	public IModel getLogicalModel(final ModelEditionID pModelEditionID) {
		// The repository work unit stays open while the logical model is generated. It is closed
		// even when no edition matches.
		try (IWorkUnit unit = mDomainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(USER)) {
			return getModelForApplicationList(getModelEdition(unit, pModelEditionID));
		}
	}

	@Override
	public void invalidateCachedModel(final ModelEditionID pModelEditionID) {
		try (IWorkUnit unit = mDomainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(USER)) {
			invalidate(getModelEdition(unit, pModelEditionID));
		}
	}

	private static ModelEdition getModelEdition(final IWorkUnit pUnit, final ModelEditionID pModelEditionID) {
		// Matches the root model by name, then the branch by number, then the edition by number,
		// and returns the first match.
		for (final RootModel rootModel : pUnit.getObjects(RootModel.class, new PropFilter("name", pModelEditionID.getModelName()))) { //$NON-NLS-1$
			for (final ModelBranch branch : rootModel.getModelBranches()) {
				if (branch.getBranchID() == pModelEditionID.getBranchNumber()) {
					for (final ModelEdition edition : branch.getModelEditions()) {
						if (edition.getEditionID() == pModelEditionID.getEditionNumber()) {
							return edition;
						}
					}
				}
			}
		}
		// Reached when no root model of that name has a branch and an edition with those numbers.
		throw new IllegalArgumentException("No model edition " + pModelEditionID + " in the repository"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the logical model of an edition, read from its realm in a work unit of its own
	 */
	public IModel generateLogicalModel(final ModelEdition pModelEdition, final LogicalModelFactory pFactory) {
		// Each edition is read from a realm of its own in the model domain, whose ID is derived
		// from the edition.
		final IWorkUnit unit = mDomainManager.getDomain(ModelDomain.DOMAIN_ID)
				.getRealm(ModelDomain.getRealmID(pModelEdition)).createWorkUnit(USER);
		try {
			final Model model = ModelRealm.getModel(unit, pModelEdition.getModelUUID());
			if (model == null) {
				throw new GenerateRuntimeModelException("The model edition " + pModelEdition.getDisplayName() //$NON-NLS-1$
						+ " has no model"); //$NON-NLS-1$
			}
			final IModel logicalModel = pFactory.createLogicalModel(model);
			// The translations come from the edition rather than from the design model. They are
			// set as the non-base bundles of the logical model.
			final List<ITranslationBundle> bundles = TranslationBundlesService.readBundles(pModelEdition);
			logicalModel.setNotBaseTranslationBundles(bundles);
			return logicalModel;
		} finally {
			// Closed whatever happens, including when the factory or the bundle reading throws.
			unit.close();
		}
	}

	/**
	 * Generates the SemQL attributes available on an entity of an edition, as the SemQL editors
	 * of the model design offer them.
	 */
	public SemQLAttrMappingGenResult generateSemQLEntityMapping(final ModelEdition pModelEdition, final Entity pEntity,
			final ISemProgressMonitor pMonitor) {
		// The models are built from the model the entity belongs to; pModelEdition only names the
		// edition in the error.
		final GenericDesignTimeSemQLContext context = generateDesignTimeSemQLContext(pEntity.getModel(), pEntity, pMonitor);
		// Empty when no entity mapping came out of the SemQL model. SemQLAttrMappingGenResult
		// relies on this check, so its get() never meets an empty Optional.
		if (!context.getSemQLAttrMapping().isPresent()) {
			throw new GenerateRuntimeModelException("The entity " + pEntity.getName() + " of " //$NON-NLS-1$ //$NON-NLS-2$
					+ pModelEdition.getDisplayName() + " cannot be generated"); //$NON-NLS-1$
		}
		return new SemQLAttrMappingGenResult(context);
	}

	/**
	 * Generates, from the design model as it stands in the editor (saved or not), the runtime
	 * models the SemQL editors need for an entity.
	 *
	 * @param pEntity the entity, or null for the models alone
	 */
	public GenericDesignTimeSemQLContext generateDesignTimeSemQLContext(final Model pModel, final Entity pEntity,
			final ISemProgressMonitor pMonitor) {
		if (pMonitor != null) {
			// Four steps, each followed by one worked(1): logical model, template, data access
			// model, SemQL model.
			pMonitor.beginJob(pModel.getName(), 4);
		}
		try {
			// Uses the light factory, whereas edition models go through the full one in
			// getRuntimeModelProvider.
			final IModel model = LogicalModelFactory.lightFactory().createLogicalModel(pModel);
			worked(pMonitor);
			final CachedTemplate template = getCachedTemplate();
			final IBuiltInMetadataRegistry registry = template.getBuiltInMetadataRegistry();
			worked(pMonitor);
			// Order matters: the data access model is built from the logical model and the
			// registry, and the SemQL model from all three.
			final IDataAccessModel dataAccessModel = template.getTemplate().createDataAccessModel(model, registry);
			worked(pMonitor);
			final ISemQLModel semQLModel = template.getTemplate().createSemQLModel(model, registry, dataAccessModel);
			worked(pMonitor);
			ISemQLAttrMapping mapping = null;
			if (pEntity != null) {
				// The runtime entity is looked up by the name of the design entity.
				final IEntity entity = model.getEntity(pEntity.getName());
				mapping = semQLModel.getSemQLAttrMapping(entity);
			}
			return new GenericDesignTimeSemQLContext(model, registry, dataAccessModel, semQLModel, mapping);
		} catch (final GenerateRuntimeModelException ex) {
			throw ex;
		} catch (final RuntimeException ex) {
			// Any other runtime failure is wrapped, keeping its message and its cause.
			throw new GenerateRuntimeModelException("Cannot generate the runtime models of " + pModel.getName() //$NON-NLS-1$
					+ ": " + ex.getMessage(), ex); //$NON-NLS-1$
		} finally {
			if (pMonitor != null) {
				pMonitor.done();
			}
		}
	}

	private static void worked(final ISemProgressMonitor pMonitor) {
		if (pMonitor != null) {
			pMonitor.worked(1);
		}
	}

	/**
	 * The SemQL attributes of an entity, with the runtime models they come from.
	 */
	public static class SemQLAttrMappingGenResult {

		private final GenericDesignTimeSemQLContext mContext;

		/**
		 * Made by generateSemQLEntityMapping, and only after it has checked that the mapping is
		 * present.
		 */
		SemQLAttrMappingGenResult(final GenericDesignTimeSemQLContext pContext) {
			mContext = pContext;
		}

		public ISemQLAttrMapping getSemQLAttrMapping() {
			// Not empty for a result made by generateSemQLEntityMapping, which throws first when
			// it would be.
			return mContext.getSemQLAttrMapping().get();
		}

		public IModel getModel() {
			return mContext.getModel();
		}

		public IBuiltInMetadataRegistry getBuiltInRegistry() {
			return mContext.getBuiltInRegistry();
		}

		public IDataAccessModel getDataAccessModel() {
			return mContext.getDataAccessModel();
		}

		public ISemQLModel getSemQLModel() {
			return mContext.getSemQLModel();
		}
	}
}
