/*
 * Shows the statistics of one entity in a read-only form editor with a single page. init names the
 * part after the entity's label, and that page reuses the name as its title. The page builds a
 * dashboard entity section with a cancel action in its toolbar, then refreshes it straight away to
 * load the figures. The label and the data access come from the input's data UI context, or from
 * the session's when the input has none.
 */
package com.drarara.ui.platform.data.editors;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.ICancelable;
import com.drarara.ui.commons.util.editors.IPreferredPerspectivePart;
import com.drarara.ui.commons.util.forms.DrararaFormColors;
import com.drarara.ui.commons.util.old.actions.CancelAction;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.application.DataWorkbenchApplication;

import java.util.Locale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * The statistics of one entity ({@link EntityStatsEditorInput}): its golden and master records,
 * its source data and its rejects, as the standard dashboard shows them for the entity selected
 * there ({@link DashboardEntitySection}).
 */
public class EntityStatEditor extends FormEditor implements IPreferredPerspectivePart {
	/** The ID of this part. */
	public static final String ID = "com.drarara.editors.entityStatEditor"; //$NON-NLS-1$

	@Override
	public String getPreferredPerspectiveID() {
		return "com.drarara.ui.platform.data.databenchPerspective"; //$NON-NLS-1$
	}

	@Override
	public void init(final IEditorSite pSite, final IEditorInput pInput) throws PartInitException {
		super.init(pSite, pInput);
		// This runs after super.init because the label is read from the editor input that
		// super.init stores.
		setPartName(getEntityLabel(RWT.getLocale()));
	}

	@Override
	public EntityStatsEditorInput getEditorInput() {
		// The cast holds only for an EntityStatsEditorInput; any other input fails here with
		// ClassCastException.
		return (EntityStatsEditorInput) super.getEditorInput();
	}

	/**
	 * @return the access context of the input's data UI context, or of the session's one
	 */
	IDataAccessContext getDataAccessContext() {
		// A null context in the input means the session's DataUIContext service is used instead.
		final DataUIContext context = getEditorInput().getDataUIContext() != null ? getEditorInput().getDataUIContext()
				: DataWorkbenchApplication.services().getService(DataUIContext.class);
		return context.getDataAccessContext();
	}

	String getEntityLabel(final Locale pLocale) {
		final IEntity entity = getEditorInput().getEntity();
		return getDataAccessContext().getDataAccessModel().getModel().getLabelProvider().getLabel(entity, pLocale);
	}

	@Override
	protected void addPages() {
		try {
			// addPages cannot throw a checked exception, so a page failure is rethrown unchecked.
			addPage(new EntityStatPage(this));
		} catch (final PartInitException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected FormToolkit createToolkit(Display pDisplay) {
		return new FormToolkit(DrararaFormColors.createFormColors(pDisplay));
	}

	@Override
	public void doSave(final IProgressMonitor pMonitor) {
		// Nothing to save: the statistics are only read.
	}

	@Override
	public void doSaveAs() {
		// Nothing to save: the statistics are only read.
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * The page: the entity section of the dashboard, computed in a job that the toolbar's cancel
	 * action stops.
	 */
	private static class EntityStatPage extends FormPage implements ICancelable {

		private final DashboardEntitySection mEntitySection = new DashboardEntitySection();

		EntityStatPage(final EntityStatEditor pEditor) {
			// FormEditor adds pages only after init, so the part name is already the entity's
			// label.
			super(pEditor, "EntityStatistics", pEditor.getPartName()); //$NON-NLS-1$
		}

		@Override
		public EntityStatEditor getEditor() {
			return (EntityStatEditor) super.getEditor();
		}

		@Override
		protected void createFormContent(final IManagedForm pManagedForm) {
			final Locale locale = RWT.getLocale();
			final FormToolkit toolkit = pManagedForm.getToolkit();
			final ScrolledForm form = pManagedForm.getForm();
			final String label = getEditor().getEntityLabel(locale);
			form.setText(label);
			// The action is given this page, whose cancel method stops the section's work for the
			// entity.
			final CancelAction cancelAction = new CancelAction(this);
			final IToolBarManager toolbarManager = form.getToolBarManager();
			toolbarManager.add(cancelAction);
			// Forces the toolbar to rebuild so the newly added action shows at once.
			toolbarManager.update(true);
			toolkit.decorateFormHeading(form.getForm());

			form.getBody().setLayout(UIComponentLayoutFactory.createPageMainLayout(1));
			final Composite main = toolkit.createComposite(form.getBody());
			main.setLayout(new GridLayout());
			main.setLayoutData(UIComponentLayoutFactory.createEditorFillGridData(750, 650));
			// The section gets the cancel action along with the display and the editor's data
			// access context.
			mEntitySection.createEntityComposite(main, toolkit, locale, Display.getCurrent(),
					getEditor().getDataAccessContext(), cancelAction);
			// The first refresh loads the statistics as soon as the controls exist.
			refresh();
		}

		@Override
		public void refresh() {
			// The entity and its label are read anew each time, so the label follows the current
			// locale.
			mEntitySection.refresh(getEditor().getEditorInput().getEntity(), getEditor().getEntityLabel(RWT.getLocale()));
		}

		@Override
		public void cancel() {
			mEntitySection.cancel(getEditor().getEditorInput().getEntity());
		}
	}
}
