/*
 * Editable variant of the embedded content field for binary data or long text. It adds a remove
 * button in front of the inherited buttons and replaces the read-only popup with dialogs that can
 * write back through the inherited row observable. Editability follows the writability of the
 * current row after each input, and an optional exit handler is attached when the context provides
 * a listener.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.LayoutUtil;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.grid.BinaryDetailDialog;
import com.drarara.ui.commons.util.widgets.grid.TextDetailDialog;
import com.drarara.ui.platform.data.jfaceproviders.label.DataRowTableLabelProvider;

import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Field for binary data or longtext
 */
public class AttrEmbeddedContentEditor extends AttrEmbeddedContentViewer {

	public AttrEmbeddedContentEditor(DataUIComponentContext pContext,
			IComponentDefinitionAttribute pComponentDef, boolean pIdent) {
		super(pContext, pComponentDef, pIdent);


	}

	/**
	 * Set in doSetInput purely from row writability; there is no separate edition flag in this
	 * class.
	 */
	private boolean mEditable;

	private FieldExitHandler mFieldExitHandler;

	@Override
	public void createContent(final Composite pParent) {
		super.createContent(pParent);

		// The exit handler exists only when the context has an exit listener, which is why dispose
		// checks for null.
		if(getContext().getEditorExitListener()!=null){
			mFieldExitHandler=new FieldExitHandler(getContext().getEditorExitListener(), getTextComposite(), mComponentDef.getSelectExpression());
		}

	}

	/**
	 * BINARY attributes open the binary dialog built by AttrBinaryViewer and, on OK, store the
	 * uploaded file wrapped in FileLongBinary. Other types open a text dialog that shows the
	 * display text and uses the single-line text limit. Its result is written only when OK is
	 * pressed and the field is editable.
	 */
	@Override
	protected void textButtonSelected() {
		if(LogicalDataType.BINARY.equals(mComponentDef.getViewAttribute().getLogicalType())){
			final BinaryDetailDialog lDlg = AttrBinaryViewer.createDialog(mComponentDef, this.mDataRowObservable.getCurrentDataRow(), this.getContext().getShell(), this.mEditable);
			if(lDlg.open()==Window.OK){
				this.mDataRowObservable.setValue(new FileLongBinary(lDlg.getUploadedFile()));
			}
		}else{
			final TextDetailDialog lDlg = new TextDetailDialog(this.getContext().getShell(), mComponentDef.getLabel(RWT.getLocale()),
					DataRowTableLabelProvider.getTextToDisplay( mDataRowObservable.getCurrentDataRow(),
							mComponentDef.getSelectExpression(), mComponentDef.getViewAttribute(), this.getCurrentLocale(), true), AttrSingleLineViewer.getTextLimit(mComponentDef),this.mEditable);
			if(lDlg.open()==Window.OK){
				if(this.mEditable){
					this.mDataRowObservable.setValue(lDlg.getText());				
				}			
			}			
		}

	}

	@Override
	protected void createButtons(final Composite pParent) {
		final Composite lButtonComposite= getContext().createComposite(pParent);
		// Two columns: the remove button, then the inherited buttons, which super.createButtons
		// adds into this same composite.
		lButtonComposite.setLayout(LayoutUtil.createCompactGridLayout(2));
		lButtonComposite.setLayoutData(new GridData());

		final Button lRemoveButton = getContext().createButton(lButtonComposite, "", SWT.PUSH); //$NON-NLS-1$
		lRemoveButton.setImage(CommonIcons.DELETE.getImage());
		lRemoveButton.setLayoutData(new GridData());
		lRemoveButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent pE) {
					// Clearing sets the value to null; the viewer's value-change listener then
					// empties the widget text.
					if(AttrEmbeddedContentEditor.this.mEditable){
						AttrEmbeddedContentEditor.this.mDataRowObservable.setValue(null);	
					}
			}
		});

		super.createButtons(lButtonComposite);

	}

	@Override
	protected void doSetInput(final IUIDataInput pInput) {
		// The superclass sets the current row first, and the writability check depends on that
		// row.
		super.doSetInput(pInput);
		this.mEditable=this.mDataRowObservable.isWritable(); 
	}

	@Override
	public void dispose() {
		super.dispose();
		if(mFieldExitHandler!=null){
			mFieldExitHandler.dispose();
		}
	}

}
