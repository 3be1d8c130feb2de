/*
 * Forwards the loss of focus from a group of controls to a data attribute editor exit listener,
 * tagged with the select expression given at construction. Gaining group focus is ignored, so the
 * listener hears only when focus leaves the group.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.commons.util.lang.Assert;
import com.drarara.ui.commons.util.events.GroupFocusHelper;

import org.eclipse.swt.widgets.Control;

public class GroupFocusEditExitListenerAdapter implements GroupFocusHelper.IGroupFocusListener {

    private IDataAttrEditorExitListener mEditorExitListener;
    private String mSelectExpression;

    public GroupFocusEditExitListenerAdapter (String selectExpression, IDataAttrEditorExitListener pEditorExitListener) {
        Assert.assertArgumentNotNull(selectExpression, "selectExpression"); //$NON-NLS-1$
        Assert.assertArgumentNotNull(pEditorExitListener, "pEditorExitListener"); //$NON-NLS-1$
        this.mSelectExpression = selectExpression;
        this.mEditorExitListener = pEditorExitListener;
    }

    public String getExpression() {
        return mSelectExpression;
    }

    @Override
    public void groupFocusGained(Control pPreviouslyFocusedControl, Control pNewlyFocused) {
        // unused, only losing the group focus exits the editor

    }

    @Override
    public void groupFocusLost(Control pPreviouslyFocusedControl, Control pNewlyFocused) {
        // The stored expression tells the listener which attribute editor was left; both focus
        // arguments are ignored.
        mEditorExitListener.attributeEditorExited(mSelectExpression);
    }


}
