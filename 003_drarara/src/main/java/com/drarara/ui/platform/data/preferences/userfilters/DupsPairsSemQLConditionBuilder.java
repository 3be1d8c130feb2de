package com.drarara.ui.platform.data.preferences.userfilters;

import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.elements.ICondition;

import java.util.Locale;

/**
 * Builds a duplicate-pairs condition from a SemQL condition written by the user over the
 * attributes of the two records of a pair (Record1 and Record2).
 */
public class DupsPairsSemQLConditionBuilder extends AbstractDupsPairsConditionBuilder {

    /** Parses conditions on the Record1/Record2 attributes. */
    private final SemQLParser dupsPrefixedAttributeParser;

    /**
     * Null until set.
     */
    private String dupsPairsSemQLCondition;

    public DupsPairsSemQLConditionBuilder(SemQLParser dupsPrefixedAttributeParser) {
        this.dupsPrefixedAttributeParser = dupsPrefixedAttributeParser;
    }

    public String getDupsPairsSemQLCondition() {
        return dupsPairsSemQLCondition;
    }

    public void setDupsPairsSemQLCondition(String dupsPairsSemQLCondition) {
        this.dupsPairsSemQLCondition = dupsPairsSemQLCondition;
    }

    @Override
    protected String buildPairsSemQLCondition() {
        // Returned as written, possibly null or blank; getValidationError tells whether it parses.
        return dupsPairsSemQLCondition;
    }

    @Override
    public String getProposedFilterName() {
        // The name is proposed from the raw text, which may be null or blank.
        return ProposedNameUtil.conditionToProposedName(dupsPairsSemQLCondition);
    }

    /**
     * @return null when the condition is given and parses, else what is wrong with it
     */
    @Override
    public String getValidationError(Locale locale) {
        // Null and blank are caught before parsing, so they get this message rather than a parser
        // one.
        if (dupsPairsSemQLCondition == null || dupsPairsSemQLCondition.isBlank()) {
            return "A condition should be provided";
        }
        ParsingResult<ICondition> result = dupsPrefixedAttributeParser.parseCondition(dupsPairsSemQLCondition);
        // On failure, returns the parser's own detail messages.
        return result.isOk() ? null : result.messagesDetail();
    }

    @Override
    public DupsPairsSemQLConditionBuilder clone() {
        // A shallow copy is enough: the condition is an immutable String and the parser is shared.
        return (DupsPairsSemQLConditionBuilder) super.clone();
    }
}
