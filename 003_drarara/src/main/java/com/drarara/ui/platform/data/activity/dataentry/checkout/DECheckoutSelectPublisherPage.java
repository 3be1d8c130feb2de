/*
 * Wizard page that lets the user either keep all publishers or pick one from a table listing each
 * publisher ID with its record count. The table covers checkoutable records that match the given
 * condition. The radio buttons and the table selection feed a computed value that yields the
 * chosen publisher ID only while the selected-publisher option is active, and null otherwise.
 * createControl must run before initializeData or getSelectedPublisherID, because the viewer,
 * query and computed value they use are built there. initializeData runs the query once and then
 * asks the viewer to select the first row.
 */
package com.drarara.ui.platform.data.activity.dataentry.checkout;

import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.data.core.datamgr.DataAccessExpressionBuilder;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.LayoutUtil;
import com.drarara.ui.commons.util.widgets.RadioButtonGroup;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.widgets.query.CustomLabelSelectExprViewerColumnDef;
import com.drarara.ui.platform.data.widgets.query.ISelectExprColumnDef;
import com.drarara.ui.platform.data.widgets.query.PaginatedQueryManager;
import com.drarara.ui.platform.data.widgets.query.SelectExprViewerColumnDef;
import com.drarara.ui.platform.data.widgets.query.TableQueryViewer;

import java.util.ArrayList;

import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DECheckoutSelectPublisherPage extends WizardPage {
  private IDataAccessContext mDataAccessContext;
  /**
   * Guards initializeData, so the query is displayed and the first row selected only on the first
   * call.
   */
  private boolean mInitialized;
  private TableQueryViewer mQueryViewer;
  private ArrayList<ISelectExprColumnDef> mCols;
  private IView mMasterView;
  private Query mQuery;
  private QueryCondition mBOCondition;
  private IObservableValue mSelectedPublisherID;
  
  private enum SelectedButton { ALL_PUBS, SELECTED_PUB }
  
  private RadioButtonGroup mAllOrSelectedButtonGroup = new RadioButtonGroup();
  
  protected DECheckoutSelectPublisherPage(IDataAccessContext dataAccessContext, IEntity pEntity, QueryCondition pBoCondition) {
    super(DECheckoutSelectPublisherPage.class.getSimpleName());
    mDataAccessContext = dataAccessContext;
    // The master view is looked up once here and reused by both columns and the query.
    mMasterView = dataAccessContext.getDataAccessModel().getView(pEntity, "MD");
    mBOCondition = pBoCondition;
  }

  
  @Override
  public void createControl(final Composite pParent) {
    setTitle(Messages.getString("DECheckoutSelectPublisherPage_Title", RWT.getLocale())); //$NON-NLS-1$ 
    setDescription(Messages.getString("DECheckoutSelectPublisherPage_Description", RWT.getLocale())); //$NON-NLS-1$ 
    
    final Composite pageComposite = new Composite(pParent, SWT.NONE);
    pageComposite.setLayout(LayoutUtil.createCompactGridLayout(1));
    pageComposite.setLayoutData(LayoutUtil.newFillBothGD());
        
    final Button allPublisherButton = new Button(pageComposite, SWT.RADIO);
    allPublisherButton.setText(Messages.getString("DECheckoutSelectPublisherPage_ShowAllPublishers", RWT.getLocale())); //$NON-NLS-1$ 
    mAllOrSelectedButtonGroup.registerButton(allPublisherButton, SelectedButton.ALL_PUBS);
    // Double-clicking the all-publishers button selects it and moves straight to the next page.
    allPublisherButton.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseDoubleClick(MouseEvent pE) {
        mAllOrSelectedButtonGroup.setSelectedValue(SelectedButton.ALL_PUBS);
        showNextPage();
      }
    });
    
    final Button selectedPublisherButton = new Button(pageComposite, SWT.RADIO);
    selectedPublisherButton.setText(Messages.getString("DECheckoutSelectPublisherPage_ShowSelectedPublisher", RWT.getLocale())); //$NON-NLS-1$ 
    mAllOrSelectedButtonGroup.registerButton(selectedPublisherButton, SelectedButton.SELECTED_PUB);
    // All publishers is the default choice, so the computed publisher ID starts as null.
    mAllOrSelectedButtonGroup.setSelectedValue(SelectedButton.ALL_PUBS);
    
    // Kept in a field so dispose can release it.
    queryManager = new PaginatedQueryManager(mDataAccessContext.getDataManager());
    mQueryViewer = new TableQueryViewer(queryManager);
    mQueryViewer.setFilteringEnabled(false);
    mQueryViewer.setWithBackground(false);
    mQueryViewer.setPack(true);
    mQueryViewer.setMultiSelection(false);
    
    final DataAccessExpressionBuilder expressionParser = mDataAccessContext.getExpressionBuilder();
    mCols = new ArrayList<ISelectExprColumnDef>();
    // Two columns, publisher ID and a count, which together with the group-by below give one row
    // per publisher.
    mCols.add(new SelectExprViewerColumnDef(mDataAccessContext.getDataAccessModel().getLabelProvider(), expressionParser.createExpression(mMasterView, "PublisherID"))); //$NON-NLS-1$
    mCols.add(new CustomLabelSelectExprViewerColumnDef(expressionParser.createExpression(mMasterView, "count(1)"), Messages.localizedMessage("DECheckoutSelectPublisherPage_RecordCountHeader"), null)); //$NON-NLS-1$
    
    // Restricted by the business-object condition and to checkoutable rows, then grouped by
    // publisher. For example, three matching records from one publisher and two from another give
    // two rows, with counts 3 and 2.
    mQuery = new Query(mMasterView);
    mQuery.appendCondition(mBOCondition);
    mQuery.setLimitToCheckoutable(true);
    mQuery.addGroupByExpression("PublisherID"); //$NON-NLS-1$
     
    final Control composite = mQueryViewer.createContent(pageComposite);
    final GridData gd = new GridData(GridData.FILL_BOTH);
    // Indents the table under the radio buttons.
    gd.horizontalIndent = 25;
    composite.setLayoutData(gd);
    
    final ColumnViewer tableViewer = mQueryViewer.getColumnViewer();
    tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
      
      @Override
      public void selectionChanged(final SelectionChangedEvent pEvent) {
        // Choosing any row switches the radio choice to the selected publisher, so the computed
        // value reports that row's ID.
        mAllOrSelectedButtonGroup.setSelectedValue(SelectedButton.SELECTED_PUB);
      }
    });

    tableViewer.addDoubleClickListener( new IDoubleClickListener() {
      
      @Override
      public void doubleClick(final DoubleClickEvent pEvent) {
        // Double-clicking a row advances to the next page.
        showNextPage();
      }
    });
    
    final IObservableValue allOrSelectedObservable = mAllOrSelectedButtonGroup.observeSelection();
    final IViewerObservableValue selectedRow = ViewersObservables.observeSingleSelection(tableViewer);
    // Recomputes when either the radio choice or the table's single selection changes. It returns
    // null when all publishers is chosen or no row is selected; otherwise it returns the row's
    // PublisherID value.
    mSelectedPublisherID = new ComputedValue(String.class) {

      @Override
      protected Object calculate() {
        final SelectedButton but = (SelectedButton) allOrSelectedObservable.getValue();
        if (but == SelectedButton.SELECTED_PUB) {
          final IDataRow dataRow = (IDataRow) selectedRow.getValue();
          if (dataRow == null) {
            return null;
          }
          return (String) dataRow.getValue("PublisherID"); //$NON-NLS-1$
        } else {
          return null;
        }
      }
      
      @Override
      public synchronized void dispose() {
        super.dispose();
        allOrSelectedObservable.dispose();
        selectedRow.dispose();
      }
      
    };
    
    setControl(pageComposite);
  }

  /**
   * Shared by both double-click handlers to skip pressing Next.
   */
  protected void showNextPage() {
    getContainer().showPage(getNextPage());
  }
  
  /**
   * Needs createControl to have run, since the computed value is built there. Returns null when
   * all publishers are wanted.
   */
  public String getSelectedPublisherID() {
    return (String) mSelectedPublisherID.getValue();
  }
  
  public void initializeData() {
    if (!mInitialized) {
      // Passes null for both preference keys, so no sort or column preferences are named.
      mQueryViewer.displayQuery(mQuery, mCols, mDataAccessContext, null, null);
      mQueryViewer.selectElementAt(0);
      mInitialized = true;
    }
  }

  
  @Override
  public void dispose() {
    super.dispose();
    // Both releases are null-guarded because the page can be disposed without createControl having
    // built them.
    if (queryManager != null) {
      queryManager.dispose();
    }
    if(mSelectedPublisherID != null) {
      mSelectedPublisherID.dispose();
    }
  }
  
  private PaginatedQueryManager queryManager;
}
