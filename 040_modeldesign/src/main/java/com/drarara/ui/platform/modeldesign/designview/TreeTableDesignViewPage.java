/*
 * Shows the design model's objects as a multi-column tree, with one editable column for each
 * property name it is given. The tree is filled by the ObservableSetTreeContentProvider, which
 * asks this page, as an IObservableFactory, for each element's children from the model. Cell
 * edits, drag-and-drop copies and moves, text drops, and the new, visibility and delete actions
 * all operate on the current selection and are carried out through the model. Results returned by
 * the model are expanded in the tree so that new or moved objects become visible. Drop targets are
 * described to the model as a FlowPosition built from the target element and the drop location.
 */
package com.drarara.ui.platform.modeldesign.designview;

import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderUtil;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.bindvariable.BindVariableProvider;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.ui.commons.mda.editors.GenericDomainSubjectEditor;
import com.drarara.ui.commons.mda.i18n.Messages;
import com.drarara.ui.commons.mda.viewers.DomainSubjectTransfer;
import com.drarara.ui.commons.util.jface.CTreeViewer;
import com.drarara.ui.commons.util.jface.PropertiesLabelProviderChangeEvent;
import com.drarara.ui.platform.commons.dialog.ExpressionEditorDialog;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;
import com.drarara.ui.platform.data.semql.SemQLModelAttributeLabelProvider;
import com.drarara.ui.platform.modeldesign.designview.form.FlowPosition;
import com.drarara.ui.platform.modeldesign.preferences.ModelDesignPreferenceHelper;
import com.drarara.platform.product.ApplicationContext;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.masterdetail.IObservableFactory;
import org.eclipse.jface.databinding.viewers.ObservableSetTreeContentProvider;
import org.eclipse.jface.databinding.viewers.TreeStructureAdvisor;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.editor.FormEditor;

public class TreeTableDesignViewPage extends AbstractDesignViewPage implements
		IObservableFactory {

	private CTreeViewer treeViewer;
	/**
	 * Property names, one per column in the given order, which are also the keys passed to every
	 * model lookup for that column.
	 */
	private String[] properties;

	public TreeTableDesignViewPage(FormEditor editor,
			DesignViewModel<?> model, String[] properties) {

		super(editor, TreeTableDesignViewPage.class.getSimpleName(), model);
		this.properties = properties;
	}

	@Override
	protected Control doCreateContentComposite(Composite parent) {
		final Composite composite = getEditor().getToolkit().createComposite(
				parent);
		TreeColumnLayout layout = new TreeColumnLayout();
		composite.setLayout(layout);
		treeViewer = new CTreeViewer(getEditor()
				.getToolkit().createTree(
						composite,
						SWT.MULTI | SWT.FULL_SELECTION
								| SWT.H_SCROLL | SWT.V_SCROLL));
		// -1 is the JFace ALL_LEVELS value, so every node is shown expanded.
		treeViewer.setAutoExpandLevel(-1);
		treeViewer.getTree().setLinesVisible(true);
		treeViewer.getTree().setHeaderVisible(true);

		ColumnViewerEditorActivationStrategy actSupport = new ColumnViewerEditorActivationStrategy(
				treeViewer);
		actSupport.setEnableEditorActivationWithKeyboard(true);
		// Tab moves across columns and rows and wraps within a row, and keyboard activation lets
		// keys open a cell editor.
		int feature = ColumnViewerEditor.TABBING_HORIZONTAL
				| ColumnViewerEditor.TABBING_VERTICAL
				| ColumnViewerEditor.TABBING_CYCLE_IN_ROW
				| ColumnViewerEditor.KEYBOARD_ACTIVATION;
		TreeViewerEditor.create(treeViewer, actSupport, feature);
		for (String prop : properties) {
			// Boolean columns get a fixed 40 pixels that the layout will not resize. All other
			// columns get weight 10 each and so share the remaining width equally.
			layout.setColumnData(
					createColumn(prop).getColumn(),
					DesignViewModel.PropertyType.BOOLEAN
							.equals(model.getType(prop)) ? new ColumnPixelData(
							40, false)
							: new ColumnWeightData(10));
		}
		treeViewer
				.setContentProvider(new ObservableSetTreeContentProvider(this,
						new TreeStructureAdvisor() {
							// FormAttribute rows report their form section as parent. Every other
							// element returns null and is treated as top level.
							@Override
							public Object getParent(Object element) {
								if (element instanceof FormAttribute) {
									return ((FormAttribute) element)
											.getFormSection();
								}
								return null;
							}
						}));
		treeViewer.setInput(model);
		treeViewer.setComparator(new DesignViewComparator(model));
		// Drags are limited to the model's managed object class, and every dragged element must
		// share one class.
		MultiDomainSubjectDragListener dl=new MultiDomainSubjectDragListener(treeViewer,Arrays.asList(model.getManagedObjectClass()));
		dl.setSameClass(true);
		treeViewer.addDragSupport(DND.DROP_COPY | DND.DROP_MOVE, new Transfer[] {DomainSubjectTransfer
				.instance()},dl);
		// Drops accept dragged domain subjects and also plain text, which performDrop treats as a
		// creation command.
		Transfer[] transferTypes = new Transfer[] { DomainSubjectTransfer
				.instance(), TextTransfer.getInstance() };
		treeViewer.addDropSupport(DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_DEFAULT,
				transferTypes, new DropListener());
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				updateActionsState(event.getSelection());
			}
		});

		return composite;
	}

	private TreeViewerColumn createColumn(String propName) {

		TreeViewerColumn column = new TreeViewerColumn(treeViewer, SWT.NONE);
		column.getColumn().setMoveable(true);
		column.getColumn().setResizable(true);
		column.getColumn().setText(
				model.getLabel(propName, RWT.getLocale()));
		InternalColumnLabelProvider lp;
		// The "name" column also listens for the model's sort property, so its labels refresh when
		// sorting data changes.
		if ("name".equals(propName)) {
			lp = new InternalColumnLabelProvider(propName,
					model.getSortProperty());
		} else {
			lp = new InternalColumnLabelProvider(propName);
		}
		column.setLabelProvider(lp);
		column.setEditingSupport(new EditingSupport(treeViewer) {

			// Holds the raw model value read by the last getValue call. setValue compares against
			// it so that an unchanged edit is not written back, and a null value always triggers a
			// write.
			private Object currentValue = null;

			@Override
			protected void setValue(Object element, Object value) {
				if (currentValue == null || !currentValue.equals(value)) {
					model.setValue(propName, element, value);
				}
			}

			@Override
			protected Object getValue(Object element) {
				currentValue = model.getValue(propName, element);

				String str;
				// STRING cells edit the display label, with null shown as "". BOOLEAN cells edit
				// the raw value, with null shown as FALSE for the checkbox. All other types edit
				// the value's toString().
				switch (model.getType(propName)) {
				case STRING:
					str = model.getValueLabel(propName, element,
							RWT.getLocale());
					if (str == null) {
						return "";
					}
					return str;
				case BOOLEAN:
					if (currentValue == null) {
						return Boolean.FALSE;
					}
					return currentValue;
				default:
					if (currentValue == null) {
						return "";
					}
					return currentValue.toString();
				}

			}

			@Override
			protected CellEditor getCellEditor(Object element) {
				switch (model.getType(propName)) {
				case STRING:
					return new TextCellEditor(treeViewer.getTree());
				case SEMQL:

					// Opens the SemQL expression editor seeded with the cell's current value,
					// which must be a String. The dialog's settings are saved whether or not it is
					// confirmed. A cancel returns null, and a DialogCellEditor does not apply a
					// null result.
					return new DialogCellEditor(treeViewer.getTree()) {
						@Override
						protected Object openDialogBox(Control cellEditorWindow) {
							// Build SemQLAttributesLabelProvider
							ISemQLAttributeLabelProvider semQLAttributesLabelProvider = new SemQLModelAttributeLabelProvider(
									model.getLogicalModel()
									.getLabelProvider(), model.getBuiltInMetadataRegistry()
									.getLabelProvider(),
									model.getDataAccessModel().getLabelProvider());

							// Attribute provider for the expression editor
							ISemQLAttrProvider semQLAttrProvider = model
									.getSemQLAttributeMapping()
									.getCrossViewsSupersetAttrProvider();

							// Dialog settings for the expression editor
							IDialogSettings settings = ModelDesignPreferenceHelper
									.getExpressionEditorDialogSettings();

							BindVariableProvider bindVariableProvider = BindVariableProviderUtil
									.createDefaultBindVariableProvider(model
											.getLogicalModel());

							ExpressionEditorDialog dlg = new ExpressionEditorDialog(
									cellEditorWindow.getShell(), column
											.getColumn().getText(), (String) model
											.getValue(propName, element),
									semQLAttrProvider,
									 ApplicationContext.instance().getFunctionProvider(), bindVariableProvider,
									semQLAttributesLabelProvider, settings,
									SemQLParser.ElementType.EXPRESSION, false);
							dlg.getExpressionEditorViewer().setSemQLElementType(
									SemQLParser.ElementType.EXPRESSION);
							dlg.getExpressionEditorViewer().setEnabled(true);
							int res = dlg.open();
							ModelDesignPreferenceHelper
									.saveExpressionEditorDialogSettings(settings);
							if (res == Window.OK) {
								return dlg.getExpressionText();
							} else {
								return null;
							}

						}
					};
				case BOOLEAN:
					return new CheckboxCellEditor(treeViewer.getTree());
				default:
					return new TextCellEditor(treeViewer.getTree());
				}
			}

			@Override
			protected boolean canEdit(Object element) {
				return model.isEditable(propName, element);
			}
		});
		return column;
	}

	/**
	 * Called by the content provider for each tree element, starting with the model itself as the
	 * viewer input.
	 */
	public IObservable createObservable(Object target) {
		return model.getChildren(target);
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	/**
	 * Renders one column's text, image and colour through the model. It registers itself with the
	 * model at construction and unregisters in dispose, so each instance must be disposed to stop
	 * receiving events.
	 */
	private class InternalColumnLabelProvider extends ColumnLabelProvider
			implements PropertyChangeListener {

		private String propName;
		private String sortPropName;

		public InternalColumnLabelProvider(String propName) {
			this(propName, null);
		}

		public InternalColumnLabelProvider(String propName, String sortPropName) {

			this.propName = propName;
			this.sortPropName = sortPropName;
			model.addPropertyChangeListener(this);
		}

		@Override
		public String getText(Object element) {
			return model.getValueLabel(propName, element,
					RWT.getLocale());
		}

		@Override
		public Image getImage(Object element) {
			return model.getImage(propName, element);
		}

		public Color getForeground(Object element) {
			return model.getForeground(propName, element);
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// Only events whose property name matches this column, or its sort property, trigger a
			// label refresh.
			if (propName.equals(event.getPropertyName())) {
				LabelProviderChangedEvent newEvent = new PropertiesLabelProviderChangeEvent(
						this, event.getSource(),
						new String[] { event.getPropertyName() });
				fireLabelProviderChanged(newEvent);
			}
			if (sortPropName != null && sortPropName.equals(event.getPropertyName())) {
				LabelProviderChangedEvent newEvent = new PropertiesLabelProviderChangeEvent(
						this, event.getSource(),
						new String[] { event.getPropertyName() });
				fireLabelProviderChanged(newEvent);
			}

		}

		@Override
		public void dispose() {
			model.removePropertyChangeListener(this);
			super.dispose();
		}

	}

	private class DropListener extends ViewerDropAdapter {

		protected DropListener() {
			super(treeViewer);
			// Turns off selection-style highlighting of the hovered item during a drag.
			setSelectionFeedbackEnabled(false);
		}
		
		

		@Override
		public void dragEnter(DropTargetEvent event) {
			// A drag with no modifier keys arrives as DEFAULT or NONE and is turned into a copy.
			// The same mapping is repeated when the operation changes mid-drag.
			if (event.detail == DND.DROP_DEFAULT || event.detail == DND.DROP_NONE) {
				event.detail = DND.DROP_COPY;
			}
			super.dragEnter(event);
		}

		@Override
		public void dragOperationChanged(DropTargetEvent event) {
			if (event.detail == DND.DROP_DEFAULT || event.detail == DND.DROP_NONE) {
				event.detail = DND.DROP_COPY;
			}
			super.dragOperationChanged(event);
		}


		/**
		 * Turns the hovered element and the location (before, after or on) into a FlowPosition.
		 * COPY and DEFAULT copy the data. MOVE with a String creates objects from that command
		 * text, and MOVE with anything else moves the data. A single dropped object is wrapped in
		 * a one-element list, so dragging one attribute as MOVE calls move([attr], position). Any
		 * other operation leaves res null, and the drop reports failure.
		 */
		@SuppressWarnings("unchecked")
		public boolean performDrop(Object data) {
			Object target = getCurrentTarget();

			int operation = getCurrentOperation();
			int dropLocation = getCurrentLocation();
			List<Object> res = null;
			FlowPosition position = new FlowPosition(target, dropLocation);
			switch (operation) {
			case DND.DROP_COPY:
			case DND.DROP_DEFAULT:
				res = model.copy(data instanceof List ? (List<Object>) data : Arrays.asList(data),position);
				break;
			case DND.DROP_MOVE:
				if(data instanceof String){
					String cmd=(String) data;
					res=model.create(cmd, position);
				}else{
					res = model.move(data instanceof List ? (List<Object>) data : Arrays.asList(data),position);
				}
				
				
			}
			// The drop counts as successful only when the model returned at least one object, and
			// each returned object is then expanded one level.
			boolean ok = res != null && !res.isEmpty();
			if (ok) {
				for (Object object : res) {
					treeViewer.expandToLevel(object, 1);
				}
			}
			return ok;
		}

		/**
		 * The operation and transfer type are ignored. Only the model's judgement of the target
		 * position decides whether a drop is allowed.
		 */
		public boolean validateDrop(Object target, int operation,
				TransferData transferType) {
			return model.validateDrop(new FlowPosition(target,getCurrentLocation()));
		}

	}

	@Override
	public void activateSelectionProvider(ISelection selection) {
		// Does nothing until the content has been created. A null selection keeps the current tree
		// selection, but the viewer still becomes the editor's selection provider.
		if (treeViewer != null) {
			if (selection != null) {
				treeViewer.setSelection(selection);
			}
			((GenericDomainSubjectEditor) getEditor()).setCurrentSelectionProvider(treeViewer);
		}
	}
	
	@Override
	protected void doExecuteNewAction(String command){
		// With nothing selected the target stays null, and LOCATION_NONE asks the model to create
		// the object without a before, after or on position relative to the target.
		Object target=null;
		ISelection selection=treeViewer.getSelection();
		if(!selection.isEmpty()){
			target=((IStructuredSelection) selection).getFirstElement();
		}
		List<Object> res= model.create(command, new FlowPosition(target, ViewerDropAdapter.LOCATION_NONE));
		// A null result from the model is skipped, and an empty list simply expands nothing.
		if(res!=null){
			for (Object object : res) {
				treeViewer.expandToLevel(object, 1);
			}
		}
	}

	@Override
	protected void doExecuteToggleVisibilityAction(boolean visible) {
		ISelection selection=treeViewer.getSelection();
		// Applies the requested visibility to every selected element at once, and an empty
		// selection does nothing.
		if(!selection.isEmpty()){
			List<Object> toRemove=((IStructuredSelection) selection).toList();
			model.toggleVisibility(toRemove,visible);
		}
	}

	@Override
	protected void doExecuteDeleteAction() {
		ISelection selection=treeViewer.getSelection();
		if(!selection.isEmpty()){
			List<Object> toRemove=((IStructuredSelection) selection).toList();
			
			// The confirmation message is given both the number of selected elements and the
			// elements themselves. Deletion happens only if the user confirms.
			if (MessageDialog
					.openConfirm(
							getSite().getShell(),
							Messages.getString(
									"AbstractPojoRemoveAction_ConfirmTitle",
									RWT.getLocale()),
							Messages.getString(
									"AbstractPojoRemoveAction_ConfirmMessage",
									RWT.getLocale(), toRemove.size(),
									toRemove))) {
				model.delete(toRemove);
			}
		}
	}
}
