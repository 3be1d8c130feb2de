/*
 * Eclipse UI plugin activator for the model design domain. When the bundle starts, it does four
 * things: it registers the diagram editor for each diagram subject class, registers the domain's
 * UI metamodel together with a fixed preferred perspective, and registers the combo inputs. The
 * static helpers hand SemQL generation to the runtime generation service of the application
 * context. The shared instance is set in start and cleared in stop, so instance() returns null
 * outside that window.
 */
package com.drarara.ui.platform.modeldesign;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.platform.md.core.runtime.generation.GenericDesignTimeSemQLContext;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.ui.commons.mda.IPreferredPerspectiveProvider;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.MdaUiDomain;
import com.drarara.ui.platform.modeldesign.diagram.mdamodel.ModelDiagramEditor;
import com.drarara.ui.platform.modeldesign.diagram.mdawflow.WorkflowDiagramEditor;
import com.drarara.ui.platform.modeldesign.widgets.combo.ModelDesignComboInputs;
import com.drarara.platform.product.ApplicationContext;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class ModelDesignContext extends AbstractUIPlugin
{
	/**
	 * Holds the running plugin between start and stop, and is null before start and after stop.
	 */
	private static ModelDesignContext sInstance;


	/**
	 * Looks up the entity's realm by its realm ID and casts it to ModelRealm, so the entity must
	 * belong to a model realm. Its model edition is then passed to the service together with the
	 * entity.
	 */
	public static RuntimeGenerationService.SemQLAttrMappingGenResult buildSemQLEntityMapping(final Entity pEntity, final ISemProgressMonitor pMonitor)
	{
		final ModelRealm modelRealm = (ModelRealm) MDAContext.instance().getDomainManager().getRealm(pEntity.getRealmID());
		final ModelEdition modelEdition = modelRealm.getModelEdition();
		return ApplicationContext.instance().getRuntimeGenerationService().generateSemQLEntityMapping(
				modelEdition, pEntity, pMonitor);
	}


	/**
	 * Asks the runtime generation service for the design-time SemQL context of the entity of the
	 * model, from which the SemQL editors of the model design read the attributes they offer.
	 */
	public static GenericDesignTimeSemQLContext generateDesignTimeSemQLContext(final Model pModel, final Entity pEntity,
			final ISemProgressMonitor pMonitor)
	{
		return ApplicationContext.instance().getRuntimeGenerationService().generateDesignTimeSemQLContext(pModel, pEntity, pMonitor);
	}

	/**
	 * @return the UI metamodel of the model design domain, which its wizards and pages are built
	 *         from
	 */
	public static UIMetaModel getMdaUiMetaModel()
	{
		return MDAContext.instance().getDomainManager().getMetadata("com.drarara.mda.domain.modeldesign").getUIMetaModel();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(final BundleContext pContext) throws Exception
	{
		super.start(pContext);

		// Set only after super.start succeeds, so instance() never returns a plugin whose base
		// start failed.
		sInstance = this;

		// DupsWorkflow and DataEntryWorkflow share the older workflow editor, while Workflow
		// itself is mapped to the editor in the v4 package.
		MDAUIContext.instance().registerDomainSubjectDiagramPage(ModelDiagram.class, ModelDiagramEditor.class);
		MDAUIContext.instance().registerDomainSubjectDiagramPage(DupsWorkflow.class, WorkflowDiagramEditor.class);
		MDAUIContext.instance().registerDomainSubjectDiagramPage(DataEntryWorkflow.class, WorkflowDiagramEditor.class);
		MDAUIContext.instance().registerDomainSubjectDiagramPage(Workflow.class,
				com.drarara.ui.platform.modeldesign.diagram.mdawflow.v4.WorkflowDiagramEditor.class);

		// Uses the same domain ID as getMdaUiMetaModel, and passes this bundle's class loader to
		// the UI domain.
		MDAUIContext.instance().registerUIDomain(new MdaUiDomain("com.drarara.mda.domain.modeldesign",
				MDAContext.instance().getDomainManager().getMetadata("com.drarara.mda.domain.modeldesign").getUIMetaModel(),
				getClass().getClassLoader(),
				new IPreferredPerspectiveProvider()
				{

					@Override
					public String getPreferredPerspectiveID(final Class<? extends IDomainSubject> pEditorSubjectClass)
					{
						// The subject class is ignored, so every editor subject of this domain
						// prefers the same perspective.
						return "com.drarara.ui.platform.modeldesign.modelWorkbenchPerspective";
					}
				}));

		ModelDesignComboInputs.registerComboInput(MDAUIContext.instance().getComboInputRegistry(), ApplicationContextImpl.instance());
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(final BundleContext pContext) throws Exception
	{
		super.stop(pContext);
		// Cleared after the base stop so that later instance() calls return null.
		sInstance = null;
	}

	/**
	 * @return the instance of ModelDesignContext.
	 */
	public static ModelDesignContext instance()
	{
		return sInstance;
	}


}
