/*
 * Editor for form and collection-view subjects that keeps a DesignViewModel built from the edited
 * subject and shows it in a DesignViewPage added after the standard pages. The model is created at
 * init and rebuilt on every refresh, with the old one disposed first. getAdapter serves the model,
 * a lazily created preview page when the model has a preview, and a property sheet page recreated
 * once its control is disposed. showDomainSubjectElement selects a highlighted subject in the
 * design tree by building its path up through parent containers.
 */
package com.drarara.ui.platform.modeldesign.designview.v4;

import com.google.common.collect.Lists;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.ComponentProperty;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.ui.commons.mda.editors.EditorDisplayElement;
import com.drarara.ui.commons.mda.editors.GenericDomainSubjectEditor;
import com.drarara.ui.commons.mda.properties.NoTabMDATabbedPropertySheetPage;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.IRefreshable;
import com.drarara.ui.platform.modeldesign.designview.v4.collection.CollectionModel;
import com.drarara.ui.platform.modeldesign.designview.v4.form.FormModel;
import com.drarara.ui.platform.modeldesign.designview.v4.model.AbstractDesignViewModel;
import com.drarara.ui.platform.modeldesign.designview.v4.model.DesignViewModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class DesignViewEditor extends GenericDomainSubjectEditor {

	
	/**
	 * Null when the edited subject is neither a Form nor a CollectionView.
	 */
	private DesignViewModel model = null;
	private DesignPreviewPage outlineView;
	private TabbedPropertySheetPage propertyPage;
	private DesignViewPage designViewPage;

	@Override
	public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
		// The preview page is created once and reused; refresh later pushes each rebuilt model
		// into it.
		if (IContentOutlinePage.class.equals(adapter) && model.hasPreview()) {
			if (outlineView == null) {
				outlineView = new DesignPreviewPage(this, model);
			}
			return outlineView;
		}
		if (DesignViewModel.class.equals(adapter)) {
			return model;
		}
		if (IPropertySheetPage.class.equals(adapter)) {
			// A page whose control was disposed cannot be reused, so a new one is created; a page
			// with no control yet is reused.
			if (propertyPage == null
					|| (propertyPage.getControl() != null && propertyPage.getControl().isDisposed())) {
				propertyPage = new NoTabMDATabbedPropertySheetPage(this);
			}
			return propertyPage;
		}
		return super.getAdapter(adapter);
	}

	public String getPreferredPerspectiveID() {
		return model.getPreferedPerspectiveID();
	}

	@Override
	protected final void addPages() {
		super.addPages();
		try {
			designViewPage = doCreatePage();
			addPage(designViewPage);
		} catch (PartInitException e) {
			// PartInitException from addPage is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	private void createModel(IDomainSubject displayed) {
		if (model != null) {
			model.dispose();
			model = null;
		}
		if (displayed instanceof Form) {
			model = new FormModel(getWorkUnit(), displayed);
		} else if (displayed instanceof CollectionView) {
			model = new CollectionModel(getWorkUnit(), displayed);
		}

	}

	@Override
	public void refresh() {
		// The active page index is saved before the pages are rebuilt and restored at the end.
		int activePage = getCurrentPage();
		super.refresh();
		createModel(getEditorSubject());
		try {
			designViewPage = doCreatePage();
			addPage(designViewPage);
			// The preview follows the new model only if it already exists and the new model still
			// has a preview.
			if(model.hasPreview() && outlineView != null){
				outlineView.setModel(model);
			}
		} catch (PartInitException e) {
			throw new IllegalStateException(e);
		}
		setActivePage(activePage);
	}

	@Override
	public void dispose() {
		if (model != null) {
			model.dispose();
		}
		super.dispose();
	}

	@Override
	protected void pageChange(int newPageIndex) {
		super.pageChange(newPageIndex);
		IFormPage part = getActivePageInstance();
		if (part != null) {
			// Pages other than the design page switch back to the default selection provider and
			// are refreshed when shown; the design page only gets focus.
			if (!(part instanceof DesignViewPage)) {
				activateDefaultSelectionProvider(true);
				if (part instanceof IRefreshable) {
					((IRefreshable) part).refresh();
				}
			} else {
				part.setFocus();
			}
		}
	}

	/**
	 * Standard init, then creates the model for the edited subject.
	 */
	@Override
	public void init(IEditorSite pSite, IEditorInput pInput) throws PartInitException {
		super.init(pSite, pInput);
		createModel(getEditorSubject());
	}

	@Override
	public void showDomainSubjectElement(EditorDisplayElement displayElement) {
		super.showDomainSubjectElement(displayElement);
		// Switches to the second page only when more than one page exists.
		if (getPageCount() > 1) {
			setActivePage(1);
		}
		if (model instanceof AbstractDesignViewModel) {
			IDomainSubject s = displayElement.getHighlightedSubject();
			if (s != null) {
				if (s instanceof ComponentProperty) {
					// A component property is located in the tree through its form field.
					s = ((ComponentProperty) s).getFormField();
				}
				if (model.managedDomainSubjects().contains(s.getClass())) {
					List<Object> segments = new ArrayList<>();
					try {
						// Example: a field inside a section inside a form gives segments [field,
						// section, form], and reversing yields the root-first path form, section,
						// field. The walk stops when parentFormContainer is null; any exception
						// ends it silently, keeping the segments collected so far.
						while (s != null) {
							segments.add(((AbstractDesignViewModel) model).createViewComponent(s));
							s = (IDomainSubject) InvocationUtils.getSimpleProperty(s, "parentFormContainer");
						}
					} catch (Exception e) {
					}
					TreePath path = new TreePath(Lists.reverse(segments).toArray());
					ISelection selection = new TreeSelection(path);
					setCurrentSelection(selection);
					designViewPage.getTreeViewer().reveal(path);
				}
			}
		}

	}

	private DesignViewPage doCreatePage() {
		return new DesignViewPage(this, model);
	}

	public boolean isWritable() {
		// Only READ_WRITE access counts as writable; every other access type returns false.
		if (getEditorAccessType() == IMDASecurityProvider.MDAAccessType.READ_WRITE) {
			return true;
		}
		return false;
	}

	@Override
	public void doSave(IProgressMonitor pMonitor) {
		super.doSave(pMonitor);
		// After a save the preview reloads so it shows the saved state.
		if (outlineView != null) {
			outlineView.refresh();
		}
	}

}
