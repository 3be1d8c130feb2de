/*
 * Offers a radio choice between a JNDI (JEE) mail server and an SMTP server when a notification
 * server is created. The title, description and image are read at construction from the metadata
 * and image providers for AbstractNotificationServer. isJNDIMail exposes the choice to classes in
 * the same package.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.platform.repository.domain.repository.AbstractNotificationServer;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.platform.admin.i18n.Messages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class NewNotificationServerTypePage extends WizardPage {

	private Button mJNDIMailChoice;
	private Button mSmtpMailChoice;

	public NewNotificationServerTypePage() {
		super("NotificationServerTypePage"); //$NON-NLS-1$
		// prov is dereferenced directly, so construction needs the domain manager to return
		// metadata for AbstractNotificationServer.
		IMDADomainMetadata prov = MDAContext.instance().getDomainManager().getMetadata(AbstractNotificationServer.class);
		MetaModel metaModel = prov.getMetaModel();
		setTitle(metaModel.getClassLabel(AbstractNotificationServer.class, RWT.getLocale()));
		setDescription(metaModel.getClassDescription(AbstractNotificationServer.class, RWT.getLocale()));
		setImageDescriptor(MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(AbstractNotificationServer.class));
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new FillLayout(SWT.VERTICAL));

		Label typeLabel = new Label(container, SWT.NONE);
		typeLabel.setText(Messages.getString("NewNotificationServerTypePage_SelectTypeOfNotificationServer", RWT.getLocale()));  //$NON-NLS-1$

		mJNDIMailChoice = new Button(container, SWT.RADIO);
		mJNDIMailChoice.setText(Messages.getString("NewNotificationServerTypePage_JEEType", RWT.getLocale()));  //$NON-NLS-1$
		// JNDI is preselected, so isJNDIMail returns true unless the user picks SMTP; radio
		// buttons that share a composite exclude each other.
		mJNDIMailChoice.setSelection(true);

		mSmtpMailChoice = new Button(container, SWT.RADIO);
		mSmtpMailChoice.setText(Messages.getString("NewNotificationServerTypePage_SMTPType", RWT.getLocale()));  //$NON-NLS-1$

	}

	/**
	 * Valid only after createControl, because mJNDIMailChoice is null until then.
	 */
	boolean isJNDIMail() {
		return mJNDIMailChoice.getSelection();
	}

	@Override
	public boolean canFlipToNextPage() {
		return true;
	}
}
