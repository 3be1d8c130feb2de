/*
 * Shows a business object view as a two-column tree, with an entity row's transitions as children
 * and each transition's target entity below it. BOViewHierarchyContentProvider walks outward from
 * the view's root entity and marks an entity reached a second time so it is not expanded again,
 * which stops cycles. HierarchyLabelProvider renders a name column and a column of "label: value"
 * details, and it listens to the shown properties so edited rows are relabelled. The outer viewer
 * builds the widgets in createContent, which must run before doSetInput, because doSetInput uses
 * the label provider and tree viewer that createContent creates. Selections are unwrapped to
 * domain objects before they reach the toolbar and the editor.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.commons.util.collections.SetUtil;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.actions.MDAActionSelection;
import com.drarara.ui.commons.mda.actions.MDAActionSelectionAdapter;
import com.drarara.ui.commons.mda.databinding.DomainObservableCollection;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.editors.GenericDomainSubjectEditor;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem;
import com.drarara.ui.commons.mda.widgets.IUIChildrenSectionViewer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentUtils;
import com.drarara.ui.commons.mda.widgets.toolbar.ITableSectionToolbar;
import com.drarara.ui.commons.util.FontUtil;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.properties.DomainSubjectPropertiesProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.set.ISetChangeListener;
import org.eclipse.core.databinding.observable.set.SetChangeEvent;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;

/**
 * The tree viewer, the label provider and the toolbar fields are null until createContent has run,
 * so getControl and doSetInput depend on that call coming first.
 */
public class BOViewTransitionsTreeTableSectionViewer extends AbstractUIComponentViewer<Object, IDomainSubject> implements IUIChildrenSectionViewer {

	/**
	 * Set only by the toolbar factory's createToolbar; createSectionToolbar later reads whatever
	 * this field holds at that point.
	 */
	protected ToolBar mToolbar;

	private TreeViewer treeViewer;
	private BusinessObjectView businessObjectView;

	/**
	 * Relabels rows live by keeping a set of observables per displayed element and firing a label
	 * change for that element when any of them changes; the component definitions read in the
	 * constructor supply the bean property names for both the observables and the detail text.
	 */
	static class HierarchyLabelProvider extends LabelProvider implements ITableLabelProvider, IFontProvider{

		private final TreeViewer treeViewer;

		/**
		 * Serves as the "already observed" record for initObservables; wrapper keys compare by
		 * identity, because BOViewEntityWrapper does not override equals or hashCode.
		 */
		private final Map<Object, Set<IObservableValue>> observedValuesPerElement = new HashMap<>();
		private final INestedPropertyEventManager eventMgr;
		private final UIMetaModel uiMetaModel;


		private UIComponentDef tableViewComp;
		private UIComponentDef formViewComp;
		private UIComponentDef deFormViewComp;
		private UIComponentDef overrideDisplayNameComp;
		private UIComponentDef dnExpressionComp;
		private UIComponentDef boTransReferenceComp;
    	private UIComponentDef boTransFilterComp;

		/**
		 * Looks up the component definitions once, so each later label or observable call reuses
		 * the same property names and localized labels.
		 */
		public HierarchyLabelProvider(TreeViewer treeViewer, INestedPropertyEventManager eventMgr,
				UIMetaModel metaModel) {
			this.treeViewer = treeViewer;
			this.eventMgr = eventMgr;
			this.uiMetaModel = metaModel;
			// BOViewEntity UI components
    		this.tableViewComp = uiMetaModel.getComponentDef("BOViewEntity.BOViewEntityReferencesTableView");
	    	this.formViewComp = uiMetaModel.getComponentDef("BOViewEntity.BOViewEntityReferencesFormView");
	    	this.deFormViewComp = uiMetaModel.getComponentDef("BOViewEntity.BOViewEntityReferencesDataEntryFormView");
	    	this.overrideDisplayNameComp = uiMetaModel.getComponentDef("BOViewEntity.OverrideDisplayName");
	    	this.dnExpressionComp = uiMetaModel.getComponentDef("BOViewEntity.DisplayNameExpression");
	    	// BOViewTransition UI components
	    	this.boTransReferenceComp = uiMetaModel.getComponentDef("BOTransition.BOTransitionReferencesReference");
	    	this.boTransFilterComp = uiMetaModel.getComponentDef("BOTransition.Filter");
		}

		/**
		 * Gives an image only in the name column, chosen by element type: the BOViewEntity class
		 * image for wrapper rows, the BOViewTransition class image for transitions, and the
		 * inherited image for anything else.
		 */
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			initObservables(element);
			if (columnIndex == 0) {
				if(element instanceof BOViewEntityWrapper){
					return MDAUIContext.instance().getImageProvider().getImageForClass(BOViewEntity.class);
				} else if (element instanceof BOViewTransition) {
					return MDAUIContext.instance().getImageProvider().getImageForClass(BOViewTransition.class);
				}
				return super.getImage(element);
			}
			return null;
		}

		/**
		 * Runs at most once per element, because the map entry is added after the observables are
		 * created, so repeated label, image and font queries for one row attach no extra
		 * listeners.
		 */
		private void initObservables(final Object element) {
			if (observedValuesPerElement.containsKey(element)) {
				return;
			}

			final Set<IObservableValue> observablesForElement = doCreateObservables(element);
			// The listener captures this element, so a change fires a LabelProviderChangedEvent
			// for this one row and not for the whole tree.
			IValueChangeListener elementChangeListener = new IValueChangeListener() {

				@Override
				public void handleValueChange(ValueChangeEvent event) {
					fireLabelProviderChanged(new LabelProviderChangedEvent(HierarchyLabelProvider.this, element));
				}
			};
			for (IObservableValue iObservableValue : observablesForElement) {
				iObservableValue.addValueChangeListener(elementChangeListener);
			}
			// Elements of other types are stored as well, with an empty set, so they are not
			// looked at again.
			observedValuesPerElement.put(element, observablesForElement);

		}

		/**
		 * Disposes every observable and forgets every element; doSetInput calls this before
		 * setting a new input so that no observables stay bound to the previous view's objects.
		 */
		public void clearObservedElements() {
			for (Set<IObservableValue> obs : observedValuesPerElement.values()) {
				disposeObservables(obs);
			}
			observedValuesPerElement.clear();
		}

		private void disposeObservables(Set<IObservableValue> removed) {
			for (IObservableValue iObservableValue : removed) {
				iObservableValue.dispose();
			}
		}

		/**
		 * Observes the same properties that getColumnText shows: five string properties for an
		 * entity row, and the reference and filter properties for a transition.
		 */
		private Set<IObservableValue> doCreateObservables(final Object element) {
			if(element instanceof BOViewEntityWrapper){
				BOViewEntity boViewEntity = ((BOViewEntityWrapper)element).getBoViewEntity();
				return SetUtil.<IObservableValue>asSet(
						new DomainObservableValue<BOViewEntity>(eventMgr, boViewEntity, formViewComp.getBeanPropName(), String.class),
	
						new DomainObservableValue<BOViewEntity>(eventMgr, boViewEntity, tableViewComp.getBeanPropName(), String.class),
	
						new DomainObservableValue<BOViewEntity>(eventMgr, boViewEntity, overrideDisplayNameComp.getBeanPropName(), String.class),
	
						new DomainObservableValue<BOViewEntity>(eventMgr, boViewEntity, dnExpressionComp.getBeanPropName(), String.class),
	
						new DomainObservableValue<BOViewEntity>(eventMgr, boViewEntity, deFormViewComp.getBeanPropName(), String.class)
						);
			} else if (element instanceof BOViewTransition){
				BOViewTransition boViewTransition = (BOViewTransition)element;
				return SetUtil.<IObservableValue>asSet(
						// BOViewTransition UI components
						new DomainObservableValue<BOViewTransition>(eventMgr, boViewTransition, boTransReferenceComp.getBeanPropName(), Reference.class),
	
						new DomainObservableValue<BOViewTransition>(eventMgr, boViewTransition, boTransFilterComp.getBeanPropName(), String.class)
						);
			}
			// Any other element type gets no observables, so its label is never refreshed by this
			// provider.
			return Collections.emptySet();
		}

		/**
		 * Column 0 shows the display name; every other column joins the non-null component values
		 * with ", ". Example: table view "T" set, form views null, override on with expression "E"
		 * gives "TableLabel: T, ExprLabel E".
		 */
		@Override
		public String getColumnText(final Object element, final int columnIndex) {
			initObservables(element);
			if(element instanceof BOViewEntityWrapper){
				BOViewEntityWrapper wrapper = ((BOViewEntityWrapper)element);
				switch (columnIndex) {
				case 0:
					return wrapper.getBoViewEntity().getDisplayName();
				default:
					BOViewEntity boViewEntity = wrapper.getBoViewEntity();
					List<String> elements = new ArrayList<>();

						appendNotNullCompValue(elements, boViewEntity, tableViewComp);

						appendNotNullCompValue(elements, boViewEntity, formViewComp);

						appendNotNullCompValue(elements, boViewEntity, deFormViewComp);

						if(boViewEntity.isOverrideDisplayName()){
							// The expression is added whenever the override flag is set, even if
							// it is null, and it uses a space and not the colon form of
							// appendNotNullCompValue.
							elements.add(dnExpressionComp.getLabel(RWT.getLocale()) + " " + boViewEntity.getDisplayNameExpression());
						}

					return StringUtils.join(elements, ", ");
				}
			} else if (element instanceof BOViewTransition){
				BOViewTransition boViewTransition = (BOViewTransition)element;
				switch (columnIndex) {
			    case 0:
			    	return boViewTransition.getDisplayName();
			    default:
			    	List<String> elements = new ArrayList<>();

			    	appendNotNullCompValue(elements, boViewTransition, boTransReferenceComp);

			    	appendNotNullCompValue(elements, boViewTransition, boTransFilterComp);
			    
			    	return StringUtils.join(elements, ", ");
				}
			}

			// Elements that are neither wrappers nor transitions get an empty label in every
			// column.
			return "";
		}

		/**
		 * Reads the property by its bean name through reflection and adds "label: value" in the
		 * current RWT locale, skipping nulls so that empty properties leave no dangling separator.
		 */
		private void appendNotNullCompValue(List<String> elements, Object object, UIComponentDef uiComp) {
			Object value = InvocationUtils.getSimpleProperty(object, uiComp.getBeanPropName());
			if(value != null){
				elements.add(uiComp.getLabel(RWT.getLocale()) + ":" + " " + value);
			}
		}

		/**
		 * Shows repeat entity rows, those not marked first instance, in italics based on the top
		 * tree item's font; a null return keeps the default font.
		 */
		@Override
		public Font getFont(Object element) {
			initObservables(element);
			if (element instanceof BOViewEntityWrapper && !(((BOViewEntityWrapper) element).isFirstInstance())) {
				return FontUtil.makeItalic(treeViewer.getTree().getTopItem().getFont());
			}
			return null;

		}

		@Override
		public void dispose() {
			super.dispose();
		}
	}


	/**
	 * Lets the same BOViewEntity appear at several places in the tree, with a flag telling the one
	 * expanded occurrence apart from repeats; it passes the entity on as its properties source.
	 */
	private static class BOViewEntityWrapper implements DomainSubjectPropertiesProvider {

		private BOViewEntity boViewEntity;
		/**
		 * True only for the first time an entity is reached while the tree is built; only such
		 * wrappers are given children.
		 */
		private boolean firstInstance;

		BOViewEntityWrapper(BOViewEntity boViewEntity, boolean firstInstance) {
			this.boViewEntity = boViewEntity;
			this.firstInstance = firstInstance;
		}

		public BOViewEntity getBoViewEntity() {
			return boViewEntity;
		}

		public boolean isFirstInstance() {
			return firstInstance;
		}

		@Override
		public String toString() {
			return boViewEntity.toString() + " first:" + firstInstance;
		}

		@Override
		public IDomainSubject getDomainSubjectPropertiesSource() {
			return boViewEntity;
		}

	}


	/**
	 * Builds the parent-child maps when the input changes and answers the viewer from them,
	 * rebuilding a transition's child whenever its cached target is out of date; changes to the
	 * view's entity or transition collections trigger a viewer refresh.
	 */
	private static class BOViewHierarchyContentProvider implements ITreeContentProvider {

		private Viewer viewer;
		private INestedPropertyEventManager eventMgr;

		/**
		 * Holds at most one wrapper, for the view's root entity, and is empty when the view has no
		 * root.
		 */
		private List<BOViewEntityWrapper> rootElements;

		/**
		 * Caches each transition's target wrapper as a list of zero or one element; an empty list
		 * means the transition had no target when it was cached.
		 */
		private Map<BOViewTransition,List<BOViewEntityWrapper>> transChildren= new HashMap<>();

		private DomainObservableCollection boViewTransitionsObservable;
		private DomainObservableCollection boViewEntitiesObservable;

		/**
		 * Handles both set and value events the same way, by refreshing the whole viewer.
		 */
		private class ChangeListener implements ISetChangeListener, IValueChangeListener {

			@Override
			public void handleValueChange(ValueChangeEvent event) {
				refreshViewer();
			}

			@Override
			public void handleSetChange(SetChangeEvent event) {
				refreshViewer();
			}

		}

		private ChangeListener changeListener = new ChangeListener();

		public BOViewHierarchyContentProvider(INestedPropertyEventManager eventMgr) {
			this.eventMgr = eventMgr;
		}

		/**
		 * Skips the refresh when no input has been set yet or the tree control is already
		 * disposed, for example when a late model event arrives after the editor has closed.
		 */
		private void refreshViewer() {
			if (viewer != null && !viewer.getControl().isDisposed()) {
				viewer.refresh();
			}
		}

		@Override
		public void dispose() {
			disposeObservables();
		}

		/**
		 * Resets everything on each input change, then rebuilds the tree with a fresh reached set
		 * and rebinds the collection listeners to the new view.
		 */
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			this.viewer = viewer;
			// Disposing the old collection observables first keeps the previous view's changes
			// from refreshing this viewer.
			disposeObservables();
			rootElements = Collections.emptyList();
			transChildren.clear();

			if (newInput != null) {
				BusinessObjectView boView = (BusinessObjectView) newInput;
				Set<BOViewEntity> reachedBOVEntity = new HashSet<>();
				if (boView.getRootBOViewEntity() != null ) {
					BOViewEntity boViewEntity = boView.getRootBOViewEntity();
					BOViewEntityWrapper wrapper = new BOViewEntityWrapper(boViewEntity, true);
					reachedBOVEntity.add(boViewEntity);
					rootElements = Collections.singletonList(wrapper);
				} else {
					rootElements = Collections.emptyList();
				}

				for (BOViewEntityWrapper element : rootElements) {
					this.buildTree(element, reachedBOVEntity );
				}

				// The listeners are registered after buildTree, so the initial build does not
				// cause refreshes.
				boViewEntitiesObservable = new DomainObservableCollection(eventMgr, boView, "BOViewEntities", BOViewEntity.class);
				boViewEntitiesObservable.addSetChangeListener(changeListener);
				boViewTransitionsObservable = new DomainObservableCollection(eventMgr, boView, "BOViewTransitions", BOViewTransition.class);
				boViewTransitionsObservable.addSetChangeListener(changeListener);
			}
		}

		private void disposeObservables() {
			if (boViewEntitiesObservable != null) {
				boViewEntitiesObservable.dispose();
				boViewEntitiesObservable = null;
			}
			if (boViewTransitionsObservable != null) {
				boViewTransitionsObservable.dispose();
				boViewTransitionsObservable = null;
			}
		}

		/**
		 * Does a depth-first walk that only expands first-instance wrappers. Example: root A has
		 * t1 to B, and B has t2 back to A; A and B are first, t2's wrapper for A is not, so
		 * recursion stops there.
		 */
		public void buildTree(BOViewEntityWrapper element, Set<BOViewEntity> reachedBOVEntity) {
			if (element.isFirstInstance() ) {

				for (BOViewTransition boViewTransition : element.getBoViewEntity().getBOViewTransitions()) {
					BOViewEntity targetBOViewEntity = boViewTransition.getTargetBOViewEntity();
					// A transition without a target still gets an empty cache entry, so
					// getChildren can tell it is consistent while the target stays null.
					if (targetBOViewEntity == null) {
						transChildren.put(boViewTransition,Collections.<BOViewEntityWrapper>emptyList());
						continue;
					}
					// The reached check must happen before the add, or every target would be
					// marked a repeat.
					BOViewEntityWrapper wrapper = new BOViewEntityWrapper(targetBOViewEntity, !reachedBOVEntity.contains(targetBOViewEntity));
					reachedBOVEntity.add(targetBOViewEntity);
					transChildren.put(boViewTransition, Collections.<BOViewEntityWrapper>singletonList(wrapper));
					// recursive call
					this.buildTree(wrapper, reachedBOVEntity);
				}
			}
		}

		@Override
		public Object[] getElements(Object inputElement) {
			return rootElements.toArray();
		}

		/**
		 * Entity children are the entity's live transition list; transition children come from the
		 * cache, or are rebuilt when the cache is out of date.
		 */
		@Override
		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof BOViewEntityWrapper) {
				BOViewEntityWrapper wrapper = (BOViewEntityWrapper) parentElement;
				// Repeat wrappers return no transitions, which keeps the auto-expanded tree finite
				// when transitions form a cycle.
				if (wrapper.isFirstInstance()) {
					return wrapper.getBoViewEntity().getBOViewTransitions().toArray();
				}
			} else if (parentElement instanceof BOViewTransition){
				// transChildren is filled by buildTree when the input is set. A transition with no
				// entry here, or whose entry no longer matches its current target, is handled below
				// by building its child wrapper on demand and caching it.
				List<BOViewEntityWrapper> children = transChildren.get(parentElement);
				BOViewTransition boViewTransition = (BOViewTransition) parentElement;
				BOViewEntity targetBOViewEntity = boViewTransition.getTargetBOViewEntity();
				// The cache counts as valid when it is empty and the target is still null, or when
				// its wrapper's entity equals the current target. Example: a transition cached
				// with B but now pointing at C falls through and is rebuilt.
				if(children!=null && (children.isEmpty() ? targetBOViewEntity == null
						: children.get(0).getBoViewEntity().equals(targetBOViewEntity))){
					return children.toArray();
				}
				// Create the missing lazy boviewEntity wrapper
				if (targetBOViewEntity != null) {
					Set<BOViewEntity> reachedBOVEntity = new HashSet<>();
					for (Object element : transChildren.keySet()) {
						if (element instanceof BOViewEntityWrapper) {
							reachedBOVEntity.add(((BOViewEntityWrapper)element).getBoViewEntity());
						}
					}
					BOViewEntityWrapper wrapper = new BOViewEntityWrapper(targetBOViewEntity, !reachedBOVEntity.contains(targetBOViewEntity));
					reachedBOVEntity.add(targetBOViewEntity);
					children = Collections.<BOViewEntityWrapper>singletonList(wrapper);
					this.buildTree(wrapper, reachedBOVEntity);
					
				}else{
					children = Collections.<BOViewEntityWrapper>emptyList();
					
				}
				// Stores the rebuilt list, so later calls return it while the target stays the
				// same.
				transChildren.put(boViewTransition, children);
				return children.toArray();

			}
			return new Object[0];
		}

		/**
		 * Parents are not tracked, so null is returned for every element.
		 */
		@Override
		public Object getParent(Object element) {
			return null;
		}

		/**
		 * Calls getChildren, so asking about a transition can rebuild and cache its child wrapper
		 * as a side effect.
		 */
		@Override
		public boolean hasChildren(Object element) {
			if (getChildren(element).length == 0) {
				return false;
			}
			return true;
		}
	}

	/**
	 * The default height and width are passed to createSection, so setters only have an effect
	 * when called before createContent.
	 */
	private Integer mTableHeight = 200;
	private Integer mTableWidth = 300;
	private ITableSectionToolbar mTableSectionToolbar;
	private ActionSelection mParentSelection;

	private ISelectionChangedListener mSelectionChangedListener;
	protected ActionSelection mChildSelection;

	private Menu mContextMenu;

	public BOViewTransitionsTreeTableSectionViewer(MDAUIComponentContext pUIComponentContext) {
		super(pUIComponentContext, BOViewTransitionsTreeTableSectionViewer.class);

	}

	@Override
	protected MDAUIComponentContext getContext() {
		return (MDAUIComponentContext) super.getContext();
	}

	/**
	 * Builds the titled section with its toolbar, then puts the tree container inside it, filling
	 * the section's grid with zero margins.
	 */
	@Override
	public void createContent(final Composite pParent) {

		String sectionTitle = Messages.getString("BOViewTransitionsTreeTableSectionViewer_SectionTitle", RWT.getLocale());

		// The factory saves the toolbar it makes in mToolbar, so the section toolbar can later be
		// attached to it.
		MDAUIComponentUtils.ToolbarFactory toolbarFactory = new MDAUIComponentUtils.ToolbarFactory() {
			@Override
			public ToolBar createToolbar(Composite pParent) {
				ToolBar toolBar = new ToolBar(pParent, SWT.FLAT | SWT.HORIZONTAL);
				BOViewTransitionsTreeTableSectionViewer.this.mToolbar = toolBar;
				return toolBar;
			}
		};
		final Composite sectionClientComposite = MDAUIComponentUtils.createSection(pParent, getContext(), sectionTitle, true, toolbarFactory, this.mTableHeight, this.mTableWidth);

		GridLayout gl = new GridLayout();
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		sectionClientComposite.setLayout(gl);

		Composite treeContainer = createTreeTable(sectionClientComposite);
		treeContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	private Composite createTreeTable(Composite pParent) {
		Composite treeContainer = new Composite(pParent, SWT.NONE);
		TreeColumnLayout treeColumnLayout = new TreeColumnLayout();

		treeContainer.setLayout(treeColumnLayout);

		treeViewer = new TreeViewer(treeContainer, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		// Whenever the tree gains focus it makes itself the editor's current selection provider;
		// this assumes the context's value change listener is a GenericDomainSubjectEditor.
		treeViewer.getControl().addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent event) {
				((GenericDomainSubjectEditor) getContext().getValueChangeListener()).setCurrentSelectionProvider(treeViewer);
			}

		});
		treeViewer.getTree().setHeaderVisible(true);
		treeViewer.getTree().setLinesVisible(true);
		treeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Both columns have weight 50 in the TreeColumnLayout, so they share the width equally,
		// and they cannot be moved, so column index 0 stays the name column that the label
		// provider expects.
		TreeViewerColumn nameColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
		treeColumnLayout.setColumnData(nameColumn.getColumn(), new ColumnWeightData(50));
		nameColumn.getColumn().setMoveable(false);
		nameColumn.getColumn().setText(Messages.getString("BOViewTransitionsTreeTableSectionViewer_Name", RWT.getLocale()));

		TreeViewerColumn textDetailColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
		treeColumnLayout.setColumnData(textDetailColumn.getColumn(), new ColumnWeightData(50));
		textDetailColumn.getColumn().setMoveable(false);
		textDetailColumn.getColumn().setText(Messages.getString("BOViewTransitionsTreeTableSectionViewer_TextualDetail", RWT.getLocale()));

		// Both providers take the context's event manager, so their observables receive the same
		// model change events.
		treeViewer.setContentProvider(new BOViewHierarchyContentProvider(getContext().getEventMgr()));
		labelProvider = new HierarchyLabelProvider(treeViewer, getContext().getEventMgr(),
				getContext().getMetaData().getUIMetaModel());
		treeViewer.setLabelProvider(labelProvider);

		treeViewer.setComparator(new ViewerComparator() {

			@Override
			public int compare(Viewer pViewer, Object pE1, Object pE2) {
				if (pE1 instanceof EntityPrivGrant && pE2 instanceof EntityPrivGrant) {
					EntityPrivGrant e1 = (EntityPrivGrant) pE1;
					EntityPrivGrant e2 = (EntityPrivGrant) pE2;
					return e1.getEntity().getName().compareTo(e2.getEntity().getName());
				}

				if (pE1 instanceof EntityPrivGrantsTableSectionViewer.TempAttrPrivGrant
						&& pE2 instanceof EntityPrivGrantsTableSectionViewer.TempAttrPrivGrant) {
					EntityPrivGrantsTableSectionViewer.TempAttrPrivGrant attr1 = (EntityPrivGrantsTableSectionViewer.TempAttrPrivGrant) pE1;
					EntityPrivGrantsTableSectionViewer.TempAttrPrivGrant attr2 = (EntityPrivGrantsTableSectionViewer.TempAttrPrivGrant) pE2;
					return ObjectUtils.defaultCompare(attr1.getAttribute().getPosInParent(),
							attr2.getAttribute().getPosInParent());
				}

				return super.compare(pViewer, pE1, pE2);
			}

		});

		// Created after the tree and its providers exist, since the toolbar works on this viewer's
		// selections.
		mTableSectionToolbar = MDAUIContext.instance().getTableSectionToolbarFactory().createSectionToolbar(this,
				mToolbar);

		// Expanding all levels is bounded because repeat wrappers have no children.
		treeViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);

		treeViewer.addSelectionChangedListener(this.getSelectionChangedListener());
		
		// Opens an editor for the first selected element after unwrapping, so a double-clicked
		// entity row opens its BOViewEntity; other elements open only if they are domain subjects.
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			
			@Override
			public void doubleClick(DoubleClickEvent pEvent) {
				Object firstSelectedItem = convertToMDASelection(pEvent.getSelection()).getFirstElement();
				if (firstSelectedItem != null && firstSelectedItem instanceof IDomainSubject) {
					MDAEditorUtility.openEditorPage((IDomainSubject) firstSelectedItem, getContext().getSite());
				}
				
			}
		});

		// The menu is created empty here and attached to the tree.
		mContextMenu = new Menu(treeViewer.getTree());
		treeViewer.getTree().setMenu(mContextMenu);

		return treeContainer;
	}
	
	/**
	 * Replaces each wrapper with its BOViewEntity and keeps other elements in order; it expects a
	 * structured selection and fails with a cast error otherwise.
	 */
	private IStructuredSelection convertToMDASelection(ISelection iSelection) {
		IStructuredSelection selection = (IStructuredSelection) iSelection;
		List<Object> convertedElements = new ArrayList<>();
		for (Object element : selection.toList()) {
			if (element instanceof BOViewEntityWrapper) {
				convertedElements.add(((BOViewEntityWrapper)element).getBoViewEntity());
			} else {
				convertedElements.add(element);
			}
		}
		return new StructuredSelection(convertedElements);
	}
	
	private HierarchyLabelProvider labelProvider;

	/**
	 * Created once and cached, so the tree always registers the same listener instance.
	 */
	private ISelectionChangedListener getSelectionChangedListener() {
		if (mSelectionChangedListener == null) {
			mSelectionChangedListener = new ISelectionChangedListener() {

				@Override
				public void selectionChanged(SelectionChangedEvent pEvent) {
					// The child selection is built from unwrapped domain objects within the
					// context's work unit, and the toolbar is then told to refresh its action
					// state.
					mChildSelection = MDAActionSelectionAdapter.getActionSelectionFromSelection(convertToMDASelection(pEvent.getSelection()),
							getContext().getWorkUnit());
					if (mTableSectionToolbar != null) {
						mTableSectionToolbar.fireChildSelectionChanged();
					}

				}
			};
		}
		return mSelectionChangedListener;
	}


	/**
	 * Expects a BusinessObjectView; it builds the parent selection, clears the label observers,
	 * sets the tree input, and only then fills the toolbar.
	 */
	@Override
	protected void doSetInput(IDomainSubject pInput) {
		businessObjectView = (BusinessObjectView) pInput;

		// Wraps the view in a tree item for the BusinessObjectViewEntities navigation node, so
		// toolbar actions act on the view through that node.
		mParentSelection = new MDAActionSelection(getContext().getWorkUnit(),
				new Object[] { new DomainRefTreeItem(businessObjectView,	getContext().getMetaData().getUIMetaModel().getNavNodeDef("Node_BusinessObjectView_BusinessObjectViewEntities")) });

		// Must come before setInput so the old elements' observables are disposed before the new
		// rows are labelled.
		labelProvider.clearObservedElements();

		// This triggers the content provider's inputChanged, which builds the whole hierarchy.
		treeViewer.setInput(businessObjectView);

		if (mTableSectionToolbar != null) {
			mTableSectionToolbar.fillToolBar();
		}
	}

	/**
	 * Valid only after createContent; before that the tree viewer is null.
	 */
	@Override
	public Control getControl() {
		return treeViewer.getControl();
	}

	public Integer getTableHeight() {
		return mTableHeight;
	}

	/**
	 * Only read in createContent, so changing it afterwards does not resize an existing section.
	 */
	public void setTableHeight(Integer pHeight) {
		this.mTableHeight = pHeight;
	}

	public Integer getTableWidth() {
		return this.mTableWidth;
	}

	public void setTableWidth(Integer pTableWidth) {
		this.mTableWidth = pTableWidth;
	}

	@Override
	public ActionSelection getParentSelection() {
		return mParentSelection;
	}

	@Override
	public ActionSelection getChildSelection() {
		return mChildSelection;
	}

	@Override
	public Class<?> getChildrenSuperClass() {
		return EntityPrivGrant.class;
	}

}
