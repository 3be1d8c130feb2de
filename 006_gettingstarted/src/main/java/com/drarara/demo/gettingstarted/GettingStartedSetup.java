/*
 * Builds a demo master-data setup. It checks the demo data source, creates the demo platform
 * roles, and creates a root model edition with its model structure and French translations. When
 * asked, it also creates a development data location, deploys the edition there and opens a root
 * data edition. It finally prepares the pulse warehouse and configuration and links them to the
 * new data location. createAll runs these steps in order. Each step opens its own work units under
 * the user name kept in the fields. The steps after createModel depend on the model edition it
 * returns.
 */
package com.drarara.demo.gettingstarted;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.IWorkUnitFactory;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.SemSubProgressMonitor;
import com.drarara.demo.gettingstarted.i18n.Messages;
import com.drarara.platform.md.core.dataedition.DataEditionManager;
import com.drarara.platform.md.core.dataedition.DataLocationService;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.modeledition.IModelEditionMgr;
import com.drarara.platform.md.core.modeledition.ModelEditionMgr;
import com.drarara.platform.md.core.modeledition.PreparedImport;
import com.drarara.platform.md.core.modeledition.TranslationBundlesService;
import com.drarara.platform.md.core.modeledition.TranslationImportOptions;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationPulseConfig;
import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.PlatformAccessType;
import com.drarara.platform.repository.domain.repository.PlatformPrivGrant;
import com.drarara.platform.repository.domain.repository.PlatformPrivilegeType;
import com.drarara.platform.repository.domain.repository.PulseConfiguration;
import com.drarara.platform.repository.domain.repository.Role;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.platform.setup.pulse.PulseService;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Holds the acting user and the services every step needs. All work units and created objects are
 * owned by that user's name.
 */
public class GettingStartedSetup {

    /**
     * Taken from the user at construction and used as the owner of every work unit and as the
     * creator of the pulse configuration.
     */
    private String mUsername;

    private IDrararaPlatformUser mUser;

    private MDADomainManager mMDADomainManager;

    private DataLocationService mDataLocationService;

    /**
     * Null when the three-argument constructor is used; createPulseConfiguration then does nothing
     * at all.
     */
    private PulseService pulseService;

    public GettingStartedSetup(final MDADomainManager pMDADomainManager, final IDrararaPlatformUser pUser,
            final DataLocationService pDataLocationService) {
        mUsername = pUser.getUsername();
        mUser = pUser;
        mMDADomainManager = pMDADomainManager;
        mDataLocationService = pDataLocationService;
        pulseService = null;
    }
    
    public GettingStartedSetup(final MDADomainManager pMDADomainManager, final IDrararaPlatformUser pUser,
            final DataLocationService pDataLocationService,final PulseService pulseService) {
        mUsername = pUser.getUsername();
        mUser = pUser;
        mMDADomainManager = pMDADomainManager;
        mDataLocationService = pDataLocationService;
        this.pulseService=pulseService;
    }

    /**
     * Creates the model and, when requested, its data location, then the pulse configuration.
     *
     * @param pModelName        The model internal name.
     * @param pModelLabel       The model UI name.
     * @param pModelDescription The Model description.
     * @param pCreateFull       Should the data location be created as well
     * @param pProgressMonitor  The progress monitor.
     * @return The model edition.
     */
    public ModelEdition createAll(final String pModelName, final String pModelLabel, final String pModelDescription,
            final boolean pCreateFull, final ISemProgressMonitor pProgressMonitor) {
        pProgressMonitor.beginJob(Messages.getString("GettingStartedSetup_JobName", pProgressMonitor.getLocale()), -1);
        try {
            // The data source is checked before createModel persists anything, so a data source
            // that is not ready fails the job before a model exists without its data location.
            if (pCreateFull) {
                assertDataLocationDataSourceReady(pModelName, pProgressMonitor.getLocale());
            }
            final ModelEdition me = createModel(pModelName, pModelLabel, pModelDescription, pCreateFull, pProgressMonitor);
            
            if(pCreateFull) {
        	final DataEdition de = createDataLocation(pProgressMonitor, me);
            createPulseConfiguration(pProgressMonitor, de);
            }else {
        	// Without a data edition the warehouse and configuration are still ensured when pulse
        	// is licensed, but no data location is linked to them.
        	createPulseConfiguration(pProgressMonitor,null);
            }
            
            return me;
        } finally {
            // Runs in finally so the monitor's job is ended even when a step throws, including the
            // duplicate-name error.
            pProgressMonitor.done();
        }
    }
    
    /**
     * Creates the warehouse and configuration only if each is missing, so repeated runs reuse
     * them. It then adds one active per-data-location entry for the given data edition.
     */
    private void createPulseConfiguration(final ISemProgressMonitor pProgressMonitor, final DataEdition pDe) {
	if (pulseService != null && pulseService.isPulseLicenseEnabled()) {
	    if (!pulseService.isPulseWarehouseCreated()) {
		pulseService.createPulseWarehouse(pProgressMonitor, false);
	    }
	    if (!pulseService.isPulseConfigurationCreated()) {
		pulseService.createPulseConfiguration(pProgressMonitor, mUsername);
	    }
	    if(pDe!=null) {
	    	final PulseConfiguration configuration = pulseService.getPulseConfiguration();
	    	final IWorkUnitFactory repoWUFactory = mMDADomainManager.getRealm(RepositoryRealm.REALM_ID);
            	final IWorkUnit wu = repoWUFactory.createWorkUnit(mUsername);
            	try {
            	    // The configuration is reloaded by ID inside this work unit so the new entry
            	    // is created and persisted there, not in the work unit that loaded the
            	    // service's copy.
            	    final PulseConfiguration configToUpdate = wu.getObjectByID(PulseConfiguration.class,configuration.getIDValue());
            	    final DataLocationPulseConfig config = configToUpdate.addDataLocationPulseConfig();
            	    // The data location is reached through the data edition's branch and reloaded
            	    // into the same work unit before it is assigned.
            	    config.setDataLocation(wu.getObjectByID(DataLocation.class,  pDe.getDataBranch().getDataLocation().getIDValue()));
            	    config.setActive(true);
            	    wu.persist();
            	} finally {
            	    wu.close();
            	    // Also closes the work unit that the service's configuration object was loaded
            	    // in.
            	    configuration.getWorkUnit().close();
            	}
	    }
	}
    }

    /**
     * Uses the same JNDI name that createDataLocation passes, and the model name as the data
     * location name, so it checks exactly the location that will be created later.
     */
    private void assertDataLocationDataSourceReady(final String pDataLocationName, Locale pLocale) {
        mDataLocationService.assertDataSourceReadyForDLCreation("java:comp/env/jdbc/DRARARA_DEMO_MDM",
                pDataLocationName,pLocale);
    }

    /*
     * Step 0 - Model definition
     */
    public ModelEdition createModel(final String pModelName, final String pModelLabel, final String pModelDescription,
                                    final boolean pCreateFull, final ISemProgressMonitor pProgressMonitor) {

        // For model name "Sales" and label "Sales" this gives branch "Sales_Root", label "Sales
        // Root branch" and description "The root branch for Sales".
        final String branchName = pModelName + "_Root";
        final String branchLabel = pModelLabel + " Root branch";
        final String branchDescription = "The root branch for " + pModelLabel;

        // Root WorkUnit factory
        final IWorkUnitFactory repoWUFactory = mMDADomainManager.getRealm(RepositoryRealm.REALM_ID);

        // MDM Model Edition Manager
        final ModelEditionMgr mgr = new ModelEditionMgr(mMDADomainManager);

        // create a root model edition for the source model
        final IWorkUnit rwu = repoWUFactory.createWorkUnit(mUsername);
        try {
            // Assert model name unicity
            final Collection<RootModel> findmodels = rwu.getObjects(RootModel.class,
                    new PropFilter("Name", pModelName));
            // A root model with this name already exists, so the method throws before any role or
            // model is created; rwu is still closed in finally.
            if (!findmodels.isEmpty()) {
                throw new RuntimeException(Messages.getString("GettingStartedSetup_DuplicateModelError", pProgressMonitor.getLocale(), pModelName));
            }

            pProgressMonitor.task(Messages.getString("GettingStartedSetup_CreateRolesTaskName", pProgressMonitor.getLocale()));
            // Roles are persisted through rwu at this point and stay even if a later step fails.
            doCreatePlatformRoles(rwu);

            // Create the model edition object.
            pProgressMonitor.task(Messages.getString("GettingStartedSetup_CreateModelTaskName", pProgressMonitor.getLocale()));
            // The edition is created by the edition manager, not through rwu; its ID and model
            // UUID feed the steps below.
            final ModelEdition me = mgr.createRootModelEdition(pModelName, pModelLabel, pModelDescription, branchName,
                    branchLabel, branchDescription, mUsername);

            // create model structure
            final IWorkUnit modelWU = mMDADomainManager.getRealm(ModelDomain.getRealmID(me))
                    .createWorkUnit(mUsername);
            try {
                // The model lives in a realm derived from the edition, so it needs a separate work
                // unit. That work unit is persisted after the builder fills in the structure and
                // then closed.
                final Model model = ModelRealm.getModel(modelWU, me.getModelUUID());
                new GSModelBuilder(new RuntimeGenerationService(mMDADomainManager), me).doCreateModel(model, pCreateFull);
                modelWU.persist();
            } finally {
                modelWU.close();
            }

            // load i18n prop files
            loadI18nPropfiles(mgr, me, new SemSubProgressMonitor(pProgressMonitor));
            return me;

        } finally {
            rwu.close();
        }
    }

    /**
     * Expects an edition whose model branch and root model are set, as returned by createModel.
     */
    public DataEdition createDataLocation(final ISemProgressMonitor pProgressMonitor, final ModelEdition me) {

        final String modelLabel = me.getModelBranch().getRootModel().getLabel();
        final String modelName = me.getModelName();

        pProgressMonitor.task(Messages.getString("GettingStartedSetup_CreateDataLocationTaskName", pProgressMonitor.getLocale()));
        // A DEV location on the demo JNDI data source is named after the model and tied to the
        // root model's ID.
        final DataLocation dataLocation = mDataLocationService.createDataLocation(mUser, modelName, DataLocationType.DEV, "java:comp/env/jdbc/DRARARA_DEMO_MDM", "Customer And Financial MDM Data Location", me.getModelBranch().getRootModel().getIDValue(), "Customer And Financial MDM Data Location", new SemSubProgressMonitor(pProgressMonitor));
        final String dmeDesc = "Deployed Model Edition " + modelName;
        // The model edition is deployed into the new location. The deployed edition's ID is
        // required to open the root data edition below.
        final DeployedModelEdition dme = mDataLocationService.deployModelEdition(mUser, dataLocation.getIDValue(), me.getIDValue(),
                dmeDesc, new SemSubProgressMonitor(pProgressMonitor));

        // Create data edition
        final DataEditionManager dataEditionMgr = new DataEditionManager(
                mMDADomainManager.getRealm(RepositoryRealm.REALM_ID), mUsername);
        final String dataBranchName = "RootBranch";
        final String dataBranchLabel = "Root Branch";
        final String dataBranchDescription = "Root Data Branch for " + modelLabel;
        final String dataEditionDescription = "First Data Edition Branch for " + modelLabel;
        // The returned root data edition is the value createAll passes on to link pulse to this
        // data location.
        return dataEditionMgr.createRootDataEdition(dataLocation.getIDValue(), dataBranchName, dataBranchLabel,
                dataBranchDescription, dme.getIDValue(), dataEditionDescription,
                mDataLocationService.getRuntimeGenerationService(), pProgressMonitor);
    }

    /**
     * The translation service is bound to the edition's ID and the current user. Only the French
     * bundle is imported.
     */
    private void loadI18nPropfiles(final IModelEditionMgr pMgr, final ModelEdition pMe,
            final ISemProgressMonitor pProgressMonitor) {
        final TranslationBundlesService translationService =
                pMgr.createTranslationBundlesService(pMe.getIDValue(), mUsername);
        importTranslations(translationService, "translations_fr.properties", pProgressMonitor);
    }

    private void importTranslations(final TranslationBundlesService pTranslationService,
            final String pResName, final ISemProgressMonitor pProgressMonitor) {
        // The resource is looked up relative to this class's package, under the modeli18n folder.
        final InputStream is = getClass().getResourceAsStream("modeli18n/" + pResName);
        try {
            final PreparedImport preparedImport = pTranslationService.prepareImport(is, pResName);
            // ISO-8859-1 is the standard encoding of Java properties files. Cleanup of keys that
            // do not exist is switched off for this import.
            TranslationImportOptions importOptions = new TranslationImportOptions("ISO-8859-1");
            importOptions.setCleanupNonExistingKeys(false);
            pTranslationService.importTranslationBundles(preparedImport, importOptions, pProgressMonitor);
        } finally {
            // The stream is closed in finally whether preparation or import fails or not.
            IOUtil.closeQuietly(is);
        }

    }

    /**
     * Safe to run repeatedly by role name: each of the three demo roles is created only when no
     * stored role has its name. Existing roles are never modified.
     */
    public static void doCreatePlatformRoles(final IWorkUnit pRwu) {
        // create the demo roles that do not exist yet
        final Collection<Role> existingRoles = pRwu.getObjects(Role.class, null);
        final Set<String> existingRoleNames = new HashSet<String>();

        for (final Role role : existingRoles) {
            existingRoleNames.add(role.getName());
        }

        if (!existingRoleNames.contains("DemoDataSteward")) {
            // The new role is registered with the work unit's object manager, so the final persist
            // stores it. The loop below edits the grants the new role already has.
            Role role = new Role(pRwu.getObjMgr());
            role.setName("DemoDataSteward");
            role.setLabel("Demo Data Steward");
            Collection<PlatformPrivGrant> privs = role.getPlatformGrants();
            // Only two privileges are set: model design becomes READ and platform jobs become
            // READ_WRITE. Every other grant keeps the value the role was created with.
            for (PlatformPrivGrant priv : privs) {
                if (priv.getPlatformPrivilege()
                        .equals(PlatformPrivilegeType.MD_MODEL_DESIGN)) {
                    priv.setPlatformAccessType(PlatformAccessType.READ);
                } else if (priv.getPlatformPrivilege()
                        .equals(PlatformPrivilegeType.PLATFORM_JOB)) {
                    priv.setPlatformAccessType(PlatformAccessType.READ_WRITE);
                }
            }
        }

        if (!existingRoleNames.contains("DemoHRManager")) {
            // No grants are changed for this role, so it keeps the grants it was created with.
            Role role = new Role(pRwu.getObjMgr());
            role.setName("DemoHRManager");
            role.setLabel("Demo HR Manager");
        }

        if (!existingRoleNames.contains("DemoSalesRep")) {
            Role role = new Role(pRwu.getObjMgr());
            role.setName("DemoSalesRep");
            role.setLabel("Demo Sales Representative");
        }

        // One persist writes all roles created above. When all three already exist, nothing new is
        // added.
        pRwu.persist();
    }

}
