/*
 * Mirrors the session's data preference keys as a tree of nodes under the global data preference
 * page, so they can be browsed in the preferences dialog. SingletonUtil gives each UI session one
 * instance. That instance builds the tree from the existing keys when it is created, then listens
 * to the data preference store: a key that gains a value adds a node, and a key that is cleared
 * loses its node and is evicted from the session cache. Keys with the ME prefix are grouped under
 * a node named after their second split part; all other keys go to the "Global" node. Store
 * listening is removed when the UI session is destroyed.
 */
package com.drarara.ui.platform.data.preferences;

import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.preferences.LabelPreferenceNode;
import com.drarara.ui.commons.util.preferences.StoragePreferenceNode;
import com.drarara.ui.commons.util.preferences.StoragePreferencePage;
import com.drarara.ui.platform.data.DataActivator;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.product.SessionContext;

import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.SingletonUtil;
import org.eclipse.rap.rwt.service.UISessionEvent;
import org.eclipse.rap.rwt.service.UISessionListener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class DataPrefListener implements IPropertyChangeListener, UISessionListener {

    private PreferenceManager prefManager;
    private IPreferenceNode dataPrefNode ;
    /**
     * Holds every key that does not start with the ME prefix.
     */
    private StoragePreferenceNode globalNode;
        
    /**
     * The GlobalDataPreferencePage node must already be registered; if find returns null, the add
     * below throws. The tree is filled from the existing keys before the store listener is
     * registered, so events only ever add or remove single keys.
     */
    DataPrefListener(){
        prefManager = PlatformUI.getWorkbench().getPreferenceManager();   
        dataPrefNode = prefManager.find(GlobalDataPreferencePage.ID);
        globalNode = new StoragePreferenceNode("Global", DataActivator.instance().getPreferenceStore());
        dataPrefNode.add(globalNode);
        
       
        // Load existing preferences
        IPreferencesService service = Platform.getPreferencesService();
        IEclipsePreferences prefs = service.getRootNode();
        Preferences dataPref = prefs.node("/session/com.drarara.ui.platform.data");
        
        try {
            // Old-format column, sort and form keys are reset and filtered out, so they never get
            // nodes.
            String[] names = MigratePreferenceManager.cleanPreferences(dataPref.keys());
            for (String string : names) {
                addPreferencePage(string);
            }
        } catch (BackingStoreException e) {
            // keys() throws before any node is added, so the error is shown and the constructor
            // carries on with only the Global node.
            Shell shell=PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
            EditorUtility.handleException(shell,
                    Messages.getString("DataContext_PreferenceError", RWT.getLocale()),e); //$NON-NLS-1$
        }
      
        DataActivator.instance().getPreferenceStore().addPropertyChangeListener(this);
        
        // Registering for session events is what makes beforeDestroy run when the session ends.
        RWT.getUISession().addUISessionListener(this);
    }
        
    /**
     * Creates the session's instance lazily on the first call. GlobalDataPreferencePage.init makes
     * that call.
     */
    public static DataPrefListener instance(){
        return SingletonUtil.getSessionInstance(DataPrefListener.class);
    }
    
    /**
     * Split parts are used as: 1 the ME node name, 2 the view or scope node, 3 an optional
     * "Filters" marker, 4 a label. For example, parts ME, M1, V, Filters go to M1 > Filters > V,
     * while five parts ME, M1, B, X, L go to M1 > L > B. Shorter keys attach to M1 itself.
     * Existing nodes are reused, so keys that share a path share its nodes.
     */
    private void addPreferencePage(String key) {
        if(key.startsWith(MigratePreferenceManager.ME_KEY_PREFIX)){            
            String[] splitKey = DataPreferenceHelper.splitKey(key);
            StoragePreferenceNode meNode = (StoragePreferenceNode) dataPrefNode.findSubNode(splitKey[1]);
            if(meNode == null) {
                // The anonymous subclass makes each ME node open an MEStoragePreferencePage over
                // that node's own key set.
                meNode = new StoragePreferenceNode(splitKey[1], DataActivator.instance().getPreferenceStore()){
                    @Override
                    protected IPreferencePage doCreatePage() {
                        MEStoragePreferencePage page = new MEStoragePreferencePage(preferences, this);
                        page.init(null);
                        return page;
                    }
                };
                dataPrefNode.add(meNode);
            }
            
       
            // The Filters test comes first, so a key of five or more parts with "Filters" in part
            // 3 is still filed under Filters.
            if(splitKey.length > 3 && "Filters".equals(splitKey[3])){
            
                LabelPreferenceNode filterNode = (LabelPreferenceNode) meNode.findSubNode("Filters");
                
                if(filterNode == null){
                    filterNode = new LabelPreferenceNode("Filters", DataActivator.instance().getPreferenceStore());
                    meNode.add(filterNode);
                }
                
                StoragePreferenceNode viewNode = (StoragePreferenceNode) filterNode.findSubNode(splitKey[2]);
                
                if(viewNode == null){
                    viewNode = new StoragePreferenceNode(splitKey[2], DataActivator.instance().getPreferenceStore());
                    filterNode.add(viewNode);
                }
                
                viewNode.addPreference(key);
                
            }
            else if(splitKey.length > 4){
                LabelPreferenceNode node = (LabelPreferenceNode)meNode.findSubNode(splitKey[4]);
                if(node == null) {
                    node = new LabelPreferenceNode(splitKey[4], DataActivator.instance().getPreferenceStore());
                    meNode.add(node);
                }
                StoragePreferenceNode boNode = (StoragePreferenceNode)node.findSubNode(splitKey[2]);
                if(boNode == null) {
                    boNode = new StoragePreferenceNode(splitKey[2], DataActivator.instance().getPreferenceStore());
                    node.add(boNode);
                }
                boNode.addPreference(key);
                
            }
            else {
                meNode.addPreference(key);
            }
           
        }
        else {
            globalNode.addPreference(key);
        }
        
      
    }
       
    /**
     * Follows the same paths as addPreferencePage, then prunes parents bottom-up. The scope node
     * goes when removePreference returns true, the label node goes when it has no children left,
     * and the ME node goes when it has neither preferences nor children. Keys without the ME
     * prefix are not handled here.
     */
    private void removePreferencePage(String key) {
        if(key.startsWith(MigratePreferenceManager.ME_KEY_PREFIX)){
           
            String[] splitKey = DataPreferenceHelper.splitKey(key);
            StoragePreferenceNode meNode = (StoragePreferenceNode) dataPrefNode.findSubNode(splitKey[1]);
             
            if(meNode != null){    
                String labelNode = null;
                String scopeNode = null;
                
                if(splitKey.length > 3 && "Filters".equals(splitKey[3])){
                    labelNode = splitKey[3];
                    scopeNode = splitKey[2];
                }
                else if(splitKey.length > 4){
                    labelNode = splitKey[4];
                    scopeNode = splitKey[2];
                }
                
                if(labelNode != null){
                    LabelPreferenceNode filterNode = (LabelPreferenceNode) meNode.findSubNode(labelNode);
                    if(filterNode != null){
                        StoragePreferenceNode viewNode = (StoragePreferenceNode) filterNode.findSubNode(scopeNode);
                        if(viewNode != null){
                            if(viewNode.removePreference(key)){
                                filterNode.remove(viewNode);
                                
                                if(filterNode.getSubNodes().length == 0){
                                    meNode.remove(filterNode);
                                    
                                    if(meNode.isEmpty() && meNode.getSubNodes().length == 0) {
                                        dataPrefNode.remove(meNode);
                                    }
                                }
                            }
                        }
                    }
                }
                else {
                    // For keys filed directly on the ME node, only the absence of child nodes is
                    // checked before the ME node is removed.
                    if(meNode.removePreference(key)) {
                        if(meNode.getSubNodes().length == 0) {
                            dataPrefNode.remove(meNode);
                        }
                    }
                }
            }
            
            
        }
    }
       
    @Override
    public void propertyChange(PropertyChangeEvent pEvent) {
        // A missing or empty old value means the key is new. A missing or empty new value means it
        // was cleared. A change between two non-empty values does neither, and a change from empty
        // to empty does both.
        if(pEvent.getOldValue() == null || pEvent.getOldValue().toString().length() == 0){
            addPreferencePage(pEvent.getProperty());
        }
        
        if(pEvent.getNewValue() == null || pEvent.getNewValue().toString().length() == 0){
            removePreferencePage(pEvent.getProperty());
            
         // notify the session cache that the preference has changed
            SessionContext.instance().getSessionCache().remove(pEvent.getProperty());
        }
        
    }

    @Override
    public void beforeDestroy(UISessionEvent pEvent) {
        DataActivator dataActivator = DataActivator.instance();
        
        // The store is only touched while the bundle is still ACTIVE. Otherwise, such as during
        // shutdown, the listener stays registered.
        if(dataActivator.getBundle().getState() == Bundle.ACTIVE) {
            DataActivator.instance().getPreferenceStore().removePropertyChangeListener(this);
        } 
        
    }
    
    /**
     * Page shown for an ME node; it edits the keys gathered in that node.
     */
    private class MEStoragePreferencePage extends StoragePreferencePage {
        
        public MEStoragePreferencePage(Set<String> pPreferences, StoragePreferenceNode pPrefNode) {
            super(pPreferences, pPrefNode);
        }

        @Override
        protected void createFieldEditors() {
            String migratedKey = "ME/{0}/PreferencesVersion";
            // Keeps the text from the last '/', giving "/PreferencesVersion". Every key containing
            // it gets a labelled editor, and other keys are shown, under their raw names, only
            // when sDevelopment is set.
            migratedKey = migratedKey.substring(migratedKey.lastIndexOf('/'));

            for(String prefKey : preferences){
                if (prefKey.contains(migratedKey)){
                    addField(new StringFieldEditor(prefKey, "Preferences Version", getFieldEditorParent()));
                }
                else if (sDevelopment) {
                    addField(new StringFieldEditor(prefKey, prefKey, getFieldEditorParent())); //$NON-NLS-1$
                }
            }
        }
    }


    
   
}
