package com.drarara.platform.language.semql.parsing.ast;

import com.drarara.platform.language.semql.elements.Position;

/**
 * An element of a parsed SemQL text.
 */
public interface LanguageElement {

	/**
	 * Where the element stands in the parsed text.
	 */
	Position getPosition();
}
