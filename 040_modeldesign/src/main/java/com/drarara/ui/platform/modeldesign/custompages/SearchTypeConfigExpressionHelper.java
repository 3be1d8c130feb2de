/*
 * Expression-edit helper that opens a SearchConfigDialog on a copy of an item held in a nested
 * work unit of the item's editor. openDialog finds the active workbench part, the closest editable
 * owner of the item and that owner's editor. It fetches the item's counterpart from the editor's
 * nested work unit by class and ID, lets the subclass synchronize it, and opens the dialog. The
 * nested work is persisted, and true returned, only when the dialog returns 0; the dialog's
 * binding context is disposed and the nested unit closed in every case.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AbstractSearchTypeConfig;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.widgets.expr.IEditExpressionHelper;
import com.drarara.ui.platform.product.ProductUIActivator;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;

public abstract class SearchTypeConfigExpressionHelper<T extends IDomainSubject> implements IEditExpressionHelper<T> {
    private final UIMetaModel uiMetaModel;
    private final String navNodeDef;

    public SearchTypeConfigExpressionHelper(UIMetaModel uiMetaModel, String navNodeDef) {
        this.uiMetaModel = uiMetaModel;
        this.navNodeDef = navNodeDef;
    }

    @Override
    public Image getIcon() {
        // Uses the same icon as the AbstractSearchTypeConfig class, whatever the concrete type T
        // is.
        return ProductUIActivator.instance().getImageProvider().getImageForClass(AbstractSearchTypeConfig.class);
    }

    /**
     * Called on the nested copy just before the dialog opens, so any changes it makes are
     * persisted only if the dialog is confirmed.
     */
    protected abstract void synchronizeSearchConfigs(T config);

    @SuppressWarnings("unchecked")
    @Override
    public boolean openDialog(Shell parentShell, T item, boolean enabled) {
        IWorkbenchPart part = MDAUIContext.instance().getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
        IDomainSubject potentialEditorSubject = MDAEditorUtility.getClosestEditableOwner(item.getClass(), item);
        AbstractDomainEditor editor = MDAEditorUtility.getEditorForEditableDomainSubject(potentialEditorSubject, part.getSite());
        // edits happen in a nested work unit, persisted only when the dialog is confirmed
        IWorkUnit nestedWorkUnit = editor.getWorkUnit().getOrCreateNestedWorkUnit();
        // Loads the same object, by class and ID, from the nested unit, so edits do not touch the
        // editor's own instance until persist.
        T nestedConfig = (T) nestedWorkUnit.getObjectByID(item.getClass(), item.getIDValue());
        synchronizeSearchConfigs(nestedConfig);
        // The value-change listener is obtained by adapting the active part; Adapters.adapt
        // returns null if the part cannot supply one.
        SearchConfigDialog dialog =  new SearchConfigDialog(uiMetaModel, Adapters.adapt(part, IValueChangeListener.class), parentShell, nestedConfig, nestedWorkUnit, navNodeDef);
        int res = dialog.open();
        try {
            // 0 is the dialog's OK return code. Any other code, such as a cancel, returns false
            // without persisting.
            if(res  != 0 ) {
                return false;
            }
           nestedWorkUnit.persist();
        } finally {
            dialog.disposeElements();
            nestedWorkUnit.close();
        }
        return true;
    }
}
