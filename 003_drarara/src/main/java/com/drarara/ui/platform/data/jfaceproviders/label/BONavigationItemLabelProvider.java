/*
 * Supplies text and icons for navigation-tree items. Data-row items use the row's display name and
 * a view icon from the built-in metadata registry. Query items are labelled by their definition: a
 * business-object definition uses its transition, or its view when it has no transition, through
 * the logical model label provider. A lineage definition uses its navigation node through the
 * runtime label provider, in the RAP session locale. Anything else falls back to the base
 * LabelProvider.
 */
package com.drarara.ui.platform.data.jfaceproviders.label;

import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.ui.platform.data.activity.dataentry.BOQueryItemDef;
import com.drarara.ui.platform.data.activity.dataentry.LineageItemDef;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.jfaceproviders.item.INavigationQueryDef;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationItem;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryItem;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationRowItem;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

public class BONavigationItemLabelProvider extends LabelProvider {
    private IBuiltInMetadataRegistry mBTRegistry;
    private IModelLabelProvider mLogicalModelLabelProvider;
    private IRuntimeLabelProvider mRuntimeLabelProvider;

    public BONavigationItemLabelProvider(IBuiltInMetadataRegistry pBTRegistry, IModelLabelProvider pLogicalModelLabelProvider, IRuntimeLabelProvider pRuntimeLabelProvider) {
        super();
        this.mBTRegistry = pBTRegistry;
        this.mLogicalModelLabelProvider = pLogicalModelLabelProvider;
        this.mRuntimeLabelProvider = pRuntimeLabelProvider;
    }

    /**
     * Every element is cast to NavigationItem, so this provider only suits viewers whose elements
     * are NavigationItems. A null element passes the cast and reaches the base provider, which
     * returns an empty string.
     */
    public String getText(Object pElement) {
        NavigationItem item = (NavigationItem) pElement;
        if (item instanceof NavigationRowItem) {
            return ((NavigationRowItem) item).getTableViewDataRow().getDisplayName();
        } else if (item instanceof NavigationQueryItem) {
            NavigationQueryItem queryItem = (NavigationQueryItem) item;
            INavigationQueryDef itemDef = queryItem.getItemDef();

            if (itemDef instanceof BOQueryItemDef) {
                BOQueryItemDef deItemDef = (BOQueryItemDef) itemDef;

                // A missing transition means the definition points straight at a view, so the
                // view's label is used instead.
                if (deItemDef.getBOTransition() == null) {
                    return this.mLogicalModelLabelProvider.getLabel(deItemDef.getBOView(), RWT.getLocale());
                }

                return this.mLogicalModelLabelProvider.getLabel(deItemDef.getBOTransition(), RWT.getLocale());
            }

            if (itemDef instanceof LineageItemDef) {
                return this.mRuntimeLabelProvider.getLabel(((LineageItemDef) itemDef).getNavigationNode(), RWT.getLocale());
            }
        }

        return super.getText(pElement);
    }

    /**
     * Uses the same branching as getText, with one difference: every non-BO query definition gets
     * the lineage icon, while getText labels only LineageItemDef this way.
     */
    public Image getImage(Object pElement) {
        NavigationItem item = (NavigationItem) pElement;
        if (item instanceof NavigationRowItem) {
            IView view = ((NavigationRowItem) item).getTableViewDataRow().getView();
            // Shares the static lookup in UIItemLabelProvider, so view icons match across both
            // providers.
            return UIItemLabelProvider.getImageForView(view, this.mBTRegistry);
        } else if (item instanceof NavigationQueryItem) {
            INavigationQueryDef itemDef = ((NavigationQueryItem) item).getItemDef();

            if (itemDef instanceof BOQueryItemDef) {
                BOQueryItemDef deItemDef = (BOQueryItemDef) itemDef;

                if (deItemDef.getBOTransition() == null) {
                    return DataIcons.BUSINESSOBJECTVIEW.getImage();
                }

                return DataIcons.TRANSITION.getImage();
            }
            return DataIcons.TRANSITION_LINEAGE.getImage();
        }

        return super.getImage(pElement);
    }
}
