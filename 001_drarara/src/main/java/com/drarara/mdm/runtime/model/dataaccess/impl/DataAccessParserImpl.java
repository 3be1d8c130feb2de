/*
 * Parses SemQL select expressions, conditions and order-by lists against a view, and keeps the
 * results for reuse. getParser lazily creates one InternalParser per view. Each InternalParser
 * wraps a SemQLParser built from an attribute provider that exposes only the view's public
 * attributes, together with the shared function and bind-variable providers. Each InternalParser
 * also caches results per input string in three separate maps, so parsing the same text for the
 * same view again returns the same result object.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.google.common.base.Preconditions;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessCondition;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessOrderBy;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.bindvariable.IBindVariableProvider;
import com.drarara.platform.language.semql.elements.ICondition;
import com.drarara.platform.language.semql.elements.IExpression;
import com.drarara.platform.language.semql.elements.OrderByList;
import com.drarara.platform.language.semql.functions.IFunctionProvider;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataAccessParserImpl implements IDataAccessParser, Serializable {

    /**
     * One InternalParser per view, shared by all three parse kinds, keyed by IView equality.
     */
    private final Map<IView, InternalParser>              selectExpressionParsers   = new ConcurrentHashMap<>();
    private final IFunctionProvider                       functionProvider;
    private final IBindVariableProvider                   bindVariableProvider;
    private final IDataAccessModel                        dataAccessModel;

    public DataAccessParserImpl(IDataAccessModel dataAccessModel,
                                IFunctionProvider functionProvider,
                                IBindVariableProvider bindVariableProvider) {
        this.dataAccessModel = dataAccessModel;
        this.functionProvider = functionProvider;
        this.bindVariableProvider = bindVariableProvider;
    }

    @Override
    public DataAccessSelectExpression parseSelectExpression(IView view, String selectExpression) {
        // Null arguments raise IllegalArgumentException here and in parseCondition; parseOrderBy
        // uses Guava checks, which raise NullPointerException instead.
        if (view == null) {
            throw new IllegalArgumentException("view == null");
        }
        if (selectExpression == null) {
            throw new IllegalArgumentException("selectExpression == null");
        }
        return getParser(view).getDataAccessSelectExpression(selectExpression);
    }

    /**
     * Inner class, so it reads the outer model and providers directly.
     */
    private class InternalParser {
        private final Map<String, DataAccessSelectExpression> parsedExpressionCache     = new ConcurrentHashMap<>();
        private final Map<String, DataAccessCondition>        parsedConditionCache      = new ConcurrentHashMap<>();
        private final Map<String, DataAccessOrderBy>          parsedOrderByCache = new ConcurrentHashMap<>();
        private final IView                                   view;
        private final SemQLParser                             semQLParser;


        public InternalParser(IView pView) {
            this.view = pView;
            // publicOnly() limits which of the view's attributes the SemQL text can refer to.
            this.semQLParser = new SemQLParser(
                    new SemQLDataAccessAttrProvider(dataAccessModel,
                            pView,
                            SemQLDataAccessAttrProvider.ExposedAttributesStrategy.publicOnly()),
                    functionProvider,
                    bindVariableProvider);
        }


        public DataAccessSelectExpression getDataAccessSelectExpression(String selectExpression) {
            // Keys are the exact input text, so "a=1" and "a = 1" are parsed and cached
            // separately.
            if (parsedExpressionCache.containsKey(selectExpression)) {
                return parsedExpressionCache.get(selectExpression);
            }

            // Whatever ParsingResult comes back is wrapped and cached, so the same text is not
            // parsed again for this view.
            ParsingResult<IExpression> parseResult = semQLParser.parseExpression(selectExpression);

            // Unlike conditions and order-by lists, select expressions also carry the model and
            // the view.
            DataAccessSelectExpression dataAccessExpression = new DataAccessSelectExpression(
                    dataAccessModel,
                    view,
                    parseResult);

            parsedExpressionCache.put(selectExpression, dataAccessExpression);

            return dataAccessExpression;
        }

        public DataAccessCondition getDataAccessCondition(String condition) {
            if (parsedConditionCache.containsKey(condition)) {
                return parsedConditionCache.get(condition);
            }

            ParsingResult<ICondition> parseResult = semQLParser.parseCondition(condition);

            // The condition is wrapped around the parse result alone.
            DataAccessCondition dataAccessCondition = new DataAccessCondition(parseResult);

            parsedConditionCache.put(condition, dataAccessCondition);

            return dataAccessCondition;
        }

        public DataAccessOrderBy getDataAccessOrderBy(String orderBy) {
            if (parsedOrderByCache.containsKey(orderBy)) {
                return parsedOrderByCache.get(orderBy);
            }

            ParsingResult<OrderByList> parseResult = semQLParser.parseOrderByList(orderBy);

            // Built and cached the same way as conditions, in a separate map.
            DataAccessOrderBy dataAccessOrderBy = new DataAccessOrderBy(parseResult);

            parsedOrderByCache.put(orderBy, dataAccessOrderBy);

            return dataAccessOrderBy;
        }
    }

    @Override
    public DataAccessCondition parseCondition(IView view, String condition) {
        if (view == null) {
            throw new IllegalArgumentException("view == null");
        }

        if (condition == null) {
            throw new IllegalArgumentException("condition == null");
        }

        return getParser(view).getDataAccessCondition(condition);
    }

    @Override
    public DataAccessOrderBy parseOrderBy(IView view, String orderBy) {
        // A null argument throws NullPointerException with the given message.
        Preconditions.checkNotNull(view, "view == null");
        Preconditions.checkNotNull(orderBy, "orderBy == null");

        return getParser(view).getDataAccessOrderBy(orderBy);
    }

    private InternalParser getParser(IView view) {
        // The parser is created on the first request for a view and reused afterwards.
        if (!selectExpressionParsers.containsKey(view)) {
            selectExpressionParsers.put(view, new InternalParser(view));
        }

        return selectExpressionParsers.get(view);
    }
}
