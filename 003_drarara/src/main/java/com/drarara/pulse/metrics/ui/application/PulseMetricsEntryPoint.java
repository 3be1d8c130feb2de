/*
 * Builds a RAP page with two combo boxes, one for the dashboard type and one for the data
 * location, above an area that shows a dashboard. That area is rebuilt whenever either selection
 * changes. createContents first registers the application services: the locale, the action
 * configurer, and a pivot source factory chosen by the "demodata" start parameter. It then derives
 * number and date formats from the locale to build the dashboards factory, fills both combos and
 * calls updateDashboard once. Services and the factory must therefore exist before any combo
 * listener can fire.
 */
package com.drarara.pulse.metrics.ui.application;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DataUiApplicationServicesSupport;
import com.drarara.mdm.dataui.application.support.DefaultApplicationServices;
import com.drarara.mdm.dataui.i18n.LocaleContext;
import com.drarara.mdm.dataui.i18n.RWTLocaleContext;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.pulse.metrics.meta.DefaultPulseMetricsPivotSourcesFactory;
import com.drarara.pulse.metrics.meta.DemoDataPivotSourcesFactory;
import com.drarara.pulse.metrics.meta.PulseMetricsPivotSourcesFactory;
import com.drarara.pulse.metrics.ui.dashboard.GenericDashboard;
import com.drarara.pulse.pivot.query.PivotSource;
import com.drarara.ui.commons.util.images.DefaultGlobalImageProvider;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.platform.data.DataActivator;
import com.drarara.ui.platform.data.application.DataWindowAdvisor;
import com.drarara.platform.product.CoreServicesLocator;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.client.service.StartupParameters;
import org.eclipse.rap.rwt.application.AbstractEntryPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class PulseMetricsEntryPoint extends AbstractEntryPoint {

    /**
     * Parent of both the controls row and the current dashboard control, laid out as a single grid
     * column.
     */
    private Composite container;

    /**
     * Dashboard shown now; it stays null until the first update, or when the factory returns no
     * dashboard for the selected type.
     */
    private GenericDashboard currentDashboard;

    private ComboViewer datalocationViewer;

    private ComboViewer dashboardComboViewer;

    /**
     * Set by initializeApplicationServices; the locale and pivot factory getters dereference it,
     * so they fail with a NullPointerException before createContents runs.
     */
    private DataUiApplicationServicesSupport applicationServicesSupport;
    private PulseMetricsDashboardsFactory dashboardsFactory;

    public LocaleContext getLocaleContext() {
        return this.applicationServicesSupport.getLocaleContext();
    }

    public PulseMetricsPivotSourcesFactory getPulseMetricsPivotSourcesFactory() {
        return applicationServicesSupport.getPulseMetricsPivotSourcesFactory();
    }

    @Override
    protected void createContents(Composite parent) {

        // Must come first, because the format lookups, the dashboards factory and the combo label
        // provider all read the locale context through the services support.
        initializeApplicationServices();

        final NumberFormat numberFormat = FormatProviderHolder.getNumberFormat(getLocaleContext().getLocale());
        final DateFormat dateFormat = FormatProviderHolder.getDateTimeFormat(getLocaleContext().getLocale());

        this.dashboardsFactory = new PulseMetricsDashboardsFactory(getPulseMetricsPivotSourcesFactory(), numberFormat,
            dateFormat);

        this.container = new Composite(parent, SWT.NONE);
        // The container grabs all space, and its one-column grid places the controls row above the
        // dashboard control, which is added later as a second child.
        GridDataFactory.fillDefaults().grab(true, true).applyTo(this.container);
        GridLayoutFactory.fillDefaults().applyTo(this.container);

        Composite controlsContainer = new Composite(this.container, SWT.NONE);
        // The controls row does not grab space, so the dashboard control receives the remaining
        // height.
        GridDataFactory.fillDefaults().grab(false, false).applyTo(controlsContainer);
        controlsContainer.setLayout(new RowLayout(SWT.HORIZONTAL));

        Label dashboardType = new Label(controlsContainer, SWT.NONE);
        dashboardType.setText("Dashboard Type:");
        this.dashboardComboViewer = new ComboViewer(controlsContainer);
        this.dashboardComboViewer.setContentProvider(ArrayContentProvider.getInstance());
        this.dashboardComboViewer.setLabelProvider(new LabelProvider() {

            @Override
            public String getText(Object element) {
                DashboardType dtype = (DashboardType) element;
                return dtype.getLabel(getLocaleContext().getLocale());
            }
        });
        this.dashboardComboViewer.setInput(DashboardType.values());
        // OVERVIEW is preselected before the listener is added, so this selection does not trigger
        // a dashboard rebuild.
        this.dashboardComboViewer.setSelection(new StructuredSelection(DashboardType.OVERVIEW));
        this.dashboardComboViewer.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                updateDashboard();
            }
        });
        // Data location choices are the distinct "Data Location Name" values of the record counts
        // source. They are copied into an ArrayList so they can be sorted in natural String order,
        // for example ["b", "a"] becomes ["a", "b"] with "a" preselected.
        PivotSource src = getPulseMetricsPivotSourcesFactory().createRecordCountsPivotSource();
        final List<String> datalocations =
            ListUtil.cast(String.class, new ArrayList<>(
                src.queryDistinctValues(src.getMetaData().getPivotField("Data Location Name"))));
        Collections.sort(datalocations);

        Label dloc = new Label(controlsContainer, SWT.NONE);
        dloc.setText("DataLocation:");
        this.datalocationViewer = new ComboViewer(controlsContainer);
        this.datalocationViewer.setContentProvider(ArrayContentProvider.getInstance());
        this.datalocationViewer.setInput(datalocations);
        // The first data location is selected only when the source returns at least one.
        if (!datalocations.isEmpty()) {
            this.datalocationViewer.setSelection(new StructuredSelection(datalocations.get(0)));
        }
        this.datalocationViewer.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                updateDashboard();
            }
        });

        // Initial build once both combos hold their selections; if no data locations exist, the
        // location passed to the factory is null.
        updateDashboard();

    }

    private void initializeApplicationServices() {

        DefaultGlobalImageProvider.initializeInstance(DataActivator.instance());
        DefaultApplicationServices services = new DefaultApplicationServices();
        LocaleContext localeContext = new RWTLocaleContext();
        services.setLocaleContext(localeContext);
        services.setActionConfigurer(DataWindowAdvisor.buildDefaultActionConfigurer(localeContext));
        services.setPulseMetricsPivotSourcesFactory(createPivotSourceFactory());

        // The new locator is not kept; the next line reads the services back through the static
        // ApplicationServicesLocator.services().
        new ApplicationServicesLocator(services);
        this.applicationServicesSupport = new DataUiApplicationServicesSupport(ApplicationServicesLocator.services());

    }

    /**
     * Reads the client's startup parameters through RWT.getClient(), so it must run on a thread
     * serving a RAP client.
     */
    public static PulseMetricsPivotSourcesFactory createPivotSourceFactory() {

        PulseMetricsPivotSourcesFactory dataSourcesFactory = null;

        // The parameters of the start page, which the UI requests do not carry
        String demo = RWT.getClient().getService(StartupParameters.class).getParameter("demodata");

        // Only a missing parameter or exactly "false" selects the database. The comparison is
        // case-sensitive, so "true" and also "FALSE" select the demo factory.
        boolean useDatabase = demo == null || demo.equals("false");

        if (useDatabase) {

            DataSource metricsDS;
            try {
                IPlatformDataSourceProvider datasourceProvider =
                    CoreServicesLocator.instance().getDataSourceProvider();

                metricsDS = datasourceProvider.getDataSource("java:comp/env/jdbc/DRARARA_PULSE_METRICS");
            } catch (NamingException e) {

                // Wrapped as an unchecked exception, so a failed JNDI lookup aborts page creation.
                throw new RuntimeException(e);
            }

            DefaultPulseMetricsPivotSourcesFactory defaultPulseMetricsPivotSourceFactory =
                new DefaultPulseMetricsPivotSourcesFactory(metricsDS);
            dataSourcesFactory = defaultPulseMetricsPivotSourceFactory;

        } else {
            PulseMetricsPivotSourcesFactory demoDataPivotSourceFactory = new DemoDataPivotSourcesFactory();
            dataSourcesFactory = demoDataPivotSourceFactory;
        }
        return dataSourcesFactory;
    }

    protected void updateDashboard() {

        // Both casts assume structured selections; getFirstElement yields null when a combo has no
        // selection, for example an empty location list.
        String dataLocationName =
            (String) ((StructuredSelection) this.datalocationViewer.getSelection()).getFirstElement();
        DashboardType dashboardType =
            (DashboardType) ((StructuredSelection) this.dashboardComboViewer.getSelection()).getFirstElement();

        // The old dashboard is disposed before the new one is built, so the container holds at
        // most one dashboard control.
        if (this.currentDashboard != null) {
            this.currentDashboard.dispose();
            this.currentDashboard = null;
        }

        dashboardsFactory.setDataLocationName(dataLocationName);

        this.currentDashboard = dashboardsFactory.createDashboard(dashboardType);
        // The factory may return null for a type; the dashboard area then stays empty.
        if (this.currentDashboard != null) {
            Control dashboardControl = this.currentDashboard.createControl(this.container);
            GridDataFactory.fillDefaults().grab(true, true).applyTo(dashboardControl);
            // Relayout is needed so the newly added dashboard control gets sized within the
            // container.
            this.container.layout(true);
        }

    }

}
