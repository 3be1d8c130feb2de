/*
 * Shows a list of SemQL attribute expressions as a four-column table and keeps the custom-label
 * choices the user edits for each expression. The columns, by index, are an icon, a name, a
 * use-custom-label checkbox and the custom label. The last two columns are backed by mMap, which
 * is keyed by expression and holds a LabelInfos entry per expression. updateView seeds an entry
 * from a TableAttribute, the two editing supports change entries in place, and updateModel copies
 * an entry back into the attribute only if its updated flag is set. setTitle and
 * setInternalLabelProvider must be called before createContent, which reads both values.
 * setTargetList may be called before or after createContent.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.md.domain.model.TableAttribute;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.elempicker.ITargetElementListViewer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;

public class TableAttributeTargetElementsViewer implements ITargetElementListViewer {

  private String mTitle;

  private TableViewer mTableViewer;

  private IObservableList mTargetList;

  private IBaseLabelProvider mTableLabelProvider;

  private final UIMetaModel mUIMetaModel;

  /**
   * A missing entry means the defaults: unchecked and no label. The HashMap lookups depend on the
   * equals and hashCode of SemQLAttributeExpression.
   */
  private final Map<SemQLAttributeExpression, LabelInfos> mMap;

  public TableAttributeTargetElementsViewer(UIMetaModel pUIMetaModel) {
    this.mUIMetaModel = pUIMetaModel;
    this.mMap = new HashMap<>();
  }

  @Override
  public void addDoubleClickListener(IDoubleClickListener pIDoubleClickListener) {

  }

  @Override
  public void addSelectionChangedListener(ISelectionChangedListener pListener) {
    // The listener, selection and set-selection methods all delegate to mTableViewer, which is
    // null until createContent has run.
    this.mTableViewer.addSelectionChangedListener(pListener);
  }

  @Override
  public ISelection getSelection() {
    return this.mTableViewer.getSelection();
  }

  @Override
  public void removeSelectionChangedListener(ISelectionChangedListener pListener) {
    this.mTableViewer.removeSelectionChangedListener(pListener);
  }

  @Override
  public void removeDoubleClickListener(IDoubleClickListener listener) {

  }

  @Override
  public void setSelection(ISelection pSelection) {
    this.mTableViewer.setSelection(pSelection);
  }

  @Override
  public void setTargetList(IObservableList pTargetWritableList) {
    this.mTargetList = pTargetWritableList;
    // If the table has not been created yet, the list is only stored; createContent applies it
    // when it sets the viewer input.
    if (this.mTableViewer != null) {
      this.mTableViewer.setInput(this.mTargetList);
    }
  }

  @Override
  public void setTitle(String pTitle) {
    this.mTitle = pTitle;
  }

  @Override
  public Control createContent(Composite pContainer) {
    final Composite viewerComposite = new Composite(pContainer, SWT.NONE);
    final GridLayout gridLayout = new GridLayout(1, false);
    gridLayout.marginWidth = 0;
    gridLayout.marginHeight = 0;
    viewerComposite.setLayout(gridLayout);

    final Label sourceLabel = new Label(viewerComposite, SWT.LEFT);
    // If setTitle was never called, mTitle is null and the label reads "null:".
    sourceLabel.setText(this.mTitle + ":");
    sourceLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

    final Composite tableComposite = new Composite(viewerComposite, SWT.NONE);
    final GridData sourceTableLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
    sourceTableLayoutData.heightHint = 200;
    sourceTableLayoutData.widthHint = this.getWidth();
    tableComposite.setLayoutData(sourceTableLayoutData);
    final TableColumnLayout tableColumnLayout = new TableColumnLayout();
    tableComposite.setLayout(tableColumnLayout);
    final Table table = new Table(tableComposite,
        SWT.MULTI
            | SWT.H_SCROLL
            | SWT.V_SCROLL
            | SWT.BORDER);
    table.setHeaderVisible(true);
    table.setLinesVisible(true);
    this.mTableViewer = new TableViewer(table);

    // The creation order of the columns fixes their indices, 0 to 3, which
    // TableLabelProviderBridge switches on. This icon column is a fixed 16 pixels wide and has no
    // header text.
    final TableViewerColumn iconColumn = new TableViewerColumn(this.mTableViewer, SWT.NONE);
    tableColumnLayout.setColumnData(iconColumn.getColumn(),
        new ColumnPixelData(16, false, true));

    final TableViewerColumn nameCol = new TableViewerColumn(this.mTableViewer, SWT.NONE);
    tableColumnLayout.setColumnData(nameCol.getColumn(),
        new ColumnWeightData(50, 100, false));
    final Locale locale = RWT.getLocale();

    final TableViewerColumn useCustomLabelCol =
        new TableViewerColumn(this.mTableViewer, SWT.NONE);
    tableColumnLayout.setColumnData(useCustomLabelCol.getColumn(),
        new ColumnPixelData(90, false));
    useCustomLabelCol.getColumn().setText(this.mUIMetaModel
        .getComponentDef("AbstractDisplayAttribute.UseCustomLabel").getLabel(locale));

    // Checking or unchecking the box creates a map entry if none exists, sets updated and
    // useCustom, and then refreshes the row. The refresh redraws the checkbox icon in column 2,
    // and the new useCustom value is what the label column's canEdit later reads.
    useCustomLabelCol.setEditingSupport(new EditingSupport(this.mTableViewer) {

      private final CheckboxCellEditor mEditor =
          new CheckboxCellEditor(TableAttributeTargetElementsViewer.this.mTableViewer.getTable());

      @Override
      protected void setValue(Object pElement, Object pValue) {
        LabelInfos infos = TableAttributeTargetElementsViewer.this.mMap.get(pElement);
        if (infos == null) {
          infos = new LabelInfos();
          TableAttributeTargetElementsViewer.this.mMap.put((SemQLAttributeExpression) pElement,
              infos);
        }
        infos.updated = true;
        // The checkbox cell editor hands back a Boolean, so this cast holds for every value it
        // produces.
        infos.useCustom = (Boolean) pValue;
        TableAttributeTargetElementsViewer.this.mTableViewer.update(pElement, null);
      }

      @Override
      protected Object getValue(Object pElement) {
        final LabelInfos infos = TableAttributeTargetElementsViewer.this.mMap.get(pElement);
        if (infos != null) {
          return infos.useCustom;
        }
        // A row that has no entry shows as unchecked.
        return Boolean.FALSE;
      }

      @Override
      protected CellEditor getCellEditor(Object pElement) {
        return this.mEditor;
      }

      @Override
      protected boolean canEdit(Object pElement) {
        return true;
      }

    });


    final TableViewerColumn labelCol = new TableViewerColumn(this.mTableViewer, SWT.NONE);
    tableColumnLayout.setColumnData(labelCol.getColumn(),
        new ColumnWeightData(50, 100, false));
    labelCol.getColumn().setText(this.mUIMetaModel
        .getComponentDef("AbstractDisplayAttribute.Label").getLabel(locale));

    // Editing the label creates a map entry if needed, marks it updated, stores the text and
    // refreshes the row so that column 3 shows the new label.
    labelCol.setEditingSupport(new EditingSupport(this.mTableViewer) {

      private final TextCellEditor mEditor =
          new TextCellEditor(TableAttributeTargetElementsViewer.this.mTableViewer.getTable());

      @Override
      protected void setValue(Object pElement, Object pValue) {
        LabelInfos infos = TableAttributeTargetElementsViewer.this.mMap.get(pElement);
        if (infos == null) {
          infos = new LabelInfos();
          TableAttributeTargetElementsViewer.this.mMap.put((SemQLAttributeExpression) pElement,
              infos);
        }
        infos.updated = true;
        infos.label = (String) pValue;
        TableAttributeTargetElementsViewer.this.mTableViewer.update(pElement, null);
      }

      @Override
      protected Object getValue(Object pElement) {
        final LabelInfos infos = TableAttributeTargetElementsViewer.this.mMap.get(pElement);
        if (infos != null) {
          return infos.label;
        }
        // An empty string rather than null is returned, so the text cell editor always starts from
        // a string.
        return "";
      }

      @Override
      protected CellEditor getCellEditor(Object pElement) {
        return this.mEditor;
      }

      @Override
      protected boolean canEdit(Object pElement) {
        // The label can be edited only while the row's checkbox is ticked. A row with no entry is
        // read-only until the user checks its box.
        final LabelInfos infos = TableAttributeTargetElementsViewer.this.mMap.get(pElement);
        if (infos != null) {
          return infos.useCustom;
        }
        return false;
      }
    });

    this.mTableViewer.setContentProvider(new ObservableListContentProvider());
    // If setInternalLabelProvider was never called, mTableLabelProvider is still null at this
    // point.
    this.mTableViewer.setLabelProvider(this.mTableLabelProvider);
    this.mTableViewer.setInput(this.mTargetList);

    return viewerComposite;
  }

  @Override
  public void setInternalLabelProvider(ILabelProvider pTableLabelProvider) {
    this.mTableLabelProvider = this.createTableLabelProvider(pTableLabelProvider);
  }

  private ITableLabelProvider createTableLabelProvider(ILabelProvider pLblProvider) {
    return new TableLabelProviderBridge(pLblProvider);
  }

  /**
   * Adapts a single-column ILabelProvider to the four table columns. Columns 0 and 1 take the
   * wrapped provider's image and text. Columns 2 and 3 are read from mMap. Label listeners are
   * forwarded to the wrapped provider.
   */
  public class TableLabelProviderBridge extends LabelProvider implements ITableLabelProvider {

    private final ILabelProvider mLabelProvider;

    public TableLabelProviderBridge(ILabelProvider pLblProvider) {
      this.mLabelProvider = pLblProvider;
    }

    @Override
    public Image getColumnImage(Object pElement, int pColumnIndex) {
      switch (pColumnIndex) {
        case 0:
          return this.mLabelProvider.getImage(pElement);

        case 2:
          LabelInfos infos = TableAttributeTargetElementsViewer.this.mMap.get(pElement);
          boolean check = false;
          if (infos != null) {
            check = infos.useCustom;
          }

          // The checkbox column shows its state only as a checked or unchecked icon. With no entry
          // it shows the unchecked icon.
          if (check) {
            return CommonIcons.CHECKED.getImage();
          }

          return CommonIcons.UNCHECKED.getImage();
      }
      return null;
    }

    @Override
    public String getColumnText(Object pElement, int pColumnIndex) {
      switch (pColumnIndex) {
        case 1:
          return this.mLabelProvider.getText(pElement);

        case 3:
          LabelInfos infos = TableAttributeTargetElementsViewer.this.mMap.get(pElement);
          if (infos != null) {
            return infos.label;
          }
          // Rows with no entry, and columns other than 1 and 3, have no text.
          return null;
      }
      return null;
    }

    @Override
    public void addListener(ILabelProviderListener pListener) {
      this.mLabelProvider.addListener(pListener);
    }

    @Override
    public void removeListener(ILabelProviderListener pListener) {
      this.mLabelProvider.removeListener(pListener);
    }

  }

  public void updateView(SemQLAttributeExpression pSemql, TableAttribute pAttr) {
    // Replaces any existing entry for the expression and leaves it marked not updated. A null
    // label is stored as "".
    this.mMap.put(pSemql, new LabelInfos(pAttr.isUseCustomLabel(), pAttr.getLabel()));
  }

  public void updateModel(SemQLAttributeExpression pSemql, TableAttribute pAttr) {
    // The SemQL text is always written to the attribute. The label fields are written only when
    // the user edited the row. For example, an entry seeded as (false, "Total") whose box the user
    // then ticks becomes updated, so the attribute receives useCustom true and label "Total". An
    // untouched seeded entry leaves both fields unchanged.
    pAttr.setSemQLExpression(pSemql.getSemQLText());
    final LabelInfos infos = this.mMap.get(pSemql);
    if (infos != null) {
      if (infos.updated) {
        pAttr.setUseCustomLabel(infos.useCustom);
        pAttr.setLabel(infos.label);
      }
    }
  }

  /**
   * Per-expression label state. The updated flag separates values seeded from the model, which
   * start false, from values the user has edited, which are true.
   */
  private class LabelInfos {
    private boolean useCustom = false;
    private String label = "";
    private boolean updated = false;


    public LabelInfos(boolean pUseCustom, String pLabel) {
      super();
      this.useCustom = pUseCustom;
      if (pLabel == null) {
        this.label = "";
      } else {
        this.label = pLabel;
      }
      this.updated = false;
    }

    /**
     * Used when the user edits a row that updateView never seeded. Its defaults are unchecked, an
     * empty label and updated set to true.
     */
    public LabelInfos() {
      this.updated = true;
    }


  }



  /**
   * A fixed 320-pixel width, used as the width hint for the table area.
   */
  public int getWidth() {
    return 320;
  }

}
