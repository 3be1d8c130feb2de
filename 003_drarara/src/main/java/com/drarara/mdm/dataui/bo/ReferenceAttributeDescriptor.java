/*
 * Describes an attribute that points to a record in another view by following a chain of
 * many-to-one links. It bundles the required foreign-id attribute with optional golden, publisher
 * and source id attributes, and hands the non-null ones to the parent class as child attributes.
 * It also carries how the target is browsed and, for picking a reference, whether ids may be typed
 * in, which business-object view to pick from and a filter string. Each optional id attribute is
 * read through a has/get pair, where the get asserts that has returned true.
 */
package com.drarara.mdm.dataui.bo;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.md.util.view.FieldDisplayDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ReferenceAttributeDescriptor extends AttributeDescriptor {

    /**
     * Collects the given descriptors in argument order, skipping nulls; e.g. (id, null, null,
     * source) yields [id, source].
     */
    private static List<AttributeDescriptor> nonNullAsList(
                                                           AttributeDescriptor... childAttribute) {

        List<AttributeDescriptor> children = new ArrayList<>();
        for (AttributeDescriptor descriptor : childAttribute) {
            if (descriptor != null) {
                children.add(descriptor);
            }
        }
        return children;
    }

    private final AttributeDescriptor goldenIdAttributeDescriptor;

	private final AttributeDescriptor publisherIdAttributeDescriptor;

	private final AttributeDescriptor sourceIdAttributeDescriptor;

    private final BusinessObjectViewId dataBrowsingTargetBusinessObjectViewId;
	private final AttributeDescriptor idAttributeDescriptor;


	private final BrowsingMode browsingMode;


    /**
     * Ordered chain of many-to-one hops; it is non-empty by construction, and the last hop's
     * to-view is the referenced view.
     */
    private final List<IManyToOneNode> referencePath;

	private final boolean idTypingAllowed;

    private final String referencePickingFilter;

    private final BusinessObjectViewId referencePickingTargetBusinessObjectViewId;

    /**
     * Package-private shorter constructor for references without picking settings: id typing is
     * off and the picking target view and filter are null.
     */
    ReferenceAttributeDescriptor(String name,
                                 Map<Locale, String> displayNames,
                                 Map<Locale, String> descriptions,
                                 FieldDisplayDescriptor fieldDisplayDescriptor,
                                 ExpressionDescriptor expressionDescriptor,
                                 List<IManyToOneNode> referencePath,
                                 AttributeDescriptor idAttributeDescriptor,
                                 AttributeDescriptor goldenIdAttributeDescriptor,
                                 AttributeDescriptor publisherIdAttributeDescriptor,
                                 AttributeDescriptor sourceIdAttributeDescriptor,
                                 BusinessObjectViewId dataBrowsingTargetBusinessObjectViewId,
                                 BrowsingMode browsingMode,
                                 HelpContent helpContent,
                                 boolean forceReadOnly) {

        this(name, displayNames, descriptions, fieldDisplayDescriptor, expressionDescriptor,
                referencePath, idAttributeDescriptor, goldenIdAttributeDescriptor,
                publisherIdAttributeDescriptor, sourceIdAttributeDescriptor,
                dataBrowsingTargetBusinessObjectViewId, browsingMode, helpContent, forceReadOnly, false, null, null);
    }

    ReferenceAttributeDescriptor(String name,
                                 Map<Locale, String> displayNames,
                                 Map<Locale, String> descriptions,
                                 FieldDisplayDescriptor fieldDisplayDescriptor,
                                 ExpressionDescriptor expressionDescriptor,
                                 List<IManyToOneNode> referencePath,
                                 AttributeDescriptor idAttributeDescriptor,
                                 AttributeDescriptor goldenIdAttributeDescriptor,
                                 AttributeDescriptor publisherIdAttributeDescriptor,
                                 AttributeDescriptor sourceIdAttributeDescriptor,
                                 BusinessObjectViewId dataBrowsingTargetBusinessObjectViewId,
                                 BrowsingMode browsingMode,
                                 HelpContent helpContent,
                                 boolean forceReadOnly,
                                 boolean idTypingAllowed, BusinessObjectViewId targetBusinessObjectViewId,
                                 String filter) {

        // The children list is built before the checks below run; it holds id, golden, publisher
        // and source in that order, minus the null ones.
        super(name,
              displayNames,
              descriptions,
              fieldDisplayDescriptor,
              expressionDescriptor,
              nonNullAsList(idAttributeDescriptor,
                            goldenIdAttributeDescriptor,
                            publisherIdAttributeDescriptor,
                            sourceIdAttributeDescriptor),
              helpContent, forceReadOnly);

        // The path must be non-null and hold at least one hop, which getReferencedView relies on.
        Assert.assertArgumentNotNull(referencePath);
        Assert.assertArgumentCondition(!referencePath.isEmpty(),
                                       "referencePath should contain at least one element");
        // Stored as given, without a copy, and returned as is by getReferencePath.
        this.referencePath = referencePath;
        // Only the foreign-id descriptor is mandatory among the four id descriptors.
        this.idAttributeDescriptor = Assert.assertArgumentNotNull(idAttributeDescriptor);
        this.goldenIdAttributeDescriptor = goldenIdAttributeDescriptor;
        this.publisherIdAttributeDescriptor = publisherIdAttributeDescriptor;
		this.sourceIdAttributeDescriptor = sourceIdAttributeDescriptor;
		this.dataBrowsingTargetBusinessObjectViewId = dataBrowsingTargetBusinessObjectViewId;
        // A browsing mode is required even when no browsing target view is set.
        this.browsingMode = Assert.assertArgumentNotNull(browsingMode);

		this.idTypingAllowed = idTypingAllowed;
        // In the signature the picking target view comes before the filter string; both may be
        // null.
        this.referencePickingFilter = filter;
        this.referencePickingTargetBusinessObjectViewId = targetBusinessObjectViewId;
    }

	public BrowsingMode getBrowsingMode() {
		return browsingMode;
	}

	public BusinessObjectViewId getDataBrowsingTargetBusinessObjectViewId() {
		return dataBrowsingTargetBusinessObjectViewId;
	}

    /**
     * Null unless a target view was passed to the longer constructor.
     */
    public BusinessObjectViewId getReferencePickingTargetBusinessObjectViewId() {
        return referencePickingTargetBusinessObjectViewId;
    }

	/**
	 * Returns the mandatory id descriptor, so it is never null.
	 */
	public AttributeDescriptor getForeignIdAttributeDescriptor() {
		return idAttributeDescriptor;
	}

	public boolean hasGoldenIdAttributeDescriptor() {
		if( this.goldenIdAttributeDescriptor != null ){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Throws through Assert.assertState unless hasGoldenIdAttributeDescriptor is true; the source
	 * and publisher getters below follow the same rule.
	 */
	public AttributeDescriptor getGoldenIdAttributeDescriptor() {
        Assert.assertState(hasGoldenIdAttributeDescriptor());
		return goldenIdAttributeDescriptor;
	}

	public boolean hasSourceIdAttributeDescriptor() {
		if( this.sourceIdAttributeDescriptor != null ){
			return true;
		}else{
			return false;
		}
	}

	public AttributeDescriptor getSourceIdAttributeDescriptor() {
        Assert.assertState(hasSourceIdAttributeDescriptor());
		return sourceIdAttributeDescriptor;
	}

    public boolean hasPublisherIdAttributeDescriptor() {
		if( this.publisherIdAttributeDescriptor != null ){
			return true;
		}else{
			return false;
		}
	}

    public AttributeDescriptor getPublisherIdAttributeDescriptor() throws IllegalStateException {
        Assert.assertState(hasPublisherIdAttributeDescriptor());
        return publisherIdAttributeDescriptor;
    }

	public List<IManyToOneNode> getReferencePath() {
		return referencePath;
	}

	/**
	 * Takes the to-view of the last hop, e.g. with hops A to B and B to C it returns C; because
	 * the path has at least one hop, the index is never -1.
	 */
	public IView getReferencedView() {
		return getReferencePath().get(getReferencePath().size() - 1).getToView();
	}

	public boolean isIdTypingAllowed() {
		return idTypingAllowed;
	}

	/**
	 * May be null, as the shorter constructor sets it.
	 */
	public String getReferencePickingFilter() {
		return this.referencePickingFilter;
	}
}
