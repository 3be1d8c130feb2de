package com.drarara.ui.platform.modeldesign.widgets.semql;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderUtil;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.ui.commons.mda.widgets.expr.IEditExpressionHelper;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.progress.SemProgressMonitorAdapter;
import com.drarara.ui.commons.util.widgets.UICompContext;
import com.drarara.ui.platform.commons.dialog.ExpressionEditorDialog;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;
import com.drarara.ui.platform.data.semql.SemQLModelAttributeLabelProvider;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.preferences.ModelDesignPreferenceHelper;
import com.drarara.platform.product.ApplicationContext;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Helper used to manage expression editing on an object.
 * <p>
 * Opens a SemQL expression editor for a string property of an item, named by a UI component
 * definition, and writes the edited text back on OK.
 */
public abstract class MDEditSemQLExpressionHelper<T> implements IEditExpressionHelper<T> {

	/**
	 * Holds what a single getAttributeProviders call returns, built from one generation result
	 * plus the attribute provider.
	 * <p>
	 * Bundles the attribute provider with the model, built-in registry and data access model taken
	 * from one generation result, so the dialog uses providers that match each other.
	 */
	public static class MDSemQLInfos{
		private ISemQLAttrProvider attrSpecProvider;
		private IModel             model;
		private IBuiltInMetadataRegistry builtinRegistry;
		private IDataAccessModel dataAccessModel;
		
		public MDSemQLInfos(
				RuntimeGenerationService.SemQLAttrMappingGenResult pGenResult,
				ISemQLAttrProvider pAttrSpecProvider
		) {
			super();
			this.attrSpecProvider = pAttrSpecProvider;
			this.model = pGenResult.getModel();
			this.builtinRegistry = pGenResult.getBuiltInRegistry();
			this.dataAccessModel = pGenResult.getDataAccessModel();
		}
		
		
	}
	
	/**
	 * Returns the SemQL information (attribute provider, model, built-in registry
	 * and data access model) for this item.
	 */
	protected abstract MDSemQLInfos getAttributeProviders(T pItem,ISemProgressMonitor pMonitor);	
	
	
	// Element type expected for this expression/
	protected SemQLParser.ElementType mElementType;
	// Property of the bean that represent the expression
	protected String mPropName;
	// Metadata
	protected IMDADomainMetadata mMetaData;
	// Component def to edit
	protected UIComponentDef mComponentDef;
	
	/**
	 * Creates a new instance of <code>MDEditSemQLExpressionHelper</code>
	 * <p>
	 * The component must exist in the UI meta model, because its bean property name is read at
	 * once and used to get and set the expression text.
	 * @param pMetaData
	 * @param pComponentID
	 * @param pElementType
	 */
	public MDEditSemQLExpressionHelper(
			IMDADomainMetadata pMetaData,
			String pComponentID,
			SemQLParser.ElementType pElementType) {
		this.mElementType = pElementType;
		this.mMetaData = pMetaData;
		// The component must exist in the UI metamodel; the property name used to read and write
		// the expression comes from it.
		this.mComponentDef = pMetaData.getUIMetaModel().getComponentDef(pComponentID);
		this.mPropName = mComponentDef.getBeanPropName();
	}
	
	/**
	 * A {@link IRunnableWithProgress} that initializes
	 * all the attributes providers.
	 * <p>
	 * Builds the attribute providers inside a progress dialog so the user can cancel; its fields
	 * are read by the caller only after run returns normally.
	 */
	public class InitAttrProviderRunnable implements IRunnableWithProgress{
	
		// Item where expression is edited
		private T mItem;
		// Resulting Attr label provider
		private SemQLModelAttributeLabelProvider mAttrProvidersemQLAttrLabelProvider;
		private MDSemQLInfos mSemQLInfo;
		private Locale mLocale;
		
		/**
		 * Creates a new instance of <code>InitAttrProviderRunnable</code>
		 * @param pItem Current item
		 */
		InitAttrProviderRunnable(T pItem) {
			this.mItem = pItem;
			// The locale is captured on the calling thread, because run may execute on a forked
			// thread where RWT.getLocale is not usable.
			// The locale is captured on the UI thread at construction, because run executes in a
			// forked thread where RWT.getLocale() may not be available.
			this.mLocale = RWT.getLocale();
		}
		
	
		/* (non-Javadoc)
		 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		@Override
		public void run(IProgressMonitor pMonitor)throws InvocationTargetException ,InterruptedException {
			ISemProgressMonitor semProgressMonitor = new SemProgressMonitorAdapter(pMonitor, mLocale);
			// The total is unknown, so the progress dialog shows indeterminate progress.
			semProgressMonitor.beginJob(Messages.getString("MDEditSemQLExpressionHelper_InitializingAttributesProvider", mLocale), IProgressMonitor.UNKNOWN);
			
			try{

				// Build he attribute providers
				// The model, registry and data access model must not be null here, since their
				// label providers are read on the next line.
				this.mSemQLInfo = getAttributeProviders(mItem,semProgressMonitor);
					
				// Create the attribute label provider
				this.mAttrProvidersemQLAttrLabelProvider = new SemQLModelAttributeLabelProvider(
								mSemQLInfo.model.getLabelProvider(),
								mSemQLInfo.builtinRegistry.getLabelProvider(),
								mSemQLInfo.dataAccessModel.getLabelProvider());
				
			}catch (OperationCanceledException e) {
				// Cancellation is turned into InterruptedException so that openDialog returns
				// false without showing an error.
				// Report the cancellation as an interruption.
				throw new InterruptedException("Operation canceled by user");
			}finally{
				// Complete the monitor
				// Runs on success, cancel and failure, so the progress monitor is always closed.
				semProgressMonitor.done();
			}
	
		}

	}
	
	/* (non-Javadoc)
	 * @see com.drarara.ui.commons.mda.widgets.expr.IEditExpressionHelper#openDialog(org.eclipse.swt.widgets.Shell, java.lang.Object, boolean)
	 */
	@Override
	public boolean openDialog(
			Shell pParentShell, 
			T pItem, 
			boolean pEnabled) {
		int res = Window.CANCEL;
		try {
			// Create the runnable to initialize providers
			//Split semQLatrprovider creation in order to use ProgressMonitorDialog to make it interruptible
			InitAttrProviderRunnable runnable = new InitAttrProviderRunnable(pItem);
			
			try {
				// Runs forked and cancelable; the fields of runnable are read only after this call
				// returns normally.
				// Forked and cancelable; a cancel inside getAttributeProviders becomes an
				// InterruptedException, which ends this method with false.
				new ProgressMonitorDialog(pParentShell).run(true,true,runnable);
			} catch (InvocationTargetException e) {
				// Rethrow the cause if any, otherwise the exception itself
				if(e.getTargetException()!=null){
					// The cause is cast to RuntimeException; a checked cause would raise
					// ClassCastException, which the outer catch still reports.
					// Rethrows the wrapped cause so the outer catch reports it; a checked cause
					// would fail this cast with ClassCastException, which is still reported there.
					throw (RuntimeException)e.getTargetException();
				}else{
					throw e;
				}
			} catch (InterruptedException e) {
				// Cancellation returns false directly, so dialog settings are not saved and no
				// error is shown.
				return false;
			}
			
			// Set by the runnable; a subclass returning null from getAttributeProviders leads to a
			// NullPointerException reported by the outer catch.
			// Reached only after run completed, so the runnable's fields are set.
			MDSemQLInfos semQLInfo = runnable.mSemQLInfo;

			// Get the attribute provider
			ISemQLAttrProvider attrSpecProvider = semQLInfo.attrSpecProvider;
			// Create the function Provider
			IFunctionProvider funcProvider = getFunctionProvider(pItem);
			// Attr Label provider
			ISemQLAttributeLabelProvider semQLAttrLabelProvider = runnable.mAttrProvidersemQLAttrLabelProvider;
			
			// Get the dialog settings
			IDialogSettings settings = ModelDesignPreferenceHelper.getExpressionEditorDialogSettings();
			
			// Get the bind variable provider (Based on model)
			BindVariableProvider bindVariableProvider = BindVariableProviderUtil.createDefaultBindVariableProvider(semQLInfo.model);
			
			// Create the expression editor dialog
			ExpressionEditorDialog dlg = new ExpressionEditorDialog(
					pParentShell,
					getEditorTitle(pItem),
					getExpressionText(pItem),
					attrSpecProvider,
					funcProvider,
					bindVariableProvider,
					semQLAttrLabelProvider,
					settings, mElementType, false);
			
			// Set the input syntax and default editability
			dlg.getExpressionEditorViewer().setSemQLElementType(mElementType);
			// When disabled the dialog still opens, so the expression can be viewed but not
			// changed.
			dlg.getExpressionEditorViewer().setEnabled(pEnabled);
			
			// Open the dialog
			res = dlg.open();
			
			// Update the expression
			if(res==Window.OK){
				// The expression is written back only on OK; Cancel leaves the item untouched.
				setExpressionText(pItem, dlg.getExpressionText());
			}
			
			// Save the dialog settings
			// Dialog settings are saved whether the user pressed OK or cancelled.
			ModelDesignPreferenceHelper.saveExpressionEditorDialogSettings(settings);
	
		} catch (Exception e) {
			// Any failure is shown to the user and res keeps its last value, normally CANCEL, so
			// false is returned.
			EditorUtility.handleException(
					pParentShell, 
					Messages.getString("MDEditSemQLExpressionHelper_ExpressionEditor",RWT.getLocale()), 
					e);
		}
		// Return the modification status
		return res==Window.OK;
	}
	
	
	public IDoubleClickListener createDoubleClickListner(final UICompContext pContext){
		return new IDoubleClickListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void doubleClick(DoubleClickEvent pEvent) {
			
				// Get the selection
				Object firstSelectedItem =  ((StructuredSelection)pEvent.getSelection()).getFirstElement();
				// Only selections matching the component's object class open the dialog, which
				// makes the unchecked cast to T below hold.
				if(firstSelectedItem != null &&
						getComponentDef().getObjectClass().isInstance(firstSelectedItem)){
					
					// Check if the component is enabled
					boolean enabled = pContext.isComponentEnabled(getComponentDef(), firstSelectedItem);
					
					// Open the dialog
					openDialog(pEvent.getViewer().getControl().getShell(), (T)firstSelectedItem,enabled);
					
				}
			}
		};
	}
	
	public UIComponentDef getComponentDef() {
		return mComponentDef;
	}
	
	/**
	 * Returns the expression to display int he editor dialog.
	 * @param pDblClickedItem
	 */
	protected String getExpressionText(T pDblClickedItem) {
		// The cast assumes the bean property named by the component holds a String.
		return (String) InvocationUtils.getNestedProperty(pDblClickedItem, mPropName);
	}
	/**
	 * Sets the expression provided by editor dialog.
	 * @param pDblClickedItem
	 */
	protected void setExpressionText(T pDblClickedItem, String pExpressionText) {
		InvocationUtils.setNestedProperty(pDblClickedItem, mPropName,pExpressionText);
	}
	
	/**
	 * Returns the title for the editor dialog
	 * @param pDblickedITem
	 * @return the title for the editor dialog
	 */
	protected String getEditorTitle(T pDblickedITem){
		Locale locale = RWT.getLocale();
		String propLabel = mComponentDef.getLabel(locale);
		Class<?> dblClickedClass = pDblickedITem.getClass();
		String classLabel = mMetaData.getMetaModel().getClassLabel(dblClickedClass, locale);
		// The item's toString is used as its display name in the title.
		// The item's toString() is shown in the title as its display name.
		String dn = pDblickedITem.toString();
		return Messages.getString("MDEditSemQLExpressionHelper_Title",RWT.getLocale(),propLabel,classLabel,dn); //$NON-NLS-1$
	}
	
	/**
	 * Returns an instance of the target platform function provider
	 * @return an instance of the target platform function provider
	 */
	protected IFunctionProvider getFunctionProvider(T pItem) {
		// The item is not used here; subclasses may return a provider that depends on it.
		return ApplicationContext.instance().getFunctionProvider();
	}
}
