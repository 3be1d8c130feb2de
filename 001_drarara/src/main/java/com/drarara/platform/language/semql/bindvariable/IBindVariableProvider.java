package com.drarara.platform.language.semql.bindvariable;

import java.util.List;

/**
 * Gives the bind variables that SemQL texts can use.
 */
public interface IBindVariableProvider extends com.drarara.platform.language.semql.parsing.bindvariable.IBindVariableProvider {

	@Override
	List<ISemQLBindVariable> getBindVariables();
}
