/*
 * A page viewer that builds its content from the form page sections defined for another domain
 * class, given as mDelegating. doCreateContent creates one viewer per form or table section, in
 * definition order, and keeps them in mViewers. doSetInput converts the page input with the
 * subclass's getDelegatingInstance and gives the result to every kept viewer. dispose releases
 * them after the page itself.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIFormPageSection;
import com.drarara.commons.mda.metadata.ui.UIFormSectionDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.commons.mda.metadata.ui.UISectionDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/***
 * <p>Viewer délegant l'affichage à des sections définies sur un autre domain subject.</p>
 * 
 *
 */
public abstract class AbstractDelegatingViewPageViewer extends AbstractUIPageViewer {

	/**
	 * Holds only the section viewers created in doCreateContent; doSetInput and dispose iterate
	 * over it.
	 */
	private List<AbstractUIComponentViewer> mViewers = new ArrayList<AbstractUIComponentViewer>();
	/**
	 * The class whose form page definitions supply the sections shown on this page.
	 */
	private Class<?> mDelegating;
	
	public AbstractDelegatingViewPageViewer(MDAUIComponentContext pConfig, UIPageDef pComponentDef, Class<?> pDelegating) {
		super(pConfig, pComponentDef);
		mDelegating = pDelegating;
	}

	@Override
	protected void doCreateContent(Composite pPageComposite) {
		UIMetaModel uiMeta = getContext().getUIMetaModel();
		// Sections come from the delegating class's form pages, not from this page's own
		// definition.
		List<UIFormPageSection> sections = uiMeta.getFormPageSections(uiMeta.getFormPageDefs(mDelegating));
		
		for (UIFormPageSection uiFormPageSection : sections) {
			final UISectionDef def = uiFormPageSection.getSectionDef();
			AbstractUIComponentViewer viewer = null;
			// Only form and table sections get a viewer; any other section kind is skipped.
			if(def instanceof UIFormSectionDef) {
				viewer = (AbstractUIComponentViewer)createFormSectionViewer(def.getSectionID());
				viewer.createContent(pPageComposite);
				mViewers.add(viewer);
			}
			if(def instanceof UITableSectionDef) {
				// Table sections use the page section's own nav node and a height hint of 190.
				viewer = (AbstractUIComponentViewer)createTableSectionViewer(def.getSectionID(), uiFormPageSection.getNavNodeDef() , 190);
				viewer.createContent(pPageComposite);
				mViewers.add(viewer);
			}
		}
	}

	@Override
	protected void doSetInput(IDomainSubject pInput) {
		// Every section receives the same delegated object rather than the raw page input.
		IDomainSubject realInput = getDelegatingInstance(pInput);
		for (AbstractUIComponentViewer viewer : mViewers) {
			viewer.setInput(realInput);
		}
	}

	/***
	 * <p> Renvoie le domain délégant encapsulé dans pInput.</p>
	 */
	protected abstract IDomainSubject getDelegatingInstance(IDomainSubject pInput) ;

	@Override
	public void dispose() {
		super.dispose();
		for (AbstractUIComponentViewer viewer : mViewers) {
			viewer.dispose();
		}
	}
}
