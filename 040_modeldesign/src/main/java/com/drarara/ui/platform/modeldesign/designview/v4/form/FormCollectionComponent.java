/*
 * Adapts a form collection to the design view. The component is created over the subject that a
 * builder produces, and later label and value edits are sent back through that same builder.
 * getConfiguration reads sort, filter, limit, height and visibility from that collection and joins
 * them into one summary line.
 */
package com.drarara.ui.platform.modeldesign.designview.v4.form;

import com.drarara.platform.md.domain.model.FormCollection;
import com.drarara.platform.md.domain.model.PropertyValueInterpreter;
import com.drarara.platform.md.util.view.FormCollectionBuilder;
import com.drarara.ui.platform.modeldesign.designview.v4.model.AbstractViewComponent;

public class FormCollectionComponent extends AbstractViewComponent
{
	private final FormCollectionBuilder builder;

	public FormCollectionComponent(FormCollectionBuilder builder)
	{
		// super must run first, so the builder is built once here. The builder is kept only
		// afterwards, and later edits go through it.
		super(builder.build());
		this.builder = builder;
	}

	@Override
	public String getDisplayName()
	{
		return "FormCollection: " + getName();
	}

	@Override
	public boolean supportName()
	{
		return true;
	}

	@Override
	public boolean supportLabel()
	{
		return true;
	}

	@Override
	public void setLabel(String newLabel)
	{
		builder.label(newLabel);
	}

	@Override
	public void setValueExpression(String newValue)
	{
		// Value expressions are stored as the transition path, which is the property that
		// valueExpressionProperty names.
		builder.transitionPath(newValue);
	}

	@Override
	public FormCollection getDomainSubjectPropertiesSource()
	{
		return (FormCollection) super.getDomainSubjectPropertiesSource();
	}

	@Override
	public String valueExpressionProperty()
	{
		return "transitionPath";
	}

	@Override
	public String getConfiguration()
	{
		StringBuilder sb = new StringBuilder();
		// The summary has the shape Sort:{...}, Filter:{...}, Limit:..., Height:..., IsVisible:...
		// Each value goes through the inherited toString with true as its second argument.
		sb
		.append("Sort:{")
		.append(toString(getDomainSubjectPropertiesSource().getSortExpression(), true))
		.append('}');
		sb
		.append(", Filter:{")
		.append(toString(getDomainSubjectPropertiesSource().getFilter(), true))
		.append('}');
		sb
		.append(", Limit:")
		.append(toString(String.valueOf(getDomainSubjectPropertiesSource().getLimit()), true));
		sb
		.append(", Height:")
		.append(toString(String.valueOf(getDomainSubjectPropertiesSource().getHeight()), true));
		sb
		.append(", IsVisible:");
		// Under the SEMQL interpreter, the visible value is an expression and is shown in braces.
		// Otherwise only the text "1" prints true, and "0", null or any other text print false.
		if (PropertyValueInterpreter.SEMQL.equals(getDomainSubjectPropertiesSource().getVisibleValueInterpreter())) {
			sb
			.append('{')
			.append(toString(getDomainSubjectPropertiesSource().getVisibleValue(), true))
			.append('}');
		} else {
			sb
			.append(Boolean.toString("1".equals(getDomainSubjectPropertiesSource().getVisibleValue())));
		}

		return sb.toString();
	}

}
