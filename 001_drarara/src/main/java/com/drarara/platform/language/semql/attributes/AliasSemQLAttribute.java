package com.drarara.platform.language.semql.attributes;

import com.drarara.platform.language.semql.parsing.attributes.AliasSemQLAttributeExpression;

/**
 * A root name under which the attributes of a record are reached (for example {@code Record1} in
 * {@code Record1.Name = Record2.Name}).
 */
public class AliasSemQLAttribute extends AbstractSemQLAttr implements AliasSemQLAttributeExpression {

	public AliasSemQLAttribute(String pAliasName) {
		// No parent makes it a root. Being a to-one path lets a dot reach its attributes and keeps
		// it out of any/all nesting.
		super(null, pAliasName, AttributeType.TO_ONE_PATH);
	}
}
