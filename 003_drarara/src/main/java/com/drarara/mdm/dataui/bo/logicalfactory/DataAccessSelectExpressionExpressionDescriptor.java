/*
 * Adapts a parsed data access select expression into an expression descriptor, passing the trimmed
 * expression text, sort expression and type info to the superclass. Read checks go to the
 * expression itself. Write checks succeed only when the expression is a plain view attribute, and
 * then depend on that attribute's own writability or on the provider's write authorization.
 */
package com.drarara.mdm.dataui.bo.logicalfactory;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.bo.ExpressionDescriptor;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;

public final class DataAccessSelectExpressionExpressionDescriptor extends ExpressionDescriptor {

  private final DataAccessSelectExpression selectExpression;

  public DataAccessSelectExpressionExpressionDescriptor(final DataAccessSelectExpression selectExpression) {
    // The null assertion sits inside the super call's arguments, so it runs before getExpression
    // is called on the argument.
    super(Assert.assertArgumentNotNull(selectExpression, "selectExpression").getExpression().trim(),
            selectExpression.getSortExpression(), selectExpression.getTypeInfo());
    this.selectExpression = selectExpression;
  }

  @Override
  public boolean isWritableExpression(final boolean newRecord) {
    if (!this.selectExpression.isViewAttribute()) {
      return false;
    }
    return this.selectExpression.getViewAttribute().isWritable(newRecord);
  }

  @Override
  public boolean maybeReadAuthorized(final IDataAccessModelSecurityProvider securityProvider) {
    Assert.assertArgumentNotNull(securityProvider, "securityProvider");
    return this.selectExpression.isReadable(securityProvider);
  }

  /**
   * Computed expressions are never write-authorized; for a view attribute, the provider's decision
   * on that attribute is returned.
   */
  @Override
  public boolean maybeWriteAuthorized(final IDataAccessModelSecurityProvider securityProvider) {
    if (!this.selectExpression.isViewAttribute()) {
      return false;
    }

    if (!securityProvider.isWriteAuthorized(this.selectExpression.getViewAttribute())) {
      return false;
    }

    return true;
  }

}
