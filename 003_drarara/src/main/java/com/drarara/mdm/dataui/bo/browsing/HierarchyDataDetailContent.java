/*
 * Shows one business-object node in a browser as a tab folder. The first tab holds a form for the
 * node's data, and each further tab holds a table for one child transition that the security
 * provider authorizes. Navigation runs in a loop: selecting a tab calls setNavigation on the
 * shared browser model, and the model's navigationChanged callback then loads the form object,
 * feeds the matching child table and selects the tab. The browser model and its hierarchy model
 * also push property changes and data-page changes; the listeners for these are registered while
 * controls are built and removed in dispose. The tab folder exists only after
 * createContentControl, which is also where the listeners that select tabs are registered.
 */
package com.drarara.mdm.dataui.bo.browsing;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.dataui.binding.form.FormModel;
import com.drarara.mdm.dataui.binding.value.PropertyChangePublisher;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.BusinessObjectViewImageProvider;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadata;
import com.drarara.mdm.dataui.bo.DefaultBusinessObjectViewImageProvider;
import com.drarara.mdm.dataui.bo.NodeDescriptor;
import com.drarara.mdm.dataui.bo.TransitionDescriptor;
import com.drarara.mdm.dataui.bo.form.HierarchyDataFormContainer;
import com.drarara.mdm.dataui.bo.form.MaybeReadbleAttributePredicate;
import com.drarara.mdm.dataui.bo.form.field.FormFieldFactory;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabelFactory;
import com.drarara.mdm.dataui.bo.hierarchy.BusinessObjectHierarchyModel;
import com.drarara.mdm.dataui.bo.hierarchy.DataPageChangeListener;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyData;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyElement;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyLevel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class HierarchyDataDetailContent extends DetailPaneContent implements DataPageChangeListener, BusinessObjectNavigationListener, PropertyChangePublisher {

	/**
	 * Key under which each TabItem stores its descriptor: the node descriptor for the detail tab,
	 * and a TransitionDescriptor for each child tab. Tab selection reads it back to find the
	 * chosen level.
	 */
	private static final String DESCRIPTOR_PROPERTY_KEY = "descriptor";

	/**
	 * Position of the detail form tab. createTabFolderControl adds it first, and
	 * getIndexForTabItem numbers the child tabs from 1.
	 */
	private static final int DETAIL_TAB_INDEX = 0;

	private final BusinessObjectBrowserModel browserModel;
	/**
	 * Hierarchy model the listeners are currently attached to. It is not final because
	 * handleHierarchyModelChange moves the listeners to the browser model's new one.
	 */
	private BusinessObjectHierarchyModel hierarchyModel;
	private final NodeDescriptor detailNodeDescriptor;
	/**
	 * Child tables are created on demand by getChildDataTable, one per transition. An entry is
	 * removed and disposed when the lineage tab is hidden, and all remaining tables are disposed
	 * with this content.
	 */
	private final Map<TransitionDescriptor, HierarchyLevelDataTable> childrenDataTables = new HashMap<TransitionDescriptor, HierarchyLevelDataTable>();
	private BusinessObjectViewImageProvider imageProvider;
	/**
	 * Form model obtained from the browser model for this node; its form object is the
	 * HierarchyData currently shown.
	 */
	private final FormModel detailFormModel;
	private HierarchyDataFormContainer detailFormContainer;
	private HierarchyDataDetailTitle detailDataTitle;
	private TabFolder tabFolder;

	/**
	 * Backs the PropertyChangePublisher methods below.
	 */
	private transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);


	/**
	 * The listener fields keep the exact instances so dispose and handleHierarchyModelChange can
	 * unregister them. Each stays null until the method that creates it has run.
	 */
	private PropertyChangeListener showLineagePropertyChangeHandler;
	private PropertyChangeListener showEmptyFieldsPropertyChangeHandler;
	private PropertyChangeListener flowFormPreferredChangeHandler;
	private PropertyChangeListener hierarchyModelChangeHandler;

	private final FormFieldFactory formFieldFactory;
	private final FormFieldLabelFactory formFieldLabelFactory;

	public HierarchyDataDetailContent(BusinessObjectBrowserModel browserModel, NodeDescriptor detailNodeDescriptor, FormFieldFactory formFieldFactory, FormFieldLabelFactory formFieldLabelFactory) {
		super(browserModel);
		this.browserModel = browserModel;
		this.detailNodeDescriptor = Assert.assertArgumentNotNull(detailNodeDescriptor,"detailNodeDescriptor");
		// Runs after the descriptor is asserted, so a null descriptor fails before the browser
		// model is asked for a form model.
		this.detailFormModel = browserModel.getBrowsingFormModel(detailNodeDescriptor);
		this.formFieldFactory = Assert.assertArgumentNotNull(formFieldFactory,"formFieldFactory");
		this.formFieldLabelFactory = Assert.assertArgumentNotNull(formFieldLabelFactory,"formFieldLabelFactory");
		// Snapshot taken at construction; handleHierarchyModelChange replaces it later.
		this.hierarchyModel = browserModel.getHierarchyModel();
	}

	@Override
	public final void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public final void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(propertyName , listener);
	}

	@Override
	public final void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	@Override
	public final void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}



	public final PropertyChangeListener[] getPropertyChangeListeners() {
		return propertyChangeSupport.getPropertyChangeListeners();
	}

	public final PropertyChangeListener[] getPropertyChangeListeners(String propertyName) {
		return propertyChangeSupport.getPropertyChangeListeners(propertyName);
	}

	@Override
	public void dispose() {
		browserModel.getHierarchyModel().removeDataPageChangeListener(this);
		browserModel.removeBusinessObjectNavigationListener(this);

		if(showLineagePropertyChangeHandler != null) {
			browserModel.getHierarchyModel().removePropertyChangeListener("showLineage",showLineagePropertyChangeHandler);
		}

		if(flowFormPreferredChangeHandler != null) {
			browserModel.removePropertyChangeListener("flowFormPreferred",flowFormPreferredChangeHandler);
		}

		if(detailFormContainer != null) {
			detailFormContainer.dispose();
		}

		if(detailDataTitle != null) {
			detailDataTitle.dispose();
		}

		if(showEmptyFieldsPropertyChangeHandler != null) {
			browserModel.removePropertyChangeListener("showEmptyFields",
					showEmptyFieldsPropertyChangeHandler);
		}

		if(hierarchyModelChangeHandler != null) {
			browserModel.removePropertyChangeListener("hierarchyModel", hierarchyModelChangeHandler);
		}

		for (HierarchyLevelDataTable table : childrenDataTables.values()) {
			table.dispose();
		}
		super.dispose();
	}

	public NodeDescriptor getDetailNodeDescriptor() {
		return detailNodeDescriptor;
	}

	/**
	 * Loads the view metadata for this node's business-object view and keeps only the outgoing
	 * transitions whose data-access navigation node the security provider authorizes. The list is
	 * rebuilt on every call, and its order fixes the tab order.
	 */
	public List<TransitionDescriptor> getChildrenTransitions() {
		BusinessObjectViewMetadata metadata = getBusinessObjectViewMetadataFactory().businessObjectViewMetadata(this.detailNodeDescriptor.getBusinessObjectViewId());
		Predicate<TransitionDescriptor> authorizedPredicate = new Predicate<TransitionDescriptor>() {

			@Override
			public boolean apply(TransitionDescriptor transition) {
				return getSecurityContext().getDataAccessSecurityProvider().isNavigationAuthorized(transition.getDataAccessNavigationNode());
			}
		};
		return ListUtil.filter(metadata.getOutgoingTransitionDescriptors(this.detailNodeDescriptor),authorizedPredicate);
	}

	/**
	 * Creates the container on the first call. createDetailForm also registers the showEmptyFields
	 * and flowFormPreferred listeners, so those listeners exist only once the form has been
	 * requested.
	 */
	protected HierarchyDataFormContainer getDetailFormContainer() {
		if(detailFormContainer == null) {
			detailFormContainer = createDetailForm(getDetailFormModel());
		}
		return detailFormContainer;
	}

	private void handleShowEmptyFieldsPropertyChange(boolean showEmptyField) {
		// Skips containers without a flow form, matching createDetailForm, which registers this
		// listener only when a flow form exists.
		if(getDetailFormContainer().getFlowForm() != null) {
			getDetailFormContainer().getFlowForm().setShowEmptyFields(showEmptyField);
		}
	}

	protected FormModel getDetailFormModel() {
		return detailFormModel;
	}

	/**
	 * Rejects a transition outside the authorized list with IllegalArgumentException. Otherwise it
	 * returns the cached table, or builds one through the overridable createChildLevelDataTable
	 * and caches it.
	 */
	protected HierarchyLevelDataTable getChildDataTable(TransitionDescriptor transitionDescriptor) {
		if(!getChildrenTransitions().contains(transitionDescriptor)) {
			throw new IllegalArgumentException("Unsupported transitionDescriptor. Must be one off ["+getChildrenTransitions()+"]");
		}
		HierarchyLevelDataTable dataTable = this.childrenDataTables.get(transitionDescriptor);
		if(dataTable == null) {
			dataTable = createChildLevelDataTable(transitionDescriptor);
			this.childrenDataTables.put(transitionDescriptor, dataTable);
		}
		return dataTable;
	}

	@Override
	protected Control createTitleControl(Composite parent) {
		// The title shares the detail form model, so it follows the same form object as the form.
		this.detailDataTitle = new HierarchyDataDetailTitle(this.browserModel, this.detailFormModel);
		return this.detailDataTitle.createControl(parent);
	}

	/**
	 * Null while nothing is shown; callers check for that.
	 */
	protected HierarchyData getDetailData() {
		return HierarchyData.class.cast(this.detailFormModel.getFormObject());
	}

	protected void setDetailData(HierarchyData data) {
		this.detailFormModel.setFormObject(data);
	}

	/**
	 * Ignores the selection while no detail data is loaded. Selecting tab 0 navigates to the
	 * detail data itself. Any other tab is matched by its stored transition descriptor against the
	 * detail data's child levels, and navigation moves to that level. If no child level carries
	 * the descriptor, an IllegalStateException is thrown.
	 */
	private void handleTabItemSelectionChange(TabItem item) {
		if(getDetailData() == null) {
			return;
		}
		if(this.tabFolder.indexOf(item) == DETAIL_TAB_INDEX) {
			navigateDetailData(getDetailData());
		} else {
			TransitionDescriptor selectedDescriptor = (TransitionDescriptor)item.getData(DESCRIPTOR_PROPERTY_KEY);
			for (HierarchyLevel level : getDetailData().getChildLevels()) {
				if(level.getTransitionDescriptor().equals(selectedDescriptor)) {
					navigateChildLevel(level);
					return;
				}
			}
			throw new IllegalStateException("Unable to determine navigation element to be set");
		}
	}

	/**
	 * Does nothing when no authorized transition is a lineage transition. Showing inserts the
	 * lineage tab at its computed position. Hiding disposes both the tab and its cached table, so
	 * a later show builds a new table.
	 */
	private void handleShowLineagePropertyChange(boolean showLineage) {
		if(getLineageTransitionDescriptor() == null) {
			return;
		}
		if(showLineage) {
			createTransitionTabItem(getLineageTransitionDescriptor(), tabFolder);
		} else {
			// The tab is found through its position among the shown transitions plus one, the same
			// rule used to insert it.
			this.tabFolder.getItem(getIndexForTabItem(this.getLineageTransitionDescriptor())).dispose();
			HierarchyLevelDataTable table = this.childrenDataTables.remove(this.getLineageTransitionDescriptor());
			if(table != null) {
				table.dispose();
			}
		}
	}

	private void handleFlowFormPreferredChangeHandler(boolean flowFormPreferred) {
		// Creates the form container first if it does not exist yet.
		this.getDetailFormContainer().setFlowFormPreferred(flowFormPreferred);
	}

	@Override
	protected Control createContentControl(Composite parent) {
		// The tab folder is built before navigationChanged runs below, because that method selects
		// tabs in it.
		this.tabFolder = createTabFolderControl(parent);
		this.tabFolder.addSelectionListener(new TabItemSelectionHandler());

		// Follows the browser model swapping its hierarchy model, so the data-page and showLineage
		// listeners can be moved.
		this.hierarchyModelChangeHandler = new HierarchyModelChangeHandler();
		this.browserModel.addPropertyChangeListener("hierarchyModel", hierarchyModelChangeHandler);

		this.browserModel.getHierarchyModel().addDataPageChangeListener(this);


		this.browserModel.addBusinessObjectNavigationListener(this);
		// Applies the navigation already present in the browser model, so the initial state is
		// shown without waiting for a change event.
		navigationChanged(this.browserModel.getNavigation());

		this.showLineagePropertyChangeHandler = new ShowLineagePropertyChangeHandler();
		// Registered last, on the hierarchy model current at this point;
		// handleHierarchyModelChange re-registers it if the model is swapped.
		this.browserModel.getHierarchyModel().addPropertyChangeListener("showLineage", this.showLineagePropertyChangeHandler);

		return this.tabFolder;
	}

	/**
	 * Forwards a hierarchy model swap to handleHierarchyModelChange; the event's values are not
	 * used.
	 */
	private class HierarchyModelChangeHandler implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			handleHierarchyModelChange();
		}
	}

	/**
	 * Forwards the new flowFormPreferred value to the form container.
	 */
	private class FlowFormPreferredChangeHandler implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			handleFlowFormPreferredChangeHandler((Boolean)evt.getNewValue());
		}

	}

	/**
	 * Selecting a tab does not change the view directly; it sets the browser model's navigation,
	 * which comes back through navigationChanged.
	 */
	private class TabItemSelectionHandler extends SelectionAdapter {

		@Override
		public void widgetSelected(SelectionEvent e) {
			handleTabItemSelectionChange((TabItem)e.item);
		}

	}

	/**
	 * Forwards the new showEmptyFields value to the flow form.
	 */
	private class ShowEmptyFieldsPropertyChangeHandler implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			handleShowEmptyFieldsPropertyChange((Boolean) evt.getNewValue());
		}
	}

	/**
	 * Adds or removes the lineage tab as showLineage changes on the hierarchy model.
	 */
	private class ShowLineagePropertyChangeHandler implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			handleShowLineagePropertyChange((Boolean) evt.getNewValue());
		}
	}

	/**
	 * Builds the detail tab first, so it lands at DETAIL_TAB_INDEX, then adds a tab for each
	 * authorized transition, skipping lineage transitions while showLineage is off. Creating the
	 * detail tab's control here also creates the form container and its listeners.
	 */
	private TabFolder createTabFolderControl(Composite parent) {
		TabFolder tabFolder = new TabFolder(parent, SWT.TOP);
		TabItem formItem = new TabItem(tabFolder, SWT.NONE);
		formItem.setData(DESCRIPTOR_PROPERTY_KEY, getDetailNodeDescriptor());
		formItem.setToolTipText(formItem.getText());
		formItem.setImage(getBOViewImageProvider().getImage(this.detailNodeDescriptor));
		formItem.setControl(getDetailFormContainer().createControl(tabFolder));

		for (TransitionDescriptor transitionDescriptor : getChildrenTransitions()) {
			if(!this.browserModel.getHierarchyModel().isShowLineage() && transitionDescriptor.isLineageTransition()) {
				continue;
			}
			createTransitionTabItem(transitionDescriptor, tabFolder);
		}

		return tabFolder;
	}

	/**
	 * Inserts at the index from getIndexForTabItem rather than appending, so a lineage tab shown
	 * later lands between its neighbours. The label and tooltip follow the current locale, and the
	 * control comes from the cached child table.
	 */
	private TabItem createTransitionTabItem(TransitionDescriptor transitionDescriptor, TabFolder tabFolder) {
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE,getIndexForTabItem(transitionDescriptor));
		tabItem.setData(DESCRIPTOR_PROPERTY_KEY, transitionDescriptor);
		tabItem.setText(transitionDescriptor.getTargetPluralLabel(getLocaleContext().getLocale()));
		tabItem.setToolTipText(transitionDescriptor.getDescription(getLocaleContext().getLocale()));
		tabItem.setImage(getBOViewImageProvider().getImage(transitionDescriptor));
		tabItem.setControl(getChildDataTable(transitionDescriptor).createControl(tabFolder));
		return tabItem;
	}

	/**
	 * Returns the first authorized lineage transition, or null if there is none.
	 */
	private TransitionDescriptor getLineageTransitionDescriptor() {
		for (TransitionDescriptor transitionDescriptor : getChildrenTransitions()) {
			if(transitionDescriptor.isLineageTransition()) {
				return transitionDescriptor;
			}
		}
		return null;
	}

	// The first tab holds the detail form, child transitions follow it.
	private int getIndexForTabItem(TransitionDescriptor transitionDescriptor) {
		// Example with transitions [A, L, B], where L is the lineage transition. With showLineage
		// off, A gets 1, L gets 2 and B also gets 2, since L does not advance the count. With
		// showLineage on, A gets 1, L gets 2 and B gets 3. A transition not in the list gets 0,
		// the detail tab's index.
		int index = 1;
		for (TransitionDescriptor transition : getChildrenTransitions()) {
			if(transition.equals(transitionDescriptor)) {
				return index;
			}
			if(this.browserModel.getHierarchyModel().isShowLineage() || !transition.isLineageTransition()) {
				index++;
			}
		}
		return 0;
	}

	/**
	 * Checks that non-null data belongs to this node, then hands it to the browser model; the view
	 * updates through navigationChanged. Null is passed on unchecked.
	 */
	public void navigateDetailData(HierarchyData data) throws IllegalArgumentException {
		if(data != null) {
			Assert.assertArgumentCondition(data.getNodeDescriptor().equals(this.detailNodeDescriptor), "data's node descriptor must be ["+this.detailNodeDescriptor+"]");
		}
		this.browserModel.setNavigation(data);
	}

	/**
	 * Checks that a non-null level uses an authorized child transition, then hands it to the
	 * browser model; null is passed on unchecked.
	 */
	public void navigateChildLevel(HierarchyLevel level) throws IllegalArgumentException {
		if(level != null) {
			Assert.assertArgumentCondition(getChildrenTransitions().contains(level.getTransitionDescriptor()), "level's transition descriptor not supported. Must be one of ["+getChildrenTransitions()+"]");
		}
		this.browserModel.setNavigation(level);
	}

	@Override
	public void navigationChanged(HierarchyElement navigation) {
		this.detailFormModel.setFormObject(null);
		for (HierarchyLevelDataTable table : childrenDataTables.values()) {
			table.setHierarchyLevel(null);
		}
		if(navigation instanceof HierarchyData) {
			HierarchyData data = (HierarchyData)navigation;
			if(data.getNodeDescriptor().equals(detailNodeDescriptor)) {
				setDetailData(data);
				this.tabFolder.setSelection(DETAIL_TAB_INDEX);
			}
		} else if(navigation instanceof HierarchyLevel) {
			HierarchyLevel level = (HierarchyLevel)navigation;
			if(getChildrenTransitions().contains(level.getTransitionDescriptor())) {
				setDetailData(level.getParent());
				getChildDataTable(level.getTransitionDescriptor()).setHierarchyLevel(level);
				this.tabFolder.setSelection(getIndexForTabItem(level.getTransitionDescriptor()));
			}
		}
	}

	/**
	 * Overridable factory used by getChildDataTable for each new child table.
	 */
	protected HierarchyLevelDataTable createChildLevelDataTable(
			TransitionDescriptor transitionDescriptor) {
		return new HierarchyLevelDataTable(browserModel, transitionDescriptor);
	}

	/**
	 * The form shows the attributes that MaybeReadbleAttributePredicate accepts from the security
	 * provider. The showEmptyFields listener is registered only when the container has a flow
	 * form, and its initial value is copied from the browser model. The flowFormPreferred listener
	 * is always registered, and its current value is applied.
	 */
	protected HierarchyDataFormContainer createDetailForm(FormModel formModel) {

		Predicate<AttributeDescriptor> attributeInclusionPredicate = new MaybeReadbleAttributePredicate(getSecurityContext().getDataAccessSecurityProvider());
		HierarchyDataFormContainer formContainer = new HierarchyDataFormContainer(formModel, getDetailNodeDescriptor().getDataBrowsingFormViewDescriptor(),formFieldFactory,this.formFieldLabelFactory,attributeInclusionPredicate);
		showEmptyFieldsPropertyChangeHandler = new ShowEmptyFieldsPropertyChangeHandler();
		if(formContainer.getFlowForm() != null) {
			formContainer.getFlowForm().setShowEmptyFields(browserModel.isShowEmptyFields());
			browserModel.addPropertyChangeListener("showEmptyFields", showEmptyFieldsPropertyChangeHandler);
		}
		this.flowFormPreferredChangeHandler = new FlowFormPreferredChangeHandler();
		browserModel.addPropertyChangeListener("flowFormPreferred",flowFormPreferredChangeHandler);

		formContainer.setFlowFormPreferred(this.browserModel.isFlowFormPreferred());
		return formContainer;
	}

	/**
	 * Creates the image provider from the built-in metadata registry on first use and reuses it
	 * after that.
	 */
	private final BusinessObjectViewImageProvider getBOViewImageProvider() {
		if (this.imageProvider == null) {
			this.imageProvider = new DefaultBusinessObjectViewImageProvider(getBuiltInMetadataRegistry());
		}
		return imageProvider;
	}

	@Override
	public void dataPageChanged(HierarchyLevel level, long oldStartIndex) {
		if(getDetailData() !=null && getDetailData().getParent().equals(level)) {
			int detailDataIndex = this.browserModel.getHierarchyModel().getCurrentChildDataPage(level).indexOf(getDetailData());
			if(detailDataIndex != -1) {
				setDetailData(this.browserModel.getHierarchyModel().getCurrentChildDataPage(level).get(detailDataIndex));
			}
		}
	}

	/**
	 * Moves the data-page listener, and the showLineage listener once it exists, from the previous
	 * hierarchy model to the browser model's current one. A null model on either side is skipped.
	 */
	private void handleHierarchyModelChange() {
		if(this.hierarchyModel != null) {
			this.hierarchyModel.removeDataPageChangeListener(this);
			if(this.showLineagePropertyChangeHandler != null) {
				this.hierarchyModel.removePropertyChangeListener("showLineage", this.showLineagePropertyChangeHandler);
			}
		}
		this.hierarchyModel = this.browserModel.getHierarchyModel();
		if(this.hierarchyModel != null) {
			this.hierarchyModel.addDataPageChangeListener(this);
			if(this.showLineagePropertyChangeHandler != null) {
				this.hierarchyModel.addPropertyChangeListener("showLineage", this.showLineagePropertyChangeHandler);
			}
		}
	}
}
