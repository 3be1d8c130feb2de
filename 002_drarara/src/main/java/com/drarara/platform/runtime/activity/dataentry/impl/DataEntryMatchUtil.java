/*
 * Finds stored records that may match an incoming data-entry row, for entities that use exact ID
 * matching. The entity's SemQL matcher is turned into one SQL-like condition over the data-entry
 * lookup view. The condition combines an optional binning equality filter with the rewritten match
 * expression, joined by AND. Attribute values from the incoming row go into bind variables rather
 * than into the condition text. Both conditions draw their bind names from one shared
 * DefaultBindNameProvider.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.MatchingBehavior;
import com.drarara.mdm.runtime.model.logical.SemQLMatcher;
import com.drarara.mdm.runtime.model.semql.ISemQLAttrMapping;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.platform.data.core.datamgr.DefaultBindNameProvider;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.PositionedAttribute;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.rewrite.DefaultSymbolRewriter;
import com.drarara.platform.language.semql.rewrite.SemQLRewriteUtil;
import com.drarara.platform.language.semql.elements.AttributeSpecExpr;
import com.drarara.platform.language.semql.elements.IExpression;
import com.drarara.platform.language.semql.functions.IFunctionProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataEntryMatchUtil {
	/**
	 * Qualified-name prefix that marks an attribute of the incoming row in the match expression;
	 * such attributes become bind variables.
	 */
	private static final String RECORD1 = "Record1.";
	/**
	 * Qualified-name prefix that marks an attribute of the candidate record; the prefix is removed
	 * so the attribute refers to the lookup view.
	 */
	private static final String RECORD2 = "Record2.";

	public static Query findPotentialMatchesQuery(IEntityDataRow pUdpkDataRow,
			ISemQLModel pSemQLModel, IDataAccessModel pDataAccessModel,
			IFunctionProvider pFunctionProvider, IDataManager pDataEntryDataManager, List<String> pSelectExpressions, int pMaxNumberRows ) {
		// Only exact ID matching entities are accepted; any other matching behavior throws before
		// any query is built.
		if (!pUdpkDataRow.getEntity().getMatchingBehavior().equals(MatchingBehavior.EXACT_ID_MATCHING)) {
			throw new IllegalArgumentException("Can't be used with Fuzzy matching entity");
		}
		
		SemQLMatcher matcher = pUdpkDataRow.getEntity().getMatcher();
		if (matcher == null) {
			// A null matcher yields a null query, so callers must check for it;
			// findPotentialMatches does this before calling.
			return null;
		}
		IView view = pDataAccessModel.getDataEntryLookupView(pUdpkDataRow.getEntity());
		Query qry = new Query(view);
		qry.setSelectExpressions(pSelectExpressions);
		qry.setQueryRowLevelPrivs(true);
		
		final DefaultBindNameProvider nameProvider = new DefaultBindNameProvider();
		List<QueryCondition> listCondition = new ArrayList<>();
		// The binning condition is added only when binnings exist, so an empty binning string
		// never reaches the AND.
		if (matcher.getBinnings().size() > 0) {
			listCondition.add(buildConditionFromMatcherBinnings(pSemQLModel.getSemQLAttrMapping(pUdpkDataRow.getEntity()), pFunctionProvider, 
				matcher, pUdpkDataRow, nameProvider));
		}
		listCondition.add(buildConditionFromMatchExpression(pSemQLModel.getSemQLAttrMapping(pUdpkDataRow.getEntity()), pFunctionProvider, matcher, 
			pUdpkDataRow, nameProvider));
		// With binnings Country and Zip, the final condition is "( Country = :a ) and ( Zip = :b
		// )" ANDed with the rewritten match expression.
		qry.appendCondition(QueryCondition.and(listCondition));
		
		return qry;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static List<IEntityDataRow> findPotentialMatches(IEntityDataRow pUdpkDataRow, ISemQLModel pSemQLModel, IDataAccessModel pDataAccessModel, IFunctionProvider pFunctionProvider, IDataManager pDataManager, List<String> pSelectExpressions, int pMaxNumberRows ) 
	{
		// Returning an empty list here keeps a null query from reaching getDataPage.
		if(pUdpkDataRow.getEntity().getMatcher() == null) {
			return Collections.emptyList();
		}
		Query qry = findPotentialMatchesQuery(pUdpkDataRow, pSemQLModel, pDataAccessModel, pFunctionProvider, pDataManager, pSelectExpressions, pMaxNumberRows);
		

		// Reads one page starting at row 0 with at most pMaxNumberRows rows; the cast through a
		// raw List retypes the returned rows.
		return (List<IEntityDataRow>) (List) pDataManager.getDataPage(qry, new PageCriteria(0L,pMaxNumberRows)).getRows();
	}

	private static QueryCondition buildConditionFromMatchExpression(ISemQLAttrMapping pSemQLAttrMapping, IFunctionProvider pFunctionProvider, 
			SemQLMatcher pMatcher, final IEntityDataRow pDataRow, final DefaultBindNameProvider pNameProvider) {
		String condition = pMatcher.getMatchExpression();
		final Map<String,Object> bindings = new HashMap<>();
		final SemQLParser parser = new SemQLParser(pSemQLAttrMapping.getMatcherConditionAttrProvider(null), pFunctionProvider, null);
		// Each attribute in the parsed match expression is replaced through the rewriter, and the
		// bindings map is filled as a side effect.
		String rewroteCondition = SemQLRewriteUtil.rewriteSemQL(parser.parseCondition(condition),
			new DefaultSymbolRewriter() {
				@Override
				public String rewriteAttribute(PositionedAttribute pAttribute) {
					String qName = pAttribute.getAttribute().getQualifiedName();
					if (qName.startsWith(RECORD1)) {
						qName=qName.replace(RECORD1, "");
						String R1Name = pNameProvider.getBindingName(qName);				
						ParsingResult<AttributeSpecExpr> attrSpec =  parser.parseAttributeSpec(qName);
						// The row value is bound only when the spec resolves to at most one SemQL
						// attribute; otherwise the placeholder is emitted without a value.
						if (attrSpec.getSemQLAttributes().size() <= 1) {
							bindings.put(R1Name, pDataRow.getValue(qName));
						}						
						// For Record1.Name = Record2.Name, the condition becomes ":n = Name", with
						// n bound to the row's Name value.
						return new StringBuilder(":").append(R1Name).toString();
					}
					else if (qName.startsWith(RECORD2)) {
						return qName.replace(RECORD2, "");
					}
					// Attributes with neither prefix are rewritten to empty text.
					return "";
				}
			});
		return new QueryCondition(rewroteCondition, bindings);
	}
	
	public static QueryCondition buildConditionFromMatcherBinnings(ISemQLAttrMapping pSemQLAttrMapping, IFunctionProvider pFunctionProvider, 
			SemQLMatcher pMatcher, final IEntityDataRow pDataRow, final DefaultBindNameProvider pNameProvider) {
		List<SemQLMatcher.MatcherBinningExpression> binnings = pMatcher.getBinnings();
		StringBuilder condition = new StringBuilder();
		final Map<String,Object> bindings = new HashMap<>();
    	for (SemQLMatcher.MatcherBinningExpression binningExpression : binnings) {
    		String expression = binningExpression.getExpression();		
    		// Separates consecutive binning equalities with a newline and AND.
    		if(condition.length()>0 ) {
    			condition.append("\n and "); 
    		}
    		// The left side is the binning expression evaluated on the lookup view. The right side
    		// is the same expression with each attribute replaced by a bind holding the incoming
    		// row's value.
    		condition.append(new StringBuilder("( ")
    			.append(expression)
    			.append(" = ")
    			.append(buildRightExpression(pSemQLAttrMapping, pFunctionProvider, bindings, expression, pDataRow, pNameProvider))
    			.append(" ) ")
    			.toString()
    		);
    	}
    	return new QueryCondition(condition.toString(), bindings);
	}
	
	private static String buildRightExpression(ISemQLAttrMapping pSemQLAttrMapping, IFunctionProvider pFunctionProvider, 
			final Map<String,Object> bindings, String expression, final IEntityDataRow pDataRow, final DefaultBindNameProvider pNameProvider) {
		// Parses against the matcher input attributes, so names resolve to fields of the incoming
		// row.
		final SemQLParser parser = new SemQLParser(pSemQLAttrMapping.getMatcherInputAttrProvider(null), pFunctionProvider, null);
		ParsingResult<IExpression> resultExpr = parser.parseExpression(expression);
		String rewroteExpression = SemQLRewriteUtil.rewriteSemQL(resultExpr,
			new DefaultSymbolRewriter() {
				@Override
				public String rewriteAttribute(PositionedAttribute pAttribute) {
					String attrName = pAttribute.getAttribute().getName();
					String R1Name = pNameProvider.getBindingName(attrName);
					// Adds to the caller's bindings map, which collects the values for every
					// binning expression.
					bindings.put(R1Name, pDataRow.getValue(attrName));
					return new StringBuilder(":").append(R1Name).toString();
				}
		});
		return rewroteExpression;
	}

}
