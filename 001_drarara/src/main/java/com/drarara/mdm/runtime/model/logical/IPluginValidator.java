package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.exception.NoSuchPluginParamException;

import java.io.Serializable;
import java.util.List;

/**
 * A plugin validator declared on an entity; it is uniquely named and serializable, so it can
 * travel with the model it belongs to.
 */
public interface IPluginValidator extends IUniquelyNamed, Serializable {

	/**
	 * Type prefix for this kind of model object. Changing the value changes the text of any name
	 * built from it.
	 */
	public static final String PLUGIN_VALIDATOR_PREFIX = "PluginValidator";

	/**
	 * Returns the entity owning this plugin validator.
	 *
	 * @return the entity owning this plugin validator
	 */
	public IEntity getDeclaringEntity();

	/**
	 * Returns the Plug-In Name
	 * @return the Plug-In Name
	 */
	public String getName();

	/**
	 * This identifier is specific to a Landing Engine for it to understand
	 * which plugin to call.
	 * 
	 * @return the identifier of the plug-in code to call on the Landing Engine
	 *         side.
	 */
	public String getPluginID();

	/**
	 * Returns the maximum number of automatic retries in case of a plugin error.
	 * 
	 * @return the maximum number of automatic retries in case of a plugin error.
	 */
	public int getErrorMaxRetry();

	/**
	 * Returns the behavior adopted if the plugin validator fails in error.
	 * 
	 * @return the behavior adopted if the plugin validator fails in error.
	 */
	public OnErrorBehavior getOnErrorBehavior();
	
	/**
	 * Returns the params list
	 * 
	 * @return the params list
	 */
	public List<IPluginParam> getParams();
	
	/**
	 * Returns a given param
	 * 
	 * @param name
	 *            the param name
	 * @return The param
	 * @throws NoSuchPluginParamException
	 *             if no plugin param had been found
	 */
	public IPluginParam getParam(String name) throws NoSuchPluginParamException;

	/**
	 * Returns the inputs of this plugin
	 * 
	 * @return the plugin inputs
	 */
	public List<IPluginInput> getInputs();

	/**
     * Returns the Validation scope
     * @return the Validation scope
     */
    public ValidationScope getValidationScope();
		
	/**
     * The effective thread pool size used to run the validator on the landing.
	 * 
	 * @return the Thread pool size
	 */
    public int getThreadPoolSize();
    
}
