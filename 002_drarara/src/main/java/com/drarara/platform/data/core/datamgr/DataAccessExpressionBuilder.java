/*
 * Parses SemQL select expressions into DataAccessExpr objects and memoizes them, keyed first by
 * view and then by the exact expression text. createExpression looks up or lazily creates a
 * per-view cache that holds an attribute provider and parser bound to that view, then asks that
 * cache for the expression, so repeated calls with an equal view and identical text return the
 * same instance. The data access model, function provider and security provider given to the
 * builder are shared by every per-view cache. Both levels use plain HashMaps with no locking.
 */
package com.drarara.platform.data.core.datamgr;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessUtils;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.elements.IExpression;
import com.drarara.platform.language.semql.functions.IFunctionProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds {@link DataAccessExpr} instances, caching parsed expressions per view.
 */
public class DataAccessExpressionBuilder {

  /**
   * Keyed through IView equals/hashCode; entries are never removed, so this map grows with each
   * distinct view for the builder's lifetime.
   */
  private Map<IView, ParsedExpressionCache> mParsedExpressionCaches = new HashMap<IView, DataAccessExpressionBuilder.ParsedExpressionCache>();
  private IFunctionProvider mFunctionProvider;
  private IDataAccessModelSecurityProvider mSecuProvider;
  private IDataAccessModel mDataAccessModel;

  static class ParsedExpressionCache {

    private SemQLDataAccessAttrProvider mAttrProvider;
    private Map<String, DataAccessExpr> mParsedExpressionCache = new HashMap<String, DataAccessExpr>();
    private SemQLParser mSemQLParser;
    private IView mView;
    private IDataAccessModelSecurityProvider mSecuProvider;
    private IDataAccessModel mDataAccessModel;

    ParsedExpressionCache(IDataAccessModel pDataAccessModel, IView pView, IFunctionProvider pFunctionProvider,
                          IDataAccessModelSecurityProvider pSecuProvider) {
      super();
      mDataAccessModel = pDataAccessModel;
      mView = pView;
      // The parser sees both public and internal attributes of the view, so expressions may name
      // internal attributes too.
      mAttrProvider = new SemQLDataAccessAttrProvider(pDataAccessModel, pView, SemQLDataAccessAttrProvider.ExposedAttributesStrategy.publicAndInternalAttributes());
      mSemQLParser = new SemQLParser(mAttrProvider, pFunctionProvider);
      mSecuProvider = pSecuProvider;
    }

    public DataAccessExpr getSelectExpr(String pSelectExpression) {
      // Whatever ParsingResult the parser returns is stored, so each string is parsed at most once
      // per view; texts differing only in spacing or case get separate entries.
      if (mParsedExpressionCache.containsKey(pSelectExpression)) {
        return mParsedExpressionCache.get(pSelectExpression);
      } else {
        DataAccessExpr expr = doCreateExpression(pSelectExpression);
        mParsedExpressionCache.put(pSelectExpression, expr);
        return expr;
      }
    }

    private DataAccessExpr doCreateExpression(String pSelectExpression) {
      ParsingResult<IExpression> parseResult = mSemQLParser.parseExpression(pSelectExpression);
      return new DataAccessExpr(mDataAccessModel, mView, parseResult, mSecuProvider);
    }

  }

  public DataAccessExpressionBuilder(IFunctionProvider pFunctionProvider, IDataAccessModel pDataAccessModel,
                                     IDataAccessModelSecurityProvider pSecuProvider) {
    super();
    mDataAccessModel = pDataAccessModel;
    mFunctionProvider = pFunctionProvider;
    mSecuProvider = pSecuProvider;
  }

  public DataAccessExpr createExpression(IView pView, String pSelectExpression) {
    ParsedExpressionCache parsedExpressionCache = mParsedExpressionCaches.get(pView);
    // First use of a view builds its attribute provider and parser once; later calls reuse them.
    if (parsedExpressionCache == null) {
      parsedExpressionCache = new ParsedExpressionCache(mDataAccessModel, pView, mFunctionProvider, mSecuProvider);
      mParsedExpressionCaches.put(pView, parsedExpressionCache);
    }
    return parsedExpressionCache.getSelectExpr(pSelectExpression);
  }

  /**
   * Each string goes through createExpression in argument order, so a repeated string yields the
   * same cached instance at both positions.
   */
  public List<DataAccessExpr> createExpressions(final IView pView, String... pSelectExpressions) {
    return ListUtil.transform(Arrays.asList(pSelectExpressions), new Function<String, DataAccessExpr>() {

      @Override
      public DataAccessExpr apply(String pExpr) {
        return createExpression(pView, pExpr);
      }

    });
  }

  /**
   * Uses the attribute's root view and qualified name as the expression text, so it shares a cache
   * entry with a direct createExpression call on that view and name.
   */
  public DataAccessExpr createExpression(SemQLViewAttribute pSemQLAttr) {
    return createExpression(SemQLDataAccessUtils.getRootView(pSemQLAttr), pSemQLAttr.getQualifiedName());
  }

}
