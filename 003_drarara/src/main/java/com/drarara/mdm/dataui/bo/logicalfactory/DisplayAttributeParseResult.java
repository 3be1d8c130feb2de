/*
 * Classifies a display attribute and keeps the expression it came from. A result holds either a
 * reference expression (kind REF) or a data-access select expression (kinds COMPLEX, ID, ATOMIC),
 * never both. The two static factories are the only way to build one, so the kind always matches
 * the field that is set.
 */
package com.drarara.mdm.dataui.bo.logicalfactory;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IPkViewAttribute;

class DisplayAttributeParseResult {

	enum DisplayAttrType {
		COMPLEX, ID, REF, ATOMIC
	}

	private final DisplayAttrType attrType;
	private final DataAccessSelectExpression selectExpression;
	private ReferenceExpression referenceExpression;

	private DisplayAttributeParseResult(final DisplayAttrType attrType, final DataAccessSelectExpression mapping,
			final ReferenceExpression referenceExpression) {
		super();
		this.attrType = attrType;
		this.selectExpression = mapping;
		this.referenceExpression = referenceExpression;
	}

	public DisplayAttrType getAttrType() {
		return attrType;
	}

	static DisplayAttributeParseResult reference(final ReferenceExpression referenceExpression) {
		return new DisplayAttributeParseResult(DisplayAttrType.REF, null, referenceExpression);
	}


	/**
	 * Picks the kind from the expression. A complex view attribute gives COMPLEX. A primary-key
	 * attribute whose name equals the view's id attribute name gives ID. Any other view or nested
	 * attribute, or any non-view expression, gives ATOMIC. The reference expression stays null.
	 */
	static DisplayAttributeParseResult selectExpr(final DataAccessSelectExpression expr) {
		DisplayAttrType attrType = null;
		if (expr.isViewOrNestedAttribute()) {
			if (expr.getViewAttribute() instanceof IComplexViewAttribute) {
				attrType = DisplayAttrType.COMPLEX;
			} else if ((expr.getViewAttribute() instanceof IPkViewAttribute) && expr.getViewAttribute().getName()
					.equals(AttributeNames.idAttribute(expr.getViewAttribute().getView()))) {
				attrType = DisplayAttrType.ID;
			} else {
				attrType = DisplayAttrType.ATOMIC;
			}
		} else {
			attrType = DisplayAttrType.ATOMIC;
		}

		return new DisplayAttributeParseResult(attrType, expr, null);
	}

	/**
	 * REF results are built with a null select expression, so asking one for it fails the state
	 * assertion instead of returning null.
	 */
	public DataAccessSelectExpression getSelectExpression() {
		Assert.assertState(attrType != DisplayAttrType.REF);
		return selectExpression;
	}

	public ReferenceExpression getReferenceExpression() {
		return referenceExpression;
	}
}
