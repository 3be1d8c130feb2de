/*
 * Opens a dialog that edits a subject of type T, possibly read-only. Default methods supply the
 * common edit icon and a tooltip key, and return false for forcing the open button enabled or
 * forcing minimized.
 */
package com.drarara.ui.commons.mda.widgets.expr;

import com.drarara.ui.commons.util.images.CommonIcons;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public interface IEditExpressionHelper<T> 
{
	boolean openDialog(Shell pShell, T pSubject,boolean pReadOnly);
	
	default Image getIcon()
	{
		return CommonIcons.EDIT.getImage();
	}
	
	default String getTooltipKey()
	{
		return "UIExpressionTextViewer_EditExprTooltip";
	}
	
	default boolean forceEnableOpenDialogButton(T subject)
	{
		return false;
	}
	
	default boolean forceMinimized()
	{
		return false;
	}
	
}
