package com.drarara.mdm.runtime.semql.dataaccess;

import com.drarara.mdm.runtime.model.dataaccess.IBuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNode;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyNode;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.SemQLAttrWrapper;

import java.util.Comparator;
import java.util.List;

/**
 * Comparator for {@link ISemQLAttr} instances, based on the nature and declaration order of the attributes.
 * <p>The primary ordering is based on the attribute's nature:
 *  <ul>
 *  <li><strong>Entity attributes and Many To One Navigation nodes</strong>, by design-time position, are first.</li>
 *  <li><strong>One To Many Navigation nodes</strong>.</li>
 *  <li><strong>Built-in attributes</strong>.</li>
 *  <li><strong>Navigation to parent</strong>.</li>
 *  <li><strong>Lineage Navigation nodes</strong>.</li>
 *  <li><strong>Other Navigation nodes</strong>.</li>
 *  </ul>
 * </p>
 * <p>
 * The secondary order is based on the original loading order of the nodes in the
 * hierarchy being built (see {@link #SemQLDataAccessAttrComparator(List)}).
 * </p>
 *
 */
public final class SemQLDataAccessAttrComparator implements Comparator<ISemQLAttr>{
    /**
     * Start value for {@link IBuiltInViewAttribute} elements, used to dissociate them from the other
     * {@link IEntityAttribute} elements.
     */
    private static final int BUILTIN_ELEMENT_START = 1000000000;

    /**
     * All fixed positions sit above any real design-time index, so entity attributes always sort
     * before them.
     */
    private static final int ONE_TO_MANY_POS = BUILTIN_ELEMENT_START;

    private static final int BUILTIN_ATTR_POS = ONE_TO_MANY_POS + 1;

    private static final int TO_PARENT_POS = BUILTIN_ATTR_POS + 1;

    private static final int LINEAGE_TO_ONE_POS = TO_PARENT_POS + 1;

    private static final int LINEAGE_TO_MANY_POS = LINEAGE_TO_ONE_POS + 1;

    /**
     * Attributes of unknown kind sort last.
     */
    private static final int UNKNOWN_POS = Integer.MAX_VALUE;

    /** List of {@link ISemQLDataAccessAttr} children used to order entity attributes. */
    private final List<ISemQLAttr> originalChildrenList;

    /**
     * Create a ISemQLDataAccessAttr based Comparator that provides an order :
     * <ul>
     *  <li><strong>Entity attributes and Many To One Navigation nodes</strong>, by design-time position, are first.</li>
     *  <li><strong>One To Many Navigation nodes</strong>.</li>
     *  <li><strong>Built-in attributes</strong>.</li>
     *  <li><strong>Navigation to parent</strong>.</li>
     *  <li><strong>Lineage Navigation nodes</strong>.</li>
     *  <li><strong>Other Navigation nodes</strong>.</li>
     * </ul>
     * <p>
     * Note : In case two {@link ISemQLAttr} have same position, the order is based on the original order of the
     * list passed in parameter.
     * </p>
     * 
     * @param originalList
     *            - original list of {@link ISemQLAttr} that can be ordered.
     */
    public SemQLDataAccessAttrComparator(final List<ISemQLAttr> originalList) {
        this.originalChildrenList = originalList;
    }


    @Override
    public int compare(ISemQLAttr semQLAttribute1, ISemQLAttr semQLAttribute2) {
        final int primaryCompare = firstLevelCompare(semQLAttribute1, semQLAttribute2);
        if (primaryCompare != 0) {
            return primaryCompare;
        }
        // Ties are broken by position in the original list. An attribute not in the list gets -1
        // and sorts first among its tie group, and two absent attributes compare equal.
        int secondaryPos1 = originalChildrenList.indexOf(semQLAttribute1);
        int secondaryPos2 = originalChildrenList.indexOf(semQLAttribute2);
        // Explicit comparison is used instead of subtraction to avoid overflow.
        return secondaryPos1 < secondaryPos2 ? -1 : (secondaryPos1 == secondaryPos2 ? 0 : 1);
    }


    /**
     * Wrappers are unwrapped, so re-parented attributes sort like the attributes they wrap.
     */
    protected int firstLevelCompare(ISemQLAttr semQLAttribute1, ISemQLAttr semQLAttribute2) {
        if (semQLAttribute1 instanceof SemQLAttrWrapper) {
            semQLAttribute1 = ((SemQLAttrWrapper) semQLAttribute1).getWrappedAttribute();
        }
        if (semQLAttribute2 instanceof SemQLAttrWrapper) {
            semQLAttribute2 = ((SemQLAttrWrapper) semQLAttribute2).getWrappedAttribute();
        }
        final int pos1 = computeFirstLevelPosition(semQLAttribute1);
        final int pos2 = computeFirstLevelPosition(semQLAttribute2);
        if (pos1 < pos2) {
            return -1;
        } else if (pos1 > pos2) {
            return 1;
        }
        return 0;
    }

    private int computeFirstLevelPosition(final ISemQLAttr semQLAttr) {
        if (semQLAttr instanceof ISemQLDataAccessAttr) {
            return computeFirstLevelPosition((ISemQLDataAccessAttr) semQLAttr);
        } else {
            return UNKNOWN_POS;
        }
    }

    private int computeFirstLevelPosition(ISemQLDataAccessAttr semQLDataAccessAttr) {
        if (semQLDataAccessAttr instanceof SemQLViewAttribute) {
            final IViewAttribute<?> viewAttribute = ((SemQLViewAttribute) semQLDataAccessAttr).getViewAttribute();
            if (viewAttribute instanceof IBuiltInViewAttribute) {
                return BUILTIN_ATTR_POS;
            } else if (viewAttribute.getAttribute() instanceof IEntityAttribute) {
                IEntityAttribute attribute = (IEntityAttribute) viewAttribute.getAttribute();
                return designTimePosition(attribute);
            } else if (viewAttribute.getAttribute() instanceof IComplexAtomicAttribute) {
                IComplexAtomicAttribute complexAtomicAttribute = (IComplexAtomicAttribute) viewAttribute.getAttribute();
                // A complex attribute's component takes the position of its owning complex
                // attribute, so components of the same complex attribute tie here.
                return designTimePosition(complexAtomicAttribute.getComplexAttribute());
            }
            return UNKNOWN_POS;
        } else if (semQLDataAccessAttr instanceof SemQLDataAccessNodePath) {
            INavigationNode navigation = ((SemQLDataAccessNodePath) semQLDataAccessAttr).getNavigationNode();
            if (navigation instanceof IManyToOneNode) {
                // A many-to-one navigation sorts at the position of its foreign attribute,
                // interleaved with the entity attributes.
                return designTimePosition(((IManyToOneNode) navigation).getForeignAttribute());
            } else if (navigation instanceof IOneToManyNode) {
                return ONE_TO_MANY_POS;
            } else if (navigation instanceof ILineageNode) {
                return LINEAGE_TO_ONE_POS;
            }
            // Any navigation node not matched above falls into this last navigation position.
            return LINEAGE_TO_MANY_POS;
        } else if (semQLDataAccessAttr instanceof SemQLDataAccessToParent) {
            return TO_PARENT_POS;
        }
        return UNKNOWN_POS;
    }

    protected int designTimePosition(IEntityAttribute attribute) {
        // The index in the declaring entity's attribute list; it is -1 if the attribute is absent,
        // which sorts ahead of everything.
        int designTimeIndex = attribute.getDeclaringEntity().getAttributes().indexOf(attribute);
        return designTimeIndex;
    }

}
