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
import com.drarara.platform.language.semql.SemQLParser;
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
import com.drarara.ui.platform.product.ApplicationContext;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens a SemQL expression editor for a string property of an item, named by a UI component
 * definition, and writes the edited text back on OK.
 */
public abstract class MDEditSemQLExpressionHelper<T> implements IEditExpressionHelper<T> {

	/**
	 * Bundles the attribute provider with the model, built-in registry and data access model taken
	 * from one generation result, so the dialog uses providers that match each other.
	 */
	public static class MDSemQLInfos {
		private ISemQLAttrProvider attrSpecProvider;
		private IModel model;
		private IBuiltInMetadataRegistry builtinRegistry;
		private IDataAccessModel dataAccessModel;
	

		public MDSemQLInfos(RuntimeGenerationService.SemQLAttrMappingGenResult pGenResult,
				ISemQLAttrProvider pAttrSpecProvider
				) {
			 this.attrSpecProvider = pAttrSpecProvider;
			 this.model = pGenResult.getModel();
			 this.builtinRegistry = pGenResult.getBuiltInRegistry();
			 this.dataAccessModel = pGenResult.getDataAccessModel();
			 
			
		}
	}

	/**
	 * The component must exist in the UI meta model, because its bean property name is read at
	 * once and used to get and set the expression text.
	 */
	public MDEditSemQLExpressionHelper(final IMDADomainMetadata pMetaData,
			final String pComponentID, final SemQLParser.ElementType pElementType) {
		mElementType= pElementType;
		mMetaData = pMetaData;
		mComponentDef = pMetaData.getUIMetaModel().getComponentDef(pComponentID);
		mPropName = mComponentDef.getBeanPropName();
	}

	protected abstract MDSemQLInfos getAttributeProviders(T item,ISemProgressMonitor pMonitor);
		
	protected String mPropName;
	protected  IMDADomainMetadata mMetaData;
	protected SemQLParser.ElementType mElementType;
	protected UIComponentDef mComponentDef;
	
	
	/**
	 * Builds the attribute providers inside a progress dialog so the user can cancel; its fields
	 * are read by the caller only after run returns normally.
	 */
	public class InitAttrProviderRunnable implements IRunnableWithProgress {
		
		private T mItem;
		private SemQLModelAttributeLabelProvider mAttrProvidersemQLAttrLabelProvider;
		private MDSemQLInfos mSemQLInfo;
		private Locale mLocale;

		InitAttrProviderRunnable(final T pItem){
			mItem = pItem;
			// The locale is captured on the UI thread at construction, because run executes in a
			// forked thread where RWT.getLocale() may not be available.
			mLocale = RWT.getLocale();
		}

		@Override
		public void run(final IProgressMonitor pMonitor) throws InvocationTargetException, InterruptedException {
			SemProgressMonitorAdapter semProgressMonitor = new SemProgressMonitorAdapter(pMonitor,mLocale);
			semProgressMonitor.beginJob(Messages.getString("MDEditSemQLExpressionHelper_InitializingAttributesProvider", mLocale) ,  -1);
			try {
				// The model, registry and data access model must not be null here, since their
				// label providers are read on the next line.
				mSemQLInfo = getAttributeProviders(mItem,semProgressMonitor);
				mAttrProvidersemQLAttrLabelProvider =new SemQLModelAttributeLabelProvider(mSemQLInfo.model.getLabelProvider(), 
						mSemQLInfo.builtinRegistry.getLabelProvider(),
						mSemQLInfo.dataAccessModel.getLabelProvider());
				
			} catch (OperationCanceledException e) {
				// Report the cancellation as an interruption.
				throw new InterruptedException("Operation canceled by user");
			}
			finally
			{
				// Runs on success, cancel and failure, so the progress monitor is always closed.
				semProgressMonitor.done();
			}
			
		

		}
	}

	@Override
	public boolean openDialog(Shell pParentShell, T pItem, boolean pEnabled) {
		int res =ExpressionEditorDialog.CANCEL;
		try {
			InitAttrProviderRunnable runnable =  new InitAttrProviderRunnable(pItem);
			//Split semQLatrprovider creation in order to use ProgressMonitorDialog to make it interruptible
			try {
				// Forked and cancelable; a cancel inside getAttributeProviders becomes an
				// InterruptedException, which ends this method with false.
				new ProgressMonitorDialog(pParentShell).run(true, true, runnable);
			} catch (InvocationTargetException e) {
				if (e.getTargetException() != null) {
					// Rethrows the wrapped cause so the outer catch reports it; a checked cause
					// would fail this cast with ClassCastException, which is still reported there.
					throw (RuntimeException) e.getTargetException();
				}
				throw e;
			} catch (InterruptedException e) {
				return false;
			}
			// Reached only after run completed, so the runnable's fields are set.
			MDSemQLInfos semQLInfo =runnable.mSemQLInfo;
			ISemQLAttrProvider attrSpecProvider = semQLInfo.attrSpecProvider;
			IFunctionProvider funcProvider = getFunctionProvider(pItem);
			ISemQLAttributeLabelProvider semQLAttrLabelProvider =   runnable.mAttrProvidersemQLAttrLabelProvider; 
			
			IDialogSettings settings = ModelDesignPreferenceHelper
					.getExpressionEditorDialogSettings();
			
			BindVariableProvider bindVariableProvider = BindVariableProviderUtil.createDefaultBindVariableProvider(semQLInfo.model);
			ExpressionEditorDialog dlg = new ExpressionEditorDialog(
					pParentShell, getEditorTitle(pItem), getExpressionText(pItem),
					attrSpecProvider, funcProvider, bindVariableProvider,semQLAttrLabelProvider,settings);
			dlg.getExpressionEditorViewer().setSemQLElementType(mElementType);
			dlg.getExpressionEditorViewer().setEnabled(pEnabled);
			res =dlg.open();
			if (res == ExpressionEditorDialog.OK) {
				setExpressionText(pItem, dlg.getExpressionText());
			}
			// Dialog settings are saved whether the user pressed OK or cancelled.
			ModelDesignPreferenceHelper.saveExpressionEditorDialogSettings(settings);
		} catch (Exception e) {
			EditorUtility.handleException(pParentShell, Messages.getString("MDEditSemQLExpressionHelper_ExpressionEditor", RWT.getLocale()), e);
		}
		if(res == ExpressionEditorDialog.OK)
		{
			return true;
		}
		return false;
	}

	public IDoubleClickListener createDoubleClickListner(final UICompContext pContext) {
	
		return new IDoubleClickListener() {
			@Override
			public void doubleClick(final DoubleClickEvent pEvent) {
				Object firstSelectedItem = ((StructuredSelection) pEvent
						.getSelection()).getFirstElement();
				if ((firstSelectedItem != null)
						&& getComponentDef().getObjectClass().isInstance(firstSelectedItem)) {
					boolean enabled = pContext.isComponentEnabled(getComponentDef(), firstSelectedItem);
					openDialog(pEvent.getViewer().getControl().getShell(), (T) firstSelectedItem, enabled);
				}
			}

		};
	}
	
	public UIComponentDef getComponentDef() {
		return mComponentDef;
	}
	
	protected String getExpressionText(T pDblClickedItem) {
		return (String) InvocationUtils.getNestedProperty(pDblClickedItem, mPropName);
	}
	
	protected void setExpressionText(T pDblClickedItem, String pExpressionText) {
		InvocationUtils.setNestedProperty(pDblClickedItem, mPropName ,pExpressionText);
	}

	protected String getEditorTitle(T pDblickedITem) {
		Locale locale = RWT.getLocale();
		String propLabel = mComponentDef.getLabel(locale);
		Class<?> dblClickedClass = pDblickedITem.getClass();
		String classLabel = mMetaData.getMetaModel().getClassLabel(dblClickedClass, locale);
		// The item's toString() is shown in the title as its display name.
		String dn = pDblickedITem.toString();
		return Messages.getString("MDEditSemQLExpressionHelper_Title", RWT.getLocale(), propLabel, classLabel, dn);
	}
	
	protected IFunctionProvider getFunctionProvider(T pItem) {
		return ApplicationContext.instance().getFunctionProvider();
	}
	 
}
