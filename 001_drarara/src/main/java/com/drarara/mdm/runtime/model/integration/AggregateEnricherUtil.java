/*
 * Merges each run of consecutive active SemQL enrichers of an entity into one SemQL enricher,
 * keeps other active enrichers in place and drops inactive ones. The merged enricher chains the
 * run's assignments. Attribute references in later expressions and conditions are replaced by the
 * expressions that earlier enrichers assigned. Conditional assignments become case expressions
 * that fall back to the prior value. aggregateEnrichers collects each run in a shared list, and
 * aggregateSemQLEnrichers merges that list and then empties it.
 */
package com.drarara.mdm.runtime.model.integration;

import com.drarara.commons.util.lang.Appender;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricher;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricherExpression;
import com.drarara.mdm.runtime.model.logical.impl.SemQLEnricherExpressionImpl;
import com.drarara.mdm.runtime.model.logical.impl.SemQLEnricherImpl;
import com.drarara.platform.language.semql.PositionedAttribute;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.language.semql.rewrite.DefaultSymbolRewriter;
import com.drarara.platform.language.semql.rewrite.SemQLRewriteUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AggregateEnricherUtil {

    /**
     * Replaces each attribute whose qualified name has an accumulated expression with that
     * expression; every other attribute keeps its qualified name.
     */
    private static final class ReplaceByAggregatedExpressionRewriter extends DefaultSymbolRewriter {
        private final Map<String, String> aggregatedExpressions;

        private ReplaceByAggregatedExpressionRewriter(Map<String, String> aggregatedExpressions) {
            this.aggregatedExpressions = aggregatedExpressions;
        }

        public String rewriteAttribute(PositionedAttribute pAttribute) {
            String qName = pAttribute.getAttribute().getQualifiedName();
            if (aggregatedExpressions.containsKey( qName)) {
                // Parentheses keep the substituted expression's precedence: with A mapped to x +
                // 1, A * 2 becomes (x + 1) * 2.
                return new StringBuilder("(").append(aggregatedExpressions.get(qName)).append(")").toString();
            }
            return qName;
        }
    }

    /**
     * Expects a non-empty list, because the merged enricher takes its execution scope from the
     * first element. It empties the list on both return paths.
     */
    private static ISemQLEnricher aggregateSemQLEnrichers( List<ISemQLEnricher> pToAggregate, 
                                                            IEntity pEntity, AtomicInteger pIncrement,
                                                            ISemQLAttrProvider pEnricherAttrProv, 
                                                            IFunctionProvider pFunctionProvider) {
        // A run of one is returned unchanged: it is not renamed, not rewritten, and the counter
        // does not advance.
        if( pToAggregate.size()==1 ) {
            final ISemQLEnricher single = pToAggregate.get(0);
            pToAggregate.clear();
            return single;
        }

        // The counter starts at 0 for each aggregateEnrichers call, so the first merged run is
        // named AggregatedSemQLEnrichers_1 and the next one _2.
        final int id = pIncrement.incrementAndGet();
        final List<String> conditions = new ArrayList<>();
        // A single enricher without a condition makes the whole merged enricher unconditional.
        boolean anyUnconditional = false;
        final SemQLEnricherImpl result = new SemQLEnricherImpl(pEntity, 
                                                                new StringBuilder("AggregatedSemQLEnrichers_")
                                                                .append(id)
                                                                .toString(),
                                                                pToAggregate.get(0).getEnricherExecutionScope() );

        // Maps each attribute name to the expression it holds after the enrichers processed so
        // far; the rewriter reads this map to substitute earlier results.
        final Map<String, String> aggregatedExpressions = new HashMap<>();
        final SemQLParser parser = new SemQLParser(pEnricherAttrProv, pFunctionProvider);

        for( ISemQLEnricher iSemQLEnricher : pToAggregate ) {
            // Filled for this enricher and merged only after its loop, so each of its expressions
            // reads values from earlier enrichers, never from a sibling in the same enricher.
            final Map<String, String> newAggregatedExpressions = new HashMap<>();

            String rewroteCondition = null;
            if( iSemQLEnricher.getCondition() != null ) {
                // Rewritten against earlier results, so the condition tests values as they stand
                // after the preceding enrichers.
                rewroteCondition = SemQLRewriteUtil.rewriteSemQL( parser.parseCondition(iSemQLEnricher.getCondition()), 
                                                                    new ReplaceByAggregatedExpressionRewriter(aggregatedExpressions));
                // Duplicate rewritten conditions are kept once, so two enrichers with the same
                // condition add a single term to the or.
                if( !conditions.contains( rewroteCondition )) {
                    conditions.add(rewroteCondition);
                }
            } else {
                anyUnconditional = true;
            }

            for( ISemQLEnricherExpression enricherExpression : iSemQLEnricher.getExpressions() ) {
                final String attrName = enricherExpression.getAttributeName();
                String expression = enricherExpression.getExpression();
                
                // When there are no earlier results there is nothing to substitute, so the
                // expression stays as written.
                if( !aggregatedExpressions.isEmpty() ) {
                    expression = SemQLRewriteUtil.rewriteSemQL(parser.parseExpression(expression), 
                                                                new ReplaceByAggregatedExpressionRewriter(aggregatedExpressions)); 
                }

                // A conditional assignment keeps the previous value when its condition fails. If
                // E1 sets A to 'x' unconditionally and E2, under C, sets A to A || 'y', then A
                // becomes roughly case when C then ('x') || 'y' else 'x' end.
                if( rewroteCondition != null ) {
                    final StringBuilder exprBldr = new StringBuilder(); 
                    exprBldr.append("case when ")
                        .append(rewroteCondition)
                        .append(" then ")
                        .append(expression);

                    // When no earlier enricher assigned the attribute, the else branch falls back
                    // to the attribute itself and leaves it unchanged.
                    final String previousAttrExpr = aggregatedExpressions.containsKey(attrName)
                                                    ? aggregatedExpressions.get(attrName)
                                                    : attrName;
                    exprBldr.append(" else ").append(previousAttrExpr).append(" end");

                    expression = exprBldr.toString();
                }

                newAggregatedExpressions.put( attrName, expression );
            }
            aggregatedExpressions.putAll(newAggregatedExpressions);
        }
        // HASHMAP are no guaranteed to serialize in the same order
        final List<ISemQLEnricherExpression> exprs = new ArrayList<>();
        for (Map.Entry<String,String> entry : aggregatedExpressions.entrySet()) {
            exprs.add( new SemQLEnricherExpressionImpl(entry.getKey(), entry.getValue()));
        }
        // Sorted by attribute name, so the merged enricher lists its expressions in the same order
        // on every run.
        Collections.sort(exprs, new Comparator<ISemQLEnricherExpression>() {
            @Override
            public int compare(ISemQLEnricherExpression pO1, ISemQLEnricherExpression pO2) {
                return ObjectUtils.defaultCompare(pO1.getAttributeName(), pO2.getAttributeName());
            }
        });
        result.setExpressions(exprs);
        if( !anyUnconditional && !conditions.isEmpty() ) {
            // Conditions are deduplicated and joined as "(C1) or (C2)". If any enricher has no
            // condition, the merged enricher gets no condition.
            result.setCondition( StringUtils.join(conditions, " or ", new Appender<String>() {
                @Override
                public void append(Appendable appendable, String condition) throws IOException {
                    appendable.append("(").append(condition).append(")");
                }
            }));
        }
        // The caller reuses this list for the next run, so it must be emptied here; otherwise the
        // same enrichers would be merged again.
        pToAggregate.clear();

        return result;
    }

    /**
     * Returns a new list in input order. Inactive enrichers are dropped and do not break a run,
     * while an active non-SemQL enricher closes the current run first. For example, [S1, S2, P,
     * inactive, S3] gives [AggregatedSemQLEnrichers_1, P, S3], with S3 returned as is.
     */
    public static List<IEnricher> aggregateEnrichers( IEntity pEntity, List<IEnricher> enrichers, 
                                                        ISemQLAttrProvider enricherAttrProv, 
                                                        IFunctionProvider functionProvider) {
        final AtomicInteger increment = new AtomicInteger(0);
        final List<IEnricher> aggregatedList = new ArrayList<>( );
        final List<ISemQLEnricher> toAggregate = new ArrayList<>( );

        for( IEnricher enricher : enrichers ) {
            if( enricher.isActive() ) {
                // Execution and aggregation of successive SemQL Enrichers
                // is delegated to the DataBase.
                if( enricher instanceof ISemQLEnricher ) {
                    toAggregate.add( (ISemQLEnricher) enricher );
                } else {
                    if( !toAggregate.isEmpty() ) {
                        aggregatedList.add( aggregateSemQLEnrichers(toAggregate, pEntity, increment, enricherAttrProv, functionProvider));
                    }
                    aggregatedList.add( enricher );
                }
            }
        }
        // Last successive SemQL Enrichers if any
        if( !toAggregate.isEmpty() ) {
            aggregatedList.add( aggregateSemQLEnrichers(toAggregate, pEntity, increment, enricherAttrProv, functionProvider));
        }
        return aggregatedList;
    }
}
