/*
 * Creates a PluginNotificationServer in two steps: a form-section detail page, then a properties
 * page built for the server plugin ID chosen on the detail page. The server object is created in
 * init against the work unit's object manager, so init has to run before getNextPage or
 * performFinish touch it. getNextPage keeps one properties page paired with the plugin ID it was
 * built for. performFinish copies that page's values into the server, settles the default flag,
 * leaves saving to the superclass and then refreshes an open editor found through the action's
 * editor input finder.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.lang.Pair;
import com.drarara.platform.repository.domain.repository.PluginNotificationServer;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.admin.actions.NewNotificationServerAction;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class NewNotificationServerWizard extends AbstractDomainWizard<PluginNotificationServer>{
	
	/**
	 * Null until addPages runs; getNextPage compares pages to it by identity.
	 */
	private MDAFormSectionBasedWizardPage detailPage=null;
	private PluginNotificationServer newServer;
	
	/**
	 * Left is the plugin ID that the page on the right was built for; both stay null until the
	 * user first presses Next on the detail page.
	 */
	private Pair<String, NotificationServerPropertiesPage> pluginNotificationPropertyPage=new Pair<String, NotificationServerPropertiesPage>();
	
	public NewNotificationServerWizard() {
		super();
		// Only the detail page is added up front, so JFace would otherwise treat this as a
		// one-page wizard and show no Next button.
		setForcePreviousAndNextButtons(true);
	}
	
	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pPartSubject) {
		super.init(pWorkUnit, pPartSubject);

		this.newServer=new PluginNotificationServer(getWorkUnit().getObjMgr());
		this.newServer.setAutoCalc(true);

	}
	@Override
	public IWizardPage getNextPage(IWizardPage pPage) {
		if (pPage==detailPage) {
			String pluginID=newServer.getServerPluginID();
			// The page is rebuilt only when the plugin ID changes: choose A, go Next, go Back and
			// choose B, and the A page is disposed and a B page is built. Returning with A
			// unchanged reuses the page and keeps its entered values.
			if (pluginNotificationPropertyPage.getLeft()==null || ! pluginNotificationPropertyPage.getLeft().equals(pluginID)) {
				if (pluginNotificationPropertyPage.getRight()!=null) {
					pluginNotificationPropertyPage.getRight().dispose();
				}
				pluginNotificationPropertyPage.setLeft(pluginID);

				NotificationServerPropertiesPage p=new PluginNotificationPropsServerPage(newServer, detailPage);
				pluginNotificationPropertyPage.setRight(p);
			}
			// addPage also sets this wizard as the page's wizard before the page is shown.
			addPage(pluginNotificationPropertyPage.getRight());
			return pluginNotificationPropertyPage.getRight();
		} 
		// Any page other than the detail page has no next page, so the properties page is the last
		// step.
		return null;
	}
	
	@Override
	public void addPages() {
		detailPage=new MDAFormSectionBasedWizardPage(MDAUIContext.instance().getUiMetaModel("com.drarara.mda.domain.repository"), "FormSection_PluginNotificationServer_Detail"); 
		addPage(detailPage);
		detailPage.setValidateOnlyDisplayed(true);
	}
	
	
	
	@Override
	public boolean performFinish() {		
		// Null when Finish is pressed on the detail page without visiting Next; then no plugin
		// properties are written.
		if (pluginNotificationPropertyPage.getRight()!=null) {
			pluginNotificationPropertyPage.getRight().updateMdaProperties();
		}
		PluginNotificationServer defServer=PluginNotificationServer.getDefault(getWorkUnit());
		// A server already marked default stays default. Otherwise it becomes default only when no
		// default exists and it has role notification: with no default and role notification it
		// gets true, and with an existing default it gets false.
		if (! newServer.isDefault()) {
			boolean def= defServer==null && newServer.isRoleNotification();
			newServer.setDefault(def);
		}
		boolean res=super.performFinish();
		
		// Runs after the superclass save; without an active part no editor is refreshed.
		IWorkbenchPart part=PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePart();
		if (part!=null) {
			AbstractDomainEditor editor=(AbstractDomainEditor) part.getSite().getPage().findEditor(NewNotificationServerAction.EDITOR_INPUT_FINDER);
			if (editor!=null) {
				editor.refresh();
			}
		}
		// The save result is returned whatever the editor refresh found.
		return res;
	}
	
	@Override
	public PluginNotificationServer getObject() {
		return newServer;
	}
	

}
