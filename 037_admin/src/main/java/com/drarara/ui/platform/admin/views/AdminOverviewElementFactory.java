/*
 * Builds the admin section of the overview page as a two-column grid of image hyperlinks. The
 * section holds up to three links: to the model admin, data admin and console perspectives. Each
 * link is shown only when the current user's access to the matching privilege, or to any of four
 * console privileges, is not DENIED. For admin users with data locations awaiting upgrade, the
 * data admin link shrinks to one column and a warning with an upgrade wizard link fills the
 * second. isVisible applies the same three privilege tests, so the section is shown exactly when
 * createContent would add at least one link.
 */
package com.drarara.ui.platform.admin.views;

import com.drarara.commons.util.lang.Appender;
import com.drarara.commons.util.lang.JoinConfig;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.platform.md.core.dataedition.DataLocationService;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.util.LayoutUtil;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.product.PerspectiveHelper;
import com.drarara.ui.platform.admin.AdminUIUtil;
import com.drarara.ui.platform.admin.actions.DataLocationUpgradeWizard;
import com.drarara.ui.platform.admin.i18n.Messages;
import com.drarara.ui.platform.console.ConsoleUIPlugin;
import com.drarara.platform.product.ApplicationContext;
import com.drarara.ui.platform.product.views.IOverviewElementFactory;

import java.io.IOException;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class AdminOverviewElementFactory implements IOverviewElementFactory {

	public AdminOverviewElementFactory() {
	}

	@Override
	public int getAbsolutePosition() {
		// Fixed position of this section among the overview elements.
		return 4;
	}

	@Override
	public String getTitle() {
		return Messages.getString("AdminOverviewElementFactory_AdminTitle", RWT.getLocale()); //$NON-NLS-1$
	}

	@Override
	public void createContent(Composite pParent, FormToolkit pToolkit) {
		final GridLayout layout = new GridLayout();
		// Two columns let the upgrade warning sit beside the data admin link; every other link
		// spans both.
		layout.numColumns = 2;
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		pParent.setLayout(layout);

		IDrararaPlatformUser user = ApplicationContext.instance().getPlatformUser();

		// Any access type other than DENIED, such as read-only, is enough to show the link.
		if (user.getAccessType(IDrararaPlatformUser.PlatformPriv.MD_MODEL_DESIGN) != IDrararaPlatformUser.PlatformAccessType.DENIED) {
			final ImageHyperlink hlinkModelAdmin = pToolkit.createImageHyperlink(pParent, SWT.NONE);
			hlinkModelAdmin.setText(Messages.getString("AdminOverviewElementFactory_ManageModeleditions", RWT.getLocale())); //$NON-NLS-1$
			hlinkModelAdmin.setImage(MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(ModelEdition.class).createImage());

			hlinkModelAdmin.setLayoutData(defaultGridData());

			hlinkModelAdmin.addHyperlinkListener(new HyperlinkAdapter() {
				@Override
				public void linkActivated(HyperlinkEvent pE) {
					try {
						// Same ID that ModelAdminPerspectiveFactory.getID returns.
						PerspectiveHelper.openPerspective("com.drarara.ui.platform.modeladmin.modelAdminPerspective"); //$NON-NLS-1$
					} catch (Exception e) {
						// A failure to open the perspective is reported on the active window's
						// shell instead of escaping the listener.
						EditorUtility.handleException(
								PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
								Messages.getString("AdminOverviewElementFactory_ErrorShowingModelAdminPerspective", RWT.getLocale()), //$NON-NLS-1$
								e);
					}
				}

			});

		}

		if (user.getAccessType(IDrararaPlatformUser.PlatformPriv.DL_DATA_LOCATION) != IDrararaPlatformUser.PlatformAccessType.DENIED) {
			final ImageHyperlink hlinkDataAdmin = pToolkit.createImageHyperlink(pParent,SWT.NONE);
			hlinkDataAdmin.setText(Messages.getString("AdminOverviewElementFactory_ManageDataLocations", RWT.getLocale())); //$NON-NLS-1$
			hlinkDataAdmin.setImage(MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(DataLocation.class).createImage());
			hlinkDataAdmin.addHyperlinkListener(new HyperlinkAdapter() {

				@Override
				public void linkActivated(HyperlinkEvent pE) {
					try {
						PerspectiveHelper.openPerspective("com.drarara.ui.platform.dataadmin.dataAdminPerspective"); //$NON-NLS-1$
					} catch (Exception e) {
						EditorUtility.handleException(
								PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
								Messages.getString("AdminOverviewElementFactory_ErrorShowingDataAdminPerspective", RWT.getLocale()), //$NON-NLS-1$
								e);
					}
				}
			});
			// Kept in a local rather than passed inline so that horizontalSpan can be reduced
			// below when the warning is added.
			final GridData dataAdminGridData = defaultGridData();
			hlinkDataAdmin.setLayoutData(dataAdminGridData);
			// The upgrade check runs only for admin users; others see the data admin link alone,
			// spanning both columns.
			if (user.isAdmin()) {
				final DataLocationService dlocService = ApplicationContext
						.instance().getDataLocationService();
				List<DataLocationName> dataLocationsToUpgrade = dlocService.getDataLocationsToUpgrade();
				// With an empty list nothing is added and the link keeps its span of 2.
				if (!dataLocationsToUpgrade.isEmpty()) {
					// Leave the second column for the upgrade warning
					dataAdminGridData.horizontalSpan = 1;
					// This composite takes the freed second cell and holds a compact two-column
					// grid. The first row is warning icon and message; the second is an empty
					// spacer and the upgrade link.
					Composite upgradeDLocComposite = new Composite(pParent,SWT.NONE);
					upgradeDLocComposite.setLayout(LayoutUtil.createCompactGridLayout(2));

					Label warningImage = pToolkit.createLabel(upgradeDLocComposite, "");
					warningImage.setImage(CommonIcons.WARNING.getImage());

					Label incompatibleDataLocsMsg = pToolkit.createLabel(upgradeDLocComposite, "");
					// The text is a localized heading carrying the list size, then one ' - '
					// prefixed name per line. For example, for locations A and B it reads the
					// heading, then ' - A' and ' - B' on separate lines. The JoinConfig with 3 and
					// a trailing ellipsis line governs longer lists.
					StringBuilder msg = new StringBuilder();
					msg.append(Messages.getString("AdminOverviewElementFactory_DataLocationsToUpgrade", RWT.getLocale(),
							dataLocationsToUpgrade.size()));
					msg.append("\n");
					StringUtils.appendJoin(msg, dataLocationsToUpgrade.iterator(), "\n", new Appender<DataLocationName>(){

						@Override
						public void append(Appendable pAppendable, DataLocationName pElement) throws IOException {
							pAppendable.append(" - ").append(pElement.nameString());
						}

					}, new JoinConfig(3, "\n - ..."));
					incompatibleDataLocsMsg.setText(msg.toString());

					// Empty spacer under the icon, so the upgrade link lines up beneath the
					// message text.
					pToolkit.createLabel(upgradeDLocComposite, "");
					Hyperlink upgradeDataLocs = pToolkit.createHyperlink(upgradeDLocComposite, Messages.getString("AdminOverviewElementFactory_UpgradeDataLocations", RWT.getLocale()), SWT.NONE);
					upgradeDataLocs.addHyperlinkListener(new HyperlinkAdapter(){
						@Override
						public void linkActivated(HyperlinkEvent pE) {
							// The wizard receives the list captured when the page was built, not a
							// fresh query.
							final DataLocationUpgradeWizard wizard= new DataLocationUpgradeWizard(ApplicationContext.instance().getDataLocationService(), dataLocationsToUpgrade);
							Dialog dialog = new WizardDialog(pParent.getShell(),wizard);
							// Blocking open makes the return code available here. Only a finished
							// wizard (Window.OK) refreshes the overview; cancelling leaves the
							// page as it is.
							dialog.setBlockOnOpen(true);
							if (dialog.open() == Window.OK) {
								AdminUIUtil.getOverviewView().refresh();
							}

						}
					});
				}
			}

		}

		// Console link appears when any one of the four console privileges is not DENIED.
		if (hasSomeConsolePrivileges(user)) {
			final ImageHyperlink hlinkConsole = pToolkit.createImageHyperlink(pParent,SWT.NONE);
			hlinkConsole.setText(Messages.getString("AdminOverviewElementFactory_Console", RWT.getLocale()));
			// Unlike the other two links, its image comes from the console plugin rather than from
			// the class image provider.
			hlinkConsole.setImage(ConsoleUIPlugin.instance().getLargePerspsectiveImage());
			hlinkConsole.addHyperlinkListener(new HyperlinkAdapter(){

				@Override
				public void linkActivated(HyperlinkEvent pE) {
					try {
						// Each link's listener has the same shape: open a perspective by ID, and
						// report any exception with a localized message.
						PerspectiveHelper.openPerspective("com.drarara.ui.platform.console.perspective");
					} catch (Exception e) {
						EditorUtility.handleException(
								PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
								Messages.getString("AdminOverviewElementFactory_ErrorShowingConsolePerspective", RWT.getLocale()),
								e);

					}
				}
			});
			hlinkConsole.setLayoutData(defaultGridData());

		}

	}

	/**
	 * Returns a new instance on each call because the data admin link mutates its own copy. A
	 * shared instance would shrink every link to one column.
	 */
	private GridData defaultGridData() {
		final GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		return gridData;
	}

	@Override
	public boolean isVisible() {
		IDrararaPlatformUser user = ApplicationContext.instance().getPlatformUser();
		// Must stay in step with the three conditions in createContent, or the section could show
		// up empty or hide available links.
		return user.getAccessType(IDrararaPlatformUser.PlatformPriv.MD_MODEL_DESIGN) != IDrararaPlatformUser.PlatformAccessType.DENIED
			|| user.getAccessType(IDrararaPlatformUser.PlatformPriv.DL_DATA_LOCATION) != IDrararaPlatformUser.PlatformAccessType.DENIED
			|| hasSomeConsolePrivileges(user);

	}

	private boolean hasSomeConsolePrivileges(IDrararaPlatformUser pUser) {
		// Returns true as soon as one of engine, job, plugin or logging access is not DENIED;
		// false only when all four are DENIED.
		if ( pUser.getAccessType(IDrararaPlatformUser.PlatformPriv.PLATFORM_ENGINE) != IDrararaPlatformUser.PlatformAccessType.DENIED
			 || pUser.getAccessType(IDrararaPlatformUser.PlatformPriv.PLATFORM_JOB) != IDrararaPlatformUser.PlatformAccessType.DENIED
			 || pUser.getAccessType(IDrararaPlatformUser.PlatformPriv.PLATFORM_PLUGIN) != IDrararaPlatformUser.PlatformAccessType.DENIED
			 || pUser.getAccessType(IDrararaPlatformUser.PlatformPriv.PLATFORM_LOGGING) != IDrararaPlatformUser.PlatformAccessType.DENIED) {
			return true;
		}
		return false;
	}
}
