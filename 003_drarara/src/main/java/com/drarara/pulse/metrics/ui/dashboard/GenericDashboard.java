/*
 * Builds an SWT dashboard that places a strip of slicer controls above or to the left of a chart
 * and a pivot table, with a toolbar for chart type, row drill-down level, slicer placement and
 * which parts are shown. doCreateControl creates the toolbar, the scrollable slicer area, the
 * chart container and the table, then runs update(), which recomputes every grid layout from the
 * current layout mode and the three visibility flags. Each toolbar action calls a setter that
 * changes one piece of state, resyncs the matching action's checked state and then reruns update()
 * or rebuilds the chart. Two listeners on the DashboardModel push new pivot results into the chart
 * and table and keep the drill-down radio actions in step, and dispose() removes them.
 */
package com.drarara.pulse.metrics.ui.dashboard;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.pulse.pivot.meta.PivotField;
import com.drarara.pulse.pivot.query.QueryField;
import com.drarara.pulse.pivot.query.SimpleQueryField;
import com.drarara.pulse.pivot.ui.chart.Bars;
import com.drarara.pulse.pivot.ui.chart.ChartCanvas;
import com.drarara.pulse.pivot.ui.chart.HorizontalBars;
import com.drarara.pulse.pivot.ui.slicer.SlicerControlManager;
import com.drarara.pulse.pivot.ui.table.PivotTableControlManager;
import com.drarara.ui.commons.util.actions.AbstractAction;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionSet;
import com.drarara.ui.commons.util.actions.DefaultActionGroupToolBar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class GenericDashboard extends AbstractDataUIControlManager {
	
	/**
	 * Every action id built here is this prefix, an underscore and a name, so chart-type ids end
	 * with the enum name, as in PulseDashboard_SwitchChartTypeAction_BAR_GROUPED; all drill-down
	 * level actions share one id.
	 */
	private static final String ACTION_ID_PREFIX = "PulseDashboard";
	private final DashboardModel dashboardModel;
	/**
	 * Kept so dispose can unregister it from the model's "dashboardData" property; it is null
	 * before doCreateControl and after dispose.
	 */
	private PropertyChangeListener resultChangeHandler;
	
	private ChartCanvas chartControl;
	private Composite chartContainer;
	private final List<SlicerControlManager> slicers;
	private final PivotTableControlManager pivotTable;
	private Composite slicersContainer;
	private ScrolledComposite slicersScrolledContainer;
	private Control tableControl;
	
	/**
	 * All three flags start true and change only through the setters below, each of which reruns
	 * update().
	 */
	private boolean slicersVisible = true;
	private boolean chartVisible = true;
	private boolean pivotTableVisible = true;
	private ActionGroup dashboardActionGroup;
	private AbstractAction toggleTableAction;
	private AbstractAction toggleChartAction;
	private AbstractAction toggleSlicersAction;
	private AbstractAction slicersTopLayoutAction;
	private AbstractAction slicersLeftLayoutAction;
	private ActionGroup chartTypeActionGroup;
	private ActionGroup drillDownLevelGroup;
	
	/**
	 * Offered as radio actions; the first entry is selected at construction, and with a single
	 * entry no chart-type action is built.
	 */
	private List<ChartType> chartTypes;
	private ChartType currentChartType;
	private SimpleQueryField currentDrillDownLevel;
	
	public GenericDashboard(DashboardModel dashboardModel, List<SlicerControlManager> slicers, NumberFormat numberFormat, DateFormat dateFormat) {
		// The default list offers grouped vertical and grouped horizontal bars, so the dashboard
		// starts on BAR_GROUPED.
		this(dashboardModel,  slicers, Arrays.asList(
				ChartType.BAR_GROUPED,
				ChartType.HBAR_GROUPED
		), numberFormat, dateFormat);
	}

	public GenericDashboard(DashboardModel dashboardModel, List<SlicerControlManager> slicers, List<ChartType> chartTypes, NumberFormat numberFormat, DateFormat dateFormat) {
		this.dashboardModel = Assert.assertArgumentNotNull(dashboardModel);
		this.slicers = Assert.assertArgumentNotNull(slicers);
		this.numberFormat = Assert.assertArgumentNotNull(numberFormat);
		this.dateFormat = Assert.assertArgumentNotNull(dateFormat);
		this.pivotTable = new PivotTableControlManager(dashboardModel.getPivotResult(), numberFormat, dateFormat);

		// chartTypes must be set before setChartType, because that call goes through
		// updateChartTypeActions, which reads chartTypes.size(); an empty list fails at get(0)
		// with IndexOutOfBoundsException.
		this.chartTypes = Assert.assertArgumentNotNull(chartTypes);
		// chartControl is still null here, so only the current type and the radio actions are set;
		// the chart widget is built later in createChartControl.
		setChartType(chartTypes.get(0));
	}
	
	/**
	 * Picks per-mode values for the slicer area (grab, size hint, scroll expansion, column count),
	 * applies the mode-specific layouts to the outer and data composites, then applies the shared
	 * slicer settings, visibility and a deep relayout. It reads every widget field, so it may run
	 * only after doCreateControl has created them.
	 */
	private void update() {
		boolean slicersExpandH = false;
		boolean slicersExpandV = false;
		int slicersNumCol = 1;
		boolean slicersEqualWidth = false;
		boolean slicersGrabX = false;
		boolean slicersGrabY = false;
		// -1 leaves a hint unset, the same value as SWT.DEFAULT; only the fixed dimension of the
		// slicer strip receives a 250-pixel hint.
		int slicersHintX = -1;
		int slicersHintY = -1;
		switch(currentLayout) {
		case SLICERS_TOP: {
			// slicersAndDataComposite Layout
			GridLayoutFactory.fillDefaults().applyTo(slicersAndDataComposite);
			
			// slicersContainer Layout
			slicersGrabX = true;
			slicersGrabY = false;
			slicersHintX = -1;
			slicersHintY = 250;
			
			// chartAndTableComposite Layout
			GridDataFactory.fillDefaults().grab(true, true).applyTo(chartAndTableComposite);
			// With both parts visible they sit side by side in two equal columns; with one hidden,
			// that one is excluded from the grid and the other fills a single column.
			int nbCol = chartVisible && pivotTableVisible ? 2 : 1;
			{
				chartAndTableComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
				GridLayoutFactory.fillDefaults().numColumns(nbCol).equalWidth(true).margins(0, 11).applyTo(chartAndTableComposite);
				if (chartVisible) {
					GridDataFactory.fillDefaults().grab(true, true).applyTo(chartContainer);
				} else {
					GridDataFactory.fillDefaults().exclude(true).applyTo(chartContainer);
				}
				if (pivotTableVisible) {
					GridDataFactory.fillDefaults().grab(true, true).applyTo(tableControl);
				} else {
					GridDataFactory.fillDefaults().exclude(true).applyTo(tableControl);
				}
			} 
			
			
			// slicersScrolledContainer Layout
			slicersExpandH = false;
			slicersExpandV = true;

			// slicersContainer Layout
			slicersNumCol = slicersContainer.getChildren().length;
			slicersEqualWidth = false;
			

			break;
		}
		case SLICERS_LEFT: {
			// slicersAndDataComposite Layout
			slicersAndDataComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
			// Two columns put the slicer scroller, created first, on the left and the chart/table
			// composite on the right.
			GridLayoutFactory.fillDefaults().numColumns(2).margins(0, 11).applyTo(slicersAndDataComposite);
			
			// slicersContainer Layout
			slicersGrabX = false;
			slicersGrabY = true;
			slicersHintX = 250;
			slicersHintY = -1;
			
			// chartAndTableComposite Layout
			GridDataFactory.fillDefaults().grab(true, true).applyTo(chartAndTableComposite);
			// With both visible, a vertical FillLayout stacks the chart, created first, above the
			// table in equal halves, and the GridData left from earlier grid passes is cleared.
			if (chartVisible && pivotTableVisible) {
				chartAndTableComposite.setLayout(new FillLayout(SWT.VERTICAL));
				chartContainer.setLayoutData(null);
				tableControl.setLayoutData(null);
			} else {
				GridLayoutFactory.fillDefaults().numColumns(1).applyTo(chartAndTableComposite);
				if (chartVisible) {
					GridDataFactory.fillDefaults().grab(true, true).applyTo(chartContainer);
				} else {
					GridDataFactory.fillDefaults().exclude(true).applyTo(chartContainer);
				}
				if (pivotTableVisible) {
					GridDataFactory.fillDefaults().grab(true, true).applyTo(tableControl);
				} else {
					GridDataFactory.fillDefaults().exclude(true).applyTo(tableControl);
				}				
			}
			
			// slicersScrolledContainer Layout
			slicersExpandH = true;
			slicersExpandV = false;
			
			// slicersContainer Layout
			slicersNumCol = 1;
			slicersEqualWidth = true;

			break;
		}
		}
		
		// A hidden slicer area is excluded from the grid so its space goes to the data composite
		// instead of staying as a gap.
		if (slicersVisible) {
			GridDataFactory.fillDefaults()
			.grab(slicersGrabX, slicersGrabY)
			.hint(slicersHintX, slicersHintY)
			.applyTo(slicersScrolledContainer);
		} else {
			GridDataFactory.fillDefaults()
			.exclude(true)
			.applyTo(slicersScrolledContainer);
		}
		
		slicersScrolledContainer.setExpandHorizontal(slicersExpandH);
		slicersScrolledContainer.setExpandVertical(slicersExpandV);
		
		GridLayoutFactory.fillDefaults().numColumns(slicersNumCol).spacing(5, 5).equalWidth(slicersEqualWidth).applyTo(slicersContainer);
		// Each slicer gets a 200-pixel width hint and grows vertically to its grid row's height.
		for(Control child : slicersContainer.getChildren()) {
			GridDataFactory.fillDefaults().hint(200, SWT.DEFAULT).grab(false, true).applyTo(child);
		}
		
		slicersScrolledContainer.setVisible(slicersVisible);
		tableControl.setVisible(pivotTableVisible);
		chartContainer.setVisible(chartVisible);
		
		// Relayouts every descendant so the new layout data takes effect, then refits the scrolled
		// content to the new client area.
		slicersAndDataComposite.layout(true, true);
		updateSlicersContainerSize();
	}
	
	/**
	 * The scrolled content takes its preferred size, except that in a direction where the scroller
	 * expands, the client area size wins. For example in SLICERS_LEFT, with a client area 250 wide
	 * and slicers preferring 210x900, the content becomes 250x900 and scrolls only vertically.
	 */
	private void updateSlicersContainerSize() {
		slicersContainer.layout(true);
		Point preferedSize = slicersContainer.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		int with = preferedSize.x;
		int height = preferedSize.y;
		Rectangle scrolledClientArea = slicersScrolledContainer.getClientArea();
		if (slicersScrolledContainer.getExpandHorizontal()) {
			with = scrolledClientArea.width;
		}
		if (slicersScrolledContainer.getExpandVertical()) {
			height = scrolledClientArea.height;
		}
		slicersContainer.setSize(with, height);
	}

	private Composite dashboardContainer;
	/**
	 * drillDownActions stays null until the model first has more than one row field;
	 * drillDownLevelChangeHandler is registered at that same moment.
	 */
	private List<IAction> drillDownActions;
	private DrillDownLevelChangeHandler drillDownLevelChangeHandler;
	private NumberFormat numberFormat;
	private DateFormat dateFormat;
	private Composite chartAndTableComposite;
	private Composite slicersAndDataComposite;
	/**
	 * Slicers start above the data; SLICERS_TOP and SLICERS_LEFT are the two modes update()
	 * handles.
	 */
	private Layout currentLayout = Layout.SLICERS_TOP;

	/**
	 * Builds the widget tree in the order update() relies on, runs update() once, and only then
	 * adds the model listener, so data changes reach only fully built controls.
	 */
	@Override
	protected Control doCreateControl(Composite parent) {
		dashboardContainer = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(10, 5).applyTo(dashboardContainer);
		// Dashboard toolbar
		DefaultActionGroupToolBar toolbar = new DefaultActionGroupToolBar(getDashboardActionGroup(), true);
		Control toolbarcontrol = toolbar.createControl(dashboardContainer);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(toolbarcontrol);
		// SlicerAndData composite
		slicersAndDataComposite = new Composite(dashboardContainer, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(slicersAndDataComposite);
		
		// Slicers
		createSlicers(slicersAndDataComposite);

		// Data (Chart / Table)
		chartAndTableComposite = new Composite(slicersAndDataComposite, SWT.NONE);
		createChartControl(chartAndTableComposite);
		createTableControl(chartAndTableComposite);
		
		update();
		
		resultChangeHandler = new PivotResultChangeHandler();
		dashboardModel.addPropertyChangeListener("dashboardData", resultChangeHandler);
		return dashboardContainer;
	}

	/**
	 * Built once, in three sets: chart type and drill-down groups, then the two layout radios,
	 * then the three visibility check boxes; each getter creates its action on first use.
	 */
	private ActionGroup getDashboardActionGroup() {
		if (dashboardActionGroup == null) {
			dashboardActionGroup = new ActionGroup(null);
			dashboardActionGroup.addActionSet(new ActionSet(
					getChartTypeActionGroup(),
					getDrillDownLevelActionGroup()
					));
			dashboardActionGroup.addActionSet(new ActionSet(
					getSlicersLeftLayoutAction(),
					getSlicersTopLayoutAction()
					));
			dashboardActionGroup.addActionSet(new ActionSet(
					getToggleSlicers(),
					getToggleChartAction(),
					getToggleTableAction()
					));
		}
		return this.dashboardActionGroup;
	}

	private IAction getToggleTableAction() {
		if (toggleTableAction == null) {
			this.toggleTableAction = new AbstractAction(ACTION_ID_PREFIX + "_ToggleTableAction", IAction.AS_CHECK_BOX) {
				@Override
				protected void doExecute() throws Exception {
					// Flips through the setter so the flag, the check state and the layout change
					// together.
					if (pivotTableVisible) {
						setTableVisible(false);
					} else {
						setTableVisible(true);
					}
				}
			};
			// The field is already assigned, so this nested getter call returns it instead of
			// recursing; the box starts checked to match the flag.
			getToggleTableAction().setChecked(this.pivotTableVisible);
			configureAction(toggleTableAction);
		}
		return toggleTableAction;
	}
	
	private IAction getToggleChartAction() {
		if (toggleChartAction == null) {
			this.toggleChartAction = new AbstractAction(ACTION_ID_PREFIX + "_ToggleChartAction", IAction.AS_CHECK_BOX) {
				@Override
				protected void doExecute() throws Exception {
					if (chartVisible) {
						setChartVisible(false);
					} else {
						setChartVisible(true);
					}
				}
			};
			getToggleChartAction().setChecked(this.chartVisible);
			configureAction(toggleChartAction);
		}
		return toggleChartAction;
	}

	private IAction getToggleSlicers() {
		if (toggleSlicersAction == null) {
			this.toggleSlicersAction = new AbstractAction(ACTION_ID_PREFIX + "_ToggleSlicersAction", IAction.AS_CHECK_BOX) {
				@Override
				protected void doExecute() throws Exception {
					if (slicersVisible) {
						setSlicersVisible(false);
					} else {
						setSlicersVisible(true);
					}
				}
			};
			getToggleSlicers().setChecked(this.slicersVisible);
			configureAction(toggleSlicersAction);
		}
		return toggleSlicersAction;
	}
	
	private IAction getSlicersTopLayoutAction() {
		if (slicersTopLayoutAction == null) {
			this.slicersTopLayoutAction = new AbstractAction(ACTION_ID_PREFIX + "_SlicersTopLayoutAction", IAction.AS_RADIO_BUTTON) {
				@Override
				protected void doExecute() throws Exception {
					setLayout(Layout.SLICERS_TOP);
				}
			};
			// Creating either layout action also creates the other through its getter; because
			// each field is assigned first, the nested call stops there, and both radio checks are
			// set from currentLayout.
			getSlicersTopLayoutAction().setChecked(currentLayout == Layout.SLICERS_TOP);
			getSlicersLeftLayoutAction().setChecked(currentLayout == Layout.SLICERS_LEFT);
			configureAction(slicersTopLayoutAction);
		}
		return this.slicersTopLayoutAction;
	}

	private IAction getSlicersLeftLayoutAction() {
		if (slicersLeftLayoutAction == null) {
			this.slicersLeftLayoutAction = new AbstractAction(ACTION_ID_PREFIX + "_SlicersLeftLayoutAction", IAction.AS_RADIO_BUTTON) {
				@Override
				protected void doExecute() throws Exception {
					setLayout(Layout.SLICERS_LEFT);
				}
			};
			getSlicersTopLayoutAction().setChecked(currentLayout == Layout.SLICERS_TOP);
			getSlicersLeftLayoutAction().setChecked(currentLayout == Layout.SLICERS_LEFT);
			configureAction(slicersLeftLayoutAction);
		}
		return this.slicersLeftLayoutAction;
	}

	private ActionGroup getChartTypeActionGroup() {
		if (chartTypeActionGroup == null) {
			// The group is assigned before updateChartTypeActions, which calls this getter again
			// and fills the group; on the first call from setChartType, the outer update then
			// clears and refills it.
			this.chartTypeActionGroup = new ActionGroup(ACTION_ID_PREFIX + "_ChartTypeActionGroup", true);
			updateChartTypeActions();
			configureAction(chartTypeActionGroup);
		}
		return this.chartTypeActionGroup;
	}
	
	private ActionGroup getDrillDownLevelActionGroup() {
		if (drillDownLevelGroup == null) {
			this.drillDownLevelGroup = new ActionGroup(ACTION_ID_PREFIX + "_DrillDownLevelActionGroup", true);
			configureAction(drillDownLevelGroup);
			drillDownLevelGroup.addActionSet(new ActionSet(getDrillDownActions().toArray(new IAction[0])));
		}
		return this.drillDownLevelGroup;
	}
	
	/**
	 * Rebuilds the chart-type radios after clear(); each action selects its type through
	 * setChartType, and only the current type's action is checked.
	 */
	private void updateChartTypeActions() {
		getChartTypeActionGroup().clear();
		if (chartTypes.size() > 1) {
			List<IAction> actions = new ArrayList<IAction>();
			for(final ChartType chartType : chartTypes) {
				AbstractAction chartTypeAction = new AbstractAction(ACTION_ID_PREFIX + "_SwitchChartTypeAction_" + chartType.name(), IAction.AS_RADIO_BUTTON) {
					@Override
					protected void doExecute() throws Exception {
						setChartType(chartType);
					}
				};
				chartTypeAction.setChecked(currentChartType == chartType);
				configureAction(chartTypeAction);
				actions.add(chartTypeAction);
			}
			chartTypeActionGroup.addActionSet(new ActionSet(actions.toArray(new IAction[0])));
		}
	}
	
	private void updateDrillDownLevelActions() {
		getDrillDownLevelActionGroup().clear();
		getDrillDownActions();
	}

	/**
	 * Returns one radio action per row query field, or an empty list for one field or none; the
	 * field list is read from the model on each call, but the actions are built once and cached.
	 */
	private List<IAction> getDrillDownActions() {
		final List<QueryField> allRowQueryFields = dashboardModel.getAllRowQueryFields();
		if (allRowQueryFields.size() <= 1) {
			// Nothing to drill
			return Collections.emptyList();
		}

		if (drillDownActions == null) {
			drillDownActions = new ArrayList<IAction>();
			for(final QueryField detailLevel : allRowQueryFields) {
				// Levels count from 0 in list order, so the third field sets drill-down level 2;
				// indexOf finds the first equal element, so a field listed twice gets its first
				// position.
				final int drillDownLevel = allRowQueryFields.indexOf(detailLevel);
				AbstractAction levelAction = new AbstractAction(ACTION_ID_PREFIX + "_SetDrillDownLevelAction", IAction.AS_RADIO_BUTTON) {
					@Override
					protected void doExecute() throws Exception {
						dashboardModel.setRowsDrillDownLevel(drillDownLevel);
					}
				};
				// Only SimpleQueryField levels are configured with their pivot field name as a
				// parameter.
				if (detailLevel instanceof SimpleQueryField) {
					final PivotField field = ((SimpleQueryField) detailLevel).getPivotField();
					configureAction(levelAction, field.getFieldName());
				}
				levelAction.setChecked(dashboardModel.getRowsDrillsDownLevel() == drillDownLevel);

				drillDownActions.add(levelAction);
			}
			drillDownLevelChangeHandler = new DrillDownLevelChangeHandler();
			// Registered together with the cached actions so that level changes made on the model
			// resync the radio checks; dispose removes it.
			dashboardModel.addPropertyChangeListener("drillDownLevel", drillDownLevelChangeHandler);
		}
		return drillDownActions;
	}
	
	/**
	 * Checks the action at index i only when the model's level is i, so exactly one is checked
	 * when the level is in range and none otherwise.
	 */
	public void handleDrillDownLevelChanged() {
		if (!getDrillDownActions().isEmpty()) {
			for(int i = 0; i < getDrillDownActions().size(); i++) {
				getDrillDownActions().get(i).setChecked(dashboardModel.getRowsDrillsDownLevel() == i);
			}			
		}
	}

	/**
	 * Returns early when unchanged; otherwise resyncs both radio checks so they match even when
	 * called from code, and reruns update(), which needs the widgets to exist.
	 */
	protected void setLayout(Layout layout) {
		if (currentLayout == layout) {
			return;
		}
		this.currentLayout = layout;
		getSlicersTopLayoutAction().setChecked(currentLayout == Layout.SLICERS_TOP);
		getSlicersLeftLayoutAction().setChecked(currentLayout == Layout.SLICERS_LEFT);
		update();
	}

	/**
	 * The three visibility setters follow one pattern: an unchanged value returns early, otherwise
	 * the flag is stored, mirrored in its check box and the dashboard is relaid out.
	 */
	public void setSlicersVisible(boolean visible) {
		if (visible == slicersVisible) {
			return;
		}
		slicersVisible = visible;
		getToggleSlicers().setChecked(slicersVisible);
		update();
	}
	
	public void setChartVisible(boolean visible) {
		if (visible == chartVisible) {
			return;
		}
		chartVisible = visible;
		getToggleChartAction().setChecked(chartVisible);
		update();
	}
	
	public void setTableVisible(boolean visible) {
		if (visible == pivotTableVisible) {
			return;
		}
		pivotTableVisible = visible;
		getToggleTableAction().setChecked(pivotTableVisible);
		update();
	}

	/**
	 * Rebuilds the radios so the new type is the checked one, then replaces the chart widget if
	 * one already exists.
	 */
	protected void setChartType(final ChartType chartType) {
		if (currentChartType == chartType) {
			return;
		}
		currentChartType = chartType;
		updateChartTypeActions();
		updateChartControlType();
	}
	
	protected void setDrillDownLevel(SimpleQueryField level) {
		if (currentDrillDownLevel == level) {
			return;
		}
		currentDrillDownLevel = level;
		updateDrillDownLevelActions();
	}


	/**
	 * Disposes the current chart and creates the class for currentChartType: BAR_* gives Bars,
	 * HBAR_* gives HorizontalBars, and the last flag is true for the stacked types, so
	 * HBAR_GROUPED becomes HorizontalBars(..., false). While no chart exists nothing happens.
	 */
	private void updateChartControlType() {
		if (chartControl != null) {
			// Dispose previous chart control
			chartControl.dispose();
			
			switch(currentChartType) {
			case BAR_STACKED: {
				this.chartControl = new Bars(chartContainer, SWT.NONE, dashboardModel.getPivotResult(), numberFormat, dateFormat, true);
				break;
			}
			case BAR_GROUPED: {
				this.chartControl = new Bars(chartContainer, SWT.NONE, dashboardModel.getPivotResult(), numberFormat, dateFormat, false);
				break;
			}
			case HBAR_STACKED: {
				this.chartControl = new HorizontalBars(chartContainer, SWT.NONE, dashboardModel.getPivotResult(), numberFormat, dateFormat, true);
				break;
			}
			case HBAR_GROUPED: {
				this.chartControl = new HorizontalBars(chartContainer, SWT.NONE, dashboardModel.getPivotResult(), numberFormat, dateFormat, false);
				break;
			}
			}
			
			// Refresh content
			chartContainer.layout();
		}
	}
	
	/**
	 * Hands the action and any label parameters, such as a drill-down field name, to the inherited
	 * action configurer.
	 */
	private void configureAction(IAction actionToConfigure, Object... params) {
		getActionConfigurer().configure(actionToConfigure, params);
	}

	private Control createSlicers(Composite parent) {
		// Allows both scroll directions; which one actually scrolls depends on the expand flags
		// that update() sets.
		slicersScrolledContainer = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		slicersContainer = new Composite(slicersScrolledContainer, SWT.NONE);
		slicersScrolledContainer.setContent(slicersContainer);

		// Create Slicers controls
		for(SlicerControlManager slicerCM : slicers) {
			slicerCM.createControl(slicersContainer);
		}
		
		
		// Refits the content on every resize, since a dimension in which the scroller expands must
		// follow the client area.
		slicersScrolledContainer.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				updateSlicersContainerSize();
			}
		});

		return slicersScrolledContainer;
	}

	private void createChartControl(Composite parent) {
		this.chartContainer = new Composite(parent, SWT.NONE);
		// updateChartControlType below disposes this HorizontalBars and builds the control for
		// currentChartType; it acts only when chartControl is non-null.
		chartControl = new HorizontalBars(chartContainer, SWT.NONE, dashboardModel.getPivotResult(), numberFormat, dateFormat);
		
		// Set chart canvas max size
		FillLayout fillLayout = new FillLayout();
		fillLayout.marginHeight = 0;
		fillLayout.marginWidth = 0;
		chartContainer.setLayout(fillLayout);

		updateChartControlType();
	}

	private void createTableControl(Composite parent) {
		tableControl = pivotTable.createControl(parent);
	}

	/**
	 * null becomes an empty string and BigDecimal uses toPlainString, so new BigDecimal("1E+3")
	 * shows as 1000 rather than 1E+3; other values use String.valueOf.
	 */
	protected String valueText(Object value) {
		if (value == null) {
			return "";
		} else if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toPlainString();
		} else {
			return String.valueOf(value);
		}
	}

	/**
	 * Pushes the new pivot result into both the chart and the table; the new value must not be
	 * null.
	 */
	private void handleDashboardDataChanged(DashboardData oldValue, DashboardData newValue) {
		chartControl.setPivotResult(newValue.getPivotResult());
		pivotTable.setPivotResult(newValue.getPivotResult());
	}

	/**
	 * Unregisters both model listeners, disposes every slicer manager, then calls super.dispose();
	 * the null checks cover a dashboard whose control or drill-down actions were never created.
	 */
	@Override
	public void dispose() {
		if (resultChangeHandler != null) {
			dashboardModel.removePropertyChangeListener("dashboardData", resultChangeHandler);
			resultChangeHandler = null;
		}
		
		if (drillDownLevelChangeHandler != null) {
			dashboardModel.removePropertyChangeListener("drillDownLevel", drillDownLevelChangeHandler);
			drillDownLevelChangeHandler = null;
		}
		
		for(SlicerControlManager slicerCM : slicers) {
			slicerCM.dispose();
		}
		
		super.dispose();
	}
	
	/**
	 * Receives "dashboardData" changes and casts both event values to DashboardData.
	 */
	private final class PivotResultChangeHandler implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			handleDashboardDataChanged((DashboardData) event.getOldValue(), (DashboardData) event.getNewValue());
		}
	}
	
	/**
	 * Ignores the event payload and re-reads the level from the model.
	 */
	private final class DrillDownLevelChangeHandler implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			handleDrillDownLevelChanged();
		}
	}
}
