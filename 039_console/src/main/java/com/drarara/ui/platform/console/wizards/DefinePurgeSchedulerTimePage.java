/*
 * Wizard page that collects a purge schedule: an active checkbox, a cron schedule viewer and a
 * checkbox for purging repository logs, each preset from constructor values. The widgets exist
 * only after createControl, and the getters read their live state, so the wizard must call them
 * only once the page control has been built.
 */
package com.drarara.ui.platform.console.wizards;

import com.drarara.ui.platform.commons.wizard.CronSchedulerWizardViewer;
import com.drarara.ui.platform.console.i18n.Messages;

import java.util.Locale;

import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class DefinePurgeSchedulerTimePage extends WizardPage {

	private Button mPurgeRepositoryLogs;
	private Button mActive;
	private boolean mInitPurge;
	private boolean mInitActive;
	private int mInitType;
	private String initCron;
	/**
	 * Initialized before the constructor body runs, so the title and description can already use
	 * the session locale.
	 */
	private Locale currentLocale = RWT.getLocale();

	private CronSchedulerWizardViewer cronViewer;

	/**
	 * Default constructor
	 */
	public DefinePurgeSchedulerTimePage() {
		// Defaults for a new schedule: active, purge on, type 1 and this cron expression as the
		// viewer's starting value.
		this(true, "0 0 0 L * ?", true, 1);
	}

	/*
	 * Constructor
	 */
	public DefinePurgeSchedulerTimePage(boolean pInitActive, String pCron, boolean pPurge, int pType) {
		super("DefinePurgeSchedulerTimePage");
		this.setTitle(Messages.getString("DefinePurgeSchedulerTimePage_Title", currentLocale));
		this.setDescription(Messages.getString("DefinePurgeSchedulerTimePage_Description", currentLocale));
		mInitPurge = pPurge;
		mInitActive = pInitActive;
		mInitType = pType;
		initCron = pCron;

	}

	/**
	 * Package-private for the wizard; stays null until createControl builds the viewer.
	 */
	CronSchedulerWizardViewer getCronViewer() {
		return cronViewer;
	}

	public void createControl(Composite pParent) {

		final Composite container = new Composite(pParent, SWT.NONE);
		setControl(container);
		GridLayoutFactory.fillDefaults().applyTo(container);
		GridData buttonData;

		mActive = new Button(container, SWT.CHECK);
		mActive.setSelection(mInitActive);
		buttonData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		mActive.setLayoutData(buttonData);
		mActive.setText(Messages.getString("PurgeSchedulerStatusPage_ActiveColumn", currentLocale));
		// Create viewer.
		cronViewer = new CronSchedulerWizardViewer();

		GridDataFactory.fillDefaults().applyTo(cronViewer.createContent(container, this.getTitle(), mInitType, initCron));
		// Ties the page's messages and completeness to the validation status of the viewer's data
		// binding context.
		WizardPageSupport.create(this, cronViewer.getDataBindingContext());

		mPurgeRepositoryLogs = new Button(container, SWT.CHECK);
		mPurgeRepositoryLogs.setSelection(mInitPurge);
		buttonData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		mPurgeRepositoryLogs.setLayoutData(buttonData);
		mPurgeRepositoryLogs.setText(Messages.getString("PurgeSchedulerStatusPage_PurgeRepoColumn", currentLocale));
	}

	/**
	 * Reads the checkbox itself, so it reflects what the user set, and it fails if called before
	 * createControl.
	 */
	public boolean isPurgeRepositoryLogs() {
		return mPurgeRepositoryLogs.getSelection();
	}

	public boolean isActive() {
		return mActive.getSelection();
	}

	@Override
	public void dispose() {
		if (cronViewer != null) {
			cronViewer.dispose();
		}
		super.dispose();
	}
}
