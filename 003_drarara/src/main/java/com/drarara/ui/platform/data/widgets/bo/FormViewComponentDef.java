/*
 * Turns a form view into a page definition by walking each of its sections and each section's
 * attributes. An attribute is kept only if the expression builder finds its expression readable on
 * the given view. Each section that keeps at least one attribute becomes a section definition. The
 * select expressions of the kept attributes, and of their child definitions, are gathered into one
 * list for the caller to fetch. All of this is built once in the constructor; equality and hashing
 * use only the form view and the view.
 */
package com.drarara.ui.platform.data.widgets.bo;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IFormAttribute;
import com.drarara.mdm.runtime.model.logical.IFormSection;
import com.drarara.mdm.runtime.model.logical.IFormView;
import com.drarara.mdm.runtime.model.logical.LayoutType;
import com.drarara.platform.data.core.datamgr.DataAccessExpr;
import com.drarara.platform.data.core.datamgr.DataAccessExpressionBuilder;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IComponentDefinitionExpandable;
import com.drarara.platform.data.ui.IComponentDefinitionPage;
import com.drarara.platform.data.ui.IComponentDefinitionSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Component definition of the Data Access Form View Node
 *
 */
public class FormViewComponentDef implements IComponentDefinitionPage {

	private IFormView mFormView;
	private DataAccessExpressionBuilder mExpressionBuilder;
	/**
	 * Order follows sections, then attributes, with each attribute's own expression followed by
	 * those of its children; duplicates are kept as they come.
	 */
	private List<String> mSelectExpr;
	private List<IComponentDefinitionSection> mChildrenDef;
	private IView mView;

	public FormViewComponentDef(IFormView pFormView, DataAccessExpressionBuilder pParser, IView pView,
			IRuntimeLabelProvider pSectionLabelProvider, IRuntimeLabelProvider pAttrbLabelProvider) {
		this.mFormView = pFormView;
		this.mView = pView;
		// The builder passed as pParser is kept here and is used only inside this constructor.
		this.mExpressionBuilder = pParser;
		this.mSelectExpr = new ArrayList<>();
		this.mChildrenDef = new ArrayList<>();

		for (IFormSection section : mFormView.getFormSections()) {
			List<IComponentDefinitionExpandable> attributeList = new ArrayList<>();
			for (IFormAttribute attribute : section.getFormAttributes()) {
				// Each attribute's expression is resolved against pView, the same view that later
				// takes part in equals and hashCode.
				DataAccessExpr expre = mExpressionBuilder.createExpression(pView, attribute.getSemQLExpression());
				// An unreadable attribute adds neither a definition nor a select expression, so it
				// cannot reach the query or the page.
				if (expre.isReadable()) {
					FormAttributeComponentDef compDef = new FormAttributeComponentDef(attribute, expre,
							pAttrbLabelProvider, pSectionLabelProvider, false);
					attributeList.add(compDef);
					mSelectExpr.add(attribute.getSemQLExpression());
					// Child expressions are added right after their parent's own expression, so a
					// parent with two children adds three entries in a row.
					for (IComponentDefinitionAttribute attrDef : compDef.getChildrenComponentDefinition()) {
						mSelectExpr.add(attrDef.getSelectExpression());
					}
				}
			}
			// A section whose attributes are all unreadable is dropped, so
			// getChildrenComponentDefinition can hold fewer sections than the form view.
			if (!attributeList.isEmpty()) {
				IComponentDefinitionSection sectionDef = new FormSectionComponentDef(section, pSectionLabelProvider,
						attributeList);
				mChildrenDef.add(sectionDef);
			}
		}
	}

	@Override
	public List<String> getAllSelectExpression() {
		// Returns the list built in the constructor itself, so any change a caller makes to it is
		// seen by every later caller.
		return this.mSelectExpr;
	}

	@Override
	public List<IComponentDefinitionSection> getChildrenComponentDefinition() {
		return this.mChildrenDef;
	}

	@Override
	public int getColumnSize() {
		// The column count is not stored; it is worked out from the form view's layout on each
		// call.
		return LayoutType.getColCount(mFormView.getLayout());
	}

	@Override
	public String getName() {
		return this.mFormView.getName();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With both fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
		result = prime * result + ((this.mFormView == null) ? 0 : this.mFormView.hashCode());
		result = prime * result + ((this.mView == null) ? 0 : this.mView.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		// Only the form view and the view are compared, so two definitions built from the same
		// pair but with different label providers or builders are equal.
		FormViewComponentDef other = (FormViewComponentDef) obj;
		if (this.mFormView == null) {
			if (other.mFormView != null) {
				return false;
			}
		} else if (!this.mFormView.equals(other.mFormView)) {
			return false;
		}
		if (this.mView == null) {
			if (other.mView != null) {
				return false;
			}
		} else if (!this.mView.equals(other.mView)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Gives "viewName>formName"; String.valueOf prints a null view name as "null".
		return new StringBuilder(String.valueOf(this.mView.getViewName())).append(">").append(this.mFormView.getName()).toString();
	}

}
