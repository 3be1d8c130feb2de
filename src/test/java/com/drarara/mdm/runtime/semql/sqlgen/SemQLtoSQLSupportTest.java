/*
 * Tests SemQLParser and SemQLtoSQLSupport together. The parser reads SemQL conditions, expressions
 * and order-by lists against a small attribute tree and one declared bind variable.
 * SemQLtoSQLSupport then writes the parse result as SQL, with MapBasedAttributeSqlBuilder mapping
 * each attribute path to a column. Other tests check where parse errors are reported and which
 * inputs fail, and that parentheses survive in the SQL.
 */
package com.drarara.mdm.runtime.semql.sqlgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.mdm.runtime.semql.column.SQLAttrColumnProvider;
import com.drarara.mdm.runtime.semql.column.SemQLAttrColumn;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.bindvariable.SimpleBindVariable;
import com.drarara.platform.language.semql.elements.ICondition;
import com.drarara.platform.language.semql.elements.IExpression;
import com.drarara.platform.language.semql.elements.OrderByList;
import com.drarara.platform.language.semql.parsing.SemQLParsingMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Parses SemQL against column attributes and writes it in SQL with SemQLtoSQLSupport.
 */
class SemQLtoSQLSupportTest {

	/**
	 * Built once per test instance with the attributes and the single bind variable V_COUNTRY; any
	 * other bind variable fails to parse.
	 */
	private final SemQLParser mParser;
	/**
	 * Maps full SemQL paths such as Country.Code to the columns the SQL builder writes.
	 */
	private final Map<String, String> mColumns = new HashMap<>();

	SemQLtoSQLSupportTest() {
		final SQLAttrColumnProvider attributes = new SQLAttrColumnProvider();
		attributes.addSemQLAttrColumn(null, "Name", "NAME", null);
		// Country has no column of its own and only parents Code, so Country.Code is a path while
		// Country alone is no value.
		final SemQLAttrColumn country = attributes.addSemQLAttrColumn(null, "Country", null, null);
		attributes.addSemQLAttrColumn(country, "Code", "COUNTRY_CODE", null);
		mColumns.put("Name", "NAME");
		mColumns.put("Country.Code", "COUNTRY_CODE");
		final BindVariableProvider bindVariables = new BindVariableProvider();
		bindVariables.add(new SimpleBindVariable("V_COUNTRY"));
		mParser = new SemQLParser(attributes, null, bindVariables);
	}

	private String sql(ParsingResult<ICondition> pCondition) {
		// Every attribute comes out as C. followed by its column.
		return new SemQLtoSQLSupport(null).buildSQLCondition(pCondition, new MapBasedAttributeSqlBuilder(mColumns, "C."));
	}

	@Test
	void convertsAConditionWithPathsFunctionsLiteralsAndBindVariables() {
		final ParsingResult<ICondition> result = mParser
				.parseCondition("upper(Name) like 'A%' and (Country.Code = :V_COUNTRY or Country.Code is null)");
		assertTrue(result.isOk(), result.messagesDetail());
		// Functions, literals, the bind variable and is null pass through unchanged; only the
		// attributes are turned into columns.
		assertEquals("upper(C.NAME) like 'A%' and (C.COUNTRY_CODE = :V_COUNTRY or C.COUNTRY_CODE is null)", sql(result));
	}

	@Test
	void reportsErrorsWhereTheyStand() {
		// Cod is not a declared child of Country, so the attribute is unknown.
		final ParsingResult<ICondition> unknownAttribute = mParser.parseCondition("Name = 'x' and\n Country.Cod = 1");
		assertFalse(unknownAttribute.isOk());
		final SemQLParsingMessage message = unknownAttribute.getParsingMessages().get(0);
		assertEquals(SemQLParsingMessage.Severity.ERROR, message.getSeverity());
		// Name = 'x' and takes indexes 0 to 13 and the newline 14; after one space, Country.Cod
		// runs from 16 to 26, both inclusive.
		assertEquals(16, message.getPosition().getStartIndex());
		assertEquals(26, message.getPosition().getStopIndex());
		assertEquals(2, message.getLineCharPosition().getLine());
		// The line number starts at 1 and the character position at 0, so the C after the single
		// leading space sits at 1.
		assertEquals(1, message.getLineCharPosition().getCharPosInLine());

		final ParsingResult<ICondition> syntax = mParser.parseCondition("Name = 'x' and");
		// A condition cut off after and is reported at index 14, just past the end of the
		// 14-character input.
		assertEquals(14, syntax.getParsingMessages().get(0).getPosition().getStartIndex());
		assertFalse(mParser.parseCondition("Name = :V_OTHER").isOk());
		assertFalse(mParser.parseCondition("Country = 'FR'").isOk(), "a path is not a value");
		// A result that did not parse cannot be written as SQL.
		assertThrows(IllegalArgumentException.class, () -> sql(syntax));
	}

	@Test
	void tellsParenthesizedConditionsFromParenthesizedExpressions() {
		assertEquals("(C.NAME = 'A' or C.NAME = 'B') and C.COUNTRY_CODE in ('FR', 'DE')",
				sql(mParser.parseCondition("(Name = 'A' or Name = 'B') and Country.Code in ('FR', 'DE')")));
		// The grouping parentheses of the arithmetic are kept, and not ... between is written
		// unchanged.
		assertEquals("(length(C.NAME) + 1) * 2 > 10 and not C.NAME between 'A' and 'M'",
				sql(mParser.parseCondition("(length(Name) + 1) * 2 > 10 and not Name between 'A' and 'M'")));
	}

	@Test
	void convertsExpressionsAndOrderByLists() {
		final ParsingResult<IExpression> expression = mParser
				.parseExpression("case when Name is null then '?' else Name || '-' || Country.Code end");
		assertEquals("case when C.NAME is null then '?' else C.NAME || '-' || C.COUNTRY_CODE end",
				new SemQLtoSQLSupport(null).buildSQLExpression(expression, new MapBasedAttributeSqlBuilder(mColumns, "C.")));
		final ParsingResult<OrderByList> orderBy = mParser.parseOrderByList("Name desc nulls last, Country.Code");
		// This builder has no prefix, so the columns come out bare, and Country.Code, which has no
		// direction, gets an explicit ASC.
		assertEquals("NAME DESC NULLS LAST, COUNTRY_CODE ASC",
				new SemQLtoSQLSupport(null).buildSQLOrderBy(orderBy, new MapBasedAttributeSqlBuilder(mColumns)));
	}
}
