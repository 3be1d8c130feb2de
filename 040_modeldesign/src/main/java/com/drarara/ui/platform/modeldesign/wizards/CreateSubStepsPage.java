/*
 * A wizard page that shows an entity's forms, with their tabs and sections, in a checkbox tree
 * whose form rows are greyed. Each check change refreshes the wizard's buttons. The entity can
 * arrive before or after the controls exist: setEntity fills the tree at once only when the viewer
 * is already built, and createControlAfterMDAComps fills it when the entity was set earlier. The
 * page lists no metamodel components and has no focused component.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.platform.modeldesign.custompages.FormTabAndSectionTreeTableViewer;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

public class CreateSubStepsPage extends AbstractDomainWizardPage<Entity> {

    private List<UIComponentDef> mComponentDefs = null;
    private FormTabAndSectionTreeTableViewer treeTableViewer;
    private Entity entity = null;

   
    protected CreateSubStepsPage() {
        super(Entity.class);
        setTitle(Messages.getString("StepperWizard_CreateStepsPage_Title", RWT.getLocale()));
        setDescription(Messages.getString("StepperWizard_CreateStepsPage_Description", RWT.getLocale()));
    }

    @Override
    protected void createControlAfterMDAComps(final Composite pageComposite, final Composite genericComponentComposite) {
       final UIMetaModel metaModel = getUIMetaModel();
       // The viewer is built from the metamodel's form-tab tree table section and form container
       // node. Double-clicking does not open an editor, so interaction stays inside the wizard.
       treeTableViewer = new FormTabAndSectionTreeTableViewer(getWizardPageViewer(null).getContext(),
                (UITableSectionDef) metaModel.getSectionDef("TableSection_FormTab_TreeTable"),
                metaModel.getNavNodeDef("Node_Form_FormContainer"), true, 190);
        treeTableViewer.setOpenEditorOnDoubleClickedSubject(false);
        treeTableViewer.createContent(pageComposite);
        // Covers the case where setEntity ran before the controls were created.
        if (entity != null)
        setTreeInput(entity);
    }

    public List<UIComponentDef> getComponents() {
        if (mComponentDefs == null) {
            mComponentDefs = new ArrayList<>();
        }
        return mComponentDefs;
    }

	public UIComponentDef getFocusedComponent() {
		return null;
	}

    public FormTabAndSectionTreeTableViewer getTreeTableViewer() {
        return this.treeTableViewer;
    }

    @Override
    public void updateInput() {
        super.updateInput();
        setTreeInput(entity);
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
        // Before the controls exist, only the field is stored.
        if (treeTableViewer != null) {
            updateInput();
        }
    }
    
    @Override
    protected Entity getDomainObjectForPage() {
        return entity;
    }
    

    private void setTreeInput(Entity entity) {
        final CheckboxTreeViewer checkboxTreeViewer = treeTableViewer.getCheckboxTreeViewer();
        // Each check change makes the container re-evaluate its buttons, so page completion can
        // depend on the checked items.
        checkboxTreeViewer.addCheckStateListener(new ICheckStateListener() {

            @Override
            public void checkStateChanged(CheckStateChangedEvent event) {
                getWizard().getContainer().updateButtons();
            }
        });
        // A level of -1 expands every level of the tree.
        checkboxTreeViewer.setAutoExpandLevel(-1);
        treeTableViewer.setInput(entity);
        // Only top-level items are visited; those holding a Form are grayed and given a gray
        // background.
        for (TreeItem treeItem : checkboxTreeViewer.getTree().getItems()) {
            if (treeItem.getData() instanceof Form) {
                treeItem.setGrayed(true);
                treeItem.setBackground(treeTableViewer.getControl().getDisplay().getSystemColor(SWT.COLOR_GRAY));
            }
        }
    }

    @Override
    public void dispose() {
        // The viewer is disposed before the page itself.
        treeTableViewer.dispose();
        super.dispose();
    }
}
