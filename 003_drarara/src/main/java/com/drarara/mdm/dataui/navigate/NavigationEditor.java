/*
 * An Eclipse editor that browses one business object view, named by its NavigationEditorInput.
 * init rejects other inputs, creates a data manager and sets the tab name and icon from the view
 * descriptor. createPartControl only builds an empty grid container. Content appears when
 * doNavigate runs after it: doNavigate disposes any earlier navigator, builds hierarchy and
 * navigator models from the view metadata and the given root filters, and puts the new navigator's
 * control in the container. The data manager created in init is shared by the models, export
 * service and field factory of every navigator built.
 */
package com.drarara.mdm.dataui.navigate;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DataUiApplicationServicesSupport;
import com.drarara.mdm.dataui.bo.BusinessObjectViewDescriptor;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadata;
import com.drarara.mdm.dataui.bo.DefaultBusinessObjectViewImageProvider;
import com.drarara.mdm.dataui.bo.NodeDescriptor;
import com.drarara.mdm.dataui.bo.browsing.fields.BrowsingFormFieldFactory;
import com.drarara.mdm.dataui.bo.export.ExportDataService;
import com.drarara.mdm.dataui.bo.form.field.support.DefaultFormFieldLabelFactory;
import com.drarara.mdm.dataui.bo.hierarchy.BusinessObjectHierarchyModel;
import com.drarara.mdm.dataui.bo.hierarchy.DefaultBusinessObjectHierarchyModel;
import com.drarara.mdm.dataui.filtering.FilterDefinition;
import com.drarara.mdm.dataui.filtering.FilterDefinitionId;
import com.drarara.mdm.dataui.filtering.SingletonFilterDefinitionRegistry;
import com.drarara.mdm.dataui.rcp.DataUIEditor;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

/**
 * Main business object data management editor for the data browser view mode.
 *
 */
public class NavigationEditor extends DataUIEditor {

	/**
	 * Editor identifier.
	 */
	public static final String ID = "com.drarara.editors.navigationEditor"; //$NON-NLS-1$

	/**
	 * Application services support.
	 */
	private final DataUiApplicationServicesSupport applicationServicesSupport = new DataUiApplicationServicesSupport(
            ApplicationServicesLocator.services());

	/**
	 * Business object navigator.
	 */
	private BusinessObjectNavigator boNavigator;

	/**
	 * Top level layout container.
	 */
	private Composite editorPartControl;

	/**
	 * Data manager for the editor.
	 */
	private IDataManager dataManager;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// getEditorInput's cast relies on this check, so a wrong input type fails here before any
		// editor state is set.
		Assert.assertArgumentInstanceOf(input, "input", NavigationEditorInput.class); //$NON-NLS-1$
		// One data manager per editor; doNavigate hands this same instance to the hierarchy model,
		// export service and field factory each time it rebuilds.
		this.dataManager = getDataManagerFactory().createDataManager();
		setSite(site);
		// The site and input must be set before the icon and name are configured, because both
		// read the view id through getEditorInput.
		setInput(input);
		configureEditorIcon();
		configureEditorName();
	}

	private void configureEditorName() {
		final String startingViewType = getBOViewDescriptor().getId().getViewType();
		// Views of type "GD" show only the display name. Other types get a localized prefix looked
		// up by the key prefix plus the view type. For example, view type "X" with display name
		// "Customer" gives "<text for key ..._X> - Customer".
		if ("GD".equals(startingViewType)) { //$NON-NLS-1$
			this.setPartName(this.getBOViewDescriptor().getDisplayName(this.getLocaleContext().getLocale()));
		} else {
			final String viewNamePrefix = Messages
					.getString("com.drarara.editors.navigationEditor_" + startingViewType, getLocaleContext().getLocale());//$NON-NLS-1$
			this.setPartName(viewNamePrefix + " - " + this.getBOViewDescriptor().getDisplayName(this.getLocaleContext().getLocale())); //$NON-NLS-1$
		}
	}

	private void configureEditorIcon() {
		final DefaultBusinessObjectViewImageProvider imageProvider = new DefaultBusinessObjectViewImageProvider(
                getBuiltInMetadataRegistry());
		this.setTitleImage(imageProvider.getImage(getBOViewDescriptor()));
	}

	/**
	 * Returns the current B.O. view descriptor.
	 *
	 * @return The descriptor
	 */
	private BusinessObjectViewDescriptor getBOViewDescriptor() {
		// The descriptor is looked up again from the view id on every call; nothing is cached.
		return getBusinessObjectViewMetadataFactory().businessObjectViewDescriptor(this.getEditorInput().getBusinessObjectViewId());
	}

	@Override
	public NavigationEditorInput getEditorInput() {
		// The cast holds because init accepts only a NavigationEditorInput.
		return (NavigationEditorInput) super.getEditorInput();
	}

	@Override
	public void createPartControl(Composite parent) {
		// The container stays empty until doNavigate adds the navigator control; setFocus also
		// relies on it existing.
		this.editorPartControl = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(this.editorPartControl);
	}

	@Override
	public void setFocus() {
		editorPartControl.setFocus();
	}

	@SuppressWarnings("unchecked")
	public void doNavigate() {
		// Navigates with no quick filter and no root filters enabled.
		doNavigate(null, Collections.emptySet());
	}

	@Override
	public void dispose() {
		// A navigator exists only after doNavigate, and its control is disposed only if it was
		// created.
		if (boNavigator != null && boNavigator.isControlCreated()) {
			boNavigator.dispose();
		}
		super.dispose();
	}

	public void doNavigate(final FilterDefinition rootLevelQuickFilter, final Set<FilterDefinitionId> rootLevelEnabledFilters) {
		// Each call replaces the previous navigator, so its control is disposed first to remove
		// the old widgets from the container.
		if (boNavigator != null && boNavigator.isControlCreated()) {
			boNavigator.dispose();
		}
		final BusinessObjectViewMetadata boViewMetadata = applicationServicesSupport.getBusinessObjectViewMetadataFactory()
                .businessObjectViewMetadata(this.getEditorInput().getBusinessObjectViewId());
		final SingletonFilterDefinitionRegistry quickFilterDefinitionRegistry = new SingletonFilterDefinitionRegistry();
		// The hierarchy model gets a new mutable HashSet rather than the caller's set, which can
		// be the immutable empty set passed by doNavigate().
		final Set<FilterDefinitionId> enabledFilters = new HashSet<FilterDefinitionId>(rootLevelEnabledFilters);
		// The quick filter applies only to the root node's data access view; with null, the
		// registry is left without a filter definition.
		if (rootLevelQuickFilter != null) {
			final NodeDescriptor rootNodeDescriptor = boViewMetadata.getRootTransitionDescriptor().getTargetNodeDescriptor();
			quickFilterDefinitionRegistry.setFilterDefinition(rootNodeDescriptor.getDataAccessView(), rootLevelQuickFilter);
		}
		final BusinessObjectHierarchyModel hierarchyModel = createHierarchyModel(boViewMetadata, enabledFilters);
		final BusinessObjectNavigatorModel navigatorModel = createNavigatorModel(hierarchyModel, quickFilterDefinitionRegistry);
		boNavigator = new BusinessObjectNavigator(
				navigatorModel,
				new ExportDataService(getDataAccessSecurityProvider(), dataManager),
				new BrowsingFormFieldFactory(navigatorModel, dataManager),
				new DefaultFormFieldLabelFactory());
		// createControl parents the navigator into editorPartControl, so createPartControl must
		// already have run. The grid data makes it fill the container both ways.
		GridDataFactory.fillDefaults().grab(true, true).applyTo(boNavigator.createControl(editorPartControl));
		// The container was laid out before this child was added, so a deep relayout is needed for
		// the navigator to show.
		editorPartControl.layout(true, true);
	}

	private BusinessObjectNavigatorModel createNavigatorModel(BusinessObjectHierarchyModel hierarchyModel,
			SingletonFilterDefinitionRegistry quickFilterDefinitionRegistry) {
		// Activity management is offered only when the application has a name and data edition is
		// open.
		final boolean activityManagementAvailable = getApplication().getApplicationName() != null && getApplication().isDataEditionOpen();
		return new DefaultBusinessObjectNavigatorModel(
				hierarchyModel,
				activityManagementAvailable,
				getBusinessObjectViewPreferenceStore(),
				getFilterDefinitionRegistry(),
				quickFilterDefinitionRegistry,
				getBusinessObjectViewMetadataFactory(),
				getConverterRegistry(),
				getDataAccessSecurityProvider(),
				getLocaleContext(),
				getDataUIContext());
	}

	/**
	 * Creates the hierarchy model to be used for the B.O. navigation.
	 *
	 * @param boViewMetadata
	 *            The B.O. view metadata to be viewed
	 * @param defaultRootFiltering
	 *            The default filtering enablement for the root level
	 * @return The created hierarchy model
	 */
	private BusinessObjectHierarchyModel createHierarchyModel(final BusinessObjectViewMetadata boViewMetadata, final Set<FilterDefinitionId> defaultRootFiltering) {
		// Default filter enablement is keyed only by the root transition's target node; this map
		// carries nothing for deeper nodes.
		return new DefaultBusinessObjectHierarchyModel(
				boViewMetadata,
				Collections.singletonMap(boViewMetadata.getRootTransitionDescriptor().getTargetNodeDescriptor(), defaultRootFiltering),
				getApplication().isLineageAvailable(),
				getBusinessObjectViewPreferenceStore(),
				dataManager,
				getDataAccessSecurityProvider(),
				getLocaleContext());
	}

	private IDataAccessModelSecurityProvider getDataAccessSecurityProvider(){
		return getSecurityContext().getDataAccessSecurityProvider();
	}
}
