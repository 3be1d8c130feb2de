package com.drarara.ui.platform.console.views.console;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * A part of the {@link LogConsoleView} that follows the log of one engine part, named by its title
 * (the engine part's full name or queue name). The view shows it in a page of its own; the part
 * has no control itself. Two parts with the same title are equal, so a log opened twice is brought
 * back.
 */
public class LogWorkbenchPart implements IWorkbenchPart {

	private final IWorkbenchPartSite mSite;

	private final String mTitle;

	public LogWorkbenchPart(IWorkbenchPartSite pSite, String pTitle) {
		mSite = pSite;
		mTitle = pTitle;
	}

	@Override
	public IWorkbenchPartSite getSite() {
		return mSite;
	}

	@Override
	public String getTitle() {
		return mTitle;
	}

	@Override
	public String getTitleToolTip() {
		// The title is also the tooltip.
		return mTitle;
	}

	@Override
	public Image getTitleImage() {
		return null;
	}

	/**
	 * The page that the console view creates for this part holds the content.
	 */
	@Override
	public void createPartControl(Composite pParent) {
	}

	@Override
	public void setFocus() {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void addPropertyListener(IPropertyListener pListener) {
	}

	@Override
	public void removePropertyListener(IPropertyListener pListener) {
	}

	@Override
	public <T> T getAdapter(Class<T> pAdapter) {
		return null;
	}

	@Override
	public boolean equals(Object pObj) {
		// Only the title counts, so it must not be null; the site takes no part in equality.
		return pObj instanceof LogWorkbenchPart && mTitle.equals(((LogWorkbenchPart) pObj).mTitle);
	}

	@Override
	public int hashCode() {
		// Consistent with equals, so parts with the same title fall together in hash sets and
		// maps.
		return mTitle.hashCode();
	}

}
