/*
 * Wraps a failed SemQL parse in an unchecked exception. Its message is built once, at
 * construction, from an optional caller message, the parsed text and the parser's detail messages.
 * The ParsingResult itself is kept, so callers can read the errors through getParsingResult rather
 * than parsing the message.
 */
package com.drarara.mdm.runtime.semql.sqlgen;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.lang.EllipsisUtil;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.language.semql.ParsingResult;

import java.util.Locale;

/**
 * Thrown when a SemQL text is not valid. This exception holds a SemQL parsing result
 * providing further details on the errors.
 *
 */
public class InvalidSemQLException extends RuntimeException {
    private static final String MSG_INDENT = "  ";
    private final ParsingResult<?> parsingResult;

    public InvalidSemQLException(String customizedMessage, ParsingResult<?> parsingResult) {
        super(buildMessage(customizedMessage, parsingResult, Locale.getDefault()));
        this.parsingResult = Preconditions.checkNotNull(parsingResult);
    }

    public InvalidSemQLException(ParsingResult<?> parsingResult) {
        this(null, parsingResult);
    }

    private static String buildMessage(String customizedMessage, ParsingResult<?> parsingResult, Locale locale) {
        String message = "";

        // The custom message becomes the first line only when StringUtils.hasText accepts it. A
        // null or text-free message adds nothing.
        if (customizedMessage != null && StringUtils.hasText(customizedMessage)) {
            message += customizedMessage + "\n";
        }

        // The parsed text passes through EllipsisUtil.ellipsisEnd with a bound of 1000, so a very
        // long input does not flood the message.
        final String truncatedParsedText = EllipsisUtil.ellipsisEnd(parsingResult.getParsedText(), 1000);
        final String elementTypeName = parsingResult.getElementType().name();
        // indentButFirst leaves the first line beside the opening bracket and indents continuation
        // lines by MSG_INDENT. This keeps multi-line text visually inside the brackets.
        message += new StringBuilder()
                .append("Error(s) parsing ")
                .append(elementTypeName)
                .append(" from text [")
                .append(StringUtils.indentButFirst(truncatedParsedText, MSG_INDENT))
                .append("]")
                .toString();

        // Every message ends with a "Details:" block of the parser's messages, indented by
        // MSG_INDENT, whether or not a custom message was given.
        final String msgDetail = parsingResult.messagesDetail();
        message += new StringBuilder()
                .append("\nDetails:\n")
                .append(StringUtils.indent(msgDetail, MSG_INDENT))
                .toString();

        return message;
    }

    public ParsingResult<?> getParsingResult() {
        return parsingResult;
    }
}
