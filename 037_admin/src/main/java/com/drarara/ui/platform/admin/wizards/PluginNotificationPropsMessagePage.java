/*
 * Edits the plugin-defined message properties of an integration job notification policy. The
 * constructor indexes the policy's stored properties by name. Building the controls resolves the
 * server, takes that plugin's message property metadata from the registry, builds a form from it
 * and loads stored values into it. updateMdaProperties later writes every form value back as a
 * string, converting with the same metadata and creating properties for unseen names. The page has
 * no MDA components; its completeness comes from setPageComplete.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.notifications.server.NotificationServerRegistry;
import com.drarara.notifications.server.PropertiesMetadata;
import com.drarara.platform.repository.domain.repository.AbstractNotificationServer;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationPolicy;
import com.drarara.platform.repository.domain.repository.NotificationMessageProperty;
import com.drarara.platform.repository.domain.repository.PluginNotificationServer;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginNotificationPropsMessagePage extends AbstractDomainWizardPage{
	private static final Logger LOGGER = LoggerFactory.getLogger(PluginNotificationPropsMessagePage.class);


	private IntegrationJobNotificationPolicy notificationPolicy;
	/**
	 * Index of the policy's stored properties by name, taken once in the constructor.
	 */
	private Map<String, NotificationMessageProperty> mdaStoredProperties;

	/**
	 * Null until the controls are created; used both to parse stored strings and to format form
	 * values.
	 */
	private PropertiesMetadata propertiesMetadata;
	
	
	/**
	 * Starts true and follows every setPageComplete call, including those from data binding
	 * validation.
	 */
	private boolean pageComplete = true;
	
	/**
	 * Null until the page is shown; dispose and updateMdaProperties check for null, so an unseen
	 * page does nothing there.
	 */
	private PropertiesFormBuilder formBuilder;
	
	public PluginNotificationPropsMessagePage(IntegrationJobNotificationPolicy policy) {
		super(policy.getClass().getSimpleName(), policy.getClass());
		this.notificationPolicy=policy;
		this.mdaStoredProperties=MapUtil.buildHashMap(policy.getNotificationMessageProperties(), new Function<NotificationMessageProperty, String>() {
			@Override
			public String apply(NotificationMessageProperty pElement) {
				return pElement.getName();
			}
		});
	}
	
	@Override
	protected void createControlAfterMDAComps(Composite pageComposite, Composite genericComponentComposite) {
		// The server that the policy will use: its own, or the default server when it has none. It
		// is assumed to be a PluginNotificationServer; any other type fails this cast.
		AbstractNotificationServer server=this.notificationPolicy.getNotificationServer()!=null
				? this.notificationPolicy.getNotificationServer() : AbstractNotificationServer.getDefault(getWorkUnit());
		String serverPluginID=((PluginNotificationServer) server).getServerPluginID();
		
		// Message property metadata for the server's plugin, in the session locale.
		this.propertiesMetadata=NotificationServerRegistry.getNotificationPropertiesMetadata(serverPluginID, RWT.getLocale());
		
		this.formBuilder=new PropertiesFormBuilder(serverPluginID, this.propertiesMetadata, getToolkit(), getDataBindingContext());
		
		formBuilder.createControl(pageComposite);
		
		// WizardPageSupport turns the binding context's validation status into messages and
		// setPageComplete calls on this page.
		WizardPageSupport.create(this, getDataBindingContext());
		// Updates initial value
		for (NotificationMessageProperty existingProp : notificationPolicy.getNotificationMessageProperties()) {
			String value=existingProp.getValue();
			try {
				// Stored names with no field on the form are skipped. A value that fails to
				// convert or set is logged, that field keeps its initial value, and the loop goes
				// on.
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
	
	/**
	 * Call before the policy is saved; if the page was never shown, nothing is written.
	 */
	public void updateMdaProperties() {
		if (formBuilder!=null) {
			// Walks the form's fields, not the stored properties, so a stored property without a
			// field keeps its value.
			for (Map.Entry<String, IObservableValue<Object>> observedEntries : formBuilder.getObservedValuesMap().entrySet()) {
				String propertyName=observedEntries.getKey();
				NotificationMessageProperty serverProp=mdaStoredProperties.get(propertyName);
				if (serverProp==null) {
					serverProp = notificationPolicy.addNotificationMessageProperty();
					serverProp.setName(propertyName);
				}
				// The metadata turns the typed field value back into the stored string form.
				serverProp.setValue(propertiesMetadata.toString(propertyName, observedEntries.getValue().getValue()));
			}
		}
	}

	@Override
	protected IDomainSubject getDomainObjectForPage() {
		return notificationPolicy;
	}
	
	@Override
	public List<UIComponentDef> getComponents() {
		// Empty, because the whole form is built in createControlAfterMDAComps.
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
	
	/**
	 * Keeps the local flag in step with JFace, so isPageComplete and validate report the latest
	 * state.
	 */
	@Override
	public void setPageComplete(boolean complete) {
		this.pageComplete = complete;
		super.setPageComplete(complete);
	}
	
	@Override
	public boolean validate() {
		return isPageComplete();
	}

}
