/*
 * Describes one view attribute as a component attribute. Its label and description come from the
 * label provider. Its select expression is built once from the navigation path and the attribute.
 * Its display type is derived from the attribute's logical type the first time it is asked for. It
 * never offers open-in-new, and it sets no height or width.
 */
package com.drarara.ui.platform.data.widgets.bo;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.AttributeDisplayType;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessUtils;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SimpleComponentDefAttribute implements IComponentDefinitionAttribute {

	private IViewAttribute<? extends IAttribute> mAttribute;
	private String mExpression;
	private IRuntimeLabelProvider mLabelProvider;
	private boolean mEditionEnabled;
	/**
	 * A null here means the display type has not been worked out yet; getDisplayType fills it in
	 * and reuses it.
	 */
	private AttributeDisplayType mDisplayType = null;

	/**
	 * @param pViewPath
	 *            : View path of the attribute
	 */
	public SimpleComponentDefAttribute(List<? extends INavigationNode> pViewPath,
			IViewAttribute<? extends IAttribute> pAttribute, IRuntimeLabelProvider pDataAccessLabelProvider,
			boolean pEditionEnabled) {
		this.mAttribute = pAttribute;
		this.mLabelProvider = pDataAccessLabelProvider;
		// Copies the path into a List<INavigationNode>, so the expression builder works on this
		// copy rather than on the caller's list.
		List<INavigationNode> pathsToCurrentView = new ArrayList<INavigationNode>(pViewPath);
		// The expression is fixed at construction, so later changes to the caller's path list do
		// not change getSelectExpression.
		this.mExpression = SemQLDataAccessUtils.buildAttributeExpression(pathsToCurrentView, pAttribute);
		this.mEditionEnabled = pEditionEnabled;
	}

	@Override
	public String getLabel(Locale pLocale) {
		return mLabelProvider.getLabel(mAttribute, pLocale);
	}

	@Override
	public String getDescription(Locale pLocale) {
		return mLabelProvider.getDescription(mAttribute, pLocale);
	}

	@Override
	public IViewAttribute<? extends IAttribute> getViewAttribute() {
		return mAttribute;
	}

	@Override
	public String getSelectExpression() {
		return this.mExpression;
	}

	@Override
	public boolean hasOpenInNew() {
		return false;
	}

	@Override
	public boolean isEditionEnabled() {
		// Whether the attribute can be edited is simply the flag given to the constructor.
		return this.mEditionEnabled;
	}

	@Override
	public Integer getHeight() {
		// Neither height nor width is set by this definition; both getters return null.
		return null;
	}

	@Override
	public Integer getWidth() {
		return null;
	}

	@Override
	public AttributeDisplayType getDisplayType() {
		// Computed once and cached, so a change in the attribute's logical type after the first
		// call is not seen.
		if (this.mDisplayType == null) {
			// SLF is the default, used when there is no attribute or its logical type is anything
			// other than the three cases below; for example, a TIMESTAMP attribute gets DAT.
			this.mDisplayType = AttributeDisplayType.SLF;
			if (this.mAttribute != null) {
				switch (this.mAttribute.getLogicalType()) {
				case BOOLEAN:
					this.mDisplayType = AttributeDisplayType.CKB;
					break;
				case DATETIME:
				case TIMESTAMP:
					this.mDisplayType = AttributeDisplayType.DAT;
					break;
				default:
					break;
				}
			}
		}
		return this.mDisplayType;
	}
}
