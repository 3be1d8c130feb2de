/*
 * A multi-page editor for a form view: a flow tree-table page and a grid designer page, each added
 * only when the view allows that layout, rebuilt whenever the view's layout settings change.
 * showDomainSubjectElement resolves a section, attribute or display property to its owning form
 * view. It replaces the flow model when a different view is shown, and registers one listener on
 * defaultLayout, autoLayoutSwitch and allowUserLayoutSwitch that calls updatePage. doCreatePages
 * builds the page list and records which page to activate. updatePage keeps only the first page
 * and re-adds whatever doCreatePages returns.
 */
package com.drarara.ui.platform.modeldesign.designview.form;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.events.IPojoNestedPropertyListener;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.commons.mda.workunit.CloseEvent;
import com.drarara.commons.mda.workunit.ICloseListener;
import com.drarara.platform.md.domain.model.DisplayProperty;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.platform.md.domain.model.LayoutType;
import com.drarara.ui.commons.mda.editors.EditorDisplayElement;
import com.drarara.ui.platform.modeldesign.designview.AbstractDesignViewEditor;
import com.drarara.ui.platform.modeldesign.designview.AbstractDesignViewPage;
import com.drarara.ui.platform.modeldesign.designview.DesignViewModel;
import com.drarara.ui.platform.modeldesign.designview.TreeTableDesignViewPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.databinding.viewers.TreeStructureAdvisor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

public class FormViewEditor extends AbstractDesignViewEditor<FormView> {

	/**
	 * Columns shown in the flow tree-table page.
	 */
	private static final String[] FLOW_PROPERTIES = { "name", "label",
		"flowHeight", "semQLExpression", "visibleInFlow" };

	/**
	 * The editor ID.
	 */
	public static final String ID = "com.drarara.editors.formViewEditor"; //$NON-NLS-1$
	/**
	 * Page index to open after showing the view, set by doCreatePages. Created pages follow the
	 * kept first page, so the flow page sits at 1 and the grid page at the list's size.
	 */
	private int defaultPageToActivate = 0;

	/**
	 * Removes pages from index 1 until one is left, then re-adds the created pages; a
	 * PartInitException is rethrown unchecked because listeners cannot throw it.
	 */
	private void updatePage() {
		while (getPageCount() != 1) {
			removePage(1);
		}
		try {
			for (AbstractDesignViewPage abstractDesignViewPage : doCreatePages()) {
				addPage(abstractDesignViewPage);
			}
		} catch (PartInitException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void init(IEditorSite pSite, IEditorInput pInput) throws PartInitException {
		super.init(pSite, pInput);
		IDomainSubject domainSubject = getEditorSubject();
		if (domainSubject instanceof FormView) {
			// The tab reads "entity display name - view display name"; String.valueOf turns a null
			// entity name into "null".
			setPartName(new StringBuilder(String.valueOf(((FormView) domainSubject).getEntity().getDisplayName())).append(" - ")
				.append(getEditorSubject().getDisplayName()).toString());
		}
	}

	/**
	 * Null means no listener is registered for the view now shown; it is cleared when a different
	 * view is shown or the work unit closes, so the next call registers again.
	 */
	private IPojoNestedPropertyListener layoutChangeListener = null;

	@Override
	public void showDomainSubjectElement(EditorDisplayElement pDisplayElement) {
		// Captured before pDisplayElement is replaced by the view, so the element first asked for
		// is still the one selected.
		ISelection currentSelection = new StructuredSelection(pDisplayElement.getDomainSubject());
		if (pDisplayElement.getDomainSubject() instanceof FormSection) {
			pDisplayElement = EditorDisplayElement.pageDisplay(((FormSection) pDisplayElement.getDomainSubject()).getFormView());
		} else if (pDisplayElement.getDomainSubject() instanceof FormAttribute) {
			pDisplayElement = EditorDisplayElement
				.pageDisplay(((FormAttribute) pDisplayElement.getDomainSubject()).getFormSection().getFormView());
		} else if (pDisplayElement.getDomainSubject() instanceof DisplayProperty) {
			// A display property is resolved through its form attribute and that attribute's
			// section to the view.
			pDisplayElement = EditorDisplayElement.pageDisplay(((FormAttribute) ((DisplayProperty) pDisplayElement.getDomainSubject())
				.getFormAttribute()).getFormSection().getFormView());
		}
		
		// A different view gets a fresh flow model, and the listener is reset so it is registered
		// against the new view.
		if (!model.getDomainSubject().equals(pDisplayElement.getDomainSubject())) {
			this.layoutChangeListener = null;
			model = doCreateModel();
			model.setDomainSubject((FormView) pDisplayElement.getDomainSubject());
		}

		if (layoutChangeListener == null) {
			layoutChangeListener = new IPojoNestedPropertyListener() {

				@Override
				public void propertyChanged(NestedPropChangedEvent pChangeEvent) {
					updatePage();
				}
			};
			getWorkUnit().registerNestedPropertyListener(layoutChangeListener, pDisplayElement.getDomainSubject(),
				"defaultLayout");
			getWorkUnit().registerNestedPropertyListener(layoutChangeListener, pDisplayElement.getDomainSubject(),
				"autoLayoutSwitch");
			getWorkUnit().registerNestedPropertyListener(layoutChangeListener, pDisplayElement.getDomainSubject(),
				"allowUserLayoutSwitch");
			getWorkUnit().addCloseListener(new ICloseListener() {
				
				@Override
				public void handleClose(CloseEvent pEvent) {
					layoutChangeListener = null;					
				}
			});
		}
		
		super.showDomainSubjectElement(pDisplayElement);
		// Switches pages only when there is more than the first page.
		if (getPageCount() > 1) {
			setActivePage(defaultPageToActivate);
		}
		setCurrentSelection(currentSelection);
	}

	@Override
	protected TreeStructureAdvisor getTreeStructureAdvisor() {
		// Parents follow ownership, attribute to section to view; anything else has no parent.
		return new TreeStructureAdvisor() {

			@Override
			public Object getParent(Object pElement) {
				if (pElement instanceof FormAttribute) {
					return ((FormAttribute) pElement).getFormSection();
				} else if (pElement instanceof FormSection) {
					return ((FormSection) pElement).getFormView();
				}
				return null;
			}
		};
	}

	@Override
	protected DesignViewModel<FormView> doCreateModel() {
		// The editor's own model is the flow model; the grid page gets its own FormGridLayoutModel
		// in doCreatePages.
		return new FormFlowLayoutModel(getWorkUnit());
	}

	@Override
	protected List<AbstractDesignViewPage> doCreatePages() {
		List<AbstractDesignViewPage> result = new ArrayList<AbstractDesignViewPage>();
		defaultPageToActivate = 0;
		if (model.getDomainSubject().isFlowLayoutUsable()) {
			result.add(new TreeTableDesignViewPage(this, model, FLOW_PROPERTIES));
			if (LayoutType.FLOW.equals(model.getDomainSubject().getDefaultLayout())) {
				defaultPageToActivate = 1;
			}
		}
		if (model.getDomainSubject().isGridLayoutUsable()) {
			FormGridLayoutModel gridLayoutModel = new FormGridLayoutModel(getWorkUnit());
			gridLayoutModel.setDomainSubject(model.getDomainSubject());
			result.add(new GridDesignViewPage(this, gridLayoutModel));
			if (LayoutType.GRID.equals(model.getDomainSubject().getDefaultLayout())) {
				// The size after adding equals the grid page's index behind the kept first page.
				defaultPageToActivate = result.size();
			}
		}

		return result;
	}

}
