/*
 * Displays a given DDL text read-only and offers the same text as a file download. The text is
 * supplied at construction. The download callback serves it encoded as UTF-8, under a file name
 * built from the model edition's display name.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.ui.commons.util.download.Download;
import com.drarara.ui.commons.util.download.DownloadCallback;
import com.drarara.ui.commons.util.widgets.DownloadWidgetFactory;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page displaying the DDL statements required by a {@link ModelEdition},
 * with a link to download them.
 */
public class DeployedModelEditionViewDDLPage extends WizardPage {

    private Text mDDLStmtComponent;
    /**
     * Set once in the constructor; both the text box and the download callback read it, so it must
     * be final before createControl runs.
     */
    private String mDDLText;
    private Download mDownloadStmt;
    private ModelEdition mModelEditon;
    private Button mApplyDDL;

    public DeployedModelEditionViewDDLPage(ModelEdition pModelEditon, String pDDLText) {
		super("DeployedModelEditionCreateDDLPage"); //$NON-NLS-1$
		final Locale locale = RWT.getLocale();

		setTitle(Messages.getString("DeployedModelEditionViewDDLPage_Title", locale, pModelEditon.getDisplayName())); //$NON-NLS-1$
		setDescription(Messages.getString("DeployedModelEditionViewDDLPage_Description", locale, pModelEditon.getDisplayName()));  //$NON-NLS-1$
		mModelEditon = pModelEditon;
		mDDLText = pDDLText;
	}

	/**
	 * {@inheritDoc}
	 */
    public void createControl(Composite pParent)
    {
    	Composite container = new Composite(pParent, SWT.NONE);
        setControl(container);
        GridLayout gridLayout1 = new GridLayout(1, false);
        container.setLayout(gridLayout1);

        // Multi-line and read-only, filled with the full DDL text in one call.
        mDDLStmtComponent = new Text(container, SWT.MULTI | SWT.BORDER);
        mDDLStmtComponent.setEditable(false);
        mDDLStmtComponent.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
        mDDLStmtComponent.setText(mDDLText);

        mDownloadStmt = DownloadWidgetFactory.createDownloadWidget(container, true);
        // For a display name of "Sales v2" the file name becomes "Sales v2 required DDL.sql"; it
        // is captured as final for the callback.
        final String fileName = mModelEditon.getDisplayName() + " required DDL.sql";
        mDownloadStmt.setText(Messages.getString("DeployedModelEditionViewDDLPage_Download", RWT.getLocale(), fileName)); //$NON-NLS-1$
        mDownloadStmt.setDownloadCallback(new DownloadCallback() {

			@Override
			public InputStream createInputStream() throws IOException {
				// Each call builds a fresh stream over the text's UTF-8 bytes, so repeated
				// downloads each get the full content.
				return new ByteArrayInputStream(mDDLText.getBytes("UTF-8"));
			}

			@Override
			public String getFileName() {
				return fileName;
			}

			@Override
			public void downloadFinished() {
				//Nothing to do
			}
		});

    }

    /**
     * @return <code>true</code> if DDL statements should be applied against the target schemas.
     */
    public boolean isApplyDDLSelected() {
    	return mApplyDDL.isEnabled();
    }
}
