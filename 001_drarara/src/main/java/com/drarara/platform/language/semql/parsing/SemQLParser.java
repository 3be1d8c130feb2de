/*
 * Recursive-descent parser that turns SemQL text into element trees. Each parse builds a fresh
 * Run, which tokenizes the whole text first and then descends from the entry rule for the
 * requested element type. The Run then packs the element, the messages and the completion data
 * into a ParsingResult. Syntax problems are thrown as SyntaxError and end the run with a null
 * element and one ERROR message. Unknown attributes, functions, bind variables and wrong argument
 * counts only add messages. The attribute provider is the outermost scope, and each any/all
 * condition pushes a nested provider while its inner condition is parsed.
 */
package com.drarara.platform.language.semql.parsing;

import com.drarara.platform.language.semql.attributes.AttributeType;
import com.drarara.platform.language.semql.elements.AddExpr;
import com.drarara.platform.language.semql.elements.AndCondition;
import com.drarara.platform.language.semql.elements.AttributeSpecExpr;
import com.drarara.platform.language.semql.elements.BindVariableExpr;
import com.drarara.platform.language.semql.elements.ComparisonCondition;
import com.drarara.platform.language.semql.elements.ConditionBetween;
import com.drarara.platform.language.semql.elements.ConditionIn;
import com.drarara.platform.language.semql.elements.ConditionLike;
import com.drarara.platform.language.semql.elements.ConditionNull;
import com.drarara.platform.language.semql.elements.ConditionParen;
import com.drarara.platform.language.semql.elements.ConditionRegexpLike;
import com.drarara.platform.language.semql.elements.ExprOperand;
import com.drarara.platform.language.semql.elements.ExpressionParen;
import com.drarara.platform.language.semql.elements.FunctionExpr;
import com.drarara.platform.language.semql.elements.ICondition;
import com.drarara.platform.language.semql.elements.IExpression;
import com.drarara.platform.language.semql.elements.ManyCondition;
import com.drarara.platform.language.semql.elements.MultExpr;
import com.drarara.platform.language.semql.elements.NotCondition;
import com.drarara.platform.language.semql.elements.NullValueExpr;
import com.drarara.platform.language.semql.elements.NumberLiteralExpr;
import com.drarara.platform.language.semql.elements.OrCondition;
import com.drarara.platform.language.semql.elements.OrderByExpr;
import com.drarara.platform.language.semql.elements.OrderByList;
import com.drarara.platform.language.semql.elements.Position;
import com.drarara.platform.language.semql.elements.SearchedCaseExpr;
import com.drarara.platform.language.semql.elements.SearchedCaseWhenClause;
import com.drarara.platform.language.semql.elements.SignedExpr;
import com.drarara.platform.language.semql.elements.SimpleCaseExpr;
import com.drarara.platform.language.semql.elements.SimpleCaseWhenClause;
import com.drarara.platform.language.semql.elements.StringLiteralExpr;
import com.drarara.platform.language.semql.functions.IArgument;
import com.drarara.platform.language.semql.functions.NoSuchFunctionException;
import com.drarara.platform.language.semql.parsing.SemQLParsingMessage.Severity;
import com.drarara.platform.language.semql.parsing.ast.LanguageElement;
import com.drarara.platform.language.semql.parsing.ast.LineCharPosition;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.IBindVariableProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.ISemQLBindVariable;
import com.drarara.platform.language.semql.parsing.functions.IFunction;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Parses SemQL texts: expressions, conditions, order by lists and attribute names.
 * <p>
 * SemQL is the SQL syntax of expressions and conditions in which columns are replaced by attribute
 * paths ({@code Customer.Country.Name}), with bind variables ({@code :V_USERNAME}), function calls,
 * literals, {@code case} expressions, and conditions on to-many paths
 * ({@code any Contacts have (Name like 'A%')}, {@code all ... have (...)}). Keywords are not case
 * sensitive.
 * <p>
 * Attributes are checked against the attribute provider, functions against the function provider
 * and bind variables against the bind variable provider; a missing provider disables the check.
 * Syntax errors stop the parse; the other problems are reported as messages with their position.
 */
public class SemQLParser {

	/**
	 * What a text is parsed as.
	 */
	public enum ElementType {
		/**
		 * The value picks the entry rule in Run.run; ATTRIBUTE_NAME and MANY_PATH differ only in
		 * the attribute type the path must resolve to.
		 */
		EXPRESSION, CONDITION, ORDER_BY_LIST, ATTRIBUTE_NAME, MANY_PATH
	}

	/**
	 * Words that can never begin an attribute or a function call; "any", "all", "have", "asc",
	 * "desc", "nulls", "first" and "last" are absent, so they are recognized only where the
	 * grammar asks for them and stay usable as attribute names elsewhere.
	 */
	private static final Set<String> RESERVED = new HashSet<>(Arrays.asList("and", "or", "not", "in", "like",
			"between", "is", "null", "case", "when", "then", "else", "end"));

	/**
	 * symbol() takes the first entry that matches, so two-character symbols come before their
	 * one-character prefixes; otherwise "<=" would become "<" followed by "=".
	 */
	private static final String[] SYMBOLS = { "||", "<=", ">=", "<>", "!=", "(", ")", ",", ".", "+", "-", "*", "/",
			"=", "<", ">" };

	/**
	 * Any of the three providers may be null; a null provider turns off the matching check.
	 */
	private final SemQLAttributeExpressionProvider mAttributeProvider;
	private final IFunctionProvider mFunctionProvider;
	private final IBindVariableProvider mBindVariableProvider;

	/**
	 * A parser checking the syntax only.
	 */
	public SemQLParser() {
		this(null, null, null);
	}

	public SemQLParser(SemQLAttributeExpressionProvider pAttributeProvider, IFunctionProvider pFunctionProvider,
			IBindVariableProvider pBindVariableProvider) {
		mAttributeProvider = pAttributeProvider;
		mFunctionProvider = pFunctionProvider;
		mBindVariableProvider = pBindVariableProvider;
	}

	/**
	 * Nothing checks that T matches what the chosen element type produces; the caller must pick a
	 * T that fits, for example an attribute spec for ATTRIBUTE_NAME.
	 */
	@SuppressWarnings("unchecked")
	public <T extends LanguageElement> ParsingResult<T> parse(String pText, ElementType pElementType) {
		return (ParsingResult<T>) new Run(pText).run(pElementType);
	}

	public ParsingResult<com.drarara.platform.language.semql.parsing.ast.IExpression> parseExpression(String pText) {
		return parse(pText, ElementType.EXPRESSION);
	}

	public ParsingResult<LanguageElement> parseCondition(String pText) {
		return parse(pText, ElementType.CONDITION);
	}

	public ParsingResult<LanguageElement> parseOrderByList(String pText) {
		return parse(pText, ElementType.ORDER_BY_LIST);
	}

	public ParsingResult<com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr> parseAttributeName(String pText) {
		return parse(pText, ElementType.ATTRIBUTE_NAME);
	}

	public ParsingResult<com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr> parseManyPath(String pText) {
		return parse(pText, ElementType.MANY_PATH);
	}

	private enum Kind {
		/**
		 * EOF is a sentinel token appended after the last real token, so lookahead and error
		 * messages always have a token to point at.
		 */
		IDENT, NUMBER, STRING, BIND, SYMBOL, EOF
	}

	private static final class Token {
		final Kind mKind;
		final String mText;
		/**
		 * Start and stop are inclusive character indexes into the text; a BIND token's text omits
		 * the colon, while a STRING token's text keeps its quotes.
		 */
		final int mStart;
		final int mStop;

		Token(Kind pKind, String pText, int pStart, int pStop) {
			mKind = pKind;
			mText = pText;
			mStart = pStart;
			mStop = pStop;
		}

		Position position() {
			return new Position(mStart, mStop);
		}

		boolean is(String pSymbolOrKeyword) {
			// Only symbols and identifiers match, case-insensitively, so a string literal 'and' or
			// a number is never taken for a keyword.
			return (mKind == Kind.SYMBOL || mKind == Kind.IDENT) && mText.equalsIgnoreCase(pSymbolOrKeyword);
		}

		@Override
		public String toString() {
			return mKind == Kind.EOF ? "end of text" : "'" + mText + "'";
		}
	}

	/**
	 * A syntax error: it ends the parse.
	 */
	private static final class SyntaxError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		/**
		 * Where the error was found; predicate() compares the start indexes of two failures to
		 * report the alternative that got further.
		 */
		final Position mPosition;

		SyntaxError(String pMessage, Position pPosition) {
			// No cause, suppression or stack trace is recorded; predicate() catches these errors
			// to backtrack, and only the message and position are used.
			super(pMessage, null, false, false);
			mPosition = pPosition;
		}
	}

	/**
	 * One parse of one text.
	 */
	private final class Run {
		private final String mText;
		/**
		 * Filled completely by tokenize before any parsing; mIndex is the position of the next
		 * unconsumed token.
		 */
		private final List<Token> mTokens = new ArrayList<>();
		private int mIndex;
		private final List<SemQLParsingMessage> mMessages = new ArrayList<>();
		private final List<PositionedAttribute> mPositionedAttributes = new ArrayList<>();
		private final List<String> mBindVariables = new ArrayList<>();
		/**
		 * The spec scopes, nested scopes and any/all keyword positions feed
		 * ParsingResult.getCompletionInfo, and are truncated together with the other lists when
		 * predicate() backtracks.
		 */
		private final List<ParsingResult.SpecScope> mSpecScopes = new ArrayList<>();
		private final List<ParsingResult.NestedScope> mNestedScopes = new ArrayList<>();
		private final List<Position> mManyKeywords = new ArrayList<>();
		/**
		 * The providers of the enclosing any/all conditions, innermost last; null where the path
		 * could not be resolved.
		 */
		private final List<SemQLAttributeExpressionProvider> mProviders = new ArrayList<>();
		/**
		 * True while inside any any/all condition; each PositionedAttribute stores its negation as
		 * its root flag.
		 */
		private boolean mNested;

		Run(String pText) {
			mText = pText;
		}

		ParsingResult<LanguageElement> run(ElementType pElementType) {
			LanguageElement element = null;
			try {
				// A null text tokenizes like an empty one, leaving only EOF, so every element type
				// then fails with an "Unexpected end of text" error.
				tokenize(mText == null ? "" : mText);
				// The outermost provider may be null; currentProvider() always reads the last
				// entry, and manyCondition pushes and pops above it.
				mProviders.add(mAttributeProvider);
				switch (pElementType) {
				case EXPRESSION:
					element = (LanguageElement) expression();
					break;
				case CONDITION:
					element = (LanguageElement) condition();
					break;
				case ORDER_BY_LIST:
					element = orderByList();
					break;
				case ATTRIBUTE_NAME:
					element = attribute(AttributeType.EXPRESSION);
					break;
				case MANY_PATH:
					element = attribute(AttributeType.TO_MANY_PATH);
					break;
				default:
					throw new IllegalArgumentException("Unsupported element type " + pElementType);
				}
				// The entry rule may stop early, so leftover tokens are an error; for example, "a
				// b" as an expression parses attribute a and then fails at 'b'.
				if (peek().mKind != Kind.EOF) {
					throw unexpected(peek());
				}
			} catch (SyntaxError e) {
				// Only the element is dropped: messages, attributes and bind variables gathered
				// before the error remain in the result.
				element = null;
				message(Severity.ERROR, e.getMessage(), e.mPosition);
			}
			return new ParsingResult<>(mText, pElementType, element, mMessages, mPositionedAttributes,
					mBindVariables, mAttributeProvider, mSpecScopes, mNestedScopes, mManyKeywords);
		}

		// ------------------------------------------------------------------ lexer

		private void tokenize(String pText) {
			int i = 0;
			final int length = pText.length();
			while (i < length) {
				final char c = pText.charAt(i);
				if (Character.isWhitespace(c)) {
					i++;
				} else if (pText.startsWith("--", i)) {
					while (i < length && pText.charAt(i) != '\n') {
						i++;
					}
				} else if (pText.startsWith("/*", i)) {
					final int end = pText.indexOf("*/", i + 2);
					if (end < 0) {
						throw new SyntaxError("Unterminated comment", new Position(i, length - 1));
					}
					i = end + 2;
				} else if (Character.isLetter(c) || c == '_') {
					final int start = i;
					while (i < length && isIdentifierPart(pText.charAt(i))) {
						i++;
					}
					mTokens.add(new Token(Kind.IDENT, pText.substring(start, i), start, i - 1));
				} else if (Character.isDigit(c) || (c == '.' && i + 1 < length && Character.isDigit(pText.charAt(i + 1)))) {
					i = number(pText, i);
				} else if (c == '\'') {
					i = string(pText, i);
				} else if (c == ':' && i + 1 < length && (Character.isLetter(pText.charAt(i + 1)) || pText.charAt(i + 1) == '_')) {
					final int start = i++;
					while (i < length && isIdentifierPart(pText.charAt(i))) {
						i++;
					}
					// The token text omits the colon, while its position includes it, so ":V_X" at
					// index 0 has text "V_X" and spans 0 to 3.
					mTokens.add(new Token(Kind.BIND, pText.substring(start + 1, i), start, i - 1));
				} else {
					i = symbol(pText, i);
				}
			}
			// The EOF token sits one past the last character, with start and stop both equal to
			// the length.
			mTokens.add(new Token(Kind.EOF, "", length, length));
		}

		private boolean isIdentifierPart(char pChar) {
			// '$' and '#' may appear inside an identifier but cannot start one, because tokenize
			// requires a letter or '_' first.
			return Character.isLetterOrDigit(pChar) || pChar == '_' || pChar == '$' || pChar == '#';
		}

		private int number(String pText, int pStart) {
			int i = pStart;
			final int length = pText.length();
			while (i < length && Character.isDigit(pText.charAt(i))) {
				i++;
			}
			// A fraction is taken only when a digit follows the dot, so "2.x" yields NUMBER "2",
			// SYMBOL "." and IDENT "x".
			if (i < length && pText.charAt(i) == '.' && i + 1 < length && Character.isDigit(pText.charAt(i + 1))) {
				i++;
				while (i < length && Character.isDigit(pText.charAt(i))) {
					i++;
				}
			}
			if (i < length && (pText.charAt(i) == 'e' || pText.charAt(i) == 'E')) {
				int j = i + 1;
				if (j < length && (pText.charAt(j) == '+' || pText.charAt(j) == '-')) {
					j++;
				}
				// The exponent is taken only if digits follow the 'e' and its optional sign;
				// otherwise "1e" yields NUMBER "1" followed by IDENT "e".
				if (j < length && Character.isDigit(pText.charAt(j))) {
					i = j;
					while (i < length && Character.isDigit(pText.charAt(i))) {
						i++;
					}
				}
			}
			mTokens.add(new Token(Kind.NUMBER, pText.substring(pStart, i), pStart, i - 1));
			return i;
		}

		private int string(String pText, int pStart) {
			int i = pStart + 1;
			final int length = pText.length();
			while (true) {
				if (i >= length) {
					throw new SyntaxError("Unterminated string literal", new Position(pStart, length - 1));
				}
				if (pText.charAt(i) == '\'') {
					// Two quotes in a row are an escaped quote and do not end the literal; for
					// example, 'it''s' is one token spanning 0 to 6.
					if (i + 1 < length && pText.charAt(i + 1) == '\'') {
						i += 2;
					} else {
						break;
					}
				} else {
					i++;
				}
			}
			// The token text keeps the outer quotes and the doubled quotes exactly as written.
			mTokens.add(new Token(Kind.STRING, pText.substring(pStart, i + 1), pStart, i));
			return i + 1;
		}

		private int symbol(String pText, int pStart) {
			for (String symbol : SYMBOLS) {
				if (pText.startsWith(symbol, pStart)) {
					mTokens.add(new Token(Kind.SYMBOL, symbol, pStart, pStart + symbol.length() - 1));
					return pStart + symbol.length();
				}
			}
			// Any character that is not a listed symbol, such as ';' or a double quote, ends the
			// parse here.
			throw new SyntaxError("Unexpected character '" + pText.charAt(pStart) + "'", new Position(pStart, pStart));
		}

		// ------------------------------------------------------------------ tokens

		private Token peek() {
			// This never runs past the list, because next() stops at EOF and accept() advances
			// only on a matching symbol or identifier, which EOF never is.
			return mTokens.get(mIndex);
		}

		private Token peek(int pAhead) {
			// Lookahead beyond the end is clamped to the EOF token.
			return mTokens.get(Math.min(mIndex + pAhead, mTokens.size() - 1));
		}

		private Token next() {
			final Token token = peek();
			// Staying on EOF lets repeated calls keep returning EOF instead of indexing past the
			// list.
			if (token.mKind != Kind.EOF) {
				mIndex++;
			}
			return token;
		}

		private Token previous() {
			// This requires at least one consumed token, which holds whenever from() is called
			// after a rule has read something.
			return mTokens.get(mIndex - 1);
		}

		private boolean accept(String pSymbolOrKeyword) {
			if (peek().is(pSymbolOrKeyword)) {
				mIndex++;
				return true;
			}
			return false;
		}

		private Token expect(String pSymbolOrKeyword) {
			if (!peek().is(pSymbolOrKeyword)) {
				throw new SyntaxError("Expected '" + pSymbolOrKeyword + "' instead of " + peek(), peek().position());
			}
			return next();
		}

		private SyntaxError unexpected(Token pToken) {
			return new SyntaxError("Unexpected " + pToken, pToken.position());
		}

		private boolean isReserved(Token pToken) {
			// Lowercasing with an English locale keeps the keyword lookup independent of the
			// default locale.
			return pToken.mKind == Kind.IDENT && RESERVED.contains(pToken.mText.toLowerCase(Locale.ENGLISH));
		}

		private Position from(Token pFirst) {
			// The span runs from the first token's start to the stop of the last consumed token;
			// for "a + b", starting at token a, it is Position(0, 4).
			return new Position(pFirst.mStart, previous().mStop);
		}

		private void message(Severity pSeverity, String pText, Position pPosition) {
			// The line and column are computed from the start index of the reported position.
			mMessages.add(new SemQLParsingMessage(pSeverity, pText, pPosition,
					LineCharPosition.of(mText, pPosition.getStartIndex())));
		}

		// ------------------------------------------------------------------ order by

		private OrderByList orderByList() {
			final Token first = peek();
			final List<OrderByExpr> exprs = new ArrayList<>();
			do {
				final Token start = peek();
				final IExpression expression = expression();
				boolean descending = false;
				// Ascending is the default, and an explicit "asc" is consumed without changing
				// anything.
				if (accept("desc")) {
					descending = true;
				} else {
					accept("asc");
				}
				OrderByExpr.NullsOrdering nulls = OrderByExpr.NullsOrdering.UNSPECIFIED;
				if (accept("nulls")) {
					if (accept("first")) {
						nulls = OrderByExpr.NullsOrdering.FIRST;
					} else {
						// After "nulls", anything but "first" must be "last", or the parse fails
						// with "Expected 'last'".
						expect("last");
						nulls = OrderByExpr.NullsOrdering.LAST;
					}
				}
				exprs.add(new OrderByExpr(expression, descending, nulls, from(start)));
			} while (accept(","));
			return new OrderByList(exprs, from(first));
		}

		// ------------------------------------------------------------------ conditions

		private ICondition condition() {
			// Precedence from loosest to tightest is or, then and, then not, then a single
			// predicate.
			final Token first = peek();
			final List<ICondition> conditions = new ArrayList<>();
			conditions.add(andCondition());
			while (accept("or")) {
				conditions.add(andCondition());
			}
			// A single operand is returned unwrapped, so an OrCondition always has at least two
			// members; andCondition does the same.
			return conditions.size() == 1 ? conditions.get(0) : new OrCondition(conditions, from(first));
		}

		private ICondition andCondition() {
			final Token first = peek();
			final List<ICondition> conditions = new ArrayList<>();
			conditions.add(notCondition());
			while (accept("and")) {
				conditions.add(notCondition());
			}
			return conditions.size() == 1 ? conditions.get(0) : new AndCondition(conditions, from(first));
		}

		private ICondition notCondition() {
			final Token first = peek();
			if (accept("not")) {
				// The rule recurses, so "not not a = 1" nests two NotConditions.
				return new NotCondition(notCondition(), from(first));
			}
			return predicate();
		}

		private ICondition predicate() {
			final Token first = peek();
			if (isManyConditionStart()) {
				return manyCondition();
			}
			// regexp_like is recognized by name when followed by '('; the third argument is
			// optional.
			if (first.is("regexp_like") && peek(1).is("(")) {
				next();
				next();
				final IExpression expr = expression();
				expect(",");
				final IExpression pattern = expression();
				final IExpression match = accept(",") ? expression() : null;
				expect(")");
				return new ConditionRegexpLike(expr, pattern, match, from(first));
			}
			if (first.is("(")) {
				// Either a parenthesized condition or a condition on a parenthesized expression:
				// the alternative that parses further wins.
				final int index = mIndex;
				// The list sizes are saved so that restore() can drop everything the failed
				// attempt recorded, including messages and attribute scopes.
				final int[] sizes = sizes();
				try {
					return comparison();
				} catch (SyntaxError asComparison) {
					// The start index of the failure measures how far the comparison reading got;
					// for "(a = 1)", it fails at '=' (index 3), and the parenthesized condition
					// then succeeds.
					final int comparisonEnd = asComparison.mPosition.getStartIndex();
					restore(index, sizes);
					try {
						next();
						final ICondition inner = condition();
						expect(")");
						return new ConditionParen(inner, from(first));
					} catch (SyntaxError asParen) {
						// The error of the alternative that got further is reported, and ties go
						// to the parenthesized reading; if the comparison succeeds, the other
						// reading is never tried.
						if (comparisonEnd > asParen.mPosition.getStartIndex()) {
							throw asComparison;
						}
						throw asParen;
					}
				}
			}
			return comparison();
		}

		private int[] sizes() {
			return new int[] { mMessages.size(), mPositionedAttributes.size(), mBindVariables.size(),
					mSpecScopes.size(), mNestedScopes.size(), mManyKeywords.size() };
		}

		private void restore(int pIndex, int[] pSizes) {
			mIndex = pIndex;
			truncate(mMessages, pSizes[0]);
			truncate(mPositionedAttributes, pSizes[1]);
			truncate(mBindVariables, pSizes[2]);
			truncate(mSpecScopes, pSizes[3]);
			truncate(mNestedScopes, pSizes[4]);
			truncate(mManyKeywords, pSizes[5]);
		}

		private void truncate(List<?> pList, int pSize) {
			// Clearing the tail sublist removes the extra entries in place.
			pList.subList(pSize, pList.size()).clear();
		}

		private boolean isManyConditionStart() {
			// This is pure lookahead: "any" or "all", a dotted identifier path, then "have"; so
			// "any Contacts have" starts a condition, while "any = 1" compares an attribute named
			// any.
			if (!(peek().is("any") || peek().is("all")) || peek(1).mKind != Kind.IDENT) {
				return false;
			}
			int ahead = 2;
			while (peek(ahead).is(".") && peek(ahead + 1).mKind == Kind.IDENT) {
				ahead += 2;
			}
			return peek(ahead).is("have");
		}

		private ICondition manyCondition() {
			final Token first = next();
			// The keyword position lets completion offer to-many paths right after "any" or "all".
			mManyKeywords.add(first.position());
			final ManyCondition.ManyOp op = first.is("any") ? ManyCondition.ManyOp.ANY : ManyCondition.ManyOp.ALL;
			final AttributeSpecExpr path = attribute(AttributeType.TO_MANY_PATH);
			// This is null when the path did not resolve or no attribute provider exists.
			final SemQLAttributeExpression pathAttr = attributeOf(path);
			expect("have");
			final Token open = expect("(");
			SemQLAttributeExpressionProvider nested = null;
			// Unless the path resolved to a to-many path, null is pushed, so attributes inside are
			// neither resolved nor reported as unknown.
			if (pathAttr != null && pathAttr.getAttributeType() == AttributeType.TO_MANY_PATH) {
				nested = currentProvider().createNestedAttrProvider(pathAttr);
			}
			final boolean wasNested = mNested;
			mNested = true;
			mProviders.add(nested);
			final ICondition inner;
			// The finally block pops the provider and restores the flag even when a SyntaxError
			// escapes, because predicate() may catch it and keep parsing with the outer scope.
			try {
				inner = condition();
			} finally {
				mProviders.remove(mProviders.size() - 1);
				mNested = wasNested;
			}
			expect(")");
			// The scope runs from the character after '(' to the one before ')'; for "any C have
			// (x=1)", this is Position(12, 14).
			mNestedScopes.add(new ParsingResult.NestedScope(new Position(open.mStop + 1, previous().mStart - 1), nested));
			return new ManyCondition(op, path, inner, from(first));
		}

		private SemQLAttributeExpressionProvider currentProvider() {
			return mProviders.get(mProviders.size() - 1);
		}

		private SemQLAttributeExpression attributeOf(AttributeSpecExpr pSpec) {
			// This matches by identity, so only the spec object that attribute() just created and
			// recorded can be found.
			for (PositionedAttribute attribute : mPositionedAttributes) {
				if (attribute.getAttributeSpec() == pSpec) {
					return attribute.getAttribute();
				}
			}
			return null;
		}

		private ICondition comparison() {
			final Token first = peek();
			final IExpression left = expression();
			final Token op = peek();
			// Each operator consumes one expression on the right, so "a = b = c" fails at the
			// second '='.
			if (op.is("=") || op.is("!=") || op.is("<>") || op.is("<") || op.is("<=") || op.is(">") || op.is(">=")) {
				next();
				final IExpression right = expression();
				return new ComparisonCondition(left, operator(op.mText), right, from(first));
			}
			if (accept("is")) {
				final boolean not = accept("not");
				expect("null");
				return new ConditionNull(left, not, from(first));
			}
			// A "not" is consumed before knowing what follows, so "a not = 1" fails at '=' with
			// the comparison-operator error.
			final boolean not = accept("not");
			if (accept("between")) {
				final IExpression min = expression();
				// The "and" of between is consumed here, so "a between 1 and 2 and b = 3" leaves
				// the second "and" to andCondition.
				expect("and");
				final IExpression max = expression();
				return new ConditionBetween(left, not, min, max, from(first));
			}
			if (accept("like")) {
				return new ConditionLike(left, not, expression(), from(first));
			}
			if (accept("in")) {
				return new ConditionIn(left, not, inValues(), from(first));
			}
			throw new SyntaxError("Expected a comparison operator, 'in', 'like', 'between' or 'is' instead of " + peek(),
					peek().position());
		}

		private ComparisonCondition.Operator operator(String pText) {
			switch (pText) {
			case "=":
				return ComparisonCondition.Operator.EQUAL;
			case "<":
				return ComparisonCondition.Operator.LESS_THAN;
			case "<=":
				return ComparisonCondition.Operator.LESS_OR_EQUAL;
			case ">":
				return ComparisonCondition.Operator.GREATER_THAN;
			case ">=":
				return ComparisonCondition.Operator.GREATER_OR_EQUAL;
			default:
				// Only "!=" and "<>" reach the default, because comparison() passes no other
				// operator.
				return ComparisonCondition.Operator.NOT_EQUAL;
			}
		}

		private ConditionIn.InValuesSource inValues() {
			final Token first = peek();
			// The values are either a parenthesized list of at least one expression or a table
			// function call such as "in F(:V)".
			if (accept("(")) {
				final List<IExpression> values = new ArrayList<>();
				do {
					values.add(expression());
				} while (accept(","));
				expect(")");
				return new ConditionIn.InExpressionsList(values);
			}
			final String name = qualifiedName();
			if (!peek().is("(")) {
				// The error points at the token right after 'in'.
				throw new SyntaxError("Expected '(' after 'in'", first.position());
			}
			// A table function is checked against the function provider in the same way as a
			// scalar call.
			final List<IExpression> params = callParams(name, first);
			return new ConditionIn.InTableFunctionCallResults(name, params, from(first));
		}

		// ------------------------------------------------------------------ expressions

		private IExpression expression() {
			final Token first = peek();
			final List<ExprOperand> operands = new ArrayList<>();
			operands.add(new ExprOperand(null, multiplicative()));
			// '+', '-' and '||' share one precedence level and are kept as a flat, left-to-right
			// operand list whose first operand has no operator.
			while (peek().is("+") || peek().is("-") || peek().is("||")) {
				final Token op = next();
				final ExprOperand.Operator operator = op.is("+") ? ExprOperand.Operator.ADD
						: op.is("-") ? ExprOperand.Operator.SUBTRACT : ExprOperand.Operator.CONCAT;
				operands.add(new ExprOperand(operator, multiplicative()));
			}
			return operands.size() == 1 ? operands.get(0).getExpression() : new AddExpr(operands, from(first));
		}

		private IExpression multiplicative() {
			final Token first = peek();
			final List<ExprOperand> operands = new ArrayList<>();
			operands.add(new ExprOperand(null, unary()));
			// '*' and '/' bind tighter than the additive operators and are likewise kept as a flat
			// operand list.
			while (peek().is("*") || peek().is("/")) {
				final Token op = next();
				operands.add(new ExprOperand(op.is("*") ? ExprOperand.Operator.MULTIPLY : ExprOperand.Operator.DIVIDE, unary()));
			}
			return operands.size() == 1 ? operands.get(0).getExpression() : new MultExpr(operands, from(first));
		}

		private IExpression unary() {
			final Token first = peek();
			if (first.is("+") || first.is("-")) {
				next();
				// The rule recurses, so "- -1" nests two signs; "--1" would instead be read as a
				// comment by the lexer.
				return new SignedExpr(first.is("-"), unary(), from(first));
			}
			return primary();
		}

		private IExpression primary() {
			final Token first = peek();
			switch (first.mKind) {
			case NUMBER:
				next();
				return new NumberLiteralExpr(first.mText, first.position());
			case STRING:
				next();
				return new StringLiteralExpr(first.mText, first.position());
			case BIND:
				next();
				// The name is recorded even when the provider does not know it.
				bindVariable(first);
				return new BindVariableExpr(first.mText, first.position());
			case SYMBOL:
				if (accept("(")) {
					final IExpression inner = expression();
					expect(")");
					return new ExpressionParen(inner, from(first));
				}
				throw unexpected(first);
			case IDENT:
				// "null" and "case" are reserved words, so they must be handled before the
				// reserved check rejects them.
				if (first.is("null")) {
					next();
					return new NullValueExpr(first.position());
				}
				if (first.is("case")) {
					return caseExpression();
				}
				if (isReserved(first)) {
					throw unexpected(first);
				}
				// A dotted name followed by '(' is a function call; otherwise the identifier is
				// read as an attribute path.
				if (isFunctionCall()) {
					final String name = qualifiedName();
					final List<IExpression> params = callParams(name, first);
					return new FunctionExpr(name, params, from(first));
				}
				return attribute(AttributeType.EXPRESSION);
			default:
				// Every other token kind has its own case, so only EOF can reach here.
				throw new SyntaxError("Unexpected end of text, an expression is expected", first.position());
			}
		}

		private boolean isFunctionCall() {
			// The current token is the first name part, so the scan begins one token ahead:
			// "Pkg.Func(" is a call, while "Customer.Name" is not.
			int ahead = 1;
			while (peek(ahead).is(".") && peek(ahead + 1).mKind == Kind.IDENT) {
				ahead += 2;
			}
			return peek(ahead).is("(");
		}

		private IExpression caseExpression() {
			final Token first = next();
			IExpression searched = null;
			// If a token other than "when" follows "case", it is the operand of a simple case,
			// whose when values are expressions; otherwise each when holds a condition.
			if (!peek().is("when")) {
				searched = expression();
			}
			final List<SimpleCaseWhenClause> simpleClauses = new ArrayList<>();
			final List<SearchedCaseWhenClause> searchedClauses = new ArrayList<>();
			do {
				expect("when");
				if (searched != null) {
					final IExpression when = expression();
					expect("then");
					simpleClauses.add(new SimpleCaseWhenClause(when, expression()));
				} else {
					final ICondition when = condition();
					expect("then");
					searchedClauses.add(new SearchedCaseWhenClause(when, expression()));
				}
			} while (peek().is("when"));
			// The else branch is optional and may be null, while "end" is always required.
			final IExpression elseExpr = accept("else") ? expression() : null;
			expect("end");
			if (searched != null) {
				return new SimpleCaseExpr(searched, simpleClauses, elseExpr, from(first));
			}
			return new SearchedCaseExpr(searchedClauses, elseExpr, from(first));
		}

		private String qualifiedName() {
			// The first token is consumed whatever its kind; the name stops before a dot that is
			// not followed by an identifier.
			final StringBuilder name = new StringBuilder(next().mText);
			while (peek().is(".") && peek(1).mKind == Kind.IDENT) {
				next();
				name.append('.').append(next().mText);
			}
			return name.toString();
		}

		/**
		 * Parses the parameters of a call and checks the function.
		 */
		private List<IExpression> callParams(String pName, Token pFirst) {
			expect("(");
			final List<IExpression> params = new ArrayList<>();
			// An empty argument list, as in "f()", gives no parameters.
			if (!peek().is(")")) {
				do {
					params.add(expression());
				} while (accept(","));
			}
			expect(")");
			// The position passed for messages spans from the function name to the closing
			// parenthesis.
			checkFunction(pName, params.size(), from(pFirst));
			return params;
		}

		private void checkFunction(String pName, int pParamCount, Position pPosition) {
			if (mFunctionProvider == null) {
				return;
			}
			final IFunction function;
			try {
				function = mFunctionProvider.getFunction(pName);
			} catch (NoSuchFunctionException e) {
				message(Severity.WARNING, "Unknown function " + pName, pPosition);
				// An unknown function is only a warning and skips the argument count check.
				return;
			}
			int min = 0;
			boolean varArray = false;
			for (IArgument argument : function.getArguments()) {
				varArray |= argument.isVarArray();
				// The minimum counts arguments that are neither optional nor var-array, and any
				// var-array removes the upper bound; with (required, optional), 3 arguments are
				// reported as taking "1 to 2 arguments, not 3".
				if (!argument.isOptional() && !argument.isVarArray()) {
					min++;
				}
			}
			final int max = varArray ? Integer.MAX_VALUE : function.getArguments().size();
			if (pParamCount < min || pParamCount > max) {
				message(Severity.ERROR, "Function " + function.getName() + " takes "
						+ (min == max ? String.valueOf(min) : max == Integer.MAX_VALUE ? min + " or more" : min + " to " + max)
						+ " arguments, not " + pParamCount, pPosition);
			}
		}

		private void bindVariable(Token pToken) {
			// Each use is recorded, so duplicates stay in the list in text order.
			mBindVariables.add(pToken.mText);
			if (mBindVariableProvider == null) {
				return;
			}
			for (ISemQLBindVariable variable : mBindVariableProvider.<ISemQLBindVariable>getBindVariables()) {
				// Bind variable names are compared case-insensitively.
				if (variable.getName().equalsIgnoreCase(pToken.mText)) {
					return;
				}
			}
			message(Severity.ERROR, "Unknown bind variable :" + pToken.mText, pToken.position());
		}

		// ------------------------------------------------------------------ attributes

		/**
		 * Parses an attribute path and resolves it against the current provider. The expected
		 * type is EXPRESSION for a value, TO_MANY_PATH for the path of an any/all condition.
		 */
		private AttributeSpecExpr attribute(AttributeType pExpected) {
			final Token first = peek();
			// Reserved words cannot start a path, but later parts after a dot are not checked
			// against them.
			if (first.mKind != Kind.IDENT || isReserved(first)) {
				throw new SyntaxError(first.mKind == Kind.EOF ? "Unexpected end of text, an attribute is expected"
						: "Unexpected " + first + ", an attribute is expected", first.position());
			}
			final List<String> names = new ArrayList<>();
			names.add(next().mText);
			while (peek().is(".")) {
				next();
				final Token name = peek();
				if (name.mKind != Kind.IDENT) {
					throw new SyntaxError("Unexpected " + name + ", an attribute name is expected after '.'",
							name.position());
				}
				names.add(next().mText);
			}
			final AttributeSpecExpr spec = new AttributeSpecExpr(names, from(first));
			final SemQLAttributeExpressionProvider provider = currentProvider();
			// The scope is recorded before resolution, so completion also works on unknown or
			// half-written attributes.
			mSpecScopes.add(new ParsingResult.SpecScope(spec, provider, pExpected));
			if (provider == null) {
				// The unresolved reference is recorded only when the parser has no attribute
				// provider at all; a null scope from an unresolved any/all path records nothing.
				if (mAttributeProvider == null) {
					mPositionedAttributes.add(new PositionedAttribute(spec, null, !mNested));
				}
				return spec;
			}
			final SemQLAttributeExpression attr = resolve(provider, spec, pExpected);
			// Unresolved references are left out of the list; resolve() has already reported why.
			if (attr != null) {
				mPositionedAttributes.add(new PositionedAttribute(spec, attr, !mNested));
			}
			return spec;
		}

		private SemQLAttributeExpression resolve(SemQLAttributeExpressionProvider pProvider, AttributeSpecExpr pSpec,
				AttributeType pExpected) {
			final List<String> names = pSpec.getNames();
			SemQLAttributeExpression attr = null;
			for (int i = 0; i < names.size(); i++) {
				final SemQLAttributeExpression parent = attr;
				attr = null;
				// Each name is looked up among the children of the previous attribute (a null
				// parent gives the top-level attributes) with a case-sensitive match.
				for (SemQLAttributeExpression child : pProvider.getChildren(parent)) {
					if (child.getAttributeName().equals(names.get(i))) {
						attr = child;
						break;
					}
				}
				if (attr == null) {
					message(Severity.ERROR, "Unknown attribute " + names.get(i)
							+ (parent == null ? "" : " in " + parent.getSemQLText()), pSpec.getPosition());
					return null;
				}
				final boolean last = i == names.size() - 1;
				final AttributeType type = (AttributeType) attr.getAttributeType();
				// A value with parts (a complex attribute, such as InputAddress) may be followed by
				// one of its parts (InputAddress.City).
				if (!last && type == AttributeType.EXPRESSION && pProvider.getChildren(attr).isEmpty()) {
					message(Severity.ERROR, attr.getSemQLText() + " is not a path", pSpec.getPosition());
					return null;
				}
				// A to-many step anywhere is rejected unless a to-many path is expected; for
				// example, "Contacts.Name" as a value fails at Contacts.
				if (type == AttributeType.TO_MANY_PATH && pExpected != AttributeType.TO_MANY_PATH) {
					message(Severity.ERROR, attr.getSemQLText()
							+ " leads to several records: use it in any/all ... have (...)", pSpec.getPosition());
					return null;
				}
				// The last part must have exactly the expected type; a value where a path is
				// wanted, or any other type where a value is wanted, is an error.
				if (last && type != pExpected) {
					message(Severity.ERROR, attr.getSemQLText() + (pExpected == AttributeType.TO_MANY_PATH
							? " is not a to-many path" : " is a path, not a value"), pSpec.getPosition());
					return null;
				}
			}
			return attr;
		}
	}
}
