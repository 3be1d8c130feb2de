package com.drarara.ui.platform.commons;

import com.drarara.ui.platform.commons.draw2d.BPMNImages;

import java.net.URL;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator class controls the plug-in life cycle
 */
public class PlatformCommonsActivator extends AbstractUIPlugin {

    /** paths d'icone. */
    private static final String ICONS_PATH = "/icons";

    /** attribute filter key */
    private static final String ATTRIBUTE_FILTER_KEY = "AttributeFilter";

    /**
     * instance de l'activateur.
     */
    private static PlatformCommonsActivator sInstance;

    /**
     * Path des icones de la version BPMN.
     */
    private static final String BPMN_ICONS_PATH = ICONS_PATH + "/bpmn";

    /**
     * Path des icones de la version de l'editeur des vues.
     */
    private static final String VIEWDESIGN_ICONS_PATH = ICONS_PATH + "/viewdesign";

    public PlatformCommonsActivator() {
        // The constructor records the instance that instance() returns, so instance() yields null
        // until the platform has created this plug-in.
        sInstance = this;
    }

    @Override
    protected void initializeImageRegistry(final ImageRegistry pRegistry) {
        // The base registrations run first; the BPMN and filter entries are added on top and are
        // loaded only when the registry is first requested.
        super.initializeImageRegistry(pRegistry);

        initBPMNImages(pRegistry);
        loadFilterImages(pRegistry);
    }

    /**
     * Retourne l'activateur
     * 
     * @return l'activateur
     */
    public static PlatformCommonsActivator instance() {
        return sInstance;
    }

    private void initBPMNImages(final ImageRegistry pReg) {
        // Each enum constant registers two entries, its small key and its large key, so both
        // descriptor getters can find them.
        for (final BPMNImages butImg : BPMNImages.values()) {
            // Petite icone
            loadBPMNImage(pReg, butImg.getImageKey());
            // Grosse icone
            loadBPMNImage(pReg, butImg.getLargeImageKey());
        }
    }

    private void loadFilterImages(ImageRegistry registry) {
        // No null check here, unlike loadBPMNImage: a missing gif still reaches createFromURL and
        // is registered under the key.
        URL url = getBundle().getEntry(VIEWDESIGN_ICONS_PATH + "/" + ATTRIBUTE_FILTER_KEY + ".gif");
        registry.put(ATTRIBUTE_FILTER_KEY, ImageDescriptor.createFromURL(url));
    }

    private void loadViewDesignImage(ImageRegistry registry,String id) {
        URL url = getBundle().getEntry(VIEWDESIGN_ICONS_PATH + "/" + id+ ".gif");
        registry.put(id, ImageDescriptor.createFromURL(url));
    }
    
    /**
     * Returns the image descriptor in the Viewdesign plugin.
     * Create it if the image doesn't exist.
     */
    public ImageDescriptor getViewDesignToolIcon(String id){
    	// Viewdesign icons are loaded lazily on first request and then cached in the shared
    	// registry under their bare id.
    	ImageDescriptor image = getImageRegistry().getDescriptor(id);
    	if(image==null){
    		loadViewDesignImage(getImageRegistry(), id);
    		image = getImageRegistry().getDescriptor(id);
    	}
    	
    	return image;
    }

    /**
     * Charge l'image demandée pour le BPMN.
     * 
     * @param pReg le registre
     * @param pImageKey clé de l'image
     */
    public void loadBPMNImage(final ImageRegistry pReg, final String pImageKey) {
        // The gif is looked up first and the png is used only when no gif exists; when neither
        // exists nothing is registered and the getters return null for that key.
        URL url = getBundle().getEntry(BPMN_ICONS_PATH + "/" + pImageKey + ".gif");
        if (url != null) {
            pReg.put(pImageKey, ImageDescriptor.createFromURL(url));
        } else {
            url = getBundle().getEntry(BPMN_ICONS_PATH + "/" + pImageKey + ".png");
            if (url != null) {
                pReg.put(pImageKey, ImageDescriptor.createFromURL(url));
            }
        }
    }

    /**
     * Retourne l'image BPMN demandée
     * 
     * @param pButImg image demandé
     * @return une {@link Image}
     */
    public Image getBPMNImage(final BPMNImages pButImg) {
        // Returns the small variant only; the large variant is reachable through
        // getBPMNLargeImageDescriptor.
        return getImageRegistry().get(pButImg.getImageKey());
    }

    /**
     * Retourne le descripteur d'une image BPMN.
     * 
     * @param pButImg l'image demandée
     * @return un {@link ImageDescriptor}
     */
    public ImageDescriptor getBPMNImageDescriptor(final BPMNImages pButImg) {
        return getImageRegistry().getDescriptor(pButImg.getImageKey());
    }

    /**
     * Retourne le descripteur de la grande image BPMN.
     * 
     * @param pButImg l'image demandée
     * @return un {@link ImageDescriptor}
     */
    public ImageDescriptor getBPMNLargeImageDescriptor(final BPMNImages pButImg) {
        return getImageRegistry().getDescriptor(pButImg.getLargeImageKey());
    }

    /**
     * Retourne une image de GIF pour l'attribute
     * 
     * @return une {@link Image}
     */
    public Image getAttributeFilterImage() {
        return getImageRegistry().get(ATTRIBUTE_FILTER_KEY);
    }

    @Override
    protected void savePreferenceStore() {
        // If we try to persist preferences while the Platform is not running it can fail.
        if (InternalPlatform.getDefault().isRunning()) {
            super.savePreferenceStore();
        }
    }

} // class PlatformCommonsActivator
