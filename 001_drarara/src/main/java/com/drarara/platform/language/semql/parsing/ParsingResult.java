package com.drarara.platform.language.semql.parsing;

import com.drarara.platform.language.semql.attributes.AttributeType;
import com.drarara.platform.language.semql.elements.AttributeSpecExpr;
import com.drarara.platform.language.semql.elements.Position;
import com.drarara.platform.language.semql.parsing.SemQLParser.ElementType;
import com.drarara.platform.language.semql.parsing.SemQLParsingMessage.Severity;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * The outcome of parsing a SemQL text: the parsed element (null when the syntax is wrong), the
 * messages, the attributes and bind variables referred to, and what can be completed where.
 *
 * @param <T> the type of the parsed element
 */
public class ParsingResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * What can be inserted at a place of the text: attributes of the given provider, of the given
	 * type, possibly completing the attribute reference written there.
	 */
	public static final class CompletionInfo {

		private final SemQLAttributeExpressionProvider mLocalAttributeProvider;
		private final AttributeType mExpectedElementType;
		private final AttributeSpecExpr mAttrSpec;

		CompletionInfo(SemQLAttributeExpressionProvider pLocalAttributeProvider, AttributeType pExpectedElementType,
				AttributeSpecExpr pAttrSpec) {
			mLocalAttributeProvider = pLocalAttributeProvider;
			mExpectedElementType = pExpectedElementType;
			mAttrSpec = pAttrSpec;
		}

		/**
		 * The provider of the attributes valid at that place: inside {@code any/all <path> have (...)}
		 * those of the path's records.
		 */
		public SemQLAttributeExpressionProvider getLocalAttributeProvider() {
			return mLocalAttributeProvider;
		}

		public AttributeType getExpectedElementType() {
			return mExpectedElementType;
		}

		/**
		 * The attribute reference written at that place, or null.
		 */
		public AttributeSpecExpr getAttrSpec() {
			return mAttrSpec;
		}
	}

	/**
	 * An attribute reference and the provider and type it was resolved with.
	 */
	static final class SpecScope implements Serializable {
		private static final long serialVersionUID = 1L;
		final AttributeSpecExpr mSpec;
		/**
		 * transient: a deserialized copy holds null here, so completion from it offers no
		 * provider.
		 */
		final transient SemQLAttributeExpressionProvider mProvider;
		final AttributeType mExpectedType;

		SpecScope(AttributeSpecExpr pSpec, SemQLAttributeExpressionProvider pProvider, AttributeType pExpectedType) {
			mSpec = pSpec;
			mProvider = pProvider;
			mExpectedType = pExpectedType;
		}
	}

	/**
	 * The inside of an {@code any/all <path> have (...)} condition and the provider of its attributes.
	 */
	static final class NestedScope implements Serializable {
		private static final long serialVersionUID = 1L;
		final Position mPosition;
		/**
		 * transient, like SpecScope.mProvider.
		 */
		final transient SemQLAttributeExpressionProvider mProvider;

		NestedScope(Position pPosition, SemQLAttributeExpressionProvider pProvider) {
			mPosition = pPosition;
			mProvider = pProvider;
		}
	}

	private final String mParsedText;
	private final ElementType mElementType;
	private final T mSemQLElement;
	private final List<SemQLParsingMessage> mParsingMessages;
	private final List<PositionedAttribute> mPositionedAttributes;
	private final List<String> mBindVariables;
	/**
	 * transient: null after deserialization, and then the default provider of getCompletionInfo is
	 * null too.
	 */
	private final transient SemQLAttributeExpressionProvider mAttributeProvider;
	private final List<SpecScope> mSpecScopes;
	private final List<NestedScope> mNestedScopes;
	private final List<Position> mManyKeywords;

	ParsingResult(String pParsedText, ElementType pElementType, T pSemQLElement, List<SemQLParsingMessage> pMessages,
			List<PositionedAttribute> pPositionedAttributes, List<String> pBindVariables,
			SemQLAttributeExpressionProvider pAttributeProvider, List<SpecScope> pSpecScopes,
			List<NestedScope> pNestedScopes, List<Position> pManyKeywords) {
		mParsedText = pParsedText;
		mElementType = pElementType;
		mSemQLElement = pSemQLElement;
		// Read-only views over the lists given. The scope lists below are kept as given, since
		// only getCompletionInfo reads them.
		mParsingMessages = Collections.unmodifiableList(pMessages);
		mPositionedAttributes = Collections.unmodifiableList(pPositionedAttributes);
		mBindVariables = Collections.unmodifiableList(pBindVariables);
		mAttributeProvider = pAttributeProvider;
		mSpecScopes = pSpecScopes;
		mNestedScopes = pNestedScopes;
		mManyKeywords = pManyKeywords;
	}

	public String getParsedText() {
		return mParsedText;
	}

	public ElementType getElementType() {
		return mElementType;
	}

	/**
	 * The parsed element, or null when the text could not be parsed.
	 */
	public T getSemQLElement() {
		return mSemQLElement;
	}

	public List<SemQLParsingMessage> getParsingMessages() {
		return mParsingMessages;
	}

	/**
	 * The highest severity of the messages, or null when there is none.
	 */
	public Severity getMaxSeverity() {
		Severity max = null;
		for (SemQLParsingMessage message : mParsingMessages) {
			// Enum compareTo follows declaration order, so the highest severity is the one
			// declared last.
			if (max == null || message.getSeverity().compareTo(max) > 0) {
				max = message.getSeverity();
			}
		}
		return max;
	}

	public boolean hasErrors() {
		// Holds only when ERROR is the highest severity among the messages, by declaration order.
		return getMaxSeverity() == Severity.ERROR;
	}

	/**
	 * True when the text was parsed without errors (warnings allowed).
	 */
	public boolean isOk() {
		// Both checks are needed. An unknown attribute or a wrong argument count leaves the
		// element set but adds an ERROR, and a syntax error nulls the element.
		return mSemQLElement != null && !hasErrors();
	}

	/**
	 * The messages, one per line.
	 */
	public String messagesDetail() {
		final StringBuilder sb = new StringBuilder();
		for (SemQLParsingMessage message : mParsingMessages) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(message);
		}
		return sb.toString();
	}

	/**
	 * The attribute references in the order of the text, nested ones included.
	 */
	public List<PositionedAttribute> getPositionedAttributes() {
		return mPositionedAttributes;
	}

	/**
	 * The attribute the given reference of the parsed element designates, or null.
	 */
	public SemQLAttributeExpression getSemQLAttribute(com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr pAttributeSpec) {
		for (PositionedAttribute attribute : mPositionedAttributes) {
			// Compared by identity: only the very instance from this result's element matches, not
			// an equal reference from another parse.
			if (attribute.getAttributeSpec() == pAttributeSpec) {
				return attribute.getAttribute();
			}
		}
		// Also null for a reference that did not resolve, since only resolved references are
		// recorded when a provider was given.
		return null;
	}

	/**
	 * The names of the bind variables used, in the order of the text.
	 */
	public List<String> getBindVariables() {
		return mBindVariables;
	}

	/**
	 * True when the whole parsed text is one attribute reference.
	 */
	public boolean isSingleAttributeExpression() {
		return isOk() && mSemQLElement instanceof AttributeSpecExpr && mPositionedAttributes.size() == 1;
	}

	/**
	 * What may be inserted at the given index of the text.
	 */
	public CompletionInfo getCompletionInfo(int pIndex) {
		SemQLAttributeExpressionProvider provider = mAttributeProvider;
		// Nested scopes containing the index enclose one another, so the one starting last is the
		// innermost. Inner scopes are listed first, hence the comparison rather than list order.
		int innermostStart = -1;
		for (NestedScope scope : mNestedScopes) {
			if (contains(scope.mPosition, pIndex) && scope.mPosition.getStartIndex() > innermostStart) {
				innermostStart = scope.mPosition.getStartIndex();
				provider = scope.mProvider;
			}
		}
		// An attribute reference under the index takes precedence, with the provider and type
		// recorded when it was parsed.
		for (SpecScope scope : mSpecScopes) {
			if (contains(scope.mSpec.getPosition(), pIndex)) {
				return new CompletionInfo(scope.mProvider, scope.mExpectedType, scope.mSpec);
			}
		}
		// Right after an any/all keyword, with only blanks up to the index, a to-many path is
		// expected. For "any  " (keyword 0..2), indexes 3 to 5 qualify; index 2, inside the
		// keyword, does not.
		for (Position keyword : mManyKeywords) {
			// Both ends are clamped to the text length and the end is kept no lower than the
			// start, so an index before the keyword or past the text throws nothing.
			final String between = mParsedText.substring(Math.min(keyword.getStopIndex() + 1, mParsedText.length()),
					Math.min(Math.max(pIndex, keyword.getStopIndex() + 1), mParsedText.length()));
			if (pIndex > keyword.getStopIndex() && between.trim().isEmpty()) {
				return new CompletionInfo(provider, AttributeType.TO_MANY_PATH, null);
			}
		}
		return new CompletionInfo(provider, AttributeType.EXPRESSION, null);
	}

	private static boolean contains(Position pPosition, int pIndex) {
		// The stop index is inclusive and one more is allowed, so a cursor just after the last
		// character counts: a position 4..7 contains indexes 4 to 8. Unknown positions contain
		// nothing.
		return !pPosition.isUnknown() && pPosition.getStartIndex() <= pIndex && pIndex <= pPosition.getStopIndex() + 1;
	}
}
