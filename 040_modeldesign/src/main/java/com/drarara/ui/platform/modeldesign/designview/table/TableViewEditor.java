/*
 * Provides the design-view editor for a table view: it builds a TableViewModel over the editor's
 * work unit and shows it in a single tree-table page whose columns are the name, label,
 * semQLExpression and height properties. When asked to show an attribute or display property, the
 * editor switches to the owning table view, rebuilding the model if the view differs, and then
 * selects the original element. On init, the part name becomes the entity's display name, a dash,
 * and the view's display name.
 */
package com.drarara.ui.platform.modeldesign.designview.table;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.DisplayProperty;
import com.drarara.platform.md.domain.model.TableAttribute;
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.ui.commons.mda.editors.EditorDisplayElement;
import com.drarara.ui.platform.modeldesign.designview.AbstractDesignViewEditor;
import com.drarara.ui.platform.modeldesign.designview.AbstractDesignViewPage;
import com.drarara.ui.platform.modeldesign.designview.DesignViewModel;
import com.drarara.ui.platform.modeldesign.designview.TreeTableDesignViewPage;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.databinding.viewers.TreeStructureAdvisor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

/**
 * Editor for TableView.
 * 
 */
public class TableViewEditor extends AbstractDesignViewEditor<TableView> {

	/**
	 * {@link TableAttribute} most Important properties.
	 */
	private static final String[] PROPERTIES = new String[] { "name", "label",
			"semQLExpression", "height" };

	/**
	 * Class's identifier.
	 */
	public static final String ID = "com.drarara.editors.tableViewEditor";

	/* (non-Javadoc)
	 * @see com.drarara.ui.platform.modeldesign.designview.AbstractDesignViewEditor#doCreateModel()
	 */
	@Override
	protected DesignViewModel<TableView> doCreateModel() {
		return new TableViewModel(getWorkUnit());
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.drarara.ui.platform.modeldesign.designview.AbstractDesignViewEditor
	 * #showDomainSubjectElement(com.drarara.ui.commons.mda.editors.
	 * EditorDisplayElement)
	 */
	@Override
	public void showDomainSubjectElement(EditorDisplayElement displayElement) { // NO_UCD
		
		// The selection is built before displayElement is reassigned, so the original attribute or
		// property stays selected after the page switch.
		ISelection selection = new StructuredSelection(displayElement.getDomainSubject());
		
		if (displayElement.getDomainSubject() instanceof TableAttribute) {
			displayElement = EditorDisplayElement
					.pageDisplay(((TableAttribute) displayElement.getDomainSubject())
							.getTableView());
		}

		else if (displayElement.getDomainSubject() instanceof DisplayProperty) {
			// The display property's form attribute is cast to TableAttribute, and the redirect
			// goes to that attribute's table view.
			displayElement = EditorDisplayElement
					.pageDisplay(((TableAttribute) ((DisplayProperty) displayElement.getDomainSubject())
							.getFormAttribute()).getTableView());
		}

		// When the resolved view differs from the model's current subject, a fresh model is
		// created and bound to it before the superclass call.
		if (!model.getDomainSubject().equals(displayElement.getDomainSubject())) {
			model = doCreateModel();
			model.setDomainSubject((TableView) displayElement.getDomainSubject());
		}

		super.showDomainSubjectElement(displayElement);

		// Selection is applied last, after the superclass has shown the view's page.
		setCurrentSelection(selection);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IEditorPart#init(org.eclipse.ui.IEditorSite,org.eclipse
	 * .ui.IEditorInput)
	 */
	@Override
	public void init(IEditorSite pSite, IEditorInput pInput)
			throws PartInitException {
		super.init(pSite, pInput);
		final IDomainSubject tableView = getEditorSubject();
		if (tableView instanceof TableView) {
			// String.valueOf turns a null entity display name into "null" rather than failing.
			setPartName(new StringBuilder(String.valueOf(((TableView) tableView).getEntity()
					.getDisplayName())).append(" - ")
					.append(getEditorSubject().getDisplayName()).toString());
		}
	}

	@Override
	protected TreeStructureAdvisor getTreeStructureAdvisor() {
		// Only attributes report a parent, their table view; every other element returns null.
		return new TreeStructureAdvisor() {
			@Override
            public Object getParent(Object element) {
				if (element instanceof TableAttribute) {
					return ((TableAttribute) element).getTableView();
				}
				return null;
			}
		};
	}

	@Override
	protected List<AbstractDesignViewPage> doCreatePages() {
		return Arrays
				.asList((AbstractDesignViewPage) new TreeTableDesignViewPage(
						this, model, PROPERTIES) {
					/*
					 * (non-Javadoc)
					 * @see
					 * com.drarara.ui.platform.modeldesign.designview.TreeTableDesignViewPage
					 * #doFillRightTools(org.eclipse.swt.widgets.Composite, boolean)
					 */
					@Override
					protected void doFillRightTools(Composite dndComposite, boolean canHide) {
						// The caller's canHide is ignored and false is always passed up.
						super.doFillRightTools(dndComposite, false);
					}
				});
	}
}
