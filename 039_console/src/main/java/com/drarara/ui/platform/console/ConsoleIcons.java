/*
 * Names the console plugin's icons. Each constant resolves to an image or descriptor under
 * "/icons/" through the plugin singleton, using its lower-cased name, so BUNDLE_ACTIVE looks up
 * "/icons/bundle_active".
 */
package com.drarara.ui.platform.console;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Icons of the console plugin, looked up by their lower-cased name.
 */
public enum ConsoleIcons {

    CONSOLE
    ,ERASE
    ,RESTORE
    ,BUNDLE_INSTALLED
    ,BUNDLE_ACTIVE
    ,BUNDLE_UPLOAD
    ,BUNDLE_DIAGNOSE
    ,SCHEDULER
    ,IMPORT
    ,EXPORT 
    ,IMPORTPREF_OBJ
    ,EXPORTPREF_OBJ
    ,WS_RESTART 
    ,WS_PLATFORM_RESTART
    ,START 
    ,SEARCH
    ,ADVANCED 
    ,SECURITY 
    ,PLUGINS2
    ,APPLICATIONS
    ,TRANSLATIONS
    ;
    
    private ConsoleIcons() {
        
    }
    /**
     * Lower-casing happens here because getImageDescriptor(Object) does not lower-case strings
     * itself. Both getters need ConsoleUIPlugin to have been constructed, or instance() returns
     * null.
     */
    public Image getImage() { return ConsoleUIPlugin.instance().getImage(this.name().toLowerCase()); }
    public ImageDescriptor getImageDescriptor() { return ConsoleUIPlugin.instance().getImageDescriptor(this.name().toLowerCase()); }
    
}
