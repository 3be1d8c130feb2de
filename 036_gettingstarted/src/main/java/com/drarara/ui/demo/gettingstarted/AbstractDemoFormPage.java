/*
 * Shows one database table as an editable grid inside a form editor page. Both constructors build
 * a DBGridInput for the named table. They use a data source that is looked up once per class
 * through the provider factory and then shared by every instance; the longer constructor also sets
 * a where clause and an order by. createFormContent adds a header toolbar with a reset action and
 * a publish action, then a second toolbar whose buttons add a row or delete the selection through
 * the viewer, and finally the DBGridViewer bound to the input. Subclasses can adjust the input
 * through configureInput and colour the heading by overriding getForegroundColor and
 * getGradientColors.
 */
package com.drarara.ui.demo.gettingstarted;

import com.drarara.demo.gettingstarted.SourceAppBuilder;
import com.drarara.platform.infra.ProviderFactoryLoader;
import com.drarara.ui.commons.util.images.ButtonImages;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.commons.util.widgets.DBGridInput;
import com.drarara.ui.commons.util.widgets.DBGridViewer;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.demo.gettingstarted.demoapp.PublishAction;
import com.drarara.ui.demo.gettingstarted.i18n.Messages;

import java.util.Locale;
import java.util.Set;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A Form Page for the Data to update.
 */
public class AbstractDemoFormPage extends FormPage {

	/**
	 * Filled by the first constructor call and reused by every later instance and by the reset
	 * action; it stays null until a page has been constructed.
	 */
	private static DataSource sDataSource = null;

	private DBGridViewer mViewer;

	private DBGridInput mInput;

	private IToolBarManager mToolbarManager;

	public AbstractDemoFormPage(FormEditor pEditor, String pId, String pTitle, String pTableName,
			Set<String> pPkColNames) {
		super(pEditor, pId, pTitle);
		try {
			// Only the first page performs the lookup. A NamingException is rethrown as
			// IllegalStateException, so construction fails instead of leaving the page without an
			// input.
			if (sDataSource == null) {
				sDataSource = ProviderFactoryLoader.loadProviderFactory().getPlatformDataSourceProviderInstance()
						.getDataSource("java:comp/env/jdbc/DRARARA_DEMO_SOURCE");
			}
			mInput = new DBGridInput(pTableName, sDataSource, pPkColNames);
			// The hook runs after the input exists but before the longer constructor sets its
			// where clause and order by, so those two values override anything the hook sets for
			// them.
			configureInput(mInput);
		} catch (NamingException e) {
			throw new IllegalStateException(e);
		}
	}

	public AbstractDemoFormPage(FormEditor pEditor, String pId, String pTitle, String pTableName, String pWhereClause,
			String pOrderBy, Set<String> pPkColNames) {
		this(pEditor, pId, pTitle, pTableName, pPkColNames);
		mInput.setWhereClause(pWhereClause);
		mInput.setOrderBy(pOrderBy);
	}

	/**
	 * Override to adjust the input; the default leaves it unchanged. It is called from the
	 * constructor, so subclass field initialisers have not run yet when it executes.
	 */
	protected void configureInput(DBGridInput pInput) {
		// Nothing
	}

	/**
	 * Returns the form title.
	 *
	 * @return the form title.
	 */
	protected String getFormTitle() {
		return this.getTitle();
	}

	@Override
	protected void createFormContent(IManagedForm pManagedForm) {
		Color color = getForegroundColor();
		if (color != null) {
			pManagedForm.getForm().getForm().setForeground(color);
		}
		mToolbarManager = pManagedForm.getForm().getToolBarManager();
		final Action resetAction = new Action() {
			@Override
			public void run() {
				// After the user confirms, the demo source app is reinstalled against the shared
				// data source, and the viewer is handed the same input again once the reinstall
				// has finished.
				if (MessageDialog.openQuestion(getSite().getShell(), Messages.getString("AbstractDemoFormPage_ConfirmTitle", RWT.getLocale()), Messages.getString("AbstractDemoFormPage_ConfirmMessage", RWT.getLocale()))) { //$NON-NLS-1$ //$NON-NLS-2$
					SourceAppBuilder sourceapp = new SourceAppBuilder(sDataSource, null);
					sourceapp.install(true);
					mViewer.setInput(mInput);
				}
			}
		};
		resetAction.setText(Messages.getString("AbstractDemoFormPage_ResetLabel", RWT.getLocale())); //$NON-NLS-1$
		this.mToolbarManager.add(resetAction);
		this.mToolbarManager.add(new PublishAction());

		pManagedForm.getToolkit().decorateFormHeading(pManagedForm.getForm().getForm());
		final Color[] colors = getGradientColors();
		if (colors != null) {
			// With one percent value of 100, SWT blends from the first colour to the second across
			// the whole heading, top to bottom because vertical is true.
			pManagedForm.getForm().getForm().setTextBackground(colors, new int[] { 100 }, true);
		}
		pManagedForm.getForm().setText(getFormTitle());
		// Forces the header toolbar to rebuild so that the two actions added above appear.
		this.mToolbarManager.update(true);

		final Composite body = pManagedForm.getForm().getBody();

		final GridLayout bodyLayout = new GridLayout();
		bodyLayout.numColumns = 1;
		body.setLayout(bodyLayout);

		ToolBar toolbar = new ToolBar(body, SWT.FLAT);

		final ToolItem toolItemNew = new ToolItem(toolbar, SWT.PUSH);
		toolItemNew.setImage(ButtonImages.NEW.getImage());
		toolItemNew.setToolTipText(Messages.getString("AbstractDemoFormPage_CreateNewTooltip", RWT.getLocale())); //$NON-NLS-1$
		toolItemNew.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				// mViewer is assigned only at the end of createFormContent, which finishes before
				// the button can be clicked.
				mViewer.addRow();
			}
		});

		final ToolItem toolItemDelete = new ToolItem(toolbar, SWT.PUSH);
		toolItemDelete.setImage(CommonIcons.DELETE.getImage());
		toolItemDelete.setToolTipText(Messages.getString("AbstractDemoFormPage_DeleteTooltip", RWT.getLocale())); //$NON-NLS-1$
		toolItemDelete.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				mViewer.deleteSelection();

			}
		});
		final FormToolkit toolkit = pManagedForm.getToolkit();

		final Composite tableComposite = toolkit.createComposite(body);
		final GridLayout globalGridLayout = new GridLayout();
		globalGridLayout.marginHeight = 0;
		globalGridLayout.marginWidth = 0;
		tableComposite.setLayout(globalGridLayout);

		final GridData gdLayoutTC = new GridData(GridData.FILL_BOTH);
		tableComposite.setLayoutData(gdLayoutTC);

		final Table table = toolkit.createTable(tableComposite, UIComponentLayoutFactory.getFormTableStyle(true));

		// Read right after the composite is created, before any layout pass has run on it; the
		// hints below take this size.
		final Rectangle clientArea = tableComposite.getClientArea();

		final GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, true);
		layoutData.widthHint = clientArea.width;
		layoutData.heightHint = clientArea.height;

		// The date formats are set before setInput, so they are already in place when the input is
		// handed to the viewer.
		this.mViewer = new DBGridViewer(table);
		Locale locale = RWT.getLocale();
		this.mViewer.setDateFormat(FormatProviderHolder.getDateFormat(locale), FormatProviderHolder.getDateTimeFormat(locale));
		this.mViewer.getTable().setLayoutData(layoutData);
		this.mViewer.setInput(mInput);
	}

	/**
	 * Returning null keeps the form's default foreground, because createFormContent applies a
	 * colour only when it is non-null.
	 */
	protected Color getForegroundColor() {
		return null;
	}

	protected Color[] getGradientColors() {
		return null;
	}

}
