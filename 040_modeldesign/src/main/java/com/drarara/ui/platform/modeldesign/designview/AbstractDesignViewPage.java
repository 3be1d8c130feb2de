/*
 * An abstract form page splits its body into a SemQL attribute picker on the left and, on the
 * right, a tool row above a content area that subclasses build. The picker lists attributes from
 * the model's cross-view superset provider. Scalar attributes can be dragged out as text, and a
 * drop-down menu filters the tree by built-in status and by use. Use is judged against a cached
 * set of the model's "semQLExpression" values, which is refilled on model change events and after
 * toggle or delete clicks. Subclasses run the create, toggle and delete actions and pass
 * selections to updateActionsState, which enables the buttons.
 */
package com.drarara.ui.platform.modeldesign.designview;

import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.BuiltInViewAttribute;
import com.drarara.mdm.runtime.semql.dataaccess.ISemQLDataAccessAttr;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.language.semql.attributes.AttributeType;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.attributes.MultiSemQLAttr;
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionType;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.DefaultActionGroupToolBar;
import com.drarara.ui.commons.util.editors.ConfigureScrollableBehaviorFormPage;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.ToolItemOpenMenu;
import com.drarara.ui.platform.commons.PlatformCommonsActivator;
import com.drarara.ui.platform.commons.widgets.AttributePickerViewer;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;
import com.drarara.ui.platform.data.semql.SemQLModelAttributeLabelProvider;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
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

public abstract class AbstractDesignViewPage extends ConfigureScrollableBehaviorFormPage {
	/**
	 * Codes for the three filter modes; the radio items in the picker menu select exactly one of
	 * them.
	 */
	private static final int OPTION_ALL = 0;
	private static final int OPTION_USED = 1;
	private static final int OPTION_UNUSED = 2;
	/**
	 * Relative sash weights: the picker gets 20 parts and the content area 80 of the 100 in total.
	 */
	private static final int[] SASH_POS = new int[] { 20, 80 };
	private AttributePickerViewer attributeTreeViewer = null;
	protected DesignViewModel<?> model;
	/**
	 * Built in createAttributePicker, so refreshAttributes and the filter depend on that method
	 * having run. The same instance is cleared and refilled rather than replaced, so existing
	 * filters read fresh values.
	 */
	private Set<Object> usedExpression;
	/**
	 * Kept so dispose can detach it; it stays null if createFormContent never ran, hence the null
	 * check there.
	 */
	private IPropertyListener propertyListener;
	/**
	 * Stays null when doFillRightTools runs without the visibility action, which is why
	 * updateActionsState checks it.
	 */
	protected Button toggleVisibilityAction;
	protected Button deleteAction;
	
	/**
	 * Registered on the model in createAttributePicker and removed in dispose.
	 */
	private final PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
		
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// Only this property feeds the used/unused filter, so other property events are
			// ignored.
			if( "semQLExpression".equals(event.getPropertyName())) {
				refreshAttributes();
			}
		}
	};

	public AbstractDesignViewPage(final FormEditor pEditor, final String pId,
			final DesignViewModel<?> pModel) {
		// The title is resolved once, with the session locale, at construction.
		super(pEditor, pId, pModel.getTitle(RWT.getLocale()));
		this.model = pModel;
	}

	public DesignViewModel<?> getModel() {
		return model;
	}


	@Override
	protected boolean hasVerticalScrollbar() {
		return false;
	}


	/**
	 * Adds one create button per managed class, then the optional visibility toggle and the delete
	 * button, all into one grid row. A click on a create button calls doExecuteNewAction with the
	 * class name, and dragging the button carries that same name as text.
	 */
	protected void doFillRightTools(final Composite content, boolean hasVisibilityAction) {
		final Class[] managedClassArray = model.getManagedObjectClass();
		for (final Class<?> managedClass : managedClassArray) {
			Button newAction = getEditor().getToolkit().createButton(
					content, "", SWT.PUSH | SWT.FLAT);
			newAction.setToolTipText(Messages.getString(
					"AbstractDesignViewPage_CreateTooltip", RWT.getLocale(),
					model.getLabel(managedClass, RWT.getLocale())));
			newAction.setImage(model.getImage(managedClass, "AddNew"));
			DragSource ds = new DragSource(newAction, DND.DROP_MOVE);
			ds.setTransfer(new Transfer[] { TextTransfer.getInstance() });
			ds.addDragListener(new DragSourceAdapter() {
				@Override
				public void dragStart(DragSourceEvent event) {
					if (TextTransfer.getInstance().isSupportedType(
							event.dataType)) {
						event.doit = false;
						return;
					}

				}

				@Override
				public void dragSetData(DragSourceEvent event) {
					// The drag payload is the class name, the same string a click passes to
					// doExecuteNewAction.
					event.data = managedClass.getName();
				}
			});

			newAction.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent pE) {
					doExecuteNewAction(managedClass.getName());
				}
			});

		}
		if( hasVisibilityAction ) {
			toggleVisibilityAction =  getEditor().getToolkit().createButton(
					content, "", SWT.PUSH | SWT.FLAT);
			toggleVisibilityAction.setImage(CommonIcons.SHOW.getImage());
			toggleVisibilityAction.setToolTipText(Messages.getString("AbstractDesignViewPage_ToggleVisibilityTooltip", RWT.getLocale()));
			toggleVisibilityAction.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent pE) {
					// The button's data, stored under the model's visible-in property key, holds
					// the visibility to apply on the next click; a missing value counts as false.
					// For example, once updateActionsState stores FALSE, a click hides the
					// selection and stores TRUE.
					final boolean visible = Boolean.TRUE.equals(toggleVisibilityAction.getData(model.getVisibleInProperty()));
					doExecuteToggleVisibilityAction(visible);
					toggleVisibilityAction.setData(model.getVisibleInProperty(), !visible);
					// After showing objects, the next click would hide them, so the icon becomes
					// HIDE; the other branch does the reverse.
					if( visible) {
						toggleVisibilityAction.setImage(CommonIcons.HIDE.getImage());
					} else {
						toggleVisibilityAction.setImage(CommonIcons.SHOW.getImage());
					}
					// Re-reads the used expressions so the picker's filter reflects the model
					// after the change.
					refreshAttributes();
				}
			});
			// Stays disabled until updateActionsState finds a managed object in the selection.
			toggleVisibilityAction.setEnabled(false);	
		}
		
		deleteAction =  getEditor().getToolkit().createButton(
				content, "", SWT.PUSH | SWT.FLAT);
		deleteAction.setImage(CommonIcons.DELETE.getImage());
		deleteAction.setToolTipText(Messages.getString("AbstractDesignViewPage_DeleteTooltip", RWT.getLocale()));
		deleteAction.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				doExecuteDeleteAction();
				refreshAttributes();
			}
		});
		// Enabled by updateActionsState on any non-empty selection.
		deleteAction.setEnabled(false);	

		// There is one column per button, which keeps them on one row: for example, 2 managed
		// classes plus toggle and delete give 4 columns, or 3 without the toggle.
		GridLayoutFactory.fillDefaults().extendedMargins(0, 10, 0, 0).numColumns( hasVisibilityAction ? managedClassArray.length + 3 : managedClassArray.length + 2).applyTo(content);
	}

	/**
	 * Builds the heading, then a horizontal sash with the picker on the left. The right side holds
	 * a tool row, with the subclass action group on the left and the right-aligned buttons (always
	 * with the visibility toggle), above the subclass content.
	 */
	@Override
	protected void createFormContent(final IManagedForm pManagedForm) {
		final FormToolkit toolkit = pManagedForm.getToolkit();
		final ScrolledForm form = pManagedForm.getForm();
		final IToolBarManager toolbarManager = form.getToolBarManager();
		toolkit.decorateFormHeading(pManagedForm.getForm().getForm());

		pManagedForm.getForm().setText(model.getHeading(RWT.getLocale()));
		// The heading image is looked up by the domain subject's runtime class with a null type.
		pManagedForm.getForm().setImage(model.getImage(model.getDomainSubject().getClass(),null));

		final Composite body = form.getBody();

		GridLayoutFactory.fillDefaults().applyTo(body);
		final SashForm sashForm = new SashForm(body, SWT.HORIZONTAL);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(sashForm);
		final Composite attributeComposite = toolkit.createComposite(sashForm);
		GridLayoutFactory.fillDefaults().applyTo(attributeComposite);
		GridDataFactory.fillDefaults().applyTo(attributeComposite);

		createAttributePicker(attributeComposite);

		final Composite contentComposite = toolkit.createComposite(sashForm);
		GridLayoutFactory.fillDefaults().spacing(0, 5).applyTo(contentComposite);
		GridDataFactory.fillDefaults().applyTo(contentComposite);
		
		
		Composite toolComposite = toolkit.createComposite(contentComposite);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(toolComposite);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(toolComposite);
		
		final ActionGroup mainActionGroup = new ActionGroup(null);
		doFillLeftActionGroup(mainActionGroup);
		DefaultActionGroupToolBar toolbar = new DefaultActionGroupToolBar(mainActionGroup, false);
		GridDataFactory.fillDefaults().grab(true, false).applyTo( toolbar.createControl(toolComposite));
		
		final Composite dndComposite = toolkit.createComposite(toolComposite);
		GridDataFactory.fillDefaults().align(SWT.END, SWT.CENTER).grab(true, false).applyTo(dndComposite);
		doFillRightTools(dndComposite, true);
		
		// A width hint of 42 with no height hint keeps the grabbed content composite from
		// demanding its natural width, so the sash can size it.
		GridDataFactory.fillDefaults().grab(true, true).hint(42,-1).applyTo(doCreateContentComposite(contentComposite));
		// SashForm requires one weight per child, so this must follow the creation of both
		// composites.
		sashForm.setWeights(SASH_POS);

		// Subclasses receive a null selection for the initial state.
		activateSelectionProvider(null);
		MDAUIContext.instance().getTableSectionToolbarFactory()
		.updateEditorToolbar(toolbarManager);
		// The editor toolbar is rebuilt on each dirty-state change, in addition to the initial
		// update above.
		propertyListener = new IPropertyListener() {

			@Override
			public void propertyChanged(final Object pSource, final int pPropId) {
				if (pPropId == IEditorPart.PROP_DIRTY) {
					MDAUIContext.instance().getTableSectionToolbarFactory()
					.updateEditorToolbar(toolbarManager);
				}

			}
		};
		
		getEditor().addPropertyListener(propertyListener);
	}
	
	protected void doFillLeftActionGroup(ActionGroup mainActionGroup) {
	}

	protected abstract void doExecuteNewAction(final String pClassname);

	protected abstract void doExecuteToggleVisibilityAction(boolean visible);

	protected abstract void doExecuteDeleteAction();
	
	/**
	 * Combines labels from the logical, built-in metadata and data-access models. It also extends
	 * the picker's display-options toolbar with a filter drop-down and hooks drag-out of
	 * attributes.
	 */
	private Control createAttributePicker(final Composite pParent) {
		ISemQLAttributeLabelProvider semQLAttributesLabelProvider = new SemQLModelAttributeLabelProvider(
				model.getLogicalModel().getLabelProvider(), 
				model.getBuiltInMetadataRegistry().getLabelProvider(),
				model.getDataAccessModel().getLabelProvider());
		ISemQLAttrProvider semQLAttrProvider = model.getSemQLAttributeMapping().getCrossViewsSupersetAttrProvider();
		attributeTreeViewer = new AttributePickerViewer(semQLAttrProvider, semQLAttributesLabelProvider) {
			
			
			@Override
			protected void createDisplayOptionsToolItem(final ToolBar pToolBar) {
				super.createDisplayOptionsToolItem(pToolBar);
				final ToolItem displayOptions = new ToolItem(pToolBar, SWT.DROP_DOWN);
				displayOptions.setToolTipText(Messages.getString("AbstractDesignViewPage_AttributePickerFilter", RWT.getLocale()));
				displayOptions.setImage(PlatformCommonsActivator.instance().getAttributeFilterImage());
				final Menu displayMenu = new Menu(pToolBar);
				// "Built-in" starts checked and "All" starts selected, matching the unfiltered
				// tree shown before any filter is set.
				MenuItem builtinAttributes = new MenuItem(displayMenu, SWT.CHECK );
				builtinAttributes.setSelection(true);
				builtinAttributes.setText(Messages.getString("AbstractDesignViewPage_AttributePickerFilter_Builtin", RWT.getLocale()));
				
				new MenuItem(displayMenu, SWT.SEPARATOR);
				MenuItem allAttributes = new MenuItem(displayMenu, SWT.RADIO );
				allAttributes.setSelection(true);
				allAttributes.setText(Messages.getString("AbstractDesignViewPage_AttributePickerFilter_All", RWT.getLocale()));
				MenuItem usedAttributes = new MenuItem(displayMenu, SWT.RADIO );
				usedAttributes.setText(Messages.getString("AbstractDesignViewPage_AttributePickerFilter_Used", RWT.getLocale()));
				MenuItem notUsedAttributes = new MenuItem(displayMenu, SWT.RADIO );
				notUsedAttributes.setText(Messages.getString("AbstractDesignViewPage_AttributePickerFilter_NotUsed", RWT.getLocale()));
				
				final MenuItem[] menuItems = new MenuItem[] { builtinAttributes, allAttributes, usedAttributes, notUsedAttributes };
				// Each menu change replaces all tree filters with a single new one built from the
				// current item states. For example, with built-in unchecked and "Used" selected,
				// it builds AttributeViewerFilter(false, OPTION_USED).
				SelectionAdapter selListener = new SelectionAdapter() {
					public void widgetSelected(final SelectionEvent pE) {
						attributeTreeViewer.getAttributeTreeViewer().setFilters(new ViewerFilter[]{ 
								new AttributeViewerFilter(builtinAttributes.getSelection()
								, allAttributes.getSelection() ? AbstractDesignViewPage.OPTION_ALL : (usedAttributes.getSelection() ? AbstractDesignViewPage.OPTION_USED : AbstractDesignViewPage.OPTION_UNUSED) 
								)});
						
					};
				};
				
				for(MenuItem item : menuItems) {
					item.addSelectionListener(selListener);
				}
				
				displayOptions.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(final SelectionEvent pE) {
						ToolItemOpenMenu.displayDropDownMenu(displayOptions,
								displayMenu);
					}
				});
			}
		};
		Control control = attributeTreeViewer.createContent(pParent);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(control);
		// The drag payload is the qualified names of the selected scalar attributes, joined by
		// '|'; selecting scalars A and B gives "A|B". Other nodes are skipped, and the drag is
		// cancelled if no name was collected.
		attributeTreeViewer.getAttributeTreeViewer().addDragSupport(DND.DROP_MOVE, new Transfer[]{TextTransfer.getInstance()}, new DragSourceAdapter(){
			
			@Override
			public void dragSetData(DragSourceEvent event) {
				StringBuilder builder = new StringBuilder();
				ITreeSelection treeSelection = (ITreeSelection)attributeTreeViewer.getAttributeTreeViewer().getSelection();
				for( TreePath path: treeSelection.getPaths()) {
					Object last = path.getLastSegment();
					if(last instanceof ISemQLAttr) {
						ISemQLAttr clickedAttr = (ISemQLAttr)last;
						if( clickedAttr.getAttributeType() == AttributeExpressionType.SCALAR) {
							if( builder.length() > 0) 
								builder.append('|');
							builder.append(((ISemQLAttr) last).getQualifiedName());
						}
					}
				}
				if( builder.length() > 0 ) {
					event.data = builder.toString();
				} else {
					event.doit = false;
				}
			}
			
			
			@Override
			public void dragStart(final DragSourceEvent pEvent) {
				if (TextTransfer.getInstance().isSupportedType(
						pEvent.dataType)) {
					pEvent.doit = false;
					return;
				}
				// An empty selection cancels the drag. Otherwise the drag goes ahead as soon as
				// one selected path ends in a scalar attribute.
				if (attributeTreeViewer.getAttributeTreeViewer().getSelection().isEmpty()) {
					pEvent.doit = false;
					return;
				}
				ITreeSelection treeSelection = (ITreeSelection)attributeTreeViewer.getAttributeTreeViewer().getSelection();
				for( TreePath path: treeSelection.getPaths()) {
					Object last = path.getLastSegment();
					if(last instanceof ISemQLAttr) {
						ISemQLAttr clickedAttr = (ISemQLAttr)last;
						if( clickedAttr.getAttributeType() == AttributeExpressionType.SCALAR) {
							return;
						}
					}
				}
				pEvent.doit = false;
			}
		});
		// This initial snapshot must exist before any filter is applied or any refresh runs.
		usedExpression = new HashSet<>(model.getValueSet("semQLExpression"));

		model.addPropertyChangeListener(propertyChangeListener);
		return control;
	}
	
	
	/**
	 * Refilling the shared set and then refreshing reapplies the current filter against the
	 * model's present expressions.
	 */
	private void refreshAttributes() {
		usedExpression.clear();
		usedExpression.addAll(model.getValueSet("semQLExpression"));
		attributeTreeViewer.getAttributeTreeViewer().refresh();
	}
	
	
	@Override
	public void dispose() {
		if( propertyListener != null ) {
			getEditor().removePropertyListener(propertyListener);
		}
		// This listener is removed unconditionally, since createFormContent always adds it via
		// createAttributePicker.
		model.removePropertyChangeListener(propertyChangeListener);
		super.dispose();
	}

	public abstract void activateSelectionProvider(ISelection pSelection);

	protected abstract Control doCreateContentComposite(Composite pParent);
	
	/**
	 * Captures one menu state; a new instance replaces it on every change.
	 */
	private class AttributeViewerFilter extends ViewerFilter {
		private boolean displayBuiltin;
		private int option;
		
		public AttributeViewerFilter(boolean displayBuiltin, int option) {
			this.displayBuiltin = displayBuiltin;
			this.option = option;
		}
		
		
		
		/**
		 * This is a substring match, not equality: a name counts as used if any expression
		 * contains it, so "Foo" also matches an expression holding "FooBar". Every value in the
		 * set is cast to String.
		 */
		private boolean contains(String text) {
			for(Object expression : usedExpression ) {
				if( ((String)expression).contains(text))
					return true;
			}
			return false;
		}
		
		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			
			// When built-ins are hidden, this rejects only expression-type multi attributes whose
			// first non-null attribute wraps a built-in view attribute; every other element passes
			// on to the next check.
			if( !displayBuiltin && element instanceof ISemQLAttr) {
				ISemQLAttr semqlAttribute = (ISemQLAttr)element;
				if( AttributeType.EXPRESSION.equals(semqlAttribute.getAttributeType())) {
					if( semqlAttribute instanceof MultiSemQLAttr) {
						MultiSemQLAttr semQLAttr = (MultiSemQLAttr)semqlAttribute;
						ISemQLDataAccessAttr semQLDataAccessAttr = (ISemQLDataAccessAttr)semQLAttr.getFirstNonNullAttr();
						if( semQLDataAccessAttr instanceof SemQLViewAttribute) {
							IViewAttribute<?> viewAttribute = ((SemQLViewAttribute)semQLDataAccessAttr).getViewAttribute();
							if( viewAttribute instanceof BuiltInViewAttribute) {
								return false;
							}
						}
					}
				}
			}
			
			// Used/unused filtering applies only to expression-type multi attributes; all other
			// elements stay visible in every mode.
			if( option != OPTION_ALL ) {
				if( element instanceof ISemQLAttr) {
					ISemQLAttr semqlAttribute = (ISemQLAttr)element;
					if( AttributeType.EXPRESSION.equals(semqlAttribute.getAttributeType())) {
						if( semqlAttribute instanceof MultiSemQLAttr) {
							MultiSemQLAttr semQLAttr = (MultiSemQLAttr)semqlAttribute;
							boolean contains = contains(semQLAttr.getQualifiedName());
							if( OPTION_USED == option) {
								return contains;
							} else {
								return !contains;
							}
						}
					}
				}
				return true;				
			}
			return true;			
		}
	}

	/**
	 * Delete is enabled for any non-empty selection. The toggle is enabled only if some selected
	 * object's exact class, not a subclass, is a managed class. For example, if one managed object
	 * is visible and one is not, allShown is false, so the icon is SHOW and the next click shows
	 * both. An empty selection leaves the toggle's icon and data unchanged, and the selection must
	 * be an IStructuredSelection.
	 */
	protected void updateActionsState(ISelection pCurrentSelection){
		deleteAction.setEnabled(!pCurrentSelection.isEmpty());
		if( toggleVisibilityAction != null ) {
			toggleVisibilityAction.setEnabled(false);
			boolean allShown = true;
			if( !pCurrentSelection.isEmpty() ) {
				IStructuredSelection structuredSelection = (IStructuredSelection) pCurrentSelection;
				List<Class<?>> managedObjects = Arrays.asList(model.getManagedObjectClass());
				for(Object selected : structuredSelection.toArray() ) {
					if( managedObjects.contains(selected.getClass())) {
						toggleVisibilityAction.setEnabled(true);
						if( !Boolean.TRUE.equals(model.getValue(model.getVisibleInProperty(), selected)) ) {
							allShown = false;
						}
					}
				}
				if( allShown ) {
					toggleVisibilityAction.setImage(CommonIcons.HIDE.getImage());
					toggleVisibilityAction.setData(model.getVisibleInProperty(), Boolean.FALSE);
				} else {
					toggleVisibilityAction.setImage(CommonIcons.SHOW.getImage());
					toggleVisibilityAction.setData(model.getVisibleInProperty(), Boolean.TRUE);
				}
			}
		}
	}
	
	
}
