/*
 * Kinds of task that a TaskDef carries; TaskDef's field starts as TRG.
 */
package com.drarara.devtools.etl.job;

public enum TaskType {
	LOAD,
	TRG,
	SRC,
	VREFRESH,
	FUNCTION_CALL,
	PROCEDURE_CALL,
	OPERATING_SYSTEM
}
