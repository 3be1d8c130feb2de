package com.drarara.ui.commons.util.widgets.grid;

/**
 * Supplies values written to a column on insert and update.
 */
public interface IColumnInput {
    /**
     * Get the value to fill in the db column.
     * The value associated when grid model is updated.
     */
    Object getOnUpdateValue();
    /**
     * Get the value to fill in the db column.
     * The value associated when row is inserting on grid model.
     */
    Object getOnInsertValue();
}
