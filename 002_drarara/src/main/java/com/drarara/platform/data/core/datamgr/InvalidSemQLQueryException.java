/*
 * Wraps a failed SemQL ParsingResult in an exception whose message can be rebuilt for any locale.
 * The constructor formats the message in the JVM default locale, and getMessage(Locale) reformats
 * it from the stored parsing result, so both go through buildMessage.
 */
package com.drarara.platform.data.core.datamgr;

import com.drarara.commons.util.i18n.ILocalizedException;
import com.drarara.mdm.runtime.data.InvalidDataAccessResourceUsageException;
import com.drarara.platform.data.core.i18n.Messages;
import com.drarara.platform.language.semql.ParsingResult;

import java.util.Locale;

public class InvalidSemQLQueryException extends InvalidDataAccessResourceUsageException implements ILocalizedException {

	private ParsingResult<?> mParsingResult;
	
	public InvalidSemQLQueryException(ParsingResult<?> pParsingResult) {
		 super(buildMessage(pParsingResult, Locale.getDefault()));
		 mParsingResult = pParsingResult;
	}

	private static String buildMessage(ParsingResult<?> pParsingResult, Locale pLocale) {
		String msgDetail = pParsingResult.buildMessageDetail();
		// Picks the message key by element type: expressions and conditions have their own keys,
		// and any other type falls back to the generic invalid-query key; all three receive the
		// parsed text and the detail.
		switch(pParsingResult.getElementType()) {
			case EXPRESSION:
				return Messages.getString("InvalidSemQLQueryException_InvalidQuery_InvalidExpression", //$NON-NLS-1$
						pLocale, pParsingResult.getParsedText(), msgDetail);
			case CONDITION:
				return Messages.getString("InvalidSemQLQueryException_InvalidQuery_InvalidCondition", //$NON-NLS-1$
						pLocale, pParsingResult.getParsedText(), msgDetail);
			default:
				return Messages.getString("InvalidSemQLQueryException_InvalidQuery",pLocale, pParsingResult.getParsedText(), msgDetail); //$NON-NLS-1$
		}
		
	}
	
	public ParsingResult<?> getParsingResult(){
		return mParsingResult;
	}

	@Override
	public String getMessage(Locale pLocale) {
		return buildMessage(mParsingResult, pLocale);
	}

}
