/*
 * Wraps a parsed data access condition as a condition descriptor: the condition text goes to the
 * superclass, and authorization checks go to the condition. Construction fails its argument
 * assertion when the condition is not valid.
 */
package com.drarara.mdm.dataui.bo.logicalfactory;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.bo.ConditionDescriptor;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessCondition;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;

public class DataAccessConditionDescriptor extends ConditionDescriptor {

  private final DataAccessCondition dataAccessCondition;

  public DataAccessConditionDescriptor(final DataAccessCondition condition) {
    super(condition.getConditionAsString());
    Assert.assertArgumentCondition(condition.isValidCondition());
    this.dataAccessCondition = condition;
  }

  @Override
  public boolean isAuthorized(final IDataAccessModelSecurityProvider secuProvider) {
    return this.dataAccessCondition.isAuthorized(secuProvider);
  }

}
