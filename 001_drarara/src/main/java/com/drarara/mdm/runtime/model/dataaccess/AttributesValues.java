package com.drarara.mdm.runtime.model.dataaccess;

/**
 * Constants for attributes repeated values
 */
public final class AttributesValues {
    /**
     * Status value for SDL views linked to a HUB table.
     */
    public static final String SDL_STATUS_VALUE_HUB = "HUB";

    /**
     * This class holds constants only and cannot be instantiated.
     */
    private AttributesValues(){
        super();
    }
}
