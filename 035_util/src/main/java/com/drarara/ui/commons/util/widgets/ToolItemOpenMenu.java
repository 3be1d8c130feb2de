/*
 * Opens a drop-down menu from a tool item. The constructor registers the instance as a selection
 * listener on the item. The final widgetSelected dispatches on the event detail: a click on the
 * arrow runs the beforeDisplay hook and then pops the menu under the item, and any other selection
 * calls execute. By default execute does the same as the arrow, so subclasses override execute for
 * a primary action and beforeDisplay to fill the menu.
 */
package com.drarara.ui.commons.util.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;

public class ToolItemOpenMenu extends SelectionAdapter {
    private Menu mMenu;

    private ToolItem mItem;

    public ToolItemOpenMenu(final ToolItem pToolItem, final Menu pMenu) {
        super();
        this.mItem = pToolItem;
        mItem.addSelectionListener(this);
        this.mMenu = pMenu;

    }

    private Menu getMenu() {
        return mMenu;
    }

    private ToolItem getItem() {
        return mItem;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void widgetSelected(SelectionEvent pE) {
        if (pE.detail == SWT.ARROW) {
            beforeDisplay();
            displayDropDownMenu(getItem(), getMenu());
        } else {
            execute();
        }
    }

    /**
     * displays pMenu under pDropDownToolItem
     * 
     * @param pDropDownToolItem
     * @param pMenuToDisplay
     */
    public static void displayDropDownMenu(
            final ToolItem pDropDownToolItem, final Menu pMenuToDisplay) {

        // An empty menu is never shown, so a beforeDisplay that adds no items leaves nothing
        // visible.
        if (pMenuToDisplay.getItemCount() > 0) {
            Rectangle rect = pDropDownToolItem.getBounds();
            // The item's bottom-left corner is taken in toolbar coordinates and converted to
            // display coordinates, because Menu.setLocation expects display coordinates.
            Point pt = new Point(rect.x, rect.y + rect.height);
            pt = pDropDownToolItem.getParent().toDisplay(pt);
            pMenuToDisplay.setLocation(pt.x, pt.y);
            pMenuToDisplay.setVisible(true);
        }
    }

    protected void beforeDisplay() {
        // hook. NOOP by default
    }

    /**
     * executes the primary action <br>
     * In this default implementation it displays the drop down <br>
     * It should be <b>overriden</b>.
     */
    protected void execute() {
        beforeDisplay();
        displayDropDownMenu(getItem(), getMenu());
    }
}
