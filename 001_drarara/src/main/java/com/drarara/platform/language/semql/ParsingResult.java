package com.drarara.platform.language.semql;

import com.drarara.platform.language.semql.SemQLParser.ElementType;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.elements.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.SemQLParsingMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The outcome of parsing a SemQL text: the parsed element (null when the syntax is wrong), the
 * messages and the attributes referred to.
 *
 * @param <T> the type of the parsed element
 */
public class ParsingResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final com.drarara.platform.language.semql.parsing.ParsingResult<?> mResult;
	private final ElementType mElementType;

	ParsingResult(com.drarara.platform.language.semql.parsing.ParsingResult<?> pResult, ElementType pElementType) {
		mResult = pResult;
		mElementType = pElementType;
	}

	/**
	 * The same outcome, seen through the types of the elements and attributes of the runtime.
	 */
	public static <T> ParsingResult<T> of(com.drarara.platform.language.semql.parsing.ParsingResult<?> pResult) {
		// Maps the parsing layer's element type to the runtime's by constant name; a name with no
		// runtime counterpart makes valueOf throw IllegalArgumentException.
		return new ParsingResult<>(pResult, ElementType.valueOf(pResult.getElementType().name()));
	}

	public String getParsedText() {
		return mResult.getParsedText();
	}

	public ElementType getElementType() {
		return mElementType;
	}

	/**
	 * The parsed element, or null when the text could not be parsed.
	 */
	@SuppressWarnings("unchecked")
	public T getSemQLElement() {
		// Unchecked: T is whatever the caller asks for, so a wrong T fails with a
		// ClassCastException only where the element is used.
		return (T) mResult.getSemQLElement();
	}

	/**
	 * True when the text was parsed without errors (warnings allowed).
	 */
	public boolean isOk() {
		return mResult.isOk();
	}

	public List<SemQLParsingMessage> getParsingMessages() {
		return mResult.getParsingMessages();
	}

	/**
	 * The messages, one per line.
	 */
	public String messagesDetail() {
		return mResult.messagesDetail();
	}

	public String buildMessageDetail() {
		return messagesDetail();
	}

	/**
	 * The attribute references in the order of the text, nested ones included.
	 */
	public List<PositionedAttribute> getPositionedAttributes() {
		// A new list of new wrappers on each call, in the order of the underlying result.
		final List<PositionedAttribute> attributes = new ArrayList<>();
		for (com.drarara.platform.language.semql.parsing.PositionedAttribute attribute : mResult.getPositionedAttributes()) {
			attributes.add(new PositionedAttribute(attribute));
		}
		return attributes;
	}

	/**
	 * The attributes referred to, each attribute counting once.
	 */
	public Set<ISemQLAttr> getSemQLAttributes() {
		// Insertion order is kept, so an attribute met twice keeps its first place. References
		// with no resolved attribute are left out.
		final Set<ISemQLAttr> attributes = new LinkedHashSet<>();
		for (com.drarara.platform.language.semql.parsing.PositionedAttribute attribute : mResult.getPositionedAttributes()) {
			if (attribute.getAttribute() != null) {
				attributes.add((ISemQLAttr) attribute.getAttribute());
			}
		}
		return attributes;
	}

	/**
	 * The qualified names of the attributes referred to, in the order of the text.
	 */
	public Set<String> getAttributeNames() {
		// Two references to one attribute give one name, placed where it first appears; unresolved
		// references give none.
		final Set<String> names = new LinkedHashSet<>();
		for (com.drarara.platform.language.semql.parsing.PositionedAttribute attribute : mResult.getPositionedAttributes()) {
			if (attribute.getAttribute() != null) {
				names.add(((ISemQLAttr) attribute.getAttribute()).getQualifiedName());
			}
		}
		return names;
	}

	/**
	 * The attribute the given reference of the parsed element designates, or null.
	 */
	public ISemQLAttr getSemQLAttribute(AttributeSpecExpr pAttributeSpec) {
		return (ISemQLAttr) mResult.getSemQLAttribute(pAttributeSpec);
	}

	/**
	 * True when the whole parsed text is one attribute reference.
	 */
	public boolean isSingleAttributeExpression() {
		return mResult.isSingleAttributeExpression();
	}
}
