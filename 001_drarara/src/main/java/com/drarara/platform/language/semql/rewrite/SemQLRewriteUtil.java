package com.drarara.platform.language.semql.rewrite;

import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.PositionedAttribute;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Rewrites parsed SemQL texts: the text is kept as written except for the attribute references,
 * which a rewriter replaces.
 */
public final class SemQLRewriteUtil {

	private SemQLRewriteUtil() {
	}

	/**
	 * The parsed text with each attribute reference replaced by the rewriter's text for it. The
	 * text must have been parsed without errors.
	 */
	public static String rewriteSemQL(ParsingResult<?> pParsingResult, DefaultSymbolRewriter pRewriter) {
		if (!pParsingResult.isOk()) {
			throw new IllegalArgumentException("Cannot rewrite SemQL that failed to parse: "
					+ pParsingResult.getParsedText() + "\n" + pParsingResult.messagesDetail());
		}
		final String text = pParsingResult.getParsedText();
		final List<PositionedAttribute> attributes = new ArrayList<>(pParsingResult.getPositionedAttributes());
		attributes.sort(Comparator.comparingInt(attribute -> attribute.getPosition().getStartIndex()));
		final StringBuilder rewritten = new StringBuilder();
		int copied = 0;
		for (PositionedAttribute attribute : attributes) {
			rewritten.append(text, copied, attribute.getPosition().getStartIndex());
			rewritten.append(pRewriter.rewriteAttribute(attribute));
			copied = attribute.getPosition().getStopIndex() + 1;
		}
		return rewritten.append(text.substring(copied)).toString();
	}
}
