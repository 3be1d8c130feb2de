/*
 * The console UI plugin: it holds a static self-reference and serves icons by name or by editor
 * input. It also exposes the OSGi manager and the active-instance flag through
 * ConfigurationHelper. Job log filters go through a two-level store: the session cache first, then
 * JAXB-serialized preferences, both under JobLogFilterType's class name.
 */
package com.drarara.ui.platform.console;

import com.drarara.mdm.ws.admin.JobLogFilterType;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.management.osgi.OsgiManager;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.editors.ListOfSubjectEditorInput;
import com.drarara.ui.commons.util.images.ImageRegistryUtil;
import com.drarara.ui.commons.util.preferences.PreferenceStorageUtil;
import com.drarara.ui.platform.console.dsql.JobLogFilters;
import com.drarara.ui.platform.console.editors.ExecutionEditorInput;
import com.drarara.ui.platform.console.editors.ManagedComponentEditorInput;
import com.drarara.ui.platform.console.i18n.Messages;
import com.drarara.ui.platform.product.ProductUIActivator;

import java.util.Map;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ConsoleUIPlugin extends AbstractUIPlugin {
    
    /**
     * Set by the constructor. instance() returns null until the framework has created the plugin,
     * and the last instance created wins.
     */
    private static ConsoleUIPlugin sInstance = null;
    
    public ConsoleUIPlugin() {
        sInstance = this;
    }
    
    public static ConsoleUIPlugin instance() {
        return sInstance;
    }
    
    /**
     * Picks an icon name from the input type. For a ManagedComponentEditorInput named "Engine"
     * with large=true it yields "engine64x64", and so "/icons/engine64x64". Execution and
     * subject-list inputs return an image from another provider directly, and the execution input
     * ignores large. For any other type iconName stays null and the lookup path becomes
     * "/icons/null".
     */
    public Image getImage(Object pItem, boolean large) {
        String iconName = null;

        if(pItem instanceof ManagedComponentEditorInput ) {
            final ManagedComponentEditorInput mitem = (ManagedComponentEditorInput) pItem;
            iconName = mitem.getName().toLowerCase();
            if(large)iconName+="64x64";
        }
        else if (pItem instanceof  String) {
           iconName = pItem.toString().toLowerCase();
        }
        else if (pItem instanceof ExecutionEditorInput) {
            return ProductUIActivator.instance().getImageProvider().getImageForClass(JobLog.class);
        }
        else if (pItem instanceof ListOfSubjectEditorInput) {
            return large ? MDAUIContext.instance().getImageProvider().getLargeImageForClass(((ListOfSubjectEditorInput)pItem).getSubjectClass())
                    : MDAUIContext.instance().getImageProvider().getImageForClass(((ListOfSubjectEditorInput)pItem).getSubjectClass());
        }
        
        return getImage(iconName);
    }

    /**
     * The name is appended to "/icons/" as given, with no lower-casing here. The same path string
     * is passed for both of the helper's string arguments.
     */
    public Image getImage(String iconName) {
        final String path = "/icons/" + iconName;
        return ImageRegistryUtil.getImage(getImageRegistry(), getBundle(), path, path);
    }
    
    /**
     * Unlike getImage(Object, boolean), a String input is not lower-cased here and there is no
     * 64x64 variant, so callers must pass the exact file name. ConsoleIcons passes names already
     * lower-cased.
     */
    public ImageDescriptor getImageDescriptor(Object pItem) {
        String iconName = null;
        if(pItem instanceof ManagedComponentEditorInput) {
            iconName = ((ManagedComponentEditorInput)pItem).getName().toLowerCase();
        }
        else if (pItem instanceof  String) {
           iconName = pItem.toString(); 
        }
        final String path = "/icons/" + iconName;
        return ImageRegistryUtil.getImageDescriptor(getImageRegistry(), getBundle(), path, path);
    }
    
    /**
     * The lookup methods build their paths from their own "/icons/" literal, not from this
     * constant, so changing it does not move the lookups.
     */
    public static final String ICON_PATH = "/icons/";

    public Image getLargePerspsectiveImage() {
        // Uses the same "64x64" suffix convention as the large branch of getImage(Object,
        // boolean).
        return getImage("engine64x64");
    }
    
    public OsgiManager getOsgiManager() {
        return ConfigurationHelper.instance().getOsgiManager();
    }

    public boolean isActiveInstance() {
        return ConfigurationHelper.instance().isActiveInstance();
    }

    /**
     * The title and message are looked up in the locale of the current RWT UI session.
     */
    public void showActionAvailableOnlyOnActiveInstances(Shell pShell) {
            MessageDialog.openInformation(
                    pShell
                    , Messages.getString("PassiveInstanceDialog_PassiveInstanceTitle", RWT.getLocale()) //$NON-NLS-1$
                    , Messages.getString("PassiveInstanceDialog_PassiveInstanceMessage", RWT.getLocale()) //$NON-NLS-1$
            );
    }

    /**
     * Writes the filters to the session cache first and then persists them to the preference store
     * under the same key that loadJobLogFilters reads. The JAXB context is built from the filters'
     * runtime class plus JobLogFilterType.
     */
    @SuppressWarnings("unchecked")
    public void store(JobLogFilters pFilters) {
        final String name = JobLogFilterType.class.getName();
        MDASessionContext.instance().getSessionCache().put(
                name, 
                pFilters
        );
        PreferenceStorageUtil.storeJAXB(
                getPreferenceStore(), 
                name, 
                pFilters, 
                new Class<?>[] { pFilters.getClass(), JobLogFilterType.class });
    }
    
    

    /**
     * The session cache takes precedence over the stored preferences. On a cache miss the stored
     * value is loaded, or an empty JobLogFilters is created, and then cached. The result is never
     * null, and later calls in the same session return that same object, so changes to it are seen
     * without calling store.
     */
    @SuppressWarnings("unchecked")
    public JobLogFilters loadJobLogFilters() {
        final Class<?>[] classes = { JobLogFilterType.class, JobLogFilters.class};
        final Map<String, Object> cache = MDASessionContext.instance().getSessionCache();
        final String name = JobLogFilterType.class.getName();
        JobLogFilters result = (JobLogFilters) cache.get(name);
        if (result == null) {
            result = (JobLogFilters) PreferenceStorageUtil.loadJAXB(
                    getPreferenceStore(),
                    name,
                    classes);
            if(result == null) {
                result = new JobLogFilters();
            }
            cache.put(name, result);
        }
        return result;
    }

    /*
     * Saves the preference store only while the platform is running.
     */
    @Override
    protected void savePreferenceStore() {
        // When the platform is not running, nothing is written and unsaved preference changes stay
        // only in memory.
        if (InternalPlatform.getDefault().isRunning()) {
            super.savePreferenceStore();
        }
    }
}
