package com.drarara.platform.data.core.datamgr;

import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.elements.IExpression;

/**
 * Represents a select expr in the context of a <code>View</code>.
 */
public class DataAccessExpr extends DataAccessSelectExpression {

  /**
   * Fixed at construction, so every readability check on this expression uses the same provider.
   */
  private IDataAccessModelSecurityProvider mSecuProvider;

  /**
   * @return the security provider.
   */
  public IDataAccessModelSecurityProvider getSecuProvider() {
    return mSecuProvider;
  }

  /**
   * Creates a new {@link DataAccessExpr} instance.
   *
   * @param pDataAccessModel The parent data access model.
   * @param pView            The parent view.
   * @param pParsingResult   The semQL parsing result.
   * @param pSecurityProvider The security provider.
   */
  DataAccessExpr(IDataAccessModel pDataAccessModel, IView pView,
                 ParsingResult<IExpression> pParsingResult, IDataAccessModelSecurityProvider pSecurityProvider) {
    super(pDataAccessModel, pView, pParsingResult);
    mSecuProvider = pSecurityProvider;
  }

  /**
   * Returns true if the expression is readable with this expression's security provider.
   */
  public boolean isReadable() {
    // Delegates to the inherited check, passing the provider captured when the expression was
    // built.
    return isReadable(mSecuProvider);
  }
}
