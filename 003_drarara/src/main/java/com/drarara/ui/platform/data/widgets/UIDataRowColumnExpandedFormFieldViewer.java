/*
 * Lays out one expandable form field as rows of attribute viewers inside a grid composite supplied
 * by the caller, with a clickable icon that shows or hides the rows of the child form fields.
 * createContent builds the rows. doSetInput fills every child viewer and then restores the saved
 * expanded state from editor preferences. SwitchMouseAdapter toggles that state on click and
 * writes it back into the same EditorStatus object. When a multi-valued column attribute with a
 * list of values is found, a three-column table of the selected values is added, and toggling then
 * swaps the text control for that table instead of hiding child rows.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.commons.util.conversion.ConversionUtils;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.mdm.runtime.model.ui.IUIExpandableFormField;
import com.drarara.mdm.runtime.model.ui.IUIFormField;
import com.drarara.mdm.runtime.model.ui.IUIFormFieldAttribute;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IComponentDefinitionExpandable;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.preferences.editor.EditorStatus;
import com.drarara.ui.commons.util.preferences.editor.ExpandableStatus;
import com.drarara.ui.commons.util.preferences.editor.SectionStatus;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.commons.util.widgets.AbstractUILabelViewer;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.jfaceproviders.item.UIDataRowItem;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class UIDataRowColumnExpandedFormFieldViewer extends AbstractUIComponentViewer<IUIExpandableFormField, UIDataRowItem> {

	/**
	 * Every attribute viewer created, in creation order; index 0 is the first attribute of the
	 * expandable field itself, which the multi-value branches cast and hide.
	 */
	private List<AbstractUIComponentViewer<IComponentDefinitionAttribute, IUIDataInput>>	mChildComponents;
	/**
	 * The parent passed to createContent, not a composite of its own; rows are added straight into
	 * it, and getControl returns it.
	 */
	private Composite																		mComposite;
	/**
	 * Starts true because widgets are built visible; doSetInput then moves to the saved state,
	 * which defaults to collapsed.
	 */
	private boolean																			mExpanded		= true;
	/**
	 * Viewers of the child form fields only; these are shown and hidden on toggle when no
	 * multi-value list is in use.
	 */
	private List<AbstractUIComponentViewer<IComponentDefinitionAttribute, IUIDataInput>>	mComponentToExpand;
	/**
	 * Alignment labels of first attributes that got no toggle icon; toggled together with
	 * mComponentToExpand.
	 */
	private List<Label>																		mEmptyLabelToExpand;
	/**
	 * Every label carrying a SwitchMouseAdapter; the adapter constructor adds it here, and
	 * doSetInput passes each one to switchExpandStatus to restore the saved state.
	 */
	private List<Label>																		mComponentToCollapseByDefault	= new ArrayList<Label>();
	/**
	 * Section identifier under which this field's expanded state is stored in EditorStatus.
	 */
	private String																			mParentId;
	private EditorStatus																	mEditorStatus;
	/**
	 * Set from the last default-typed column attribute processed in createWidgetContent, so a
	 * later attribute can reset it to false.
	 */
	private boolean																			mMultiLOV		= false;
	/**
	 * mLov, mLovAttrName and mLovSeparator come from the same attribute as mMultiLOV; the name is
	 * the key for reading the raw value from the row, and the separator splits that value into
	 * codes.
	 */
	private ILov																			mLov			= null;
	/**
	 * Created the first time mMultiLOV is true after a viewer is built; stays null otherwise.
	 */
	private TableViewer																		mLOVViewer		= null;
	private String																			mLovAttrName;
	private String																			mLovSeparator;

	protected UIDataRowColumnExpandedFormFieldViewer(DataUIComponentContext pContext, IUIExpandableFormField pComponentDef,
			String pParentId) {
		super(pContext, pComponentDef);
		mChildComponents = new ArrayList<AbstractUIComponentViewer<IComponentDefinitionAttribute, IUIDataInput>>();
		mComponentToExpand = new ArrayList<AbstractUIComponentViewer<IComponentDefinitionAttribute, IUIDataInput>>();
		mEmptyLabelToExpand = new ArrayList<Label>();
		mParentId = pParentId;
	}

	@Override
	public void createContent(Composite pParent) {

		mComposite = pParent;

		// The field's own attributes are the default rows; they get the toggle icon only when
		// there are child form fields to show or hide.
		createWidgetContent(mComposite, mComponentDef, true, !mComponentDef.getFormFields().isEmpty());

		// Only children that the security provider reports as readable get rows; the others are
		// never created, so toggling and input skip them.
		List<IComponentDefinitionAttribute> readableSimpleFormFields = this.getContext().getUIModelSecurityProvider()
				.getReadableChildrenFormField((IComponentDefinitionExpandable) mComponentDef);
		for (IComponentDefinitionAttribute simpleField : readableSimpleFormFields) {
			createWidgetContent(mComposite, (IUIFormField) simpleField, false, false);
		}

	}

	/**
	 * Flips mExpanded and applies it. Without a multi-value list, child viewers and spare
	 * alignment labels are shown or hidden, and GridData.exclude is set so hidden labels take no
	 * grid space. With one, the first viewer's control and the value table swap: expanded shows
	 * the table, collapsed shows the text control.
	 */
	private void switchExpandStatus(Label pLabel) {
		mExpanded = !mExpanded;

		if (mExpanded) {
			pLabel.setImage(DataIcons.COLLAPSE.getImage());
		} else {
			pLabel.setImage(DataIcons.EXPAND.getImage());
		}

		if (!mMultiLOV) {
			for (AbstractUIComponentViewer<IComponentDefinitionAttribute, IUIDataInput> comp : this.mComponentToExpand) {
				comp.setVisible(mExpanded);
			}

			for (Label label : mEmptyLabelToExpand) {
				label.setVisible(mExpanded);
				GridData layoutData = (GridData) label.getLayoutData();
				layoutData.exclude = !mExpanded;
			}
		} else {
			((AttrSingleLineViewer) mChildComponents.get(0)).setControlVisible(!mExpanded);

			GridData layoutData = (GridData) mLOVViewer.getTable().getLayoutData();
			mLOVViewer.getTable().setVisible(mExpanded);
			layoutData.exclude = !mExpanded;
		}

		// Layout is redone two levels up so the changed row heights propagate, and then the form
		// is reflowed.
		mComposite.getParent().getParent().layout();
		this.getContext().reflowForm();
	}

	/**
	 * Creates one row per attribute of pFormField. pIsDefault marks the expandable field's own
	 * attributes, which are never toggled; its negation is passed to each viewer. Only the first
	 * attribute (i == 0) shows a label and gets the leading label cell, which may carry the toggle
	 * icon.
	 */
	private void createWidgetContent(Composite pParent, IUIFormField pFormField, boolean pIsDefault, boolean pExpandControl) {
		for (int i = 0; i < pFormField.getFormFieldAttributes().size(); i++) {
			Label lbl = null;
			IUIFormFieldAttribute formFieldAttr = pFormField.getFormFieldAttributes().get(i);
			boolean labelDisplayed = i == 0;
			AbstractUIComponentViewer<IComponentDefinitionAttribute, IUIDataInput> viewer = null;
			// Never changed in this method, so every picker and check box receives false.
			boolean editionEnabled = false;

			if (isNavigableViewAttr(formFieldAttr.getViewAttribute())) {
				viewer = new AttrRefPickerViewer(this.getContext(), (IComponentDefinitionAttribute) formFieldAttr, labelDisplayed,
						!pIsDefault, editionEnabled);
			} else {
				switch (formFieldAttr.getViewAttribute().getDataTypeInfo().getLogicalType()) {
				case BINARY:
					viewer = new AttrBinaryViewer(this.getContext(), (IComponentDefinitionAttribute) formFieldAttr, labelDisplayed,
							!pIsDefault);
					break;
				case BOOLEAN:
					viewer = new AttrCheckBoxViewer(this.getContext(), (IComponentDefinitionAttribute) formFieldAttr, labelDisplayed,
							!pIsDefault, editionEnabled);
					break;
				case LONG_TEXT:
					viewer = new AttrSingleLineViewer(this.getContext(), (IComponentDefinitionAttribute) formFieldAttr, labelDisplayed,
							!pIsDefault);
					break;
				default:
					viewer = new AttrSingleLineViewer(this.getContext(), (IComponentDefinitionAttribute) formFieldAttr, labelDisplayed,
							!pIsDefault);

					// Only the default branch inspects the column attribute, so binary, boolean
					// and long text attributes never set the multi-value fields.
					Object attr = formFieldAttr.getViewAttribute().getAttribute();
					if (attr instanceof IColumnAttribute) {
						IColumnAttribute colAttr = (IColumnAttribute) attr;
						mMultiLOV = colAttr.isMultiValued();
						mLov = colAttr.getLov();
						mLovAttrName = formFieldAttr.getViewAttribute().getName();
						mLovSeparator = colAttr.getValueSeparator();
					}

					break;
				}
			}

			if (labelDisplayed) {
				// Empty label to align controls
				lbl = getContext().createLabel(pParent, "");

				GridData expdata = new GridData();
				expdata.verticalAlignment = SWT.TOP;
				lbl.setLayoutData(expdata);

				// mMultiLOV is read after the current viewer was chosen, so a multi-valued first
				// attribute gives its own label the toggle icon.
				if (pExpandControl || mMultiLOV) {
					lbl.setImage(DataIcons.COLLAPSE.getImage());
					lbl.addMouseListener(new SwitchMouseAdapter(lbl));
				} else {
					mEmptyLabelToExpand.add(lbl);
				}
			}

			viewer.createContent(pParent);

			mChildComponents.add(viewer);

			// The value table is created once, after the first viewer created while mMultiLOV is
			// set.
			if (mMultiLOV && mLOVViewer == null) {
				// Widths of 100, 200 and 300 go to the code, label and description columns filled
				// by LOVTableLabelProvider; heightHint 100 sets the table's preferred height.
				mLOVViewer = new TableViewer(getContext().createTable(pParent, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL));
				GridData layoutData = new GridData();
				layoutData.horizontalAlignment = GridData.FILL;
				layoutData.heightHint = 100;
				mLOVViewer.getTable().setLayoutData(layoutData);
				mLOVViewer.getTable().setLinesVisible(true);
				mLOVViewer.getTable().setHeaderVisible(true);
				TableViewerColumn column = new TableViewerColumn(mLOVViewer, SWT.NONE);
				column.getColumn().setText(Messages.getString("UIDataRowExpandedFormFieldViewer_Code", RWT.getLocale())); //$NON-NLS-1$
				column.getColumn().setResizable(true);
				column.getColumn().setWidth(100);

				column = new TableViewerColumn(mLOVViewer, SWT.NONE);
				column.getColumn().setText(Messages.getString("UIDataRowExpandedFormFieldViewer_Label", RWT.getLocale())); //$NON-NLS-1$
				column.getColumn().setResizable(true);
				column.getColumn().setWidth(200);

				column = new TableViewerColumn(mLOVViewer, SWT.NONE);
				column.getColumn().setText(Messages.getString("UIDataRowExpandedFormFieldViewer_Description", RWT.getLocale())); //$NON-NLS-1$
				column.getColumn().setResizable(true);
				column.getColumn().setWidth(300);
				mLOVViewer.setContentProvider(ArrayContentProvider.getInstance());
				mLOVViewer.setLabelProvider(new LOVTableLabelProvider());
			}

			if (!pIsDefault) {
				this.mComponentToExpand.add(viewer);
			}
		}
	}

	/**
	 * True only for a foreign attribute whose many-to-one node is navigable and whose navigation
	 * the data access security provider authorizes.
	 */
	private boolean isNavigableViewAttr(IViewAttribute<?> pViewAttribute) {
		if (pViewAttribute instanceof IForeignDNViewAttribute) {
			IManyToOneNode manyToOneNode = ((IForeignDNViewAttribute) pViewAttribute).getManyToOneNode();
			if (manyToOneNode.isNavigable()) {
				if (this.getContext().getDataAccessModelSecurityProvider().isNavigationAuthorized(manyToOneNode)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void doSetInput(UIDataRowItem pInput) {
		// Codes are split with mLovSeparator; a code found in the list of values becomes its
		// ILovValue, and an unknown code stays a plain string added once. For example, if the
		// split gives A, X, B, X and the list holds A and B, the rows are A's value, X, B's value.
		if (mMultiLOV) {
			Map<String, ILovValue> map = new HashMap<String, ILovValue>();
			for (ILovValue lov : mLov.getLovValues()) {
				map.put(lov.getCode(), lov);
			}

			List<Object> input = new ArrayList<Object>();
			Object val = pInput.getFormEditionDataRow().getValue(mLovAttrName);
			// A null value leaves the table empty.
			if (val != null) {
				String[] col = ConversionUtils.convertStringToStringArray(val.toString(), mLovSeparator);
				for (String string : col) {
					ILovValue lov = map.remove(string);
					if (lov != null) {
						input.add(lov);
					} else {
						if (!input.contains(string)) { // can have duplicated non referential values
							input.add(string);
						}
					}
				}
			}

			mLOVViewer.setInput(input);
		}

		for (AbstractUIComponentViewer<IComponentDefinitionAttribute, IUIDataInput> viewer : this.mChildComponents) {
			viewer.setInput(pInput);
		}

		// Reloaded on every input, so SwitchMouseAdapter writes into the status of the current
		// row's view node.
		mEditorStatus = DataPreferenceHelper
				.loadFormEditorStatus(pInput.getViewNode().getFormEditorStatusPrefKey());

		// With no saved section or expandable status the field counts as collapsed; since
		// mExpanded starts true, a first display without saved state collapses it.
		boolean currentExpanded = false;
		SectionStatus status = this.mEditorStatus.getSectionStatus(this.mParentId);

		if (status != null) {
			ExpandableStatus exp = status.getExpandableStatus(getId());
			if (exp != null) {
				currentExpanded = exp.isExpanded();
			}
		}

		// Each registered toggle label is passed to switchExpandStatus, which flips mExpanded once
		// per call.
		if (this.mExpanded != currentExpanded) {
			for (Label label : this.mComponentToCollapseByDefault) {
				switchExpandStatus(label);
			}
		} else if (currentExpanded && mMultiLOV) {
			((AbstractUILabelViewer) mChildComponents.get(0)).setControlVisible(false);

			// Together with the line above, this applies the expanded multi-value layout when no
			// toggle ran, because createWidgetContent left the text control visible.
			GridData layoutData = (GridData) mLOVViewer.getTable().getLayoutData();
			mLOVViewer.getTable().setVisible(true);
			layoutData.exclude = false;

			mComposite.getParent().getParent().layout();
			this.getContext().reflowForm();
		}
	}

	@Override
	public void dispose() {
		// Child viewers are disposed before the superclass cleanup.
		for (AbstractUIComponentViewer<IComponentDefinitionAttribute, IUIDataInput> viewer : this.mChildComponents) {
			viewer.dispose();
		}

		super.dispose();
	}

	@Override
	public Control getControl() {
		// This is the caller's composite, shared with other rows, not one owned by this viewer.
		return this.mComposite;
	}

	/**
	 * Key of this field's expanded state within its section's status.
	 */
	protected String getId() {
		return this.mComponentDef.getExpandableStatusIdentifier();
	}

	@Override
	protected DataUIComponentContext getContext() {
		return (DataUIComponentContext) super.getContext();
	}

	/**
	 * Toggles on mouse down and records the new state under the section and field ids.
	 * mEditorStatus is assigned only in doSetInput, so clicks are expected after the first input.
	 */
	private class SwitchMouseAdapter extends MouseAdapter {
		private Label	mLabel;

		public SwitchMouseAdapter(Label pLabel) {
			super();
			mLabel = pLabel;
			mComponentToCollapseByDefault.add(pLabel);
		}

		@Override
		public void mouseDown(MouseEvent pE) {
			switchExpandStatus(mLabel);

			SectionStatus status = mEditorStatus.getSectionStatus(mParentId);
			// A missing section status is created first, marked expanded, so the field's state has
			// somewhere to be stored.
			if (status == null) {
				status = mEditorStatus.setSectionStatus(mParentId, true);
			}

			status.setExpandableStatus(getId(), mExpanded);
		}
	}

	/**
	 * An ILovValue fills the code, localized label and description columns; a plain string fills
	 * only the code column; every other cell gets null text and no image.
	 */
	private class LOVTableLabelProvider extends LabelProvider implements ITableLabelProvider {

		@Override
		public Image getColumnImage(Object pElement, int pColumnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object pElement, int pColumnIndex) {
			if (pElement instanceof ILovValue) {
				ILovValue value = (ILovValue) pElement;
				switch (pColumnIndex) {
				case 0:
					return value.getCode();
				case 1:
					return mLov.getModel().getLabelProvider().getLabel(value, getContext().getLocale());
				case 2:
					return mLov.getModel().getLabelProvider().getDescription(value, getContext().getLocale());
				}
			} else {
				if (pColumnIndex == 0) {
					return pElement.toString();
				}
			}

			return null;
		}

	}

}
