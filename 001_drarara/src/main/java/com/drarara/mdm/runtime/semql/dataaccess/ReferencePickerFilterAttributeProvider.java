/*
 * Exposes attributes for a reference picker filter as two trees under the alias roots Record and
 * Referenced. The constructor resolves the reference expression to an IForeignDNViewAttribute of
 * the record view. It then builds two data-access providers limited to public attributes: one on
 * the record view with to-many paths filtered out, and one on the view the reference leads to.
 * doGetChildren picks the provider from the alias at the head of the path, unwraps the attribute
 * to query that provider, and re-parents the answers so that their paths keep the alias prefix.
 */
package com.drarara.mdm.runtime.semql.dataaccess;

import com.google.common.base.Predicate;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewAttributeException;
import com.drarara.platform.language.semql.attributes.AbstractSemQLAttrProvider;
import com.drarara.platform.language.semql.attributes.AliasSemQLAttribute;
import com.drarara.platform.language.semql.attributes.AttributeType;
import com.drarara.platform.language.semql.attributes.FilteringAttributeProvider;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.attributes.ReParentingAttribute;
import com.drarara.platform.language.semql.attributes.SemQLAttrWrapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * {@link ISemQLAttrProvider} that supports attributes from the record side.
 * <p> 
 * This provider is typically used for references 'picker' filter conditions.
 * </p>
 *
 */
public class ReferencePickerFilterAttributeProvider extends AbstractSemQLAttrProvider {

    /**
     * Keeps every attribute except to-many paths, so record-side expressions cannot navigate
     * one-to-many.
     */
    private static final class RecordSideAttributeFilter implements Predicate<ISemQLAttr> {

        RecordSideAttributeFilter() {
            super();
        }

        @Override
        public boolean apply(ISemQLAttr object) {
            if (object.getAttributeType() == AttributeType.TO_MANY_PATH) {
                return false;
            }
            return true;
        }

    }

    /**
     * These names are the first segment of every path this provider accepts, as in Record.Name or
     * Referenced.Name.
     */
    public static final String RECORD_ALIAS_NAME = "Record";
    public static final String REFERENCED_ALIAS_NAME = "Referenced";

    private static final ISemQLAttr RECORD_ALIAS = new AliasSemQLAttribute(RECORD_ALIAS_NAME);
    private static final ISemQLAttr REFERENCED_ALIAS = new AliasSemQLAttribute(REFERENCED_ALIAS_NAME);
    /**
     * Root order as returned to callers: Referenced first, then Record.
     */
    private static final List<ISemQLAttr> ROOTS = Arrays.asList(REFERENCED_ALIAS, RECORD_ALIAS);

    private final IManyToOneNode referenceNode;
    private final ISemQLAttrProvider recordAttributeProvider;
    private final ISemQLAttrProvider referencedAttributeProvider;

    public ReferencePickerFilterAttributeProvider(IDataAccessModel dataAccessModel, IView recordView,
            String referenceExpression) {
        Assert.assertArgumentNotNull(recordView);
        Assert.assertArgumentNotNull(referenceExpression);
        // Surrounding spaces are trimmed so they do not make the view lookup fail.
        referenceExpression = referenceExpression.trim();
        IViewAttribute<? extends IAttribute> viewAttribute = null;
        // A lookup that throws and one that finds an attribute of the wrong kind both end in the
        // same IllegalArgumentException below.
        try {
            viewAttribute = recordView.getAttribute(referenceExpression);
        } catch (NoSuchViewAttributeException e) {
        // Forget it, viewAttribute is null and handled lower.
        }
        if (viewAttribute == null || !(viewAttribute instanceof IForeignDNViewAttribute)) {
            throw new IllegalArgumentException(
                    "[" + referenceExpression + "] is not a expression for which a reference selection filter can be configured");
        }
        IForeignDNViewAttribute fdnAttribute = (IForeignDNViewAttribute) viewAttribute;
        // The many-to-one node of the reference supplies the target view used for the Referenced
        // side.
        this.referenceNode = fdnAttribute.getManyToOneNode();
        this.recordAttributeProvider = new FilteringAttributeProvider(
                new SemQLDataAccessAttrProvider(dataAccessModel, recordView, SemQLDataAccessAttrProvider.ExposedAttributesStrategy.publicOnly()),
                new RecordSideAttributeFilter());
        // No filter is applied on this side, so to-many paths of the referenced view stay
        // available.
        this.referencedAttributeProvider = new SemQLDataAccessAttrProvider(dataAccessModel,
                referenceNode.getToView(), SemQLDataAccessAttrProvider.ExposedAttributesStrategy.publicOnly());
    }

    @Override
    protected List<ISemQLAttr> doGetChildren(ISemQLAttr pAttr) {
        if (pAttr == null) {
            return ROOTS;
        } else if (hasRecordPrefix(pAttr)) {
            // getWrapped turns the alias itself into null (the inner provider's root) and a
            // wrapper into the attribute it wraps.
            final List<ISemQLAttr> children = this.recordAttributeProvider.getChildren(getWrapped(pAttr));
            // Re-parenting puts each child under the asked-for attribute, so a record-side Name is
            // seen as Record.Name.
            return reparent(pAttr, children);
        } else if (hasReferencedPrefix(pAttr)) {
            final List<ISemQLAttr> children = this.referencedAttributeProvider.getChildren(getWrapped(pAttr));
            return reparent(pAttr, children);
        } else {
            // Any path not rooted at one of the two aliases has no children.
            return Collections.emptyList();
        }
    }

    boolean hasRecordPrefix(ISemQLAttr attr) {
        // The first element of the built path is the root of the chain, which is where an alias
        // sits.
        final List<ISemQLAttr> attrPath = attr.buildAttrPath();
        final ISemQLAttr firstAttribute = attrPath.get(0);
        return firstAttribute.equals(RECORD_ALIAS);
    }

    boolean hasReferencedPrefix(ISemQLAttr attr) {
        final List<ISemQLAttr> attrPath = attr.buildAttrPath();
        final ISemQLAttr firstAttribute = attrPath.get(0);
        return firstAttribute.equals(REFERENCED_ALIAS);
    }

    private ISemQLAttr getWrapped(final ISemQLAttr pAttr) {
        final ISemQLAttr parentForWrapped;
        if (pAttr instanceof AliasSemQLAttribute) {
            parentForWrapped = null;
        } else if (pAttr instanceof SemQLAttrWrapper) {
            parentForWrapped = ((SemQLAttrWrapper) pAttr).getWrappedAttribute();
        } else {
            // Only the alias and wrapper shapes produced by this provider can be unwrapped;
            // anything else is rejected.
            throw new RuntimeException("Not supported");
        }
        return parentForWrapped;
    }

    private List<ISemQLAttr> reparent(final ISemQLAttr newParent, final List<ISemQLAttr> children) {
        return ListUtil.transform(children, new Function<ISemQLAttr, ISemQLAttr>() {
            @Override
            public ISemQLAttr apply(final ISemQLAttr pElement) {
                return new ReParentingAttribute(newParent, pElement);
            }
        });
    }

    @Override
    protected ISemQLAttrProvider doCreateNestedAttrProvider(ISemQLAttr pNestingPath) {
        // The nesting path must be a SemQLAttrWrapper (the cast fails otherwise), and only the
        // referenced provider is asked to nest it.
        ISemQLAttrProvider referencedNestedAttributeProvider = referencedAttributeProvider
                .createNestedAttrProvider(((SemQLAttrWrapper) pNestingPath).getWrappedAttribute());
        return new AbstractSemQLAttrProvider() {

            @Override
            protected List<ISemQLAttr> doGetChildren(ISemQLAttr pAttr) {
                if (pAttr == null) {
                    // At the nested root, referenced attributes appear directly without the
                    // Referenced prefix, and Record stays reachable through its alias.
                    return ListUtil.concat(referencedNestedAttributeProvider.getChildren(pAttr), Collections.singletonList(RECORD_ALIAS));
                } else if (hasRecordPrefix(pAttr)) {
                    // Record paths still resolve through the outer record provider, re-parented
                    // the same way as at the top level.
                    final List<ISemQLAttr> children = ReferencePickerFilterAttributeProvider.this.recordAttributeProvider.getChildren(getWrapped(pAttr));
                    return reparent(pAttr, children);
                } else {
                    // All other paths go to the referenced nested provider unchanged, with no
                    // re-parenting.
                    return referencedNestedAttributeProvider.getChildren(pAttr);
                }
            }
        };
    }

}
