/*
 * Describes one attribute as an immutable value: its name, localized display names and
 * descriptions resolved with locale fallback, field display settings, the expression that fetches
 * its value, optional help content, a read-only flag and a list of child attributes. The static
 * factories build the plain, reference, id and complex variants, passing their arguments straight
 * to the matching constructor. A plain attribute gets an empty child list from the shorter
 * constructor. Equality and hash code use only the name, so descriptors that share a name but
 * differ in display data count as equal in sets and as map keys.
 */
package com.drarara.mdm.dataui.bo;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.i18n.LocaleFallbackUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.logical.IComplexType;
import com.drarara.platform.md.util.view.FieldDisplayDescriptor;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A simple {@link AttributeDescriptor} define an attribute value on a
 * {@link NodeDescriptor} plus the information needed to display that value.
 */
public class AttributeDescriptor implements Serializable {

    private final String name;

    /**
     * Wraps the caller's locale map so getDisplayName can resolve a locale through
     * LocaleFallbackUtil instead of doing a direct map lookup.
     */
    private final LocaleFallbackUtil.LocalizedStringMapSource displayNames;

    private final LocaleFallbackUtil.LocalizedStringMapSource descriptions;

    private final FieldDisplayDescriptor fieldDisplayDescriptor;

    /**
     * Set through ListUtil.immutableCopy and never null: the main constructor rejects a null list,
     * and the shorter constructor passes an empty one.
     */
    private final List<AttributeDescriptor> childAttributes;

    private final ExpressionDescriptor expressionDescriptor;

    /**
     * May be null, because unlike the other reference fields the constructor does not check it.
     */
    private final HelpContent helpContent;

    private final boolean forceReadOnly;

    /**
     * Reference factory without the id-typing and reference-picking arguments; the overload below
     * adds those three.
     */
    public static ReferenceAttributeDescriptor referenceAttributeDescriptor(
            String name, Map<Locale, String> displayNames,
            Map<Locale, String> descriptions,
            FieldDisplayDescriptor fieldDisplayDescriptor,
            ExpressionDescriptor expressionDescriptor,
            List<IManyToOneNode> referencePath,
            AttributeDescriptor idAttributeDescriptor,
            AttributeDescriptor goldenIDAttributeDescriptor,
            AttributeDescriptor publisherIDAttributeDescriptor,
            AttributeDescriptor sourceIDAttributeDescriptor,
            BusinessObjectViewId targetBusinessObjectViewId,
            BrowsingMode navigationMode, HelpContent helpContent,
            boolean forceReadOnly) {
        return new ReferenceAttributeDescriptor(name, displayNames,
                descriptions, fieldDisplayDescriptor, expressionDescriptor,
                referencePath, idAttributeDescriptor,
                goldenIDAttributeDescriptor, publisherIDAttributeDescriptor,
                sourceIDAttributeDescriptor, targetBusinessObjectViewId,
                navigationMode, helpContent, forceReadOnly);
    }

    /**
     * Full reference factory; it also passes idTypingAllowed, the view id used for reference
     * picking, and the picking filter.
     */
    public static ReferenceAttributeDescriptor referenceAttributeDescriptor(
            String name, Map<Locale, String> displayNames,
            Map<Locale, String> descriptions,
            FieldDisplayDescriptor fieldDisplayDescriptor,
            ExpressionDescriptor expressionDescriptor,
            List<IManyToOneNode> referencePath,
            AttributeDescriptor idAttributeDescriptor,
            AttributeDescriptor goldenIDAttributeDescriptor,
            AttributeDescriptor publisherIDAttributeDescriptor,
            AttributeDescriptor sourceIDAttributeDescriptor,
            BusinessObjectViewId targetBusinessObjectViewId,
            BrowsingMode navigationMode, HelpContent helpContent,
            boolean forceReadOnly, boolean idTypingAllowed,
            BusinessObjectViewId referencePickingTargetBusinessObjectViewId,
            String referencePickingFilter) {
        return new ReferenceAttributeDescriptor(name, displayNames,
                descriptions, fieldDisplayDescriptor, expressionDescriptor,
                referencePath, idAttributeDescriptor,
                goldenIDAttributeDescriptor, publisherIDAttributeDescriptor,
                sourceIDAttributeDescriptor, targetBusinessObjectViewId,
                navigationMode, helpContent, forceReadOnly, idTypingAllowed,
                referencePickingTargetBusinessObjectViewId,
                referencePickingFilter);
    }

    /**
     * Id factory: takes the golden, publisher and source id descriptors, like the reference
     * factories, but no reference path, target view or browsing mode.
     */
    public static IdAttributeDescriptor idAttributeDescriptor(String name,
            Map<Locale, String> displayNames,
            Map<Locale, String> descriptions,
            FieldDisplayDescriptor fieldDisplayDescriptor,
            ExpressionDescriptor mainExpressionDescriptor,
            AttributeDescriptor goldenIDAttributeDescriptor,
            AttributeDescriptor publisherIDAttributeDescriptor,
            AttributeDescriptor sourceIDAttributeDescriptor,
            HelpContent helpContent, boolean forceReadOnly) {
        return new IdAttributeDescriptor(name, displayNames, descriptions,
                fieldDisplayDescriptor, mainExpressionDescriptor,
                goldenIDAttributeDescriptor, publisherIDAttributeDescriptor,
                sourceIDAttributeDescriptor, helpContent, forceReadOnly);
    }

    /**
     * Only factory that takes both child attributes and a complex type.
     */
    public static ComplexAttributeDescriptor complexAttributeDescriptor(
            String name, Map<Locale, String> displayNames,
            Map<Locale, String> descriptions,
            FieldDisplayDescriptor fieldDisplayDescriptor,
            ExpressionDescriptor expressionDescriptor,
            List<AttributeDescriptor> childAttributes,
            HelpContent helpContent, boolean forceReadOnly,
            IComplexType complexType) {
        return new ComplexAttributeDescriptor(name, displayNames,
                descriptions, fieldDisplayDescriptor, expressionDescriptor,
                childAttributes, helpContent, forceReadOnly, complexType);
    }

    /**
     * Returns the base class itself, with no children, through the constructor that supplies an
     * empty list.
     */
    public static AttributeDescriptor atomicAttributeDescriptor(String name,
            Map<Locale, String> displayNames,
            Map<Locale, String> descriptions,
            FieldDisplayDescriptor fieldDisplayDescriptor,
            ExpressionDescriptor expressionDescriptor,
            HelpContent helpContent, boolean forceReadOnly) {
        return new AttributeDescriptor(name, displayNames, descriptions,
                fieldDisplayDescriptor, expressionDescriptor, helpContent,
                forceReadOnly);
    }

    /**
     * Creates a new {@link AttributeDescriptor} instance.
     * 
     * @param name
     *        The attribute name.
     * @param displayNames
     *        The attribute localized display names.
     * @param fieldDisplayDescriptor
     *        The attribute field display descriptor.
     * @param childAttributes
     *        The attribute children.
     * @param expressionDescriptor
     *        The expression descriptor to fetch the attribute value.
     */
    AttributeDescriptor(String name, Map<Locale, String> displayNames,
            Map<Locale, String> descriptions,
            FieldDisplayDescriptor fieldDisplayDescriptor,
            ExpressionDescriptor expressionDescriptor,
            List<AttributeDescriptor> childAttributes,
            HelpContent helpContent, boolean forceReadOnly) {
        // Every argument except helpContent and forceReadOnly must be non-null; otherwise
        // construction fails before any field is set.
        Assert.assertArgumentNotNull(name, "name");
        Assert.assertArgumentNotNull(displayNames, "displayNames");
        Assert.assertArgumentNotNull(descriptions, "descriptions");
        Assert.assertArgumentNotNull(fieldDisplayDescriptor,
                "fieldDisplayDescriptor");
        // The failure for a null child list reports the argument name "childDescriptors".
        Assert.assertArgumentNotNull(childAttributes, "childDescriptors");
        Assert.assertArgumentNotNull(expressionDescriptor, "expressionDescriptor");
        this.name = name;
        this.displayNames = new LocaleFallbackUtil.LocalizedStringMapSource(
                displayNames);
        this.descriptions = new LocaleFallbackUtil.LocalizedStringMapSource(
                descriptions);
        this.fieldDisplayDescriptor = fieldDisplayDescriptor;
        this.childAttributes = ListUtil.immutableCopy(childAttributes);
        this.expressionDescriptor = expressionDescriptor;
        this.helpContent = helpContent;
        this.forceReadOnly = forceReadOnly;
    }

    /**
     * Constructor for attributes without children; it delegates to the main constructor, so the
     * same null checks apply.
     */
    AttributeDescriptor(String name, Map<Locale, String> displayNames,
            Map<Locale, String> descriptions,
            FieldDisplayDescriptor fieldDisplayDescriptor,
            ExpressionDescriptor expressionDescriptor,
            HelpContent helpContent, boolean forceReadOnly) {
        this(name, displayNames, descriptions, fieldDisplayDescriptor,
                expressionDescriptor, Collections.<AttributeDescriptor> emptyList(),
                helpContent, forceReadOnly);
    }

    /**
     * Return the attribute name
     * 
     * @return the attribute name
     */
    public final String getName() {
        return name;
    }

    /**
     * Returns the attribute display name.
     * 
     * @param locale
     *        The attribute display name locale.
     * @return The attribute display name.
     */
    public final String getDisplayName(Locale locale) {
        // The locale is resolved against the wrapped display-name map with fallback, so a locale
        // that has no exact entry can still get a name.
        return LocaleFallbackUtil.getLocalizedStringWithFallback(locale,
                displayNames);
    }

    /**
     * Returns the attribute description.
     * 
     * @param locale
     *        The attribute description locale.
     * @return The attribute description.
     */
    public final String getDescription(Locale locale) {
        // Uses the same fallback lookup as getDisplayName, applied to the descriptions map.
        return LocaleFallbackUtil.getLocalizedStringWithFallback(locale,
                descriptions);
    }

    /**
     * Returns the attribute HelpContent
     * 
     * @return the attribute HelpContent
     */
    public final HelpContent getHelpContent() {
        // Can return null, since help content is optional at construction.
        return helpContent;
    }

    /**
     * Returns the attribute field display descriptor.
     * 
     * @return The attribute field display descriptor.
     */
    public final FieldDisplayDescriptor getFieldDisplayDescriptor() {
        return fieldDisplayDescriptor;
    }

    /**
     * Returns the attribute children.
     * 
     * @return The attribute children.
     */
    public final List<AttributeDescriptor> getChildAttributes() {
        // Returns the list stored at construction; for atomic attributes it is empty, never null.
        return childAttributes;
    }

    /**
     * Returns the expression descriptor to fetch the attribute value.
     * 
     * @return The expression descriptor.
     */
    public final ExpressionDescriptor getExpressionDescriptor() {
        return expressionDescriptor;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        // Only the name is shown, so two descriptors with the same name look identical in logs and
        // lists.
        return name;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The name is never null after construction, so the result is 31 + name.hashCode(); for a
        // name whose hash is 97 the result is 128.
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison: an AttributeDescriptor and a ComplexAttributeDescriptor with the
        // same name are not equal, which keeps equals symmetric across subclasses.
        if (getClass() != obj.getClass())
            return false;
        AttributeDescriptor other = (AttributeDescriptor) obj;
        // The null-name branch is kept for symmetry with hashCode; constructed instances always
        // have a name, so the check comes down to name.equals.
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

    /**
     * Set by every factory from its forceReadOnly argument.
     */
    public boolean isForceReadOnly() {
        return forceReadOnly;
    }

}
