/*
 * Supplies the text and icons for the picker table's three columns. The name, label and
 * description texts come from the view attribute, and for form attributes from
 * `ExpressionLabelUtil`, otherwise from the data access model's label provider. The icon in the
 * name column compares how many source columns already map the attribute with whether it belongs
 * to this column's initial set and whether it is currently checked. A clash gets a warning icon,
 * and an attribute mapped once elsewhere but not checked here gets a validate icon. The selection
 * and initial sets are the dialog's own instances, so a refresh shows the live state.
 */
package com.drarara.ui.platform.data.activity.dataentry.imp;

import com.drarara.mdm.runtime.model.dataaccess.ExpressionLabelUtil;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.platform.runtime.activity.dataentry.ImportDataRowsProperties;
import com.drarara.platform.runtime.activity.dataentry.MappingAttribute;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.data.images.DataIcons;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

/**
 * Table label provider for "ImportDataRowsMappingPicker"
 *
 */
public class ImportDataRowsPickerLabelProvider extends LabelProvider
        implements
        ITableLabelProvider {

    /**
     * The indices follow the order in which the dialog creates its columns: name, label,
     * description.
     */
    static final int ATTRIBUTE_NAME = 0;
    static final int ATTRIBUTE_LABEL = 1;
    static final int ATTRIBUTE_DESCRIPTION = 2;

    private IDataAccessModel mDataAccessModel;
    private ImportDataRowsProperties mMapping;
    /**
     * This is the dialog's live selection set, read on every call, so it is not copied.
     */
    private Set<MappingAttribute> mSelectedAttributes;
    private Set<String> mInitialSet;

    public ImportDataRowsPickerLabelProvider(IDataAccessModel pDataAccessModel,
            ImportDataRowsProperties pMapping,
            Set<MappingAttribute> pSelectedAttributes, Set<String> pInitialSet) {
        this.mDataAccessModel = pDataAccessModel;
        this.mMapping = pMapping;
        this.mSelectedAttributes = pSelectedAttributes;
        this.mInitialSet = pInitialSet;
    }

    @Override
    public Image getColumnImage(Object pElement, int pColumnIndex) {

        MappingAttribute mapAttribute = (MappingAttribute) pElement;

        // Handle image for the attribute name (currentSet/initialSet
        // comparison)
        if (pColumnIndex == ATTRIBUTE_NAME) {

            // Set containing current UI state selection
            HashSet<String> currentPickerSelection = new HashSet<String>();

            // The names of the current selection are collected here; null entries are skipped
            // rather than failing.
            for (MappingAttribute mappingAttribute : mSelectedAttributes) {

                if (mappingAttribute == null) {
                    continue;
                }
                currentPickerSelection.add(mappingAttribute
                        .getViewAttribute().getName());
            }

            // These lists only ever receive this element's own name, so the checks at the end act
            // as two flags.
            ArrayList<String> mapConflicts = new ArrayList<String>();
            ArrayList<String> mapOnlyOnce = new ArrayList<String>();

            String attrName = mapAttribute.getViewAttribute().getName();
            // The set holds the indices of the source columns that map this attribute in the
            // stored mapping. Null means the attribute is not mapped anywhere, which gives no
            // icon.
            Set<Integer> existingMapping = mMapping.getSourceColIndex(attrName);
            if (existingMapping != null) {
                int occurences = existingMapping.size();
                // One mapping that is not in this column's initial set belongs to another column.
                // For example, if column 3 maps "CODE" and column 5 is open with "CODE" checked,
                // it gets a warning; unchecked, it gets a validate icon. If the one mapping is
                // this column's own, no icon is shown.
                if (occurences == 1) {
                    // Attribute mapped once by another column: conflict if
                    // it is also selected here, otherwise marked as mapped
                    if (!mInitialSet.contains(attrName)) {
                        if (currentPickerSelection.contains(attrName)) {
                            mapConflicts.add(attrName);
                        } else {
                            mapOnlyOnce.add(attrName);
                        }
                    }
                } else if (occurences == 2) {
                    if (mInitialSet.contains(attrName)) {
                        // If the attribute is in the initial set, it is a
                        // conflict only if it is still selected here
                        if (currentPickerSelection.contains(attrName)) {
                            mapConflicts.add(attrName);
                        }
                    } else {
                        // mapped twice by other columns
                        mapConflicts.add(attrName);
                    }
                } else if (occurences > 2) {
                    // If attribute is mapped more than 2 times -> conflict
                    mapConflicts.add(attrName);
                }
            }

            // Is the text in question a conflict?
            if (mapConflicts.contains(attrName)) {
                return CommonIcons.WARNING.getImage();
            }
            // Does the text in question has been mapped only once?
            if (mapOnlyOnce.contains(attrName)) {
                return DataIcons.DATA_VALIDATE.getImage();
            }
            return null;

        } else {
            return null;
        }
    }

    @Override
    public String getColumnText(Object pElement, int pColumnIndex) {

        MappingAttribute mapAttribute = (MappingAttribute) pElement;
        String columnText = null;

        // Any other column index falls through to the default and yields null text.
        switch (pColumnIndex) {
            case ATTRIBUTE_NAME:
                // AttributeName
                columnText = mapAttribute.getViewAttribute().getName();
                break;
            case ATTRIBUTE_LABEL:
                // AttributeLabel (fetched from the form model if it's a form
                // attribute)
                if (mapAttribute.isFormAttribute()) {
                    columnText = ExpressionLabelUtil.getLabel(
                            mapAttribute.getFormAttribute(), mDataAccessModel,
                            RWT.getLocale());
                } else {
                    IRuntimeLabelProvider labelProvider = mDataAccessModel
                            .getLabelProvider();
                    columnText = labelProvider.getLabel(
                            mapAttribute.getViewAttribute(), RWT.getLocale());
                }
                break;
            case ATTRIBUTE_DESCRIPTION:
                // AttributeDescription (fetched from the form model if it's
                // a form attribute)
                if (mapAttribute.isFormAttribute()) {
                    columnText = ExpressionLabelUtil
                            .getDescription(mapAttribute.getFormAttribute(),
                                    mDataAccessModel, RWT.getLocale());
                } else {
                    IRuntimeLabelProvider labelProvider = mDataAccessModel
                            .getLabelProvider();
                    columnText = labelProvider.getDescription(
                            mapAttribute.getViewAttribute(), RWT.getLocale());
                }
                break;
            default:
                break;
        }
        return columnText;
    }
}
