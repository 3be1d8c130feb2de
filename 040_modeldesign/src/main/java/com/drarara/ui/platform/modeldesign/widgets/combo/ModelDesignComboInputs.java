/*
 * Wires the model design editor's combo inputs into a ComboInputRegistry. Locale values get one
 * input keyed by property type, and every other input is keyed by a component ID string of the
 * form Class.Property. Role properties get PlatformRoleNamesComboInput, enricher properties get
 * EnricherPluginIDComboInput, and dashboard parameter names get the nested
 * DashboardParameterComboInput. A few properties get inline inputs with fixed numbers or enum
 * values. No static state is kept; each registration creates its own input instance.
 */
package com.drarara.ui.platform.modeldesign.widgets.combo;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.mdm.dashboard.runtime.domain.DashboardAppProvider;
import com.drarara.mdm.dashboard.runtime.domain.app.DashboardApp;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.Chart;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.Dashboard;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardParameter;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute;
import com.drarara.platform.md.domain.model.ActionDashboardParameter;
import com.drarara.platform.md.domain.model.DatabaseType;
import com.drarara.platform.md.domain.model.FormChart;
import com.drarara.platform.md.domain.model.FormChartParameter;
import com.drarara.platform.md.domain.model.FormDashboard;
import com.drarara.platform.md.domain.model.FormDashboardParameter;
import com.drarara.platform.md.domain.model.OpenDashboardAction;
import com.drarara.platform.product.ApplicationContext;
import com.drarara.ui.commons.mda.widgets.combo.AbstractComboInput;
import com.drarara.ui.commons.mda.widgets.combo.ComboInputRegistry;
import com.drarara.ui.platform.modeldesign.designview.v4.i18n.Messages;

import java.util.Locale;
import java.util.Optional;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.slf4j.LoggerFactory;

public abstract class ModelDesignComboInputs {
	/**
	 * These are component IDs used as registry keys; further keys below are written inline in the
	 * same Class.Property form.
	 */
	private final static String MODEL_PRIV_GRANT_ROLE_NAME = "ModelPrivGrant.RoleName";

	private final static String PLUGIN_MATCHER_PLUGIN_ID = "PluginMatcher.PluginID";
	private final static String PLUGIN_ENRICHER_PLUGIN_ID = "PluginEnricher.PluginID";
	private final static String PLUGIN_VALIDATOR_PLUGIN_ID = "PluginValidator.PluginID";

	private final static String WORKFLOW_INITIATOR_ROLE = "AbstractHumanWorkflow.InitiatorRoleName";
	private final static String WORKFLOW_ADMIN_ROLE = "AbstractHumanWorkflow.AdminRoleName";
	private final static String HUMANTASK_ASSIGNED_TO_ROLE = "HumanTask.AssignedToRoleName";

	private final static String MODEL_VARIABLE_PROVIDER_NAME = "ModelEditionVariable.ProviderName";

	private final static String APPLICATION_REQUIRED_ROLE_NAME = "Application.RequiredRoleName";
	private final static String APPLICATION_ENTITIES_REQUIRED_ROLE_NAME = "Application.EntitiesListRequiredRoleName";
	private final static String APPLICATION_DASHBOARD_REQUIRED_ROLE_NAME = "Application.DashboardRequiredRoleName";
	private final static String APPLICATION_CERTQUEUE_REQUIRED_ROLE_NAME = "Application.CertificationQueueRequiredRoleName";
	private final static String APPLICATION_LINEAGE_REQUIRED_ROLE_NAME = "Application.LineageRequiredRoleName";
	private final static String APPLICATION_ERRORS_NAVIGATION_REQUIRED_ROLE_NAME = "Application.ErrorsNavigationRequiredRoleName";
	private final static String BUSINESS_OBJECT_VIEW_REQUIRED_ROLE_NAME = "BusinessObjectView.RequiredRoleName";

	/**
	 * Each key gets a fresh input, so the three enricher keys get three separate
	 * EnricherPluginIDComboInput instances with identical choices.
	 */
	public static void registerComboInput(ComboInputRegistry comboInputRegistry, ApplicationContext applicationContext) {

		comboInputRegistry.addPerPropTypeInput(Locale.class, new LocaleComboInput());

		comboInputRegistry.addPerComponentIDInput(PLUGIN_ENRICHER_PLUGIN_ID, new EnricherPluginIDComboInput());
		comboInputRegistry.addPerComponentIDInput("PluginEnricher.displayedIdentifier", new EnricherPluginIDComboInput());
		comboInputRegistry.addPerComponentIDInput("EnricherCache.PluginIdOrRestClientName", new EnricherPluginIDComboInput());
		comboInputRegistry.addPerComponentIDInput(PLUGIN_MATCHER_PLUGIN_ID, new MatcherPluginIDComboInput());
		comboInputRegistry.addPerComponentIDInput(PLUGIN_VALIDATOR_PLUGIN_ID, new ValidatorPluginIDComboInput());
		// For role inputs the first argument reaches the base constructor as
		// emptySelectionAllowed. It is false for this key and the three workflow keys below and
		// true for every later role key, while the second argument, which appends the admin role
		// name, is true throughout.
		comboInputRegistry.addPerComponentIDInput(MODEL_PRIV_GRANT_ROLE_NAME, new PlatformRoleNamesComboInput(false, true));

		comboInputRegistry.addPerComponentIDInput(MODEL_VARIABLE_PROVIDER_NAME, new VariableValueProviderComboInput());

		comboInputRegistry.addPerComponentIDInput(WORKFLOW_INITIATOR_ROLE, new PlatformRoleNamesComboInput(false, true));
		comboInputRegistry.addPerComponentIDInput(WORKFLOW_ADMIN_ROLE, new PlatformRoleNamesComboInput(false, true));
		comboInputRegistry.addPerComponentIDInput(HUMANTASK_ASSIGNED_TO_ROLE, new PlatformRoleNamesComboInput(false, true));

		comboInputRegistry.addPerComponentIDInput(BUSINESS_OBJECT_VIEW_REQUIRED_ROLE_NAME, new PlatformRoleNamesComboInput(true, true));

		comboInputRegistry.addPerComponentIDInput(APPLICATION_REQUIRED_ROLE_NAME, new PlatformRoleNamesComboInput(true, true));
		comboInputRegistry.addPerComponentIDInput(APPLICATION_LINEAGE_REQUIRED_ROLE_NAME, new PlatformRoleNamesComboInput(true, true));
		comboInputRegistry.addPerComponentIDInput(APPLICATION_DASHBOARD_REQUIRED_ROLE_NAME, new PlatformRoleNamesComboInput(true, true));
		comboInputRegistry.addPerComponentIDInput(APPLICATION_CERTQUEUE_REQUIRED_ROLE_NAME, new PlatformRoleNamesComboInput(true, true));
		comboInputRegistry.addPerComponentIDInput(APPLICATION_ENTITIES_REQUIRED_ROLE_NAME, new PlatformRoleNamesComboInput(true, true));
		comboInputRegistry.addPerComponentIDInput(APPLICATION_ERRORS_NAVIGATION_REQUIRED_ROLE_NAME, new PlatformRoleNamesComboInput(true, true));

		comboInputRegistry.addPerComponentIDInput("Application.HistoryBrowsingRequiredRole", new PlatformRoleNamesComboInput(true, true));
		comboInputRegistry.addPerComponentIDInput("AbstractEntityAction.RequiredRole", new PlatformRoleNamesComboInput(true, true));
		comboInputRegistry.addPerComponentIDInput("AbstractAppAction.RequiredRole", new PlatformRoleNamesComboInput(true, true));

		comboInputRegistry.addPerComponentIDInput("Workflow.AdminRole", new PlatformRoleNamesComboInput(true, true));

		comboInputRegistry.addPerComponentIDInput("WorkflowTask.AssignedToRole", new PlatformRoleNamesComboInput(true, true));
		comboInputRegistry.addPerComponentIDInput("WorkflowTask.AssignerRole", new PlatformRoleNamesComboInput(true, true));

		comboInputRegistry.addPerComponentIDInput("WorkflowTransition.RequiredRole", new PlatformRoleNamesComboInput(true, true));
		comboInputRegistry.addPerComponentIDInput("WorkflowTransition.CandidateAssigneeLookupVariable", new VariableNameComboInput(true));

		// The three dashboard parameter keys share the provider from the application context but
		// get separate inputs; each input decides from the subject's type which chart or dashboard
		// to read.
		comboInputRegistry.addPerComponentIDInput("ActionDashboardParameter.Name", new DashboardParameterComboInput(applicationContext.getDashboardAppProvider()));
		comboInputRegistry.addPerComponentIDInput("FormChartParameter.Name", new DashboardParameterComboInput(applicationContext.getDashboardAppProvider()));
		comboInputRegistry.addPerComponentIDInput("FormDashboardParameter.Name", new DashboardParameterComboInput(applicationContext.getDashboardAppProvider()));

		ComponentNameComboInput componentNameComboInput = new ComponentNameComboInput();
		// This replaces the default labels: each candidate must be a String, so a name such as
		// Text is shown through the message key Text_Label in the session locale.
		componentNameComboInput.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				String componentName = (String) element;
				return Messages.getString(componentName + "_Label", RWT.getLocale());
			}
		});

		comboInputRegistry.addPerComponentIDInput("AbstractField.ComponentName", componentNameComboInput);

		// These anonymous subclasses implement ComboInput's getAvailableValues directly, because
		// CollectionNumericComboInput does not extend AbstractComboInput. The values are boxed
		// Integers, labeled through the keys CollectionNumericComboInput_1, _2 and so on.
		comboInputRegistry.addPerComponentIDInput("CollectionView.TableRowLines", new CollectionNumericComboInput() {
			public Object[] getAvailableValues(IDomainSubject input) {
				return new Object[] { 1, 2 };
			}
		});

		comboInputRegistry.addPerComponentIDInput("CollectionView.ListItemLines", new CollectionNumericComboInput() {
			public Object[] getAvailableValues(IDomainSubject input) {
				return new Object[] { 1, 2, 3 };
			}
		});

		comboInputRegistry.addPerComponentIDInput("CollectionView.GridTileLines", new CollectionNumericComboInput() {
			public Object[] getAvailableValues(IDomainSubject input) {
				// Grid tiles also allow zero lines, unlike the table and list options.
				return new Object[] { 0, 1, 2 };
			}
		});

		comboInputRegistry.addPerComponentIDInput("Model.targetDatabaseType", new AbstractComboInput() {
			@Override
			protected Object[] doGetAvailableValues(IDomainSubject input) {
				// Guava filters out DatabaseType.UNKNOWN and builds a typed DatabaseType array, so
				// every other constant is offered in declaration order.
				return FluentIterable.from(DatabaseType.values()).filter(type -> !type.equals(DatabaseType.UNKNOWN)).toArray(DatabaseType.class);
			}
		});

	}

	/**
	 * Lists the parameter names a dashboard parameter row may take, by following its owner to the
	 * named dashboard application and then to the chart or dashboard it references.
	 */
	private static class DashboardParameterComboInput extends AbstractComboInput {

		/**
		 * Source of dashboard applications; it is set once by the constructor and only read
		 * afterwards.
		 */
		private DashboardAppProvider appProvider;

		public DashboardParameterComboInput(DashboardAppProvider appProvider) {
			this.appProvider = appProvider;
		}

		@Override
		protected Object[] doGetAvailableValues(IDomainSubject input) {
			// Any step of the chain may be unset or unresolved: a null application, chart or
			// dashboard name, or an empty Optional, drops through to the empty array at the end.
			try {
				if (input instanceof FormChartParameter) {
					FormChart formChart = ((FormChartParameter) input).getFormChart();
					if (formChart.getDashboardApplication() != null) {
						Optional<DashboardApp> dashApp = this.appProvider.getApplication(new DashboardApp.Name(formChart.getDashboardApplication()));
						if (dashApp.isPresent() && formChart.getChart() != null) {
							Optional<Chart> chart = dashApp.get().getChart(new Chart.Name(formChart.getChart()));
							if (chart.isPresent()) {
								// For a chart, the choices are the pivot query's filterable
								// attribute names, converted to plain strings.
								return chart.get().getPivotQuery().getFilterableAttributes().stream().map(QueryAttribute.Name::getValue).toArray();
							}
						}
					}
				} else if (input instanceof FormDashboardParameter) {
					FormDashboard formDashboard = ((FormDashboardParameter) input).getFormDashboard();
					if (formDashboard.getDashboardApplication() != null) {
						Optional<DashboardApp> dashApp = this.appProvider.getApplication(new DashboardApp.Name(formDashboard.getDashboardApplication()));
						if (dashApp.isPresent() && formDashboard.getDashboard() != null) {
							Optional<Dashboard> dash = dashApp.get().getDashboard(new Dashboard.Name(formDashboard.getDashboard()));
							if (dash.isPresent()) {
								// For a form dashboard, the choices are the dashboard's declared
								// parameter names; Lists.transform gives a lazy view that toArray
								// copies out.
								return Lists.transform(dash.get().getParameters(), (DashboardParameter parameter) -> parameter.getName().getValue()).toArray();
							}
						}
					}
				} else if (input instanceof ActionDashboardParameter) {
					// This is the same lookup as the form dashboard branch, reached through the
					// action's dashboard reference.
					OpenDashboardAction actionDashboard = ((ActionDashboardParameter) input).getDashboardAction();
					if (actionDashboard.getDashboardApplication() != null) {
						Optional<DashboardApp> dashApp = this.appProvider.getApplication(new DashboardApp.Name(actionDashboard.getDashboardApplication()));
						if (dashApp.isPresent() && actionDashboard.getDashboard() != null) {
							Optional<Dashboard> dash = dashApp.get().getDashboard(new Dashboard.Name(actionDashboard.getDashboard()));
							if (dash.isPresent()) {
								return Lists.transform(dash.get().getParameters(), (DashboardParameter parameter) -> parameter.getName().getValue()).toArray();
							}
						}
					}
				}
			} catch (Exception e) {
				// Any failure while reading metadata is only logged at debug level, and the combo
				// gets no choices instead of an error.
				LoggerFactory.getLogger(this.getClass()).debug("Impossible to read Dashboard Metadata ", e);
			}

			// Subjects of other types and every unresolved lookup also end here.
			return new Object[0];
		}
	}
}
