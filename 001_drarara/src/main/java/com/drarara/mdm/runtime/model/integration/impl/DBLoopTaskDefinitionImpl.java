/*
 * Database task that holds a child task definition and a column-to-variable map, alongside a
 * select-counter flag and the inherited SQL.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.DBLoopTaskDefinition;
import com.drarara.mdm.runtime.model.integration.ITaskDefinition;

import java.util.HashMap;
import java.util.Map;

public class DBLoopTaskDefinitionImpl extends AbstractDBTaskDefinition implements DBLoopTaskDefinition {
    private boolean selectCounter;
    private ITaskDefinition childTaskDefinition;
    /**
     * Created empty at construction and never replaced, so getVariableColumnMapping never returns
     * null.
     */
    private Map<String, String> variableColumnMapping = new HashMap<>();

    public DBLoopTaskDefinitionImpl(String name) {
        super(name);
    }

    @Override
    public boolean isSelectCounter() {
        return this.selectCounter;
    }

    @Override
    public ITaskDefinition getChildTaskDefinition() {
        return this.childTaskDefinition;
    }

    @Override
    public Map<String, String> getVariableColumnMapping() {
        // Returns the live map itself, so changes made by a caller show up in this definition.
        return variableColumnMapping;
    }

    public void setSelectCounter(boolean selectCounter) {
        this.selectCounter = selectCounter;
    }

    /**
     * Despite the setter name, this adds one entry keyed by column; calling it again with the same
     * column replaces that column's variable.
     */
    public void setVariableColumnMapping(String column, String variable) {
        this.variableColumnMapping.put(column, variable);
    }

    public void setChildTaskDefinition(ITaskDefinition childTaskDefinition) {
        this.childTaskDefinition = childTaskDefinition;
    }
}
