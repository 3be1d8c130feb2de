/*
 * Label provider for column viewers that hands each cell's element, together with the tree path of
 * its row, to overridable getters. update pushes text, image, background, foreground and font to
 * the cell. The defaults return null for everything except text, which is the element's
 * String.valueOf.
 */
package com.drarara.ui.commons.util.widgets.columnviewer;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public abstract class TreePathColumnLabelProvider extends CellLabelProvider {

    @Override
    public void update(ViewerCell pCell) {
        TreePath treePath = pCell.getViewerRow().getTreePath();
        final Object element = pCell.getElement();
        pCell.setText(getText(element, treePath));
        pCell.setImage(getImage(element, treePath));
        pCell.setBackground(getBackground(element, treePath));
        pCell.setForeground(getForeground(element, treePath));
        pCell.setFont(getFont(element, treePath));
    }

    public Font getFont(Object pElement, TreePath pTreePath) {
        return null;
    }

    public Color getForeground(Object pElement, TreePath pTreePath) {
        return null;
    }

    public Color getBackground(Object pElement, TreePath pTreePath) {
        return null;
    }

    public Image getImage(Object pElement, TreePath pTreePath) {
        return null;
    }

    public String getText(Object pElement, TreePath pTreePath) {
        // A null element yields the text "null".
        return String.valueOf(pElement);
    }
}
