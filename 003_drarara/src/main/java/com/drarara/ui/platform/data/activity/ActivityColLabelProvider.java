/*
 * Column label provider base for activity rows. It plugs an enum label provider into the inherited
 * label support, so enum cell values show as localized activity labels with no tooltip or image.
 * Extracting each cell's value is left to subclasses.
 */
package com.drarara.ui.platform.data.activity;

import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.ui.commons.util.widgets.columnviewer.StandardLabelProviderSupport;
import com.drarara.ui.platform.data.widgets.dao.AbstractDAOLabelProvider;

import java.util.Locale;

import org.eclipse.swt.graphics.Image;

public abstract class ActivityColLabelProvider extends AbstractDAOLabelProvider {
    public ActivityColLabelProvider(IModelLabelProvider pLabelProvider, Locale pLocale) {
        super(pLocale);
        // Tooltip and image are always null here, so only the text shown for an enum value is
        // customized.
        mLabelProviderSupport.setEnumLabelProvider(new StandardLabelProviderSupport.IEnumValueLabelProvider() {

            @Override
            public String getToolTip(Enum<?> pEnumValue, Locale pLocale) {
                return null;
            }

            @Override
            public String getText(Enum<?> pEnumValue, Locale pLocale) {
                return ActivityLabelUtils.getEnumLabel(pEnumValue, mLocale);
            }

            @Override
            public Image getImage(Enum<?> pEnumValue, Locale pLocale) {
                return null;
            }
        });
    }

    @Override
    abstract public Object getColumnValue(Object pElement);
}
