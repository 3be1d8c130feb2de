package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.ILongBinary;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.ui.commons.util.widgets.grid.BinaryDetailDialog;
import com.drarara.ui.commons.util.widgets.grid.IBinaryData;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Read-only binary viewer; the button opens the detail dialog in non-editable mode.
 */
public class AttrBinaryViewer extends AttrTextViewer {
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
    protected AttrBinaryViewer(final DataUIComponentContext pConfig, final IComponentDefinitionAttribute pComponentDef,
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
    protected AttrBinaryViewer(final DataUIComponentContext pConfig, final IComponentDefinitionAttribute pComponentDef,
            final boolean pIndet) {
        super(pConfig, pComponentDef, pIndet);
    }

    @Override
    protected void textButtonSelected() {
        createDialog(this.mComponentDef, this.mDataRowObservable.getCurrentDataRow(),
                getContext().getShell(), false).open();
    }

    /**
     * Creates and returns a {@link BinaryDetailDialog dialog}.
     * 
     * @param pInput
     *            the data row
     * @param pShell
     *            the shell to use as a parent
     * @return the created {@link BinaryDetailDialog dialog}
     */
    static BinaryDetailDialog createDialog(final IComponentDefinitionAttribute pComponentDef,
            final IDataRow pInput, final Shell pShell, final boolean pEditable) {
        ILongBinary lb = null;
        // A value that is not a long binary, null included, is treated as no data.
        final Object res = pInput.getValue(pComponentDef.getSelectExpression());
        if (res instanceof ILongBinary) {
            lb = (ILongBinary) res;
        }
        final IBinaryData binaryData = createBinaryData(lb);
        // The label uses the RWT session locale.
        return new BinaryDetailDialog(pShell, pComponentDef.getLabel(RWT.getLocale()), binaryData, pEditable);
    }

    /**
     * Creates a {@link IBinaryData} instance from the provided value instance.
     * 
     * @param pLongBinary
     *            the provided value, or <code>null</code> if no value is
     *            defined
     * @return The instance
     */
    static IBinaryData createBinaryData(final ILongBinary pLongBinary) {
        // With no binary value, null is returned and the dialog receives no data.
        if (pLongBinary == null) {
            return null;
        }
        return new LongBinary2BinaryDataAdapter(pLongBinary);
    }

    @Override
    protected boolean isNoFocus() {
        return true;
    }

    @Override
    protected boolean isButtonVisible(final IDataRow pRow) {
        return true;
    }

    @Override
    protected boolean isTextEditable() {
        return false;
    }

}
