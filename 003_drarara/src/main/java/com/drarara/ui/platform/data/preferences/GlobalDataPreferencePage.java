/*
 * Preference page for data UI settings that hold for every model edition: predictable pagination,
 * and the LOV formats used for export and for display. init binds the page to the DataActivator
 * store and creates the session's DataPrefListener. That listener finds this page's node by ID and
 * hangs the per-key preference nodes under it.
 */
package com.drarara.ui.platform.data.preferences;

import com.drarara.mdm.runtime.data.DataValueFormatter;
import com.drarara.ui.platform.data.DataActivator;
import com.drarara.ui.platform.data.i18n.Messages;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Defines global preferences for the Data UI regardless of the model's edition.
 */

public class GlobalDataPreferencePage extends FieldEditorPreferencePage  implements IWorkbenchPreferencePage {

    /**
     * DataPrefListener looks this page's node up by this ID, so it has to match the ID the page is
     * registered with.
     */
    public static final String ID="com.drarara.ui.platform.data.global";

    public GlobalDataPreferencePage() {
        super(FieldEditorPreferencePage.GRID);
    }

    @Override
    public void init(IWorkbench pWorkbench) {

        setPreferenceStore(DataActivator.instance().getPreferenceStore());
        setDescription(Messages.getString("GlobalDataPreferencePage_GlobalDescription",RWT.getLocale())); //$NON-NLS-1$
        
        // Called only for its side effect: it builds the session's preference node tree under this
        // page if that has not happened yet.
        DataPrefListener.instance();
    }

    @Override
    protected void createFieldEditors() {
        Composite content=getFieldEditorParent();
        addField(new BooleanFieldEditor("PredictablePagination", Messages.getString("GlobalDataPreferencePage_PredictablePaginationEnabled", RWT.getLocale()),content)); //$NON-NLS-1$

        // Both combos follow LovFormat.values() in declaration order. Each label comes from the
        // message key "ExportDataDialog_" plus the constant name, and each stored value is the
        // constant name itself.
        DataValueFormatter.LovFormat[] mode = DataValueFormatter.LovFormat.values();
        String[][] exportFieldNamesAndValues=new String[mode.length][2];
        for (int i = 0; i < mode.length; i++) {
            exportFieldNamesAndValues[i][0]=Messages.getString("ExportDataDialog_"+mode[i].toString(), RWT.getLocale()); //$NON-NLS-1$
            exportFieldNamesAndValues[i][1]=mode[i].toString();
        }
        // With n formats, the export combo offers all n and the display combo only the first n-1.
        // For example, three formats give three export choices and two display choices.
        String[][] entryFieldNamesAndValues=new String[mode.length-1][2];// the last format is not offered for display
        for (int i = 0; i < mode.length-1; i++) {
            entryFieldNamesAndValues[i][0]=Messages.getString("ExportDataDialog_"+mode[i].toString(), RWT.getLocale()); //$NON-NLS-1$
            entryFieldNamesAndValues[i][1]=mode[i].toString();
        }
        addField(new ComboFieldEditor("LOVFormat", Messages.getString("GlobalDataPreferencePage_LOVExport", RWT.getLocale()),exportFieldNamesAndValues,content)); //$NON-NLS-1$
        addField(new ComboFieldEditor("LOVDisplayType", Messages.getString("GlobalDataPreferencePage_LOVDisplay", RWT.getLocale()),entryFieldNamesAndValues,content)); //$NON-NLS-1$
        
    }


}
