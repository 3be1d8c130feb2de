package com.drarara.commons.validation

import java.net.URL

/**
 * Represents a link.
 *
 * @property name the technical name of this link.
 * @property labelKey message key of the label of this link.
 * @property url the url of the link.
 */
data class ValidationLink(val name:String, val labelKey:String, val url:URL){
    /**
     * Overrides the data-class default, so only name appears in logs and string templates;
     * labelKey and url are omitted.
     */
    override fun toString(): String {
        return name
    }
}
