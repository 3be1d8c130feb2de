/*
 * Editor that lists the locales that have translations and lets users export, import and delete
 * them through TranslationsService. createFormPageContent gets the service, builds the toolbar and
 * the table, computes the privok flag and calls refresh. refresh reloads the locale list. The
 * context menu is rebuilt each time it is shown. Import and delete are available only when privok
 * is true. Export is always offered, either for no preselected locales from the toolbar or for the
 * selected rows from the context menu.
 */
package com.drarara.ui.platform.console.editors;

import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.mdm.platform.translation.TranslationsService;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.util.IRefreshable;
import com.drarara.ui.commons.util.editors.IPreferredPerspectivePart;
import com.drarara.ui.commons.util.editors.SinglePageFormEditor;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.old.actions.RefreshAction;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.commons.util.widgets.columnviewer.TableViewerSorter;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.console.ConsoleIcons;
import com.drarara.ui.platform.console.i18n.Messages;
import com.drarara.ui.platform.console.wizards.ExportTranslationsDialog;
import com.drarara.ui.platform.console.wizards.ImportTranslationsWizard;

import java.util.Collections;
import java.util.Locale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.forms.IManagedForm;

public class TranslationsEditor extends SinglePageFormEditor implements IPreferredPerspectivePart, IRefreshable {

	public static final String ID = "com.drarara.ui.platform.console.translations"; //$NON-NLS-1$
	/**
	 * Message key for the form heading, resolved in the current RWT locale.
	 */
	private static final String EDITOR_TITLE_KEY = "TranslationsEditor_PageTitle";


	@Override
	public String getPreferredPerspectiveID() {
		return "com.drarara.ui.platform.console.perspective";
	}

	private TableViewer tableViewer;

	@Override
	public void refresh() {
		tableViewer.setInput(this.translationService.getTranslationsLocales());

	}

	@Override
	public void doSaveAs() {
		// Nothing

	}
	private TranslationsService translationService;
	/**
	 * Computed once from PLATFORM_ADMIN with READ_WRITE access and not checked again later. It
	 * enables the import toolbar action and decides whether the delete entry is added to the
	 * context menu.
	 */
	private boolean privok;

	@Override
	protected void createFormPageContent(IManagedForm managedForm) {
		translationService = ApplicationContextImpl.instance().getTranslationService();
		managedForm.getForm().getToolBarManager();
		managedForm.getForm().setText(Messages.getString(EDITOR_TITLE_KEY, RWT.getLocale())); //$NON-NLS-1$
		managedForm.getToolkit().decorateFormHeading(managedForm.getForm().getForm());
		Composite body = managedForm.getForm().getBody();
		GridLayout bodyLayout = new GridLayout();
		bodyLayout.numColumns = 1;
		body.setLayout(bodyLayout);

		Action exportAction = new Action(Messages.getString("Translations_Export", RWT.getLocale()), IAction.AS_PUSH_BUTTON) {
			@Override
			public void run() {
				// The toolbar export passes an empty locale set, while the context-menu export
				// passes the selected locales.
				final ExportTranslationsDialog wizard = new ExportTranslationsDialog(getSite().getShell(), Collections.emptySet(), translationService);
				wizard.open();
			}
		};
		exportAction.setImageDescriptor(ConsoleIcons.EXPORT.getImageDescriptor());
		managedForm.getForm().getToolBarManager().add(exportAction);
		Action importAction = new Action(Messages.getString("Translations_Import", RWT.getLocale()), IAction.AS_PUSH_BUTTON) {
			@Override
			public void run() {
				// Checks the flag again at run time, on top of the action's enabled state.
				if (privok) {
					final WizardDialog dialog = new WizardDialog(getSite().getShell(), new ImportTranslationsWizard(translationService));
					final int returnCode = dialog.open();
					// The table is reloaded only when the wizard finishes with OK.
					if (returnCode == Window.OK) {
						TranslationsEditor.this.refresh();
					}
				}
			}
		};
		importAction.setImageDescriptor(ConsoleIcons.IMPORT.getImageDescriptor());
		SecurityContextHelper helper = new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider());
		// Assigned before the table exists, so the first context menu already sees the right
		// value.
		privok = helper.isAuthorized(PlatformPriv.PLATFORM_ADMIN, PlatformAccessType.READ_WRITE);
		importAction.setEnabled(privok);
		managedForm.getForm().getToolBarManager().add(importAction);
		managedForm.getForm().getToolBarManager().add(new Separator());
		managedForm.getForm().getToolBarManager().add(new RefreshAction(this));

		managedForm.getForm().getToolBarManager().update(true);
		final Composite tableComposite = managedForm.getToolkit().createComposite(body);
		tableComposite.setLayoutData(UIComponentLayoutFactory.createEditorFillGridData());

		// MULTI selection lets export and delete act on several locales at once.
		tableViewer = new TableViewer(managedForm.getToolkit().createTable(tableComposite, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI));

		tableViewer.getTable().setLayoutData(UIComponentLayoutFactory.createEditorFillGridData());

		tableViewer.getTable().setLinesVisible(true);
		tableViewer.getTable().setHeaderVisible(true);

		tableViewer.setContentProvider(new ArrayContentProvider());
		final TableViewerColumn imageCol = new TableViewerColumn(tableViewer, SWT.NONE);
		imageCol.getColumn().setText("");
		// A narrow, icon-only column: each row shows the same translations image and no text.
		imageCol.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getText(Object element) {
				return "";
			}


			@Override
			public Image getImage(Object element) {
				return ConsoleIcons.TRANSLATIONS.getImage();
			}
		});

		final TableViewerColumn languageCol = new TableViewerColumn(tableViewer, SWT.NONE);

		languageCol.setLabelProvider(new ColumnLabelProvider() {

			@Override
			public String getText(Object element) {

				// Each row is a Locale from getTranslationsLocales, named in the UI locale. For
				// example, a French locale shown to an English UI reads "French".
				return ((Locale)element).getDisplayName(RWT.getLocale());

			}
		});
		languageCol.getColumn().setText(Messages.getString("ImportTranslationBundlesWizardPage_LanguageColumnHeader", RWT.getLocale()));

		final TableViewerSorter sortManager = new TableViewerSorter(tableViewer);
		// The table is sorted initially on the language column.
		sortManager.setSortColumn(languageCol.getColumn(), false);

		final TableColumnLayout layout = new TableColumnLayout();
		tableComposite.setLayout(layout);
		// The icon column is fixed at 20 pixels and cannot be resized; the language column takes
		// all the remaining width.
		layout.setColumnData(imageCol.getColumn(), new ColumnPixelData(20, false));
		layout.setColumnData(languageCol.getColumn(), new ColumnWeightData(100));

		this.createContextMenu(tableViewer);
		// Runs last, once the viewer and its providers exist, to fill the table.
		this.refresh();
	}



	/**
	 * Create the Context Menu
	 */
	private void createContextMenu(final Viewer viewer) {
		final MenuManager contextMenu = new MenuManager("#ViewerMenu"); //$NON-NLS-1$
		// The menu is emptied before each display and refilled by fillContextMenu, so its entries
		// are always rebuilt against the current state.
		contextMenu.setRemoveAllWhenShown(true);
		contextMenu.addMenuListener(new IMenuListener() {

			@Override
			public void menuAboutToShow(final IMenuManager mgr) {
				TranslationsEditor.this.fillContextMenu(mgr);
			}
		});
		final Menu menu = contextMenu.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);

	}

	/**
	 * Fill the context menu
	 */
	private void fillContextMenu(final IMenuManager contextMenu) {
		// Other plug-ins can contribute their actions here
		contextMenu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		Action exportAction = new Action(Messages.getString("Translations_Export", RWT.getLocale()), IAction.AS_PUSH_BUTTON) {
			@Override
			public void run() {
				// Returns with an empty selection so that no empty export is started;
				// ImmutableSet.copyOf also drops duplicate elements.
				if(tableViewer.getSelection().isEmpty()){
					return;
				}
				if (tableViewer.getSelection() instanceof IStructuredSelection) {
					final ExportTranslationsDialog wizard = new ExportTranslationsDialog(getSite().getShell(), ImmutableSet.copyOf(((IStructuredSelection)tableViewer.getSelection()).toList()), translationService);
					wizard.open();
				}
			}
		};
		exportAction.setImageDescriptor(ConsoleIcons.EXPORT.getImageDescriptor());
		contextMenu.add(exportAction);

		if (privok) {
			// Added only with admin write access, so users without it never see a delete entry.
			Action deleteAction = new Action(Messages.getString("Translations_Delete", RWT.getLocale()), IAction.AS_PUSH_BUTTON) {
				@Override
				public void run() {
					if(tableViewer.getSelection().isEmpty()){
						return;
					}
					if (tableViewer.getSelection() instanceof IStructuredSelection) {
						// Deletes at once, with no confirmation, then reloads the table so the
						// removed locales disappear.
						translationService.deleteTranslations(ImmutableSet.copyOf(((IStructuredSelection)tableViewer.getSelection()).toList()));
						TranslationsEditor.this.refresh();
					}
				}
			};
			deleteAction.setImageDescriptor(CommonIcons.DELETE.getImageDescriptor());
			contextMenu.add(deleteAction);
		}

	}

	/**
	 * Does nothing: import and delete go straight through the service, so the editor never holds
	 * unsaved changes.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		// Nothing
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

}
