/*
 * Shows every value of one pivot field as rows of a one-column table, and turns the rows the user
 * selects into a user filter on the dashboard model for that field. Null field values are swapped
 * for a shared placeholder object in every set the control keeps, and turned back into null only
 * when the filter is built. The constructor sets and applies the first selection, doCreateControl
 * builds the table and subscribes to model changes, and dispose unsubscribes. All selection
 * changes, from the table, the toolbar or callers, go through setSelectedValues, which diffs,
 * refilters and keeps the table in step.
 */
package com.drarara.pulse.pivot.ui.slicer;

import com.drarara.commons.util.collections.SetUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.pulse.metrics.ui.dashboard.DashboardModel;
import com.drarara.pulse.pivot.meta.PivotField;
import com.drarara.pulse.pivot.query.QueryFilter;
import com.drarara.ui.commons.util.FontUtil;
import com.drarara.ui.commons.util.actions.AbstractAction;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionSet;
import com.drarara.ui.commons.util.actions.DefaultActionGroupToolBar;
import com.drarara.ui.platform.data.i18n.Messages;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public class SlicerControlManager extends AbstractDataUIControlManager
{

  private static final String SELECTED_PROPERTY = "selected";

  private static final String POSSIBLE_PROPERTY = "possible";

  private final DashboardModel dashboardModel;

  private final PivotField pivotField;

 
  private FieldValuesChangeHandler fieldValuesChangeHandler;

  private Set<Object> possibleValues;

  /**
   * Current selection, kept with nulls already replaced by the placeholder so it can be diffed
   * directly against table rows.
   */
  private final Set<Object> selectedValues;

  /**
   * Every value of the field, placeholder form; it is both the table input and the reference size
   * that decides whether any filter is needed.
   */
  private Set<Object> allvalues;

  private TableViewer tableViewer;

  private Color notSelectedBG;

  private boolean multiSelection;

  private boolean vScroll;

  private Comparator<Object> valueComparator;

  private ActionGroup slicerActionGroup;

  private AbstractAction removeFiltersAction;

  private final NumberFormat numberFormat;

  private final DateFormat dateFormat;

  /**
   * Puts values that are currently possible above the others, then orders each group with the
   * comparator given to the constructor; for example, with possible {B} and values A, B, C sorted
   * alphabetically, the rows read B, A, C.
   */
  private class SlicerValuesComparator extends ViewerComparator
  {

    @Override
    public int compare(Viewer viewer, Object value1, Object value2)
    {

      // Les valeurs possibles sont toujours en premier y compris les null..
      boolean value1Possible = possibleValues.contains(value1);
      boolean value2Possible = possibleValues.contains(value2);
      if (value1Possible != value2Possible)
      {
        if (value1Possible)
          return -1;
        return 1;
      }
      return valueComparator.compare(value1, value2);
    }

    /**
     * Makes the viewer re-sort rows updated with the possible property, so a row whose possible
     * state changes moves to its new group.
     */
    @Override
    public boolean isSorterProperty(Object element, String property)
    {
      return property.equals(POSSIBLE_PROPERTY);
    }

  }

  /**
   * Keeps the table in step with the model: a new value list replaces the input, while a change in
   * possible values refreshes only the rows whose state flipped.
   */
  private class FieldValuesChangeHandler implements DashboardModel.FieldValuesChangeListener
  {

    @Override
    public void allFieldValuesChanged(PivotField pivotField, Set<Object> oldValues, Set<Object> newValues)
    {
      // Only the rows change here; the selected set keeps whatever it held before.
      allvalues = SetUtil.transform(newValues, REPLACE_NULLS);
      tableViewer.setInput(allvalues);

    }

    @Override
    public void possibleFieldValuesChanged(PivotField pivotField, Set<Object> oldValues, Set<Object> newValues)
    {
      possibleValues = SetUtil.transform(newValues, REPLACE_NULLS);
      List<Object> updatedElements = new ArrayList<Object>();
      // The diff uses the transformed sets, so a null that changes state is passed as the
      // placeholder row.
      SetUtil.SetDiff<Object> diff = SetUtil.diff(SetUtil.transform(oldValues, REPLACE_NULLS), possibleValues);

      // Rows that became possible and rows that stopped being possible both need a new font,
      // colour and position.
      updatedElements.addAll(diff.getAdded());
      updatedElements.addAll(diff.getRemoved());
      tableViewer.update(updatedElements.toArray(), new String[]
      { POSSIBLE_PROPERTY });
    }

  }

  /**
   * Le labelProvider affiche aussi les items en foreground et en background suivant l'état d'activation. on utilise une
   * fonte en italique pour les non activés.
   */
  private class SlicerLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider,
      IFontProvider
  {

    /**
     * The placeholder row shows a localised "no value" text; numbers and dates use the formats
     * passed to the constructor.
     */
    @Override
    public String getText(Object element)
    {
      if (element == NULL_PLACEHOLDER)
      {
        return Messages.getString("PulseSlicer_NoValue", getLocaleContext().getLocale());
      }
      if (element instanceof Number)
      {
        return numberFormat.format(element);
      }
      if (element instanceof Date)
      {
        return dateFormat.format(element);
      }
      return String.valueOf(element);
    }

    public String getColumnText(Object element, int columnIndex)
    {
      return getText(element);
    }

    public Image getColumnImage(Object element, int columnIndex)
    {
      return null;
    }

    /**
     * Rows not currently possible get an italic form of the table font; returning null keeps the
     * default font.
     */
    public Font getFont(Object element)
    {
      if (possibleValues.contains(element))
      {
        return null;
      }
      else
      {
        return FontUtil.makeItalic(tableViewer.getControl().getFont());
      }
    }

    public Color getForeground(Object element)
    {
      if (!possibleValues.contains(element))
      {
        return tableViewer.getControl().getDisplay().getSystemColor(SWT.COLOR_GRAY);
      }
      else
      {
        return null;
      }
    }

    public Color getBackground(Object element)
    {
      return notSelectedBG;
    }

  }

  /**
   * Unique object standing for a null field value, compared by identity, so null can be a set
   * member and a table row.
   */
  private static final Object NULL_PLACEHOLDER = new Object();

  /**
   * Maps null to the placeholder; RESTORE_NULLS below is its inverse.
   */
  private static final Function<Object, Object> REPLACE_NULLS = new Function<Object, Object>()
  {

    @Override
    public Object apply(Object object)
    {
      if (object == null)
        return NULL_PLACEHOLDER;
      return object;
    }
  };

  private static final Function<Object, Object> RESTORE_NULLS = new Function<Object, Object>()
  {

    @Override
    public Object apply(Object object)
    {
      if (object == NULL_PLACEHOLDER)
        return null;
      return object;
    }
  };

  public SlicerControlManager(DashboardModel dashboardModel, PivotField pivotField, boolean multiSelection,
      Comparator<Object> valueComparator, NumberFormat numberFormat, DateFormat dateFormat)
  {

    this.dashboardModel = dashboardModel;
    this.pivotField = pivotField;
    this.multiSelection = multiSelection;
    this.numberFormat = numberFormat;
    this.dateFormat = dateFormat;
    // Nulls are replaced up front so later diffs and lookups never meet a raw null.
    this.allvalues = SetUtil.transform(dashboardModel.getAllFieldValues(pivotField), REPLACE_NULLS);
    this.selectedValues = new HashSet<Object>();
    vScroll = true;
    // Selection initiale
    if (!allvalues.isEmpty())
    {
      // Multi-selection starts with every value selected, so the filter applied below is null;
      // single selection starts with the first value the set iterates, filtering to that one
      // value.
      if (multiSelection)
      {
        selectedValues.addAll(SetUtil.transform(allvalues, REPLACE_NULLS));
      }
      else
      {
        selectedValues.add(REPLACE_NULLS.apply(allvalues.iterator().next()));
      }
    }
    this.valueComparator = valueComparator;
    // Pushes the first selection to the model before any control exists.
    applyFilter();
  }

  protected Control doCreateControl(Composite parent)
  {
    notSelectedBG = parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
    Group slicerGroup = new Group(parent, SWT.NONE);
    slicerGroup.setText(pivotField.getFieldName());
    GridLayoutFactory.fillDefaults().numColumns(1).applyTo(slicerGroup);

    DefaultActionGroupToolBar toolbar = new DefaultActionGroupToolBar(getSlicerActionGroup(), true);
    toolbar.createControl(slicerGroup);

    // Loaded before the viewer is built, because the comparator and label provider read it for
    // every row.
    possibleValues = SetUtil.transform(dashboardModel.getPossibleFieldValues(pivotField), REPLACE_NULLS);

    fieldValuesChangeHandler = new FieldValuesChangeHandler();
    dashboardModel.addFieldValuesChangeListener(pivotField, fieldValuesChangeHandler);

    Composite tableWrapper = new Composite(slicerGroup, SWT.NONE);
    TableColumnLayout tableColumnLayout = new TableColumnLayout();
    tableWrapper.setLayout(tableColumnLayout);
    GridDataFactory.fillDefaults().grab(true, true).hint(SWT.DEFAULT, SWT.DEFAULT).applyTo(tableWrapper);
    // The table's own selection mode follows multiSelection, so a single-selection slicer never
    // reports more than one row.
    int style = (multiSelection ? SWT.MULTI : SWT.SINGLE) | SWT.H_SCROLL;
    if (vScroll)
      style |= SWT.V_SCROLL;

    tableViewer = new TableViewer(tableWrapper, style);
    tableViewer.getTable().setLinesVisible(false);

    TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
    // A weight of 100 on the only column makes it take the full width of the wrapper.
    tableColumnLayout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(100));
    tableViewer.setContentProvider(ArrayContentProvider.getInstance());
    tableViewer.setLabelProvider(new SlicerLabelProvider());
    tableViewer.setComparator(new SlicerValuesComparator());

    tableViewer.setInput(allvalues);
    // The listener is added after this first selection is set, so showing the start state does not
    // pass through setSelectedValues again.
    tableViewer.setSelection(new StructuredSelection(new ArrayList<Object>(selectedValues)));
    tableViewer.addSelectionChangedListener(new ISelectionChangedListener()
    {

      @Override
      public void selectionChanged(final SelectionChangedEvent event)
      {
        StructuredSelection sel = (StructuredSelection) event.getSelection();
        Set<Object> newSelectedValues = new HashSet<Object>(sel.toList());

        setSelectedValues(newSelectedValues);

      }
    });
    return slicerGroup;
  }

  /**
   * Built lazily; only a multi-selection slicer gets the remove-filters button, so a
   * single-selection toolbar holds an empty group.
   */
  private ActionGroup getSlicerActionGroup()
  {
    if (slicerActionGroup == null)
    {
      slicerActionGroup = new ActionGroup(null);

      if (multiSelection)
      {
        slicerActionGroup.addActionSet(new ActionSet(new IAction[]
        {
          getRemoveFiltersAction()
        }));
      }
    }
    return slicerActionGroup;
  }

  private IAction getRemoveFiltersAction()
  {
    if (removeFiltersAction == null)
    {
      removeFiltersAction = new AbstractAction("PulseSlicer_RemoveFiltersAction",
          IAction.AS_PUSH_BUTTON)
      {
        @Override
        protected void doExecute() throws Exception
        {
          HashSet<Object> selection = new HashSet<Object>();
          selection.addAll(allvalues);
          // Selecting every value makes the selected count equal the value count, which clears
          // this field's filter.
          setSelectedValues(selection);

        }
      };
      getActionConfigurer().configure(removeFiltersAction);
      // The field is already assigned at this point, so this call returns the same action rather
      // than building another.
      getRemoveFiltersAction().setChecked(false);
    }

    return removeFiltersAction;
  }

  /**
   * Throws for more than one value on a single-selection slicer. Example: selected {A, B}, new {B,
   * C} gives added {C} and removed {A}, the set becomes {B, C} and the filter is rebuilt.
   */
  public void setSelectedValues(Set<Object> newSelectedValues)
  {
    if (!multiSelection && newSelectedValues.size() > 1)
      throw new IllegalArgumentException("Multi selection not supported");
    SetUtil.SetDiff<Object> diff = SetUtil.diff(selectedValues, SetUtil.transform(newSelectedValues, REPLACE_NULLS));

    List<Object> changed = new ArrayList<Object>();
    changed.addAll(diff.getAdded());
    changed.addAll(diff.getRemoved());
    // An empty diff stops here, so when the table reports a selection that equals the current one,
    // nothing is refiltered or reselected again.
    if (!changed.isEmpty())
    {
      selectedValues.addAll(diff.getAdded());
      selectedValues.removeAll(diff.getRemoved());
      applyFilter();
      // May run before the control is created or after it is disposed; the model is updated in
      // either case.
      if (tableViewer != null && !tableViewer.getControl().isDisposed())
        tableViewer.setSelection(new StructuredSelection(new ArrayList<Object>(selectedValues)));
    }

  }

  /**
   * Only the sizes are compared: with 5 values and 5 selected no filter is set, with 3 selected an
   * IN filter over those 3 is set, with placeholders turned back into null first.
   */
  private void applyFilter()
  {
    QueryFilter filter;
    if (selectedValues.size() == allvalues.size())
    {
      filter = null;
    }
    else
    {
      filter = QueryFilter.in(pivotField, SetUtil.transform(selectedValues, RESTORE_NULLS));
    }
    dashboardModel.setUserFilter(pivotField, filter);
  }

  /**
   * Toggles a selection.
   * 
   * @param selected the element/value
   */
  protected void toggleSelection(Object selected)
  {
    Set<Object> newSelection = new HashSet<Object>(selectedValues);
    if (newSelection.contains(selected))
    {
      newSelection.remove(selected);
    }
    else
    {
      newSelection.add(selected);
    }
    setSelectedValues(newSelection);

  }

  @Override
  public void dispose()
  {
    // The handler exists only once the control has been created; setting it to null makes a second
    // dispose skip the removal.
    if (fieldValuesChangeHandler != null)
    {
      dashboardModel.removeFieldValuesChangeListener(pivotField, fieldValuesChangeHandler);
      fieldValuesChangeHandler = null;
    }
    super.dispose();
  }

  /**
   * Wraps the value in a one-element set, so it replaces the whole selection.
   */
  public void setSelectedValue(Object singleValue)
  {
    setSelectedValues(SetUtil.asSet(singleValue));

  }
}
