/*
 * Contract for a provider's configuration editor: createContent builds the controls with helpers
 * for secret fields and data sources, loadConfiguration fills them from a configuration and its
 * secrets, and buildConfiguration reads them back into a configuration.
 */
package com.drarara.semql.variableprovider.ui;

import com.drarara.semql.variableprovider.VariableProviderConfiguration;
import com.drarara.semql.variableprovider.VariableProviderDataSourceProvider;
import com.drarara.semql.variableprovider.VariableProviderSecretsManager;

import org.eclipse.swt.widgets.Composite;

/**
 * Viewer for a top element
 * 
 */
public interface VariableProviderConfigViewer {

	
	/**
	 * Create the whole content.
	 * 
	 * 
	 * @param pParent
	 */
	public void createContent(Composite pParent, VariableProviderSecretFieldFactory secretFieldFactory, VariableProviderDataSourceProvider platformDataSourceProvider);
	
	public void loadConfiguration(VariableProviderConfiguration configuration, VariableProviderSecretsManager secretsManager) ;
	
	public VariableProviderConfiguration buildConfiguration() ;

}
