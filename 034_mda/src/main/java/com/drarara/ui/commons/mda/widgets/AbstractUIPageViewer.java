/*
 * Builds a page from a UIPageDef. createContent makes one page composite, gives it a one-column
 * page layout that fills its parent, and passes it to the subclass's doCreateContent. After that,
 * getControl and getPageComposite return that composite; before it they return null. The helper
 * methods look up section and navigation-node definitions by ID in the context's UI meta model and
 * wrap them in form or table section viewers that share this page's context.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIFormSectionDef;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class AbstractUIPageViewer extends AbstractUIComponentViewer<UIPageDef,IDomainSubject>
{
	
	/**
	 * The top control of the page.
	 */
	private Composite mPageComposite;
	
	/**
	 * The context must be an MDAUIComponentContext, because getContext casts the inherited context
	 * to that type.
	 */
	protected AbstractUIPageViewer(MDAUIComponentContext pConfig,UIPageDef pComponentDef)
	{
		super(pConfig,pComponentDef);
	}
	
	protected UINavNodeDef getNavNodeDef(String pNodeID)
	{
		return getContext().getUIMetaModel().getNavNodeDef(pNodeID);
	}
	
	@Override
	protected MDAUIComponentContext getContext()
	{
		// A context of another type passed to the superclass would fail here with a
		// ClassCastException.
		return (MDAUIComponentContext)super.getContext();
	}
	
	/**
	 * Called once from createContent with the page composite as parent; subclasses add their
	 * sections here.
	 */
	protected abstract void doCreateContent(Composite pComposite);

	/**
	 * Creates the content
	 * @param pParent
	 */
	@Override
	public void createContent(Composite pParent)
	{
		mPageComposite = getContext().createComposite(pParent);
		mPageComposite.setLayout(UIComponentLayoutFactory.createPageMainLayout(1));
		mPageComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,true));
		
		// Runs after the layout and layout data are set, so the subclass's children go into the
		// single-column grid. mPageComposite is already assigned, so getPageComposite works during
		// this call.
		doCreateContent(mPageComposite);
	}
	
	public Composite getPageComposite()
	{
		return mPageComposite;
	}

	/**
	 * Ignores the subject by default; subclasses that highlight override this.
	 */
	public void setHighlightedSubject(IDomainSubject pObject)
	{
		// nothing
	}
	
	protected UIFormSectionViewer createFormSectionViewer(String pUISectionDefID)
	{
		// Shorthand that passes true for pCreateFolder.
		return createFormSectionViewer(pUISectionDefID, true);
	}

	protected UIFormSectionViewer createFormSectionViewer(String pUISectionDefID, boolean pCreateFolder)
	{
		// The looked-up definition is cast to UIFormSectionDef, so the ID must name a form section
		// or a ClassCastException is thrown.
		return new UIFormSectionViewer(getContext(), (UIFormSectionDef)getContext().getUIMetaModel().getSectionDef(pUISectionDefID), pCreateFolder);
	}
	
	protected UITableSectionViewer createTableSectionViewer(String pUISectionDefID, UINavNodeDef pNavNodeDef, int pHeightHint)
	{
		// The ID must name a table section here. The fourth constructor argument is always true in
		// this factory.
		return new UITableSectionViewer(getContext(), (UITableSectionDef)getContext().getUIMetaModel().getSectionDef(pUISectionDefID),pNavNodeDef,true,pHeightHint);
	}
	protected UITableSectionViewer createTableSectionViewer(String pUISectionDefID, String pNavNodeDefID, int pHeightHint)
	{
		return createTableSectionViewer(pUISectionDefID, getContext().getUIMetaModel().getNavNodeDef(pNavNodeDefID), pHeightHint);
	}
	
	protected UITableSectionViewer createTableSectionViewer(String pUISectionDefID, String pNavNodeDefID)
	{
		// Uses the inherited TABLE_PAGE_HEIGHT_HINT when the caller gives no height.
		return createTableSectionViewer(pUISectionDefID, getContext().getUIMetaModel().getNavNodeDef(pNavNodeDefID), TABLE_PAGE_HEIGHT_HINT);
	}

	@Override
	public Control getControl()
	{
		return mPageComposite;
	}
}
