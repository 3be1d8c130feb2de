package com.drarara.platform.language.semql.bindvariable;

/**
 * A bind variable that SemQL texts can use as {@code :NAME}.
 */
public interface ISemQLBindVariable extends com.drarara.platform.language.semql.parsing.bindvariable.ISemQLBindVariable {
}
