/*
 * Command handler that refreshes the active domain editor, but only while that editor has no
 * unsaved changes. updateState turns the command on only for a clean AbstractDomainEditor, and
 * execute repeats the same checks before calling refresh. setEnabled ignores the evaluation
 * context it receives and recomputes the state from the active editor.
 */
package com.drarara.ui.commons.mda.actions;

import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;

public class RefreshEditorHandler extends AbstractActiveEditorHandler
{
    public static final String COMMAND_ID = "com.drarara.ui.commons.mda.actions.refreshEditor"; //$NON-NLS-1$
    
    public RefreshEditorHandler()
    {
        // Nothing to do
    }
    
    @Override
    public Object execute(ExecutionEvent pEvent) throws ExecutionException
    {
        IEditorPart activeEditor = getActiveEditor();
        // The checks are repeated here so execute does nothing for a missing, dirty or non-domain
        // editor, whatever enabled state was last computed.
        if (activeEditor != null && !activeEditor.isDirty()) 
        {
            // The Editor is not dirty
            
            if (activeEditor instanceof AbstractDomainEditor)
            {
                AbstractDomainEditor domainSubjectEditor = (AbstractDomainEditor) activeEditor;
                domainSubjectEditor.refresh();
            }
        }
        // The handler has no result value to return.
        return null;
    }
    
    @Override
    protected void updateState()
    {
        IEditorPart activeEditor = getActiveEditor();
        // Result by case: no active editor gives false, a dirty editor gives false, a clean domain
        // editor gives true, and any other clean editor gives false.
        if (activeEditor == null)
        {
            setBaseEnabled(false);
        }
        else
        {
            boolean isDirty = activeEditor.isDirty();
            if (isDirty)
            {
                setBaseEnabled(false);
            }
            else if (activeEditor instanceof AbstractDomainEditor)
            {
                
                setBaseEnabled(true);
            }
            else
            {
                // Non dirty, but not a domain subject editor: this command is not handled
                setBaseEnabled(false);
            }
        }        
    }
    
    public void setEnabled(Object pEvaluationContext) {
        updateState();
    }
}
