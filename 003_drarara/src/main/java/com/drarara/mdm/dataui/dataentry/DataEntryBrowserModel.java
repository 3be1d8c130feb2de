/*
 * Defines the model behind a data entry browser. It exposes the hierarchy levels that may receive
 * new records, the records selected for editing, the data entry activity and its current task, and
 * flags saying which actions are allowed. Validating or enriching the transaction runs under a
 * progress monitor and returns a problems report or an enrichment result. The string constants are
 * property names for change notifications; the editor shows this by listening on the
 * closeable-browser one.
 */
package com.drarara.mdm.dataui.dataentry;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.dataui.bo.browsing.BusinessObjectBrowserModel;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyData;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyLevel;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.platform.runtime.activity.dataentry.BatchEnrichementResult;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;

import java.util.List;
import java.util.SortedMap;

public interface DataEntryBrowserModel extends BusinessObjectBrowserModel {

    public static final String CANDIDATES_FOR_NEW_PROPERTY = "candidatesForNew";

    public static final String SELECTION_FOR_EDIT_PROPERTY = "selectionForEdit";

    public static final String CURRENT_TASK_PROPERTY = "currentTask";

    public static final String IMPORT_ALLOWED_PROPERTY = "importAllowed";

    public static final String CHECKOUT_ALLOWED_PROPERTY = "checkoutAllowed";

    public static final String VALIDATE_TRANSACTION_ALLOWED_PROPERTY = "validateTransactionAllowed";

    public static final String ENRICH_TRANSACTION_ALLOWED_PROPERTY = "enrichTransactionAllowed";

    /**
     * The editor closes itself whenever a change to this property is reported, whatever the new
     * value.
     */
    public static final String CLOSEABLE_BROWSER_PROPERTY = "closeableBrowser";

    public static final String REMOVE_DATA_ALLOWED_PROPERTY = "removeDataAllowed";

    public static final String MASS_UPDATABLE_SELECTION_PROPERTY = "massUpdatableSelection";



    public SortedMap<HierarchyLevel, Boolean> getCandidatesForNew();

    public List<HierarchyData> getSelectionForEdit();

    public IActivity getActivity();

    public IActivityTask getCurrentTask();

    public boolean isValidateTransactionAllowed();

    public boolean isEnrichTransactionAllowed();

    /**
     * Both transaction operations take a progress monitor, so callers can report progress on long
     * runs.
     */
    public DataProblemsReport validateTransaction(ISemProgressMonitor monitor);

    public BatchEnrichementResult enrichTransaction(ISemProgressMonitor monitor);

    public boolean isImportAllowed();

    public boolean isCheckoutAllowed();

    public boolean isCloseableBrowser();

    public void setCloseableBrowser(boolean closeableBrowser);


    public void removeData();

    public boolean isRemoveDataAllowed();

    public boolean isMassUpdatableSelection();
}
