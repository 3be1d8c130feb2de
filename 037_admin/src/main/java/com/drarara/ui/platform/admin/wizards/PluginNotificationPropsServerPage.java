/*
 * Edits the plugin-defined properties of one PluginNotificationServer; NewNotificationServerWizard
 * creates it on demand after its detail page. The constructor indexes the server's stored
 * properties by name. Building the controls takes the plugin's server property metadata from the
 * registry, builds a form and loads stored values into it. updateMdaProperties writes each form
 * value back as a string and creates properties for names not stored yet. Back always returns to
 * the detail page passed in.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.notifications.server.NotificationServerRegistry;
import com.drarara.notifications.server.PropertiesMetadata;
import com.drarara.platform.repository.domain.repository.NotificationServerProperty;
import com.drarara.platform.repository.domain.repository.PluginNotificationServer;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginNotificationPropsServerPage extends AbstractDomainWizardPage implements NotificationServerPropertiesPage {
	private static final Logger LOGGER = LoggerFactory.getLogger(PluginNotificationPropsServerPage.class);


	private PluginNotificationServer notificationServer;

	/**
	 * Index of the server's stored properties by name, taken once in the constructor.
	 */
	private Map<String, NotificationServerProperty> mdaStoredProperties;

	/**
	 * Null until the controls are created; it converts values in both directions.
	 */
	private PropertiesMetadata propertiesMetadata;
	
	
	/**
	 * Starts true and follows every setPageComplete call made by data binding validation.
	 */
	private boolean pageComplete = true;
	
	/**
	 * Null until the page is shown, so dispose and updateMdaProperties do nothing on an unseen
	 * page.
	 */
	private PropertiesFormBuilder formBuilder;
	
	/**
	 * The page that Back leads to; it is fixed here because the wizard creates this page on
	 * demand.
	 */
	private MDAFormSectionBasedWizardPage previousDetailPage;
	
	public PluginNotificationPropsServerPage(PluginNotificationServer pNotificationServer, MDAFormSectionBasedWizardPage previousDetailPage) {
		super(pNotificationServer.getClass().getSimpleName(), pNotificationServer.getClass());
		this.notificationServer=pNotificationServer;
		this.previousDetailPage=previousDetailPage;
		this.mdaStoredProperties=MapUtil.buildHashMap(pNotificationServer.getNotificationServerProperties(), new Function<NotificationServerProperty, String>() {
			@Override
			public String apply(NotificationServerProperty pElement) {
				return pElement.getName();
			}
		});
	}
	
	@Override
	protected void createControlAfterMDAComps(Composite pageComposite, Composite genericComponentComposite) {
		// The plugin ID is read when the controls are built; the wizard disposes this page and
		// builds a new one when the ID changes.
		this.propertiesMetadata=NotificationServerRegistry.getServerPropertiesMetadata(this.notificationServer.getServerPluginID(), RWT.getLocale());
		
		this.formBuilder=new PropertiesFormBuilder(this.notificationServer.getServerPluginID(), this.propertiesMetadata, getToolkit(), getDataBindingContext());
		
		formBuilder.createControl(pageComposite);
		
		// Lets binding validation drive this page's messages and its complete flag through
		// setPageComplete.
		WizardPageSupport.create(this, getDataBindingContext());
		// Updates initial value
		for (NotificationServerProperty existingProp : notificationServer.getNotificationServerProperties()) {
			String value=existingProp.getValue();
			try {
				// Stored names with no form field are skipped. A value that fails to convert is
				// logged, that field keeps its initial value, and the loop continues.
				IObservableValue oValue=formBuilder.getObservedValuesMap().get(existingProp.getName());
				if (oValue!=null) {
					oValue.setValue(propertiesMetadata.fromString(existingProp.getName(), value));
				}
			} catch (Exception e) {
				LOGGER.warn("Invalid value ({}) for property {} ", value, existingProp.getName());
			}
		}

	}
	
	@Override
	public void dispose() {
		super.dispose();
		if (formBuilder!=null) {
			formBuilder.dispose();
		}
	}
	
	@Override
	public void updateMdaProperties() {
		if (formBuilder!=null) {
			for (Map.Entry<String, IObservableValue<Object>> observedEntries : formBuilder.getObservedValuesMap().entrySet()) {
				String propertyName=observedEntries.getKey();
				NotificationServerProperty serverProp=mdaStoredProperties.get(propertyName);
				if (serverProp==null) {
					// A name with no stored property gets a new property on the server.
					serverProp = notificationServer.addNotificationServerProperty();
					serverProp.setName(propertyName);
				}
				// The typed field value is turned back into its stored string form by the same
				// metadata.
				serverProp.setValue(propertiesMetadata.toString(propertyName, observedEntries.getValue().getValue()));
			}
		}
	}

	@Override
	protected IDomainSubject getDomainObjectForPage() {
		return notificationServer;
	}
	
	@Override
	public List<UIComponentDef> getComponents() {
		// Empty, because the form is built in createControlAfterMDAComps.
		return Collections.emptyList();
	}
	@Override
	public UIComponentDef getFocusedComponent() {
		return null;
	}

	@Override
	public boolean isPageComplete() {
		return pageComplete;
	}
	
	@Override
	public void setPageComplete(boolean complete) {
		this.pageComplete = complete;
		super.setPageComplete(complete);
	}
	
	@Override
	public boolean validate() {
		return isPageComplete();
	}

	@Override
	public IWizardPage getPreviousPage() {
		// Always the detail page, whatever route led here.
		return previousDetailPage;
	}

}
