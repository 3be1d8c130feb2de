/*
 * Shows the logging configuration as editable text and writes it back through a
 * LoggingConfiguration bound to this repository instance's UUID. When building its content, it
 * first looks for an older log4j 1 properties configuration and offers to convert it; the text
 * then holds either the converted configuration or the stored one, falling back to the default.
 * Edits mark the owning editor dirty, and the editor's save calls save here, which writes and
 * broadcasts the text. Editing, restoring defaults and saving all require platform-admin
 * read-write access and are turned off when the system property disables logging configuration.
 */
package com.drarara.ui.platform.console.editors;

import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.platform.infra.config.SystemProps;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.management.config.LoggingConfiguration;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.setup.RepositoryInfo;
import com.drarara.platform.setup.RepositoryInfoDAO;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.console.ConsoleIcons;
import com.drarara.ui.platform.console.i18n.Messages;
import com.drarara.ui.platform.console.tools.Log4jToLog4j2ConfigurationConverter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;
import java.util.Properties;

import javax.sql.DataSource;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingConfigurationPage extends FormPage {

	private static final Logger logger = LoggerFactory.getLogger(LoggingConfigurationPage.class);

	/**
	 * Read once when the class loads; when true, the migration prompt is skipped and the page is
	 * read-only.
	 */
	private static final boolean LOGGING_CONFIGURATION_DISABLED = SystemProps.getBooleanValue(SystemProps.Prop.DISABLE_LOGGING_CONFIGURATION);

	private final LoggingConfigurationEditor editor;
	private final LoggingConfiguration loggingConfiguration;

	private Text text;
	private boolean readWritePriv;

	/**
	 * Fails with a NullPointerException carrying the given message if the repository has no info
	 * record, since the configuration is keyed by the instance UUID.
	 */
	public LoggingConfigurationPage(LoggingConfigurationEditor editor, String id, String title) {
		super(editor, id, title);
		this.editor = editor;
		DataSource repositoryDataSource = CoreServicesLocator.instance().getRepositoryDataSourceProvider()
				.getRepositoryDataSource();
		RepositoryInfo repositoryInfo = Objects
				.requireNonNull(new RepositoryInfoDAO(repositoryDataSource).getRepositoryInfo(),
						"Cannot configure logging (no repository info)");
		this.loggingConfiguration = new LoggingConfiguration(repositoryDataSource, ConfigurationHelper.instance(),
				repositoryInfo.getInstanceUuid().toString());
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		FormToolkit toolkit = managedForm.getToolkit();
		ScrolledForm form = managedForm.getForm();

		// Stays null if reading fails; the failure is only logged and handled as if no older
		// configuration existed, so no prompt is shown.
		Properties log4j1config = null;
		try {
			log4j1config = loggingConfiguration.getLog4j1Configuration();
		} catch (IOException e) {
			logger.warn("Unable to check for former log4j configuration");
		}
		boolean migrateFromLog4j = false;
		// The question is asked each time the content is built while an older configuration
		// exists; answering No keeps the stored configuration in the text.
		if (log4j1config != null && !LOGGING_CONFIGURATION_DISABLED) {
			migrateFromLog4j = MessageDialog.openQuestion(getSite().getShell(),
					Messages.getString("LoggingConfigurationPage_UpgradeTitle", RWT.getLocale()), //$NON-NLS-1$
					Messages.getString("LoggingConfigurationPage_UpgradeMessage", RWT.getLocale()));
		}
		IToolBarManager toolbarManager = form.getToolBarManager();
		SecurityContextHelper helper = new SecurityContextHelper(CoreServicesLocator.instance()
				.getPlatformAuthorizationsProvider());
		readWritePriv = helper.isAuthorized(PlatformPriv.PLATFORM_ADMIN, PlatformAccessType.READ_WRITE)
				&& !LOGGING_CONFIGURATION_DISABLED;
		// Adds the workbench's generic Save command, which runs the active editor's doSave.
		toolbarManager
				.add(new CommandContributionItem(new CommandContributionItemParameter(PlatformUI.getWorkbench(), null,
						"org.eclipse.ui.file.save", CommandContributionItem.STYLE_PUSH))); //$NON-NLS-1$

		Action restoreDefaultAction = new Action() {

			@Override
			public void run() {
				try {
					// Only replaces the text with the default; nothing is stored until the editor
					// is saved, so the editor is marked dirty.
					text.setText(loggingConfiguration.getDefaultConfiguration());
					editor.setDirty(true);
				} catch (Exception e) {
					EditorUtility
							.handleException(
									getSite().getShell(),
									Messages.getString(
                                            "LoggingConfigurationPage_LoggingConfiguration", RWT.getLocale()), e); //$NON-NLS-1$
				}
			}

		};
		restoreDefaultAction.setText(Messages.getString(
                "LoggingConfigurationPage_RestoreDefaultLabel", RWT.getLocale())); //$NON-NLS-1$
		restoreDefaultAction.setToolTipText(Messages.getString(
                "LoggingConfigurationPage_RestoreDefaultDesc", RWT.getLocale())); //$NON-NLS-1$
		restoreDefaultAction.setImageDescriptor(ConsoleIcons.RESTORE.getImageDescriptor());
		restoreDefaultAction.setEnabled(readWritePriv);

		toolbarManager.add(restoreDefaultAction);

		form.setText(Messages.getString("LoggingConfigurationPage_Title", RWT.getLocale())); //$NON-NLS-1$
		Composite body = form.getBody();
		toolkit.decorateFormHeading(form.getForm());
		FillLayout layout = new FillLayout();
		body.setLayout(layout);
		try {
			// Shows the converted log4j 1 configuration, with the disclaimer passed to the
			// converter, when the user accepted the migration, otherwise the stored configuration
			// or the default.
			text = toolkit
					.createText(
							body,
							migrateFromLog4j ? new Log4jToLog4j2ConfigurationConverter()
									.convert(
											log4j1config,
											Messages.getString(
                                                    "LoggingConfigurationPage_UpgradeDisclaimer", RWT.getLocale())) : loggingConfiguration.getConfigurationOrDefault(), //$NON-NLS-1$
							SWT.MULTI);
			// The intersection cast makes the lambda Serializable as well as a Listener. The
			// listener is added after the initial text is set, so loading does not mark the editor
			// dirty.
			text.addListener(SWT.Modify, (Listener & Serializable) pEvent -> editor.setDirty(true));
			text.setEnabled(readWritePriv);
			// Starts dirty whenever an older configuration exists and the feature is enabled, even
			// if the user declined, so the next save writes the text shown.
			editor.setDirty(log4j1config != null && !LOGGING_CONFIGURATION_DISABLED);
		} catch (IOException e) {
			EditorUtility.handleException(getSite().getShell(),
					Messages.getString("LoggingConfigurationPage_LoggingConfiguration", RWT.getLocale()), e); //$NON-NLS-1$
		}
		toolbarManager.update(true);
	}

	/**
	 * Does nothing without read-write privilege; it reads the text field, so it requires
	 * createFormContent to have built it.
	 */
	public void save() throws IOException {
		if (readWritePriv) {
			loggingConfiguration.setConfigurationAndBroadcast(text.getText());
		}
	}

}
