/*
 * Lets the user choose which attributes appear as columns of a data table. The constructor builds
 * an attribute provider over the layout's view, preselects those current layout columns the
 * security provider lets the user read, and gives both to a single chooser page. The same provider
 * is handed to the table helper. On finish, the chosen attributes that resolve to a view attribute
 * are passed, with their qualified names, to the helper so it reloads the displayed page.
 */
package com.drarara.ui.platform.data.wizards;

import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.ui.IUITableColumn;
import com.drarara.mdm.runtime.model.ui.IUITableLayout;
import com.drarara.platform.language.semql.attributes.AttributeType;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.SemQLAttrUtil;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.commons.wizard.AttrProviderChooserPage;
import com.drarara.ui.platform.commons.wizard.SemQLAttrElementPickerConverter;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.semql.SemQLDataAccessAttrLabelProvider;
import com.drarara.ui.platform.data.widgets.TableViewerHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

/**
 * The wizard used to select the columns that will be displayed in the data table.
 */
public class CustomizeTableColumnsWizard extends Wizard {

    /**
     * The only page; it is built in the constructor and added in addPages, so the constructor must
     * have run before the wizard is shown.
     */
    private AttrProviderChooserPage mPage;
    /**
     * Receives the attribute provider at construction and the final column choice in
     * performFinish.
     */
    private TableViewerHelper mHelper;

    /**
     * Instantiate the wizard
     * @param pHelper The table on which the data will be reloaded
     * @param pTableLayout The table layout of the currently displayed view
     * @param dataAccessContext The data access context providing security and labels
     */
    public CustomizeTableColumnsWizard(TableViewerHelper pHelper,
                                       IUITableLayout pTableLayout, IDataAccessContext dataAccessContext) {

        setWindowTitle(Messages.getString("CustomizeTableColumnsWizard_Title", RWT.getLocale())); //$NON-NLS-1$

        // One security provider both scopes the attribute provider and filters which existing
        // columns are preselected.
        IDataAccessModelSecurityProvider secuProvider = dataAccessContext.getDataAccessSecurityProvider();
        SemQLDataAccessAttrProvider prov = new SemQLDataAccessAttrProvider(
                pTableLayout.getView(), secuProvider);
        List<ISemQLAttr> list = new ArrayList<>();
        for (IUITableColumn col : pTableLayout.getTableColumns()) {
            // Columns the user may not read are dropped here, so they never appear as preselected
            // choices.
            if (secuProvider.isReadAuthorized(col.getViewAttribute())) {
                list.add(SemQLAttrUtil.validateQualifiedName(prov,
                        col.getAttributeQualifiedName(),
                        AttributeType.EXPRESSION));
            }
        }

        mPage = new AttrProviderChooserPage(prov, new ArrayList<SemQLAttributeExpression>(list),
                new SemQLDataAccessAttrLabelProvider(dataAccessContext.getDataAccessModel().getLabelProvider()));
        mPage.setElementPickerConverter(
                new SemQLAttrElementPickerConverter());

        mHelper = pHelper;
        // The helper gets the same provider the page picks from.
        mHelper.setAttributeProvider(prov);
    }

    @Override
    public void addPages() {
        super.addPages();
        // The page is added after the base class has added any pages of its own.
        addPage(mPage);
    }

    @Override
    public boolean performFinish() {
        List<IViewAttribute<?>> list = new ArrayList<>();
        List<String> qnames = new ArrayList<>();

        // The page returns a raw list; each element is treated as a SemQLViewAttribute, and the
        // cast fails for any other kind of attribute.
        for (ISemQLAttr semqla : (List<ISemQLAttr>) (List<?>) mPage.getSelectedAttributes()) {
            IViewAttribute<?> attr = (((SemQLViewAttribute)semqla).getViewAttribute());
            // Attributes without a view attribute are skipped, and their qualified names are
            // skipped with them, so both lists stay the same length and aligned by position.
            if (attr !=  null) {
                list.add(attr);
                qnames.add(semqla.getQualifiedName());

            }
        }

        // Finish always succeeds; with no selection the helper receives two empty lists.
        mHelper.refreshCurrentComponentPage(list, qnames);
        return true;
    }

}
