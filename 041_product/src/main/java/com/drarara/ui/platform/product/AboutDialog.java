package com.drarara.ui.platform.product;

import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.platform.infra.DrararaProduct;
import com.drarara.ui.commons.util.widgets.BrowserUtil;
import com.drarara.ui.platform.product.i18n.Messages;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class AboutDialog extends TrayDialog {

	public AboutDialog(Shell pShell) {
		super(pShell);
	}

	/**
	 * Places an expanding empty label before the OK button so the button is pushed to the right
	 * edge. The label needs a column of its own, hence the extra numColumns increment, while
	 * createButton adds the button's column itself. Columns must not be equal width, or the filler
	 * and the button would each get half of the bar.
	 */
	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		parent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		final Label l = new Label(parent, SWT.NONE);
		l.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		final GridLayout layout = (GridLayout) parent.getLayout();
		layout.numColumns++;
		layout.makeColumnsEqualWidth = false;

		// OK is the default button and takes focus, so pressing Enter selects it.
		final Button b = this.createButton(parent, IDialogConstants.OK_ID, IDialogConstants.get().OK_LABEL, true);
		b.setFocus();
	}

	/**
	 * Nests the superclass dialog area inside a zero-margin work area so the banner colours reach
	 * the dialog edges, then adds a separator below it; the work area is returned as the dialog
	 * area.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// ImageRegistry.get returns null for a key that was never registered, and the label then
		// simply shows no image.
		final Image aboutImage = ProductUIActivator.instance().getImageRegistry().get("AboutDialogLogo");
		this.getShell().setText(Messages.getString("AboutDialog_About", RWT.getLocale()));

		final Composite workArea = new Composite(parent, SWT.NONE);
		GridLayout workLayout = new GridLayout();
		workLayout.marginHeight = 0;
		workLayout.marginWidth = 0;
		workLayout.verticalSpacing = 0;
		workLayout.horizontalSpacing = 0;
		workArea.setLayout(workLayout);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		workArea.setLayoutData(gridData);

		Color background = JFaceColors.getBannerBackground(parent.getDisplay());
		Color foreground = JFaceColors.getBannerForeground(parent.getDisplay());

		// The composite from the superclass comes with its own margins; its layout is replaced
		// with a zero-spacing one so it sits flush in the work area.
		Composite top = (Composite) super.createDialogArea(workArea);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		top.setLayout(layout);
		top.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		top.setBackground(background);
		top.setForeground(foreground);

		Composite topContainer = new Composite(top, SWT.NONE);
		GridData topContainerGD = new GridData();
		topContainerGD.horizontalAlignment = SWT.FILL;
		topContainerGD.verticalAlignment = SWT.FILL;
		topContainerGD.grabExcessHorizontalSpace = true;
		topContainerGD.grabExcessVerticalSpace = true;
		topContainer.setLayoutData(topContainerGD);
		topContainer.setBackground(background);
		topContainer.setForeground(foreground);

		// Two columns: the logo cell in column one spans four rows, and column two holds, top to
		// bottom, the markup label and up to three links. When the system information link is
		// hidden, only three of those four rows are filled and the logo stays centred across them.
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 10;
		topContainer.setLayout(layout);

		final Composite imageContainer = new Composite(topContainer, SWT.NONE);
		// The 30 by 10 pixel margins give the logo room inside its cell; the cell is centred both
		// ways and grabs extra horizontal space.
		GridLayoutFactory.fillDefaults().margins(30, 10).applyTo(imageContainer);
		GridDataFactory.fillDefaults().span(1, 4).align(SWT.CENTER, SWT.CENTER).grab(true, false)
				.applyTo(imageContainer);

		final Label imageLabel = new Label(imageContainer, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(imageLabel);
		imageLabel.setBackground(background);
		imageLabel.setForeground(foreground);
		imageLabel.setImage(aboutImage);

		// The body is HTML assembled in sections separated by blank lines made of br tags,
		// rendered by the markup-enabled label below.
		StringBuilder bodyContent = new StringBuilder();
		// Name Section
		bodyContent.append("<span>").append(Messages.getString("AboutDialog_ProductName", RWT.getLocale()))
				.append("</span><br/>");

		// Each version line is a message pattern filled with one value from DrararaProduct, so a
		// missing argument shows as a raw placeholder, not an error.
		bodyContent.append("<br/><span>")
				.append(getExternalizedString("AboutDialog_ProductVersion", DrararaProduct.getProductVersion()))
				.append("<br/>").append(
						getExternalizedString("AboutDialog_ProductBuildID", DrararaProduct.getBuildID()))
				.append("<br/>").append(getExternalizedString("AboutDialog_ProductBuildTimestamp",
						DrararaProduct.getBuildTimestamp()))
				.append("<br/>").append(getExternalizedString("AboutDialog_ProductBuildCommit",
						DrararaProduct.getBuildCommit()))
				.append("</span><br/>");

		// Website Section
		String corporateWebSite = Messages.getString("AboutDialog_CorporateWebsiteUrl", RWT.getLocale());
		// The license link is relative to the web application's context path, so a context path
		// "/app" yields "/app/license-resources/license.html"; the website URL is also passed as
		// the argument of its own link text.
		bodyContent.append("<br/><span>").append(getExternalizedString("AboutDialog_Copyright")).append("<br/>")
				.append(buildHREF(RWT.getRequest().getContextPath() + "/license-resources/license.html",
						getExternalizedString("AboutDialog_LicenseTerms")))
				.append("<br/>")
				.append(buildHREF(corporateWebSite,
						getExternalizedString("AboutDialog_VisitCorporateWebSite", corporateWebSite)))
				.append("</span><br/>");

		Label markupLabel = new Label(topContainer, SWT.WRAP);
		// Markup has to be enabled before the text is set; without it the span, br and anchor tags
		// would appear as literal text.
		markupLabel.setData(RWT.MARKUP_ENABLED, Boolean.TRUE);
		markupLabel.setText(bodyContent.toString());
		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(markupLabel);

		final Link linkLicenseInformation = new Link(topContainer, SWT.NONE);
		// The 10 pixel top indent separates the first link from the markup text above it.
		GridDataFactory.fillDefaults().indent(0, 10).align(SWT.LEFT, SWT.CENTER).applyTo(linkLicenseInformation);
		// Wrapping the whole text in an anchor makes all of it clickable; the Link then fires a
		// selection event, which ButtonListener turns into linkSelectedAction.
		linkLicenseInformation.setText("<a>" + getExternalizedString("AboutDialog_ManageLicense") + "</a>");
		linkLicenseInformation.addSelectionListener(new ButtonListener() {

			@Override
			void linkSelectedAction() {
				PlatformStatusCheckUtil.redirectToManageLicense();
			}

		});

		final Link linkAboutRepository = new Link(topContainer, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER).applyTo(linkAboutRepository);
		linkAboutRepository.setText("<a>" + getExternalizedString("AboutDialog_RepositoryInformation") + "</a>");
		linkAboutRepository.addSelectionListener(new ButtonListener() {

			@Override
			void linkSelectedAction() {
				// The repository dialog is parented on the active workbench window's shell, not on
				// this dialog's shell.
				new AboutRepositoryInfoDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()).open();
			}

		});

		// The role check runs once, when the dialog area is built; a role change while the dialog
		// is open does not add or remove the link.
		if (shouldDisplaySystemInfo()) {
			final Link linkSystemInfo = new Link(topContainer, SWT.NONE);
			GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER).applyTo(linkSystemInfo);
			linkSystemInfo.setText("<a>" + getExternalizedString("AboutDialog_SystemInformation") + "</a>");
			linkSystemInfo.addSelectionListener(new ButtonListener() {

				@Override
				void linkSelectedAction() {
					new SystemInformationDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()).open();
				}

			});
		}
		
		//Horizontal bar
		Label bar = new Label(workArea, SWT.HORIZONTAL|SWT.SEPARATOR);
		// A fresh GridData is created because each control needs its own layout data; the
		// separator fills the width but keeps its natural height.
		topContainerGD = new GridData();
		topContainerGD.horizontalAlignment = SWT.FILL;
		bar.setLayoutData(topContainerGD);

		return workArea;
	}

	/**
	 * The role comes from the xdm.about.showSystemInfoRole property, default drararaAdmin; "none"
	 * and "all" are matched in any case, but any other value must match a user role exactly,
	 * including case.
	 */
	private boolean shouldDisplaySystemInfo() {
		final String requiredRole = SystemProperties.stringProp("xdm.about.showSystemInfoRole", "drararaAdmin");
		// Upper-casing is used only for these comparisons, so "None" and "none" both hide the
		// link; the property value as given is what the role set is tested against.
		if ("NONE".equals(requiredRole.toUpperCase())) {
			return false;
		}
		if ("ALL".equals(requiredRole.toUpperCase())) {
			return true;
		}
		final Set<String> roles = new HashSet<>();
		// User roles are read inside RWT.requestThreadExec, which runs the block on the request
		// thread, and are collected into a local set that is then tested for the required role.
		RWT.requestThreadExec(() -> roles.addAll(SecurityContextHolder.getUserRoles()));
		return roles.contains(requiredRole);
	}

	/**
	 * Adapts SelectionListener to a single action method so each link supplies only
	 * linkSelectedAction; default selection does nothing, so only a normal selection triggers the
	 * action.
	 */
	abstract class ButtonListener implements SelectionListener {

		abstract void linkSelectedAction();

		@Override
		public void widgetSelected(SelectionEvent e) {
			this.linkSelectedAction();
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			// Not used

		}

	}

	/**
	 * Wraps a URL and its visible text into a hyperlink through BrowserUtil, for use in the markup
	 * body.
	 */
	private static String buildHREF(String pUrl, String pText) {
		return BrowserUtil.hyperLink(pUrl, pText);
	}

	/**
	 * Resolves a message for the RWT session locale and fills its placeholders with the given
	 * arguments.
	 */
	private static String getExternalizedString(String pMessageID, Object... pArgs) {
		return Messages.getString(pMessageID, RWT.getLocale(), pArgs);
	}

}
