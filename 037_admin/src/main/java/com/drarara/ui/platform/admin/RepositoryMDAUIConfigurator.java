/*
 * Loads the repository metamodel, wraps it in a UI domain and registers that domain in the shared
 * MDAUIContext singleton before any helper that reads it. Combo inputs are keyed by component ID
 * and supply value lists and labels. Expression helpers are keyed by property ID and write edits
 * into the domain subject only when the user confirms with OK. The same UI metamodel supplies the
 * action definitions that are added when an action cache is bound and removed before it is
 * dropped.
 */
package com.drarara.ui.platform.admin;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Sets;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MdaPropertyHandle;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.ui.UIActionDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.platform.idm.core.xdmrole.PlatformRole;
import com.drarara.notifications.server.NotificationServerDef;
import com.drarara.notifications.server.NotificationServerRegistry;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.datasource.services.provider.PlatformDataSourceProvider;
import com.drarara.platform.product.ApplicationContext;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.ApiKey;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationPolicy;
import com.drarara.platform.repository.domain.repository.PurgeScheduler;
import com.drarara.platform.repository.metadata.mda.UIMetaModelFactory;
import com.drarara.semql.variableprovider.NoSuchVariableProviderException;
import com.drarara.semql.variableprovider.VariableProviderDef;
import com.drarara.semql.variableprovider.VariableProviderRegistry;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.MdaUiDomain;
import com.drarara.ui.commons.mda.actions.UIActionDefLabelProvider;
import com.drarara.ui.commons.mda.widgets.combo.ComboInput;
import com.drarara.ui.commons.mda.widgets.combo.ComboInputRegistry;
import com.drarara.ui.commons.mda.widgets.expr.IEditExpressionHelper;
import com.drarara.ui.commons.util.images.IImageProvider;
import com.drarara.ui.commons.util.old.actions.IActionCache;
import com.drarara.ui.platform.admin.custompages.datanotif.DataNotificationEditionHelpers;
import com.drarara.ui.platform.admin.i18n.Messages;
import com.drarara.ui.platform.admin.views.AdminOverviewElementFactory;
import com.drarara.ui.platform.admin.wizards.AbstractNotificationPropertiesDialog;
import com.drarara.ui.platform.commons.dialog.DateExpressionHelper;
import com.drarara.ui.platform.commons.wizard.CronSchedulerWizardViewer;
import com.drarara.ui.platform.product.ActionImageProviderImpl;
import com.drarara.ui.platform.product.ProductUIActivator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * Registers the repository domain's UI metadata, combo inputs and expression editors with the
 * shared MDAUIContext and the admin overview panel when constructed, and adds or removes the
 * domain's actions as an action cache is bound or unbound.
 */
public class RepositoryMDAUIConfigurator {

	/**
	 * Property keys take the form class name, dot, property name, like the other keys registered
	 * below.
	 */
	private static final String NOTIFICATION_POLICY_CONFIGURATION = "IntegrationJobNotificationPolicy.CriteriaExpression";
	private static final String NOTIFICATION_POLICY_PAYLOAD = "IntegrationJobNotificationPolicy.Body";
	/**
	 * Null until bindActionCache runs and again after unbindActionCache; while it is null,
	 * registering and unregistering actions do nothing.
	 */
	private IActionCache mActionCache;
	/**
	 * Set once in the constructor; getPropertyLabel also reads it for dialog titles.
	 */
	private final MetaModel repositoryMetaModel;
	private final MdaUiDomain repositoryMdaUiDomain;

	public RepositoryMDAUIConfigurator(final ApplicationContext applicationContext) {

		// The domain ID used here matches the one given to the UI domain in
		// createMdaUiRepositoryDomain.
		repositoryMetaModel = applicationContext
				.getMdaContext()
				.getDomainManager()
				.getMetadata(
						"com.drarara.mda.domain.repository")
				.getMetaModel();
		// The domain must exist before the DateExpressionHelper and registerActions, which both
		// read its UI metamodel.
		repositoryMdaUiDomain = createMdaUiRepositoryDomain(repositoryMetaModel);
		MDAUIContext.instance().registerUIDomain(repositoryMdaUiDomain);

		ComboInputRegistry reg = MDAUIContext.instance()
				.getComboInputRegistry();

		// Values are fetched from the provider on each call, limited to DATA_LOCATION usage and
		// sorted, so names "b" and "a" appear as "a", "b"; the plain LabelProvider shows each
		// string as is.
		reg.addPerComponentIDInput("DataLocation.DataSourceName",
				new ComboInput() {
					private final ILabelProvider mLabelProvider = new LabelProvider();

					@Override
					public String[] getAvailableValues(
							IDomainSubject input) {
						PlatformDataSourceProvider dsProvider = CoreServicesLocator
								.instance()
								.getPlatformDataSourceProvider();
						return dsProvider.getAvailablePlatformDataSources(
								PlatformDataSourceUsage.DATA_LOCATION)
								.stream()
								.map(PlatformDataSourceName::getStringName)
								.sorted().toArray(String[]::new);
					}

					public ILabelProvider getLabelProvider() {
						return mLabelProvider;
					}
				});

		// The stored value is the provider ID; the label shows "name - ID", and an ID with no
		// registered provider is shown as "<ID>" instead of failing.
		reg.addPerComponentIDInput("VariableValueProvider.ProviderPluginID",
				new ComboInput() {
					private final ILabelProvider mLabelProvider = new LabelProvider() {
						@Override
						public String getText(final Object pElement) {
							if (pElement instanceof String) {
								try {
									final VariableProviderDef def = VariableProviderRegistry
											.getVariableProviderDef((String) pElement);
									return def.getName() + " - " + def.getID();
								} catch (final NoSuchVariableProviderException e) {
									return "<" + pElement + ">";
								}

							}
							return super.getText(pElement);
						}
					};

					@Override
					public String[] getAvailableValues(
							final IDomainSubject input) {
						// IDs keep the registry's list order; they are not sorted.
						final List<VariableProviderDef> defs = VariableProviderRegistry
								.getVariableProviderDefs();
						final List<String> ids = new ArrayList<String>(
								defs.size());
						for (final VariableProviderDef def : defs) {
							ids.add(def.getID());
						}
						return ids.toArray(new String[0]);
					}

					public ILabelProvider getLabelProvider() {
						return mLabelProvider;
					}
				});

		// Only two values are offered; any element other than Boolean.TRUE, null included, is
		// labelled as expired.
		reg.addPerComponentIDInput("ApiKey.Active", new ComboInput() {
			private final ILabelProvider labelProvider = new LabelProvider() {
				@Override
				public String getText(final Object element) {
					if (Boolean.TRUE.equals(element)) {
						return Messages.getString("ApiKey_Active",
								RWT.getLocale());
					} else {
						return Messages.getString("ApiKey_Expired",
								RWT.getLocale());
					}
				}
			};

			public ILabelProvider getLabelProvider() {
				return labelProvider;
			}

			@Override
			public Object[] getAvailableValues(final IDomainSubject input) {
				return new Object[] { Boolean.TRUE, Boolean.FALSE };
			}
		});

		// Server IDs are stored and labelled "name - ID", as with variable providers, in registry
		// order.
		reg.addPerComponentIDInput(
				"PluginNotificationServer.ServerPluginID", new ComboInput() {
					private ILabelProvider labelProvider = new LabelProvider() {
						@Override
						public String getText(final Object pElement) {
							if (pElement instanceof String) {
								final NotificationServerDef def = NotificationServerRegistry
										.getNotificationServerDef((String) pElement);
								return def.getName() + " - " + def.getID();
							}
							return super.getText(pElement);
						}
					};

					public ILabelProvider getLabelProvider() {
						return labelProvider;
					}

					@Override
					public Object[] getAvailableValues(
							final IDomainSubject input) {
						final List<NotificationServerDef> defs = NotificationServerRegistry
								.getNotificationServerDefs();
						final List<String> ids = new ArrayList<String>(
								defs.size());
						for (final NotificationServerDef def : defs) {
							ids.add(def.getID());
						}
						return ids.toArray(new String[0]);
					}
				});

		// The dialog title is the metamodel's localized label for CriteriaExpression; okPressed
		// copies the text into the policy before closing, so Cancel leaves it unchanged and the
		// helper returns true only on OK.
		MDAUIContext
				.instance()
				.getEditExpressionHelperRegistry()
				.registerEditExpressionHelper(
						NOTIFICATION_POLICY_CONFIGURATION,
						new IEditExpressionHelper<IntegrationJobNotificationPolicy>() {
							@Override
							public boolean openDialog(
									final Shell parentShell,
									final IntegrationJobNotificationPolicy item,
									final boolean enabled) {
								final AbstractNotificationPropertiesDialog dialog = new AbstractNotificationPropertiesDialog(
										parentShell,
										getPropertyLabel(
												IntegrationJobNotificationPolicy.class,
												"CriteriaExpression"), true) {
									@Override
									protected void okPressed() {
										item.setCriteriaExpression(inputText
												.getText());
										super.okPressed();
									}

									@Override
									protected String getInitialContent() {
										return item.getCriteriaExpression();
									}
								};
								if (dialog.open() == Dialog.OK) {
									return true;
								} else {
									return false;
								}
							}
						});
		// Same pattern as the criteria editor but for Body, with false as the third dialog
		// argument.
		MDAUIContext
				.instance()
				.getEditExpressionHelperRegistry()
				.registerEditExpressionHelper(
						NOTIFICATION_POLICY_PAYLOAD,
						new IEditExpressionHelper<IntegrationJobNotificationPolicy>() {
							@Override
							public boolean openDialog(
									final Shell parentShell,
									final IntegrationJobNotificationPolicy item,
									final boolean enabled) {
								final AbstractNotificationPropertiesDialog dialog = new AbstractNotificationPropertiesDialog(
										parentShell, getPropertyLabel(
												IntegrationJobNotificationPolicy.class,
												"Body"), false) {
									@Override
									protected void okPressed() {
										item.setBody(inputText.getText());
										super.okPressed();
									}

									@Override
									protected String getInitialContent() {
										return item.getBody();
									}
								};
								if (dialog.open() == Dialog.OK) {
									return true;
								} else {
									return false;
								}
							}
						});
		MDAUIContext
				.instance()
				.getEditExpressionHelperRegistry()
				.registerEditExpressionHelper(
						"PurgeScheduler.CronExpression",
						new IEditExpressionHelper<PurgeScheduler>() {
							// Returns true for every PurgeScheduler, whatever its state.
							@Override
							public boolean forceEnableOpenDialogButton(
									PurgeScheduler subject) {
								return true;
							}

							@Override
							public boolean openDialog(final Shell parentShell,
									final PurgeScheduler item,
									final boolean enabled) {
								int res = Dialog.CANCEL;
								final CronSchedulerWizardViewer viewer = new CronSchedulerWizardViewer();
								String title = "";
								final TrayDialog dialog = new TrayDialog(
										parentShell) {
									@Override
									protected Control createDialogArea(
											final Composite parent) {
										final Composite composite = (Composite) super
												.createDialogArea(parent);
										// The cron viewer is built inside the dialog area and
										// seeded with the scheduler's current cron type and
										// expression.
										GridDataFactory
												.fillDefaults()
												.applyTo(
														viewer.createContent(
																composite,
																"",
																item.getCronType(),
																item.getCronExpression()));
										return composite;
									}

									@Override
									protected void okPressed() {
										// Type and cron syntax are copied into the scheduler only
										// here, so closing by Cancel keeps the old values.
										item.setCronType(viewer.getType());
										item.setCronExpression(viewer
												.getCronSyntax());
										super.okPressed();
									}
								};
								res = dialog.open();
								// Disposed after the dialog closes whatever the result; its values
								// were already read in okPressed.
								viewer.dispose();
								if (res == Dialog.OK) {
									return true;
								} else {
									return false;
								}
							}
						});

		MDAUIContext
				.instance()
				.getEditExpressionHelperRegistry()
				.registerEditExpressionHelper("ApiKey.Roles",
						new IEditExpressionHelper<ApiKey>() {
							@Override
							public boolean openDialog(final Shell parentShell,
									final ApiKey item, final boolean enabled) {
								// Roles are held as one comma-separated string of role names; null
								// or empty gives an empty set, and "admin,viewer" gives {admin,
								// viewer}, with duplicates merged.
								final String roles = item.getRoles();
								final Set<String> roleList;
								if (Strings.isNullOrEmpty(roles)) {
									roleList = Collections.emptySet();
								} else {
									roleList = Sets.newHashSet(roles.split(","));
								}
								final List<PlatformRole> platformRoles = new ArrayList<PlatformRole>(
										CoreServicesLocator.instance()
												.getPlatformRoleProvider()
												.getPlatformWithBuiltinRoles());
								// Sorted by label, falling back to name only when the label is
								// null; an empty label therefore sorts as "" while the label
								// provider below displays the name.
								Collections.sort(platformRoles, (p1, p2) -> {
									String l1 = p1.getLabel();
									if (l1 == null) {
										l1 = p1.getName();
									}
									String l2 = p2.getLabel();
									if (l2 == null) {
										l2 = p2.getName();
									}
									return l1.compareTo(l2);
								});

								final ListSelectionDialog dialog = new ListSelectionDialog(
										parentShell,
										platformRoles,
										ArrayContentProvider.getInstance(),
										new LabelProvider() {
											@Override
											public String getText(
													final Object element) {
												final String label = ((PlatformRole) element)
														.getLabel();
												if (Strings.isNullOrEmpty(label)) {
													return ((PlatformRole) element)
															.getName();
												} else {
													return label;
												}
											}
										}, "");
								// Roles whose names are in the stored set start checked. A stored
								// name that matches no platform role is neither shown nor kept,
								// because the new value is rebuilt from the selection alone.
								final List<PlatformRole> selected = new ArrayList<PlatformRole>();
								for (final PlatformRole platformRole2 : platformRoles) {
									if (roleList
											.contains(platformRole2.getName())) {
										selected.add(platformRole2);
									}
								}
								dialog.setTitle(Messages.getString(
										"ApiKey_RoleSelectionTitle",
										RWT.getLocale()));
								dialog.setInitialElementSelections(selected);
								if (dialog.open() == Dialog.OK) {
									Object[] res = dialog.getResult();
									// Selecting roles named admin and viewer stores "admin,viewer"
									// in the dialog's result order; an empty selection stores an
									// empty string.
									item.setRoles(Joiner.on(",")
											.join(FluentIterable
													.from(res)
													.transform(
															r -> ((PlatformRole) r)
																	.getName())));
									return true;
								}
								return false;

							}
						});

		// The date helper receives the UI metamodel and the same property key it is registered
		// under.
		MDAUIContext
				.instance()
				.getEditExpressionHelperRegistry()
				.registerEditExpressionHelper(
						"ApiKey.ExpiryDate",
						new DateExpressionHelper(repositoryMdaUiDomain
								.getUiMetaModel(), "ApiKey.ExpiryDate")); //$NON-NLS-1$

		// Adds further helpers to the same registry used above.
		DataNotificationEditionHelpers.INSTANCE
				.registerHelpers(MDAUIContext.instance()
						.getEditExpressionHelperRegistry());
		// The admin panel of the overview page, as the older AdminActionRegistrationService added it.
		applicationContext.getOverViewFactory().registerOverviewElementFactory(new AdminOverviewElementFactory());
	}

	/**
	 * Builds the UI metamodel from the repository metamodel and loads classes through this class's
	 * loader; every editor subject class maps to the data admin perspective, the one AdminUIUtil
	 * opens for the data editions navigator.
	 */
	private MdaUiDomain createMdaUiRepositoryDomain(
			final MetaModel repositoryMetaModel) {
		final UIMetaModel uiMetaModel = new UIMetaModelFactory()
				.createUIMetaModel(repositoryMetaModel);
		return new MdaUiDomain(
				"com.drarara.mda.domain.repository",
				uiMetaModel,
				getClass().getClassLoader(),
				pEditorSubjectClass -> {
					return "com.drarara.ui.platform.dataadmin.dataAdminPerspective";
				});
	}

	/**
	 * The label is localized to the current RWT session locale.
	 */
	private String getPropertyLabel(
			final Class<IntegrationJobNotificationPolicy> pClazz,
			final String pPropertyLabel) {
		return repositoryMetaModel.getLabel(
				MdaPropertyHandle.create(pClazz, pPropertyLabel),
				RWT.getLocale());
	}

	@SuppressWarnings("rawtypes")
	public void bindActionCache(final IActionCache pActionCache, Map properties) {
		mActionCache = pActionCache;
		registerActions();
	}

	@SuppressWarnings("rawtypes")
	public void unbindActionCache(final IActionCache pActionCache, Map properties) {
		unregisterActions();
		mActionCache = null;
	}

	private void registerActions() {
		if (mActionCache != null) {
			final ProductUIActivator pluginInstance = ProductUIActivator
					.instance();
			final UIActionDefLabelProvider labelProv = new UIActionDefLabelProvider(
					repositoryMdaUiDomain.getUiMetaModel());
			final ActionImageProviderImpl impl = ActionImageProviderImpl
					.instance();

			// Every action definition in the UI metamodel is added with the shared label provider,
			// the image provider singleton and this class's loader.
			for (final UIActionDef actionDef : repositoryMdaUiDomain
					.getUiMetaModel().getActionDefs()) {
				mActionCache.addAction(actionDef.getActionID(),
						actionDef.getActionClassName(), actionDef
								.getDynamicMenuIDs(), actionDef.getIconKey(),
						actionDef.getPosition(), labelProv, impl,
						getClass().getClassLoader());
			}
		}
	}

	private void unregisterActions() {
		if (mActionCache != null) {
			final UIMetaModel uiMeta = repositoryMdaUiDomain.getUiMetaModel();
			for (final UIActionDef actionDef : uiMeta.getActionDefs()) {
				// Removal needs only the action ID, mirroring the IDs added in registerActions.
				mActionCache.removeAction(actionDef.getActionID());
			}
		}
	}

}
