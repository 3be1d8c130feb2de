/*
 * Read-only description of a job: its name, ordered task list, input variables, and variable and
 * connection definitions keyed by string.
 */
package com.drarara.devtools.etl.job;

import com.drarara.devtools.etl.engine.InputVariables;

import java.util.ArrayList;
import java.util.Map;

public interface IJobDefinition {
	public String getName();
	public ArrayList<TaskDef> getTaskList();
	public InputVariables getInputVars();
	public Map<String,VariableDef> getVarDefs();
	public Map<String,ConnectionDef> getCxDefs();
}
