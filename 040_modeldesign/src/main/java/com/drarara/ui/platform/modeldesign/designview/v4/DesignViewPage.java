/*
 * Builds a form editor page for laying out a design view, backed by a DesignViewModel. On the left
 * is an attribute picker; on the right is a tree of view components with name, label, value and
 * configuration columns. Users create components by dragging text onto the tree: either a
 * domain-subject class label or picked SemQL attributes. They rearrange components by dragging
 * them or with the move up, move down and delete actions. Tree selection drives the enablement of
 * these actions through updateActionsState, and model property changes refresh the affected tree
 * row and the set of used expressions that the picker's filter reads. createFormContent must run
 * before the actions, filter or tree are used, because it creates them in the order that later
 * callbacks rely on.
 */
package com.drarara.ui.platform.modeldesign.designview.v4;

import com.google.common.base.Strings;
import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.objmgr.exception.ObjMgrVetoedException;
import com.drarara.commons.util.lang.Appender;
import com.drarara.commons.util.lang.JoinConfig;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.dataaccess.IBuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNavigation;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttributeExpression;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessNodePath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessSortingSemQLAttrExpressionProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionFilter;
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionType;
import com.drarara.platform.language.semql.parsing.attributes.MultiSemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.md.metadata.semql.SemQLMetadataRegistry;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.dialogs.VetoedDeletionDialog;
import com.drarara.ui.commons.mda.editors.GenericDomainSubjectEditor;
import com.drarara.ui.commons.util.actions.AbstractAction;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionSet;
import com.drarara.ui.commons.util.actions.DefaultActionGroupToolBar;
import com.drarara.ui.commons.util.editors.ConfigureScrollableBehaviorFormPage;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.jface.CTreeViewer;
import com.drarara.ui.commons.util.widgets.ToolItemOpenMenu;
import com.drarara.ui.platform.commons.PlatformCommonsActivator;
import com.drarara.ui.platform.commons.dialog.AttributePickerDialog;
import com.drarara.ui.platform.commons.dialog.ExpressionEditorDialog;
import com.drarara.ui.platform.commons.widgets.AttributePickerViewer;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;
import com.drarara.ui.platform.modeldesign.designview.v4.model.AbstractDesignViewModel;
import com.drarara.ui.platform.modeldesign.designview.v4.model.DesignViewModel;
import com.drarara.ui.platform.modeldesign.designview.v4.model.ViewComponent;
import com.drarara.ui.platform.modeldesign.designview.v4.model.ViewContainer;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.preferences.ModelDesignPreferenceHelper;
import com.drarara.ui.platform.modeldesign.semql.SemQLModelAttributeLabelProvider;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.databinding.viewers.ObservableSetTreeContentProvider;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Expects to be hosted by a DesignViewEditor: several methods cast getEditor() to that type and
 * would throw ClassCastException under any other FormEditor.
 */
public class DesignViewPage extends ConfigureScrollableBehaviorFormPage {

	private static final Logger slogger = LoggerFactory.getLogger(DesignViewPage.class);

	/**
	 * Display modes of the attribute picker filter: 0 shows every attribute, 1 only attributes
	 * found in the used expressions, 2 only those not found.
	 */
	private static final int OPTION_ALL = 0;
	private static final int OPTION_USED = OPTION_ALL+1;
	private static final int OPTION_UNUSED = OPTION_USED+1;

	/**
	 * Created in createAttributePicker and stays null until createFormContent has run.
	 */
	private AttributePickerViewer attributeTreeViewer = null;

	private final DesignViewModel model;
	/**
	 * SemQL expressions the model currently reports as used, refilled in place by
	 * refreshAttributes. AttributeViewerFilter reads this shared set each time it filters, so a
	 * refresh changes the result of every installed filter without creating a new one.
	 */
	private Set<String>  usedExpression ;

	/**
	 * Kept so dispose can detach it from the editor; it stays null if the form content was never
	 * created, which dispose checks.
	 */
	private IPropertyListener propertyListener;

	/**
	 * The action fields are assigned while the toolbars are built and read by updateActionsState,
	 * so they must exist before any tree selection event fires.
	 */
	private AbstractAction deleteAction;

	private AbstractAction moveUpAction;

	private AbstractAction moveDownAction;

	private CTreeViewer treeViewer;
	
	public DesignViewPage(FormEditor editor, DesignViewModel model) {
		// The tab title comes from the model in the current RWT session locale.
		super(editor, DesignViewPage.class.getName(), model.getTabTitle(RWT.getLocale()));
		this.model = model;
	} 

	public DesignViewModel getModel(){
		return model;
	}
	
	@Override
	protected boolean hasVerticalScrollbar() {
		return false;
	}

	/**
	 * Relative weights for the sash: the attribute picker gets 20 parts and the component tree 80
	 * parts of the width.
	 */
	private static final int[] SASH_POS = { 20, 80 };


	private void doFillRightActionGroup(ActionGroup actionGroup) {
		deleteAction = new AbstractAction("deleteAction") {
			@Override
			protected void doExecute() throws Exception {
				// refreshAttributes follows the delete because removed components may have held
				// value expressions that were in usedExpression; without it the picker's used and
				// unused filters would keep showing the old state.
				doExecuteDeleteAction();
				refreshAttributes();
			}
		};
		deleteAction.setToolTipText(Messages.getString("AbstractDesignViewPage_DeleteTooltip", RWT.getLocale()));
		deleteAction.setImageDescriptor(CommonIcons.DELETE.getImageDescriptor());
		// Actions start enabled only when the editor is writable; updateActionsState later enables
		// them from the tree selection when the editor is writable.
		deleteAction.setEnabled(isEditorWritable());

		actionGroup.addActionSet(new ActionSet(deleteAction));
	}

	/**
	 * Lays out a heading, then a horizontal sash with the attribute picker on the left. The right
	 * side holds a three-column tool row (create labels, move and expand toolbar, delete toolbar
	 * aligned to the end) above the component tree. The picker is created first so usedExpression
	 * exists before the tree's model listener can call refreshAttributes. Both action groups are
	 * filled before the tree, so updateActionsState finds its actions.
	 */
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		final FormToolkit toolkit=managedForm.getToolkit();
		final ScrolledForm form=managedForm.getForm();
		final IToolBarManager toolbarManager= form.getToolBarManager(); 
		toolkit.decorateFormHeading(managedForm.getForm().getForm());
		managedForm.getForm().setText(this.model.getHeadingTitle(RWT.getLocale()));
		managedForm.getForm().setImage(this.model.getHeadingImage());

		final Composite body=form.getBody();
		GridLayoutFactory.fillDefaults().applyTo(body);
		SashForm sashForm= new SashForm(body, SWT.HORIZONTAL);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(sashForm);
		Composite attributeComposite= toolkit.createComposite(sashForm);
		GridLayoutFactory.fillDefaults().applyTo(attributeComposite);
		GridDataFactory.fillDefaults().applyTo(attributeComposite);

		createAttributePicker(attributeComposite);
		{
			final Composite compositeContent=toolkit.createComposite(sashForm);
			GridLayoutFactory.fillDefaults().spacing(0, 5).applyTo(compositeContent);
			GridDataFactory.fillDefaults().applyTo(compositeContent);

			final Composite compositeTools=toolkit.createComposite(compositeContent);
			GridLayoutFactory.fillDefaults().numColumns(3).margins(5, 0).applyTo(compositeTools);
			GridDataFactory.fillDefaults().grab(true, false).applyTo(compositeTools);

			doFillCreateTools(toolkit, compositeTools);

			{
				final ActionGroup actionGroup=new ActionGroup(null);
				doFillLeftActionGroup(actionGroup,model.isTreeView());

				final DefaultActionGroupToolBar actionToolbar=new DefaultActionGroupToolBar(actionGroup,false);
				GridDataFactory.fillDefaults().grab(true, false).applyTo(actionToolbar.createControl(compositeTools));
			}
			{
				final ActionGroup actionGroup=new ActionGroup(null);
				doFillRightActionGroup(actionGroup);

				final DefaultActionGroupToolBar actionToolbar=new DefaultActionGroupToolBar(actionGroup,false);
				GridDataFactory.fillDefaults().align(SWT.END, SWT.CENTER).grab(true, false).applyTo(actionToolbar.createControl(compositeTools));
			}

			// The content grabs all remaining space; the width hint of 42 is what it reports as
			// its preferred width instead of a width computed from its columns.
			GridDataFactory.fillDefaults().grab(true, true).hint(42, -1).applyTo(doCreateContentComposite(compositeContent));

		}

		// Weights are applied after both sash children exist, one weight per child in creation
		// order.
		sashForm.setWeights(SASH_POS);

		// The editor toolbar is refreshed now and again whenever the editor's dirty state changes,
		// through the listener registered below.
		MDAUIContext.instance().getTableSectionToolbarFactory().updateEditorToolbar(toolbarManager);
		propertyListener = new IPropertyListener() {

			@Override
			public void propertyChanged(Object source, int propId) {
				if (propId==IEditorPart.PROP_DIRTY){
					MDAUIContext.instance().getTableSectionToolbarFactory().updateEditorToolbar(toolbarManager);
				}

			}
		};
		getEditor().addPropertyListener(propertyListener);

	}

	/**
	 * Adds one bordered label per domain-subject class the model manages, each with that class's
	 * add-new image and a create tooltip naming the class. Dragging a label copies the fully
	 * qualified class name as text, which DropListener.performDrop passes to model.dropCreate.
	 * Enablement is set from writability at build time, while dragStart checks writability again
	 * at the moment the drag begins.
	 */
	private void doFillCreateTools(FormToolkit toolkit, Composite compositeTools) {
		final Composite dnd= toolkit.createComposite(compositeTools);
		// Class labels for the tooltips come from the UI metamodel of the editor subject's class.
		final UIMetaModel uiMetamodel = MDAUIContext.instance().getUiMetaModel(((DesignViewEditor)getEditor()).getEditorSubject().getClass());
		final List<Class<? extends IDomainSubject>> tools = model.managedDomainSubjects();
		GridDataFactory.fillDefaults().applyTo(dnd);
		for (final Class<?> domainSubjectClass : tools){
			final Label newAction = getEditor().getToolkit().createLabel(dnd, "", SWT.BORDER);
			newAction.setToolTipText(Messages.getString("AbstractDesignViewPage_CreateTooltip", RWT.getLocale(),uiMetamodel.getMetaModel().getClassLabel(domainSubjectClass, RWT.getLocale())));
			newAction.setImage(MDAUIContext.instance().getImageProvider().getImageForClass(domainSubjectClass.getSimpleName(), "AddNew"));
			newAction.setEnabled(isEditorWritable());
			final DragSource dragSource = new DragSource(newAction, DND.DROP_COPY);
			dragSource.setTransfer(new Transfer[] { TextTransfer.getInstance() });
			dragSource.addDragListener(new DragSourceAdapter() {
				@Override
				public void dragSetData(final DragSourceEvent event) {
					event.data=domainSubjectClass.getName();								
				}
				@Override
				public void dragStart(DragSourceEvent event) {
					event.doit=isEditorWritable();
				}

			});
			GridDataFactory.fillDefaults().grab(false,true).align(SWT.FILL, SWT.CENTER).applyTo(newAction);
		}	
		// One column per tool puts all labels on a single row; the layout is applied after the
		// labels have been added.
		GridLayoutFactory.fillDefaults().numColumns((tools.size())).applyTo(dnd);
	}

	/**
	 * Move up and move down pass the tree selection to the model and then recompute enablement,
	 * since the moved elements may now sit at a different position. Expand all and collapse all
	 * are only offered when the model is a tree view.
	 */
	private void doFillLeftActionGroup(ActionGroup actionGroup, boolean treeContent) {

		moveUpAction = new AbstractAction("moveUpAction") {
			@Override
			protected void doExecute() throws Exception {
				final IStructuredSelection selection=treeViewer.getStructuredSelection();
				model.moveUp(selection.toList());
				updateActionsState(selection);
			}
		};
		moveUpAction.setToolTipText(Messages.getString("DesignViewEditior_ActionUp", RWT.getLocale()));
		moveUpAction.setImageDescriptor(CommonIcons.UP.getImageDescriptor());
		moveDownAction = new AbstractAction("moveDownAction") {
			@Override
			protected void doExecute() throws Exception {
				final IStructuredSelection selection=treeViewer.getStructuredSelection();
				model.moveDown(selection.toList());
				updateActionsState(selection);
			}
		};
		moveDownAction.setToolTipText(Messages.getString("DesignViewEditior_ActionDown", RWT.getLocale()));
		moveDownAction.setImageDescriptor(CommonIcons.DOWN.getImageDescriptor());

		// Same initial rule as deleteAction; updateActionsState later narrows it by selection and
		// by model.canMoveUp and canMoveDown.
		moveUpAction.setEnabled(isEditorWritable());
		moveDownAction.setEnabled(isEditorWritable());

		actionGroup.addActionSet(new ActionSet(moveUpAction,moveDownAction));

		if (treeContent){

			final AbstractAction expandAllAction= new AbstractAction("expandAllAction") {
				@Override
				protected void doExecute() throws Exception {
					treeViewer.expandAll();
				}
			};
			expandAllAction.setImageDescriptor(CommonIcons.EXPANDALL.getImageDescriptor());
			expandAllAction.setToolTipText(Messages.getString("DesignViewEditior_ActionExpand", RWT.getLocale()));
			final AbstractAction collapseAllAction= new AbstractAction("collapseAllAction") {
				@Override
				protected void doExecute() throws Exception {
					treeViewer.collapseAll();
				}
			};
			collapseAllAction.setImageDescriptor(CommonIcons.COLLAPSEALL.getImageDescriptor());
			collapseAllAction.setToolTipText(Messages.getString("DesignViewEditior_ActionCollapse", RWT.getLocale()));

			actionGroup.addActionSet(new ActionSet(expandAllAction,collapseAllAction));
		}
	}

	/**
	 * Creates the left picker over the form and table view attributes, labelled through the
	 * logical model, built-in metadata and data access model label providers. It adds a filter
	 * drop-down to the picker toolbar, and drag support that exports selected attributes as text.
	 * usedExpression is created and filled at the end, so the filter has data as soon as it is
	 * installed.
	 */
	private Control createAttributePicker(Composite parent) {
		final ISemQLAttributeLabelProvider semQLAttributesLabelProvider = new SemQLModelAttributeLabelProvider(model.getLogicalModel().getLabelProvider(), model.getBuiltInMetadataRegistry().getLabelProvider(), model.getDataAccessModel().getLabelProvider());
		final SemQLAttributeExpressionProvider semQLAttrProvider = new SemQLDataAccessSortingSemQLAttrExpressionProvider(model.getSemQLAttributeMapping().getFormAndTableViewAttributesSemQLAttrProvider());
		attributeTreeViewer = new AttributePickerViewer(semQLAttrProvider, semQLAttributesLabelProvider) {
			@Override
			protected void createDisplayOptionsToolItem(final ToolBar toolBar) {
				super.createDisplayOptionsToolItem(toolBar);
				final ToolItem displayOptions = new ToolItem(toolBar, SWT.DROP_DOWN);
				displayOptions.setToolTipText(Messages.getString("AbstractDesignViewPage_AttributePickerFilter", RWT.getLocale()));
				displayOptions.setImage(PlatformCommonsActivator.instance().getAttributeFilterImage());

				// The check item toggles built-in attributes, and the three radio items choose
				// OPTION_ALL, OPTION_USED or OPTION_UNUSED. The initial state shows built-ins and
				// all attributes, which matches the unfiltered viewer.
				final Menu displayMenu = new Menu(toolBar);
				final MenuItem builtinAttributes = new MenuItem(displayMenu, SWT.CHECK);
				builtinAttributes.setSelection(true);
				builtinAttributes.setText(Messages.getString("AbstractDesignViewPage_AttributePickerFilter_Builtin", RWT.getLocale()));
				new MenuItem(displayMenu, SWT.SEPARATOR);
				final MenuItem allAttributes = new MenuItem(displayMenu, SWT.RADIO);
				allAttributes.setSelection(true);
				allAttributes.setText(Messages.getString("AbstractDesignViewPage_AttributePickerFilter_All", RWT.getLocale()));
				final MenuItem usedAttributes = new MenuItem(displayMenu, SWT.RADIO);
				usedAttributes.setText(Messages.getString("AbstractDesignViewPage_AttributePickerFilter_Used", RWT.getLocale()));
				final MenuItem notUsedAttributes = new MenuItem(displayMenu, SWT.RADIO);
				notUsedAttributes.setText(Messages.getString("AbstractDesignViewPage_AttributePickerFilter_NotUsed", RWT.getLocale()));

				final MenuItem[] menuItems = new MenuItem[] { builtinAttributes, allAttributes, usedAttributes, notUsedAttributes };
				final SelectionAdapter selListener = new SelectionAdapter() {
					@Override
					public void widgetSelected(final SelectionEvent event) {
						// Any item change replaces the whole filter. For example, unchecking
						// built-ins and choosing the used item installs
						// AttributeViewerFilter(false, OPTION_USED); when neither the all nor the
						// used item is selected, the unused option is taken.
						attributeTreeViewer.getAttributeTreeViewer().setFilters(new ViewerFilter[] {new AttributeViewerFilter(builtinAttributes.getSelection(),(allAttributes.getSelection()?OPTION_ALL:(usedAttributes.getSelection()?OPTION_USED:OPTION_UNUSED)))} );
					}
				};
				for (final MenuItem item : menuItems) {
					item.addSelectionListener(selListener);
				}
				displayOptions.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(final SelectionEvent e) {
						ToolItemOpenMenu.displayDropDownMenu(displayOptions, displayMenu);
					}
				});

			}
		};

		final Control control = attributeTreeViewer.createContent(parent);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(control);

		// Attributes are dragged as text copies and dropped on the component tree, where
		// DropListener sends DROP_COPY text to model.dropCreate.
		attributeTreeViewer.getAttributeTreeViewer().addDragSupport(DND.DROP_COPY, new Transfer[] { TextTransfer.getInstance() },new DragSourceAdapter() {
			@Override
			public void dragSetData(final DragSourceEvent event) {

				// Only selected paths whose last segment is a valid final expression under the
				// picker's current expression filter are exported, joined by '|'. Selecting two
				// such attributes with SemQL texts A and B gives "A|B", and non-final nodes in the
				// selection are skipped.
				final StringBuilder builder=new StringBuilder();
				
				final ITreeSelection treeSelection=(ITreeSelection)attributeTreeViewer.getAttributeTreeViewer().getSelection();
				for(final TreePath path:treeSelection.getPaths()){
					final Object last = path.getLastSegment();					
					if (last instanceof SemQLAttributeExpression clickedAttr){				
						if (attributeTreeViewer.getAttributeExpressionFilter().isValidFinalExpression(clickedAttr)){
							if (builder.length()>0){
								builder.append('|');
							}
							builder.append(((SemQLAttributeExpression)last).getSemQLText());
						}
					}
				}
				
				// When nothing is exportable, the drag is cancelled instead of sending an empty
				// string.
				if (builder.length()>0){
					event.data = builder.toString();
				}else{
					event.doit=false;
				}
			}
			@Override
			public void dragStart(DragSourceEvent event) {
				if(TextTransfer.getInstance().isSupportedType(event.dataType)) {
					event.doit=false;
				}else if (attributeTreeViewer.getAttributeTreeViewer().getSelection().isEmpty()){
					event.doit=false;
				}else{
					
					// The drag may begin once any selected path ends in a valid final expression;
					// this is the same test dragSetData applies, so a started drag finds at least
					// one expression to send from the same selection.
					final ITreeSelection treeSelection=(ITreeSelection)attributeTreeViewer.getAttributeTreeViewer().getSelection();
					for(final TreePath path:treeSelection.getPaths()){
						final Object last = path.getLastSegment();					
						if (last instanceof SemQLAttributeExpression clickedAttr){
							if (attributeTreeViewer.getAttributeExpressionFilter().isValidFinalExpression(clickedAttr)){
								return;
							}
						}
					}
					event.doit=false;
				}
			}
		});

		// Created here rather than at the field; refreshAttributes depends on it, so this must
		// come before the first call.
		usedExpression=new HashSet<>();
		refreshAttributes();

		return control;
	}

	/**
	 * Clears and refills the set in place so existing AttributeViewerFilter instances see the new
	 * content, then refreshes the picker so its filters are evaluated again.
	 */
	private void refreshAttributes() {
		usedExpression.clear();
		usedExpression.addAll(model.getUsedExpressions());		
		attributeTreeViewer.getAttributeTreeViewer().refresh(); 
	}


	@Override
	public void dispose() {
		// The listener is only registered in createFormContent, so it may still be null here.
		if (propertyListener != null) {
			getEditor().removePropertyListener(propertyListener);
		}
		super.dispose();
	}


	/**
	 * On a writable editor, delete is enabled for any non-empty selection; moving is enabled only
	 * if the model reports the whole selection as movable.
	 */
	private void updateActionsState(ISelection currentSelection) {
		deleteAction.setEnabled(isEditorWritable() && !currentSelection.isEmpty());
		// An empty selection or a read-only editor disables both moves without consulting the
		// model.
		if (currentSelection.isEmpty() || !isEditorWritable()) {
			moveUpAction.setEnabled(false);
			moveDownAction.setEnabled(false);
		} else {
			final List list = ((IStructuredSelection) currentSelection).toList();
			moveUpAction.setEnabled(model.canMoveUp(list));
			moveDownAction.setEnabled(model.canMoveDown(list));
		}

	}

	/**
	 * Filters picker elements by two independent settings: whether built-in attributes are shown,
	 * and whether to keep all, used or unused scalar attributes. It reads the page's
	 * usedExpression set on every select call, so refreshAttributes changes its result without
	 * installing a new filter.
	 */
	private class AttributeViewerFilter extends ViewerFilter{
		private final boolean displayBuiltin;
		private final int option;

		public AttributeViewerFilter(final boolean displayBuiltin,final int option) {
			this.displayBuiltin = displayBuiltin;
			this.option = option;
		}

		/**
		 * Substring match: an attribute counts as used if its SemQL text appears anywhere inside a
		 * used expression. For example, with the used expression "Upper(FirstName)", the attribute
		 * "FirstName" counts as used.
		 */
		private boolean contains(final String expression) {
			for(final String used: usedExpression){
				if (used.contains(expression)){
					return true;
				}
			}
			return false;
		}

		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			// Built-in hiding applies only to multi-attribute expressions; their first non-null
			// attribute is cast to a data access attribute and tested by isBuiltin.
			if (!this.displayBuiltin){
				if (element instanceof MultiSemQLAttributeExpression semQLAttr){
					final  SemQLDataAccessAttributeExpression semQLDataAccessAttr =(SemQLDataAccessAttributeExpression)semQLAttr.getFirstNonNullAttr();
					if ( isBuiltin(semQLDataAccessAttr)){
						return false;
					}

				}
			}
			// Usage filtering only touches scalar multi-attribute expressions; every other element
			// passes, including non-scalar nodes, so parents in the picker tree are not hidden by
			// this option.
			if (OPTION_ALL!=option){
				if (element instanceof SemQLAttributeExpression semqlAttribute){
						if (AttributeExpressionType.SCALAR.equals(semqlAttribute.getAttributeType())){
							if (semqlAttribute instanceof MultiSemQLAttributeExpression multiAttr){
								final boolean contains=contains(multiAttr.getSemQLText());
								if (OPTION_USED == option){
									return contains;
								}else{
									return  !contains;
								}
							}
						}
				}
			}
			return true;
		}


		/**
		 * An attribute is built-in when it is a view attribute backed by an IBuiltInViewAttribute,
		 * or a node path whose navigation node is an ILineageNavigation; any other type counts as
		 * not built-in.
		 */
		private boolean isBuiltin(SemQLDataAccessAttributeExpression semQLDataAccessAttr) {
			if (semQLDataAccessAttr instanceof SemQLDataAccessViewAttributeExpression){
				return ((SemQLDataAccessViewAttributeExpression)semQLDataAccessAttr).getViewAttribute() instanceof IBuiltInViewAttribute;
			}else if (semQLDataAccessAttr instanceof SemQLDataAccessNodePath){
				return ((SemQLDataAccessNodePath)semQLDataAccessAttr).getNavigationNode() instanceof ILineageNavigation;
			} 
			return false;
		}

	}

	/**
	 * 
	 * @param parent the composite hosting the tree
	 */
	private Control doCreateContentComposite(final Composite parent) {
		// Builds the component tree inside a TreeColumnLayout composite; column widths come from
		// the weights 25, 15, 15 and 45 set per column below, which sum to 100.
		final Composite composite=getEditor().getToolkit().createComposite(parent);
		final TreeColumnLayout layout = new TreeColumnLayout();
		composite.setLayout( layout);


		// Multi selection lets move, delete and drag act on several components at once.
		treeViewer= new CTreeViewer(getEditor().getToolkit().createTree(composite, SWT.V_SCROLL|SWT.H_SCROLL|SWT.MULTI| SWT.FULL_SELECTION));
		// All levels are expanded when the input is set or elements are added.
		treeViewer.setAutoExpandLevel(AbstractTreeViewer.ALL_LEVELS);
		treeViewer.getTree().setLinesVisible(true);
		treeViewer.getTree().setHeaderVisible(true);
		// RAP custom variant key, letting the theme style this tree separately.
		treeViewer.getControl().setData("org.eclipse.rap.rwt.customVariant","formDesign");
		// Decides which events open a cell editor. The value column is created third, so its index
		// is 2, and it opens on the event type treated here as a left-button select. Other columns
		// need the type treated as a double-click, or Enter. Apart from Enter, editing needs
		// exactly one selected row, and the two further event types tested also open an editor for
		// a single row.
		ColumnViewerEditorActivationStrategy actSupport = new ColumnViewerEditorActivationStrategy(treeViewer){
			/**
			 * {@inheritDoc}
			 */
			@Override
			protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
				final boolean singleSelect=((IStructuredSelection)getViewer().getSelection()).size() == 1;

				// The MouseEvent cast only runs after the event type has matched, because &&
				// evaluates left to right and stops early.
				boolean isLeftMouseSelect = event.eventType==2 &&
						((MouseEvent)event.sourceEvent).button == 1;
				boolean isDoubleClick = event.eventType==3 &&
						((MouseEvent)event.sourceEvent).button == 1;
				boolean enterPressed= event.eventType==1 &&  (event.keyCode==SWT.CR || event.keyCode == (char) 10);
				boolean ok=false;
				if (event.getSource() instanceof ViewerCell) {
					final ViewerCell selectedCell=(ViewerCell) event.getSource();
					if (selectedCell.getColumnIndex()==2){
						ok=isLeftMouseSelect;
					}else{
						ok = isDoubleClick ||enterPressed;
					}
				}
				if (
						( singleSelect && 
								(ok ||
										event.eventType == 4 ||
										event.eventType == 5)
								) ||
								enterPressed //edit value expression even if multiple lines is selected
								){
					return true;
				} 

				return false;
			}

		};
				
		actSupport.setEnableEditorActivationWithKeyboard(true);
		int feature = 52;
		TreeViewerEditor.create(treeViewer, actSupport, feature);

		// RAP reports only the keys listed in ACTIVE_KEYS to the server and suppresses browser
		// handling for CANCEL_KEYS; both list Return and Enter so the key listener below receives
		// them.
		treeViewer.getControl().setData(RWT.CANCEL_KEYS,new String[]{"RETURN","ENTER"});
		treeViewer.getControl().setData(RWT.ACTIVE_KEYS,new String[]{"RETURN","ENTER"});
		treeViewer.getControl().addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter with exactly one selected row starts editing its first column, the name
				// column; with several rows selected this listener does nothing.
				switch(e.character) {
				case SWT.CR:
				case SWT.LF:
					IStructuredSelection selection=treeViewer.getStructuredSelection(); 
					if (selection.size()==1){
						treeViewer.editElement(selection.getFirstElement(), 0);
					}
					break;
				}
			}
		});



		final TreeViewerColumn decNameColumn = new TreeViewerColumn(treeViewer,SWT.NONE);
		decNameColumn.getColumn().setMoveable(true);
		decNameColumn.getColumn().setResizable(true);
		decNameColumn.getColumn().setText(Messages.getString("DesignViewEditior_NameColumnLabel", RWT.getLocale()));
		decNameColumn.setLabelProvider(new ColumnLabelProvider(){
			@Override
			public String getText(Object element) {
				return ((ViewComponent)element).getDisplayName();
			}
			@Override
			public Image getImage(Object element) {
				return ((ViewComponent)element).getImage();
			}
		});
		// Name editing requires a writable editor and a component that supports a name; the typed
		// string is passed straight to setName.
		decNameColumn.setEditingSupport(new EditingSupport(treeViewer){

			@Override
			protected void setValue(Object element, Object value) {
				((ViewComponent)element).setName((String)value);
			}

			@Override
			protected Object getValue(Object element) {
				return ((ViewComponent)element).getName();
			}

			@Override
			protected CellEditor getCellEditor(Object element) {
				return new TextCellEditor(treeViewer.getTree());
			}

			@Override
			protected boolean canEdit(Object element) {
				if(isEditorWritable() && ((ViewComponent)element).supportName()){
					return true;
				}
				return false;
			}

		});
		layout.setColumnData(decNameColumn.getColumn(), new ColumnWeightData( 25));

		final TreeViewerColumn decLabelColumn = new TreeViewerColumn(treeViewer,SWT.NONE);
		decLabelColumn.getColumn().setMoveable(true);
		decLabelColumn.getColumn().setResizable(true);
		decLabelColumn.getColumn().setText(Messages.getString("DesignViewEditior_LabelColumnLabel", RWT.getLocale()));
		decLabelColumn.setLabelProvider(new ColumnLabelProvider(){
			@Override
			public String getText(Object element) {
				return ((ViewComponent)element).getLabel();
			}
		});
		// The label is edited as plain text when the editor is writable and the component supports
		// a label.
		decLabelColumn.setEditingSupport(new EditingSupport(treeViewer){

			@Override
			protected void setValue(Object element, Object value) {
				((ViewComponent)element).setLabel((String)value);
			}

			@Override
			protected Object getValue(Object element) {
				return ((ViewComponent)element).getLabel();
			}

			@Override
			protected CellEditor getCellEditor(Object element) {
				return new TextCellEditor(treeViewer.getTree());
			}

			@Override
			protected boolean canEdit(Object element) {
				if(isEditorWritable() && ((ViewComponent)element).supportLabel()){
					return true;
				}
				return false;
			}

		});
		layout.setColumnData(decLabelColumn.getColumn(), new ColumnWeightData( 15));


		// Shared by every value-column dialog: the SemQL metadata registry, a label provider over
		// the three model label providers, and a SemQL model built once for the logical model.
		final SemQLMetadataRegistry semQLMeta = SemQLMetadataRegistry.instance();

		final ISemQLAttributeLabelProvider semQLAttributesLabelProvider = new SemQLModelAttributeLabelProvider(model.getLogicalModel().getLabelProvider(), model.getBuiltInMetadataRegistry().getLabelProvider(), model.getDataAccessModel().getLabelProvider());

		final SemQLAttributeProviderRegistry semqlModel=ApplicationContextImpl.instance().getSemQLModelFactory().createSemQLModel(model.getLogicalModel());

		final TreeViewerColumn decValueColumn = new TreeViewerColumn(treeViewer,SWT.NONE);
		decValueColumn.getColumn().setMoveable(true);
		decValueColumn.getColumn().setResizable(true);
		decValueColumn.getColumn().setText(Messages.getString("DesignViewEditior_ValueColumnLabel", RWT.getLocale()));
		decValueColumn.setLabelProvider(new ColumnLabelProvider(){
			@Override
			public String getText(Object element) {
				final ViewComponent component=(ViewComponent)element;
				return component.getValueExpression();
			}
		});
		decValueColumn.setEditingSupport(new EditingSupport(treeViewer){

			@Override
			protected void setValue(Object element, Object value) {
				((ViewComponent)element).setValueExpression((String)value);
			}

			@Override
			protected Object getValue(Object element) {
				return ((ViewComponent)element).getValueExpression();
			}

			@Override
			protected CellEditor getCellEditor(Object element) {
				return new DialogCellEditor(treeViewer.getTree()) {

					@Override
					protected Object openDialogBox(final Control cellEditorWindow) {
						final ViewComponent viewComponent=(ViewComponent)element;
						// Turns the component's value property name into the metamodel property
						// name by upper-casing its first character, e.g. "valueExpression" becomes
						// "ValueExpression". canEdit only admits components whose property name is
						// non-empty, so substring cannot fail here.
						final String mdaPropName=viewComponent.valueExpressionProperty().substring(0, 1).toUpperCase()+viewComponent.valueExpressionProperty().substring(1);
						PropDef propDef=((DesignViewEditor)getEditor()).getWorkUnit().getMetadataProvider().getMetaModel().getPropDef(viewComponent.getDomainSubjectPropertiesSource().getClass(), mdaPropName);
						// The property definition selects both the attribute provider and the
						// SemQL element type, and the element type decides which dialog opens.
						final SemQLAttributeExpressionProvider semQLAttrProvider = semQLMeta.getAttributeProvider(model.getLogicalModel(), semqlModel, viewComponent.getDomainSubjectPropertiesSource(), propDef);
						final SemQLParser.ElementType elementType = semQLMeta.getElementType(viewComponent.getDomainSubjectPropertiesSource().getClass(), propDef);					
						final String title=decValueColumn.getColumn().getText();
						// Attribute names and to-many paths are picked from a tree: a many-path
						// element accepts only to-many paths, and an attribute name only scalar
						// attributes.
						if (elementType==SemQLParser.ElementType.ATTRIBUTE_NAME || elementType==SemQLParser.ElementType.MANY_PATH){
							final AttributeExpressionFilter attributeExpressionFilter=(elementType==SemQLParser.ElementType.MANY_PATH?AttributeExpressionType.TO_MANY_PATH.attributeExpressionFilter:AttributeExpressionType.SCALAR.attributeExpressionFilter); 
							final AttributePickerDialog dlg = new AttributePickerDialog(cellEditorWindow.getShell(),title, attributeExpressionFilter,((ViewComponent)element).getValueExpression(), semQLAttrProvider, semQLAttributesLabelProvider);
							final int res = dlg.open();
							if (res==Dialog.OK){
								return   dlg.getAttributeQualifiedName();
							}
						}else{
							// Any other element type gets the free-form expression editor, with
							// functions and the bind variables for this property; its dialog
							// settings are saved whether the user confirms or cancels.
							final IDialogSettings settings=ModelDesignPreferenceHelper.getExpressionEditorDialogSettings();
							final BindVariableProvider bindVariableProvider=  semQLMeta.getBindVariableProvider(model.getLogicalModel(), viewComponent.getDomainSubjectPropertiesSource(), propDef);
							final ExpressionEditorDialog dlg=new ExpressionEditorDialog(cellEditorWindow.getShell(),
									title, ((ViewComponent)element).getValueExpression(), semQLAttrProvider,
									ApplicationContextImpl.instance().getFunctionProviderFactory().createFunctionProvider(model.getLogicalModel()), bindVariableProvider,
									semQLAttributesLabelProvider, settings,elementType, true);
							dlg.getExpressionEditorViewer().setSemQLElementType(elementType);
							dlg.getExpressionEditorViewer().setEnabled(true);
							final int res = dlg.open();
							ModelDesignPreferenceHelper.saveExpressionEditorDialogSettings(settings);
							if (res==Dialog.OK){
								return   dlg.getExpressionText();
							}
						}
						// Null on cancel, which DialogCellEditor takes as leaving the value
						// unchanged.
						return null;
					}

					@Override
					protected void focusLost() {
						// Losing focus cancels the edit instead of applying it.
						fireCancelEditor();
					}

				};
			}

			@Override
			protected boolean canEdit(Object element) {
				// Only components that declare a value-expression property can be edited, which
				// also guards the substring call in openDialogBox.
				if(isEditorWritable() && !Strings.isNullOrEmpty(((ViewComponent)element).valueExpressionProperty())){
					return true;
				}
				return false;
			}

		});
		layout.setColumnData(decValueColumn.getColumn(), new ColumnWeightData( 15));

		// Configuration is display-only: no editing support is attached.
		final TreeViewerColumn decConfigurationColumn=new TreeViewerColumn(treeViewer,SWT.NONE);
		decConfigurationColumn.getColumn().setMoveable(true);
		decConfigurationColumn.getColumn().setResizable(true);
		decConfigurationColumn.getColumn().setText(Messages.getString("DesignViewEditior_ConfigurationColumnLabel", RWT.getLocale()));
		decConfigurationColumn.setLabelProvider(new ColumnLabelProvider(){
			@Override
			public String getText(Object element) {
				final ViewComponent component=(ViewComponent)element;
				return component.getConfiguration();
			}
		});
		layout.setColumnData(decConfigurationColumn.getColumn(), new ColumnWeightData( 45));



		// Children come from observable sets produced by the model, so hierarchy changes in the
		// model update the tree.
		treeViewer.setContentProvider(
				new ObservableSetTreeContentProvider(
						model.createHierarchyObservableFactory(),
						model.createTreeStructureAdvisor())
				);

		// AbstractDesignViewModel.ROOT is the hidden input whose children are the top-level
		// components.
		treeViewer.setInput(AbstractDesignViewModel.ROOT);
		treeViewer.setComparator(new DesignViewComparator());
		// Drag and drop is installed only if the editor is writable when the tree is built.
		if (isEditorWritable()) {
			final ViewComponentDragListener dl=new ViewComponentDragListener(treeViewer);
			treeViewer.addDragSupport(DND.DROP_MOVE, new Transfer[] {ViewComponentTransfer.instance()}, dl);
			final Transfer[] transferTypes =new Transfer[] {ViewComponentTransfer.instance(),TextTransfer.getInstance()};
			// The tree accepts its own components as moves, and text from the create labels or the
			// attribute picker as copies.
			treeViewer.addDropSupport(DND.DROP_MOVE | DND.DROP_COPY, transferTypes, new DropListener());
		}
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				updateActionsState(event.getSelection());
			}
		});
		
		
		// A valueExpression change first refreshes usedExpression and the picker. Every change
		// then updates only the source element's row, passing the property name so the viewer can
		// judge whether sorting or filtering is affected.
		model.addPropertyChangeListener(evt->{
			if ("valueExpression".equals(evt.getPropertyName())){
				refreshAttributes();
			}
			treeViewer.update(evt.getSource(), new String[]{evt.getPropertyName()});
		});
		
		
		return composite;
	}
	public TreeViewer getTreeViewer(){
		return treeViewer;
		
	}


	/**
	 * DnD management
	 * Manage dnd operations
	 */	
	private class DropListener extends ViewerDropAdapter {

		/**
		 * Selection feedback is turned off, so hovering during a drag does not select the item
		 * under the cursor.
		 */
		protected DropListener() {
			super(treeViewer);
			setSelectionFeedbackEnabled(false);
		}
		@Override
		public void dragEnter(final DropTargetEvent event) {
			// Drags from the create labels and the attribute picker offer only DROP_COPY, so a
			// default or empty operation is turned into a copy and those drops are accepted.
			if (event.detail==DND.DROP_DEFAULT || event.detail==DND.DROP_NONE){
				event.detail=DND.DROP_COPY;
			}
			super.dragEnter(event);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override 
		public void dragOperationChanged(final DropTargetEvent event) {
			if (event.detail==DND.DROP_DEFAULT || event.detail==DND.DROP_NONE){
				event.detail=DND.DROP_COPY;
			}
			super.dragOperationChanged(event);
		}

		@Override
		public boolean performDrop(final Object data) {
			// COPY carries text and goes to model.dropCreate: either a class name from a create
			// label, or '|'-joined SemQL attributes from the picker. MOVE carries the dragged
			// components from ViewComponentTransfer and goes to model.dropMove. The location tells
			// the model whether the drop was before, after or on the target.
			final Object target = getCurrentTarget();
			final int operation = getCurrentOperation();
			final int dropLocation=getCurrentLocation();
			boolean res;
			switch (operation) {
			case DND.DROP_COPY:
				final String text = (String) data;
				res = model.dropCreate(text, (ViewComponent)target, dropLocation);
				break;
			case DND.DROP_MOVE:
				res= model.dropMove((List<ViewComponent>)data, (ViewComponent)target, dropLocation);
				break;
			default:
				res= false;
			}
			if (res) {
				// A successful drop can change what the selected components may do, so the actions
				// are re-evaluated.
				updateActionsState(treeViewer.getStructuredSelection());
			}
			return res;
		}

		@Override
		public boolean validateDrop(final Object target, final int operation, final TransferData transferType) {
			// Text must arrive as a copy and components as a move; any other pairing is refused.
			if (((operation==DND.DROP_COPY) && TextTransfer.getInstance().isSupportedType(transferType)) ||
					((operation==DND.DROP_MOVE) && ViewComponentTransfer.instance().isSupportedType(transferType))){
				final int dropLocation=getCurrentLocation();
				boolean res;
				switch (operation) {
				case DND.DROP_COPY:
					// A container target accepts a drop at any location. A non-container target
					// accepts it at any location except on it: dropping onto a leaf component is
					// refused, while dropping just above or below it is allowed.
					res=(target instanceof ViewContainer);
					break;
				case DND.DROP_MOVE:
					res=(target instanceof ViewContainer);
					break;
				default:
					res= false;
				}
				if (!res){
					switch(dropLocation){
					case LOCATION_ON:
						res=false;
						break;
					default:
						res=true;
						break;
					}
				}
				return res;
			}
			return false;
		}
	}

	
	/**
	 * Delete action
	 */
	private void doExecuteDeleteAction() {
		// Asks for confirmation before removing, showing the number of selected components and
		// their joined names. If the object manager vetoes the deletion, the vetoed items are
		// shown in a dialog and the error is logged.
		IStructuredSelection selection = treeViewer.getStructuredSelection();
		if (!selection.isEmpty()) {
			// Unchecked view of the selection as components; the tree's elements are all treated
			// as ViewComponent, as the column label providers also assume.
			List<ViewComponent> toRemove=selection.toList();
			String toRemoveNames=joinViewComponentDisplayNames(toRemove);

			if (MessageDialog.openConfirm(getSite().getShell(), com.drarara.ui.commons.mda.i18n.Messages.getString("AbstractPojoRemoveAction_ConfirmTitle", RWT.getLocale()),
					com.drarara.ui.commons.mda.i18n.Messages.getString("AbstractPojoRemoveAction_ConfirmMessage", RWT.getLocale(), toRemove.size(), toRemoveNames))) {
				try {
					model.remove(toRemove);
				} catch (ObjMgrVetoedException e) {
					new VetoedDeletionDialog(getSite().getShell(),
							e.getVetoedDeletions(), getSite()).open();
					slogger.error(EditorUtility.getFriendlyMessage(Messages.getString("AbstractPojoRemoveAction_Error", RWT.getLocale()), e), e);
				}
			}
		}
	}

	/**
	 * Builds one line per component in the form "   - <class label>: [<display name>]", with lines
	 * separated by newlines. JoinConfig receives a limit of 10 objects and the text to append when
	 * the list is cut short: a new line reading "   - ...".
	 */
	private String joinViewComponentDisplayNames(List<ViewComponent> componentList) {
		final int maxNbObjects = 10;
		final  String indent = "   - ";
		final  Appender<ViewComponent> appender = new Appender<ViewComponent>() {

			@Override
			public void append(final Appendable appendable, final ViewComponent viewComponent) throws IOException {
				final IDomainSubject element = viewComponent.getDomainSubjectPropertiesSource();
				final IMDADomainMetadata metadata = MDAContext.instance()
						.getDomainManager().getMetadata(element.getClass());
				appendable.append("   - "); //$NON-NLS-1$
				appendable.append(metadata.getMetaModel().getClassLabel(element.getClass(),RWT.getLocale()));
				appendable.append(": [") //$NON-NLS-1$
				.append(element.getDisplayName()).append("]"); //$NON-NLS-1$

			}
		};
		final String sep = "\n";
		return StringUtils.join(componentList.iterator(), sep, appender, new JoinConfig(
				maxNbObjects, sep + indent + "..."));

	}
	@Override
	public void setFocus() {
		super.setFocus();
		// Each time this page takes focus, the tree becomes the editor's current selection
		// provider.
		if (getEditor() instanceof GenericDomainSubjectEditor){
			((GenericDomainSubjectEditor)getEditor()).setCurrentSelectionProvider(treeViewer);
		}
	}

	/**
	 * Casts the editor to DesignViewEditor. It is called at build time for initial enablement and
	 * again in callbacks, where it reflects the editor's state at that moment.
	 */
	private boolean isEditorWritable(){
		return ((DesignViewEditor)getEditor()).isWritable();
	}


}
