/*
 * Edits a binary attribute through a dialog rather than through the text field, whose binding is
 * always read-only. A delete button clears the stored value when the row is writable. The
 * inherited button opens the binary dialog, editable or not according to mEditable, and confirming
 * with OK stores the uploaded file as the new value. Both buttons are shown for every row.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.ui.commons.util.LayoutUtil;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.grid.BinaryDetailDialog;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class AttrBinaryEditor extends AttrAbstractTextAndButtonEditor {

	/**
	 * Constructor
	 * 
	 * @param pConfig
	 *            the UIComponent context
	 * @param pComponentDef
	 *            the current component definition
	 * @param pLabelled
	 *            indicates if a label must be displayed
	 */
	protected AttrBinaryEditor(final DataUIComponentContext pConfig,
			final IComponentDefinitionAttribute pComponentDef,
			final boolean pLabelled, final boolean pIndet) {
		super(pConfig, pComponentDef, pLabelled, pIndet);
	}

	/**
	 * Constructor
	 * 
	 * @param pConfig
	 *            the UIComponent context
	 * @param pComponentDef
	 *            the current component definition
	 */
	protected AttrBinaryEditor(final DataUIComponentContext pConfig,
			final IComponentDefinitionAttribute pComponentDef,
			final boolean pIndet) {
		super(pConfig, pComponentDef, pIndet);
	}

	@Override
	protected void textButtonSelected() {
		// The dialog is editable only when the current row was found writable in the last
		// doSetInput.
		final BinaryDetailDialog dlg = AttrBinaryViewer.createDialog(
				this.mComponentDef, this.mDataRowObservable.getCurrentDataRow(),
				getContext().getShell(), this.mEditable);
		// Si ok pour la sauvegarde
		if (dlg.open() == Window.OK) {
			// Only an OK result writes back; any other return leaves the value unchanged. The
			// uploaded file is wrapped in a FileLongBinary before it is stored.
			this.mDataRowObservable.setValue(new FileLongBinary(dlg
					.getUploadedFile()));
		}
	}

	@Override
	protected boolean isButtonVisible(final IDataRow pRow) {
		return true;
	}

	@Override
	protected boolean isNoFocus() {
		return true;
	}

	@Override
	protected void createButtons(Composite pParent) {
		final Composite buttonComposite = getContext().createComposite(pParent);
		// A two-column compact grid keeps the delete button and the inherited buttons together,
		// with the delete button first.
		buttonComposite.setLayout(LayoutUtil.createCompactGridLayout(2));
		buttonComposite.setLayoutData(new GridData());

		final Button remove = getContext().createButton(buttonComposite, "",
				SWT.PUSH);
		remove.setImage(CommonIcons.DELETE.getImage());
		remove.setLayoutData(new GridData());
		remove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent pE) {
				// Setting null clears the stored binary, only when the row is writable.
				if (AttrBinaryEditor.this.mEditable) {
					AttrBinaryEditor.this.mDataRowObservable.setValue(null);
				}
			}
		});

		super.createButtons(buttonComposite);

	}

	@Override
	protected void doSetDataBinding(IEntityDataRow pDataRow) {
		// The text is always bound read-only, so in this class the value changes only through the
		// dialog and the delete button.
		doSetDataReadOnlyBinding(pDataRow);
	}
}
