package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessUtils;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.elements.ICondition;

import java.io.Serializable;

/**
 * Represents a condition to apply in a Data Access entity.
 */
public class DataAccessCondition implements Serializable {

    private final ParsingResult<ICondition> parsingResult;

    /**
     * Constructs a new instance of data access condition using the parsed condition
     *
     * @param parsingResult the parsing result holding the parsed condition.
     */
    public DataAccessCondition(ParsingResult<ICondition> parsingResult) {
        // Rejects parse results for anything other than a condition, so any other SemQL element
        // type fails at construction.
        this.parsingResult = Assert.assertArgumentNotNull(parsingResult);
        Assert.assertArgumentCondition(parsingResult.getElementType() == SemQLParser.ElementType.CONDITION);
    }

    /**
     * @return the parsed condition
     */
    public String getConditionAsString() {
        // This returns the parsed text even when isValidCondition is false.
        return parsingResult.getParsedText();
    }

    /**
     * @return true if the condition was successfully parsed, false otherwise
     */
    public boolean isValidCondition() {
        return parsingResult.isOk();
    }

    /**
     * @return true if the current user is authorized to read the data this condition may return.
     */
    public boolean isAuthorized(IDataAccessModelSecurityProvider secuProvider) {
        // The parse status is checked first, so the authorization check only ever sees results
        // that parsed successfully.
        if (!parsingResult.isOk()) {
            // An invalid condition is never authorized.
            return false;
        }
        return SemQLDataAccessUtils.isReadAuthroized(parsingResult, secuProvider);
    }
}
