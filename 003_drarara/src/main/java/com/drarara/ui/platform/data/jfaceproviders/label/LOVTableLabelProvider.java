/*
 * Shows list-of-values entries in a table or as a single column. Column 0 is the code, column 1
 * the localized label and column 2 the localized description, all taken from the model label
 * provider in a fixed locale. getText reuses getColumnText with the column chosen at construction,
 * and tooltips show the description.
 */
package com.drarara.ui.platform.data.jfaceproviders.label;

import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;

import java.util.Locale;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class LOVTableLabelProvider extends ColumnLabelProvider implements ITableLabelProvider {

    /**
     * The column that getText shows when this provider is used as a single-column label provider.
     */
    private int mColumnIndex;
    private Locale mLocale;
    private IModelLabelProvider mLabelProvider;

    public LOVTableLabelProvider(int pColumnIndex, Locale pLocale, IModelLabelProvider pLabelProvider) {
        mColumnIndex = pColumnIndex;
        mLocale = pLocale;
        mLabelProvider = pLabelProvider;
    }

    /**
     * Defaults to column 0, so single-column use shows the LOV code.
     */
    public LOVTableLabelProvider(Locale pLocale, IModelLabelProvider pLabelProvider) {
        this(0, pLocale, pLabelProvider);
    }

    @Override
    public Image getColumnImage(Object pElement, int pColumnIndex) {
        return null;
    }

    /**
     * Any column index outside 0 to 2 returns null for LOV values. A non-LOV element shows its
     * toString in column 0 and null in all other columns.
     */
    @Override
    public String getColumnText(Object pElement, int pColumnIndex) {
        if (pElement instanceof ILovValue) {
            ILovValue value = (ILovValue) pElement;
            switch(pColumnIndex) {
                case 0:
                    return value.getCode();
                case 1:
                    return mLabelProvider.getLabel(value, mLocale);
                case 2:
                    return mLabelProvider.getDescription(value, mLocale);
            }
        }
        else if (pColumnIndex == 0) {
            return pElement.toString();
        }
        return null;
    }

    @Override
    public String getText(Object pElement) {
        return getColumnText(pElement, mColumnIndex);
    }

    /**
     * A non-LOV element gets an empty tooltip rather than null.
     */
    @Override
    public String getToolTipText(Object pElement) {
        if (pElement instanceof ILovValue) {
            ILovValue value = (ILovValue) pElement;
            return mLabelProvider.getDescription(value, mLocale);
        }
        return "";
    }
}
