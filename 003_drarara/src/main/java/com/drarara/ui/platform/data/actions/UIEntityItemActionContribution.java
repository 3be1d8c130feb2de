package com.drarara.ui.platform.data.actions;

import com.drarara.mdm.runtime.model.security.EntityAuthorization;
import com.drarara.mdm.runtime.model.security.RowScope;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.old.actions.AbstractActionContribution;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.platform.data.DataActivator;
import com.drarara.ui.platform.data.editors.EntityStatsEditorInput;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.jfaceproviders.item.UIEntityItem;
import com.drarara.ui.platform.data.jfaceproviders.item.UIViewItem;

import java.util.List;
import java.util.Locale;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Action contribution for entity
 * 
 *
 */
public class UIEntityItemActionContribution extends AbstractActionContribution {
    public static final String ID = "com.drarara.ui.platform.data.actions.entity";//$NON-NLS-1$

    @Override
    public Class<?>[] getAcceptedClasses() {
        return new Class[] { UIEntityItem.class };
    }

    /**
     * Adds a view item in the contribution list.
     * 
     * @param pContributionList
     *            the contribution to add the item
     * @param pItem
     *            the view item to add
     * @param pAccessContext
     *            the data context
     */
    private void addViewItem(final List<IContributionItem> pContributionList, final UIViewItem pItem, final IDataAccessContext pAccessContext) {
        // Views of a type the entity lacks come back null and are skipped, so each menu only lists
        // existing views.
        if (pItem != null) {
            pContributionList.add(getContributionItem(pItem, pAccessContext));
        }
    }

    /**
     * Adds a view item in the provides <code>IContributionManager</code>
     * 
     * @param pManager
     *            the manager to add the item
     * @param pItem
     *            the view item to add
     * @param pAccessContext
     *            the data context
     */
    private void addViewItem(final IContributionManager pManager, final UIViewItem pItem, final IDataAccessContext pAccessContext) {
        if (pItem != null) {
            pManager.add(getContributionItem(pItem, pAccessContext));
        }
    }

    /**
     * Obtains a contribution item for the provided view item.
     * 
     * @param pItem
     *            the view item
     * @param pAccessContext
     *            the data context.
     * @return a contribution item for the provided view item.
     */
    private IContributionItem getContributionItem(final UIViewItem pItem, final IDataAccessContext pAccessContext) {
        final Action action = new GenericOpenFromObjectAction(pItem);
        action.setText(pItem.getLabel());
        // The icon is resolved from the context's built-in metadata registry for the displayed
        // view.
        action.setImageDescriptor(DataActivator.instance().getImageDescriptorForView(pAccessContext.getBuiltInMetadataRegistry(), pItem.getObjectToDisplay()));
        return new ActionContributionItem(action);
    }

    @Override
    public void fillContributionItem(final List<IContributionItem> pContributionList, final ActionSelection pActionSelection) {
        // Only the first selected entity is used to build the menu.
        final UIEntityItem entity = (UIEntityItem) pActionSelection.getFirstElement();
        final IDataAccessContext accessContext = entity.getDataAccessContext();

        // GD
        this.addViewItem(pContributionList, entity.getViewItemByType("GD"), accessContext);//$NON-NLS-1$
        // MD
        this.addViewItem(pContributionList, entity.getViewItemByType("MD"), accessContext);//$NON-NLS-1$
        // SD
        this.addViewItem(pContributionList, entity.getViewItemByType("SD"), accessContext);//$NON-NLS-1$

        // Rejects
        final Locale locale = RWT.getLocale();
        final MenuManager rejects = new MenuManager(Messages.getString("Entity_RejectsAction_Label", locale));//$NON-NLS-1$
        // SE
        this.addViewItem(rejects, entity.getViewItemByType("SE"), accessContext);//$NON-NLS-1$
        // GE
        this.addViewItem(rejects, entity.getViewItemByType("GE"), accessContext);//$NON-NLS-1$

        // A submenu is added only when at least one of its views exists, which avoids empty menus.
        if (!rejects.isEmpty()) {
            pContributionList.add(rejects);
        }
		pContributionList.add(new Separator());
        // DU
        this.addViewItem(pContributionList, entity.getViewItemByType("DU"), accessContext);//$NON-NLS-1$

        final MenuManager advanced = new MenuManager(Messages.getString("Entity_AdvancedAction_Label", locale));//$NON-NLS-1$
        // GI
        this.addViewItem(advanced, entity.getViewItemByType("GI"), accessContext);//$NON-NLS-1$
        // MI
        this.addViewItem(advanced, entity.getViewItemByType("MI"), accessContext);//$NON-NLS-1$
        if (!advanced.isEmpty()) {
            pContributionList.add(advanced);
        }
        // Statistics
        pContributionList.add(new Separator());

        final Action statisticAction = new Action(Messages.getString("Entity_StatisticsAction_Label", locale)) { //$NON-NLS-1$
            /**
             * Opens the editor {@inheritDoc}
             *
             * @see org.eclipse.jface.action.Action#run()
             */
            @Override
            public void run() {
                try {
                    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                            .openEditor(new EntityStatsEditorInput(entity.getObjectToDisplay()), "com.drarara.editors.entityStatEditor");
                } catch (final PartInitException e) {
                    // A failure to open the editor is reported through the active shell with an
                    // empty title.
                    EditorUtility.handleException(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "", e);
                }
            }
        };

        EntityAuthorization auth = accessContext.getLogicalModelSecurityProvider().getEntityAuthorization(entity.getObjectToDisplay());
        // The statistics entry is always shown but is enabled only when the user may read all rows
        // of the entity.
        statisticAction.setEnabled(auth.getReadAuthorizedScope().getLevel()==RowScope.Type.ALL_ROWS);
        pContributionList.add(new ActionContributionItem(statisticAction));

    }
}
