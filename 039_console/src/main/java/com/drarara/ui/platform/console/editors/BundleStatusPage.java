/*
 * Lists platform bundles from the OSGi manager in a checkbox table and offers toolbar actions to
 * upload, remove, diagnose and refresh them. createFormContent builds the table, checks once
 * whether the user has read-write platform admin rights, creates the actions and ends with a
 * refresh. refresh reloads the table input and enables diagnosis only when a platform admin
 * service exists. Remove and diagnose work on checked rows, falling back to the selection when
 * none are checked. Upload sorts chosen jars into installs, upgrades and skips, asks for
 * confirmation with a summary, then polls until the touched bundles report OK.
 */
package com.drarara.ui.platform.console.editors;

import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.platform.management.osgi.BundleInfo;
import com.drarara.platform.management.osgi.OsgiManager;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.util.IRefreshable;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.old.actions.RefreshAction;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.console.ConsoleIcons;
import com.drarara.ui.platform.console.ConsoleUIPlugin;
import com.drarara.ui.platform.console.i18n.Messages;
import com.drarara.ui.platform.console.jfaceproviders.BundleLabelProvider;
import com.drarara.ui.platform.console.services.ManagedServices;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.osgi.service.resolver.BundleDescription;
import org.eclipse.osgi.service.resolver.BundleSpecification;
import org.eclipse.osgi.service.resolver.ImportPackageSpecification;
import org.eclipse.osgi.service.resolver.PlatformAdmin;
import org.eclipse.osgi.service.resolver.ResolverError;
import org.eclipse.osgi.service.resolver.State;
import org.eclipse.osgi.service.resolver.VersionConstraint;
import org.eclipse.osgi.service.resolver.VersionRange;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BundleStatusPage extends FormPage implements IRefreshable {
	
  private static final Logger LOGGER = LoggerFactory.getLogger(BundleStatusPage.class);
	private IToolBarManager toolbarManager ;
	private CheckboxTableViewer tableViewer ;
	private UploadAction mUploadAction;
	private IAction removeAction;
	private IAction diagnoseAction;
	
	/**
	 * Stays false until createFormContent evaluates it; upload and remove are gated both through
	 * their enablement and by a check inside run.
	 */
	private boolean writePrivilege = false;
	
	public BundleStatusPage(BundleStatusEditor editor, String id, String title) {
		super(editor, id, title);
	}

	@Override
	public void refresh() {
		// Uses tableViewer and diagnoseAction, so it may only run after createFormContent has
		// created them.
		tableViewer.setInput(ConsoleUIPlugin.instance().getOsgiManager().findDrararaPlatformFilteredBundles());
		diagnoseAction.setEnabled(ManagedServices.instance().getEclipsePlatformAdmin()==null?false:true);
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		FormToolkit toolkit = managedForm.getToolkit();
        ScrolledForm form = managedForm.getForm();
		toolbarManager = form.getToolBarManager();
		form.setText(Messages.getString("BundleStatusPage_Title", RWT.getLocale()));
		Composite body = form.getBody();
        toolkit.decorateFormHeading(form.getForm());
		GridLayout globalGridLayout = new GridLayout();
        globalGridLayout.numColumns = 1;
		body.setLayout(globalGridLayout);
		
		// SWT.CHECK gives each row the checkbox read through getCheckedElements, and SWT.SINGLE
		// limits the selection fallback to one row.
		tableViewer = new CheckboxTableViewer(toolkit.createTable(body, SWT.SINGLE | SWT.FULL_SELECTION | SWT.CHECK
				| SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL));
		tableViewer.getTable().setLayoutData(UIComponentLayoutFactory.createEditorFillGridData());
		tableViewer.getTable().setLinesVisible(true);
		tableViewer.getTable().setHeaderVisible(true);
		// Creates the five header columns in the same order that BundleLabelProvider fills cells.
		initColumns();

		tableViewer.setContentProvider(new ArrayContentProvider());
		
		tableViewer.setLabelProvider(new BundleLabelProvider());
		
		mUploadAction = new UploadAction();
	    toolbarManager.add(mUploadAction);
	    toolbarManager.add(new Separator());
		
	    SecurityContextHelper helper = new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider());
		// Evaluated only when the page content is built, so rights granted or revoked later are
		// not seen by the actions.
		writePrivilege = helper.isAuthorized(PlatformPriv.PLATFORM_ADMIN, PlatformAccessType.READ_WRITE);

		removeAction = new Action(){
			@Override
			public void run() {
				// Rechecked here as well as through enablement, so running the action without
				// read-write admin rights does nothing.
				if(writePrivilege){
					List<Bundle> bundleToRemove = new ArrayList<Bundle>();
					for(Object checked : tableViewer.getCheckedElements())
						bundleToRemove.add((Bundle)checked);
				    // When no box is checked, the selected row is removed instead; with nothing
				    // checked or selected the list stays empty.
				    if(bundleToRemove.isEmpty()){
				        ISelection sel = tableViewer.getSelection();
				        if(sel instanceof IStructuredSelection){
				            for(Object checked : ((IStructuredSelection)sel).toArray()){
                                bundleToRemove.add((Bundle)checked);
                            }
				        }
				    }
				    
					// The confirmation question is asked only when something is to be removed;
					// declining leaves all bundles installed and skips the refresh.
					if(!bundleToRemove.isEmpty() 
							&& 
							MessageDialog.openQuestion(getSite().getShell(),
									getTitle(),
									Messages.getString("BundleStatusEditor_RemoveMessage", RWT.getLocale()))){
						for(Bundle bundle : bundleToRemove)
							ConsoleUIPlugin.instance().getOsgiManager().uninstallPlugin(bundle);
						// Reloads the table so the uninstalled bundles disappear from it.
						refresh();
					}
				}
			}
		};
		removeAction.setImageDescriptor(CommonIcons.DELETE.getImageDescriptor());
		removeAction.setToolTipText(Messages.getString("BundleStatusEditor_Remove", RWT.getLocale()));
		removeAction.setEnabled(writePrivilege);
		toolbarManager.add(removeAction);
		
		toolbarManager.add(new Separator());
		diagnoseAction = new Action() {
		    @Override
		    public void run() {	        
		        List<Bundle> bundleToDiagnose = new ArrayList<Bundle>();
		        for(Object checked : tableViewer.getCheckedElements())
                    bundleToDiagnose.add((Bundle)checked);
		        // Falls back to only the first selected row, and only when nothing is checked.
		        if(bundleToDiagnose.isEmpty() && !tableViewer.getSelection().isEmpty())
		            bundleToDiagnose.add((Bundle)((IStructuredSelection)tableViewer.getSelection()).getFirstElement());
		        for(final Bundle bundle : bundleToDiagnose){
		            // The action is enabled only when refresh found a platform admin service,
		            // which this code then uses without a null check.
		            final PlatformAdmin admin = ManagedServices.instance().getEclipsePlatformAdmin();
	                final State state = admin.getState(false);
	                final BundleDescription desc = state.getBundle(bundle.getBundleId());
                    // Constraints the resolver could not satisfy for this bundle, each turned into
                    // a warning by the second loop below.
                    final VersionConstraint[] unsatisfied = admin.getStateHelper().getUnsatisfiedConstraints(desc);
                    final ResolverError[] resolverErrors = admin.getState(false).getResolverErrors(desc);
                    final String bundleName = ConsoleUIPlugin.instance().getBundle().getSymbolicName();
	                // Collects one warning per problem under the console plugin's symbolic name,
	                // with code 1 and a localized summary message.
	                final MultiStatus problems = new MultiStatus(
	                        bundleName, 
	                        1, 
	                        Messages.getString("BundleStatusPage_DiagnosDialogFoundProblem", 
	                                RWT.getLocale()),
	                        null);
                    // A resolver error whose type has any of the four missing-* bits set is
                    // skipped, since it is reported again as an unsatisfied constraint; a missing
                    // import package error thus shows once, through the loop below.
                    for (int i = 0; i < resolverErrors.length; i++) {
                        // errors of these types are already reported through the unsatisfied constraints
                        if((resolverErrors[i].getType() & (ResolverError.MISSING_FRAGMENT_HOST | ResolverError.MISSING_GENERIC_CAPABILITY
                                | ResolverError.MISSING_IMPORT_PACKAGE | ResolverError.MISSING_REQUIRE_BUNDLE))==0){
                            IStatus status= new Status(IStatus.WARNING, bundleName, resolverErrors[i].toString());
                            problems.add(status);                            
                        }
                    }
                    for (int i = 0; i < unsatisfied.length; i++) {
                        IStatus status= new Status(IStatus.WARNING, bundleName,getResolutionFailureMessage(unsatisfied[i]));
                        problems.add(status);                            
                    }
                    // Shows one dialog per diagnosed bundle: the warning list when any problem was
                    // found, otherwise an information message saying there is none.
                    if( problems  != null && problems.getChildren().length> 0){
                        DiagnosticsDialog dialog = new DiagnosticsDialog(getSite().getShell(),
                                Messages.getString("BundleStatusPage_DiagnosDialogTitle", RWT.getLocale()),null, problems,IStatus.WARNING );
                        dialog.open();
	                }else{
	                    MessageDialog.openInformation(getSite().getShell(),
	                            Messages.getString("BundleStatusPage_DiagnosDialogTitle", RWT.getLocale()), 
	                            Messages.getString("BundleStatusPage_DiagnosDialogNoProblem", RWT.getLocale()));
	                }
		        }
		    }
		};
		// The dialog title doubles as the action's text.
		diagnoseAction.setText(Messages.getString("BundleStatusPage_DiagnosDialogTitle", RWT.getLocale()));
		diagnoseAction.setImageDescriptor(ConsoleIcons.BUNDLE_DIAGNOSE.getImageDescriptor());
		toolbarManager.add(diagnoseAction);
		
		toolbarManager.add(new Separator());
		// RefreshAction is given this page, which implements IRefreshable.
		final RefreshAction action = new RefreshAction(this);
		toolbarManager.add(action);
		
		toolbarManager.update(true);
		// Enabled after the toolbar update, matching the privilege just read.
		mUploadAction.setEnabled(writePrivilege);
		// Fills the table and sets the diagnose action's enablement for the first time.
		refresh();
	}
	
	private void initColumns() {
		String[] colarray = new String[]{ 
				  Messages.getString("BundleLabelProvider_Plugin", RWT.getLocale()), 
				  Messages.getString("BundleLabelProvider_Name", RWT.getLocale()),
		  		  Messages.getString("BundleLabelProvider_Version", RWT.getLocale()),
		   		  Messages.getString("BundleLabelProvider_Provider", RWT.getLocale()),
		   		  Messages.getString("BundleLabelProvider_Status", RWT.getLocale())};
        for (int i = 0; i < colarray.length; i++) {
        	String colNames = colarray[i];
        	final TableViewerColumn columnViewer = new TableViewerColumn(tableViewer, SWT.NONE);
        	columnViewer.getColumn().setText(colNames);
        	columnViewer.getColumn().setMoveable(true);
        	columnViewer.getColumn().setResizable(true);
        	// Widths are read from BundleLabelProvider.COL_SIZE by column index, so that array
        	// needs at least five entries.
        	columnViewer.getColumn().setWidth(BundleLabelProvider.COL_SIZE[i]);
        }	
	}
	
	/**
	 * Installs or upgrades bundles from jar files the user picks, then waits briefly for them to
	 * become ready before refreshing the table.
	 */
	private class UploadAction extends Action{
    
		public UploadAction() {
	          super(Messages.getString("BundleStatusPage_UploadPluginLabel", RWT.getLocale()));
	          setImageDescriptor(ConsoleIcons.BUNDLE_UPLOAD.getImageDescriptor());
	          setToolTipText(Messages.getString("BundleStatusPage_UploadPluginDesc", RWT.getLocale()));
	    }
		
		@Override
      public void run() {
		  if(writePrivilege){
			// SWT.MULTI lets several jars be chosen at once; all are processed in one pass.
			FileDialog fd = new FileDialog(Display.getDefault().getActiveShell(),
					SWT.APPLICATION_MODAL | SWT.SHELL_TRIM | SWT.MULTI);
			fd.setText(Messages.getString("BundleStatusPage_UploadPluginTitle", RWT.getLocale()));
			fd.setFilterExtensions(new String[]{".jar"});
			// A null or empty result means no file was chosen, in which case only the dialog's
			// recorded exceptions are logged.
			final String selected=fd.open();
			if(selected!=null && selected.length()>0){
			    
				ConsoleUIPlugin consolePlugin = ConsoleUIPlugin.instance();
				Map<String, File> bundleToStart = new HashMap<String, File>();
				Map<Bundle,File> bundleToUpdate = new HashMap<Bundle,File>();
				int skipped = 0;
				// Each returned file name is opened as a File as it stands.
				String[] fileNames = fd.getFileNames();
				final OsgiManager manager = consolePlugin.getOsgiManager();
				for(int i=0; i< fileNames.length; i++){
	            File bundleFile = new File(fileNames[i]);
				    BundleInfo bundleInfo;
				    try {
				        // A file that BundleInfo cannot read triggers a warning naming it, is
				        // counted as skipped, and the loop moves to the next file.
				        bundleInfo = BundleInfo.fromFile(bundleFile);
				    } catch(Exception e) {
				        MessageDialog.openWarning(
				                BundleStatusPage.this.getSite().getShell(),
				                BundleStatusPage.this.getTitle(),
				                Messages.getString("BundleStatusPage_NotAValidBundleSkipMsg",
				                    RWT.getLocale(), bundleFile.getName()));
				        skipped++;
			            continue;
				    }
		            final String symbolicName = bundleInfo.getSymbolicName();
		            // Decides per file by symbolic name: not installed means a fresh install, an
		            // installed lower version means an upgrade, and anything else is skipped.
		            final Bundle bundle = manager.findBundle(symbolicName);
					try {
						if(bundle == null){
							// New bundles are keyed by "inputstream:" plus the symbolic name, so
							// two chosen jars with the same symbolic name share one key and only
							// the later file is installed.
							String bundleID = "inputstream:"+symbolicName;
							bundleToStart.put(bundleID, bundleFile);
						} else if(bundle.getVersion().compareTo(bundleInfo.getVersion())<0){
							bundleToUpdate.put(bundle, bundleFile);
						} else{
                            MessageDialog.openInformation(
                                    BundleStatusPage.this.getSite().getShell(),
                                    BundleStatusPage.this.getTitle(),
                                    Messages.getString("BundleStatusPage_HigherVersionSkipMsg",
                                            RWT.getLocale(), bundleFile.getName()));
                            skipped++;
						}
					} catch (Exception e) {
                        // A failure here shows a warning but is not added to the skipped count
                        // shown in the summary.
                        MessageDialog.openWarning(
                            BundleStatusPage.this.getSite().getShell(),
                            BundleStatusPage.this.getTitle(),
                            Messages.getString("BundleStatusPage_CannotInstallBundleMsg",
                                RWT.getLocale(), bundleFile.getName(), e.toString()));
					}
				}
				
				final int updated = bundleToUpdate.size();
				final int installed = bundleToStart.size();
				// With nothing to install or upgrade the method ends without a question, wait or
				// refresh.
				if(updated + installed > 0){
					final Set<Bundle> bundleToCheck = new HashSet<Bundle>();
					// The summary question shows the installed, updated and skipped counts;
					// declining leaves bundleToCheck empty, so the wait loop below ends after a
					// single one-second sleep and the table is still refreshed.
					if(MessageDialog.openQuestion(
		                    BundleStatusPage.this.getSite().getShell(),
		                    BundleStatusPage.this.getTitle(),
		                    Messages.getString("BundleStatusPage_SummaryQuestion",
		                        RWT.getLocale(), installed, updated, skipped))){
						for(Map.Entry<String, File> entry : bundleToStart.entrySet()){
		                  final File file = entry.getValue();
						  try{
		                      // A failed install is only logged and its bundle is not waited for.
		                      bundleToCheck.add(manager.installPlugin(entry.getKey(),file));
	                          	    
						  } catch (Exception e) {
						      LOGGER.error("Cannot install bundle {}", file.getName(), e);
						  }
						}
						for(Map.Entry<Bundle, File> entry : bundleToUpdate.entrySet()){
			              final Bundle bundle = entry.getKey();
						  try{
							  // A bundle is added to the wait set only after its update returns
							  // without throwing.
							  manager.updatePlugin(bundle,entry.getValue());
							  bundleToCheck.add(bundle);
		                      
						  } catch (Exception e) {
						      LOGGER.error("Cannot update bundle {}", bundle.getSymbolicName(), e);
						  }
						}
					}
					
					// wait until the installed or updated bundles are ready, at most 5 times
					boolean check = true;
					// Sleeps one second and then checks every installed or updated bundle,
					// repeating while any is not OK, at most five times, so the wait lasts up to
					// about five seconds.
					for(int retry=0;check && retry<5;retry++){
						check = false;
						try{
							// An interrupted sleep is logged and the polling carries on.
							Thread.sleep(1000);
						} 
						catch (InterruptedException e) {
	                        LOGGER.error("Sleep interrupted", e);
						}
						for(Bundle bundle : bundleToCheck){
							if(!manager.isOk(bundle)){
								check = true;					
							}
						}
					}
					refresh();
				}
			}
			else {
				for (Exception e : fd.getExceptions()) {
					LOGGER.warn("Exception while uploading plugin", e);
				}
         	  }
		  }
      }

	}
	/**
	 * Precondition: the constraint must be unresolved, otherwise IllegalArgumentException. An
	 * import package constraint gets the missing-package message, a required bundle the optional
	 * or missing required-bundle message depending on isOptional, and any other kind the
	 * missing-host message.
	 */
	public static String getResolutionFailureMessage(VersionConstraint unsatisfied) {
		if (unsatisfied.isResolved())
			throw new IllegalArgumentException();
		if (unsatisfied instanceof ImportPackageSpecification) 
			return Messages.getString("BundleStatusPage_DiagnosDialog_MisPackage", RWT.getLocale(), toString(unsatisfied));

		if (unsatisfied instanceof BundleSpecification) {
			if(((BundleSpecification) unsatisfied).isOptional())
				return Messages.getString("BundleStatusPage_DiagnosDialog_OptRequired", RWT.getLocale(), toString(unsatisfied));
			return Messages.getString("BundleStatusPage_DiagnosDialog_MisRequired", RWT.getLocale(), toString(unsatisfied));
		}		
		return Messages.getString("BundleStatusPage_DiagnosDialog_MisHost", RWT.getLocale(), toString(unsatisfied));
	}
	
	/**
	 * Formats a constraint as its name, or as name, underscore and version range when a range is
	 * set.
	 */
	private static String toString(VersionConstraint constraint) {
		VersionRange versionRange = constraint.getVersionRange();
		if (versionRange == null)
			return constraint.getName();
		return constraint.getName() + '_' + versionRange;
	}
	
	/**
	 * ErrorDialog that builds its details list right away through createDropDownList and offers
	 * only an OK button.
	 */
	class DiagnosticsDialog extends ErrorDialog {
        public DiagnosticsDialog(Shell parentShell, String dialogTitle,
                String message, IStatus status, int displayMask) {
            super(parentShell, dialogTitle, message, status, displayMask);
        }
        
        @Override
        protected Control createDialogArea(Composite parent) {
            Control area = super.createDialogArea(parent);
            createDropDownList((Composite)area);
            return area;
        }
        
        @Override
        protected void createButtonsForButtonBar(Composite parent) {
            // create the OK button only
            createButton(parent, IDialogConstants.OK_ID, IDialogConstants.get().OK_LABEL,
                    true);
        }
    }
	
	

}
