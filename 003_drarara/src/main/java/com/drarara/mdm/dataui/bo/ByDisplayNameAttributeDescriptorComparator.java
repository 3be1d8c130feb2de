package com.drarara.mdm.dataui.bo;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.i18n.LocaleContext;

import java.io.Serializable;
import java.util.Comparator;

/**
 * {@link ByDisplayNameAttributeDescriptorComparator} is an
 * {@link AttributeDescriptor} {@link Comparator}, either ascending or
 * descending, comparing {@link AttributeDescriptor#getDisplayName(java.util.Locale)} .
 */
public final class ByDisplayNameAttributeDescriptorComparator implements
        Comparator<AttributeDescriptor>, Serializable {

    private boolean ascending;

    private LocaleContext localeContext;

    /**
     * Creates a new {@link ByDisplayNameAttributeDescriptorComparator}
     * instance.
     * 
     * @param localeContext
     *        The {@link LocaleContext} used to fetch the
     *        {@link AttributeDescriptor}'s display name.
     */
    public ByDisplayNameAttributeDescriptorComparator(
            LocaleContext localeContext) {
        this(localeContext, true);
    }

    /**
     * Creates a new {@link ByDisplayNameAttributeDescriptorComparator}
     * instance.
     * 
     * @param localeContext
     *        The {@link LocaleContext} used to fetch the
     *        {@link AttributeDescriptor}'s display name.
     * @param ascending
     *        whether the direction of ordering should follow the ascending
     *        direction.
     */
    public ByDisplayNameAttributeDescriptorComparator(
            LocaleContext localeContext, boolean ascending) {
        super();
        this.localeContext = Assert.assertArgumentNotNull(localeContext,
                "localeContext");
        this.ascending = ascending;
    }

    /**
     * @return the ascending
     */
    public boolean isAscending() {
        return ascending;
    }

    /**
     * @param ascending
     *        the ascending to set
     */
    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Comparator#compare(java.lang.Object,
     * java.lang.Object)
     */
    @Override
    public int compare(AttributeDescriptor o1, AttributeDescriptor o2) {
        // Display names are read for the current locale on each call, so ordering follows later
        // locale changes; a null name from either descriptor throws.
        int res = o1.getDisplayName(localeContext.getLocale()).compareTo(
                o2.getDisplayName(localeContext.getLocale()));
        if (!ascending) {
            // Negating rather than swapping arguments reverses order; compareTo results never
            // reach Integer.MIN_VALUE in practice, so this does not overflow.
            return -res;
        } else {
            return res;
        }
    }

}
