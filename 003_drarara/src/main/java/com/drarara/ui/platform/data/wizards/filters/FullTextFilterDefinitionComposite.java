/*
 * Edits a FullTextFilter's search pattern through one text field, with a label above it and a hint
 * below. Each setFilter call replaces the previous binding and its decoration, binds the field to
 * the new filter's searchPattern property and loads the filter's current value into the field.
 */
package com.drarara.ui.platform.data.wizards.filters;

import com.drarara.mdm.dataui.filtering.QueryConditionBuilder;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.userfilters.FullTextFilter;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class FullTextFilterDefinitionComposite extends FilterDefinitionComposite {

	private FullTextFilter mFilter;
	private Binding textBinding;
	private Text mText;
	private ControlDecorationSupport controlDecorationSupport;

	public FullTextFilterDefinitionComposite(IDataAccessContext pDataAccessContext, Composite pParent, int pStyle) {
		super(pParent, pStyle);
		GridLayoutFactory.fillDefaults().margins(10, 5).applyTo(this);

		Label label = new Label(this, SWT.NONE);
		label.setText(Messages.getString("AnyAttributeFilterDefinitionComposite_SearchPattern", RWT.getLocale()));

		mText = new Text(this, SWT.BORDER);
		mText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label tip = new Label(this, SWT.NONE);
		tip.setText(Messages.getString("AnyAttributeFilterDefinitionComposite_Description", RWT.getLocale()));
	}

	@Override
	public void setFilter(QueryConditionBuilder pFilter) {
		// Dropping the old binding and decoration first keeps edits from reaching a replaced
		// filter and keeps decorations from stacking on the field.
		if(textBinding != null) {
			textBinding.dispose();
			textBinding = null;
		}
		if(controlDecorationSupport != null) {
			controlDecorationSupport.dispose();
			controlDecorationSupport = null;
		}
		this.mFilter = (FullTextFilter) pFilter;
		textBinding = getDataBindingContext().bindValue(SWTObservables.observeText(mText, SWT.Modify),
				PojoObservables.observeValue(mFilter, "searchPattern"));
		// Pushes the new filter's existing pattern into the field so the field shows that value.
		textBinding.updateModelToTarget();
		// Shows the binding's validation status as a decoration at the field's top-left.
		controlDecorationSupport = ControlDecorationSupport.create(textBinding, SWT.LEFT | SWT.TOP);
	}

	@Override
	public boolean setFocus() {
		return mText.forceFocus();
	}

	@Override
	public void setReadonly(boolean readonly) {
		mText.setEditable(!readonly);

	}

}
