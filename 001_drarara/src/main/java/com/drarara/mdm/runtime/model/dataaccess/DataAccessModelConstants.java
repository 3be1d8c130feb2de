package com.drarara.mdm.runtime.model.dataaccess;

import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.MatchingBehavior;

import java.util.ArrayList;
import java.util.List;

/**
 * Constants common to all the data model classes. Mainly contains view types
 * and utility methods.
 */
public final class DataAccessModelConstants {

    /** Golden Data View link name. */
    @Deprecated
    public static final String GD_VIEW_TYPE = "GD";

    /** Matching Data View link name. */
    @Deprecated
    public static final String MD_VIEW_TYPE = "MD";

    /** Staging Data View link name. */
    @Deprecated
    public static final String SD_VIEW_TYPE = "SD";

    /** Golden Integration View link name. */
    @Deprecated
    public static final String GI_VIEW_TYPE = "GI";

    /** Matching Integration View link name. */
    @Deprecated
    public static final String MI_VIEW_TYPE = "MI";

    /** Unmanaged Golden View link name. */
    @Deprecated
    public static final String UG_VIEW_TYPE = "UG";

    /** Unmanaged Matching View link name. */
    @Deprecated
    public static final String UM_VIEW_TYPE = "UM";

    /** Staging Data Entry View link name. */
    @Deprecated
    public static final String SDE_VIEW_TYPE = "SDE";

    /** Staging Data Load View link name. */
    @Deprecated
    public static final String SDL_VIEW_TYPE = "SDL";

    /** Staging Error View link name. */
    @Deprecated
    public static final String SE_VIEW_TYPE = "SE";

    /** Golden Error View link name. */
    @Deprecated
    public static final String GE_VIEW_TYPE = "GE";

    /** IsConfirmed attribute name common to MDL and CONSTRAINT tables. */
    @Deprecated
    public static final String IS_CONFIRMED_ATTRIBUTE = "IsConfirmed";

    /** The IsNew attribute. */
    @Deprecated
    public static final String IS_NEW_ATTRIBUTE = "IsNew";

    /** The ClassName attribute. */
    @Deprecated
    public static final String CLASSNAME_ATTRIBUTE = "ClassName";

    /** Branch Identifier attribute. */
    @Deprecated
    public static final String BRANCHID_ATTRIBUTE = "BranchID";

    /** Creator attribute name common to all tables. */
    @Deprecated
    public static final String CREATOR_ATTRIBUTE = "Creator";

    /** Updator attribute name common to all tables. */
    @Deprecated
    public static final String UPDATOR_ATTRIBUTE = "Updator";

    /** Creation Date attribute name common to all tables. */
    @Deprecated
    public static final String CRE_DATE_ATTRIBUTE = "CreationDate";

    /** Update Date attribute name common to all tables. */
    @Deprecated
    public static final String UPD_DATE_ATTRIBUTE = "UpdateDate";

    /**
     * The load identifier, {@value #LOAD_ID_ATTRIBUTE}, common to CONSTRAINT
     * and SDE tables.
     */
    @Deprecated
    public static final String LOAD_ID_ATTRIBUTE = "LoadID";

    /**
     * The batch identifier, {@value #BATCH_ID_ATTRIBUTE}, common of SE and CONSTRAINT tables.
     */
    @Deprecated
    public static final String BATCH_ID_ATTRIBUTE = "BatchID";

    /** The ConstraintName attribute. */
    @Deprecated
    public static final String CONSTRAINT_NAME_ATTRIBUTE = "ConstraintName";

    /** The ConstraintType attribute. */
    @Deprecated
    public static final String CONSTRAINT_TYPE_ATTRIBUTE = "ConstraintType";

    /**
     * The status attribute, {@value #STATUS_ATTRIBUTE}, common to SE and
     * CONSTRAINT tables.
     */
    @Deprecated
    public static final String STATUS_ATTRIBUTE = "Status";

    /**
     * The PublisherID attribute, {@value #PUBLISHER_ID_ATTRIBUTE}, common to
     * SDL, GT and GIT tables.
     */
    @Deprecated
    public static final String PUBLISHER_ID_ATTRIBUTE = "PublisherID";

    /** The SourceID attribute, {@value #SOURCE_ID_ATTRIBUTE},
     * common to {@link #SDL_VIEW_TYPE}, {@link #SDE_VIEW_TYPE}, {@link #SD_VIEW_TYPE}, {@link #MD_VIEW_TYPE}, {@link #GI_VIEW_TYPE}, {@link #MI_VIEW_TYPE}
     * {@link #GD_VIEW_TYPE} and {@link #GE_VIEW_TYPE} tables.  */
    @Deprecated
    public static final String SOURCE_ID_ATTRIBUTE = "SourceID";

    /**
     * FID attribute is implemented as a logical link on a staging table. The
     * attribute type is the same as the UDPK attribute type but it doesn't
     * respect the foreign key constraints.
     */
    @Deprecated
    public static String getToUDPKAttributeName(
            IManyToOneNode pNode) {
        // Fails with a RuntimeException unless the target entity uses EXACT_ID_MATCHING, before
        // any name is built.
        assertUDPK(pNode.getToView());
        StringBuilder builder = new StringBuilder();
        // For a foreign attribute named "Customer" this yields "FID_Customer"; the result is the
        // same as getToGoldenAttributeName, which skips the matching check.
        builder.append("FID_").append(pNode.getForeignAttribute().getName());
        return builder.toString();
    }

    /**
     * Gets the attribute name used to store the source identifier.
     *
     * @param view  The view. Should not be <code>null</code>.
     * @return The attribute name.
     */
    @Deprecated
    public static String getSourceIDAttrName(IView view) {
        // Kept only as a deprecated entry point; AttributeNames holds the rule for the name.
        return AttributeNames.sourceIdName(view);
    }

    /**
     * Gets the FDN attribute name for a relation.
     *
     * @param node  The relation. Should not be <code>null</code>.
     * @return The attribute name.
     */
    @Deprecated
    public static String getToFDNAttributeName(IManyToOneNode node) {
        // No matching behavior check here: any relation gets "FDN_" plus its foreign attribute
        // name, e.g. "FDN_Customer".
        StringBuilder builder = new StringBuilder();
        builder.append("FDN_").append(node.getForeignAttribute().getName());
        return builder.toString();
    }

    /**
     * The publisher identifier in an SDPK foreign key case.
     *
     * @param pNode
     *            The node.
     * @return The name of the publisher identifier.
     */
    @Deprecated
    public static String getToSDPKPublisherIDAttributeName(
            IManyToOneNode pNode) {
        // Fails with a RuntimeException unless the target entity uses FUZZY_MATCHING.
        assertSDPK(pNode.getToView());
        StringBuilder builder = new StringBuilder();
        // A foreign attribute "Customer" gives "PublisherID_Customer".
        builder.append("PublisherID_").append(pNode.getForeignAttribute().getName());
        return builder.toString();
    }

    /**
     * The source identifier in an SDPK foreign key case.
     *
     * @param pNode
     *            The node.
     * @return The name of the source identifier.
     */
    @Deprecated
    public static String getToSDPKSourceIDAttributeName(
            IManyToOneNode pNode) {
        // The same FUZZY_MATCHING check as the publisher variant, so both SDPK column names are
        // refused together on the wrong kind of entity.
        assertSDPK(pNode.getToView());
        StringBuilder builder = new StringBuilder();
        // A foreign attribute "Customer" gives "SourceID_Customer".
        builder.append("SourceID_").append(pNode.getForeignAttribute().getName());
        return builder.toString();
    }

    /** Returns the list of view types supporting row level security. */
    public static final ImmutableSet<String> rowLevelSecurableViewTypes(boolean fuzzyEntity) {
        // The flag is ignored; fuzzy and non-fuzzy entities get the same set.
        return ROW_LEVEL_SEC_VIEW_TYPES;
    }

    /**
     * The set leaves out the error views (SE, GE) and the unmanaged views (UG, UM).
     */
    @Deprecated
    public static final ImmutableSet<String> ROW_LEVEL_SEC_VIEW_TYPES = ImmutableSet.of(GD_VIEW_TYPE, MD_VIEW_TYPE, SD_VIEW_TYPE,
            SDE_VIEW_TYPE, SDL_VIEW_TYPE, GI_VIEW_TYPE, MI_VIEW_TYPE);

    private static void assertSDPK(IView pView) {
        assertMatchingBehavior(pView, MatchingBehavior.FUZZY_MATCHING);
    }

    private static void assertMatchingBehavior(IView pView,
            MatchingBehavior pMatchingBehavior) {
        // Compares enum constants by identity, so any behavior other than the required one fails,
        // including a null behavior.
        if (pView.getEntity().getMatchingBehavior() != pMatchingBehavior) {
            StringBuilder builder = new StringBuilder();
            builder.append(
                    "Operation requires an Entity configured with ")
                    .append(pMatchingBehavior.name());
            // The message names the required behavior, e.g. "Operation requires an Entity
            // configured with FUZZY_MATCHING".
            throw new RuntimeException(builder.toString());
        }
    }

    private static void assertUDPK(IView pView) {
        assertMatchingBehavior(pView, MatchingBehavior.EXACT_ID_MATCHING);
    }

    /**
     * FID attribute is implemented as a logical link on a view table. The
     * attribute type is the same as the GUDPK attribute type but it doesn't
     * respect the foreign key constraints.
     *
     * @param pNode
     *            The navigation node.
     * @return The FID attribute name.
     */
    @Deprecated
    public static String getToGoldenAttributeName(
            IManyToOneNode pNode) {
        StringBuilder builder = new StringBuilder();
        builder.append("FID_").append(pNode.getForeignAttribute().getName());
        return builder.toString();
    }

    /**
     * Get UDPK ID attribute name.
     *
     * @param pUDPKView
     *            The UDPK view.
     * @return The UDPK ID attribute name.
     */
    @Deprecated
    public static String getUDPKIDAttributeName(IView pUDPKView) {
        assertUDPK(pUDPKView);
        // The view type picks between the plain primary key name and the "Gold_" prefixed copy.
        String type = pUDPKView.getViewType();
        if (type.equals(GD_VIEW_TYPE) || type.equals(GI_VIEW_TYPE) ||
                type.equals(GE_VIEW_TYPE) || type.equals(SDL_VIEW_TYPE)) {
            // Golden, golden integration, golden error and load views hold the primary key under
            // its own name.
            return pUDPKView.getEntity().getPKAttribute().getName();
        } else if (type.equals(SE_VIEW_TYPE) || type.equals(SDE_VIEW_TYPE)
                || type.equals(SD_VIEW_TYPE) || type.equals(MD_VIEW_TYPE)) {
            StringBuilder builder = new StringBuilder();
            // Staging, data entry, staging error and matching views keep the golden key in a
            // separate column, e.g. "Gold_CustomerID" for a primary key "CustomerID".
            builder.append("Gold_");
            builder.append(pUDPKView.getEntity().getPKAttribute().getName());
            return builder.toString();
        } else {
            // Any other type, including MI, UG and UM, is rejected even when the entity passes the
            // UDPK check.
            throw new RuntimeException("Unsupported View Type " + type);
        }
    }


    /**
     * The attributes of the view that map the primary key of its table (the view's ID
     * attributes), as the data entry persists and reloads rows by them.
     *
     * @param pView The view. Should not be <code>null</code>.
     * @return The primary key attributes, in the order of the view's ID.
     */
    public static List<IViewExprAttribute<?>> getTablePKAttributes(IView pView) {
        final List<IViewExprAttribute<?>> attributes = new ArrayList<>();
        for (final IViewAttribute<?> attribute : pView.getIdViewAttributes()) {
            attributes.add((IViewExprAttribute<?>) attribute);
        }
        return attributes;
    }

    /** Hide default constructor. */
    private DataAccessModelConstants() {
    }

    /**
     * Builds the exception without throwing it, so the caller writes "throw
     * unsupportedViewType(t)".
     */
    protected static RuntimeException unsupportedViewType(String pViewType) {
        return new RuntimeException("Unsupported view type " + pViewType);
    }

    @Deprecated
    public static String getGoldenIDAttrName(IView view) {
        return AttributeNames.goldenIdName(view);
    }

    /**
     * Get the data entry view for an entity.
     *
     * @param pEntity
     *            A logical entity
     * @return The data entry view
     */
    @Deprecated
    public static IView getDataEntryView(IEntity pEntity,
            IDataAccessModel dataAccessModel) {
        final IEntityViewMapping mapping = dataAccessModel
                .getEntityViewMapping(pEntity);
        // Looks up the SDE view for the entity through the mapping that the model gives back.
        return mapping.getViewByType(SDE_VIEW_TYPE);
    }
}
