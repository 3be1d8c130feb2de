package com.drarara.platform.language.semql.elements;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A reference to an attribute, by its qualified name: the names of the path followed from the root
 * attributes, separated by dots (for example {@code Customer.Country.Name}).
 */
public class AttributeSpecExpr extends SemQLElement
		implements IExpression, com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr {

	private static final long serialVersionUID = 1L;

	private final List<String> mNames;

	public AttributeSpecExpr(List<String> pNames, Position pPosition) {
		super(pPosition);
		mNames = Collections.unmodifiableList(pNames);
	}

	public AttributeSpecExpr(String pQualifiedName, Position pPosition) {
		// Names are not trimmed, and trailing empty names are dropped. "A.B." gives [A, B], which
		// getQualifiedName rejoins as "A.B".
		this(Arrays.asList(pQualifiedName.split("\\.")), pPosition);
	}

	/**
	 * The names of the path, from the root attribute to the referenced one.
	 */
	public List<String> getNames() {
		return mNames;
	}

	@Override
	public String getQualifiedName() {
		// Joins the names with dots, so [Customer, Country, Name] gives Customer.Country.Name.
		return String.join(".", mNames);
	}

	public String toSemQL() {
		return getQualifiedName();
	}

	@Override
	public String toString() {
		return toSemQL();
	}
}
