package com.drarara.platform.language.semql.elements;

import com.drarara.platform.language.semql.parsing.ast.LanguageElement;

import java.io.Serializable;

/**
 * Base of the elements of a parsed SemQL text; each one knows where it stands in the text.
 */
public abstract class SemQLElement implements LanguageElement, Serializable {

	private static final long serialVersionUID = 1L;

	private final Position mPosition;

	protected SemQLElement(Position pPosition) {
		// Null becomes UNKNOWN_POSITION, so getPosition never returns null and callers need no
		// null check.
		mPosition = pPosition == null ? Position.UNKNOWN_POSITION : pPosition;
	}

	@Override
	public Position getPosition() {
		return mPosition;
	}
}
