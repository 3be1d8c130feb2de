/*
 * Title-area dialog that shows a table of search type configurations for a config subject held in
 * a given work unit. The constructor creates a DataBindingContext owned by the dialog and a
 * WizardPageViewer bound to the work unit, the change listener and the RWT session locale.
 * createDialogArea sets the localized shell text, title and message, then builds the table from a
 * fixed section definition and the navigation node named by navNodeDef. The caller has to call
 * disposeElements after the dialog closes to dispose the binding context.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AbstractSearchTypeConfig;
import com.drarara.platform.md.i18n.Messages;
import com.drarara.ui.commons.mda.jfaceproviders.label.ITableColumnLabelProvider;
import com.drarara.ui.commons.mda.widgets.ColumnCustomizer;
import com.drarara.ui.commons.mda.widgets.DefaultTableSectionCustomizer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.WizardPageViewer;

import java.util.Locale;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SearchConfigDialog extends TitleAreaDialog {

    private UIMetaModel uiMetaModel;
    private final WizardPageViewer wizardViewer;
    /**
     * Created per dialog and disposed only through disposeElements.
     */
    private final DataBindingContext dataBindingContext;
    /**
     * Name of the navigation node definition that is looked up in uiMetaModel when the table is
     * built.
     */
    private final String navNodeDef;

    public SearchConfigDialog(UIMetaModel uiMetaModel, IValueChangeListener valueChangeListener , Shell shell,
            IDomainSubject config, IWorkUnit workUnit, String navNodeDef) {
        super(shell);
        this.uiMetaModel = uiMetaModel;
        this.dataBindingContext = new DataBindingContext();
        wizardViewer = new WizardPageViewer(workUnit, valueChangeListener, dataBindingContext,  RWT.getLocale(), null, config);
        this.navNodeDef = navNodeDef;
    }

    public void disposeElements() {
        dataBindingContext.dispose();
    }

    @Override
    protected Point getInitialSize() {
        // Fixed initial size: 530 pixels wide by 360 pixels high.
        return new Point(530, 360);
    }
    @Override
    protected Control createDialogArea(Composite parent) {
        getShell().setText(Messages.getString("SearchConfigDialog_ShellText", RWT.getLocale())); //$NON-NLS-1$
        setTitle(Messages.getString("SearchConfigDialog_ShellText", RWT.getLocale()));
        setMessage(Messages.getString("SearchConfigDialog_Message", RWT.getLocale()));
        // The table is created directly in parent, before super.createDialogArea adds the standard
        // dialog-area composite after it.
        wizardViewer.createTable(parent, (UITableSectionDef) uiMetaModel.getSectionDef("TableSection_AbstractSearchTypeConfig_SearchConfigurations"), uiMetaModel.getNavNodeDef(navNodeDef), new SearchTypeConfigCustomizer(uiMetaModel, RWT.getLocale()));
        return super.createDialogArea(parent);
    }

    /**
     * Column customizer for the search configuration table. It reads the outer dialog's
     * uiMetaModel field and keeps the locale it is given for rendering.
     */
    private class SearchTypeConfigCustomizer extends DefaultTableSectionCustomizer {
        private Locale locale;
        public SearchTypeConfigCustomizer(UIMetaModel uiMetaModel, Locale locale) {
            this.locale = locale;
        }

        @Override
        public ColumnCustomizer customizeColumn(MDAUIComponentContext pCompContext,
                UIComponentDef pCompDef, ColumnViewer pTableViewer, ViewerColumn pColumn) {
            // endsWith, not equals, so component IDs that carry a prefix before
            // "AbstractSearchTypeConfig.SearchType" also match.
            if(pCompDef.getComponentID().endsWith("AbstractSearchTypeConfig.SearchType")) {
                return new ColumnCustomizer(new ITableColumnLabelProvider() {
                @Override
                public String getText(final Object element, Object value) {
                    AbstractSearchTypeConfig config = (AbstractSearchTypeConfig) element;
                    // The cell text is the configuration's serialized form, rendered with the meta
                    // model and the locale captured at construction.
                    return config.getSerializedConfiguration(uiMetaModel.getMetaModel(), locale);
            }
            @Override
            public String[] getPropertiesToObserve() {
                // Names no properties to observe for this column.
                return new String[] {};
            }
            });
            }
            // Every other column falls back to the default customizer's behaviour.
            return super.customizeColumn(pCompContext, pCompDef, pTableViewer, pColumn);
        }
    }
}
