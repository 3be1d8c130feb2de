/*
 * Builds the context-menu entries for a data row: a "navigate to" submenu and a "lineage to"
 * submenu, each preceded by a separator. Each submenu first lists many-to-one targets, which open
 * the referenced row through OpenManyToOneAction. Then comes a separator, then the row's child
 * items, which open through GenericOpenFromObjectAction. Only the first selected element is used,
 * and both submenus are added even when no entries qualify.
 */
package com.drarara.ui.platform.data.actions;

import com.drarara.mdm.runtime.model.dataaccess.ILineageNode;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.NavigationCardinality;
import com.drarara.ui.commons.util.old.actions.AbstractActionContribution;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.jfaceproviders.item.UIDataRowItem;
import com.drarara.ui.platform.data.jfaceproviders.item.UIGenericNavigationItem;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.rap.rwt.RWT;

/**
 * Action contribution for data row in data content editor.
 * 
 *
 */
public class UIDataRowItemActionContribution extends AbstractActionContribution {

	public static final String ID = "com.drarara.ui.platform.data.actions.dataRow";//$NON-NLS-1$

    @Override
    public Class<?>[] getAcceptedClasses() {
        final Class<?>[] classes = new Class[] { UIDataRowItem.class };
        return classes;
    }

    @Override
    public void fillContributionItem(final List<IContributionItem> pContributionList, final ActionSelection pActionSelection) {
        // The cast relies on the first element being a UIDataRowItem, the only class
        // getAcceptedClasses accepts.
        final UIDataRowItem node = (UIDataRowItem) pActionSelection.getFirstElement();

        // Add navigation items if necessary
        pContributionList.add(new Separator());
        MenuManager navigateToMenu = new MenuManager(Messages.getString("UIDataRowItemActionContribution_NavigateTo", RWT.getLocale()));
        pContributionList.add(navigateToMenu);

        UIGenericNavigationItem navNode;
        for (IManyToOneNode manyToOne : node.getViewNode().getObjectToDisplay().getManyToOneNodes()) {
            // A many-to-one entry is listed only if it is navigable, has a target view, and the
            // data access context's security provider authorizes that navigation.
            if (manyToOne.isNavigable() && manyToOne.getToView() != null && node.getDataAccessContext().getDataAccessSecurityProvider().isNavigationAuthorized(manyToOne)) {
                navNode = new UIGenericNavigationItem(manyToOne, node);
                final Action action = new OpenManyToOneAction(navNode);
                action.setText(navNode.getLabel());
                navigateToMenu.add(action);
            }
        }

        navigateToMenu.add(new Separator());

        // Children come from the row item itself, with no authorization check here, unlike the
        // many-to-one entries above.
        for (final UIGenericNavigationItem nodeX : node.getChilds()) {
            final Action action = new GenericOpenFromObjectAction(nodeX);
            action.setText(nodeX.getLabel());
            navigateToMenu.add(action);
        }

        pContributionList.add(new Separator());
		MenuManager lineageToMenu = new MenuManager(Messages.getString("UIDataRowItemActionContribution_LineageTo", RWT.getLocale()));
		pContributionList.add(lineageToMenu);
        for (ILineageNode lineage : node.getViewNode().getObjectToDisplay().getLineageNodes()) {
            // Lineage entries qualify only with MANY_TO_ONE cardinality, and unlike the navigation
            // entries they get no security check.
            if (NavigationCardinality.MANY_TO_ONE.equals(lineage.getCardinality()) && lineage.isNavigable() && lineage.getToView() != null) {
                navNode = new UIGenericNavigationItem(lineage, node);
                final Action action = new OpenManyToOneAction(navNode);
                action.setText(navNode.getLabel());
                lineageToMenu.add(action);
            }
        }
        lineageToMenu.add(new Separator());

        // Lineage children are opened the same way as navigation children, one action per child
        // labeled with its label.
        for (final UIGenericNavigationItem nodeX : node.getLineageChilds()) {
            final Action action = new GenericOpenFromObjectAction(nodeX);
            action.setText(nodeX.getLabel());
            lineageToMenu.add(action);
        }
	}
}
