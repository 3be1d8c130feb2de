package com.drarara.platform.infra.restclient;

import java.util.List;

/**
 * What a REST client declares: its label, its request inputs and its response outputs. It may
 * hold resources (such as the work unit it was read in): close it after use.
 */
public interface RestClientMetadata extends AutoCloseable {

	/**
	 * Labels of the client fall back to this name.
	 */
	String getName();

	/**
	 * @return the label, or the name when it has none
	 */
	String getLabel();

	String getDescription();

	/**
	 * @return the names of the request inputs, in their order
	 */
	List<String> getRequestInputs();

	/**
	 * @return the label of the input (its name when it has none), null for an unknown input
	 */
	String getRequestInputLabel(String pInputName);

	/**
	 * @return the names of the response outputs, in their order
	 */
	List<String> getResponseOutputs();

	/**
	 * @return the label of the output (its name when it has none), null for an unknown output
	 */
	String getResponseOutputLabel(String pOutputName);

	/**
	 * @return a description of the output (its label and the path it is read from), null for an
	 *         unknown output
	 */
	String getResponseOutputDescription(String pOutputName);

	/**
	 * Redeclared without a checked exception, so try-with-resources needs no catch.
	 */
	@Override
	void close();
}
