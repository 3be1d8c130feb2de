package com.drarara.mdm.runtime.model.dataaccess;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.collections.SetUtil;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;

/**
 * Helper class to retrieve the name of the logical <i>attributes</i> of specific views.
 * <p>
 * Those <i>attributes</i> are not part of the <i>logical model</i>, but depend on the view type and on the
 * entity (fuzzy matched or not).<br>
 * The extra <i>attributes</i> deal with <i>golden id</i>, <i>confirmed golden id</i>, <i>publisher</i>,
 * <i>source id</i> and <i>fid</i>.
 * <p>
 * The <code>hasXxx</code> methods tell whether a view carries a given attribute; the corresponding name
 * methods throw an {@link IllegalArgumentException} when it does not.
 */
public final class AttributeNames {
  /** Prefix of the attribute that contains the referenced Golden Key. */
  public static final String FID_PREFIX = "FID_";
  /** Prefix of the attribute that contains the Golden Key in entity views. */
  public static final String GOLD_PREFIX = "Gold_";
  /** Prefix of the attribute that contains the referenced Publisher Id. */
  public static final String PUBLISHERID_PREFIX = "PublisherID_";
  /** Prefix of the attribute that contains the referenced Source Id. */
  public static final String SOURCEID_PREFIX = "SourceID_";
  /** The name of the Publisher Id attribute. */
  public static final String PUBLISHER_ID_ATTRIBUTE = "PublisherID";
  /** The name of the Source Id attribute in views of <i>fuzzy matched entities</i>. */
  public static final String SOURCE_ID_ATTRIBUTE = "SourceID";
  /** The name of the Is Confirmed attribute. */
  public static final String IS_CONFIRMED_ATTRIBUTE = "IsConfirmed";
  /** The name of the Is New attribute. */
  public static final String IS_NEW_ATTRIBUTE = "IsNew";
  /** The name of the Class Name attribute. */
  public static final String CLASSNAME_ATTRIBUTE = "ClassName";
  /** The name of the Branch Id attribute. */
  public static final String BRANCHID_ATTRIBUTE = "BranchID";
  /** The name of the Creator attribute. */
  public static final String CREATOR_ATTRIBUTE = "Creator";
  /** The name of the Updator attribute. */
  public static final String UPDATOR_ATTRIBUTE = "Updator";
  /** The name of the Creation Date attribute. */
  public static final String CRE_DATE_ATTRIBUTE = "CreationDate";
  /** The name of the Update Date attribute. */
  public static final String UPD_DATE_ATTRIBUTE = "UpdateDate";
  /** The name of the Load ID attribute. */
  public static final String LOAD_ID_ATTRIBUTE = "LoadID";
  /** The name of the Batch ID attribute. */
  public static final String BATCH_ID_ATTRIBUTE = "BatchID";
  /** The name of the Constraint Name attribute. */
  public static final String CONSTRAINT_NAME_ATTRIBUTE = "ConstraintName";
  /** The name of the Constraint Type attribute. */
  public static final String CONSTRAINT_TYPE_ATTRIBUTE = "ConstraintType";
  /** The name of the Status attribute. */
  public static final String STATUS_ATTRIBUTE = "Status";
  /** The name of the Original Batch ID attribute. */
  public static final String ORIGINAL_BATCH_ID_ATTRIBUTE = "OriginalBatchID";

  /**
   * The name of the attribute corresponding to the count of masters for
   * a given golden.
   */
  public static final String MASTERS_COUNT_ATTRIBUTE = "MastersCount";

  /**
   * Status value used for SDL views linked to a HUB table.
   */
  public static final String SDL_STATUS_VALUE_HUB = "HUB";

  /** The name of the To_Edition attribute. */
  public static final String TO_EDITION_ATTRIBUTE = "ToEdition";
  /** The name of the From_Edition attribute. */
  public static final String FROM_EDITION_ATTRIBUTE = "FromEdition";

  /** The name of the attribute that represents that a Golden has a suggested merge. */
  public static final String HAS_SUGGESTED_MERGE_ATTRIBUTE = "HasSuggestedMerge";
  /** The name of the attribute that represents the ID of a suggested merge. */
  public static final String SUGGESTED_MERGE_ID_ATTRIBUTE = "SuggestedMergeID";
  /**
   * The name of the attribute that represents the confidence score of a suggested merge.
   */
  public static final String SUGGESTED_MERGE_CONFIDENCE_SCORE_ATTRIBUTE = "SuggestedMergeConfidenceScore";
  /**
   * The name of the Suggested Merge Masters Count attribute.
   */
  public static final String SUGGESTED_MERGE_MASTERS_COUNT_ATTRIBUTE = "SuggestedMergeMastersCount";

  /**
   * The name of the attribute that represents the confidence score in the fuzzy matching process.
   */
  public static final String CONFIDENCE_SCORE_ATTRIBUTE = "ConfidenceScore";
  /** The name of the attribute that represents the confirmation status in the fuzzy matching process. */
  public static final String CONFIRMATION_STATUS_ATTRIBUTE = "ConfirmationStatus";
  /** The name of the attribute that represents the exclusion group ID in the fuzzy matching process. */
  public static final String EXCLUSION_GROUP_ID_ATTRIBUTE = "ExclusionGroupID";
  /** The name of the attribute that represents the Match Group ID in the fuzzy matching process. */
  public static final String MATCH_GROUP_ID_ATTRIBUTE = "MatchGroupID";

  /** The name of the attribute that stores comments about the check-out. */
  public static final String DUPS_COMMENTS_ATTRIBUTE = "DupsComments";
  /** The name of the attribute that stores the progress of a check-out. */
  public static final String DUPS_PROGRESS_ATTRIBUTE = "DupsProgress";
  /** The name of the attribute that stores a check-out cause. */
  public static final String DUPS_CHECKOUT_CAUSE_ATTRIBUTE = "DupsCheckoutCause";

  /** The name of the attribute that represents the original confirmation status. */
  public static final String ORIGINAL_CONFIRMATION_STATUS_ATTRIBUTE = "OriginalConfirmationStatus";
  /**
   * The name of the attribute that represents the original exclusion group ID.
   */
  public static final String ORIGINAL_EXCLUSION_GROUP_ID_ATTRIBUTE = "OriginalExclusionGroupID";

  /**
   * The name of the attribute corresponding to the original count of masters for
   * a given golden.
   */
  public static final String ORIGINAL_MASTERS_COUNT_ATTRIBUTE = "OriginalMastersCount";
  /**
   * The name of the attribute that represents the original confidence score.
   */
  public static final String ORIGINAL_CONFIDENCE_SCORE_ATTRIBUTE = "OriginalConfidenceScore";

  /**
   * Prefix of the attribute that contains the original Golden Key.
   */
  public static final String ORIGINAL_GOLD_PREFIX = "OriginalGold_";
  /**
   * Prefix of the attribute that contains the original Confirmed Golden Key.
   */
  public static final String ORIGINAL_CONFIRMED_GOLD_PREFIX = "OriginalConfirmedGold_";

  /**
   * Prefix of the attribute that contains the Confirmed Golden Key.
   */
  public static final String CONFIRMED_GOLD_PREFIX = "ConfirmedGold_";

  /**
   * Name of the attribute that contains the operation ID.
   */
  public static final String OPERATION_ID_ATTRIBUTE = "OperationID";

  private AttributeNames() {
    super();
  }

  /**
   * Uses isFuzzyMatched, while most methods here test isFuzzy; the two may not agree, so keep each
   * check as written when moving logic between methods.
   */
  private static boolean fuzzy(final IView view) {
    return view.getEntity()
        .isFuzzyMatched();
  }

  /**
   * Exact, case-sensitive match against the listed view type codes; returns false for an empty
   * list. A null viewType throws NullPointerException.
   */
  static boolean viewTypeIn(final String viewType,
      String... pSupportedViewType) {
    for (final String ct : pSupportedViewType) {
      if (viewType.equals(ct)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Retrieves the id attribute name for the provided view.
   *
   * @param view the view to check
   * @return the id attribute name
   */
  public static String idAttribute(final IView view) {
    // Unlike the other lookups, this applies to every view type: the id attribute is simply the
    // entity's primary key name.
    Preconditions.checkNotNull(view, "view");
    return view.getEntity()
        .getPKAttribute()
        .getName();
  }

  /**
   * @param view view to check
   * @return <code>true</code> if the view has the golden id
   */
  public static boolean
      hasGoldenId(
          final IView view) {
    // The two lists differ: fuzzy entities add the "UM" and "UG" types, while non-fuzzy entities
    // add "SD", "SE", "SDE" and "SDL". Keep goldenIdName in step with both lists.
    Preconditions.checkNotNull(view);
    final String viewType = view.getViewType();
    if (view.getEntity()
        .isFuzzy()) {
      return viewTypeIn(viewType,
          "MD",
          "MI",
          "UM",
          "GD",
          "GE",
          "GI",
          "UG");
    } else {
      return viewTypeIn(viewType,
          "SD",
          "MD",
          "SE",
          "MI",
          "SDE",
          "GD",
          "GE",
          "GI",
          "SDL");
    }
  }

  /**
   * @param view the view to check
   * @return the name of the golden id attribute of the provided view
   * @throw {@link IllegalArgumentException} if the view does not have a golden id attribute
   */
  public static String
      goldenIdName(
          final IView view) {
    Preconditions.checkNotNull(view);
    // Checked first so the branches below only have to split the accepted types into prefixed and
    // unprefixed names.
    Preconditions.checkArgument(hasGoldenId(view), "view parameter must have a Golden Id");
    final String viewType = view.getViewType();

    final IPKAttribute pkAttr = view.getEntity()
        .getPKAttribute();
    if (view.getEntity()
        .isFuzzy()) {
      // Here the golden id is stored beside the record's own key, so it takes a prefix. For a PK
      // named "CustomerID" this gives "Gold_CustomerID".
      if (viewTypeIn(viewType,
          "MD",
          "MI",
          "UM")) {
        return GOLD_PREFIX + pkAttr.getName();
      } else if (viewTypeIn(viewType,
          "GD",
          "GE",
          "GI",
          "UG")) {
        // In these views the record itself is the golden, so the golden id is the primary key name
        // without a prefix.
        return pkAttr.getName();
      } else {
        // Should not occur since we already checked that the view has a golden id with hasGoldenId...
        throw new AssertionError("already checked in hasGoldenId");
      }
    } else {
      if (viewTypeIn(viewType,
          "SD",
          "MD",
          "SE",
          "MI",
          "SDE")) {
        return GOLD_PREFIX + pkAttr.getName();
      } else if (viewTypeIn(viewType,
          "GD",
          "GE",
          "GI",
          "SDL")) {
        return pkAttr.getName();
      } else {
        // Should not occur since we already checked that the view has a golden id with hasGoldenId...
        throw new AssertionError("already checked in hasGoldenId");
      }
    }
  }

  /**
   * @param view view to check
   * @return <code>true</code> if the view has the publisher id
   */
  public static boolean hasPublisherId(final IView view) {
    Preconditions.checkNotNull(view);
    String viewType = view.getViewType();
    // "SDL" counts only for fuzzy matched entities; for other entities its publisher comes from
    // elsewhere, so it is left out here.
    if (viewTypeIn(viewType,
        "SD",
        "SDE",
        "SE",
        "MI",
        "MD",
        "UM")
        ||
        // For fuzzy matched entities, SDL views also carry the publisher
        (fuzzy(view) && viewType.equals("SDL"))) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * @param view view to check
   * @return the publisher id column name
   * @throw {@link IllegalArgumentException} if the view does not have a publisher id column
   */
  public static String publisherIdName(final IView view) {
    Preconditions.checkNotNull(view);
    // The name is the same constant for every view; the check only rejects views that do not carry
    // it.
    Preconditions.checkArgument(hasPublisherId(view));
    return PUBLISHER_ID_ATTRIBUTE;
  }

  /**
   * @param view the view to check
   * @return true if the view has a source id attribute
   */
  public static boolean hasSourceId(final IView view) {
    Preconditions.checkNotNull(view);
    // Non-fuzzy entities also carry the source id on golden views ("GD", "GI", "GE") because there
    // the source id and the golden id are the same value, as sourceIdName shows.
    if (fuzzy(view)) {
      return viewTypeIn(view.getViewType(),
          "SD",
          "MD",
          "SDE",
          "SDL",
          "SE",
          "MI",
          "UM");
    } else {
      return viewTypeIn(view.getViewType(),
          "SD",
          "MD",
          "SDE",
          "SDL",
          "SE",
          "MI",
          "GD",
          "GI",
          "GE");
    }
  }

  /**
   * @param view view to check
   * @return the source id column name
   * @throw {@link IllegalArgumentException} if the view does not have a source id column
   */
  public static String sourceIdName(final IView view) {
    Preconditions.checkNotNull(view);
    Preconditions.checkArgument(hasSourceId(view), "view %s does not have SourceId", view);
    // For non-fuzzy entities the source id is read from the golden id column. This relies on every
    // non-fuzzy hasSourceId type also passing hasGoldenId, which holds for the lists as they
    // stand; adding a type to one list but not the other would make this throw.
    if (fuzzy(view)) {
      return SOURCE_ID_ATTRIBUTE;
    } else {
      return AttributeNames.goldenIdName(view);
    }
  }

  /**
   * @param manyToOneNode the many to one node
   * @return the column name of the referenced golden id / source id.
   */
  public static String referencedIdName(final IManyToOneNode manyToOneNode) {
    Preconditions.checkNotNull(manyToOneNode);
    // Built from the node name, whereas the referencedXxx methods below use the foreign attribute
    // name; the two can give different columns.
    return FID_PREFIX + manyToOneNode.getName();
  }

  /**
   * @param manyToOneNode the many to one node
   * @return true if the source view has a referenced golden key
   */
  public static boolean hasReferencedGoldenId(final IManyToOneNode manyToOneNode) {
    Preconditions.checkNotNull(manyToOneNode);
    String fromViewType = manyToOneNode.getView()
        .getViewType();

    // Golden and integration views always carry the referenced golden key. Other views carry it
    // only when the referenced entity is not fuzzy.
    if (SetUtil.<String> asSet("GD", "GI", "GE", "UG", "MI")
        .contains(fromViewType)) {
      return true;
    } else if (!manyToOneNode.getToView()
        .getEntity()
        .isFuzzy()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * @param manyToOneNode the many to one node
   * @return the column name of the referenced golden key
   * @throws IllegalArgumentException if the source view does not have a referenced golden key
   */
  public static String referencedGoldenIdName(final IManyToOneNode manyToOneNode) {
    Preconditions.checkNotNull(manyToOneNode);
    Preconditions.checkArgument(hasReferencedGoldenId(manyToOneNode));

    return FID_PREFIX + manyToOneNode.getForeignAttribute()
        .getName();
  }

  /**
   * @param manyToOneNode the many to one node
   * @return true if the source view has a referenced publisher id
   */
  public static boolean hasReferencedPublisherId(final IManyToOneNode manyToOneNode) {
    Preconditions.checkNotNull(manyToOneNode);
    String fromViewType = manyToOneNode.getView()
        .getViewType();

    // Publisher and source ids are carried only for references to fuzzy matched entities, and
    // never from "GD" or "UG" views.
    if (fuzzy(manyToOneNode.getToView()) &&
        !SetUtil.<String> asSet("GD", "UG").contains(fromViewType))
  {
      return true;
    }

    return false;
  }

  /**
   * @param manyToOneNode the many to one node
   * @return the column name of the referenced publisher id
   * @throws IllegalArgumentException if the source view does not have a referenced publisher id
   */
  public static String referencedPublisherdIdName(final IManyToOneNode manyToOneNode) {
    Preconditions.checkNotNull(manyToOneNode);
    Preconditions.checkArgument(hasReferencedPublisherId(manyToOneNode));

    // Delegates to the overload below, which takes no precondition, so it can also be called
    // without a many-to-one node.
    return referencedPublisherdIdName(manyToOneNode.getForeignAttribute());
  }

  /**
   * @param foreignAttribute a foreign attribute
   * @return the column name of the publisherId for the given foreign attribute
   */
  public static String referencedPublisherdIdName(final IForeignAttribute foreignAttribute) {
    // No null check: a null attribute throws NullPointerException.
    return PUBLISHERID_PREFIX + foreignAttribute.getName();

  }

  /**
   * @param manyToOneNode the many to one node
   * @return true if the source view has a referenced source id
   */
  public static boolean hasReferencedSourceId(final IManyToOneNode manyToOneNode) {
    // Same condition as hasReferencedPublisherId.
    return hasReferencedPublisherId(manyToOneNode);
  }

  /**
   * @param manyToOneNode the many to one node
   * @return the column name of the referenced source id
   * @throws IllegalArgumentException if the source view does not have a referenced source id
   */
  public static String referencedSourceIdName(final IManyToOneNode manyToOneNode) {
    Preconditions.checkNotNull(manyToOneNode);
    Preconditions.checkArgument(hasReferencedSourceId(manyToOneNode));
    IForeignAttribute foreignAttribute = manyToOneNode.getForeignAttribute();
    return referencedSourceIdName(foreignAttribute);
  }

  /**
   * @param foreignAttribute a foreign attribute
   * @return the column name of the sourceId for the given foreign attribute
   */
  public static String referencedSourceIdName(final IForeignAttribute foreignAttribute) {
    return SOURCEID_PREFIX + foreignAttribute.getName();

  }

  /**
   * @param manyToOneNode the many to one node
   * @return the column name of the referenced foreign display name.
   * @throws IllegalArgumentException if the source view does not have a referenced foreign
   *           display name.
   */
  public static String referencedForeignDisplayName(final IManyToOneNode manyToOneNode) {
    Preconditions.checkNotNull(manyToOneNode);
    Preconditions.checkArgument(hasReferencedForeignDisplayName(manyToOneNode));

    return "FDN_" + manyToOneNode.getForeignAttribute()
        .getName();
  }

  /**
   * @param manyToOneNode the many to one node
   * @return true if the source view has a referenced foreign display name
   */
  public static boolean hasReferencedForeignDisplayName(final IManyToOneNode manyToOneNode) {
    // No null check, so a null node throws NullPointerException rather than an argument error.
    return !SetUtil.<String> asSet("SE", "GE", "UG").contains(
        manyToOneNode.getView()
            .getViewType());
  }

  public static boolean hasBatchId(IView view) {
    Preconditions.checkNotNull(view);
    return SetUtil.<String> asSet(
        "SD",
        "SE",
        "MI",
        "GI",
        "MD",
        "GD",
        "GE")
        .contains(view.getViewType());
  }

  public static String batchId(final IView view) {
    // hasBatchId rejects null first, so this throws NullPointerException for null, not
    // IllegalArgumentException.
    Preconditions.checkArgument(hasBatchId(view));
    return BATCH_ID_ATTRIBUTE;
  }

  public static boolean hasLoadId(final IView view) {
    Preconditions.checkNotNull(view);
    return SetUtil.<String> asSet(
        "SD",
        "SDE")
        .contains(view.getViewType());
  }

  public static String loadId(final IView view) {
    Preconditions.checkArgument(hasLoadId(view));
    return LOAD_ID_ATTRIBUTE;
  }

  public static boolean hasConstraintName(final IView view) {
    Preconditions.checkNotNull(view);
    return SetUtil.<String> asSet(
        "SE",
        "GE")
        .contains(view.getViewType());
  }

  public static String constraintName(final IView view) {
    Preconditions.checkArgument(hasConstraintName(view));
    return CONSTRAINT_NAME_ATTRIBUTE;
  }

  public static boolean hasConstraintType(final IView view) {
    Preconditions.checkNotNull(view);
    return SetUtil.<String> asSet(
        "SE",
        "GE")
        .contains(view.getViewType());
  }

  public static String constraintType(final IView view) {
    Preconditions.checkArgument(hasConstraintType(view));
    return CONSTRAINT_TYPE_ATTRIBUTE;
  }

  public static String confirmedGoldenId(final IView view) {
    Preconditions.checkArgument(hasConfirmedGoldenId(view));

    return CONFIRMED_GOLD_PREFIX + view.getEntity()
        .getPKAttribute()
        .getName();
  }

  /**
   * Checks whether the given view has a Confirmed Golden Key Attribute, whose name is given by
   * {@link #confirmedGoldenId(IView)}.
   *
   * @param view the view to test
   * @return true if the view has a confirmed golden key
   */
  public static boolean hasConfirmedGoldenId(final IView view) {
    Preconditions.checkNotNull(view);

    // Only fuzzy matched entities keep a separate confirmed golden key, and only in the "MI", "MD"
    // and "UM" views.
    if (!view.getEntity()
        .isFuzzy()) {
      return false;
    } else if (SetUtil.<String> asSet(
        "MI",
        "MD",
        "UM")
        .contains(
            view.getViewType())) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Checks whether the view has an old golden key Attribute.
   *
   * @param view the view to test
   * @return true if the view has an old golden key
   */
  public static boolean hasOldGoldenId(final IView view) {
    Preconditions.checkNotNull(view);

    // The old golden key exists only on the integration view ("MI") of fuzzy entities.
    if (view.getEntity()
        .isFuzzy()
        &&
        "MI".equals(
            view.getViewType())) {
      return true;
    } else {
      return false;
    }
  }

  public static String oldGoldenId(final IView view) {
    Preconditions.checkArgument(hasOldGoldenId(view));
    return "OldGold_" + view.getEntity()
        .getPKAttribute()
        .getName();
  }

  public static String originalGoldenIdName(final IView view) {
    // Only "UM" views carry the original golden key. A null view throws NullPointerException here.
    Preconditions.checkArgument("UM".equals(view.getViewType()));
    return ORIGINAL_GOLD_PREFIX + view.getEntity()
        .getPKAttribute()
        .getName();
  }

  public static String originalConfirmedGoldenId(final IView view) {
    Preconditions.checkArgument("UM".equals(view.getViewType()));
    return ORIGINAL_CONFIRMED_GOLD_PREFIX + view.getEntity()
        .getPKAttribute()
        .getName();
  }

}
