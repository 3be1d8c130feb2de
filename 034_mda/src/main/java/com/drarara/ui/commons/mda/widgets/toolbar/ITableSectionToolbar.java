/*
 * A table-section toolbar that can be filled, told of child selection changes, and disposed.
 */
package com.drarara.ui.commons.mda.widgets.toolbar;

public interface ITableSectionToolbar
{
    public void fillToolBar();

    public void disposeAll();

    public void fireChildSelectionChanged();
}
