/*
 * Helpers shared by the integration query builders. bindingProvider assembles the bind variable
 * names a generated statement may use. The parse helpers turn SemQL text into parsed expressions
 * or conditions and stop with SqlGenerationException on any error. classNameCondition produces the
 * SemQL filter that limits rows to one entity or to its sub-entities.
 */
package com.drarara.mdm.runtime.semql.sqlgen.integration;

import com.drarara.commons.util.lang.Appender;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.bindvariable.IBindVariableProvider;
import com.drarara.platform.language.semql.bindvariable.ISemQLBindVariable;
import com.drarara.platform.language.semql.bindvariable.SimpleBindVariable;
import com.drarara.platform.language.semql.elements.ICondition;
import com.drarara.platform.language.semql.elements.IExpression;

import java.io.IOException;

class IntegrationQueryBuildersUtil {

	static IBindVariableProvider bindingProvider( IBindVariableProvider baseBindVariableProvider, QueryCondition customCondition) {
		return bindingProvider(baseBindVariableProvider, false, customCondition);
	}
	
	/**
	 * Builds a new provider that holds names only. It adds V_LOADID first, then V_BATCHID when
	 * addBatchId is set, then each name from the base provider, then each binding key of the
	 * custom condition. For example, a base with NAME, a condition binding P1 and addBatchId false
	 * add V_LOADID, NAME and P1, in that order.
	 */
	static IBindVariableProvider bindingProvider( IBindVariableProvider baseBindVariableProvider, boolean addBatchId, QueryCondition customCondition) {
		BindVariableProvider variableProvider = new BindVariableProvider();
		// add another bind variables
		variableProvider.add( new SimpleBindVariable( "V_LOADID"));
		if (addBatchId) {
			variableProvider.add( new SimpleBindVariable( "V_BATCHID"));			
		}

		for (ISemQLBindVariable baseBindVariable :  baseBindVariableProvider.getBindVariables()) {
			variableProvider.add( new SimpleBindVariable( baseBindVariable.getName()));
		}
		
		// A null custom condition just contributes no extra names.
		if (customCondition!=null) {
			for (String customBindName : customCondition.getBindings().keySet()) {
				variableProvider.add( new SimpleBindVariable( customBindName));
			}
		}
		return variableProvider;
	}

	
	public static ParsingResult<IExpression> parseAndVerifyExpression( SemQLParser semQLParser, String semQLExpression ) {
		ParsingResult<IExpression> parsedExpression = semQLParser.parseExpression( semQLExpression);
		// A failed parse becomes an unchecked exception that carries the offending text and the
		// parser's detailed messages, so this method only ever returns a result that is ok.
		if( !parsedExpression.isOk() ) {
			throw new SqlGenerationException( "Invalid SemQL Expression [" + semQLExpression +"]\n" + parsedExpression.messagesDetail() );
		}
		return parsedExpression;
		
	}
	public static ParsingResult<ICondition> parseAndVerifyCondition( SemQLParser semQLParser, String semQLCondition ) {
		ParsingResult<ICondition> parsedCondition = semQLParser.parseCondition( semQLCondition);
		if( !parsedCondition.isOk() ) {
			throw new SqlGenerationException( "Invalid SemQL Condition [" + semQLCondition +"]\n" + parsedCondition.messagesDetail() );
		}
		return parsedCondition;
		
	}


	public static String classNameCondition( IEntity entity, boolean strictClassNameRestriction) {

		// In strict mode only the entity's own name matches, e.g. ClassName = 'Customer'.
		// Otherwise the names from getAllSubEntities are each quoted and joined, e.g. ClassName in
		// ('Customer', 'Company').
		if( strictClassNameRestriction) {
			return "ClassName = '" + entity.getName() +"'";
		}
		else {
			return "ClassName in ("+ StringUtils.join( entity.getAllSubEntities(), ", ", new Appender<IEntity>() {

				@Override
				public void append(Appendable appendable, IEntity object) throws IOException {
					appendable.append( "'" ).append( object.getName()).append("'");
				}
			}) + ")";
		}

	}
}
