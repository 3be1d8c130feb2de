/*
 * Unchecked exception that the enricher's setUp throws for bad configuration; each message prefix
 * is joined with the offending value, as in PARAM_TRANSFO_TYPE_INVALID + "FOO".
 */
package com.drarara.engine.plugins.convergence.text;

public class ConvergenceTextEnricherException extends RuntimeException {

  public static String PARAM_INPUT_FILTER_INVALID = "The following Input parameter is Invalid : ";
  
  public static String PARAM_TRANSFO_TYPE_INVALID = "The following Transformation Type is Invalid : ";

  public ConvergenceTextEnricherException(String pMessage) {
    super(pMessage);
  }

  public ConvergenceTextEnricherException(String message, Exception sourceException) {
    super(message, sourceException);
  }
}
