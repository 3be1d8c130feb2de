/*
 * Pairs a view attribute with an optional form attribute as one target an import column can map
 * to. isFormAttribute tells which kind of target this is.
 */
package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IFormAttribute;

public class MappingAttribute {
	private IViewAttribute<?> m_ViewAttribute;
	private IFormAttribute m_FormAttribute;

	public MappingAttribute(IViewAttribute<?> pViewAttr, IFormAttribute pFormAttribute) {
		m_ViewAttribute = pViewAttr;
		m_FormAttribute = pFormAttribute;
	}

	/**
	 * @return the m_ViewAttribute
	 */
	public IViewAttribute<?> getViewAttribute() {
		return m_ViewAttribute;
	}

	/**
	 * @return the m_FormAttribute
	 */
	public IFormAttribute getFormAttribute() {
		return m_FormAttribute;
	}

	/**
	 * Returns true exactly when a non-null form attribute was given. The view attribute is not
	 * checked.
	 */
	public boolean isFormAttribute() {
		if (m_FormAttribute != null) {
			return true;
		}
		return false;
	}
}
