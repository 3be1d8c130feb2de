/*
 * Wraps the parse result of an order-by expression, checked non-null on construction, so callers
 * can ask whether it parsed and read back the parsed text.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.google.common.base.Preconditions;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.elements.OrderByList;

public class DataAccessOrderBy {
	private final ParsingResult<OrderByList> parsingResult;

	public DataAccessOrderBy(final ParsingResult<OrderByList> parsingResult) {
		this.parsingResult = Preconditions.checkNotNull(parsingResult, "parsingResult");
	}

	public boolean isValid() {
		return parsingResult.isOk();
	}

	public String getOrderByAsString(){
		return parsingResult.getParsedText();
	}

	public ParsingResult<OrderByList> getParsingResult() {
		return parsingResult;
	}

}
