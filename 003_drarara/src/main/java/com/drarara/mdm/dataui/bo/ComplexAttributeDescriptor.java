package com.drarara.mdm.dataui.bo;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.logical.IComplexType;
import com.drarara.platform.md.util.view.FieldDisplayDescriptor;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A {@link ComplexAttributeDescriptor} define a complex attribute value on a
 * {@link NodeDescriptor}. It simply adds to its parent the complex type of the
 * attribute.
 */
public class ComplexAttributeDescriptor extends AttributeDescriptor {

	private final IComplexType complexType;

	/**
	 * Creates a new {@link ComplexAttributeDescriptor} instance.
	 * 
	 * @param name
	 *            The attribute name.
	 * @param displayNames
	 *            The attribute localized display names.
	 * @param fieldDisplayDescriptor
	 *            The attribute field display descriptor.
	 * @param childAttributes
	 *            The attribute children.
	 * @param expressionDescriptor
	 *            The expression descriptor to fetch the attribute value.
	 * @param complexType
	 *            The complex type of the attribute
	 */
	ComplexAttributeDescriptor(String name,
			Map<Locale, String> displayNames,
			Map<Locale, String> descriptions,
			FieldDisplayDescriptor fieldDisplayDescriptor, 
			ExpressionDescriptor expressionDescriptor, 
			List<AttributeDescriptor> childAttributes,
			HelpContent helpContent,
			boolean forceReadOnly,
			IComplexType complexType) {
		super(name, displayNames, descriptions, fieldDisplayDescriptor, expressionDescriptor, childAttributes, helpContent, forceReadOnly);
		// Complex attributes must carry their type; a null type is rejected here after the parent
		// checks run.
		this.complexType = Assert.assertArgumentNotNull(complexType);
	}

	/**
	 * Returns the complex type of the attribute
	 * 
	 * @return the complex type of the attribute
	 */
	public IComplexType getComplexType() {
		return complexType;
	}

}
