/*
 * Supplies display text for step enrichers and SQL functions: an enricher shows its name and a SQL
 * function its qualified name. Any other element falls back to the standard LabelProvider text,
 * which is the element's toString, or an empty string for null.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.SqlFunction;

import org.eclipse.jface.viewers.LabelProvider;

public class StepEnricherOrProcedureTriggerLabel extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof AbstractEnricher){
			AbstractEnricher enricher = (AbstractEnricher) element;
			return enricher.getName();
		} else if (element instanceof SqlFunction) {
			SqlFunction procedureTrigger = (SqlFunction) element;
			return procedureTrigger.getQualifiedName();
		}
		return super.getText(element);
	}

}
