/*
 * Shows the detail view for whatever element the browser model is navigated to, swapping between
 * cached contents in a StackLayout. Navigation changes arrive through navigationChanged. Each
 * change picks the empty content, a root-level content keyed by business object view id, or a data
 * detail content keyed by node descriptor. Contents are created once and cached, and are only
 * disposed with the pane. After each switch, listeners move from the old data content's form
 * container to the new one. The expand, collapse, show-empty-fields and flow/grid switch actions
 * are then recomputed in updateFormActions from the active form's state.
 */
package com.drarara.mdm.dataui.bo.browsing;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.bo.BusinessObjectViewId;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadata;
import com.drarara.mdm.dataui.bo.NodeDescriptor;
import com.drarara.mdm.dataui.bo.form.HierarchyDataFlowForm;
import com.drarara.mdm.dataui.bo.form.HierarchyDataFormContainer;
import com.drarara.mdm.dataui.bo.form.field.FormFieldFactory;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabelFactory;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyData;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyElement;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyLevel;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.ui.commons.util.actions.AbstractAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Pane displaying the details of a Navigation element.
 *
 * Listens to navigation changes and shows the associated contents.
 */
public class BusinessObjectDetailPane extends AbstractDataUIControlManager implements BusinessObjectNavigationListener{

   
   /**
    * Recomputes every form action when the enabled state of the active container's switch-to-grid
    * action changes; other property changes are ignored.
    */
   private class SwitchToGridEnabledPropertyChangeHandler implements IPropertyChangeListener {

      @Override
      public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent event) {
         if (Action.ENABLED.equals(event.getProperty())) {
            updateFormActions();
         }
      }
   }

   /**
    * Property change handler for switch to flow action.
    */
   private class SwithToFlowEnabledPropertyChangeHandler implements IPropertyChangeListener {

      @Override
      public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent event) {
         if (Action.ENABLED.equals(event.getProperty())) {
            updateFormActions();
         }
      }
   }

   /**
    * Property change handler for show empty fields preference.
    */
   private class ShowEmptyFieldsPropertyChangeHandler implements PropertyChangeListener {

      @Override
      public void propertyChange(PropertyChangeEvent evt) {
         // Fired by the browser model's showEmptyFields property, so the check-box action's
         // checked state follows the model even when it changes from elsewhere.
         handleShowEmptyFieldsPropertyChange();
      }
   }

   /**
    * Registered only on the form container of the active data content, so any flowFormActive
    * change there refreshes the action states.
    */
   private class FlowFormActivePropertyChangeHandler implements PropertyChangeListener {

      @Override
      public void propertyChange(PropertyChangeEvent evt) {
         updateFormActions();
      }
   }
   /**
    * Empty detail pane content.
    * <p>
    * Shown when no element is navigated.
    *
    */
   private static class EmptyDetailPaneContent extends DetailPaneContent {

      public EmptyDetailPaneContent(BusinessObjectBrowserModel browserModel) {
         super(browserModel);
      }

      @Override
      protected Control createTitleControl(Composite parent) {
         Label title = new Label(parent, SWT.NONE);
         title.setText("Empty");
         return title;
      }

      @Override
      protected Control createContentControl(Composite parent) {
         // The empty content has no widgets; the plain composite just becomes the StackLayout's
         // top control.
         return new Composite(parent, SWT.NONE);
      }
      
   }
   /**
    * Shared placeholder content, built in the constructor and disposed in dispose together with
    * the cached contents.
    */
   private final DetailPaneContent emptyContent;

   /**
    * Common prefix for all action ids built below, such as BusinessObjectBrowser_ExpandAllAction.
    */
   private static final String ACTIONS_ID_PREFIX = "BusinessObjectBrowser";
   /** Business Object browser model. */
   private final BusinessObjectBrowserModel browserModel;
   /** Factory for form fields. */
   private final FormFieldFactory formFieldFactory;
   /** Factory for form fields labels. */
   private final FormFieldLabelFactory formFieldLabelFactory;

   /** Cache for detail contents associated with a node descriptor. */
   private final Map<NodeDescriptor, HierarchyDataDetailContent> detailContentCache = new HashMap<NodeDescriptor, HierarchyDataDetailContent>();
   /** Root level content associated with a Bo. */
   private final Map<BusinessObjectViewId, RootLevelContent> rootContentCache = new HashMap<BusinessObjectViewId, RootLevelContent>();


   /** The composite where all details content is displayed. */
   private Composite paneComposite;

   /** The layout manager used to switch between detail contents. */
   private StackLayout paneLayout;

   /** The active detail content. */
   private DetailPaneContent activeContent;
   /**
    * The actions are created lazily by their getters and kept, so every caller gets the same
    * instance.
    */
   private IAction showEmptyFieldsAction;
   private IAction expandAllAction;
   private IAction collapseAllAction;
   /**
    * Handlers are held in fields so that preActivation can remove the very instances it added
    * earlier.
    */
   private final FlowFormActivePropertyChangeHandler flowFormActivePropertyChangeHandler = new FlowFormActivePropertyChangeHandler();
   /**
    * Assigned only in doCreateControl, where it is also registered on the model.
    */
   private ShowEmptyFieldsPropertyChangeHandler showEmptyFieldsPropertyChangeHandler;
   private IAction switchFlowFormAction;
   private IAction switchGridFormAction;
   private IPropertyChangeListener swithToFlowEnabledPropertyChangeHandler = new SwithToFlowEnabledPropertyChangeHandler();
   private IPropertyChangeListener switchToGridEnabledPropertyChangeHandler = new SwitchToGridEnabledPropertyChangeHandler();

   /**
    * Constructor.
    *
    * @param browserModel Model for the business object browsing
    * @param formFieldFactory Factory to create form field.
    * @param formFieldLabelFactory Factory to create form field labels.
    */
   public BusinessObjectDetailPane(BusinessObjectBrowserModel browserModel, FormFieldFactory formFieldFactory, FormFieldLabelFactory formFieldLabelFactory) {
      super();
      this.browserModel = Assert.assertArgumentNotNull(browserModel, "browserModel");
      this.formFieldFactory = Assert.assertArgumentNotNull(formFieldFactory, "formFieldFactory");
      this.formFieldLabelFactory = Assert.assertArgumentNotNull(formFieldLabelFactory,
            "formFieldLabelFactory");
      this.emptyContent = new EmptyDetailPaneContent(browserModel);
   }

   /**
    * @return The associated navigation model.
    */
   public BusinessObjectBrowserModel getBrowserModel() {
      return browserModel;
   }

   @Override
   public void dispose() {
      // Unregisters from the model the listeners added in doCreateControl before the contents are
      // disposed.
      browserModel.removeBusinessObjectNavigationListener(this);
      browserModel.removePropertyChangeListener("showEmptyFields",
            showEmptyFieldsPropertyChangeHandler);
      // The pane owns every content it created, so the placeholder and all cached root and data
      // contents are disposed here.
      emptyContent.dispose();
      for (RootLevelContent rootContent : rootContentCache.values()) {
         rootContent.dispose();
      }
      for (HierarchyDataDetailContent dataContent : detailContentCache.values()) {
         dataContent.dispose();
      }
      super.dispose();

   }

   @Override
   protected Control doCreateControl(Composite parent) {
   

      paneComposite = new Composite(parent, SWT.NONE);
      // StackLayout shows only topControl, which is how switching contents works without
      // recreating widgets.
      paneComposite.setLayout(paneLayout = new StackLayout());

      // Non-null here only if setActiveContent ran before the control existed; in that case no
      // control was built, so it is created now.
      if (activeContent != null) {
         paneLayout.topControl = activeContent.createControl(paneComposite);
      }

      // Listeners are added only once the composite exists, so navigation callbacks can lay out
      // the contents.
      browserModel.addBusinessObjectNavigationListener(this);
      showEmptyFieldsPropertyChangeHandler = new ShowEmptyFieldsPropertyChangeHandler();
      browserModel.addPropertyChangeListener("showEmptyFields",
            showEmptyFieldsPropertyChangeHandler);

      // Syncs the pane with the model's current navigation; if that maps to the already active
      // content, setActiveContent returns early but the actions are still refreshed.
      navigationChanged(browserModel.getNavigation());

      return paneComposite;
   }

   /**
    * Creates the root level content associated with this BO view id.
    * 
    * @param boViewId BO view id
    * @return The root level content instance.
    */
   protected RootLevelContent createRootLevelContent(BusinessObjectViewId boViewId) {
      return new RootLevelContent(browserModel,  boViewId);
   }

   /**
    * Creates a detail data content for a given node descriptor.
    *
    * @param nodeDescriptor Node descriptor which the detail content will display.
    * @return The created {@link HierarchyDataDetailContent} instance.
    */
   protected HierarchyDataDetailContent createDetailDataContent(NodeDescriptor nodeDescriptor) {
      return new HierarchyDataDetailContent(browserModel, nodeDescriptor, formFieldFactory, formFieldLabelFactory);
   }

   /**
    * Lazily creates and caches one data content per node descriptor, so descriptors that are equal
    * under equals share one content and its widgets.
    */
   protected final HierarchyDataDetailContent getDetailDataContent(NodeDescriptor nodeDescriptor) {
      if (!detailContentCache.containsKey(nodeDescriptor)) {
         detailContentCache.put(nodeDescriptor, createDetailDataContent(nodeDescriptor));
      }
      return detailContentCache.get(nodeDescriptor);
   }

   /**
    * Same caching scheme as getDetailDataContent, keyed by business object view id.
    */
   protected final RootLevelContent getRootLevelContent(BusinessObjectViewId boViewId) {
      if (!rootContentCache.containsKey(boViewId)) {
         rootContentCache.put(boViewId, createRootLevelContent(boViewId));
      }
      return rootContentCache.get(boViewId);
   }

   /**
    * @return The business object metadata relevant to the specified business
    *         object view id.
    */

   protected BusinessObjectViewMetadata getBusinessObjectViewMetadata(BusinessObjectViewId boViewId) {
      return getBusinessObjectViewMetadataFactory().businessObjectViewMetadata(boViewId);
   }

   /**
    * Activates the selection content. The pane is refreshed with the new
    * content.
    *
    * @param content The content to activate. If the content doesn't define its
    *           control, the control is created.
    */
   protected final void setActiveContent(DetailPaneContent content) {
      if (content == null) {
         throw new IllegalArgumentException("content == null");
      }
      // Re-activating the current content is a no-op, so its listeners are not re-wired and its
      // control is not re-laid out.
      if (activeContent != null && activeContent.equals(content)) {
         return;
      }

      // Runs before activeContent is replaced, so preActivation can still reach the outgoing
      // content and unhook its listeners.
      preActivation(content);

      activeContent = content;
      // Without a live composite only the reference is stored; doCreateControl later builds the
      // control and sets it on top.
      if (paneComposite != null && !paneComposite.isDisposed()) {
         if (!activeContent.isControlCreated()) {
            activeContent.createControl(paneComposite);
         }
         paneLayout.topControl = activeContent.getControl();
         // layout() is what makes the StackLayout show the new topControl.
         paneComposite.layout();
      }

      postActivation(content);
   }

   /**
    * Moves the flowFormActive listener and both switch-action enabled listeners from the outgoing
    * data content's form container to the incoming one. The active content is therefore the only
    * one whose changes refresh the actions.
    */
   protected void preActivation(DetailPaneContent content) {
      if(getActiveContent() != null && getActiveContent() instanceof HierarchyDataDetailContent) {
         HierarchyDataDetailContent dataDetailContent = (HierarchyDataDetailContent)getActiveContent();
         dataDetailContent.getDetailFormContainer().removePropertyChangeListener("flowFormActive",
                  flowFormActivePropertyChangeHandler);
         dataDetailContent.getDetailFormContainer().getSwitchToFlowAction().removePropertyChangeListener(swithToFlowEnabledPropertyChangeHandler);
         dataDetailContent.getDetailFormContainer().getSwitchToGridAction().removePropertyChangeListener(switchToGridEnabledPropertyChangeHandler);
     }

     if (content instanceof HierarchyDataDetailContent) {
         HierarchyDataDetailContent dataDetailContent = (HierarchyDataDetailContent) content;
         dataDetailContent.getDetailFormContainer().addPropertyChangeListener("flowFormActive",
               flowFormActivePropertyChangeHandler);
         dataDetailContent.getDetailFormContainer().getSwitchToFlowAction().addPropertyChangeListener(swithToFlowEnabledPropertyChangeHandler);
         dataDetailContent.getDetailFormContainer().getSwitchToGridAction().addPropertyChangeListener(switchToGridEnabledPropertyChangeHandler);
     }
   }

   /**
    * Extension hook, called after the new content is on top; does nothing by default.
    */
   protected void postActivation(DetailPaneContent content) {
   }

   /**
    * Derives every action's enabled state from the active content; any non-data content, for
    * example emptyContent, leaves all five flags false. Example: a data content showing its grid
    * form gives flowFormDisplayed false, so expand, collapse and show-empty-fields are disabled.
    * Flow/grid switching follows canSwitchToFlowForm and canSwitchToGridForm.
    */
   private void updateFormActions() {
      boolean flowFormDisplayed = false;
      boolean hasExpandableElements = false;
      boolean showFlowAction = false;
      boolean showGridAction = false;
      boolean showEmptyFieldsEnabled = false;

      if (getActiveContent() instanceof HierarchyDataDetailContent) {
         HierarchyDataDetailContent dataDetailContent = (HierarchyDataDetailContent) getActiveContent();
         HierarchyDataFormContainer detailFormContainer = dataDetailContent.getDetailFormContainer();
         // The flow form counts as displayed only when the navigation is a HierarchyData. A
         // non-root HierarchyLevel, which reuses its parent's data content, therefore never
         // enables expand or collapse.
         flowFormDisplayed = detailFormContainer.isFlowFormActive()
               && browserModel.getNavigation() instanceof HierarchyData;
         if (flowFormDisplayed) {
            hasExpandableElements = detailFormContainer.getFlowForm().hasExpandableElements();
         }
         showFlowAction = detailFormContainer.canSwitchToFlowForm();
         showGridAction = detailFormContainer.canSwitchToGridForm();
         showEmptyFieldsEnabled = detailFormContainer.isFlowFormActive();
      }
      // These getters create the actions on first use, so calling updateFormActions also
      // instantiates all of them.
      getShowEmptyFieldsAction().setEnabled(showEmptyFieldsEnabled);
      getShowEmptyFieldsAction().setChecked(browserModel.isShowEmptyFields());

      getSwitchFlowFormAction().setEnabled(showFlowAction);
      getSwitchGridFormAction().setEnabled(showGridAction);

      getCollapseAllAction().setEnabled(flowFormDisplayed && hasExpandableElements);
      getExpandAllAction().setEnabled(flowFormDisplayed && hasExpandableElements);
   }

   /**
    * @return The detail content active.
    */
   protected final DetailPaneContent getActiveContent() {
      return activeContent;
   }

   @Override
   public void navigationChanged(HierarchyElement element) {
      // Clears the outgoing root content's data before any switch, even when the same root is
      // re-navigated; the root branch below then refills it with updateRootLevelData.
      if (activeContent instanceof RootLevelContent) {
         ((RootLevelContent) activeContent).clearRootLevelData();
      }

      // A null element means nothing is navigated and shows the placeholder content.
      if (element == null) {
         setActiveContent(emptyContent);
         return;
      }

      // A root hierarchy level gets a root content per business object view id; any other level or
      // data element gets a node-descriptor-based data content.
      if (element instanceof HierarchyLevel && browserModel.getHierarchyModel().isRootLevel((HierarchyLevel) element)) {
         HierarchyLevel rootLevel = (HierarchyLevel) element;
         if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder().append("Activating root content for BO [").append(rootLevel
                  .getBusinessObjectViewId()).append("]").toString());
         }
         RootLevelContent rootContent = getRootLevelContent(rootLevel.getBusinessObjectViewId());
         rootContent.updateRootLevelData();
         setActiveContent(rootContent);
      } else {
         NodeDescriptor nodeDescriptor;
         // A non-root level is shown through its parent's node descriptor, so it shares the data
         // content of that parent.
         if (element instanceof HierarchyLevel) {
            nodeDescriptor = ((HierarchyLevel) element).getParent().getNodeDescriptor();
         } else {
            // Any element that is not a HierarchyLevel is assumed to be HierarchyData; another
            // subtype would fail this cast.
            nodeDescriptor = ((HierarchyData) element).getNodeDescriptor();
         }

         if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder().append("Activating detail content for node descriptor [").append(
                  nodeDescriptor).append("]").toString());
         }
         HierarchyDataDetailContent detailContent = getDetailDataContent(nodeDescriptor);
         setActiveContent(detailContent);
      }
      // Refreshed on every navigation, since the new element may change whether the flow form
      // counts as displayed.
      updateFormActions();
   }

   /**
    * Returns null unless a data content is active and its container currently shows the flow form;
    * the expand and collapse actions rely on this to do nothing.
    */
   private HierarchyDataFlowForm getActiveFlowForm() {
      if (getActiveContent() instanceof HierarchyDataDetailContent) {
         HierarchyDataDetailContent content = (HierarchyDataDetailContent) getActiveContent();
         if (content.getDetailFormContainer().isFlowFormActive()) {
            return content.getDetailFormContainer().getFlowForm();
         }
      }
      return null;
   }

   protected IAction getShowEmptyFieldsAction() {
      if (showEmptyFieldsAction == null) {
         showEmptyFieldsAction = createShowEmptyFieldsAction();
      }
      return showEmptyFieldsAction;
   }

   private String getShowEmptyFieldsActionId() {
      return ACTIONS_ID_PREFIX + "_ShowEmptyFieldsAction";
   }

   private IAction createShowEmptyFieldsAction() {
      // Check-box action that flips the model flag; the resulting showEmptyFields event runs
      // updateFormActions, which sets the checked state from the model.
      IAction action = new AbstractAction(getShowEmptyFieldsActionId(), IAction.AS_CHECK_BOX) {

         @Override
         protected void doExecute() {
            browserModel.setShowEmptyFields(!browserModel.isShowEmptyFields());

         }
      };
      return getActionConfigurer().configure(action);
   }

   public IAction getExpandAllAction() {
      if (expandAllAction == null) {
         expandAllAction = createExpandAllAction();
      }
      return expandAllAction;
   }

   protected String getExpandAllActionId() {
      return ACTIONS_ID_PREFIX + "_ExpandAllAction";
   }

   private IAction createExpandAllAction() {
      IAction action = new AbstractAction(getExpandAllActionId(), IAction.AS_PUSH_BUTTON) {

         @Override
         protected void doExecute() throws Exception {
            HierarchyDataFlowForm flowLayoutForm = getActiveFlowForm();
            // Guards the case where the action fires while grid form or non-data content is
            // active.
            if (flowLayoutForm == null) {
               return;
            }
            flowLayoutForm.expandAll();
         }
      };
      return getActionConfigurer().configure(action);
   }

   public IAction getCollapseAllAction() {
      if (collapseAllAction == null) {
         collapseAllAction = createCollapseAllAction();
      }
      return collapseAllAction;
   }

   protected String getCollapseAllActionId() {
      return ACTIONS_ID_PREFIX + "_CollapseAllAction";
   }

   private void handleShowEmptyFieldsPropertyChange() {
      updateFormActions();
   }

   private IAction createCollapseAllAction() {
      IAction action = new AbstractAction(getCollapseAllActionId(), IAction.AS_PUSH_BUTTON) {

         @Override
         protected void doExecute() throws Exception {
            HierarchyDataFlowForm flowLayoutForm = getActiveFlowForm();
            // Same guard as expand-all: with no active flow form, collapsing does nothing.
            if (flowLayoutForm == null) {
               return;
            }
            flowLayoutForm.collapseAll();
         }
      };
      return getActionConfigurer().configure(action);
   }

   /**
    * @return The action for switching to Flow Form.
    */
   public IAction getSwitchFlowFormAction() {
      if (switchFlowFormAction == null) {
         switchFlowFormAction = createSwitchFlowFormAction();
      }
      return switchFlowFormAction;
   }

   private IAction createSwitchFlowFormAction() {
      IAction switchFlowAction = new AbstractAction(getSwitchFlowFormActionId(), Action.AS_PUSH_BUTTON) {

         @Override
         protected void doExecute() throws Exception {
            // Only records the preference in the browser model; the action's enabled state is then
            // kept in step through the container's switch-action listener.
            getBrowserModel().setFlowFormPreferred(true);

         }
      };

      return getActionConfigurer().configure(switchFlowAction);
   }

   protected String getSwitchFlowFormActionId() {
      return ACTIONS_ID_PREFIX + "_SwitchFlowAction";
   }

   /**
    * @return The action for switching to Grid Form.
    */
   public IAction getSwitchGridFormAction() {
      if (switchGridFormAction == null) {
         switchGridFormAction = createSwitchGridFormAction();
      }
      return switchGridFormAction;
   }

   private IAction createSwitchGridFormAction() {
      IAction switchGridAction = new AbstractAction(getSwitchGridFormActionId(), Action.AS_PUSH_BUTTON) {

         @Override
         protected void doExecute() {
            // Counterpart of the flow switch: sets the preference to false, and enabled state
            // follows canSwitchToGridForm via the listener.
            getBrowserModel().setFlowFormPreferred(false);

         }
      };
      return getActionConfigurer().configure(switchGridAction);
   }

   protected String getSwitchGridFormActionId() {
      return ACTIONS_ID_PREFIX + "_SwitchGridAction";
   }

}
