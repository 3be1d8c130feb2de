/*
 * Routes a double-click in a hierarchy viewer by the type of the first selected element. An
 * ActionItem runs its own action, and a UIEntityItem opens an editor page for its first child.
 * Anything else goes to the cached "genericOpen" action along with the whole selection.
 */
package com.drarara.ui.platform.data.listener;

import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.old.actions.ActionSelectionAdapter;
import com.drarara.ui.commons.util.old.actions.ActionUtils;
import com.drarara.ui.commons.util.jfaceproviders.items.ActionItem;
import com.drarara.ui.platform.data.DatabenchUtil;
import com.drarara.ui.platform.data.actions.DataActionRegistrationService;
import com.drarara.ui.platform.data.jfaceproviders.item.UIEntityItem;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.ui.PlatformUI;

public class HierarchyDoubleClickListener
implements IDoubleClickListener {

@Override
public void doubleClick(DoubleClickEvent pEvent) {
  ActionSelection selection =
      ActionSelectionAdapter.getActionSelectionFromSelection(pEvent.getSelection());
  Object element = selection.getFirstElement();
  if (element instanceof ActionItem) {
    ((ActionItem) element).executeAction();
  }
  else if (element instanceof UIEntityItem) {
    UIEntityItem node = (UIEntityItem) element;
    // A UIEntityItem with no children does nothing here, and the size check keeps get(0) from
    // throwing on an empty list.
    if (node.getChilds().size() > 0) {
      // The editor page is opened against the site of the part that is currently active in the
      // active workbench window.
      DatabenchUtil.openEditorPage(node.getChilds().get(0), PlatformUI.getWorkbench()
          .getActiveWorkbenchWindow().getPartService().getActivePart().getSite());
    }

  }
  else {
    ActionUtils.executeAction(DataActionRegistrationService.getActionCache(), "genericOpen", selection);
  }
}
}
