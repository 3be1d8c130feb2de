package com.drarara.platform.language.semql.parsing.bindvariable;

import java.util.List;

/**
 * Gives the bind variables that SemQL texts can use.
 */
public interface IBindVariableProvider {

	<V extends ISemQLBindVariable> List<V> getBindVariables();
}
