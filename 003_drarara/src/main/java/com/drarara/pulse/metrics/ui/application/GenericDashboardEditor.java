/*
 * Workbench editor that shows one pulse metrics dashboard, chosen by the DashboardType carried in
 * its editor input. init builds the dashboard through a dashboards factory, using the pivot
 * sources, the locale's formats and the current data location, so createPartControl and setFocus
 * depend on init having run first. Inputs compare equal by dashboard type alone, so the workbench
 * treats two requests for the same type as the same input.
 */
package com.drarara.pulse.metrics.ui.application;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DataUiApplicationServicesSupport;
import com.drarara.mdm.dataui.i18n.LocaleContext;
import com.drarara.pulse.metrics.meta.PulseMetricsPivotSourcesFactory;
import com.drarara.pulse.metrics.ui.dashboard.GenericDashboard;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.platform.data.application.DataWorkbenchApplication;

import java.text.DateFormat;
import java.text.NumberFormat;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

public class GenericDashboardEditor extends EditorPart {

	public static final String ID = "com.drarara.editors.genericDashboard";

	/**
	 * Carries only a dashboard type. Because it claims not to exist and offers no persistable
	 * element, the workbench neither lists it among recently opened editors nor restores it on
	 * restart.
	 */
	public static final class GenericDashboardEditorInput implements IEditorInput {

		private final DashboardType dashboardType;

		public GenericDashboardEditorInput(DashboardType dashboardType) {
			this.dashboardType = Assert.assertArgumentNotNull(dashboardType);
		}

		@Override
		@SuppressWarnings("rawtypes")
		public Object getAdapter(Class adapter) {
			return null;
		}

		@Override
		public boolean exists() {
			return false;
		}

		@Override
		public ImageDescriptor getImageDescriptor() {
			return null;
		}

		@Override
		public String getName() {
			// Returns the raw constant name, such as DATA_QUALITY, whereas the tab title set in
			// init is the localized label.
			return dashboardType.name();
		}

		@Override
		public IPersistableElement getPersistable() {
			return null;
		}

		@Override
		public String getToolTipText() {
			return "";
		}

		public DashboardType getDashboardType() {
			return dashboardType;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Only the type feeds the hash, which keeps it consistent with equals.
			result = prime * result + ((dashboardType == null) ? 0 : dashboardType.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			GenericDashboardEditorInput other = (GenericDashboardEditorInput) obj;
			// Identity comparison is enough because enum constants are singletons.
			if (dashboardType != other.dashboardType) {
				return false;
			}
			return true;
		}

		@Override
		public String toString() {
			return "GenericDashboardEditorInput [dashboardType=" + dashboardType + "]";
		}

	}

	/**
	 * Created per editor instance; the application, the locale context and the pivot sources
	 * factory are all read through it.
	 */
	private DataUiApplicationServicesSupport servicesSupport = new DataUiApplicationServicesSupport(
			ApplicationServicesLocator.services());

	private GenericDashboard dashboard;

	@Override
	public void doSave(IProgressMonitor monitor) {

	}

	@Override
	public void doSaveAs() {

	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);

		// Returns the input cast to this editor's input class and refuses any other kind of input.
		final GenericDashboardEditorInput genericInput = Assert.assertArgumentInstanceOf(input, "input",
				GenericDashboardEditorInput.class);
		final DashboardType dashboardtype = genericInput.getDashboardType();
		setPartName(dashboardtype.getLabel(getLocaleContext().getLocale()));
		setTitleToolTip("");

		// These number and date formats follow the user's locale, unlike the US-only parsers used
		// to read the demo CSV data.
		final NumberFormat numberFormat = FormatProviderHolder.getNumberFormat(getLocaleContext().getLocale());
		final DateFormat dateFormat = FormatProviderHolder.getDateTimeFormat(getLocaleContext().getLocale());
		final PulseMetricsDashboardsFactory dashboardsFactory = new PulseMetricsDashboardsFactory(
				getPulseMetricsPivotSourcesFactory(), numberFormat, dateFormat);
		// Set before createDashboard, so the data location is already on the factory when the
		// dashboard is built.
		dashboardsFactory.setDataLocationName(getApplication().getDataEditionID().getDataLocationName());
		dashboard = dashboardsFactory.createDashboard(dashboardtype);
	}

	private DataWorkbenchApplication getApplication() {
		return this.servicesSupport.getApplication();
	}

	protected LocaleContext getLocaleContext() {
		return this.servicesSupport.getLocaleContext();
	}

	protected PulseMetricsPivotSourcesFactory getPulseMetricsPivotSourcesFactory() {
		return this.servicesSupport.getPulseMetricsPivotSourcesFactory();
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void createPartControl(Composite parent) {
		// Relies on init having built the dashboard; before init runs, the field is null.
		dashboard.createControl(parent);
	}

	@Override
	public void setFocus() {
		dashboard.getControl().setFocus();
	}

}
