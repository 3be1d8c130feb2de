/*
 * Labels bind variables in JFace viewers by name, always with the same variable icon; every
 * element is cast to ISemQLBindVariable.
 */
package com.drarara.ui.platform.commons.widgets;

import com.drarara.platform.language.semql.parsing.bindvariable.ISemQLBindVariable;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class BindVariableLabelProvider extends LabelProvider {

	@Override
	public String getText(final Object pElement) {
		return ((ISemQLBindVariable) pElement).getName();
	}

	@Override
	public Image getImage(final Object pElement) {
		return ExpressionEditorImages.VARIABLE.getImage();
	}

}
