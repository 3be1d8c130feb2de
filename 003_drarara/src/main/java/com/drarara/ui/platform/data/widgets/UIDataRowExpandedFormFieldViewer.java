/*
 * Builds a form row made of a root attribute widget and its indented child attribute widgets,
 * where a label to the left of the root shows or hides the children. createContent lays out a
 * three-column grid and calls createWidgetContent once for the root definition and once for each
 * readable child. Each call picks a viewer or editor from the view attribute, logical data type,
 * display type and edit flag, adds a left label and records the widget. doSetInput hands the input
 * to every widget, then applies the stored or default expand state. A click on the toggle label
 * flips the state and saves it in the editor status under the parent id and this component's id.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.AttributeDisplayType;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IComponentDefinitionExpandable;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.preferences.editor.EditorStatus;
import com.drarara.ui.commons.util.preferences.editor.ExpandableStatus;
import com.drarara.ui.commons.util.preferences.editor.SectionStatus;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class UIDataRowExpandedFormFieldViewer extends
		AbstractUIComponentViewer<IComponentDefinitionExpandable, IUIDataInput> {

	/**
	 * Starts true because widgets are created visible and the toggle label starts with the
	 * COLLAPSE image; doSetInput compares the wanted state against this value to decide whether to
	 * flip.
	 */
	private boolean mExpanded = true;
	/**
	 * The composite passed to createContent, used directly rather than wrapped, so getControl
	 * returns the caller's own composite (null before createContent).
	 */
	private Composite mComposite;

	/* All components created, root and children */
	private List<AbstractUIComponentViewer<IComponentDefinitionAttribute, IUIDataInput>> mChildComponents = new ArrayList<AbstractUIComponentViewer<IComponentDefinitionAttribute, IUIDataInput>>();
	/* Indented child components shown or hidden on expand/collapse */
	private List<AbstractUIComponentViewer<IComponentDefinitionAttribute, IUIDataInput>> mComponentToExpand = new ArrayList<AbstractUIComponentViewer<IComponentDefinitionAttribute, IUIDataInput>>();
	/* Use to hide the left icon of the empty attribute */
	private List<Label> mEmptyLabelToExpand = new ArrayList<Label>();
	/* Labels carrying the expand/collapse control */
	private List<Label> mComponentToCollapseByDefault = new ArrayList<Label>();
	/**
	 * Key of the section status in the editor status where this row's expand state is read and
	 * written.
	 */
	private String mParentId;
	/**
	 * Loaded in doSetInput; while null, clicks still toggle the widgets but nothing is saved.
	 */
	private EditorStatus mEditorStatus;

	protected UIDataRowExpandedFormFieldViewer(
			DataUIComponentContext pContext,
			IComponentDefinitionExpandable pComponentDef,
			String pParentId) {
		super(pContext, pComponentDef);
		mParentId = pParentId;
	}

	@Override
	public void createContent(Composite pParent) {
		// Each createWidgetContent call adds the left label as the first cell of its row, before
		// the widget creates its own controls.
		mComposite = pParent;
		mComposite.setLayout(new GridLayout(3, false));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.verticalAlignment = SWT.TOP;
		mComposite.setLayoutData(data);

		// When the security provider reports no readable children, the root is drawn without a
		// toggle control.
		List<IComponentDefinitionAttribute> readableSimpleFormFields = getContext()
				.getUIModelSecurityProvider().getReadableChildrenFormField(
						mComponentDef);
		// The expandable definition itself is drawn as the root field, not indented, and it is not
		// added to the list of widgets hidden on collapse.
		createWidgetContent(mComposite, (IComponentDefinitionAttribute)mComponentDef, false, !readableSimpleFormFields.isEmpty());
		for (IComponentDefinitionAttribute simpleField : readableSimpleFormFields) {
			createWidgetContent(mComposite, simpleField, true, false);
		}

	}

	private void switchExpandStatus(Label pLabel) {
		// The flag is flipped before anything is updated, so the image and visibility below follow
		// the new state; the COLLAPSE image is shown while expanded.
		mExpanded = !mExpanded;
		if (mExpanded) {
			pLabel.setImage(DataIcons.COLLAPSE.getImage());
		} else {
			pLabel.setImage(DataIcons.EXPAND.getImage());
		}

		// Show or hide the indented child components
		for (AbstractUIComponentViewer<IComponentDefinitionAttribute, IUIDataInput> comp : mComponentToExpand) {
			comp.setVisible(mExpanded);
		}
		// The left icon of the empty attribute
		for (Label label : mEmptyLabelToExpand) {
			label.setVisible(mExpanded);
			// Excluding the label as well as hiding it keeps it from holding an empty grid cell;
			// the cast relies on the GridData set when the label was created.
			GridData layoutData = (GridData) label.getLayoutData();
			layoutData.exclude = !mExpanded;	
		}

		reflow();
	}
	
	private void reflow() {
		// Lays out from the fourth ancestor with all descendants so the changed row height reaches
		// the enclosing containers; this needs the composite to sit at least four levels deep.
		mComposite.getParent().getParent().getParent().getParent().layout(true, true);
		getContext().reflowForm();		
	}

	/**
	 * @param pExpandControl
	 *            whether the left label gets the expand/collapse control
	 */
	private void createWidgetContent(Composite pParent,
			IComponentDefinitionAttribute pFormField, boolean pIndent,
			boolean pExpandControl) {

		// Widgets are chosen in this order: no view attribute, then an editable source-ID
		// attribute, then a foreign DN reference, then the logical data type; every path ends with
		// a non-null widget.
		boolean editionEnabled = pFormField.isEditionEnabled();
		Object widget = null;

		IViewAttribute<? extends IAttribute> viewAttr = pFormField
				.getViewAttribute();
		if (viewAttr == null) {
			// Display types count here only when the field is read-only; an editable field without
			// a view attribute always gets a single-line viewer.
			if (!editionEnabled
					&& pFormField.getDisplayType() != null) {
				switch (pFormField.getDisplayType()) {
				case CKB:
					widget = new AttrCheckBoxViewer(getContext(), pFormField, true,
							pIndent, false);
					break;
				case HYP:
					widget = new AttrUrlViewer(getContext(), pFormField,
							pIndent);
					break;
				case IMG:
					widget = new AttrImageViewer(getContext(), pFormField,
							pIndent);
					break;
				case EMU:
					widget = new AttrEmbeddedUrlViewer(getContext(), pFormField,
							pIndent);
					break;
				case EMC:
					widget = new AttrEmbeddedContentViewer(getContext(), pFormField,
							pIndent);
					break;
				case MLF:
					widget = new AttrMultiLineViewer(getContext(), pFormField,
							pIndent);
					break;
				case SLF:
					widget = new AttrSingleLineViewer(getContext(), pFormField,
							pIndent);
					break;
				default:
					break;
				}
			}
			
			/* Without a view attribute, default to a single line */
			if (widget == null) {
				widget = new AttrSingleLineViewer(getContext(), pFormField,
						pIndent);
			}
		} else if( editionEnabled &&
				DataAccessModelConstants.getSourceIDAttrName(viewAttr.getView()).equals(viewAttr.getName())) {
			widget = new SourceIDAttributeEditor(getContext(), pFormField, pIndent);
		}else if (viewAttr instanceof IForeignDNViewAttribute) {
			widget = new AttrRefPickerViewer(getContext(), pFormField, true,
					pIndent, editionEnabled);
		} else {

			// The default branch handles every logical type not listed below, and an LOV on the
			// column takes priority over the display type.
			switch (viewAttr.getDataTypeInfo().getLogicalType()) {
			default:
				boolean multiLOV = false;
				ILov lov = null;
				String lovSeparator = null;
				Object attr = viewAttr.getAttribute();
				// Only column attributes carry LOV, multi-value and separator settings; any other
				// attribute is treated as having no LOV.
				if (attr instanceof IColumnAttribute) {
					IColumnAttribute colAttr = (IColumnAttribute) attr;
					multiLOV = colAttr.isMultiValued();
					lov = colAttr.getLov();
					lovSeparator = colAttr.getValueSeparator();
				}

				if (lov != null) {
					// A multi-valued LOV uses one class in both modes, taking the edit flag and
					// value separator as arguments.
					if (multiLOV) {
						widget = new AttrLovMultiViewer(getContext(),
								pFormField, true, pIndent, editionEnabled,
								lovSeparator);
					} else if (editionEnabled) {
						widget = new AttrLovEditor(getContext(), pFormField,
								true, pIndent);
					} else {
						widget = new AttrLovViewer(getContext(), pFormField,
								true, pIndent);
					}
				} else {

					if (pFormField.getDisplayType() != null) {
						switch (pFormField.getDisplayType()) {
						case CKB:
							// CKB is honoured only for STRING; for any other type in this branch
							// the widget stays null and falls back to a text line, e.g. an
							// editable one gets AttrTextEditor.
							if (LogicalDataType.STRING.equals(viewAttr
									.getDataTypeInfo().getLogicalType())) {
								widget = new AttrCheckBoxViewer(getContext(),
										pFormField, true, pIndent,
										editionEnabled);
							}
							break;
						case HYP:
							if (editionEnabled) {
								widget = new AttrTextEditor(getContext(),
										pFormField, pIndent);
							} else {
								widget = new AttrUrlViewer(getContext(),
										pFormField, pIndent);
							}
							break;
						case IMG:
							if (editionEnabled) {
								widget = new AttrImageEditor(getContext(),
										pFormField, pIndent);
							} else {
								widget = new AttrImageViewer(getContext(),
										pFormField, pIndent);
							}
							break;
						case EMU:
							if (editionEnabled) {
								widget = new AttrEmbeddedUrlEditor(getContext(),
										pFormField, pIndent);
							} else {
								widget = new AttrEmbeddedUrlViewer(getContext(),
										pFormField, pIndent);
							}
							break;
						case EMC:
							if (editionEnabled) {
								widget = new AttrEmbeddedContentEditor(getContext(),
										pFormField, pIndent);
							} else {
								widget = new AttrEmbeddedContentViewer(getContext(),
										pFormField, pIndent);
							}
							break;
						case MLF:
							if (editionEnabled) {
								widget = new AttrMultiLineEditor(getContext(),
										pFormField, pIndent);
							} else {
								widget = new AttrMultiLineViewer(getContext(),
										pFormField, pIndent);
							}
							break;
						default:
							break;
						}
					}

					/* Default to text line */
					if (widget == null) {
						if (editionEnabled) {
							widget = new AttrTextEditor(getContext(),
									pFormField, pIndent);
						} else {
							widget = new AttrSingleLineViewer(getContext(),
									pFormField, pIndent);
						}
					}
				}
				break;
			case BOOLEAN:
				AttributeDisplayType booleanDisplayType = pFormField
						.getDisplayType();
				// A boolean with no display type defaults to a checkbox; only SLF turns it into
				// text.
				if (booleanDisplayType == null) {
					booleanDisplayType = AttributeDisplayType.CKB;
				}
				switch (booleanDisplayType) {
				case SLF:
					if (editionEnabled) {
						widget = new AttrTextEditor(getContext(), pFormField,
								pIndent);
					} else {
						widget = new AttrSingleLineViewer(getContext(),
								pFormField, pIndent);
					}
					break;
				default:
					widget = new AttrCheckBoxViewer(getContext(), pFormField,
							true, pIndent, editionEnabled);
					break;
				}
				break;
			case DECIMAL:
			case UUID:
				AttributeDisplayType decDisplayType = pFormField
						.getDisplayType();
				// Replacing null keeps the switch from throwing on a null enum; every display type
				// still ends in a text editor or single-line viewer.
				if (decDisplayType == null) {
					decDisplayType = AttributeDisplayType.SLF;
				}
				switch (decDisplayType) {
				default:
					if (editionEnabled) {
						widget = new AttrTextEditor(getContext(), pFormField,
								pIndent);
					} else {
						widget = new AttrSingleLineViewer(getContext(),
								pFormField, pIndent);
					}
					break;
				}
				break;
			case INTEGER:
			case LONG_INTEGER:
			case SHORT_INTEGER:
			case BYTE_INTEGER:
				AttributeDisplayType intDisplayType = pFormField
						.getDisplayType();
				if (intDisplayType == null) {
					intDisplayType = AttributeDisplayType.SLF;
				}
				// Integer types accept CKB as a checkbox; every other display type, including the
				// SLF default, gives text.
				switch (intDisplayType) {
				case CKB:
					widget = new AttrCheckBoxViewer(getContext(), pFormField,
							true, pIndent, editionEnabled);
					break;
				default:
					if (editionEnabled) {
						widget = new AttrTextEditor(getContext(), pFormField,
								pIndent);
					} else {
						widget = new AttrSingleLineViewer(getContext(),
								pFormField, pIndent);
					}
					break;
				}
				break;
			case DATETIME:
			case TIMESTAMP:
				AttributeDisplayType dateDisplayType = pFormField
						.getDisplayType();
				if (dateDisplayType == null) {
					// Date types default to the date-time viewer; only an explicit SLF display
					// type gives text.
					dateDisplayType = AttributeDisplayType.DAT;
				}
				switch (dateDisplayType) {
				case SLF:
					if (editionEnabled) {
						widget = new AttrTextEditor(getContext(), pFormField,
								pIndent);
					} else {
						widget = new AttrSingleLineViewer(getContext(),
								pFormField, pIndent);
					}
					break;
				default:
					widget = new AttrDateTimeViewer(getContext(), pFormField,
							true, pIndent, editionEnabled);
					break;
				}
				break;
			case BINARY:
				AttributeDisplayType bdisplayType = pFormField.getDisplayType();
				if (bdisplayType == null) {
					bdisplayType = AttributeDisplayType.SLF;
				}
				switch (bdisplayType) {
				// IMG uses the binary editor while editing and the image viewer when read-only.
				case IMG:
					if (editionEnabled) {
						widget = new AttrBinaryEditor(getContext(), pFormField,
								pIndent);
					} else {
						widget = new AttrImageViewer(getContext(), pFormField,
								pIndent);
					}
					break;
				case EMC:
					if (editionEnabled) {
						widget = new AttrEmbeddedContentEditor(getContext(), pFormField,
								pIndent);
					} else {
						widget = new AttrEmbeddedContentViewer(getContext(), pFormField,
								pIndent);
					}
					break;
				default:
					if (editionEnabled) {
						widget = new AttrBinaryEditor(getContext(), pFormField,
								pIndent);
					} else {
						widget = new AttrBinaryViewer(getContext(), pFormField,
								pIndent);
					}
					break;
				}
				break;
			}

		}

		// Every field gets a left label, either the toggle or a blank placeholder that is hidden
		// on collapse.
		Label lbl = getContext().createLabel(pParent, "");
		GridData expdata = new GridData();
		expdata.verticalAlignment = SWT.CENTER;
		lbl.setLayoutData(expdata);

		// Only the root call passes true, so a row has at most one toggle label.
		if (pExpandControl) {
			lbl.setImage(DataIcons.COLLAPSE.getImage());
			lbl.addMouseListener(new SwitchMouseAdapter(lbl));
		} else {
			mEmptyLabelToExpand.add(lbl);
		}

		((AbstractUIComponentViewer<?, ?>) widget).createContent(pParent);
		mChildComponents.add((AbstractUIComponentViewer<IComponentDefinitionAttribute, IUIDataInput>) widget);

		// Only indented children are hidden on collapse; the root widget stays visible.
		if (pIndent) {
			mComponentToExpand
					.add((AbstractUIComponentViewer<IComponentDefinitionAttribute, IUIDataInput>) widget);
		}

	}

	/**
	 * Reacts to a click on the toggle label and saves the new state.
	 */
	private class SwitchMouseAdapter extends MouseAdapter {

		private Label mLabel;

		public SwitchMouseAdapter(Label pLabel) {
			mLabel = pLabel;
			// Registering the label lets doSetInput flip the row to the restored state without a
			// click.
			mComponentToCollapseByDefault.add(mLabel);
		}

		@Override
		public void mouseDown(MouseEvent pE) {
			// Flipping first means mExpanded already holds the new state when it is saved below.
			switchExpandStatus(mLabel);
			if (mEditorStatus != null) {
				SectionStatus status = mEditorStatus
						.getSectionStatus(mParentId);
				// Creates the section status for the parent id if it does not exist yet, so the
				// expandable state has somewhere to be stored.
				if (status == null) {
					status = mEditorStatus.setSectionStatus(mParentId, true);
				}
				status.setExpandableStatus(getId(), mExpanded);
			}
		}
	}

	@Override
	protected void doSetInput(IUIDataInput pInput) {

		// Every widget, root and children, gets the input before the expand state is restored.
		for (AbstractUIComponentViewer<IComponentDefinitionAttribute, IUIDataInput> viewer : mChildComponents) {
			viewer.setInput(pInput);
		}

		// Default from the definition, replaced by a saved value for this parent id and component
		// id when one exists.
		boolean currentExpanded = mComponentDef
				.isDefaultExpandable();

		mEditorStatus = DataPreferenceHelper.loadFormEditorStatus(pInput,
				getContext().getDataAccessContext());

		if (mEditorStatus != null) {
			SectionStatus status = mEditorStatus.getSectionStatus(mParentId);
			if (status != null) {
				ExpandableStatus exp = status.getExpandableStatus(getId());
				if (exp != null) {
					currentExpanded = exp.isExpanded();
				}
			}

		}

		// switchExpandStatus flips rather than sets, so it is called only when the states differ;
		// with a single toggle label one call brings mExpanded to currentExpanded. The restored
		// state is applied without being saved again.
		if (mExpanded != currentExpanded) {
			/* Apply the stored or default expand state */
			for (Label label : mComponentToCollapseByDefault) {
				switchExpandStatus(label);
			}
		}

	}

	@Override
	public void dispose() {
		// Child widgets are disposed before the superclass cleanup.
		for (AbstractUIComponentViewer<IComponentDefinitionAttribute, IUIDataInput> viewer : mChildComponents) {
			viewer.dispose();
		}
		super.dispose();
	}

	@Override
	public Control getControl() {
		return mComposite;
	}

	protected String getId() {
		// Identifier of this row's expandable status within its section status.
		return mComponentDef
				.getExpandableStatusIdentifier();
	}

	@Override
	protected DataUIComponentContext getContext() {
		// The constructor accepts only a DataUIComponentContext, so this cast matches the context
		// passed to the superclass.
		return (DataUIComponentContext) super.getContext();
	}

}
