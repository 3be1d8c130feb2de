/*
 * Builds the first page of the app-action wizard: a name field followed by a combo box for
 * choosing which concrete action class to create. The combo lists eleven fixed action classes and
 * starts on BrowseBusinessViewAction. Each class is shown by its label from the wizard's
 * meta-model. getActionType reports the chosen class to callers, which can only happen after
 * createControlAfterMDAComps has built the combo.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.AbstractAppAction;
import com.drarara.platform.md.domain.model.BrowseBusinessViewAction;
import com.drarara.platform.md.domain.model.BrowseEntitiesFolderAction;
import com.drarara.platform.md.domain.model.CreateDataAppAction;
import com.drarara.platform.md.domain.model.GlobalSearchAction;
import com.drarara.platform.md.domain.model.ImportDataAppAction;
import com.drarara.platform.md.domain.model.MyTasksAction;
import com.drarara.platform.md.domain.model.OpenDashboardAction;
import com.drarara.platform.md.domain.model.OpenDocumentationAction;
import com.drarara.platform.md.domain.model.StartWorkflowAction;
import com.drarara.platform.md.domain.model.UrlAction;
import com.drarara.platform.md.domain.model.ViewProfileAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class AppActionFirstPage extends AbstractDomainWizardPage {
	
	/** page components. */
	private List<UIComponentDef> mComponentDefs = null;
	/**
	 * Built lazily by getFocusedComponent and reused as the only entry in mComponentDefs.
	 */
	private UIComponentDef mFocusedComp = null;

	/**
	 * Stays null until createControlAfterMDAComps runs, and getActionType fails before then.
	 */
	private ComboViewer actionTypeViewer;

	protected AppActionFirstPage() {
		super(AbstractAppAction.class);
		setTitle(Messages.getString("AppActionWizard_FirstPage_Title", RWT.getLocale())); //$NON-NLS-1$
		setDescription(Messages.getString("AppActionWizard_FirstPage_Description", RWT.getLocale())); //$NON-NLS-1$
	}

	public List<UIComponentDef> getComponents() {
		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<UIComponentDef>();
			
			// Start with the Technical Name field
			mComponentDefs.add(getFocusedComponent());
		}
		return mComponentDefs;
	}

	public UIComponentDef getFocusedComponent() {
		if (mFocusedComp == null) {
			mFocusedComp = uiMetaModel.getComponentDef("AbstractAppAction.Name");
		}
		return mFocusedComp;
	}

	@Override
	protected void createControlAfterMDAComps(Composite pPageComposite, Composite pGenericComponentComposite) {
		// The order of this array sets the order of the entries in the combo.
		Class<?>[] actionClasses = new Class[] {
			BrowseBusinessViewAction.class,
			GlobalSearchAction.class,
			MyTasksAction.class,
			UrlAction.class,
			ViewProfileAction.class,
			ImportDataAppAction.class,
			CreateDataAppAction.class,
			BrowseEntitiesFolderAction.class,
			OpenDashboardAction.class,
			OpenDocumentationAction.class,
			StartWorkflowAction.class
		};
		
		Label actionTypeLabel = getToolkit().createLabel(
				pGenericComponentComposite,
				Messages.getString("AppActionWizard_FirstPage_ActionTypeLabel", RWT.getLocale())); //$NON-NLS-1$
		actionTypeLabel.setToolTipText(Messages.getString("AppActionWizard_FirstPage_ActionTypeDescription", RWT.getLocale())); //$NON-NLS-1$
		actionTypeViewer = new ComboViewer(pGenericComponentComposite);
		actionTypeViewer.getControl().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		getToolkit().adapt(actionTypeViewer.getControl());
		actionTypeViewer.setContentProvider(ArrayContentProvider.getInstance());
		// The cast requires the page to sit inside an AbstractAppActionWizard, which supplies the
		// meta-model that the labels come from.
		actionTypeViewer.setLabelProvider(new ActionLabelProvider(actionClasses, ((AbstractAppActionWizard)getWizard()).getMetaModel()));
		actionTypeViewer.setInput(actionClasses);
		
		// The combo starts on a valid type, so getActionType returns a class even if the user
		// never touches it.
		actionTypeViewer.setSelection(new StructuredSelection(BrowseBusinessViewAction.class));
	}

	public Class<?> getActionType() {
		// Returns null if the selection has been cleared.
		return (Class<?>) ((StructuredSelection)actionTypeViewer.getSelection()).getFirstElement();
	}
	
	/**
	 * All labels are looked up once, when the provider is built, and are not recomputed if the
	 * locale changes later.
	 */
	private static class ActionLabelProvider extends LabelProvider {
		HashMap<Class<?>, String> actionLabels = new HashMap<Class<?>, String>();

		public ActionLabelProvider(Class<?>[] actionClasses, MetaModel metaModel) {
			for(Class<?> actionClass : actionClasses) {
				actionLabels.put(actionClass, metaModel.getClassLabel(actionClass, RWT.getLocale()));
			}
			
		}
		
		@Override
		public String getText(Object pElement) {
			// Any element that is not one of the constructor's classes yields null.
			return actionLabels.get(pElement);
		}
		
	}
}
