/*
 * Describes an SQL function by its name, its aggregate flag, a category set parsed from a
 * comma-separated string, and an ordered list of arguments appended through addFunctionArgument.
 * Its unique name is the bare function name, and the prefixed form puts "SqlFunction." in front.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.logical.IFunctionArgument;
import com.drarara.mdm.runtime.model.logical.ISqlFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SqlFunctionImpl implements ISqlFunction {

    private String name;
    private boolean aggregateFunction;
    private List<IFunctionArgument> arguments;
    private Set<String> categories;

    public SqlFunctionImpl(String name, String categories, boolean aggregateFunction) {
        this.arguments = new ArrayList<>();
        this.categories = new HashSet<>();
        this.name = name;
        this.aggregateFunction = aggregateFunction;
        // categories come as a comma-separated list
        if (StringUtils.hasText(categories)) {
            // String.split drops trailing empty pieces and does not trim, so "a, b," yields "a"
            // and " b"; duplicates collapse in the set, and nothing is added when the string fails
            // hasText.
            for (String catname : categories.split(",")) {
                this.categories.add(catname);
            }
        }
    }

    /**
     * Arguments keep the order in which they are added, and getFunctionArguments returns this same
     * list.
     */
    public void addFunctionArgument(String name, boolean mandatory, boolean array) {
        this.arguments.add(new FunctionArgumentImpl(name, mandatory, array));
    }

    @Override
    public Collection<String> getCategories() {
        return this.categories;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean isAggregateFunction() {
        return this.aggregateFunction;
    }

    @Override
    public List<IFunctionArgument> getFunctionArguments() {
        return this.arguments;
    }

    @Override
    public String getUniqueName() {
        return this.getName();
    }

    @Override
    public String getPrefixedUniqueName() {
        return new StringBuilder("SqlFunction." + this.getUniqueName()).toString();
    }
}
