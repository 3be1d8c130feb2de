/*
 * Shows the web service groups of a web service manager in a tree with service, status, autostart,
 * namespace and WSDL URL columns, and lets the user start, stop or restart the selected groups or
 * restart the whole manager service. refresh() loads the stored configuration into mConfiguration,
 * cleans it against the groups the manager reports, and hands the same map to the label provider;
 * the checkbox columns and the detail dialog work on that shared map. Checkbox edits only change
 * the map and mark the editor dirty, and save() writes a copy back. After each start, stop or
 * restart, updateButton recomputes which toolbar actions are enabled from the running state of the
 * selected groups.
 */
package com.drarara.ui.platform.console.editors;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.ws.WSGroupID;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.management.config.WebServiceManagerConfiguration;
import com.drarara.platform.product.ws.DataEditionGroupID;
import com.drarara.platform.product.ws.WSManagerConfigUtil;
import com.drarara.platform.product.ws.WebServiceManager;
import com.drarara.ui.commons.util.IRefreshable;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.old.actions.ActionSelectionAdapter;
import com.drarara.ui.commons.util.old.actions.RefreshAction;
import com.drarara.ui.platform.console.ConsoleIcons;
import com.drarara.ui.platform.console.i18n.Messages;
import com.drarara.ui.platform.console.jfaceproviders.WSManagerContentProvider;
import com.drarara.ui.platform.console.jfaceproviders.WSManagerLabelProvider;
import com.drarara.ui.platform.console.services.ManagedServices;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.osgi.framework.BundleException;

/**
 * Implementing IRefreshable lets this page be passed to the RefreshAction in the toolbar.
 */
public class WebServiceManagerConfigurationPage extends FormPage implements IRefreshable {

  private static final Logger        sLogger         = LoggerFactory.getLogger(WebServiceManagerConfigurationPage.class);

  /** The associated editor */
  private WebServiceManagerConfigurationEditor mEditor;

  /** The tree viewer */
  private TreeViewer                 mTreeViewer;

  /**
   * Toolbar of the scrolled form, filled once in createFormContent.
   */
  private IToolBarManager            mToolbarManager;

  private Action                     mStartAction;

  private Action                     mStopAction;

  private Action                     mRestartAction;

  /**
   * Raw map of configuration entries, replaced on every refresh(). The label provider, both
   * editing supports and the detail dialog all read or write this same instance, so edits show up
   * everywhere until the next refresh discards them.
   */
  private Map                        mConfiguration;

  /**
   * Also supplies the group display names shown as progress subtasks.
   */
  private WSManagerLabelProvider     mLabelProvider;

  /**
   * Creates the page.
   * 
   * @param pEditor
   *          the editor
   * @param pId
   *          the page id
   * @param pTitle
   *          the page title
   */
  public WebServiceManagerConfigurationPage( WebServiceManagerConfigurationEditor pEditor, String pId, String pTitle ) {
    super( pEditor, pId, pTitle );
    mEditor = pEditor;
  }

  /**
   * Turns the viewer selection into WSGroupID elements only, so non-group tree nodes are dropped.
   * An empty selection gives an empty immutable list, and so does a selection of only non-group
   * nodes, because the result is then a new empty ArrayList.
   */
  private List<WSGroupID> getRealTableSelection() {
    final ActionSelection selection = ActionSelectionAdapter.getActionSelectionFromSelection( mTreeViewer.getSelection() );
    if( !selection.isEmpty() ) {
      List<WSGroupID> realSelection = new ArrayList<WSGroupID>();
      for( Object selElement : selection.getElements() ) {
        if( selElement instanceof WSGroupID ) {
          realSelection.add( (WSGroupID) selElement );
        }
      }

      return realSelection;
    }
    else {
      return Collections.emptyList();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void createFormContent( final IManagedForm pManagedForm ) {

    // Read once on the UI thread and captured by every action and runnable below, so later message
    // lookups use the same locale.
    final Locale locale = RWT.getLocale();
    final FormToolkit toolkit = pManagedForm.getToolkit();

    final ScrolledForm form = pManagedForm.getForm();

    mToolbarManager = form.getToolBarManager();

    // Restart-all action: it stops and then starts the whole web service manager OSGi service, not
    // single groups.
    mToolbarManager.add( new Action( Messages.getString( "WebServiceManagerConfigurationEditor_ActionRestartAllWs", locale ),
        ConsoleIcons.WS_PLATFORM_RESTART.getImageDescriptor() ) {

      @Override
      public void run() {
        // When the editor has unsaved edits, the user is first offered a save. Declining only
        // skips the save, and the restart confirmation below still follows.
        if( mEditor.isDirty() ) {

          if( MessageDialog.openConfirm( mEditor.getSite().getShell(), Messages.getString( "WebServiceManagerConfigurationEditor_DialogTitle", //$NON-NLS-1$
              locale ), Messages.getString( "WebServiceManagerConfigurationEditor_DialogDirty", //$NON-NLS-1$
                  locale ) ) ) {
            mEditor.doSave( null );
          }
        }
        if( MessageDialog.openConfirm( mEditor.getSite().getShell(), Messages.getString( "WebServiceManagerConfigurationEditor_DialogTitle", //$NON-NLS-1$
            locale ), Messages.getString( "WebServiceManagerConfigurationEditor_DialogMessage", //$NON-NLS-1$
                locale ) ) ) {
          // run(true, false, ...) forks the work off the UI thread and gives no cancel button. Any
          // failure arrives as an exception that is rethrown below as IllegalStateException.
          final ProgressMonitorDialog dialog = new ProgressMonitorDialog( mEditor.getSite().getShell() );
          try {
            dialog.run( true, false, new IRunnableWithProgress() {

              @Override
              public void run( final IProgressMonitor pMonitor ) throws InvocationTargetException, InterruptedException {
                try {
                  pMonitor.beginTask( Messages.getString( "WebServiceManagerConfigurationEditor_ProgressStopAll", //$NON-NLS-1$
                      locale ), IProgressMonitor.UNKNOWN );

                  // Stop comes before start. A BundleException from either call is wrapped in
                  // InvocationTargetException, which is the form ProgressMonitorDialog.run passes
                  // back to its caller.
                  ConfigurationHelper.instance().getOsgiManager().stopService( "com.drarara.platform.ws.WebServiceManager" );

                  pMonitor.setTaskName( Messages.getString( "WebServiceManagerConfigurationEditor_ProgressStartAll", //$NON-NLS-1$
                      locale ) );

                  ConfigurationHelper.instance().getOsgiManager().startService( "com.drarara.platform.ws.WebServiceManager" );
                }
                catch ( final BundleException e ) {
                  throw new InvocationTargetException( e );
                }
                finally {
                  // done() runs even when a call fails, so the progress dialog always closes.
                  pMonitor.done();
                }
              }
            } );
          }
          catch( Exception pE ) {
            throw new IllegalStateException( pE );
          }
          // Full refresh of the tree so that every group's status column reflects the restarted
          // service.
          mTreeViewer.refresh();
        }

      }
    } );

    mToolbarManager.add( new Separator() );
    // Start action: starts each selected group in turn.
    mStartAction = new Action( Messages.getString( "WebServiceManagerConfigurationEditor_ActionStart", locale ), ConsoleIcons.START.getImageDescriptor() ) { //$NON-NLS-1$

      @Override
      public void run() {
        // The selection is read on the UI thread before the work is forked, and the runnable uses
        // this captured final list.
        final List<WSGroupID> realSelection = getRealTableSelection();
        if( !realSelection.isEmpty() ) {
          final ProgressMonitorDialog dialog = new ProgressMonitorDialog( mEditor.getSite().getShell() );
          try {
            dialog.run( true, false, new IRunnableWithProgress() {

              @Override
              public void run( final IProgressMonitor pMonitor ) throws InvocationTargetException, InterruptedException {
                try {
                  pMonitor.beginTask( Messages.getString( "WebServiceManagerConfigurationEditor_ProgressStart", //$NON-NLS-1$
                      locale ), IProgressMonitor.UNKNOWN );

                  final WebServiceManager manager = ManagedServices.instance().getWebServiceManager();
                  for( WSGroupID groupID : realSelection ) {
                    // Shows which group is being handled. The task length is UNKNOWN, so no
                    // progress amount is reported.
                    pMonitor.subTask( mLabelProvider.getGroupDisplayName( groupID ) );
                    manager.startGroup( groupID );
                  }
                }
                finally {
                  pMonitor.done();
                }
              }
            } );
          }
          catch( Exception pE ) {
            throw new IllegalStateException( pE );
          }
          // Only the labels of the affected rows are updated. The action states are then
          // recomputed because the groups' running state has changed.
          mTreeViewer.update( realSelection.toArray(), null );
          updateButton( realSelection );
        }
      }
    };
    mToolbarManager.add( mStartAction );

    // Stop action: the same flow as the start action, but it calls stopGroup for each selected
    // group.
    mStopAction = new Action( Messages.getString( "WebServiceManagerConfigurationEditor_ActionStop", locale ), CommonIcons.STOP.getImageDescriptor() ) { //$NON-NLS-1$

      @Override
      public void run() {
        final List<WSGroupID> realSelection = getRealTableSelection();
        if( !realSelection.isEmpty() ) {
          final ProgressMonitorDialog dialog = new ProgressMonitorDialog( mEditor.getSite().getShell() );
          try {
            dialog.run( true, false, new IRunnableWithProgress() {

              @Override
              public void run( final IProgressMonitor pMonitor ) throws InvocationTargetException, InterruptedException {
                try {
                  pMonitor.beginTask( Messages.getString( "WebServiceManagerConfigurationEditor_ProgressStop", //$NON-NLS-1$
                      locale ), IProgressMonitor.UNKNOWN );

                  final WebServiceManager manager = ManagedServices.instance().getWebServiceManager();
                  for( WSGroupID groupID : realSelection ) {
                    pMonitor.subTask( mLabelProvider.getGroupDisplayName( groupID ) );
                    manager.stopGroup( groupID );
                  }
                }
                finally {
                  pMonitor.done();
                }
              }
            } );
          }
          catch( Exception pE ) {
            throw new IllegalStateException( pE );
          }
          mTreeViewer.update( realSelection.toArray(), null );
          updateButton( realSelection );
        }
      }
    };
    mToolbarManager.add( mStopAction );

    // Restart action: stops and then starts each selected group. Each group is restarted
    // completely before the next one is handled.
    mRestartAction = new Action( Messages.getString( "WebServiceManagerConfigurationEditor_ActionRestart", locale ), //$NON-NLS-1$
        ConsoleIcons.WS_RESTART.getImageDescriptor() ) {

      @Override
      public void run() {
        final List<WSGroupID> realSelection = getRealTableSelection();
        if( !realSelection.isEmpty() ) {
          final ProgressMonitorDialog dialog = new ProgressMonitorDialog( mEditor.getSite().getShell() );
          try {
            dialog.run( true, false, new IRunnableWithProgress() {

              @Override
              public void run( final IProgressMonitor pMonitor ) throws InvocationTargetException, InterruptedException {
                try {
                  pMonitor.beginTask( Messages.getString( "WebServiceManagerConfigurationEditor_ProgressRestart", //$NON-NLS-1$
                      locale ), IProgressMonitor.UNKNOWN );

                  final WebServiceManager manager = ManagedServices.instance().getWebServiceManager();
                  for( WSGroupID groupID : realSelection ) {
                    pMonitor.subTask( mLabelProvider.getGroupDisplayName( groupID ) );
                    manager.stopGroup( groupID );
                    manager.startGroup( groupID );
                  }
                }
                finally {
                  pMonitor.done();
                }
              }
            } );
          }
          catch( Exception pE ) {
            throw new IllegalStateException( pE );
          }
          mTreeViewer.update( realSelection.toArray(), null );
          updateButton( realSelection );
        }
      }
    };
    mToolbarManager.add( mRestartAction );

    mToolbarManager.add( new Separator() );

    // The page is passed as the IRefreshable target.
    mToolbarManager.add( new RefreshAction( this ) );

    form.setText( Messages.getString( "WebServiceManagerConfigurationEditor_Title", locale ) ); //$NON-NLS-1$

    final Composite body = form.getBody();
    toolkit.decorateFormHeading( form.getForm() );

    final FillLayout layout = new FillLayout();
    body.setLayout( layout );

    // MULTI selection lets the start, stop and restart actions apply to several groups at once.
    mTreeViewer = new TreeViewer( toolkit.createTree( body, SWT.FULL_SELECTION | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER ) );

    // The viewer input is the WebServiceManager itself, which refresh() sets below.
    final WSManagerContentProvider contentProvider = new WSManagerContentProvider();

    TreeViewerColumn column = new TreeViewerColumn( mTreeViewer, SWT.NONE );
    column.getColumn().setText( Messages.getString( "WebServiceManagerConfigurationEditor_ColumnService", locale ) );
    column.getColumn().setResizable( true );
    column.getColumn().setWidth( 300 );

    column = new TreeViewerColumn( mTreeViewer, SWT.NONE );
    column.getColumn().setText( Messages.getString( "WebServiceManagerConfigurationEditor_ColumnStatus", locale ) );
    column.getColumn().setResizable( true );
    column.getColumn().setWidth( 100 );

    column = new TreeViewerColumn( mTreeViewer, SWT.NONE );
    column.getColumn().setText( Messages.getString( "WebServiceManagerConfigurationEditor_ColumnAutoStart", locale ) );
    column.getColumn().setResizable( true );
    column.getColumn().setWidth( 55 );
    // Autostart column: a checkbox that reads and writes the autostart flag of a group in
    // mConfiguration.
    column.setEditingSupport( new EditingSupport( mTreeViewer ) {

      // One checkbox editor is created per column and reused for every row.
      private CheckboxCellEditor mCellEditor = new CheckboxCellEditor( mTreeViewer.getTree() );

      @Override
      protected void setValue( Object pElement, Object pValue ) {
        WSGroupID groupdID = (WSGroupID) pElement;
        Boolean auto = (Boolean) pValue;
        // Changes only the in-memory map. Marking the editor dirty is what makes the change reach
        // save() later.
        WSManagerConfigUtil.setAutostart( mConfiguration, groupdID, auto );
        mTreeViewer.update( pElement, null );
        mEditor.setDirty( true );
      }

      @Override
      protected Object getValue( Object pElement ) {
        WSGroupID groupdID = (WSGroupID) pElement;
        return WSManagerConfigUtil.isAutostart( mConfiguration, groupdID );
      }

      @Override
      protected CellEditor getCellEditor( Object pElement ) {
        return mCellEditor;
      }

      @Override
      protected boolean canEdit( Object pElement ) {
        // The two category nodes are the only elements rejected here. Every other element is cast
        // to WSGroupID in getValue and setValue.
        return !"Platform Services".equals( pElement ) && !"Data Services".equals( pElement );
      }
    } );

    column = new TreeViewerColumn( mTreeViewer, SWT.NONE );
    column.getColumn().setText( Messages.getString( "WebServiceManagerConfigurationEditor_ColumnNamespace", locale ) );
    column.getColumn().setResizable( true );
    column.getColumn().setWidth( 100 );
    // Namespace column: a checkbox for whether the model edition is included in the namespace.
    column.setEditingSupport( new EditingSupport( mTreeViewer ) {

      private CheckboxCellEditor mCellEditor = new CheckboxCellEditor( mTreeViewer.getTree() );

      @Override
      protected void setValue( Object pElement, Object pValue ) {
        // The cast to DataEditionGroupID holds because canEdit allows only that type.
        DataEditionGroupID groupdID = (DataEditionGroupID) pElement;
        Boolean auto = (Boolean) pValue;
        WSManagerConfigUtil.setIncludeModelEditionInNamespace( mConfiguration, groupdID, auto );
        mTreeViewer.update( pElement, null );
        mEditor.setDirty( true );
      }

      @Override
      protected Object getValue( Object pElement ) {
        WSGroupID groupdID = (WSGroupID) pElement;
        return WSManagerConfigUtil.isIncludeModelEditionInNamespace( mConfiguration, groupdID );
      }

      @Override
      protected CellEditor getCellEditor( Object pElement ) {
        return mCellEditor;
      }

      @Override
      protected boolean canEdit( Object pElement ) {
        // Other group kinds show this column but cannot edit it.
        return ( pElement instanceof DataEditionGroupID );
      }
    } );

    column = new TreeViewerColumn( mTreeViewer, SWT.NONE );
    column.getColumn().setText( Messages.getString( "WebServiceManagerConfigurationEditor_WSDLUrls", locale ) );
    column.getColumn().setResizable( true );
    column.getColumn().setWidth( 200 );

    // Providers are set before refresh(), because refresh() passes the configuration to
    // mLabelProvider and then sets the input.
    mTreeViewer.setContentProvider( contentProvider );
    mLabelProvider = new WSManagerLabelProvider( locale );
    mTreeViewer.setLabelProvider( mLabelProvider );

    // Level 2 expands the top-level nodes so that their direct children are visible on open.
    mTreeViewer.setAutoExpandLevel( 2 );
    mTreeViewer.getTree().setLinesVisible( true );
    mTreeViewer.getTree().setHeaderVisible( true );
    // The actions already exist at this point, which matters because refresh() disables all three
    // of them.
    refresh();

    // Every selection change recomputes the action states from the current group selection.
    mTreeViewer.addSelectionChangedListener( new ISelectionChangedListener() {

      @Override
      public void selectionChanged( SelectionChangedEvent pEvent ) {
        updateButton( getRealTableSelection() );
      }
    } );

    // Forces the toolbar to render the actions added above.
    mToolbarManager.update( true );

    // Double-clicking a group opens its detail dialog on the shared mConfiguration map.
    // Double-clicking a category node does nothing.
    mTreeViewer.addDoubleClickListener( new IDoubleClickListener() {

      @Override
      public void doubleClick( final DoubleClickEvent pEvent ) {
        if( !pEvent.getSelection().isEmpty() ) {
          final Object object = ( (IStructuredSelection) pEvent.getSelection() ).getFirstElement();

          if( object instanceof WSGroupID ) {
            final WSGroupID groupID = (WSGroupID) object;

            final WebServiceGroupDetailDialog dlg = new WebServiceGroupDetailDialog( getSite().getShell(), mLabelProvider, groupID, mConfiguration );
            dlg.open();
          }
        }
      }
    } );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setFocus() {
    super.setFocus();
    if( mTreeViewer != null ) {
      // Selects the "Platform Services" category node. That node is not a WSGroupID, so the
      // selection listener gets an empty list and disables all three actions. The null check
      // covers calls made before createFormContent.
      mTreeViewer.setSelection( new StructuredSelection( "Platform Services" ) );
    }
  }

  /**
   * Enables actions from the running state of the selection. If every selected group is running,
   * stop and restart are enabled. If every one is stopped, only start is enabled. A mixed or empty
   * selection disables all three; for example, one running group plus one stopped group clears
   * both flags.
   */
  private void updateButton( List<WSGroupID> pSelection ) {
    List<WSGroupID> realSelection = pSelection;
    if( !realSelection.isEmpty() ) {
      /* Update button status */
      boolean allRunning = true;
      boolean allStop = true;
      // Each group's state is queried live from the manager, not from the tree labels.
      final WebServiceManager manager = ManagedServices.instance().getWebServiceManager();

      for( WSGroupID object : realSelection ) {
        if( manager.isRunning( object ) ) {
          allStop = false;

        }
        else {
          allRunning = false;
        }
      }
      if( allRunning ) {// ALL RUNNING
        mStopAction.setEnabled( true );
        mStartAction.setEnabled( false );
        mRestartAction.setEnabled( true );
      }
      else if( allStop ) {// ALL STOPPED
        mStopAction.setEnabled( false );
        mStartAction.setEnabled( true );
        mRestartAction.setEnabled( false );
      }
      else {
        mStopAction.setEnabled( false );
        mStartAction.setEnabled( false );
        mRestartAction.setEnabled( false );
      }
    }
    else {
      mStopAction.setEnabled( false );
      mStartAction.setEnabled( false );
      mRestartAction.setEnabled( false );
    }
  }

  /**
   * Saves the web service manager configuration
   */
  public void save() throws IOException {
    // A new Hashtable copy is handed over, so later edits to mConfiguration do not change the map
    // that was passed to setConfiguration.
    WebServiceManagerConfiguration.setConfiguration( new Hashtable( mConfiguration ) );
  }

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  @Override
  public void refresh() {
    try {
      // Reloading replaces mConfiguration, so any unsaved checkbox edits are lost.
      mConfiguration = MapUtil.asMap( WebServiceManagerConfiguration.getConfiguration() );
      final WebServiceManager wsManager = ManagedServices.instance().getWebServiceManager();
      // The loaded configuration is cleaned against every group ID the manager currently reports,
      // before the label provider and tree use it.
      WSManagerConfigUtil.cleanupConfiguration( wsManager.getAllGroupsIDs(), mConfiguration );
      // mLabelProvider is used here without a null check, so this method relies on
      // createFormContent having created it.
      mLabelProvider.setConfiguration( mConfiguration );
    }
    catch( IOException pE ) {
      // A read failure is logged and rethrown as IllegalStateException, so callers do not have to
      // handle IOException.
      sLogger.warn( "Cannot get configuration value", pE );
      throw new IllegalStateException( pE );
    }

    if( mTreeViewer != null ) {
      // Setting the input rebuilds the tree from the manager.
      mTreeViewer.setInput( ManagedServices.instance().getWebServiceManager() );
    }

    // All actions start disabled after a refresh, until the next selection change re-enables them
    // through updateButton.
    mStartAction.setEnabled( false );
    mStopAction.setEnabled( false );
    mRestartAction.setEnabled( false );
  }
}
