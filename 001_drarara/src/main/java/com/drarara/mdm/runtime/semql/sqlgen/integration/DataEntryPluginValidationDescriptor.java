package com.drarara.mdm.runtime.semql.sqlgen.integration;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.Assert;

import java.util.SortedMap;

/**
 * Describes a validation query for a validation plugin.
 */
public class DataEntryPluginValidationDescriptor {
  
  /**
   * The select statement is returned by both getInputSelect and getSelectStatement, which always
   * give the same string.
   */
  private final String selectStatement;
  private final SortedMap<String, String> inputNamesColumnAliases;
  private final String sourceIdAlias;
  private final String publisherIdAlias;
  
  public DataEntryPluginValidationDescriptor(String selectStatemnt, String publisherIdAlias, String sourceIdAlias, SortedMap<String, String> inputNameColumnAliasMap) {
    // Null statement or alias arguments are rejected here.
    this.selectStatement = Assert.assertArgumentNotNull(selectStatemnt);
    this.sourceIdAlias = Assert.assertArgumentNotNull(sourceIdAlias);
    this.publisherIdAlias = Assert.assertArgumentNotNull(publisherIdAlias);
    // The input map is copied on construction, so later changes to the caller's map are not seen
    // by this descriptor.
    this.inputNamesColumnAliases = MapUtil.immutableCopy(inputNameColumnAliasMap);
  }
  
  /** @return the select statement related to this validation query. */
  public String getInputSelect() {
    return selectStatement;
  }
  
  /**
   * @return a map containing the column aliases used in the select query
   *         returning the inputs. The key of the map is the input name, the
   *         value of the map is the column alias.
   */
  public SortedMap<String, String> getInputNamesColumnAliases() {
    return inputNamesColumnAliases;
  }

  /**
   * @return the selectStatement.
   */
  public String getSelectStatement() {
    return selectStatement;
  }

  /**
   * @return the sourceIdAlias.
   */
  public String getSourceIdAlias() {
    return sourceIdAlias;
  }

  /**
   * @return the publisherIdAlias.
   */
  public String getPublisherIdAlias() {
    return publisherIdAlias;
  }

}
