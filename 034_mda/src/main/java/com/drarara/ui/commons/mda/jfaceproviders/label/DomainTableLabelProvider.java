package com.drarara.ui.commons.mda.jfaceproviders.label;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.databinding.DomainObservableValueCache;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;

import java.util.Date;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

/**
 * Forwards change events of its inner domain label provider to its own listeners.
 */
public class DomainTableLabelProvider extends CLabelProvider implements ITableLabelProvider, ILabelProviderListener {

    /**
     * Column descriptors; here index 0 of the list describes table column 1, because column 0 has
     * no descriptor.
     */
    protected List<DomainTableColumnDescriptor> mColumns;
    private IWorkUnit mWorkUnit;

    protected DomainLabelProvider mProviderForDomainSubjectCols;  
    private DomainObservableValueCache mDomainObservableValueCache;

    /**
     * Constructor.
     * 
     * @param pWorkUnit
     *            The workUnit in which this label provider is created.
     * @param pColumns
     *            The columns that must be created by the table viewer. Column #0 has no descriptor.
     *            <ul>
     *            <li>The image of the column #0 is the image associated with the domain subject, or the folder image
     *            of the element's class for other elements</li>
     *            <li>The text of a cell is obtained by the {@link ITableColumnLabelProvider} associated with its column,
     *            if any, by calling {@link ITableColumnLabelProvider#getText(Object, Object)}. </li>
     *            <li>If the value is an {@link IDomainSubject}, its image and text are obtained by an internal
     *            {@link DomainLabelProvider}.</li>
     *            <li>Boolean columns uses the "CHECKED" and "UNCHECKED" icons.</li>
     *            <li>Enum columns uses the enumeration icons</li>
     *            </ul>
     */
    public DomainTableLabelProvider(IWorkUnit pWorkUnit, List<DomainTableColumnDescriptor> pColumns) {
        super();
        mWorkUnit = pWorkUnit;
        mColumns = pColumns;

        // Created and owned here, so it is disposed in dispose.
        mProviderForDomainSubjectCols = new DomainLabelProvider(mWorkUnit);        
        mProviderForDomainSubjectCols.addListener(this);

        // The cache reports value changes to this provider, so cells refresh when an observed
        // property changes.
        mDomainObservableValueCache = new DomainObservableValueCache(mWorkUnit, this);
    }

    protected DomainTableColumnDescriptor getTableColumnDescriptor(int pColumnIndex) {
        // Table column 1 maps to list entry 0; column 0 would give index -1 and fail.
        return mColumns.get(pColumnIndex - 1);
    }

    @Override
    public Image getColumnImage(Object pElement, int pColumnIndex) {

        Image columnImg = null;
        if (pColumnIndex == 0) {
            // Column #0 image is subject's image.
            if (pElement instanceof IDomainSubject) {
                columnImg = mProviderForDomainSubjectCols.getImage(pElement);
            } else if (pElement != null) {
                // Probably a dummy element, so get proper folder image.
                columnImg = MDAUIContext.instance().getImageProvider().getFolderImageForClass(pElement.getClass());
            }
        } else if (pElement instanceof IDomainSubject) {
            // Reading the value also registers observers for the cell, so images and text refresh
            // on change.
            Object propValue = getPropValue((IDomainSubject) pElement, pColumnIndex);
            if (propValue instanceof IDomainSubject) {
                columnImg = mProviderForDomainSubjectCols.getImage(propValue);
            } else if (propValue instanceof Boolean) {
                boolean checked = ((Boolean) propValue).booleanValue();
                if (checked)
                    columnImg = CommonIcons.CHECKED.getImage();
                else
                    columnImg = CommonIcons.UNCHECKED.getImage();
            } else if (propValue instanceof Enum<?>) {
                columnImg = MDAUIContext.instance().getImageProvider().getImageForEnumValue((Enum<?>) propValue);
            }

        }
        return columnImg;
    }

    protected Object getPropValue(IDomainSubject pSubject, int pColumnIndex) {
        DomainTableColumnDescriptor colDesc = getTableColumnDescriptor(pColumnIndex);
        String propName = colDesc.getPropName();

        // Here, we "register" the extra properties that must be observed by this cell. Normally, it's the property that's
        // already observed, but eventually, we can ask for more (hence the call to getPropertiesToObserve())
        if (colDesc.getInternalLabelProvider() != null) 
            for (String prop : colDesc.getInternalLabelProvider().getPropertiesToObserve())
                mDomainObservableValueCache.observeValue(pSubject, prop, null);

        // Returns the current value of the main property; null when the property has no value.
        return mDomainObservableValueCache.observeValue(pSubject, propName, colDesc.getPropType()).getValue();
    }

    @Override
    public String getColumnText(Object pElement, int pColumnIndex) {
        String res;

        // The first column shows no text.
        if (pColumnIndex == 0)
            res = null;
        else if (pElement instanceof IDomainSubject) {
            Object value = getPropValue((IDomainSubject) pElement, pColumnIndex);

            if (value != null) {
                if (value instanceof IDomainSubject)
                    res = mProviderForDomainSubjectCols.getText(value);
                else {
                    DomainTableColumnDescriptor colDesc = getTableColumnDescriptor(pColumnIndex);
                    ITableColumnLabelProvider labelProvider = colDesc.getInternalLabelProvider();
                    if (labelProvider != null)
                        res = labelProvider.getText(pElement, value);
                    else if (value instanceof Boolean)
                        res = null;
                    else if (value instanceof Date)
                        res = FormatProviderHolder.getDateTimeFormat(RWT.getLocale()).format((Date) value);
                    else
                        res = value.toString();

                }
            } else
                res = null;
        } else
            res = null;

        return res;
    }

    @Override
    public void dispose() {
        /*
         * Removing listener and disposing of DomainObservableValues is handled here. Listeners on separately
         * created label providers shall be removed and those providers disposed by the objects that created them.
         */

        mDomainObservableValueCache.dispose();
        mProviderForDomainSubjectCols.dispose();

        super.dispose();
    }

    @Override
    public void labelProviderChanged(LabelProviderChangedEvent pEvent) {
        // Cascade event for potentially wrapped class defining label generation.
        this.fireLabelProviderChanged(pEvent);
    }

}
