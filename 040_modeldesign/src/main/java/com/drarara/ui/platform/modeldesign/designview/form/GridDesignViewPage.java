/*
 * Displays the form's sections and their attributes as bordered widgets on a cell grid, and lets
 * the user select, drag, drop, create, resize and reposition them while keeping the widgets in
 * step with the model. doCreateContentComposite fills a scrolled main grid with one-cell
 * drop-point labels, then builds a SectionComposite per model section and an AttributeComposite
 * per attribute inside it; uiComponents maps each model object to its widget. Model property
 * events and observable-set changes all go through move(), which places a widget and shows or
 * hides the drop points under its old and new areas, so that only uncovered cells take drops.
 * Drops and toolbar actions write grid values back to the model, whose events then update the
 * widgets, and the page is its own selection provider, recomputing action enablement on each
 * selection change.
 */
package com.drarara.ui.platform.modeldesign.designview.form;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.metadata.EnumValDef;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.LabelPosition;
import com.drarara.ui.commons.mda.editors.GenericDomainSubjectEditor;
import com.drarara.ui.commons.mda.i18n.Messages;
import com.drarara.ui.commons.mda.viewers.DomainSubjectTransfer;
import com.drarara.ui.commons.util.actions.AbstractAction;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionSet;
import com.drarara.ui.commons.util.layout.XYGridData;
import com.drarara.ui.commons.util.layout.XYGridDataFactory;
import com.drarara.ui.commons.util.layout.XYGridLayout;
import com.drarara.ui.commons.util.layout.XYGridLayoutFactory;
import com.drarara.ui.platform.commons.PlatformCommonsActivator;
import com.drarara.ui.platform.modeldesign.designview.AbstractDesignViewPage;
import com.drarara.ui.platform.modeldesign.designview.DesignViewModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.core.databinding.observable.set.ISetChangeListener;
import org.eclipse.core.databinding.observable.set.SetChangeEvent;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.editor.FormEditor;

public class GridDesignViewPage extends AbstractDesignViewPage implements ISelectionProvider {

  /**
   * Each constant is set as the RWT custom variant of a widget to switch its theming; the drag,
   * drop and selection handlers below swap them as the state changes.
   */
  private static final String VARIANT_DROP_TARGET_ACTIVE = "gridLayoutDropTargetActive";
  private static final String VARIANT_DRAG_CONTROL = "gridLayoutDragControl";
  private static final String VARIANT_DROP = "gridLayoutDropTarget";
  private static final String VARIANT_GRID_SECTION = "gridLayoutSection";
  private static final String VARIANT_GRID_SECTION_SELECTED = "gridLayoutSectionSelected";

  /**
   * Rows of drop points on the main grid; it starts at 20 and move() raises it when a section
   * reaches past the last row, but nothing lowers it.
   */
  private int numberOfRows = 20;
  /**
   * One label per main-grid cell, appended in row-major order, so its size is numColumns *
   * numberOfRows; every SectionComposite receives this same list as its drop points to toggle.
   */
  private List<Label> mainDropPoints = new ArrayList<Label>();

  private Composite mainComposite;
  private ScrolledComposite scrolledComposite;
  
  /**
   * Keyed by model object (section or attribute); entries are added in
   * processSection/processAttribute and removed by SetChangeListener, and
   * SectionComposite.getChildrenComposite prunes attributes that are no longer present here.
   */
  private Map<Object, BaseComposite> uiComponents = new HashMap<Object, BaseComposite>();
  /**
   * Widgets whose model object was removed; they are not disposed at removal but when any drag on
   * this page finishes, in dragAdapter.dragFinished.
   */
  private Set<BaseComposite> controlToDispose = new HashSet<BaseComposite>();

  /**
   * Common base of the section and attribute widgets: it holds the model object, the drag
   * behaviour and the selection styling, while subclasses supply their content, the controls that
   * start a drag, the siblings sharing their drop points and the parent layout.
   */
  private abstract class BaseComposite extends Composite implements MouseListener {

    private List<Label> dropPointToProcess;
    protected Object modelObject;
    /**
     * Shared by every DragSource this widget registers, including the empty-cell drop points of a
     * section, so a drag from any of them carries this widget's model object.
     */
    protected DragSourceAdapter dragAdapter = new DragSourceAdapter() {
      // Switches all drag controls to the drag variant for the duration of the drag.
      @Override
      public void dragStart(DragSourceEvent event) {
        for (Control control : getDragControl()) {
          control.setData(RWT.CUSTOM_VARIANT, VARIANT_DRAG_CONTROL);
        }
      }
      // Restores the styling, then disposes widgets queued by SetChangeListener, which by now may
      // include the one removed by the drop that just happened.
      @Override
      public void dragFinished(DragSourceEvent event) {
        
        manageDragFinishedStyle();
        for(BaseComposite control : controlToDispose) {
          control.dispose();
        }
      }
      // The model object is the payload; the drop target's DROP_MOVE branch wraps it in a list and
      // hands it to model.move.
      @Override
      public void dragSetData(DragSourceEvent event) {
        event.data = modelObject;
      }
    };
    
    /**
     * createContent runs inside this constructor, before the subclass's own field initializers, so
     * it must not read those fields; fields it assigns that have no initializer keep their values.
     * initDragSource comes after it because getDragControl returns controls that createContent
     * makes.
     */
    BaseComposite(Object selectable, Composite parent, int style, List<Label> dropPointToProcess) {
      super(parent, style);
      setData(RWT.CUSTOM_VARIANT, VARIANT_GRID_SECTION);
      this.dropPointToProcess = dropPointToProcess;
      this.modelObject = selectable;
      createContent();
      initDragSource();
    }
    
    /**
     * Sets the plain section variant on the drag controls, not the selected one.
     */
    protected void manageDragFinishedStyle() {
      for(Control control : getDragControl()) {
        control.setData(RWT.CUSTOM_VARIANT, VARIANT_GRID_SECTION);
      }
      
    }

    
    /**
     * Only this composite is restyled here; subclasses extend it to their inner controls.
     */
    public void setSelected(boolean selected) {
      if (selected) {
        setData(RWT.CUSTOM_VARIANT, VARIANT_GRID_SECTION_SELECTED);
      }
      else {
        setData(RWT.CUSTOM_VARIANT, VARIANT_GRID_SECTION);
      }
    }
    
    /**
     * Widgets that share this widget's drop-point list; showDropPoint keeps cells covered by any
     * of them hidden.
     */
    public abstract Collection<BaseComposite> getSiblink();
    public List<Label> getDropPointToProcess() { return dropPointToProcess; }
    
    @Override
    public void mouseDoubleClick(MouseEvent e) {
      
    }
    
    @Override
    public void mouseDown(MouseEvent e) {
      // CTRL keeps the current selection and adds this object; otherwise select() replaces the
      // selection with it.
      select(Arrays.asList(modelObject), (e.stateMask & SWT.CTRL) != 0);
    }
    
    @Override
    public void mouseUp(MouseEvent e) {
      
    }
    
    /**
     * Writes into the existing XYGridData in place, so layout data must have been applied already;
     * nothing is laid out here, callers follow with relayoutParent().
     */
    public void move(int x, int y, int width, int height, boolean include) {
      XYGridData layoutData = (XYGridData) getLayoutData();
      layoutData.include = include;
      layoutData.x = x;
      layoutData.y = y;
      layoutData.width = width;
      layoutData.height = height;
    }
    
    /**
     * One DragSource per drag control, each limited to DROP_MOVE and the domain-subject transfer.
     */
    private void initDragSource() {
      for(Control control : getDragControl()) {
        DragSource dragSource = new DragSource(control, DND.DROP_MOVE);
        dragSource.setTransfer(new Transfer[] { DomainSubjectTransfer.instance() });
        dragSource.addDragListener(dragAdapter);
      }
    }
    protected abstract void createContent();
    public abstract Control[] getDragControl();
    public abstract void setInfo(String label, String name);
    public abstract void relayoutParent();
    public abstract XYGridLayout getParentLayout();
  }

  /**
   * A section widget on the main grid: a title label stacked over an inner XY-grid composite whose
   * column count follows the section width, holding the attribute widgets and the section's own
   * drop points.
   */
  private class SectionComposite extends BaseComposite {
    
    private Label label;
    private Composite sectionContentComposite;
    private List<Label> internalDropPoints = new ArrayList<Label>();
    private List<Object> attributes = new ArrayList<Object>();
    
    SectionComposite(Object selectable, Composite parent) {
      // Passing mainDropPoints makes moves of this section toggle cells of the main grid.
      super(selectable, parent, SWT.BORDER, mainDropPoints);
      addMouseListener(this);
    }
    
    /**
     * Attribute widgets live in the inner composite and toggle internalDropPoints; the attribute
     * is recorded so getChildrenComposite can find its widget later.
     */
    public AttributeComposite createAttributeComposite(Object attribute) {
      AttributeComposite compo = new AttributeComposite(attribute, sectionContentComposite, internalDropPoints, this);
      attributes.add(attribute);
      return compo;
    }
    
    public void setSelected(boolean selected) {
      super.setSelected(selected);
      if (selected) {
        label.setData(RWT.CUSTOM_VARIANT, VARIANT_GRID_SECTION_SELECTED);
      }
      else {
        label.setData(RWT.CUSTOM_VARIANT, VARIANT_GRID_SECTION);
      }
    }
    
    /**
     * Each time XYGridData is set, the inner composite gets a fresh XY grid with 30-pixel lines,
     * no spacing and one column per section column.
     */
    public void setLayoutData(Object layoutData) {
      super.setLayoutData(layoutData);
      if (layoutData instanceof XYGridData) {
        XYGridData ldata = (XYGridData) layoutData;
        XYGridLayoutFactory.fillDefaults().lineHeight(30).spacing(0, 0).numColumns(ldata.width).applyTo(
            sectionContentComposite);
      }
    }
    
    /**
     * Iterates over a copy so entries can be removed while looping; attributes with no widget in
     * uiComponents are pruned and the live widgets returned.
     */
    Set<BaseComposite> getChildrenComposite() {
      Set<BaseComposite> children = new HashSet<BaseComposite>();
      for(Object attribute : new ArrayList<Object>(attributes)) {
        BaseComposite child = uiComponents.get(attribute);
        if (child == null) {
          attributes.remove(attribute);
        }
        else {
          
          children.add(child);
        }
      }
      
      return children;
    }
    
    @Override
    protected void manageDragFinishedStyle() {
      super.manageDragFinishedStyle();
      label.setData(RWT.CUSTOM_VARIANT, getData(RWT.CUSTOM_VARIANT));
      
    }
    
    /**
     * Rebuilds the inner drop points from scratch: the old labels are disposed, the column count
     * is reset to the section width and a label is made for each cell, then the cells not covered
     * by attribute widgets are shown.
     */
    public void manageDropPoints() {
      for (Label label : internalDropPoints) {
        label.dispose();
      }
      internalDropPoints.clear();
      XYGridData ldata = (XYGridData) getLayoutData();
      XYGridLayout layout = (XYGridLayout) sectionContentComposite.getLayout();
      layout.numColumns = ldata.width;
      // A hidden title gives no top margin; a shown one uses the main grid's vertical spacing.
      if (((GridData) label.getLayoutData()).exclude) {
        layout.marginTop = 0;
      }
      else {
        layout.marginTop = getParentLayout().verticalSpacing;
      }
      
      // A visible title takes one row, so a section of width 4 and height 3 with its title shown
      // gets 4 * 2 = 8 drop points at columns 1-4, rows 1-2.
      int realheight = label.isVisible() ? ldata.height - 1 : ldata.height;
      for (int i = 0; i < (ldata.width * realheight); i++) {
        // The section model object becomes the label's data, so a drop on this cell is placed
        // relative to this section.
        Label dp = createDropPoint(i, sectionContentComposite, model.getManagedObjectClass()[1].getName(), modelObject);
        // Clicks on an empty cell select the section, and the drag source below lets a drag from
        // an empty cell move the whole section.
        dp.addMouseListener(this);
        ((XYGridData) dp.getLayoutData()).include = false;
        // Cells start excluded and hidden; showDropPoint on the next line decides which ones
        // appear.
        dp.setVisible(false);

        DragSource dragSource = new DragSource(dp, DND.DROP_MOVE);
        dragSource.setTransfer(new Transfer[] { DomainSubjectTransfer.instance() });
        dragSource.addDragListener(dragAdapter);

        internalDropPoints.add(dp);
      }
      // The full height is passed; rows past the created labels simply match nothing.
      showDropPoint(internalDropPoints, getChildrenComposite(), 1, 1, ldata.width, ldata.height);
      sectionContentComposite.layout(true, true);
    }
    
    /**
     * GridData.exclude takes the label out of the GridLayout so the inner composite also gets its
     * row, and the relayout applies it.
     */
    public void setLabelVisible(boolean visible) {
      ((GridData)label.getLayoutData()).exclude = !visible;
      label.setVisible(visible);
      layout(true, true);
    }
    
    @Override
    public void setInfo(String label, String name) {
      this.label.setText(StringUtils.valueOf(label));
    }
    
    @Override
    public Control[] getDragControl() {
      // Dragging the title or the inner area moves the section.
      return new Control[] {sectionContentComposite, label};
    }
    
    @Override
    protected void createContent() {
      // A one-column GridLayout puts the title above the inner composite, which grabs the
      // remaining space; the title's height hint is the main grid's line height minus 3 pixels.
      GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(this);
      label = new Label(this, SWT.BORDER);
      label.setData(RWT.CUSTOM_VARIANT, VARIANT_GRID_SECTION);
      GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT,
          ((XYGridLayout) mainComposite.getLayout()).lineHeightInPixel - 3).applyTo(label);
      sectionContentComposite = new Composite(this, SWT.NONE);
      sectionContentComposite.setData(RWT.CUSTOM_VARIANT, VARIANT_GRID_SECTION);
      GridDataFactory.fillDefaults().grab(true, true).applyTo(sectionContentComposite);
      label.addMouseListener(this);
    }
    @Override
    public Collection<BaseComposite> getSiblink() {
      Set<BaseComposite> siblink = new HashSet<BaseComposite>();
      for(BaseComposite base : uiComponents.values()) {
        if (base instanceof SectionComposite) {
          siblink.add(base);
        }
      }
      return siblink;
      
    }
    @Override
    public void relayoutParent() {
      mainComposite.layout(true, true);
      
    }
    
    @Override
    public XYGridLayout getParentLayout() {
      return (XYGridLayout) mainComposite.getLayout();
    }
  }

  /**
   * An attribute widget: a label and a read-only multi-line text in their own XY grid, arranged by
   * setLabelPosition.
   */
  private class AttributeComposite extends BaseComposite {
    /**
     * Used as margin around the text and as horizontal spacing; in setLayoutData it also serves as
     * the text area's start column, right of the one-column label.
     */
    private static final int INTERNAL_MARGIN = 2;

    private Label label;
    private Text text;
    private Composite compositeText;
    private Composite parentComposite;
    private SectionComposite sectionControl;
    
    AttributeComposite(Object selectable, Composite parent, List<Label> dropPointToProcess, SectionComposite sectionControl) {
      super(selectable, parent, SWT.NONE, dropPointToProcess);
      this.parentComposite = parent;
      this.sectionControl = sectionControl;
      addMouseListener(this);
    }

    @Override
    protected void createContent() {
      // SWT.TRAIL aligns the label text to the trailing side.
      label = new Label(this, SWT.TRAIL);
      compositeText = new Composite(this, SWT.NONE);
      GridLayoutFactory.fillDefaults().margins(INTERNAL_MARGIN, INTERNAL_MARGIN)
          .applyTo(compositeText);
          
      text = new Text(compositeText, SWT.BORDER | SWT.MULTI);
      text.setEditable(false);
      GridDataFactory.fillDefaults().grab(true, true).applyTo(text);
      
      label.addMouseListener(this);
      text.addMouseListener(this);
      label.setData(RWT.CUSTOM_VARIANT, VARIANT_GRID_SECTION);
      text.setData(RWT.CUSTOM_VARIANT, VARIANT_GRID_SECTION);
      compositeText.setData(RWT.CUSTOM_VARIANT, VARIANT_GRID_SECTION);
    }

    /**
     * Keeps one inner column per grid column, so the label and text cells can be expressed in the
     * same units as the attribute's width.
     */
    public void move(int x, int y, int width, int height, boolean include) {
      XYGridLayout layout = (XYGridLayout) getLayout();
      layout.numColumns = width;

     super.move(x, y, width, height, include);
    }
    
    /**
     * Splits the widget's width and height between label and text. LEFT with width 6 and
     * labelWidth 2 gives the label columns 1-2 and the text columns 3-6; TOP with height 3 gives
     * the label row 1 and the text rows 2-3; HIDDEN excludes the label and gives the text
     * everything. A null labelWidth counts as 1. position must not be null, since a switch on a
     * null enum throws NullPointerException.
     */
    public void setLabelPosition(LabelPosition position, Integer labelWidth) {
      XYGridData ldata = (XYGridData) label.getLayoutData();
      XYGridData tdata = (XYGridData) compositeText.getLayoutData();
      XYGridData cdata = (XYGridData) getLayoutData();
      
      switch(position) {
        case HIDDEN: {
          ldata.include = false;
          tdata.x = 1;
          tdata.y = 1;
          tdata.width = cdata.width;
          tdata.height = cdata.height;
          break;
        }
        case LEFT: {
          ldata.include = true;
          ldata.x = 1;
          ldata.y = 1;
          ldata.width = labelWidth == null ? 1 : labelWidth.intValue();
          ldata.height = cdata.height;
          
          tdata.x = ldata.x + ldata.width;
          tdata.y = 1;
          tdata.width = cdata.width - ldata.width;
          tdata.height = cdata.height;
          break;
        }
        case TOP: {
          ldata.include = true;
          ldata.x = 1;
          ldata.y = 1;
          ldata.height = 1;
          ldata.width = cdata.width;
          
          tdata.x = 1;
          tdata.y = 2;
          tdata.width = cdata.width;
          tdata.height = cdata.height - 1;
          break;
        }
      }    
      // The parent is the section's inner composite, which holds this widget.
      relayoutParent();
    }
    
    @Override
    public void setLayoutData(Object layoutData) {
      super.setLayoutData(layoutData);
      if (layoutData instanceof XYGridData) {
        XYGridData ldata = (XYGridData) layoutData;

        // Defaults until setLabelPosition runs: label in column 1, text from column 2 over the
        // remaining width - 1 columns, both over the full height.
        XYGridLayoutFactory.fillDefaults().lineHeight(30).spacing(INTERNAL_MARGIN, 0).margins(0, 0).numColumns(ldata.width).applyTo(this);
        XYGridDataFactory.fillDefaults().move(1, 1).size(1, ldata.height).applyTo(label);
        XYGridDataFactory.fillDefaults().move(INTERNAL_MARGIN, 1).size(ldata.width - 1, ldata.height).applyTo(compositeText);
      }
    }
    @Override
    public Control[] getDragControl() {
      // Only the label and the text start drags; the margin around the text does not.
      return new Control[] {label, text};
    }

    @Override
    public void setInfo(String label, String name) {
      this.label.setText(StringUtils.valueOf(label));
      text.setText(StringUtils.valueOf(name));
    }
    @Override
    public Collection<BaseComposite> getSiblink() {
      // Attributes of the same section share its inner drop points, so they are the siblings to
      // check.
      return sectionControl.getChildrenComposite();
    }
    @Override
    public void relayoutParent() {
      parentComposite.layout(true, true);
    }
    @Override
    public XYGridLayout getParentLayout() {
      return (XYGridLayout) parentComposite.getLayout();
    }
  }

  public GridDesignViewPage(FormEditor editor, DesignViewModel<?> model) {
    // The page id is this class's simple name.
    super(editor, GridDesignViewPage.class.getSimpleName(), model);
  }


  /**
   * The first selected element, or null when nothing is selected, becomes the context of the
   * creation position; whatever the model creates then replaces the selection.
   */
  @Override
  protected void doExecuteNewAction(String command) {
    Object toAdd = null;
    ISelection selection = getSelection();
    if (!selection.isEmpty()) {
      toAdd = ((IStructuredSelection) selection).getFirstElement();
    }
    List<Object> newly = model.create(command, new GridPosition(toAdd));
    if (newly != null && !newly.isEmpty()) {
      select(newly, false);
    }

  }

  /**
   * Applies the visibility to every selected object in one model call.
   */
  @Override
  protected void doExecuteToggleVisibilityAction(boolean visible) {
    ISelection selection = getSelection();
    if (!selection.isEmpty()) {
      List<Object> toRemove = ((IStructuredSelection) selection).toList();
      model.toggleVisibility(toRemove, visible);
    }
  }

  /**
   * A null selection leaves the current one in place; the page is registered with the editor
   * either way, which must be a GenericDomainSubjectEditor for the cast to succeed.
   */
  @Override
  public void activateSelectionProvider(ISelection selection) {
    if (selection != null) {
      setSelection(selection);
    }
    ((GenericDomainSubjectEditor) getEditor()).setCurrentSelectionProvider(this);
  }

  /**
   * i is a row-major cell index turned into a 1-based cell: with 4 columns, i = 5 gives x = 5 % 4
   * + 1 = 2 and y = 5 / 4 + 1 = 2. parentObject is null for the main grid and the section for
   * inner cells.
   */
  private Label createDropPoint(int i, Composite parentComposite, String supportedCommand, Object parentObject) {
    XYGridLayout layout = (XYGridLayout) parentComposite.getLayout();
    Label label = new Label(parentComposite, SWT.BORDER);
    label.setData(RWT.CUSTOM_VARIANT, VARIANT_DROP);
    if (parentObject != null) {
      label.setData(parentObject);
    }

    XYGridDataFactory.fillDefaults().size(1, 1).move((i % layout.numColumns) + 1, (i / layout.numColumns) + 1).applyTo(
        label);
    // Accepts both domain objects and plain text, as a move or as a copy.
    DropTarget dropTarget = new DropTarget(label, DND.DROP_MOVE | DND.DROP_COPY);
    dropTarget.setTransfer(new Transfer[] { DomainSubjectTransfer.instance(), TextTransfer.getInstance() });
    dropTarget.addDropListener(new DropTargetAdapter() {

      @Override
      public void dragEnter(DropTargetEvent event) {
        // A drag that asks for no specific operation is treated as a copy.
        if ((event.detail == DND.DROP_DEFAULT) || (event.detail == DND.DROP_NONE)) {
          event.detail = DND.DROP_COPY;
        }
        label.setData(RWT.CUSTOM_VARIANT, VARIANT_DROP_TARGET_ACTIVE);
      }

      @Override
      public void dragLeave(DropTargetEvent event) {
        label.setData(RWT.CUSTOM_VARIANT, VARIANT_DROP);
      }

      // The cell's grid coordinates and its stored parent build the target position. A copy hands
      // the payload to model.copy as a list; a move with a String payload creates from that
      // command, and any other payload moves the single dragged object. Whatever the model returns
      // replaces the selection.
      public void drop(DropTargetEvent event) {
        List<Object> select = null;
        XYGridData data = (XYGridData) label.getLayoutData();
        switch (event.detail) {
          case DND.DROP_COPY: {
            GridPosition position = new GridPosition(data.x, data.y, label.getData());
            // The copy branch casts the payload to List, so only list payloads can be copied.
            select = model.copy((List) event.data, position);

            break;
          }
          case DND.DROP_MOVE: {
            if (event.data instanceof String) {
              String cmd = (String) event.data;
              GridPosition position = new GridPosition(data.x, data.y, label.getData());
              select = model.create(cmd, position);
            }
            else {
              GridPosition position = new GridPosition(data.x, data.y, label.getData());
              select = model.move(Arrays.asList(event.data), position);
            }

            break;
          }
        }
        if (select != null && !select.isEmpty()) {
          select(select, false);
        }
      }

    });

    return label;
  }

  @Override
  protected Control doCreateContentComposite(Composite parent) {
    // Only a vertical scrollbar; the width is held to the viewport by updateScrollableContentSize.
    scrolledComposite = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.BORDER);
    mainComposite = getEditor().getToolkit().createComposite(scrolledComposite, SWT.NONE);
    // 30-pixel lines, 5-pixel margins and no spacing; the column count is whatever the factory
    // defaults to, and the drop-point loop below reads it from the layout.
    XYGridLayout layout = XYGridLayoutFactory.fillDefaults().lineHeight(30).margins(5, 5).spacing(0, 0).create();
    mainComposite.setLayout(layout);

    // The empty grid is built first so that placing the sections can hide the cells they cover.
    for (int i = 0; i < (layout.numColumns * numberOfRows); i++) {
      mainDropPoints.add(createDropPoint(i, mainComposite, model.getManagedObjectClass()[0].getName(), null));
    }
    scrolledComposite.setContent(mainComposite);
    scrolledComposite.setExpandHorizontal(true);
    
    // The listener is attached before the existing sections are processed; later additions arrive
    // through it.
    IObservableSet sections = model.getChildren(model);
    sections.addSetChangeListener(sectionChangeListener);

    for (Object section : sections) {
      processSection(section);
    }
    // Removed again in dispose().
    model.addPropertyChangeListener(propertyChangeListener);
    
    // Sized once now, then again on each resize of the viewport.
    updateScrollableContentSize();
    scrolledComposite.addControlListener(new ScrolledCompositeResizedHandler());
    return scrolledComposite;
  }

  private void updateScrollableContentSize() {
    if (scrolledComposite != null && !scrolledComposite.isDisposed()) {
      Control content = scrolledComposite.getContent();
      if (content != null) {
        // Width is held to the viewport and height is computed, so only vertical scrolling
        // happens.
        Point sizeContent = content.computeSize(scrolledComposite.getClientArea().width, SWT.DEFAULT);
        content.setSize(sizeContent);
      }
    }
  }
  
  @Override
  public void dispose() {
    // Unregisters from the model before the base class tears the page down.
    model.removePropertyChangeListener(propertyChangeListener);
    super.dispose();
  }

  /**
   * Dispatches model property changes by name: grid geometry and visibility go to move() with the
   * event so the old area can be freed, label and name changes refresh the widget text, the
   * section title flag toggles the title and rebuilds the inner drop points, and label position or
   * width redraws the attribute from the changed value plus the other one read from the model.
   */
  private PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if ("gridX".equals(evt.getPropertyName()) || "gridY".equals(evt.getPropertyName())
          || "gridWidth".equals(evt.getPropertyName()) || "gridHeight".equals(evt.getPropertyName())
          || "visibleInGrid".equals(evt.getPropertyName())) {
        BaseComposite compo = uiComponents.get(evt.getSource());
        if (compo != null) {
          move(compo, evt.getSource(), evt);
        }

      }
      else if ("label".equals(evt.getPropertyName()) || "semQLExpression".equals(evt.getPropertyName())
          || "useCustomLabel".equals(evt.getPropertyName())) {
        BaseComposite compo = uiComponents.get(evt.getSource());
        if (compo != null) {
          compo.setInfo(model.getValueLabel("label", evt.getSource(), RWT.getLocale()), (String) model.getValue(
              "name", evt.getSource()));
        }
      }
      else if ("gridDisplayLabel".equals(evt.getPropertyName())) {
        // Unlike the branches above there is no null check, so the source must be a displayed
        // section.
        SectionComposite compo = (SectionComposite) uiComponents.get(evt.getSource());
        compo.setLabelVisible(Boolean.TRUE.equals(evt.getNewValue()));
        compo.manageDropPoints();
      }
      else if ("gridLabelPosition".equals(evt.getPropertyName())) {
        // Source must be a displayed attribute; the label width comes from the model, while the
        // position comes from the event.
        AttributeComposite compo = (AttributeComposite) uiComponents.get(evt.getSource());
        compo.setLabelPosition((LabelPosition) evt.getNewValue(), (Integer) model.getValue("gridLabelWidth", evt
            .getSource()));
      }
      else if ("gridLabelWidth".equals(evt.getPropertyName())) {
        AttributeComposite compo = (AttributeComposite) uiComponents.get(evt.getSource());
        compo.setLabelPosition((LabelPosition) model.getValue("gridLabelPosition", evt.getSource()), (Integer) evt
            .getNewValue());
      }
      else if ("name".equals(evt.getPropertyName())) {
        // Name changes refresh only attribute widgets.
        if (evt.getSource() instanceof FormAttribute) {
          BaseComposite compo = uiComponents.get(evt.getSource());
          if (compo != null) {
            compo.setInfo(model.getValueLabel("label", evt.getSource(), RWT.getLocale()), (String) model.getValue(
                "name", evt.getSource()));
          }
        }

      }
    }

  };

  /**
   * Watches the top-level section set; new sections get widgets, removals are handled by the
   * shared base listener.
   */
  private ISetChangeListener sectionChangeListener = new SetChangeListener() {

    @Override
    protected void processNew(Object object) {
      processSection(object);
    }
  };

  /**
   * Creates the section widget only once, then places it and processes its attributes. Sections
   * are passed to move() as visible here, whatever their visibleInGrid value.
   */
  private void processSection(final Object section) {
    BaseComposite control = uiComponents.get(section);
    if (control == null) {
      SectionComposite sectionCompo = new SectionComposite(section, mainComposite);
      control = sectionCompo;
      // move() casts the layout data to XYGridData, so it must be applied before the first move.
      XYGridDataFactory.fillDefaults().applyTo(control);
      control.setInfo(model.getValueLabel("label", section, RWT.getLocale()), (String) model.getValue("name",
          section));
      uiComponents.put(section, control);
      // A null gridDisplayLabel counts as false and hides the title.
      if (!Boolean.TRUE.equals(model.getValue("gridDisplayLabel", section))) {
        sectionCompo.setLabelVisible(false);
      }
    }
    move(control, section, true);

    IObservableSet sectionChildren = model.getChildren(section);
    for (Object object : sectionChildren) {
      processAttribute(section, object);
    }
    // New attributes of this section go through the same path as the existing ones.
    sectionChildren.addSetChangeListener(new SetChangeListener() {

      @Override
      protected void processNew(Object object) {
        processAttribute(section, object);
      }

    });
  }

  /**
   * The section's widget must already exist; processSection creates it before processing its
   * attributes.
   */
  private void processAttribute(Object section, Object attribute) {
    BaseComposite control = uiComponents.get(attribute);
    if (control == null) {
      SectionComposite sectionCompo = (SectionComposite) uiComponents.get(section);
      AttributeComposite attrCompo = sectionCompo.createAttributeComposite(attribute);
      control = attrCompo;
      XYGridDataFactory.fillDefaults().applyTo(control);
      control.setInfo(model.getValueLabel("label", attribute, RWT.getLocale()), (String) model.getValue("name",
          attribute));
      uiComponents.put(attribute, control);
    }
    // A null visibleInGrid counts as hidden.
    move(control, attribute, Boolean.TRUE.equals(model.getValue("visibleInGrid", attribute)));
  }

  /**
   * Initial placement: without an event there is no previous area to free, and a section rebuilds
   * its inner drop points.
   */
  private void move(BaseComposite control, Object object, boolean visible) {
    move(control, object, visible, null);
  }

  /**
   * Event-driven placement reads visibility from the model.
   */
  private void move(BaseComposite control, Object object, PropertyChangeEvent evt) {
    move(control, object, Boolean.TRUE.equals(model.getValue("visibleInGrid", object)), evt);
  }

  /**
   * Reads the four grid values; if the object is hidden or any value is null, the widget is
   * excluded and its last cells shown again, except those another widget still covers. Otherwise
   * the widget is placed, the main grid grows if needed, the previous area is freed when there is
   * an event, and the new area's drop points are hidden. Either way the parent is laid out at the
   * end.
   */
  private void move(BaseComposite control, Object object, boolean visible, PropertyChangeEvent evt) {
    Integer x = (Integer) model.getValue("gridX", object);
    Integer y = (Integer) model.getValue("gridY", object);
    Integer width = (Integer) model.getValue("gridWidth", object);
    Integer height = (Integer) model.getValue("gridHeight", object);

    XYGridData layoutData = (XYGridData) control.getLayoutData();

    if (!visible || x == null || y == null || width == null || height == null) {
      layoutData.include = false;
      showDropPoint(control, layoutData.x, layoutData.y, layoutData.width, layoutData.height);
    }
    else {
      control.move(x, y, width, height, true);
      if (control instanceof SectionComposite) {
        // With numberOfRows 20 and a section at y 18 with height 5, 18 + 5 = 23 > 20, so drop
        // points for indices numColumns*20 up to numColumns*23 - 1 (rows 21-23) are added and
        // numberOfRows becomes 23.
        if ((layoutData.y + layoutData.height) > numberOfRows) {
          XYGridLayout layout = control.getParentLayout();
          for (int i = (layout.numColumns * numberOfRows); i < (layout.numColumns * (layoutData.y + layoutData.height)); i++) {

            mainDropPoints.add(createDropPoint(i, mainComposite, model.getManagedObjectClass()[0].getName(), null));
          }
          numberOfRows = layoutData.y + layoutData.height;
          updateScrollableContentSize();
        }
        // On events only size and visibility changes rebuild the inner drop points, handled below.
        if (evt == null) {
          ((SectionComposite) control).manageDropPoints();
        }
      }
      // Label and text cells depend on the attribute's width and height, so they are recomputed on
      // every placement.
      if (control instanceof AttributeComposite) {
        ((AttributeComposite) control).setLabelPosition((LabelPosition) model.getValue("gridLabelPosition", object),
            (Integer) model.getValue("gridLabelWidth", object));
      }
      
      // The previous area is the current one with the changed property swapped for its old value.
      // For gridX 3 to 4 with width 2, columns 3-4 are shown again (column 4 stays hidden, as the
      // widget now covers it), then columns 4-5 are hidden.
      if (evt != null) {
        Integer previousX = x;
        Integer previousY = y;
        Integer previousWidth = width;
        Integer previousHeight = height;
        Boolean previousVisible = Boolean.TRUE;
        
        if ("gridX".equals(evt.getPropertyName())) {
          previousX = (Integer) evt.getOldValue();
        }
        else if ("gridY".equals(evt.getPropertyName())) {
          previousY = (Integer) evt.getOldValue();
        }
        else if ("gridWidth".equals(evt.getPropertyName())) {
          previousWidth = (Integer) evt.getOldValue();
          if (control instanceof SectionComposite) {
            ((SectionComposite) control).manageDropPoints();
          }
        }
        else if ("gridHeight".equals(evt.getPropertyName())) {
          previousHeight = (Integer) evt.getOldValue();
          if (control instanceof SectionComposite) {
            ((SectionComposite) control).manageDropPoints();
          }
        }
        else if ("visibleInGrid".equals(evt.getPropertyName())) {
          // An object that was hidden had no cells to free; a section that was hidden also needs
          // its inner drop points rebuilt.
          previousVisible = Boolean.TRUE.equals(evt.getOldValue());
          if (!previousVisible && control instanceof SectionComposite) {
            ((SectionComposite) control).manageDropPoints();
          }
        }
        
        if (previousVisible && previousX != null && previousY != null && previousWidth != null && previousHeight != null) {
          showDropPoint(control, previousX, previousY, previousWidth, previousHeight);
        }
      }
      // Runs after the old area is shown so the overlap ends up hidden.
      hideDropPoint(control.getDropPointToProcess(), x, y, width, height);
    }

    control.relayoutParent();
  }

  /**
   * Half-open bounds: a control at x 3 with width 2 covers columns 3 and 4. Controls whose layout
   * data is not included are ignored.
   */
  private boolean isInside(Label label, Collection<BaseComposite> controls) {
    XYGridData labelData = (XYGridData) label.getLayoutData();

    for (BaseComposite baseComposite : controls) {
      XYGridData controlData = (XYGridData) baseComposite.getLayoutData();

      if (controlData.include && labelData.x >= controlData.x && (labelData.x < (controlData.x + controlData.width))
          && labelData.y >= controlData.y && (labelData.y < (controlData.y + controlData.height))) {
        return true;
      }
    }
    return false;
  }

  private void showDropPoint(BaseComposite control, int x, int y, int width, int height) {
    showDropPoint(control.getDropPointToProcess(), control.getSiblink(), x, y, width, height);
  }

  /**
   * Drop points covered by any included sibling are removed from the candidates first; the rest
   * inside the rectangle are made visible and included.
   */
  private void showDropPoint(List<Label> dropPoints, Collection<BaseComposite> controls, int x, int y, int width,
      int height) {

    List<Label> labelToProcess = new ArrayList<Label>(dropPoints);
    for (Label label : dropPoints) {
      if (isInside(label, controls)) {
        labelToProcess.remove(label);
      }
    }

    internalSetDropPointVisible(labelToProcess, x, y, width, height, true);
  }

  private void hideDropPoint(List<Label> labels, int x, int y, int width, int height) {
    internalSetDropPointVisible(labels, x, y, width, height, false);
  }

  /**
   * Selects labels inside the half-open rectangle and keeps their include flag and visibility in
   * step.
   */
  private void internalSetDropPointVisible(List<Label> labels, int x, int y, int width, int height, boolean visible) {
    for (Label label : labels) {
      XYGridData data = (XYGridData) label.getLayoutData();
      if (data.x >= x && data.x < x + width) {
        if (data.y >= y && data.y < y + height) {
          data.include = visible;
          label.setVisible(visible);
        }
      }
    }
  }

  /**
   * Additions go to processNew; each removal drops the widget from uiComponents, shows its cells
   * again, queues it for disposal after the next drag and clears the selection when the removed
   * object is the first selected one.
   */
  private abstract class SetChangeListener implements ISetChangeListener {

    @Override
    public void handleSetChange(SetChangeEvent event) {
      for (Object section : event.diff.getAdditions()) {
        processNew(section);
      }
      for (Object removed : event.diff.getRemovals()) {
        BaseComposite control = uiComponents.remove(removed);
        if (control != null) {
          XYGridData layoutData = (XYGridData) control.getLayoutData();
          layoutData.include = false;
          showDropPoint(control, layoutData.x, layoutData.y, layoutData.width, layoutData.height);
          control.relayoutParent();
          controlToDispose.add(control);
        }
        
        // Only the first selected element is compared with the removed object.
        if (!currentSelection.isEmpty() && currentSelection instanceof IStructuredSelection) {
          Object previous = ((IStructuredSelection)currentSelection).getFirstElement();
          if (previous.equals(removed)) {
            setSelection(StructuredSelection.EMPTY);
          }
        }
      }
    }

    protected abstract void processNew(Object object);

  }

  /*
   * Selection Provider
   */

  private ISelection currentSelection = StructuredSelection.EMPTY;
  /**
   * Notified in registration order by fireSelectionChangeEvent.
   */
  private List<ISelectionChangedListener> selectionListeners = new ArrayList<ISelectionChangedListener>();

  public void addSelectionChangedListener(ISelectionChangedListener listener) {
    selectionListeners.add(listener);
  }

  @Override
  public ISelection getSelection() {
    return currentSelection;
  }

  public void removeSelectionChangedListener(ISelectionChangedListener listener) {
    selectionListeners.remove(listener);
  }

  /**
   * Unstyles the widgets of the old selection, stores the new one, notifies listeners, then styles
   * the new widgets and refreshes the actions. Objects without a widget are skipped.
   */
  public void setSelection(ISelection newSelection) {
    if (!currentSelection.isEmpty() && currentSelection instanceof IStructuredSelection) {
      for (Object previous : ((IStructuredSelection)currentSelection).toArray()) {
        BaseComposite component = uiComponents.get(previous);
        if (component != null) {
          component.setSelected(false);
        }
      }
    }
    currentSelection = newSelection;



    fireSelectionChangeEvent(newSelection);

    if (!newSelection.isEmpty() && newSelection instanceof IStructuredSelection) {
      for (Object next : ((IStructuredSelection)newSelection).toArray()) {
        BaseComposite component = uiComponents.get(next);
        if (component != null) {
          component.setSelected(true);
        }
      }
    }

    updateActionsState(getSelection());

  }

  /**
   * Requesting exactly the current elements, in any order, is a no-op, so no event fires. With
   * add, the current elements come first: a CTRL-click on B while A is selected gives [A, B].
   */
  private void select(List<Object> object, boolean add) {
    List<Object> newSelection = new ArrayList<Object>();
    if (!currentSelection.isEmpty() && currentSelection instanceof IStructuredSelection) {
      List allSelected = ((IStructuredSelection)currentSelection).toList();
      if (ListUtil.ignoreOrderEquals(object, allSelected)) {
        return;
      }
      if (add) {
        newSelection.addAll(allSelected);
      }
    }
    newSelection.addAll(object);

    setSelection(new StructuredSelection(newSelection.toArray(new Object[newSelection.size()])));
  }

  /**
   * Every listener receives the same event object.
   */
  private void fireSelectionChangeEvent(ISelection selection) {
    final SelectionChangedEvent e = new SelectionChangedEvent(this, selection);
    for (final ISelectionChangedListener listener : selectionListeners) {
      listener.selectionChanged(e);
    }
  }

  /*
   * Action Manager
   */

  private IAction moveUpAction;
  private IAction moveDownAction;
  private IAction moveLeftAction;
  private IAction moveRightAction;
  private IAction widthIncAction;
  private IAction heightIncAction;
  private IAction widthDecAction;
  private IAction heightDecAction;
  private IAction labelWidthIncAction;
  private IAction labelWidthDecAction;
  private ActionGroup labelPositionGroup;
  
  /**
   * Builds the toolbar: moves and resizes, each guarded per object by isValid, label width
   * changes, and a group with one action per label position.
   */
  @Override
  protected void doFillLeftActionGroup(ActionGroup mainActionGroup) {
    // The new row must stay at 1 or more.
    moveUpAction = new MoveAction("Up", "gridY", -1) {
      @Override
      protected boolean isValid(Object object, int newValue) {
        if (newValue > 0) {
          return true;
        }
        return false;
      }
    };
    // An attribute's new top row must stay within its section's usable rows, its height minus 1
    // when the title is shown: for height 5 with a title, y may reach 4. Only the top row is
    // checked, and a section with no height rejects the move. Sections may always move down, since
    // the main grid grows.
    moveDownAction = new MoveAction("Down", "gridY", 1) {
      @Override
      protected boolean isValid(Object object, int newValue) {
        if (object instanceof FormAttribute) {
          FormSection section = ((FormAttribute) object).getFormSection();
          Integer sectionDim = section.getGridHeight();
          if (sectionDim != null) {
            if (section.isGridDisplayLabel()) {
              sectionDim = sectionDim - 1;
            }
            if (newValue <= sectionDim) {
              return true;
            }
            return false;
          }
          return false;
        }
        return true;

      }
    };
    // The new column must stay at 1 or more.
    moveLeftAction = new MoveAction("Left", "gridX", -1) {
      @Override
      protected boolean isValid(Object object, int newValue) {
        if (newValue > 0) {
          return true;
        }
        return false;
      }
    };
    // An attribute's last column, newValue + width - 1, must stay within its section: in a
    // 6-column section an attribute of width 2 may start at column 5 at most. A section must end
    // by column 12, since newValue + width ≤ 13. A null width rejects the move.
    moveRightAction = new MoveAction("Right", "gridX", 1) {
      @Override
      protected boolean isValid(Object object, int newValue) {
        if (object instanceof FormAttribute) {
          Integer sectionDim = ((FormAttribute) object).getFormSection().getGridWidth();
          Integer w = ((FormAttribute) object).getGridWidth();
          if ((sectionDim != null) && (w != null)) {
            if ((sectionDim + 1) >= (newValue + w)) {
              return true;
            }
            return false;

          }
        }
        else {
          Integer sectionDim = (Integer) model.getValue("gridWidth", object);
          if (sectionDim != null) {
            if ((newValue + sectionDim) <= 13) {
              return true;
            }
            return false;

          }
        }

        return false;
      }
    };
    // Width must stay at 1 or more.
    widthDecAction = new MoveAction("WidthDec", "gridWidth", -1) {
      @Override
      protected boolean isValid(Object object, int newValue) {
        if (newValue > 0) {
          return true;
        }
        return false;
      }
    };
    // An attribute must still end inside its section: x + newWidth ≤ section width + 1. A section
    // must end by column 12. A section with no x or width rejects the change.
    widthIncAction = new MoveAction("WidthInc", "gridWidth", 1) {
      @Override
      protected boolean isValid(Object object, int newValue) {
        if (object instanceof FormAttribute) {
          Integer sectionDim = ((FormAttribute) object).getFormSection().getGridWidth();
          Integer x = ((FormAttribute) object).getGridX();
          if ((sectionDim != null)) {
            if ((x + newValue) <= (sectionDim + 1)) {
              return true;
            }
            return false;
          }
        }
        else {
          Integer x = ((FormSection) object).getGridX();
          Integer width = ((FormSection) object).getGridWidth();
          if ((x != null) && width != null) {
            if ((x + newValue) <= 13) {
              return true;
            }
            return false;
          }
        }
        return false;
      }
    };
    // Height must stay at 1 or more.
    heightDecAction = new MoveAction("HeightDec", "gridHeight", -1) {
      @Override
      protected boolean isValid(Object object, int newValue) {
        if (newValue > 0) {
          return true;
        }
        return false;
      }
    };
    // An attribute must still end inside its section's usable rows, one fewer when the title is
    // shown; sections may always grow downward.
    heightIncAction = new MoveAction("HeightInc", "gridHeight", 1) {
      @Override
      protected boolean isValid(Object object, int newValue) {
        if (object instanceof FormAttribute) {
          FormSection section = ((FormAttribute) object).getFormSection();
          Integer sectionDim = section.getGridHeight();
          if ((sectionDim != null)) {
            if (section.isGridDisplayLabel()) {
              sectionDim = sectionDim - 1;
            }
            Integer y = ((FormAttribute) object).getGridY();
            if ((y + newValue) <= (sectionDim + 1)) {
              return true;
            }
            return false;
          }
          return false;
        }
        return true;

      }
    };
    // Only attributes with a LEFT label and a set label width; the width must stay at 1 or more.
    labelWidthDecAction = new MoveAction("LabelWidthDec", "gridLabelWidth", -1) {
      @Override
      protected boolean isValid(Object object, int newValue) {
        if (object instanceof FormAttribute) {
          if (LabelPosition.LEFT.equals(((FormAttribute) object).getGridLabelPosition())) {
            Integer dim = ((FormAttribute) object).getGridLabelWidth();
            if (dim != null) {
              if (newValue > 0) {
                return true;
              }
              return false;
            }
          }

        }
        return false;
      }
    };
    // Only attributes with a LEFT label; the label must stay narrower than the attribute so the
    // text keeps at least one column.
    labelWidthIncAction = new MoveAction("LabelWidthInc", "gridLabelWidth", 1) {
      @Override
      protected boolean isValid(Object object, int newValue) {
        if (object instanceof FormAttribute) {
          if (LabelPosition.LEFT.equals(((FormAttribute) object).getGridLabelPosition())) {
            Integer dim = ((FormAttribute) object).getGridWidth();
            if (dim != null) {
              if (newValue < dim) {
                return true;
              }
              return false;
            }
          }

        }
        return false;
      }
    };
    
    // A group of push actions, one per LabelPosition value, labelled with the metamodel's
    // localized enum labels; the group's first action set is what updateActionsState enables and
    // disables.
    labelPositionGroup = new ActionGroup("LabelPosition", true);
    labelPositionGroup.setImageDescriptor(PlatformCommonsActivator.instance().getViewDesignToolIcon("LabelPosition"));
    labelPositionGroup.setToolTipText(model.getLabel("gridLabelPosition", RWT.getLocale()));
    Map<Enum<?>, EnumValDef> enumValues = MDAContext.instance().getDomainManager().getMetadata("com.drarara.mda.domain.modeldesign").getMetaModel().getEnumValues(LabelPosition.class, RWT.getLocale());
    
    List<IAction> positionActions = new ArrayList<IAction>();

    for (LabelPosition labelPosition : LabelPosition.values()) {      
      // enumValues needs an entry for each constant, or getLabel() fails on null.
      positionActions.add(new AbstractAction(labelPosition.toString(), IAction.AS_PUSH_BUTTON, enumValues.get(labelPosition).getLabel()) {
        @Override
        protected void doExecute() throws Exception {
          IStructuredSelection selection = (IStructuredSelection) getSelection();
          for(Object object : selection.toArray()) {
            // Each selected object gets the position, with enablement refreshed after each one.
            model.setValue("gridLabelPosition", object, labelPosition);
            updateActionsState(getSelection());
          }
        }      
      });
    }
    labelPositionGroup.addActionSet(new ActionSet(positionActions.toArray(new IAction[positionActions.size()])));
    
    // Toolbar sets in order: moves, width, height, label width, label position.
    mainActionGroup.addActionSet(new ActionSet(new IAction[] { moveUpAction, moveDownAction, moveLeftAction, moveRightAction}));
    mainActionGroup.addActionSet(new ActionSet(new IAction[] { widthDecAction, widthIncAction}));
    mainActionGroup.addActionSet(new ActionSet(new IAction[] { heightDecAction, heightIncAction}));
    mainActionGroup.addActionSet(new ActionSet(new IAction[] { labelWidthDecAction, labelWidthIncAction}));
    mainActionGroup.addActionSet(new ActionSet(new IAction[] { labelPositionGroup }));
  }

  /**
   * An action is enabled when at least one selected object allows it, since each flag is only ever
   * switched on across the loop. Any object that is neither a section nor an attribute disables
   * everything and returns early. A mix of sections and attributes leaves only the width actions
   * to be decided by the loop.
   */
  @Override
  protected void updateActionsState(ISelection currentSelection) {
    
    super.updateActionsState(currentSelection);
    boolean moveUp = false;
    boolean moveDown = false;
    boolean moveRight = false;
    boolean moveLeft = false;
    boolean widthInc = false;
    boolean widthDec = false;
    boolean heightInc = false;
    boolean heightDec = false;
    boolean labelWidthDec = false;
    boolean labelWidthInc = false;
    boolean labelPosition = false;
    
    boolean oneSection = false;
    boolean oneAttribute = false;
    
    if (!getSelection().isEmpty()) {
      IStructuredSelection selection = (IStructuredSelection) currentSelection;
      for(Object object : selection.toArray()) {
        if (!(object instanceof FormAttribute) && !(object instanceof FormSection)) {
          moveUpAction.setEnabled(false);
          moveDownAction.setEnabled(false);
          moveRightAction.setEnabled(false);
          moveLeftAction.setEnabled(false);
          widthIncAction.setEnabled(false);
          widthDecAction.setEnabled(false);
          heightIncAction.setEnabled(false);
          heightDecAction.setEnabled(false);
          labelWidthDecAction.setEnabled(false);
          labelWidthIncAction.setEnabled(false);
          for(IAction posAction : labelPositionGroup.getActionSetAt(0)) {
            posAction.setEnabled(false);
          }
          return;
        }
        Integer x = (Integer) model.getValue("gridX", object);
        Integer y = (Integer) model.getValue("gridY", object);
        Integer width = (Integer) model.getValue("gridWidth", object);
        Integer height = (Integer) model.getValue("gridHeight", object);
        
        Integer parentWidth = null;
        Integer parentHeight = null;

        if (object instanceof FormAttribute) {
          oneAttribute = true;
          labelPosition = true;
          FormSection parentSection = ((FormAttribute) object).getFormSection();
          parentWidth = parentSection.getGridWidth();
          parentHeight = parentSection.getGridHeight();
          // Usable rows for attributes exclude the title row.
          if (parentSection.isGridDisplayLabel() && parentHeight != null) {
            parentHeight = parentHeight -1;
          }
          LabelPosition lpValue = (LabelPosition) model.getValue("gridLabelPosition", object);
          if (LabelPosition.LEFT.equals(lpValue)) {
            Integer currentLabelWidth = (Integer) model.getValue("gridLabelWidth", object);
            if (currentLabelWidth != null) {
              // These tests match the isValid checks of the label width actions: with width 5 and
              // label width 3, 5 > 4 enables the increase, and the new value 4 < 5 passes.
              if (currentLabelWidth> 1) {
                labelWidthDec = true;
                
              }
              if (width != null) {
                if (width > (currentLabelWidth + 1)) {
                  labelWidthInc = true;
                  
                }
              }  
            }
          }
        }
        else if (object instanceof FormSection) {
          oneSection = true;
          // Sections are limited to 12 columns and have no row limit.
          parentWidth = 12;
          parentHeight = Integer.MAX_VALUE;
        }
        
        if (x != null) {
          if (x> 1) {
            moveLeft = true;
            
          }
          if (width != null) {
            // At least one free column must remain to the right: with parent width 12, x 10 and
            // width 2, 12 ≤ 12 enables the action and the next position covers columns 11-12.
            if (parentWidth != null && (x + width) <= parentWidth) {
              moveRight = true;
              widthInc = true;
              
            }
            if (width> 1) {
              widthDec = true;
              
            }
          }
        }
        
        if (y != null) {
          if (y> 1) {
            moveUp = true;
            
          }
          if (height != null) {
            // For an attribute whose section height is null, parentHeight stays null and the
            // action stays disabled.
            if (parentHeight != null && (y + height) <= parentHeight) {
              moveDown = true;
              heightInc = true;
              
            }
            if (height> 1) {
              heightDec = true;
              
            }
          }
        }
        
      }
    }
    
    // Width changes stay decided by the loop; everything else is disabled for a mixed selection.
    if (oneAttribute && oneSection) {
      moveUp = false;
      moveDown =false;
      moveRight =false;
      moveLeft =false;
      heightInc =false;
      heightDec =false;
      labelWidthDec =false;
      labelWidthInc =false;
      labelPosition = false;
    }

    moveUpAction.setEnabled(moveUp);
    moveDownAction.setEnabled(moveDown);
    moveRightAction.setEnabled(moveRight);
    moveLeftAction.setEnabled(moveLeft);
    widthIncAction.setEnabled(widthInc);
    widthDecAction.setEnabled(widthDec);
    heightIncAction.setEnabled(heightInc);
    heightDecAction.setEnabled(heightDec);
    labelWidthDecAction.setEnabled(labelWidthDec);
    labelWidthIncAction.setEnabled(labelWidthInc);
    // Same action set that was filled in doFillLeftActionGroup.
    for(IAction posAction : labelPositionGroup.getActionSetAt(0)) {
      posAction.setEnabled(labelPosition);
    }
  }

  /**
   * Adds a fixed increment to one integer grid property of each selected object. Objects whose
   * value is null are skipped, and isValid can reject each object on its own, so part of a
   * selection may change while the rest stays put.
   */
  private class MoveAction extends AbstractAction {

    private String property;
    private int increment;

    public MoveAction(String id, String property, int increment) {
      super(id, IAction.AS_PUSH_BUTTON);
      this.increment = increment;
      this.property = property;
      // The tooltip key is the action id prefixed with GridDesignViewPage_Action, and the icon is
      // looked up by the same id.
      setToolTipText(com.drarara.ui.platform.modeldesign.i18n.Messages.getString("GridDesignViewPage_Action" + id, RWT.getLocale())); 
      setImageDescriptor(PlatformCommonsActivator.instance().getViewDesignToolIcon(id));
    }

    /**
     * Default accepts every value; the anonymous actions in doFillLeftActionGroup override it.
     */
    protected boolean isValid(Object object, int newValue) {
      return true;
    }

    @Override
    protected void doExecute() throws Exception {
      IStructuredSelection selection = (IStructuredSelection) getSelection();
      for(Object object : selection.toArray()) {
        Integer val = (Integer) model.getValue(property, object);
        if (val != null) {
          val = val + increment;
          if (isValid(object, val)) {
            model.setValue(property, object, val);
          }
        }
      }
      // Enablement is refreshed once after all selected objects are processed.
      updateActionsState(getSelection());
    }

  }

  /**
   * Recomputes the content size whenever the scrolled viewport is resized.
   */
  private class ScrolledCompositeResizedHandler extends ControlAdapter {

    @Override
    public void controlResized(ControlEvent e) {
      updateScrollableContentSize();
    }

  }

  /**
   * Asks for confirmation, showing the count and the objects, and deletes the whole selection in
   * one model call only if confirmed.
   */
  @Override
  protected void doExecuteDeleteAction() {
    ISelection selection = getSelection();
    if (!selection.isEmpty()) {
      List<Object> toRemove = ((IStructuredSelection) selection).toList();
      if (MessageDialog.openConfirm(getSite().getShell(), Messages.getString(
          "AbstractPojoRemoveAction_ConfirmTitle", RWT.getLocale()), Messages.getString(
          "AbstractPojoRemoveAction_ConfirmMessage", RWT.getLocale(), new Object[] { toRemove.size(), toRemove }))) {
        model.delete(toRemove);
      }
    }
  }
}
