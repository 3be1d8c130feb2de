/*
 * Stores model design UI settings in the ModelDesignContext preference store. A most-recently-used
 * list of model editions goes through MDAPreferencesStorageUtil. Expression editor dialog settings
 * are serialized to one string under a single key. Saving and loading form a round trip: save
 * writes the settings as text, and load parses that text back into a new DialogSettings named
 * after the same key.
 */
package com.drarara.ui.platform.modeldesign.preferences;

import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.ui.commons.mda.prefs.MDAPreferencesStorageUtil;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;

public class ModelDesignPreferenceHelper {

  /**
   * Preference key under which the model edition MRU list is stored.
   */
  public static final String MODEL_EDITION_MRU_KEY = "MODEL_EDITION_MRU";
  
  /**
   * Used both as the preference key and as the root section name of the dialog settings.
   */
  public static final String MODEL_DESIGN_EXPRESSION_EDITOR_SETTINGS = "MODEL_DESIGN_EXPRESSION_EDITOR_SETTINGS";
  



  /**
   * Returns last used model editions
   * 
   * @return the last used model editions
   */
  public static List<ModelEdition> getModelEditionMRUs() {
    // Entries are read back as ModelEdition instances in the repository realm; the same key is
    // written by addModelEditionToMRU.
    return MDAPreferencesStorageUtil.getMRUs(ModelDesignContext.instance().getPreferenceStore(),
        MODEL_EDITION_MRU_KEY, ModelEdition.class, RepositoryRealm.REALM_ID);
  }

  
  /**
   * Adds an accessed model edition to MRU list
   * @param pModelEdition
   */
  public static void addModelEditionToMRU(ModelEdition pModelEdition) {
    // Inserting in preference store
    MDAPreferencesStorageUtil.addToMRU(ModelDesignContext.instance().getPreferenceStore(),
        MODEL_EDITION_MRU_KEY, pModelEdition);

  }
  

  /**
   * Returns the Expression Editor Dialog Settings
   * 
   * @return dialogSettings
   */
  public static IDialogSettings getExpressionEditorDialogSettings() {
    // A fresh instance is returned even when nothing was stored, so callers always get usable
    // settings.
    DialogSettings lSettingsToReturn = new DialogSettings(MODEL_DESIGN_EXPRESSION_EDITOR_SETTINGS);
    
    String lDialogSettingsSrc = ModelDesignContext.instance().getPreferenceStore()
        .getString(MODEL_DESIGN_EXPRESSION_EDITOR_SETTINGS);
    // Only a null value skips loading; any string the store returns is handed to load.
    if (lDialogSettingsSrc != null) {
      lSettingsToReturn.load(new StringReader(lDialogSettingsSrc));
    }
    return lSettingsToReturn;
  }

  /**
   * Saves the Expression Editor Dialog Settings
   * 
   * @param pDialogSettings
   */
  public static void saveExpressionEditorDialogSettings(IDialogSettings pDialogSettings) {
    // A null argument leaves the stored value unchanged.
    if (pDialogSettings != null) {
      StringWriter lStringWriter = new StringWriter();

      try {
        pDialogSettings.save(lStringWriter);
        // IPreferenceStore.putValue sets the value without firing a property change event.
        ModelDesignContext.instance().getPreferenceStore()
            .putValue(MODEL_DESIGN_EXPRESSION_EDITOR_SETTINGS, lStringWriter.toString());
      } catch (IOException e) {
        // Do nothing
      }
    }
  }

}
