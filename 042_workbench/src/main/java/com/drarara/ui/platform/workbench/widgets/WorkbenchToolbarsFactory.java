/*
 * Supplies the workbench toolbars: a TableSectionToolbar for a table section, and the contents of
 * the editor toolbar. updateEditorToolbar empties the manager and fetches contribution items for
 * four action groups. It then adds a pulldown command for each non-empty add-new, define and
 * manage group, followed by the edit items behind a separator, and it always ends with save and
 * refresh commands. Both paths use the action cache returned by ActionCacheActivator.
 */
package com.drarara.ui.platform.workbench.widgets;

import com.drarara.ui.commons.mda.views.AbstractDomainNavigatorView;
import com.drarara.ui.commons.mda.widgets.IUIChildrenSectionViewer;
import com.drarara.ui.commons.mda.widgets.toolbar.IMDAToolbarsFactory;
import com.drarara.ui.commons.mda.widgets.toolbar.ITableSectionToolbar;
import com.drarara.ui.commons.util.images.ButtonImages;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.old.actions.IActionCache;
import com.drarara.ui.platform.workbench.actions.ActionCacheActivator;
import com.drarara.ui.platform.workbench.actions.ActionsContribution;
import com.drarara.ui.platform.workbench.i18n.Messages;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.menus.CommandContributionItem;

public class WorkbenchToolbarsFactory implements IMDAToolbarsFactory {

    @Override
    public ITableSectionToolbar createSectionToolbar(IUIChildrenSectionViewer pTableSectionViewer,
            ToolBar pToolBar) {

        return new TableSectionToolbar(pTableSectionViewer, pToolBar, getActionCache());
    }


    @Override
    public void updateEditorToolbar(IToolBarManager pToolBarManager) {

        // Removing everything first lets the method rebuild the toolbar on each call without
        // duplicating items.
        pToolBarManager.removeAll();

        // For the add-new, define and manage groups, only the array lengths are read, to decide
        // whether each pulldown command appears. Only the edit items themselves are added to the
        // toolbar.
        IContributionItem[] addNewItems = ActionsContribution.getContributionItems("com.drarara.editorbar.addNew",
                getActionCache());
        IContributionItem[] defineItems = ActionsContribution.getContributionItems("com.drarara.editorbar.define",
                getActionCache());
        IContributionItem[] editItems = ActionsContribution.getContributionItems("com.drarara.editorbar.edit",
                getActionCache());
        IContributionItem[] manageItems = ActionsContribution.getContributionItems("com.drarara.editorbar.manage",
                getActionCache());

        // Any of the three pulldowns sets this flag, so the edit items get split off by a
        // separator. For example, one define item and two edit items give the order define
        // pulldown, separator, both edit items.
        boolean addSepBeforeEdit = false;
        if (addNewItems.length > 0) {

            CommandContributionItem item = AbstractDomainNavigatorView.createCommandItem("com.drarara.editorbar.addNewToolItem",
                    "com.drarara.commands.actionCommand",
                    Messages.getString("WorkbenchToolbarsFactory_AddNewCmd", RWT.getLocale()),
                    ButtonImages.NEW.getImageDescriptor(),
                    CommandContributionItem.STYLE_PULLDOWN);

            pToolBarManager.add(item);

            addSepBeforeEdit = true;
        }

        if (defineItems.length > 0) {

            CommandContributionItem item = AbstractDomainNavigatorView.createCommandItem("com.drarara.editorbar.defineToolItem",
                    "com.drarara.commands.actionCommand",
                    Messages.getString("WorkbenchToolbarsFactory_DefineCmd", RWT.getLocale()),
                    ButtonImages.DEFINE.getImageDescriptor(),
                    CommandContributionItem.STYLE_PULLDOWN);

            pToolBarManager.add(item);

            addSepBeforeEdit = true;
        }

        if (manageItems.length > 0) {

            CommandContributionItem item = AbstractDomainNavigatorView.createCommandItem("com.drarara.editorbar.manageToolItem",
                    "com.drarara.commands.actionCommand",
                    Messages.getString("WorkbenchToolbarsFactory_ManageCmd", RWT.getLocale()),
                    ButtonImages.MANAGE.getImageDescriptor(),
                    CommandContributionItem.STYLE_PULLDOWN);

            pToolBarManager.add(item);

            addSepBeforeEdit = true;
        }

        if (editItems.length > 0) {
            if (addSepBeforeEdit) {
                pToolBarManager.add(new Separator());
            }

            for (IContributionItem editItem : editItems) {
                pToolBarManager.add(editItem);
            }
        }

        // This separator is added unconditionally, so save and refresh are always set apart, even
        // when nothing else precedes them.
        pToolBarManager.add(new Separator());
        // The save label is resolved through the commons Messages class rather than the workbench
        // bundle. The command uses the platform's standard save command id and has no image.
        pToolBarManager.add(AbstractDomainNavigatorView.createCommandItem("com.drarara.editorbar.saveToolItem",
                "org.eclipse.ui.file.save",
                com.drarara.ui.platform.commons.i18n.Messages.getString("WorkbenchToolbarsFactory_SaveCmd", RWT.getLocale()),
                null,
                CommandContributionItem.STYLE_PUSH));

        pToolBarManager.add(AbstractDomainNavigatorView.createCommandItem("com.drarara.editorbar.refreshToolItem",
                "com.drarara.ui.commons.mda.actions.refreshEditor",
                Messages.getString("WorkbenchToolbarsFactory_RefreshCmd", RWT.getLocale()),
                CommonIcons.REFRESH.getImageDescriptor(),
                CommandContributionItem.STYLE_PUSH));

        // Passing true forces the manager to push the rebuilt item list into the underlying
        // toolbar widget.
        pToolBarManager.update(true);

    }


    @Override
    public IActionCache getActionCache() {

        // Each call fetches the instance from ActionCacheActivator rather than keeping it in a
        // field of this factory.
        return ActionCacheActivator.getActionCacheInstance();
    }

}
