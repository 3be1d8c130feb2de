/*
 * Reads and writes the data UI's per-user preferences in the DataActivator preference store,
 * through static methods only. Plain settings such as page size, CSV reader options and display
 * flags are read and written directly under fixed keys. Per-view settings such as columns,
 * sorting, filters, import mappings and form editor state use keys built from the model edition
 * and view or node names. There are two key layouts: "<>"-joined keys that start with "<>ME<>",
 * and "/"-joined keys that start with "ME/". Columns, sort criteria, filters and the sash position
 * are also kept in the SessionContext session cache. Their store methods write both the cache and
 * the store, and their load methods check the cache first.
 */
package com.drarara.ui.platform.data.preferences;

import com.drarara.commons.util.collections.ArrayUtil;
import com.drarara.commons.util.conversion.ConversionUtils;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.dataui.bo.NodeDescriptor;
import com.drarara.mdm.dataui.bo.SortDescriptor;
import com.drarara.mdm.dataui.filtering.FilterDefinition;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IDupsWorkflow;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.platform.ModelEditionID;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.OrderByCriteria;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.preferences.PreferenceStorageUtil;
import com.drarara.ui.commons.util.preferences.editor.EditorStatus;
import com.drarara.ui.platform.data.DataActivator;
import com.drarara.ui.platform.data.activity.dups.SavedDupsFilters;
import com.drarara.ui.platform.data.preferences.sort.AdaptedSortCriterion;
import com.drarara.ui.platform.data.preferences.sort.AdaptedSortDescriptor;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;
import com.drarara.ui.platform.data.preferences.userfilters.jaxb.UserDefinedFilters;
import com.drarara.ui.platform.data.preferences.views.UserDefinedFilterConverterUtil;
import com.drarara.ui.platform.product.SessionContext;
import com.drarara.ui.platform.product.preferences.GeneralPreferencesHelper;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.custom.SashForm;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract and made only of static members, so it is used through the class and never
 * instantiated.
 */
public abstract class DataPreferenceHelper {

    private static final Logger logger = LoggerFactory.getLogger(DataPreferenceHelper.class);

    public static final String ROOT_PREFERENCE_PATH = "/session/com.drarara.ui.platform.data";

    /**
     * Separator inside single stored values: column lists, certification queue column IDs and sort
     * criteria are comma-joined, so no item may itself contain a comma.
     */
    public static final String SIMPLE_SEPARATOR = ",";

    /**
     * Same comma as SIMPLE_SEPARATOR; the column and certification queue methods use this name,
     * and the sorting methods use the other.
     */
    public static final String DELIMITER = SIMPLE_SEPARATOR;

    /**
     * Joins the parts of the "<>ME<>" keys built from the ME_PREF_PATTERN_* patterns.
     */
    private static final String COMPLEX_SEPARATOR = "<>";

    /**
     * Joins the parts of the "ME/" keys, and is the separator splitKey and joinKey work with.
     */
    private static final String KEY_PART_SEPARATOR = "/";


    /**
     * Starts every key built from the three ME_PREF_PATTERN_* patterns, so their keys can be told
     * apart from the "ME/" ones.
     */
    public static final String MODEL_EDITION_SCOPE_PREFERENCE_PREFIX = "<>ME<>";
    public static final String COLUMNS_PREF_KEY_PART = "TableColumns";
    private static final String DUPSWFLOWCOLUMN_PREF_KEY_PART = "DupsWFlowColumn";

    public static final String FILTER_PREF_KEY_PART = "Filters";


    private static final String DUPS_FILTERS_KEY_PART = "DupsFilters";

    public static final String SORT_PREF_KEY_PART = "SortCriteria";

    private static final String FROZEN_COLUMNS_PREF_KEY_PART = "FrozenTableColumns";

    /**
     * Slots are {0} model edition, {1} a key part, {2} entity name; getDupsFilterPreferenceKey
     * with edition "Sales" and entity "Customer" gives "<>ME<>Sales<>DupsFilters<>Customer".
     */
    @Deprecated
    private static final String ME_PREF_PATTERN_ENTITY = DataPreferenceHelper.MODEL_EDITION_SCOPE_PREFERENCE_PREFIX + "{0}" + DataPreferenceHelper.COMPLEX_SEPARATOR + "{1}"
            + DataPreferenceHelper.COMPLEX_SEPARATOR + "{2}";
    /**
     * Slot {3} comes before {1} and {2}, so the key part follows the edition: edition "Sales",
     * entity "Customer", view "CustomerView", part "TableColumns" gives
     * "<>ME<>Sales<>TableColumns<>Customer<>CustomerView".
     */
    @Deprecated
    private static final String ME_PREF_PATTERN_VIEW = DataPreferenceHelper.MODEL_EDITION_SCOPE_PREFERENCE_PREFIX + "{0}" + DataPreferenceHelper.COMPLEX_SEPARATOR + "{3}"
            + DataPreferenceHelper.COMPLEX_SEPARATOR + "{1}" + DataPreferenceHelper.COMPLEX_SEPARATOR + "{2}";
    /**
     * The same layout as ME_PREF_PATTERN_VIEW with a fifth part {4}, the navigation node name, so
     * one view can keep a different sort per navigation node.
     */
    @Deprecated
    private static final String ME_PREF_PATTERN_VIEW_SCOPED = DataPreferenceHelper.MODEL_EDITION_SCOPE_PREFERENCE_PREFIX + "{0}" + DataPreferenceHelper.COMPLEX_SEPARATOR
            + "{3}" + DataPreferenceHelper.COMPLEX_SEPARATOR + "{1}" + DataPreferenceHelper.COMPLEX_SEPARATOR + "{2}" + DataPreferenceHelper.COMPLEX_SEPARATOR + "{4}";

    /**
     * Every "ME/" pattern below starts from this, so keys of one model edition share the prefix
     * "ME/<edition>".
     */
    private static final String MODEL_EDITION_PREF_PREFIX_PATTERN = "ME" + DataPreferenceHelper.KEY_PART_SEPARATOR + "{0}";
    private static final String DATA_VIEW_PREF_PREFIX_PATTERN = MODEL_EDITION_PREF_PREFIX_PATTERN + DataPreferenceHelper.KEY_PART_SEPARATOR + "{1}";
    /**
     * Expands to "ME/{0}/{1}/Filters" with the view name as {1}; for edition "Sales" and view
     * "CustomerView" it gives "ME/Sales/CustomerView/Filters". The entity is not part of this key.
     */
    private static final String DATA_VIEW_FILTERS_PREF_KEY_PATTERN = DATA_VIEW_PREF_PREFIX_PATTERN + DataPreferenceHelper.KEY_PART_SEPARATOR + FILTER_PREF_KEY_PART;
    /**
     * Expands to the same "ME/{0}/{1}" as DATA_VIEW_PREF_PREFIX_PATTERN; here {1} receives a
     * business object view base name.
     */
    private static final String BO_VIEW_PREF_PREFIX_PATTERN = MODEL_EDITION_PREF_PREFIX_PATTERN + DataPreferenceHelper.KEY_PART_SEPARATOR + "{1}";
    /**
     * Adds the node's qualified name as {2}, giving "ME/{0}/{1}/{2}", the prefix shared by the
     * three business object node keys that follow.
     */
    private static final String BO_NODE_PREF_PREFIX_PATTERN = BO_VIEW_PREF_PREFIX_PATTERN + DataPreferenceHelper.KEY_PART_SEPARATOR + "{2}";
    /**
     * With edition "Sales", base name "CustomerBO" and node "Customer.Orders" this gives
     * "ME/Sales/CustomerBO/Customer.Orders/TableColumns".
     */
    private static final String BO_TABLE_ATTRIBUTES_PREF_KEY_PATTERN = BO_NODE_PREF_PREFIX_PATTERN + DataPreferenceHelper.KEY_PART_SEPARATOR + COLUMNS_PREF_KEY_PART;
    private static final String BO_DATA_SORTING_PREF_KEY_PATTERN = BO_NODE_PREF_PREFIX_PATTERN + DataPreferenceHelper.KEY_PART_SEPARATOR + SORT_PREF_KEY_PART;
    private static final String BO_FROZEN_TABLE_ATTRIBUTE_NUMBER_PREF_KEY_PATTERN = BO_NODE_PREF_PREFIX_PATTERN + DataPreferenceHelper.KEY_PART_SEPARATOR
            + FROZEN_COLUMNS_PREF_KEY_PART;

    public static final String ROOT_NAVIGATION_NAME = "<Root>";
    public static final String CERTIF_QUEUE_COLUMNS_PREF_KEY = "CertifQueueColumnIDs";
    public static final String PAGINATION_PREDICTABLE_PREF_KEY = "PredictablePagination";
    public static final String PAGE_SIZE_PREF_KEY = "DataPageSize";
    public static final String NB_LINES_SAMPLE_PREF_KEY = "NbLinesSample";
    public static final String READER_FIELD_SEPARATOR_PREF_KEY = "FieldSeparator";
    public static final String READER_DECIMAL_SEPARATOR_PREF_KEY = "DecimalSeparator";
    public static final String READER_FILE_ENCODING_PREF_KEY = "FileEncoding";
    public static final String READER_DATETIME_FORMAT_PREF_KEY = "DateTimeFormatCSV";
    public static final String READER_DATE_FORMAT_PREF_KEY = "DateFormatCSV";
    public static final String MAX_FILE_SIZE_PREF_KEY = "MaxFileSize";
    public static final String STORE_MAPPING_PREF_KEY = "StoreMapping";
    public static final String HEADER_COL_FORMAT_PREF_KEY = "HeaderColFormat";
    public static final String LOV_EXPORT_FORMAT_PREF_KEY = "LOVFormat";
    public static final String REFERENCE_FORMAT_PREF_KEY = "ReferenceFormat";
    public static final String COMPLEX_TYPE_FORMAT_PREF_KEY = "ComplexTypeFormat";
    public static final String ALL_FORM_ATTRIBUTES_PREF_KEY = "AllFormAttributes";
    public static final String SHOW_EMPTY_FIELDS_PREF_KEY = "ShowEmptyFields";
    public static final String AUTO_FIT_COLUMNS_PREF_KEY = "AutoFitColumns";
    public static final String LINEAGE_NAVIGATION_ENABLED_PREF_KEY = "LineageEnabled";
    /**
     * The stored key string is what the store matches on, so changing it leaves values saved under
     * the old string unread.
     */
    public static final String REFERENCES_NAVIGATION_ENABLED_PREF_KEY = "HierarchyEnabled";
    private static final String FORM_EDITOR_STATUS_PREF_KEY_PART = "FormEditorStatus";
    public static final String LOV_DISPLAY_FORMAT_PREF_KEY = "LOVDisplayType";
    public static final String SASH_POSITION_PREF_KEY = "DataSashPosition";
    public static final String HIERARCHY_TREE_HIDDEN_PREF_KEY = "DataSashMaximized";
    public static final String FLOW_FORM_PREFERRED = "FlowFormPreferred";
    public static final String DATA_EDITION_MRU_PREF_KEY = "DATA_EDITION_MRU";
    private static final String EXPRESSION_EDITOR_SETTINGS_PREF_KEY = "EXPRESSION_EDITOR_SETTINGS";
    public static final String SHOW_SELECTION_BOX_PREF_KEY = "ShowSelectionBox";
    /**
     * Still a pattern, not a key: its {0} must be filled with a model edition name through
     * buildPreferenceKey, as the version methods do, giving for example
     * "ME/Sales/PreferencesVersion".
     */
    public static final String PREFERENCES_MIGRATED_KEY = MODEL_EDITION_PREF_PREFIX_PATTERN + DataPreferenceHelper.KEY_PART_SEPARATOR + "PreferencesVersion";



    /**
     * Like the other plain accessors, this bypasses the session cache. IPreferenceStore returns
     * the registered default when no value is set, or 0, false or "" if no default is registered.
     */
    public static int getPageSize() {
        return DataActivator.instance().getPreferenceStore().getInt(PAGE_SIZE_PREF_KEY);
    }

    public static void storeShowEmptyFields(boolean showEmptyFields) {
        DataActivator.instance().getPreferenceStore().setValue(SHOW_EMPTY_FIELDS_PREF_KEY, showEmptyFields);
    }

    public static boolean loadShowEmptyFields() {
        return DataActivator.instance().getPreferenceStore().getBoolean(SHOW_EMPTY_FIELDS_PREF_KEY);
    }

    public static boolean loadAutoFitColumns() {
        return DataActivator.instance().getPreferenceStore().getBoolean(AUTO_FIT_COLUMNS_PREF_KEY);
    }

    public static void storeAutoFitColumns(boolean autoFitColumns) {
        DataActivator.instance().getPreferenceStore().setValue(AUTO_FIT_COLUMNS_PREF_KEY, autoFitColumns);
    }

    public static boolean loadAllFormAttributes() {
        return DataActivator.instance().getPreferenceStore().getBoolean(ALL_FORM_ATTRIBUTES_PREF_KEY);
    }

    public static void storeAllFormAttributes(boolean pAll) {
        DataActivator.instance().getPreferenceStore().setValue(ALL_FORM_ATTRIBUTES_PREF_KEY, pAll);
    }

    /**
     * Stored as a long, so it must be read with getLong to match storeNbLinesSample.
     */
    public static long loadNbLinesSample() {
        return DataActivator.instance().getPreferenceStore().getLong(NB_LINES_SAMPLE_PREF_KEY);
    }

    public static String loadHeaderColumnFormat() {
        return DataActivator.instance().getPreferenceStore().getString(HEADER_COL_FORMAT_PREF_KEY);
    }

    public static void storeHeaderColumnFormat(String pFormat) {
        DataActivator.instance().getPreferenceStore().setValue(HEADER_COL_FORMAT_PREF_KEY, pFormat);
    }

    public static String loadLovExportMode() {
        return DataActivator.instance().getPreferenceStore().getString(LOV_EXPORT_FORMAT_PREF_KEY);
    }

    public static void storeLovExportMode(String pFormat) {
        DataActivator.instance().getPreferenceStore().setValue(LOV_EXPORT_FORMAT_PREF_KEY, pFormat);
    }
    
    public static String loadLovDisplayMode() {
        return DataActivator.instance().getPreferenceStore().getString(LOV_DISPLAY_FORMAT_PREF_KEY);
    }
    
    public static void storeLovDisplayMode(String pFormat) {
        DataActivator.instance().getPreferenceStore().setValue(LOV_DISPLAY_FORMAT_PREF_KEY, pFormat);
    }

    public static String loadReferenceFormat() {
        return DataActivator.instance().getPreferenceStore().getString(REFERENCE_FORMAT_PREF_KEY);
    }

    public static void storeReferenceFormat(String pFormat) {
        DataActivator.instance().getPreferenceStore().setValue(REFERENCE_FORMAT_PREF_KEY, pFormat);
    }


    public static String loadComplexTypeFormat() {
        return DataActivator.instance().getPreferenceStore().getString(COMPLEX_TYPE_FORMAT_PREF_KEY);
    }

    public static void storeComplexTypeFormat(String pFormat) {
        DataActivator.instance().getPreferenceStore().setValue(COMPLEX_TYPE_FORMAT_PREF_KEY, pFormat);
    }

    public static String loadFieldSeparator() {
        return DataActivator.instance().getPreferenceStore().getString(READER_FIELD_SEPARATOR_PREF_KEY);
    }

    public static String loadDecimalSeparator() {
        return DataActivator.instance().getPreferenceStore().getString(READER_DECIMAL_SEPARATOR_PREF_KEY);
    }


    public static String loadFileEncoding() {
        return DataActivator.instance().getPreferenceStore().getString(READER_FILE_ENCODING_PREF_KEY);
    }

    /**
     * A stored pattern that is empty or cannot be applied in the session locale is replaced by the
     * general date pattern; that replacement is not written back.
     */
    public static String loadDateFormatCSV() {
        String prefFormat = DataActivator.instance().getPreferenceStore().getString(READER_DATE_FORMAT_PREF_KEY);
        if (!isDateFormatCompatibleWithLocale(prefFormat)) {
            prefFormat = GeneralPreferencesHelper.getDateFormatPattern();
        }
        return prefFormat;
    }

    /**
     * Same fallback as loadDateFormatCSV, using the general date-time pattern.
     */
    public static String loadDateTimeFormatCSV() {
        String prefFormat = DataActivator.instance().getPreferenceStore().getString(READER_DATETIME_FORMAT_PREF_KEY);
        if (!isDateFormatCompatibleWithLocale(prefFormat)) {
            prefFormat = GeneralPreferencesHelper.getDateTimeFormatPattern();
        }
        return prefFormat;
    }


    /**
     * True only when the text has content and applyLocalizedPattern accepts it for the UI session
     * locale; null, empty or blank text is false without any parse.
     */
    private static boolean isDateFormatCompatibleWithLocale(String dateFormat) {
        if (StringUtils.hasText(dateFormat)) {
            try {
                // The empty pattern is only a placeholder; the pattern under test is applied next,
                // in localized form, so its letters are read as the session locale's pattern
                // characters.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("", RWT.getLocale());
                simpleDateFormat.applyLocalizedPattern(dateFormat);
                return true;
            } catch (IllegalArgumentException e) {
                // A rejected pattern is logged and reported as false, so the callers fall back
                // instead of failing.
                logger.warn("Current DateFormat Pattern from CSV Preferences is Incompatible with Locale :{}", dateFormat);
                return false;
            }

        } else {
            return false;
        }
    }

    public static int loadMaxFileSize() {
        return DataActivator.instance().getPreferenceStore().getInt(MAX_FILE_SIZE_PREF_KEY);
    }

    /**
     * The key carries the view, e.g. "<>ME<>Sales<>StoreMapping<>Customer<>CustomerView", so each
     * view of each edition has its own saved import mapping.
     */
    public static String loadMappings(IView pView, IDataAccessContext pDataAccessContext) {
        return DataActivator.instance().getPreferenceStore().getString(getImportPreferenceKey(STORE_MAPPING_PREF_KEY, pView, pDataAccessContext));
    }


    public static boolean loadPaginationPredictable() {
        return DataActivator.instance().getPreferenceStore().getBoolean(PAGINATION_PREDICTABLE_PREF_KEY);
    }


    public static void setPageSize(final int pValue) {
        DataActivator.instance().getPreferenceStore().setValue(PAGE_SIZE_PREF_KEY, pValue);
    }

    /**
     * Alias of setPageSize; it writes the same DataPageSize key.
     */
    public static void storeDataPageSize(int pageSize) {
        setPageSize(pageSize);

    }

    /**
     * Alias of getPageSize, reading the value storeDataPageSize writes.
     */
    public static int loadDataPageSize() {
        return getPageSize();
    }

    public static void storeNbLinesSample(final long pValue) {
        DataActivator.instance().getPreferenceStore().setValue(NB_LINES_SAMPLE_PREF_KEY, pValue);
    }

    public static void storeReaderFieldSeparator(final String pValue) {
        DataActivator.instance().getPreferenceStore().setValue(READER_FIELD_SEPARATOR_PREF_KEY, pValue);
    }

    public static void storeReaderDecimalSeparator(final String pValue) {
        DataActivator.instance().getPreferenceStore().setValue(READER_DECIMAL_SEPARATOR_PREF_KEY, pValue);
    }

    public static void storeReaderFileEncoding(final String pValue) {
        DataActivator.instance().getPreferenceStore().setValue(READER_FILE_ENCODING_PREF_KEY, pValue);
    }

    public static void storeReaderDateFormatCSV(String pDateFormat) {
        DataActivator.instance().getPreferenceStore().setValue(READER_DATE_FORMAT_PREF_KEY, pDateFormat);
    }

    public static void storeReaderDateTimeFormatCSV(String pDateFormat) {
        DataActivator.instance().getPreferenceStore().setValue(READER_DATETIME_FORMAT_PREF_KEY, pDateFormat);
    }

    public static void storeMaxFileSize(final int pValue) {
        DataActivator.instance().getPreferenceStore().setValue(MAX_FILE_SIZE_PREF_KEY, pValue);
    }

    /**
     * Writes the XML text as given under the same key that loadMappings reads.
     */
    public static void storeMappings(String pXMLEncodedMappings, IView pView, IDataAccessContext pDataAccessContext) {
        DataActivator.instance().getPreferenceStore().setValue(getImportPreferenceKey(STORE_MAPPING_PREF_KEY, pView, pDataAccessContext), pXMLEncodedMappings);
    }

    public static boolean loadLineageNavigationEnabled() {
        return DataActivator.instance().getPreferenceStore().getBoolean(LINEAGE_NAVIGATION_ENABLED_PREF_KEY);
    }

    public static void storeLineageNavigationEnabled(boolean pEnabled) {
        DataActivator.instance().getPreferenceStore().setValue(LINEAGE_NAVIGATION_ENABLED_PREF_KEY, pEnabled);

    }

    public static boolean isReferencesNavigationEnabled() {
        return DataActivator.instance().getPreferenceStore().getBoolean(REFERENCES_NAVIGATION_ENABLED_PREF_KEY);
    }

    public static void setReferencesNavigationEnabled(boolean pEnabled) {
        DataActivator.instance().getPreferenceStore().setValue(REFERENCES_NAVIGATION_ENABLED_PREF_KEY, pEnabled);
    }

    /**
     * Never returns null: when nothing is stored under the key, a new empty SavedDupsFilters is
     * returned. It is not written to the store.
     */
    public static SavedDupsFilters loadDupsFilter(String pKey) {
        SavedDupsFilters filter = PreferenceStorageUtil.loadJAXB(DataActivator.instance().getPreferenceStore(), pKey, SavedDupsFilters.class);
        if (filter == null) {
            // create a new one
            return new SavedDupsFilters();
        }
        return filter;
    }

    public static void storeDupsFilter(String pKey, SavedDupsFilters pFilter) {
        PreferenceStorageUtil.storeJAXB(DataActivator.instance().getPreferenceStore(), pKey, SavedDupsFilters.class, pFilter);
    }

    /**
     * The entity name is {1}, the view name {2} and "TableColumns" {3}, so the result reads
     * "<>ME<>edition<>TableColumns<>entity<>view".
     */
    public static String getColumnPreferenceKey(final IView pView, final IDataAccessContext pDataAccessContext) {
        return MessageFormat.format(ME_PREF_PATTERN_VIEW, pDataAccessContext.getModelEditionName(), pView.getEntity().getName(), pView.getViewName(), COLUMNS_PREF_KEY_PART);
    }

    /**
     * Same layout as the column key, with "FormEditorStatus" as the key part; both
     * loadFormEditorStatus(input, ...) and storeFormEditorStatus use this key.
     */
    public static String getFormEditorPreferenceKey(final IView pView, final IDataAccessContext pDataAccessContext) {
        return MessageFormat.format(ME_PREF_PATTERN_VIEW, pDataAccessContext.getModelEditionName(), pView.getEntity().getName(), pView.getViewName(),
                FORM_EDITOR_STATUS_PREF_KEY_PART);
    }

    /**
     * The sort key of the view that the input shows (the view of its query, else of its row).
     */
    public static String getInputSortPreferenceKey(final IUIDataInput pInput, final IDataAccessContext pDataAccessContext) {
        return getSortPreferenceKey(getInputView(pInput), pDataAccessContext);
    }

    public static String getInputColumnPreferenceKey(final IUIDataInput pInput, final IDataAccessContext pDataAccessContext) {
        return getColumnPreferenceKey(getInputView(pInput), pDataAccessContext);
    }

    /**
     * The input must adapt to Query or to IEntityDataRow. A query's view wins, and otherwise the
     * row's actual view is used.
     */
    private static IView getInputView(final IUIDataInput pInput) {
        final Query query = pInput.getAdapter(Query.class);
        if (query != null) {
            return query.getView();
        }
        return pInput.getAdapter(IEntityDataRow.class).getActualView();
    }

    /**
     * The editor status (expanded sections, selected tabs) stored under the key. One instance per
     * key is kept in the UI session, so that the viewers that change it and the one that stores it
     * share it; it is read from the preferences the first time, or created empty.
     */
    public static EditorStatus loadFormEditorStatus(final String pKey) {
        @SuppressWarnings("unchecked")
        Map<String, EditorStatus> statuses = (Map<String, EditorStatus>) RWT.getUISession().getAttribute(FORM_EDITOR_STATUS_PREF_KEY_PART);
        // The map is a UI session attribute, so a new session starts without it and rereads each
        // status from the store.
        if (statuses == null) {
            statuses = new HashMap<>();
            RWT.getUISession().setAttribute(FORM_EDITOR_STATUS_PREF_KEY_PART, statuses);
        }
        EditorStatus status = statuses.get(pKey);
        if (status == null) {
            // Read from the store only on a session miss; after that, the session instance is
            // returned and the store is not read again for this key.
            status = PreferenceStorageUtil.loadJAXB(DataActivator.instance().getPreferenceStore(), pKey, EditorStatus.class);
            if (status == null) {
                status = new EditorStatus();
            }
            statuses.put(pKey, status);
        }
        return status;
    }

    /**
     * Builds the same key as storeFormEditorStatus, so both reach the same session instance.
     */
    public static EditorStatus loadFormEditorStatus(final IUIDataInput pInput, final IDataAccessContext pDataAccessContext) {
        return loadFormEditorStatus(getFormEditorPreferenceKey(getInputView(pInput), pDataAccessContext));
    }

    /**
     * Stores the editor status of the view that the input shows, as the viewers left it.
     */
    public static void storeFormEditorStatus(final IUIDataInput pInput, final IDataAccessContext pDataAccessContext) {
        final String key = getFormEditorPreferenceKey(getInputView(pInput), pDataAccessContext);
        // loadFormEditorStatus returns the session instance the viewers changed, so their changes
        // are what gets written. If none was loaded yet, the status just read, or an empty one, is
        // written back.
        PreferenceStorageUtil.storeJAXB(DataActivator.instance().getPreferenceStore(), key, EditorStatus.class, loadFormEditorStatus(key));
    }

    /**
     * Workflow name goes in {1} and managed entity name in {2}, with "DupsWFlowColumn" as the
     * part, giving "<>ME<>edition<>DupsWFlowColumn<>workflow<>entity".
     */
    public static String getDupsWorkflowPreferenceKey(final IDupsWorkflow pDupsWorkflow, final IDataAccessContext pDataAccessContext) {
        return MessageFormat.format(ME_PREF_PATTERN_VIEW, pDataAccessContext.getModelEditionName(), pDupsWorkflow.getName(), pDupsWorkflow.getManagedEntity().getName(),
                DUPSWFLOWCOLUMN_PREF_KEY_PART);
    }

    /**
     * Gives "<>ME<>edition<>SortCriteria<>entity<>view", one sort per view, whatever the
     * navigation node.
     */
    public static String getSortPreferenceKey(final IView pView, final IDataAccessContext pDataAccessContext) {
        return MessageFormat.format(ME_PREF_PATTERN_VIEW, pDataAccessContext.getModelEditionName(), pView.getEntity().getName(), pView.getViewName(), SORT_PREF_KEY_PART);
    }

    /**
     * Appends the navigation name, e.g.
     * "<>ME<>Sales<>SortCriteria<>Customer<>CustomerView<>ByRegion", so it never matches the
     * unscoped key of the same view.
     */
    public static String getSortPreferenceKey(final IView pView, final INavigationNode pNavigation, final IDataAccessContext pDataAccessContext) {
        return MessageFormat.format(ME_PREF_PATTERN_VIEW_SCOPED, pDataAccessContext.getModelEditionName(), pView.getEntity().getName(), pView.getViewName(), SORT_PREF_KEY_PART,
                pNavigation.getName());
    }

    /**
     * Key for storeUserDefinedFilters and loadUserDefinedViewFilters by view and context:
     * "<>ME<>edition<>Filters<>entity<>view".
     */
    public static String getFilterPreferenceKey(final IView pView, final IDataAccessContext pDataAccessContext) {
        return MessageFormat.format(ME_PREF_PATTERN_VIEW, pDataAccessContext.getModelEditionName(), pView.getEntity().getName(), pView.getViewName(), FILTER_PREF_KEY_PART);
    }

    /**
     * The "/" layout keyed by edition and view name only, e.g. "ME/Sales/CustomerView/Filters",
     * used by storeViewFilters and loadViewFilters.
     */
    public static String getViewFiltersPreferenceKey(IView view, ModelEditionID modelEditionID) {
        return buildPreferenceKey(DATA_VIEW_FILTERS_PREF_KEY_PATTERN, modelEditionID.getModelEditionName(), view.getViewName());
    }

    /**
     * Yields the same key as the ModelEditionID overload whenever both report the same model
     * edition name.
     */
    public static String getDupsFilterPreferenceKey(final IEntity pEntity, final IDataAccessContext pDataAccessContext) {
        return MessageFormat.format(ME_PREF_PATTERN_ENTITY, pDataAccessContext.getModelEditionName(), DUPS_FILTERS_KEY_PART, pEntity.getName());
    }

    public static String getDupsFilterPreferenceKey(final IEntity pEntity, ModelEditionID modelEditionID) {
        return MessageFormat.format(ME_PREF_PATTERN_ENTITY, modelEditionID.getModelEditionName(), DUPS_FILTERS_KEY_PART, pEntity.getName());
    }

    /**
     * The caller's part goes in slot {3}, e.g. STORE_MAPPING_PREF_KEY gives
     * "<>ME<>edition<>StoreMapping<>entity<>view".
     */
    public static String getImportPreferenceKey(final String pKey, final IView pView, final IDataAccessContext pDataAccessContext) {
        return MessageFormat.format(ME_PREF_PATTERN_VIEW, pDataAccessContext.getModelEditionName(), pView.getEntity().getName(), pView.getViewName(), pKey);
    }

    /**
     * Splits on "/", so it fits the "ME/" keys, not the "<>"-joined ones.
     */
    public static String[] splitKey(final String pKey) {
        return StringUtils.split(pKey, KEY_PART_SEPARATOR);
    }

    public static String joinKey(final String[] pKeys) {
        return StringUtils.join(pKeys, KEY_PART_SEPARATOR);
    }

    /**
     * Returns the session cache entry for the key if there is one. Otherwise it reads the
     * comma-joined string from the store.
     */
    public static String[] loadColumns(final String preferenceKey) {
        Map<String, Object> cache = SessionContext.instance().getSessionCache();
        String[] res = (String[]) cache.get(preferenceKey);
        if (res == null) {
            final String value = getPreferenceStore().getString(preferenceKey);
            if (StringUtils.hasText(value)) {
                // A column name that contains a comma comes back as two names, since the split
                // cannot tell it from a separator.
                res = StringUtils.split(value, DELIMITER);
                cache.put(preferenceKey, res);
            } else {
                // The empty result is not cached, so each call for an unset key reads the store
                // again.
                res = ArrayUtil.EMPTY_STRING_ARRAY;
            }
        }

        return res;
    }

    /**
     * Puts the given array in the session cache and writes its comma-joined form, so loadColumns
     * in this session returns the cache entry rather than rereading the store.
     */
    public static void storeColumns(final String preferenceKey, final String[] columnNames) {
        SessionContext.instance().getSessionCache().put(preferenceKey, columnNames);
        final String value = StringUtils.join(columnNames, DELIMITER);
        getPreferenceStore().setValue(preferenceKey, value);
    }

    /**
     * Each criterion becomes "descending,expression,". Ascending "name" then descending "date"
     * gives "false,name,true,date,". The list goes to the session cache first.
     */
    public static void storeSorting(final String pKey, List<OrderByCriteria> pClause) {
        SessionContext.instance().getSessionCache().put(pKey, pClause);
        StringBuilder buffer = new StringBuilder();
        for (OrderByCriteria orderByCriteria : pClause) {
            buffer.append(orderByCriteria.isDescending());
            buffer.append(SIMPLE_SEPARATOR);
            buffer.append(orderByCriteria.getExpression());
            buffer.append(SIMPLE_SEPARATOR);
        }
        DataActivator.instance().getPreferenceStore().setValue(pKey, buffer.toString());
    }

    /**
     * The key must be non-empty and the descriptor non-null. The descriptor goes to the session
     * cache, and each criterion is copied to a JAXB-bound AdaptedSortCriterion and stored as XML.
     * Unlike storeSorting, the flag stored here is ascending.
     */
    public static void storeSortDescriptor(String preferenceKey, SortDescriptor sortDescriptor) {
        Assert.assertArgumentHasLength(preferenceKey, "preferenceKey");
        Assert.assertArgumentNotNull(sortDescriptor, "sortDescriptor");
        SessionContext.instance().getSessionCache().put(preferenceKey, sortDescriptor);
        AdaptedSortDescriptor adaptedDescriptor = new AdaptedSortDescriptor();
        List<AdaptedSortCriterion> allCriterion = new ArrayList<AdaptedSortCriterion>();
        adaptedDescriptor.setCriterions(allCriterion);
        Iterator<SortDescriptor.SortCriterion> i = sortDescriptor.getCriteria().iterator();
        while (i.hasNext()) {
            SortDescriptor.SortCriterion sortCriterion = i.next();
            AdaptedSortCriterion adaptedCriterion = new AdaptedSortCriterion();
            adaptedCriterion.setAscending(sortCriterion.isAscending());
            adaptedCriterion.setExpression(sortCriterion.getExpression());
            allCriterion.add(adaptedCriterion);
        }
        PreferenceStorageUtil.storeJAXB(getPreferenceStore(), preferenceKey, AdaptedSortDescriptor.class, adaptedDescriptor);
    }

    /**
     * Checks the session cache, then rebuilds from the stored XML, keeping criteria order and
     * ascending flags. The result is null when nothing is stored, and it is cached in either case.
     * A key must be used with one sort format only, since the cached value is cast to this
     * method's type.
     */
    public static SortDescriptor loadSortDescriptor(String preferenceKey) {
        SortDescriptor sortDescriptor = (SortDescriptor) SessionContext.instance().getSessionCache().get(preferenceKey);
        if (sortDescriptor == null) {
            AdaptedSortDescriptor adaptedDescriptor = PreferenceStorageUtil.loadJAXB(getPreferenceStore(), preferenceKey, AdaptedSortDescriptor.class);
            if (adaptedDescriptor != null) {
                List<SortDescriptor.SortCriterion> criteria = new ArrayList<SortDescriptor.SortCriterion>();
                for (AdaptedSortCriterion sortCriterion : adaptedDescriptor.getCriterions()) {
                    criteria.add(new SortDescriptor.SortCriterion(sortCriterion.getExpression(), sortCriterion.isAscending()));
                }
                sortDescriptor = new SortDescriptor(criteria);
            }
            SessionContext.instance().getSessionCache().put(preferenceKey, sortDescriptor);
        }
        return sortDescriptor;
    }

    @SuppressWarnings("unchecked")
    public static List<OrderByCriteria> loadSorting(final String pKey) {
        Map<String, Object> cache = SessionContext.instance().getSessionCache();
        List<OrderByCriteria> clause = (List<OrderByCriteria>) cache.get(pKey);
        // On a cache miss, the stored "flag,expression," string is parsed; an expression that
        // holds a comma breaks the flag/expression pairing.
        if (clause == null) {
            clause = new ArrayList<OrderByCriteria>();
            final String[] tokens = ConversionUtils.convertStringToStringArray(DataActivator.instance().getPreferenceStore().getString(pKey), SIMPLE_SEPARATOR);
            // Tokens are read in pairs, so "false,name,true,date" becomes name ascending then date
            // descending. An unset key gives no pair and an empty list, and that empty list is
            // cached.
            if (tokens.length > 1) {
                // tokens alternate between the descending flag and the expression
                for (int i = 0; i < tokens.length; i += 2) {
                    // Boolean.valueOf is true only for "true", ignoring case; any other token
                    // sorts ascending.
                    boolean isDescending = Boolean.valueOf(tokens[i]);
                    final String expression = tokens[i + 1];
                    clause.add(new OrderByCriteria(expression, isDescending));
                }
            }
            cache.put(pKey, clause);
        }
        return clause;
    }

    public static void loadEditorSashPostion(final SashForm pSash) {

        // The first pane gets the stored weight and the second the rest of 1000: a stored 250
        // gives weights {250, 750}.
        int pos = loadEditorSashPostion();
        try {
            pSash.setWeights(new int[] {pos, 1000 - pos});
        } catch (IllegalArgumentException e) {
            logger.warn("Invalid Sash Position In prefs", e);
            pSash.setWeights(new int[] {150, 850});
            pos = 150;
            SessionContext.instance().getSessionCache().remove(SASH_POSITION_PREF_KEY);
            DataActivator.instance().getPreferenceStore().setToDefault(SASH_POSITION_PREF_KEY);
        }

    }

    /**
     * Writes the cache and the store, so loadEditorSashPostion sees the new value without
     * rereading the store.
     */
    public static void storeEditorSashPosition(int newPosition) {
        SessionContext.instance().getSessionCache().put(SASH_POSITION_PREF_KEY, newPosition);
        DataActivator.instance().getPreferenceStore().setValue(SASH_POSITION_PREF_KEY, newPosition);
    }

    /**
     * Read from the store once per session and then served from the cache. An unset key with no
     * registered default reads as 0.
     */
    public static int loadEditorSashPostion() {
        Integer pos = (Integer) SessionContext.instance().getSessionCache().get(SASH_POSITION_PREF_KEY);
        if (pos == null) {
            pos = DataActivator.instance().getPreferenceStore().getInt(SASH_POSITION_PREF_KEY);
            SessionContext.instance().getSessionCache().put(SASH_POSITION_PREF_KEY, pos);
        }
        return pos;
    }


    public static boolean loadHierarchyTreeHidden() {
        return DataActivator.instance().getPreferenceStore().getBoolean(HIERARCHY_TREE_HIDDEN_PREF_KEY);
    }

    public static void storeHierarchyTreeHidden(boolean pValue) {
        DataActivator.instance().getPreferenceStore().setValue(HIERARCHY_TREE_HIDDEN_PREF_KEY, pValue);
    }

    public static boolean flowFormPreferred() {
        return DataActivator.instance().getPreferenceStore().getBoolean(FLOW_FORM_PREFERRED);
    }

    public static void storeFlowFormPreferred(boolean flowFormPreferred) {
        DataActivator.instance().getPreferenceStore().setValue(FLOW_FORM_PREFERRED, flowFormPreferred);
    }

    /**
     * Compares the sash's first weight with the cached or stored position, and writes cache and
     * store only when they differ, so an unchanged sash causes no store write.
     */
    public static void storeEditorSashPostion(final SashForm pSash) {
        final int pos = loadEditorSashPostion();
        final int newpos = pSash.getWeights()[0];
        if (newpos != pos) {
            SessionContext.instance().getSessionCache().put(SASH_POSITION_PREF_KEY, newpos);
            DataActivator.instance().getPreferenceStore().setValue(SASH_POSITION_PREF_KEY, newpos);
        }
    }

    /**
     * The list goes in the session cache as given, then is turned into JAXB UserDefinedFilters and
     * stored as XML under the key.
     */
    public static void storeUserDefinedFilters(String pKey,
            final List<AbstractFilter> pComplexUserDefinedFilters) {
        SessionContext.instance().getSessionCache().put(pKey, pComplexUserDefinedFilters);

        final UserDefinedFilters jaxbUdf = UserDefinedFilterConverterUtil.toJaxb(pComplexUserDefinedFilters);

        PreferenceStorageUtil.storeJAXB(DataActivator.instance().getPreferenceStore(), pKey, UserDefinedFilters.class, jaxbUdf);
    }

    /**
     * The view and context overload keys the filters with getFilterPreferenceKey, which
     * loadUserDefinedViewFilters(view, context) reads.
     */
    public static void storeUserDefinedFilters(final IView pView, final IDataAccessContext pContext, final List<AbstractFilter> pComplexUserDefinedFilters) {
        storeUserDefinedFilters(getFilterPreferenceKey(pView, pContext), pComplexUserDefinedFilters);
    }

    /**
     * Each definition's query condition builder must be an AbstractFilter, because it is cast
     * before storing; the definitions' own names are not stored apart from the filters.
     */
    public static void storeViewFilters(Collection<FilterDefinition> filters, IView view, ModelEditionID modelEditionID) {
        final List<AbstractFilter> abstractFilters = new ArrayList<AbstractFilter>();
        for (FilterDefinition filterDefinition : filters) {
            abstractFilters.add((AbstractFilter) filterDefinition.getQueryConditionBuilder());
        }
        storeUserDefinedFilters(getViewFiltersPreferenceKey(view, modelEditionID), abstractFilters);
    }

    /**
     * A session cache hit returns the cached list. On a miss, the stored XML is converted against
     * the view and security provider.
     */
    @SuppressWarnings("unchecked")
    public static List<AbstractFilter> loadUserDefinedViewFilters(final IView pView, IDataAccessModelSecurityProvider pSecurityProvider, final String pKey) {
        Map<String, Object> cache = SessionContext.instance().getSessionCache();
        List<AbstractFilter> filters = (List<AbstractFilter>) cache.get(pKey);
        if (filters == null) {
            final UserDefinedFilters jaxbUdfs = PreferenceStorageUtil.loadJAXB(DataActivator.instance().getPreferenceStore(), pKey, UserDefinedFilters.class);
            if (jaxbUdfs != null) {
                try {
                    // The converted list is returned without being cached. Only
                    // storeUserDefinedFilters fills the cache, so until then each call converts
                    // the stored XML again.
                    return UserDefinedFilterConverterUtil.fromJaxb(pView, pSecurityProvider, jaxbUdfs);
                } catch (Exception e) {
                    logger.warn("Could no retrive filters from preferences", e);
                }
            }
            // Empty, and not cached, when nothing is stored or conversion failed; the failure is
            // only logged.
            return new ArrayList<>();
        }
        return filters;
    }

    public static List<AbstractFilter> loadUserDefinedViewFilters(final IView pView, final IDataAccessContext pContext) {
        return loadUserDefinedViewFilters(pView, pContext.getDataAccessSecurityProvider(), getFilterPreferenceKey(pView, pContext));
    }

    public static String loadPreferencesVersion(ModelEditionID modelEditionID) {
        return getPreferenceStore().getString(buildPreferenceKey(PREFERENCES_MIGRATED_KEY, modelEditionID.getModelEditionName()));
    }

    /**
     * A version without text resets the key to its default instead of storing an empty string.
     */
    public static void storePreferencesVersion(ModelEditionID modelEditionID, String version) {
        if (StringUtils.hasText(version)) {
            getPreferenceStore().setValue(buildPreferenceKey(PREFERENCES_MIGRATED_KEY, modelEditionID.getModelEditionName()), version);
        } else {
            getPreferenceStore().setToDefault(buildPreferenceKey(PREFERENCES_MIGRATED_KEY, modelEditionID.getModelEditionName()));
        }
    }

    /**
     * Reads the "ME/.../Filters" key and wraps each filter in a FilterDefinition named after it,
     * the reverse of storeViewFilters.
     */
    public static Collection<FilterDefinition> loadViewFilters(IView view, ModelEditionID modelEditionID, IDataAccessModelSecurityProvider securityProvider) {
        List<AbstractFilter> abstractFilters = loadUserDefinedViewFilters(view, securityProvider, getViewFiltersPreferenceKey(view, modelEditionID));
        List<FilterDefinition> filterDef = new ArrayList<FilterDefinition>(abstractFilters.size());
        for (AbstractFilter abstractFilter : abstractFilters) {
            filterDef.add(new FilterDefinition(abstractFilter.getName(), abstractFilter));
        }
        return filterDef;
    }

    public static List<? extends DataApplicationMRU> loadDataApplicationMRUs() {
        return loadDataApplicationMRUs(DataActivator.instance().getPreferenceStore());
    }

    /**
     * Each call builds a new manager over the DATA_EDITION_MRU key of the given store, so there is
     * no state between calls beyond what the store holds.
     */
    public static List<? extends DataApplicationMRU> loadDataApplicationMRUs(IPreferenceStore pStore) {
        return new DataApplicationMRUManager(pStore, DATA_EDITION_MRU_PREF_KEY).getMRUs();
    }

    /**
     * Adds the entry through a new manager over the plugin store, under the same key
     * loadDataApplicationMRUs reads.
     */
    public static void addDataApplicationToMRU(DataEdition pDataEdition, String pApplicationName, boolean pLatest) {
        new DataApplicationMRUManager(DataActivator.instance().getPreferenceStore(), DATA_EDITION_MRU_PREF_KEY).addToMRU(
                new DataApplicationMRU(pDataEdition, pApplicationName, pLatest));
    }

    /**
     * @return Expression Editor dialog settings.
     */
    public static IDialogSettings loadExpressionEditorSettings() {
        // The settings are saved as DialogSettings XML text in a single string preference. When
        // nothing is stored, an empty section named after the key is returned.
        DialogSettings settings = new DialogSettings(EXPRESSION_EDITOR_SETTINGS_PREF_KEY);
        String settingsText = DataActivator.instance().getPreferenceStore().getString(
                EXPRESSION_EDITOR_SETTINGS_PREF_KEY);
        if (StringUtils.hasText(settingsText)) {
            settings.load(new StringReader(settingsText));
        }
        return settings;
    }

    /**
     * A null argument stores nothing. putValue sets the string without sending a property change
     * event, so store listeners are not told of this change.
     */
    public static void storeExpressionEditorSettings(IDialogSettings pSettings) {
        if (pSettings != null) {
            final StringWriter writer = new StringWriter();
            try {
                pSettings.save(writer);
                DataActivator.instance().getPreferenceStore().putValue(EXPRESSION_EDITOR_SETTINGS_PREF_KEY, writer.toString());
            } catch (IOException e) {
                // Should never occur
            }
        }
    }

    /**
     * Returns a new modifiable ArrayList built from the comma split, so the caller may change it
     * without touching the store.
     */
    public static List<String> loadCertifQueueColumnIDs() {
        return new ArrayList<>(
                Arrays.asList(StringUtils.split(DataActivator.instance().getPreferenceStore().getString(CERTIF_QUEUE_COLUMNS_PREF_KEY), DELIMITER)));
    }

    /**
     * Comma-joined, so a column ID must not contain a comma to read back as one ID.
     */
    public static void storeCertifQueueColumnIDs(List<String> pColumnIDs) {
        DataActivator.instance().getPreferenceStore().setValue(CERTIF_QUEUE_COLUMNS_PREF_KEY, StringUtils.join(pColumnIDs, DELIMITER));
    }

    /**
     * Both arguments must be non-null. The key is the business object view base name and the
     * node's qualified name under the edition, ending in "TableColumns".
     */
    public static String getBOTableAttributesPreferenceKey(NodeDescriptor nodeDescriptor, ModelEditionID modelEditionId) {
        Assert.assertArgumentNotNull(nodeDescriptor, "nodeDescriptor");
        Assert.assertArgumentNotNull(modelEditionId, "modelEditionID");
        return buildPreferenceKey(BO_TABLE_ATTRIBUTES_PREF_KEY_PATTERN, modelEditionId.getModelEditionName(),
                nodeDescriptor.getBusinessObjectViewId().getBaseName(), nodeDescriptor.getQualifiedName());
    }

    /**
     * Same layout as the table attributes key with "SortCriteria" as the last part, so one node's
     * columns and sort keys differ only in that part.
     */
    public static String getBODataSortingPreferenceKey(NodeDescriptor nodeDescriptor, ModelEditionID modelEditionId) {
        Assert.assertArgumentNotNull(nodeDescriptor, "nodeDescriptor");
        Assert.assertArgumentNotNull(modelEditionId, "modelEditionID");
        return buildPreferenceKey(BO_DATA_SORTING_PREF_KEY_PATTERN, modelEditionId.getModelEditionName(),
                nodeDescriptor.getBusinessObjectViewId().getBaseName(), nodeDescriptor.getQualifiedName());
    }

    /**
     * String arguments go in as they are; a single quote in a pattern would be read as
     * MessageFormat quoting, and none of the patterns here contain one.
     */
    private static String buildPreferenceKey(String preferenceKeyPattern, Object... preferenceKeyParams) {
        return MessageFormat.format(preferenceKeyPattern, preferenceKeyParams);
    }

    /**
     * Package-private shortcut to the same DataActivator store that the other methods use
     * directly.
     */
    static IPreferenceStore getPreferenceStore() {
        return DataActivator.instance().getPreferenceStore();
    }

    public static boolean loadShowSelectionBox() {
        return getPreferenceStore().getBoolean(SHOW_SELECTION_BOX_PREF_KEY);
    }

    public static void storeShowSelectionBox(boolean showSelectionBox) {
        getPreferenceStore().setValue(SHOW_SELECTION_BOX_PREF_KEY, showSelectionBox);
    }

    /**
     * Return the preference key number of frozen table attributes for the given node descriptor
     *
     * @param nodeDescriptor
     *            The node descriptor
     * @param modelEditionId
     *            The model edition id
     * @return the preference key number of frozen table attributes for this node descriptor
     */
    public static String getBOFrozenTableAttributeNumberPreferenceKey(NodeDescriptor nodeDescriptor, ModelEditionID modelEditionId) {
        Assert.assertArgumentNotNull(nodeDescriptor, "nodeDescriptor");
        Assert.assertArgumentNotNull(modelEditionId, "modelEditionId");

        // For edition "Sales", base name "CustomerBO" and node "Customer.Orders" this gives
        // "ME/Sales/CustomerBO/Customer.Orders/FrozenTableColumns".
        return buildPreferenceKey(BO_FROZEN_TABLE_ATTRIBUTE_NUMBER_PREF_KEY_PATTERN, modelEditionId.getModelEditionName(),
                nodeDescriptor.getBusinessObjectViewId().getBaseName(), nodeDescriptor.getQualifiedName());
    }

    /**
     * Load the number of frozen table attributes in the preference with the given key
     *
     * @param preferenceKey
     *            The preference key
     * @return the number of frozen table attributes for the given preference key
     */
    public static int loadNumberOfFrozenTableAttributes(String preferenceKey) {
        // An unset key with no registered default reads as 0, meaning no frozen columns.
        return getPreferenceStore().getInt(preferenceKey);
    }

    /**
     * Save the given number of frozen table attributes at the given preference key.
     *
     * @param preferenceKey
     *            The preference key
     * @param numberOfFrozenAttributes
     *            The number of frozen table attributes
     */
    public static void storeNumberOfFrozenTableAttributes(String preferenceKey, int numberOfFrozenAttributes) {
        // Stored as an int, matching the getInt read in loadNumberOfFrozenTableAttributes.
        getPreferenceStore().setValue(preferenceKey, numberOfFrozenAttributes);
    }

}
