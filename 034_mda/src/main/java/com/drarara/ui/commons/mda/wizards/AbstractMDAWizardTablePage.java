/*
 * Shows one table, taken from a table section of the UI metamodel, as a wizard page. The
 * constructor only stores the metamodel, the viewer factory and the navigation-node and section
 * IDs. createControl later looks both up, takes the title, description and image from the node's
 * parent class, and asks the WizardPageViewer to build the table. The resulting viewer is kept so
 * that dispose can release it.
 */
package com.drarara.ui.commons.mda.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.widgets.ITableSectionCustomizer;
import com.drarara.ui.commons.mda.widgets.WizardPageViewer;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Define a wizard page that contains a unique table defined by a table section
 */
public abstract class AbstractMDAWizardTablePage extends WizardPage
{

    private UIMetaModel mMetaModel;
    private WizardPageViewer mWizardPageViewer;

    private AbstractUIComponentViewer<?, IDomainSubject> mViewer = null;
    private String mNavNodeDef;
    private String mTableSectionId;

    /**
     * constructor
     * 
     * @param pName
     *            name of the page
     * @param pNavNodeDef
     *            ID of the navigation node where the table section is defined
     * @param pTableSectionId
     *            ID of the section
     * @param pMetaModel
     *            UI metamodel
     * @param pWizardPageViewer
     *            Wizard page viewer
     * 
     */
    public AbstractMDAWizardTablePage(String pName,
            String pNavNodeDef,
            String pTableSectionId,
            UIMetaModel pMetaModel,
            WizardPageViewer pWizardPageViewer)
    {
        super(pName);
        this.mMetaModel = pMetaModel;
        this.mWizardPageViewer = pWizardPageViewer;
        this.mNavNodeDef = pNavNodeDef;
        this.mTableSectionId = pTableSectionId;
    }

    /**
     * Allows to obtain the table section customizer
     * 
     * @return customizer of the table
     */
    public ITableSectionCustomizer getTableSectionCustomizer()
    {
        // Returns null unless overridden; the value is passed straight to createTable.
        return null;
    }

    @Override
    public void createControl(Composite pParent)
    {
        // Both IDs are resolved only here, at control creation, not in the constructor.
        UINavNodeDef navNode = mMetaModel.getNavNodeDef(mNavNodeDef);
        Class<?> theclass = navNode.getParentClass();

        // Labels come from the navigation node's parent class, not from a class given to the page.
        setTitle(mMetaModel.getMetaModel().getClassLabel(theclass, RWT.getLocale()));
        setDescription(mMetaModel.getMetaModel().getClassDescription(theclass, RWT.getLocale()));
        setImageDescriptor(MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(theclass));

        // The cast requires the section ID to name a table section; any other section kind fails
        // here with a ClassCastException.
        UITableSectionDef sectionDef = (UITableSectionDef) mMetaModel.getSectionDef(mTableSectionId);

        Composite pageComposite = new Composite(pParent, SWT.NONE);
        pageComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(1, 0));
        Composite componentsComposite = new Composite(pageComposite, SWT.NONE);
        componentsComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 5));
        // Unlike the inner composite of AbstractMDAWizardPage, this one also grabs vertical space
        // (true, true), so the table fills the page height.
        componentsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // The viewer is kept so that dispose can release it; it stays null if createControl never
        // ran.
        mViewer = mWizardPageViewer.createTable(componentsComposite, sectionDef, navNode, getTableSectionCustomizer());

        setControl(pageComposite);

    }

    @Override
    public void dispose()
    {
        // The null check covers a page disposed before its control was created.
        if (mViewer != null)
        {
            mViewer.dispose();
        }
        super.dispose();
    }
}
