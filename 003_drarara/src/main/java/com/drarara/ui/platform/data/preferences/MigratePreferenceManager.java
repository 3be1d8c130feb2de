/*
 * Brings one model edition's data preferences up to the current format, and drops old-format
 * table, sort and form keys. migratePreferences runs only when the edition's stored preferences
 * version is not "3.0". It then copies each view's old filter preference to its new key, copies
 * preferences from the previous data edition's model edition, and finally records "3.0".
 * cleanPreferences works separately: DataPrefListener calls it while listing keys, and it resets
 * the old column, sort and form keys and returns the rest.
 */
package com.drarara.ui.platform.data.preferences;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.platform.ModelEditionID;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.ui.platform.data.DataActivator;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.preference.IPreferenceStore;
import org.osgi.service.prefs.Preferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class handles 2 preference migrations : <br>
 * 1. Migrate preferences to 3.0 model preferences. <br>
 * a. migrate V2 view filters <br>
 * b. migrate preferences from the previous edition <br>
 * 2. Clean all Table, Sort and Form preferences <br>
 */
public class MigratePreferenceManager {

    public static  final String ME_KEY_PREFIX = "ME";
    private static final String PREF_VERSION = "3.0";
    private static final Logger LOGGER = LoggerFactory.getLogger(MigratePreferenceManager.class);
    
    private static final String V2_SEPARATOR = "<>";//$NON-NLS-1$
    /**
     * Old keys carry a type marker between "<>" separators, such as "<>TableColumnBO<>", and these
     * markers are matched with contains.
     */
    private static final String V2_COLUMN_PREF_PART = V2_SEPARATOR + "TableColumnBO" + V2_SEPARATOR;//$NON-NLS-1$
    private static final String V2_SORT_PREF_PART = V2_SEPARATOR + "IOrderByCriteriaBO" + V2_SEPARATOR;//$NON-NLS-1$
    private static final String V2_FORM_PREF_PART = V2_SEPARATOR + "FormEditorBO" + V2_SEPARATOR;//$NON-NLS-1$
    private static final String V2_FILTER_PREF_KEY_PART = "AbstractFilter"; //$NON-NLS-1$
    private static final String V2_MODEL_EDITION_SCOPE_PREFERENCE_PREFIX = V2_SEPARATOR + ME_KEY_PREFIX
            + V2_SEPARATOR;
    private static final String V2_ME_PREF_PATTERN = V2_MODEL_EDITION_SCOPE_PREFERENCE_PREFIX + "{0}" + V2_SEPARATOR
            + "{1}";//$NON-NLS-1$
    /**
     * getV2ViewKey fills these with the edition name, the type, the entity name and the view name,
     * giving "<>ME<>edition<>AbstractFilter<>entity<>view".
     */
    private static final String V2_ME_PREF_PATTERN_VIEW = V2_MODEL_EDITION_SCOPE_PREFERENCE_PREFIX + "{0}" + V2_SEPARATOR
            + "{1}" + V2_SEPARATOR + "{2}" + V2_SEPARATOR + "{3}";//$NON-NLS-1$

    public static void migratePreferences(IDataAccessModel model, DataEdition dataEdition) {
        ModelEdition modelEdition = dataEdition.getDeployedModelEdition().getModelEdition();
        ModelEditionID modelEditionID = new ModelEditionID(modelEdition.getModelName(), modelEdition.getBranchID(), modelEdition.getEditionID());
        // A missing version (null) also differs from "3.0", so an edition with no recorded version
        // is migrated. Once "3.0" is stored, later calls do nothing.
        if (!PREF_VERSION.equals(DataPreferenceHelper.loadPreferencesVersion(modelEditionID))) {
            for (IView view : model.getViews()) {
                upgradeFiltersV2(view, modelEditionID);
            }
            migratePreviousEditionPreferences(dataEdition, modelEditionID, model);
            DataPreferenceHelper.storePreferencesVersion(modelEditionID, PREF_VERSION);
        }
        


    }
    
    /**
     * Each key containing one of the three old markers is reset to its default and left out of the
     * result. The remaining keys keep their order.
     */
    public static String[] cleanPreferences(String[] preferenceKeys){
        List<String> toReturn = new ArrayList<String>();
        for(String key:preferenceKeys){
            if(key.contains(V2_COLUMN_PREF_PART)||key.contains(V2_SORT_PREF_PART)||key.contains(V2_FORM_PREF_PART)){
                   DataPreferenceHelper.getPreferenceStore().setToDefault(key);
                   
            }
            else {
                toReturn.add(key);
            }
        }
        return toReturn.toArray(new String[toReturn.size()]);
    }

    private static void upgradeFiltersV2(IView view, ModelEditionID modelEditionID) {
        String v2prefkey = getV2FilterKey(view, modelEditionID);
        // getString gives an empty string for an unset key, so hasText skips views that have no
        // old filter.
        String rawPreference = DataPreferenceHelper.getPreferenceStore().getString(v2prefkey);
        if (StringUtils.hasText(rawPreference)) {
            DataPreferenceHelper.getPreferenceStore().setValue(DataPreferenceHelper.getViewFiltersPreferenceKey(view, modelEditionID),
                    rawPreference);
            // The old key is reset after the copy, so it is not found again.
            DataPreferenceHelper.getPreferenceStore().setToDefault(v2prefkey);

        }
    }

    private static void migratePreviousEditionPreferences(DataEdition dataEdition, ModelEditionID currentModelEditionID, IDataAccessModel model) {
        // Branch 0, edition 0 has no predecessor and is skipped. Otherwise edition editionID-1 of
        // the same branch is used, so edition 5 reads from edition 4.
        if (dataEdition.getBranchID() > 0L || dataEdition.getEditionID() > 0L) {
            DataEdition previousDataEdition = dataEdition.getDataBranch().getDataEdition((int) (dataEdition.getEditionID() - 1));
            ModelEdition previousModelEdition = previousDataEdition.getDeployedModelEdition().getModelEdition();
            ModelEditionID previousModelEditionID = new ModelEditionID(previousModelEdition.getModelName(), previousModelEdition.getBranchID(), previousModelEdition.getEditionID());
            // When both data editions are deployed on the same model edition they share keys, so
            // there is nothing to copy.
            if (!previousModelEditionID.equals(currentModelEditionID)) {
                // Copies each mapped entity's duplicates filter from the previous edition's key,
                // overwriting the current one. It does this only when the old value has text.
                for (IEntity entity : model.getMappedEntities()) {
                    String rawPreference = DataPreferenceHelper.getPreferenceStore().getString(
                            DataPreferenceHelper.getDupsFilterPreferenceKey(entity, previousModelEditionID));
                    if (StringUtils.hasText(rawPreference)) {
                        DataPreferenceHelper.getPreferenceStore().setValue(
                                DataPreferenceHelper.getDupsFilterPreferenceKey(entity, currentModelEditionID), rawPreference);
                    }

                }
                IPreferenceStore prefStore = DataActivator.instance().getPreferenceStore();

                IPreferencesService service = Platform.getPreferencesService();
                IEclipsePreferences prefs = service.getRootNode();
                Preferences dataPref = prefs.node("/session/com.drarara.ui.platform.data");

                // Matching keys are gathered before any write, so no write happens during the key
                // scan. Part 1 of each split array is then replaced in place and the parts are
                // joined back, so ME, old, V, Filters becomes ME, current, V, Filters. The old
                // keys are left as they are.
                Map<String, String[]> toMigrate = new HashMap<String, String[]>();
                
    
                try {
                    String[] names = dataPref.keys();
                    
                    
                    for (String fullKey : names) {
                            if(fullKey.startsWith(ME_KEY_PREFIX)){
                                String[] splitKeys = DataPreferenceHelper.splitKey(fullKey);
                       
                                if(splitKeys.length>1 && splitKeys[1].equals(previousModelEditionID.getModelEditionName())){
                                    
                                    toMigrate.put(fullKey, splitKeys);
                                }
                            }
                      
                    }
                    
                    for(Map.Entry<String, String[]> keys : toMigrate.entrySet()){
                        keys.getValue()[1] = currentModelEditionID.getModelEditionName();
                        prefStore.setValue(DataPreferenceHelper.joinKey(keys.getValue()), prefStore.getString(keys.getKey()));
                    }
                } catch (Exception e) {
                    LOGGER.warn("Cannot migrate preferences", e);
                } finally {
                    // Clears the current edition's version whatever happens. migratePreferences
                    // then writes "3.0" once this method returns normally.
                    DataPreferenceHelper.storePreferencesVersion(currentModelEditionID, null);
                }
            }
        }
    }

    private static String getV2FilterKey(IView view, ModelEditionID modelEditionID) {
        return getV2ViewKey(view, modelEditionID, V2_FILTER_PREF_KEY_PART);
    }

    private static String getV2ViewKey(IView view, ModelEditionID modelEditionID, String type) {
        return MessageFormat.format(V2_ME_PREF_PATTERN_VIEW, modelEditionID.getModelEditionName(), type,
                view.getEntity().getName(), view.getViewName());
    }

   

}
