package com.drarara.ui.platform.data.preferences.sort;

/**
 * JAXB form of one sort criterion: the sorted expression and its direction.
 */
public class AdaptedSortCriterion {
    /**
     * The sorted expression as text.
     */
    private String expression;
    /**
     * Defaults to false, that is descending, when not set.
     */
    private boolean ascending;

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public boolean isAscending() {
        return ascending;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }
}
