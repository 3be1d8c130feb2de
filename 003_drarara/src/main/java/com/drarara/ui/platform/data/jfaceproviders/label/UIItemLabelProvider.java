/*
 * Supplies labels and images for data navigation items and action items. Navigation items are
 * labelled in a locale fixed at construction, which defaults to the RAP session locale. Navigation
 * item icons are chosen by the type of the object the item displays. Views and entity data rows
 * get a per-view image from the plugin activator, looked up through the item's built-in metadata
 * registry. getImageForView is static so that other providers can reuse this lookup.
 */
package com.drarara.ui.platform.data.jfaceproviders.label;

import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.ui.commons.util.jfaceproviders.items.ActionItem;
import com.drarara.ui.platform.data.DataActivator;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.jfaceproviders.item.DataNavigationItem;

import java.util.Locale;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

public class UIItemLabelProvider extends LabelProvider {

    private Locale mLocale;

    /**
     * Captures the locale once, so a later locale change in the session does not affect an
     * existing provider.
     */
    public UIItemLabelProvider() {
        this(RWT.getLocale());
    }


    public UIItemLabelProvider (Locale pLocale) {
        super();
        this.mLocale=pLocale;
    }
    @Override
    public String getText(Object pElement) {

        // DataNavigationItem is tested first, so an element that is both kinds gets the
        // locale-aware label.
        if (pElement instanceof DataNavigationItem) {
            return ((DataNavigationItem) pElement).getLabel(mLocale);
        } else if (pElement instanceof ActionItem) {
            ActionItem<?> node = (ActionItem<?>) pElement;
            return node.getLabel();
        }
        return super.getText(pElement);
    }

    @Override
    public Image getImage(Object pElement) {
        if (pElement instanceof DataNavigationItem) {
            return getImageForDataUIObject((DataNavigationItem) pElement);
        }else if (pElement instanceof ActionItem) {
            return ((ActionItem<?>) pElement).getImage();
        }
        return super.getImage(pElement);
    }

    /**
     * The order of checks decides the icon when the displayed object implements more than one of
     * these types. For example, an object that is both an ILineageNode and an INavigationNode gets
     * the lineage icon. An unrecognized object yields no image (null).
     */
    private Image getImageForDataUIObject(DataNavigationItem pItem) {
        Object object = pItem.getObjectToDisplay();
        if (object instanceof IEntity) {
            return DataIcons.ENTITY.getImage();
        } else if (object instanceof IView) {
            return getImageForView((IView)object, pItem.getDataAccessContext().getBuiltInMetadataRegistry());
        } else if (object instanceof ILineageNode) {
            return DataIcons.TRANSITION_LINEAGE.getImage();
        } else if (object instanceof INavigationNode) {
            return DataIcons.TRANSITION.getImage();
        } else if (object instanceof IEntityDataRow) {
            // A data row takes its icon from the view it belongs to, so rows and their views look
            // alike.
            return getImageForView(((IEntityDataRow)object).getView(), pItem.getDataAccessContext().getBuiltInMetadataRegistry());
        }
        return null;
    }

    public static Image getImageForView(IView pView, IBuiltInMetadataRegistry metaReg) {
        return DataActivator.instance().getImageForView(metaReg, pView);
    }
}
