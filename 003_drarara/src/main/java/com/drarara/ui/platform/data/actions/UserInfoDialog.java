/*
 * Shows the current platform user's name, session locale, sorted roles and a table of platform
 * privileges with their access types. When a data access context is set, it also shows the
 * privileges on that data edition's logical model through LogicalModelPrivilegesComposite.
 * Everything is built in createDialogArea, which JFace calls while the dialog is being created.
 * The user comes from ApplicationContext, and the labels and descriptions for the privilege and
 * access enums come from MDA metadata localized to the session locale.
 */
package com.drarara.ui.platform.data.actions;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.metadata.EnumValDef;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.repository.domain.repository.PlatformAccessType;
import com.drarara.platform.repository.domain.repository.PlatformPrivilegeType;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.platform.security.IDrararaPlatformUser.PlatformPriv;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnAutofitManager;
import com.drarara.ui.platform.data.DataContext;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.platform.product.ApplicationContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog displaying information about the user.
 * 
 */
public final class UserInfoDialog extends TrayDialog {

	/**
	 * 
	 * Create the dialog.
	 * 
	 * @param pShell
	 *            dialog parent shell
	 */
	public UserInfoDialog(Shell pShell) {
		super(pShell);
		// Adds maximize and resize to the default shell style so the privilege tables can be
		// enlarged.
		setShellStyle(getShellStyle() | SWT.MAX | SWT.RESIZE);
	}

	protected Control createDialogArea(Composite pParent) {

		// The UI session locale drives every message lookup, the enum labels and the locale rows
		// below.
		Locale locale = RWT.getLocale();

		// Set the shell caption.
		getShell().setText(
				Messages.getString("UserInfoDialog_Title", locale)); //$NON-NLS-1$

		// Create dialog area
		Composite dialogArea = (Composite) super.createDialogArea(pParent);

		// Fetched once and captured by the access-type label provider below, so every row is
		// rendered for this user.
		IDrararaPlatformUser user = ApplicationContext.instance()
				.getPlatformUser();

		// General information
		Group generalInfo = new Group(dialogArea, SWT.NONE);
		generalInfo
				.setText(Messages.getString("UserInfoDialog_GeneralGroup", locale)); //$NON-NLS-1$
		generalInfo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		generalInfo.setLayout(new GridLayout(2, false));

		new Label(generalInfo, SWT.NONE)
				.setText(Messages.getString("UserInfoDialog_Username", locale)); //$NON-NLS-1$
		new Label(generalInfo, SWT.NONE).setText(user.getUsername());
		new Label(generalInfo, SWT.NONE)
				.setText(Messages.getString("UserInfoDialog_LocaleDisplayName", locale)); //$NON-NLS-1$
		// The name is localized in the locale itself, e.g. Locale.FRANCE gives "français
		// (France)".
		new Label(generalInfo, SWT.NONE).setText(locale
				.getDisplayName(locale));
		new Label(generalInfo, SWT.NONE)
				.setText(Messages.getString("UserInfoDialog_LocaleCode", locale)); //$NON-NLS-1$
		new Label(generalInfo, SWT.NONE).setText(locale.toString());

		// Roles and privileges
		Group platformPrivileges = new Group(dialogArea, SWT.NONE);
		platformPrivileges.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		platformPrivileges
				.setText(Messages.getString("UserInfoDialog_PlatformPrivsGroup", locale)); //$NON-NLS-1$
		platformPrivileges.setLayout(new GridLayout(2, false));

		new Label(platformPrivileges, SWT.NONE)
				.setText(Messages.getString("UserInfoDialog_Roles", locale)); //$NON-NLS-1$
		// Copied before sorting so the user's own collection is not reordered. For example, roles
		// [b, a] are shown as "a, b".
		List<String> rols = new ArrayList<String>(user.getDrararaRoles());
		Collections.sort(rols);
		new Label(platformPrivileges, SWT.NONE).setText(StringUtils.join(rols,
				", ")); //$NON-NLS-1$

		TableViewer tableViewer = new TableViewer(platformPrivileges);
		GridData tableGD = new GridData(GridData.FILL_HORIZONTAL);
		tableGD.horizontalSpan = 2;
		// Width hint keeps the privilege table from collapsing to its column headers before the
		// autofit runs.
		tableGD.widthHint = 400;
		tableViewer.getTable().setLayoutData(tableGD);
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);
		// Both enum maps come from the MetaModel of the PlatformPrivilegeType domain, are keyed by
		// enum constant and are localized to the session locale.
		IMDADomainMetadata repoMeta = MDAContext
				.instance()
				.getDomainManager()
				.getMetadata(PlatformPrivilegeType.class);
		MetaModel metaModel = repoMeta.getMetaModel();
		final Map<Enum<?>, EnumValDef> repoPrivTypeMeta = metaModel
				.getEnumValues(PlatformPrivilegeType.class, locale);

		final Map<Enum<?>, EnumValDef> repoAccessTypeMeta = metaModel
				.getEnumValues(PlatformAccessType.class, locale);

		TableViewerColumn privTypeCol = new TableViewerColumn(tableViewer,
				SWT.NONE);

		privTypeCol.getColumn().setText(
				metaModel.getClassLabel(PlatformPrivilegeType.class, locale));
		privTypeCol.setLabelProvider(new ColumnLabelProvider() {
			// Bridges the user-side PlatformPriv to the repository enum by constant name, so both
			// enums must share names; valueOf throws IllegalArgumentException for a name with no
			// matching constant.
			EnumValDef getEnumValDef(Object pElement) {
				PlatformPriv priv = (PlatformPriv) pElement;
				PlatformPrivilegeType repoPrivType = PlatformPrivilegeType
						.valueOf(priv.name());
				return repoPrivTypeMeta.get(repoPrivType);
			}
			@Override
			public String getText(Object pElement) {
				return getEnumValDef(pElement).getLabel();
			}

			@Override
			public String getToolTipText(Object pElement) {
				return getEnumValDef(pElement).getDescription();
			}
		});
		TableViewerColumn accessTypeCol = new TableViewerColumn(tableViewer,
				SWT.NONE);
		accessTypeCol.getColumn().setText(
				metaModel.getClassLabel(PlatformAccessType.class, locale));
		accessTypeCol.setLabelProvider(new ColumnLabelProvider() {
			// Looks up the user's access type for this privilege and maps it to PlatformAccessType
			// by constant name, the same way the privilege column does.
			EnumValDef getEnumValDef(Object pElement) {
				PlatformPriv priv = (PlatformPriv) pElement;
				PlatformAccessType repoAccessType = PlatformAccessType
						.valueOf(user.getAccessType(priv).name());
				return repoAccessTypeMeta.get(repoAccessType);
			}

			@Override
			public String getText(Object pElement) {
				return getEnumValDef(pElement).getLabel();
			}

			@Override
			public String getToolTipText(Object pElement) {
				return getEnumValDef(pElement).getDescription();
			}
		});

		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		// One row for each PlatformPriv constant; the second column shows the user's access type
		// for that privilege.
		tableViewer.setInput(IDrararaPlatformUser.PlatformPriv.values());
		ColumnViewerToolTipSupport.enableFor(tableViewer);
		new ColumnAutofitManager(tableViewer);

		// Show logical model privileges if a data edition is set.
		IDataAccessContext dataAccessContext = DataContext.instance().getDataAccessContext();
		// The data edition section appears only when a data access context is set; it takes the
		// remaining space with FILL_BOTH.
		if(dataAccessContext != null) {
			Group dataEditionPrivileges = new Group(dialogArea, SWT.NONE);
			dataEditionPrivileges.setLayoutData(new GridData(GridData.FILL_BOTH));
			dataEditionPrivileges.setLayout(new GridLayout(1, false));
			dataEditionPrivileges
					.setText(Messages.getString("UserInfoDialog_DataEditionPrivsGroup", locale, dataAccessContext.getDataEditionName())); //$NON-NLS-1$

			// The composite sets its own FILL_BOTH layout data in its constructor. This
			// replacement adds 600 by 400 hints, so its preferred size stays bounded instead of
			// growing to the full content height.
			LogicalModelPrivilegesComposite compo = new LogicalModelPrivilegesComposite(dataEditionPrivileges, dataAccessContext.getLogicalModel(), dataAccessContext.getLogicalModelSecurityProvider());
			GridData gridData = new GridData(GridData.FILL_BOTH);
			gridData.heightHint = 400;
			gridData.widthHint = 600;
			compo.setLayoutData(gridData);
		}

		return dialogArea;

	}

}
