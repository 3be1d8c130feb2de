package com.drarara.semql.variableprovider;

/**
 * This interface defines how variable providers are developed.
 *
 */
public interface IVariableProvider {


	/**
	 * Method called once on this instance to setup it after creation.
	 * May be called again when configuration changes.
	 *
	 * <p> Use this method to setup outside resources (such as data source, files, connections, etc...)
	 * If your instance gets frozen by its inactivity,
	 * this is also the method in which those resources shall be reopened.
	 *
	 * <p> If, for any reason (such as inability to open resources), the object is deemed unavailable, throw
	 * a RuntimeException containing proper message for the user.
	 *
	 * @param  pInfo  information useful for initializing provider
	 */
	public void setUp(VariableProviderSetupInfo pInfo);

	/**
	 * @param key
	 * @return the value
	 */
	public <T> T getValue(String key, Class<T> returnedClass);

	/**
	 * Pings instance's resource.
	 *<p>
	 * Used to test the configuration.<br>
	 * Involving JDBC connections should be aware of that.
	 * @throws PingFailedException
	 *
	 */
	public void ping() throws PingFailedException;

	/**
	 * Method called - at most once - when this instance is not necessary anymore.
	 *
	 * Use this method to tear down resources that this instance might have opened.
	 */
	public void tearDown();




}
