/*
 * Shows the second page of the model-edition import wizard, a summary of what the import will do.
 * Each time the page becomes visible it reads the ImportToDeploymentInfo held by the first page,
 * so it reflects the latest successful parse. The layout is a two-column grid of image and text
 * label pairs for the root model, the branch, the edition to be created and any skipped source
 * editions; only the skipped-edition image is ever set. The texts say whether the root model and
 * the branch already exist or will be created, and a warning reports how many source editions are
 * skipped.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.platform.md.core.modeledition.impexp.IModelEditionImportService;
import com.drarara.platform.md.core.modeledition.impexp.ImportToDeploymentInfo;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.util.Locale;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ImportModelEditionPage2 extends WizardPage {

	/**
	 * Source of the import info; this page keeps no import state of its own.
	 */
	private ImportModelEditionPage1 mImportPage;
	private Label mRootModelInfoLabel;
	private Label mBranchInfoLabel;
	private Label mSkippedEditionImageLabel;
	private Label mSkippedEditionInfoLabel;
	private Label mExportedEditionInfoLabel;

	/**
	 * The service argument is not stored; only the first page is kept.
	 */
	public ImportModelEditionPage2(IModelEditionImportService pModelEditionImportService,
			ImportModelEditionPage1 pImportPage) {
		super(ImportModelEditionPage2.class.getSimpleName());
		mImportPage = pImportPage;
	}

	@Override
	public void createControl(Composite pParent) {
		Locale locale = RWT.getLocale();
		setTitle(Messages.getString("ImportModelEditionPage2_Title", locale)); //$NON-NLS-1$

		Composite pageComposite = new Composite(pParent, SWT.NONE);
		pageComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(1, 0));
		setControl(pageComposite);

		Composite contentComposite = new Composite(pageComposite, SWT.NONE);
		contentComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 5));
		contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// Empty labels fill the image column so that each info label lands in the second column of
		// the two-column grid.
		new Label(contentComposite, SWT.NONE); // Root model image
		mRootModelInfoLabel = new Label(contentComposite, SWT.NONE);

		new Label(contentComposite, SWT.NONE); // Branch image
		mBranchInfoLabel = new Label(contentComposite, SWT.NONE);

		new Label(contentComposite, SWT.NONE);
		mExportedEditionInfoLabel = new Label(contentComposite, SWT.NONE);

		mSkippedEditionImageLabel = new Label(contentComposite, SWT.NONE); // Skipped edition image
		mSkippedEditionInfoLabel = new Label(contentComposite, SWT.WRAP);
		// Fixed width so the wrapping label can compute its height.
		GridData griddata = new GridData();
		// A 400-pixel width hint makes longer text wrap onto more lines instead of widening the
		// page.
		griddata.widthHint = 400;
		mSkippedEditionInfoLabel.setLayoutData(griddata);
	}

	@Override
	public void setVisible(boolean pVisible) {
		// The content is rebuilt on every show, so going Back, uploading another file and
		// returning updates the texts.
		super.setVisible(pVisible);
		if (pVisible) {
			// Requires a non-null import info from the first page; Next there is enabled only when
			// isReady is true, which needs that info.
			ImportToDeploymentInfo importInfo = mImportPage.getImportInfo();

			setDescription(Messages.getString("ImportModelEditionPage2_Intro", RWT.getLocale(), //$NON-NLS-1$
					importInfo.getExportedModelEdition().getDisplayName()));

			ModelEdition exportedModelEDition = importInfo.getExportedModelEdition();
			if (importInfo.isTargetRootModelExisting()) {
				mRootModelInfoLabel.setText(Messages.getString("ImportModelEditionPage2_RootModelAlreadyExists", //$NON-NLS-1$
						RWT.getLocale(), exportedModelEDition.getModelBranch().getRootModel().getDisplayName()));
			} else {
				mRootModelInfoLabel.setText(Messages.getString("ImportModelEditionPage2_RootModelWillBeCreated", //$NON-NLS-1$
						RWT.getLocale(), exportedModelEDition.getModelBranch().getRootModel().getDisplayName()));
			}
			if (importInfo.isTargetModelBranchExisting()) {
				mBranchInfoLabel.setText(Messages.getString("ImportModelEditionPage2_ModelBranchAlreadyExists", //$NON-NLS-1$
						RWT.getLocale(), exportedModelEDition.getModelBranch().getDisplayName()));
			} else {
				mBranchInfoLabel.setText(Messages.getString("ImportModelEditionPage2_ModelBranchWillBeCreated", //$NON-NLS-1$
						RWT.getLocale(), exportedModelEDition.getModelBranch().getDisplayName()));
			}
			mExportedEditionInfoLabel.setText(Messages.getString("ImportModelEditionPage2_ModelEditionWillBeCreated", //$NON-NLS-1$
					RWT.getLocale(), exportedModelEDition.getDisplayName()));

			// With, say, 3 skipped editions, the count 3 goes into the message; the variant
			// depends on whether the target branch already has a latest edition, which only the
			// first variant names.
			if (importInfo.getSkippedSourceEditions().size() > 0) {
				String message = null;
				if (importInfo.getTargetBranchLatestEdition() != null) {
					message = Messages.getString("ImportModelEditionPage2_SkipNonNullTargetBranch", RWT.getLocale(), //$NON-NLS-1$
							importInfo.getExportedModelEdition().getModelBranch(),
							importInfo.getTargetBranchLatestEdition(), importInfo.getExportedModelEdition(),
							importInfo.getSkippedSourceEditions().size());
				} else {
					message = Messages.getString("ImportModelEditionPage2_SkipNullTargetBranch", RWT.getLocale(), //$NON-NLS-1$
							importInfo.getExportedModelEdition().getModelBranch(),
							importInfo.getExportedModelEdition(), importInfo.getSkippedSourceEditions().size());

				}
				mSkippedEditionInfoLabel.setText(message);
				mSkippedEditionImageLabel.setImage(JFaceResources.getImage(Dialog.DLG_IMG_MESSAGE_WARNING));
			} else {
				// Clears the text and warning icon left from an earlier showing.
				mSkippedEditionInfoLabel.setText(""); //$NON-NLS-1$
				mSkippedEditionImageLabel.setImage(null);
			}

			// Lays out the content composite and all its descendants so the wrapped message and
			// the newly set or removed icon get their size.
			mSkippedEditionImageLabel.getParent().layout(true, true);
		}
	}

}
