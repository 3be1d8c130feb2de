/*
 * Shows a long text or binary attribute of a data row in a BlobBrowser, and offers a popup that
 * opens the value in a read-only detail dialog. doCreateFormWidget must run first: it creates the
 * widget and the row observable, and registers a listener that redraws the widget whenever the
 * observed value changes. doSetInput only switches the observed row. The listener and
 * textButtonSelected classify values the same way: ILongBinary, ILongText or any other object
 * shown through toString.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.ILongBinary;
import com.drarara.platform.data.core.datamgr.ILongText;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.commons.util.widgets.grid.BinaryDetailDialog;
import com.drarara.ui.commons.util.widgets.grid.BlobBrowser;
import com.drarara.ui.commons.util.widgets.grid.IBinaryData;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Field of longtext or binary
 */
public class AttrEmbeddedContentViewer extends AbstractAttrPopupViewer {

	private BlobBrowser mWidget;

	/**
	 * Protected so subclasses can read and write the value; each write reaches the widget through
	 * the value-change listener.
	 */
	protected DataRowObservable mDataRowObservable;


	protected AttrEmbeddedContentViewer(DataUIComponentContext pContext,
			IComponentDefinitionAttribute pComponentDef, boolean pIdent) {
		super(pContext, pComponentDef, pIdent);
	}


	/**
	 * The current value is wrapped in an adapter by type, and only ILongBinary marks the dialog as
	 * binary. A null value opens no dialog at all.
	 */
	@Override
	protected void textButtonSelected() {
		final Object lValue = mDataRowObservable.getValue();

		IBinaryData lBinaryData=null;
		boolean lBinary=false;
		if(lValue instanceof ILongBinary){
			// binary
			final ILongBinary lLongBinary=(ILongBinary)lValue;
			lBinaryData = new LongBinary2BinaryDataAdapter(lLongBinary);
			lBinary=true;
		}else if(lValue instanceof ILongText){
			// longtext
			final ILongText lLongText=(ILongText)lValue;
			lBinaryData = new LongText2BinaryDataAdapter(lLongText);
			lBinary=false;
		}else if(lValue!=null){
			// string
			final String lStringValue=lValue.toString();
			lBinaryData = new String2BinaryDataAdapter(lStringValue);
			lBinary=false;
		}

		if(lBinaryData!=null){
			final BinaryDetailDialog lDlg = new BinaryDetailDialog(this.getContext().getShell(), mComponentDef.getLabel(RWT.getLocale()), lBinaryData , false);
			lDlg.setBinary(lBinary);
			lDlg.open();	
		}

	}
	@Override
	protected void doSetInput(final IUIDataInput pInput) {
		// The widget is not touched here; it changes only through the listener registered in
		// doCreateFormWidget.
		final IEntityDataRow lDataRow=pInput.getAdapter(IEntityDataRow.class);
		mDataRowObservable.setCurrentDataRow(lDataRow);

	}

	@Override
	public Control getControl() {
		return mWidget;

	}

	@Override
	public void dispose() {
		super.dispose();

		// Both objects are created in doCreateFormWidget, so dispose assumes that method has run.
		mDataRowObservable.dispose();
		mWidget.dispose();
	}


	@Override
	protected Control doCreateFormWidget(final Composite pParent) {
		mWidget = new BlobBrowser(pParent, SWT.NULL);

		mDataRowObservable=new DataRowObservable(mComponentDef.getSelectExpression(), mComponentDef.getViewAttribute());

		// Maps each new value onto the widget: binary and long text values get their adapters,
		// null clears the text to an empty string, and anything else is shown as its toString
		// text.
		mDataRowObservable.addValueChangeListener(new IValueChangeListener() {			
			@Override
			public void handleValueChange(final ValueChangeEvent pEvent) {
				final Object lValue = pEvent.diff.getNewValue();
				if(lValue instanceof ILongBinary){
					// binary
					final ILongBinary lLongBinary=(ILongBinary)lValue;
					mWidget.setBinaryData(new LongBinary2BinaryDataAdapter(lLongBinary), null);									
				}else if(lValue instanceof ILongText){
					// longtext
					final ILongText lLongText=(ILongText)lValue;
					mWidget.setBinaryData(new LongText2BinaryDataAdapter(lLongText), null);

				}else if(lValue==null){
					// cleaned
					mWidget.setText(""); //$NON-NLS-1$					
				}else {
					//string
					final String lStringValue=lValue.toString();
					mWidget.setBinaryData(new String2BinaryDataAdapter(lStringValue), null);
				}
			}
		});

		GridData lWidgetGridData = UIComponentLayoutFactory.createPackedFieldEditorLayoutData();

		// Optional sizes from the component definition: height applies only when set. With no
		// width, for example, the widget fills horizontally instead of getting a fixed width hint.
		if (mComponentDef.getHeight() != null) {
			lWidgetGridData.heightHint = mComponentDef.getHeight();
		}
		if (mComponentDef.getWidth() != null) {
			lWidgetGridData.widthHint = mComponentDef.getWidth();
		}else{
			lWidgetGridData.horizontalAlignment=GridData.FILL;
		}

		mWidget.setLayoutData(lWidgetGridData);

		return mWidget;
	}

}
