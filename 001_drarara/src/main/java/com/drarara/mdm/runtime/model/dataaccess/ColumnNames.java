/*
 * Holds technical column names, each B_-prefixed and equal to its own constant name, plus two
 * static helpers that derive physical column names from the logical model. One helper chooses the
 * source id column based on whether the entity is fuzzy; the other joins a complex attribute's
 * physical prefix to an atomic attribute's physical name. The class keeps no state, so its methods
 * can be called in any order.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;

/**
 * Names of the technical columns of data access tables, and helpers computing the column names
 * of entity attributes.
 */
public class ColumnNames {
  public static final String B_BRANCHID = "B_BRANCHID";

  public static final String B_CLASSNAME = "B_CLASSNAME";

  public static final String B_BATCHID = "B_BATCHID";

  public static final String B_PUBID2 = "B_PUBID2";


  public static final String B_SOURCEID = "B_SOURCEID";

  public static final String B_FROMEDITION = "B_FROMEDITION";

  public static final String B_PUBID = "B_PUBID";

  public static final String B_SOURCEID2 = "B_SOURCEID2";
  
  public static final String B_MATCHRULE = "B_MATCHRULE";

  public static final String B_MATCHSCORE = "B_MATCHSCORE";
  
  public static final String B_MATCHGRP = "B_MATCHGRP";
  
  public static final String B_XGRP = "B_XGRP";

  public static final String B_SUGGMERGEID = "B_SUGGMERGEID";
  
  public static final String B_SUGGMERGEMASTERSCOUNT = "B_SUGGMERGEMASTERSCOUNT";

  public static final String B_SUGGMERGECONFSCORE = "B_SUGGMERGECONFSCORE";

  public static final String B_CONFSCORE = "B_CONFSCORE";
    
  public static final String B_STATUS = "B_STATUS";
  
  public static final String B_CONFIRMEDSDPK = "B_CONFIRMEDSDPK";

  public static final String B_CONFIRMATIONSTATUS = "B_CONFIRMATIONSTATUS";

  public static final String B_ORIGINALCONFIRMATIONSTATUS = "B_ORIGINALCONFIRMATIONSTATUS";

  public static final String B_OLDSDPK = "B_OLDSDPK";

  public static final String B_UDOVERRIDE = "B_UDOVERRIDE";
  
  public static final String B_LOADID = "B_LOADID";
  
  public static final String B_ORIGINALXGRP = "B_ORIGINALXGRP";

  public static final String B_ORIGINALSDPK = "B_ORIGINALSDPK";

  public static final String B_ORIGINALCONFIRMEDSDPK = "B_ORIGINALCONFIRMEDSDPK";

  public static final String B_ORIGINALBATCHID = "B_ORIGINALBATCHID";

  public static final String B_MASTERSCOUNT = "B_MASTERSCOUNT";
  
  public static final String B_CHECKOUTINCLUSION= "B_CHECKOUTINCLUSION";
  
  public static final String B_OPERATIONID= "B_OPERATIONID";

  public static final String B_HASSUGGMERGE = "B_HASSUGGMERGE";

  public static final String B_CREDATE = "B_CREDATE";

  public static final String B_CREATOR = "B_CREATOR";

  public static final String B_UPDDATE = "B_UPDDATE";

  public static final String B_UPDATOR = "B_UPDATOR";

    /**
     * Returns column name for sourceId attribute based on entity
     *
     * @param entity the entity
     * @return {@link #B_SOURCEID} for fuzzy entities, otherwise the physical name of the PK attribute
     */
    public static String sourceIdColumnName(IEntity entity) {
        // Fuzzy entities read the source id from the shared B_SOURCEID column, whatever the
        // entity's own attributes are called.
        if (entity.isFuzzy()) {
            return B_SOURCEID;
        } else {
            // Non-fuzzy entities use the primary key's physical column as the source id, so an
            // entity whose PK physical name is CUST_ID gets CUST_ID back.
            return entity.getPKAttribute().getPhysicalName();
        }
    }

  /**
   * Uses plain concatenation with no separator, so a prefix of "ADR_" and a physical name of
   * "CITY" give "ADR_CITY"; any separator must come from the prefix itself.
   */
  public static String complexAtomicAttributeColumnName(IComplexAtomicAttribute attribute){
    // The complex attribute's physical prefix followed by the atomic attribute's physical name
    return new StringBuilder()
        .append(attribute.getComplexAttribute().getPhysicalPrefix())
        .append(attribute.getPhysicalName())
        .toString();

  }
}
