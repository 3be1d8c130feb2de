/*
 * Pairs a fixed id with a display name and a query condition builder. Whenever the builder is an
 * AbstractFilter, its name is kept in step with the display name. Equality and hash code use only
 * the id, so two definitions with the same id but different names or builders count as one in sets
 * and maps. Cloning keeps the id and clones the builder, which gives an editable copy that still
 * equals the original. Validity is decided by the builder.
 */
package com.drarara.mdm.dataui.filtering;

import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;

import java.io.Serializable;
import java.util.Locale;

/**
 * Filterdefinition
 * Holds a {@link QueryConditionBuilder}, a display name and a unique id.
 * A optional message can be attached to associated validation.
 */
public final class FilterDefinition implements Cloneable, Serializable {

    /**
     * True for definitions whose id equals the one given at construction; a null id fails at
     * construction.
     */
    public static final class MatchIdPredicate implements Predicate<FilterDefinition>, Serializable {
        private final FilterDefinitionId id;

        public MatchIdPredicate(final FilterDefinitionId id) {
            this.id = Assert.assertArgumentNotNull(id);
        }

        @Override
        public boolean apply(final FilterDefinition object) {
            return object.getId().equals(id);
        }

    }

    /**
     * Maps a definition to its id; a shared instance is exposed as TO_ID_FUNCTION.
     */
    static final class ToIdFunction implements Function<FilterDefinition, FilterDefinitionId>, Serializable {

        @Override
        public FilterDefinitionId apply(final FilterDefinition element) {
            return element.getId();
        }

    }

    public static final Function<FilterDefinition, FilterDefinitionId> TO_ID_FUNCTION = new ToIdFunction();

    private final FilterDefinitionId id;
    /**
     * Mutable, unlike the id; every constructor and setter keeps it non-null.
     */
    private String displayName;

    private QueryConditionBuilder queryConditionBuilder;

    /**
     * Shared by the public constructor, which creates a new id, and by clone, which reuses this
     * id. Both fields are set before synchronizing, so the builder receives the current name.
     */
    private FilterDefinition(final FilterDefinitionId id, final String displayName, final QueryConditionBuilder queryConditionBuilder) {
        this.id = id;
        this.queryConditionBuilder = Assert.assertArgumentNotNull(queryConditionBuilder);
        this.displayName = Assert.assertArgumentNotNull(displayName);
        synchronizeDisplayName();
    }

    public FilterDefinition(final String displayName, final QueryConditionBuilder queryConditionBuilder) {
        this(new FilterDefinitionId(), displayName, queryConditionBuilder);
    }

    public QueryConditionBuilder getQueryConditionBuilder() {
        return queryConditionBuilder;
    }

    public void setQueryConditionBuilder(final QueryConditionBuilder queryConditionBuilder) {
        this.queryConditionBuilder = Assert.assertArgumentNotNull(queryConditionBuilder);
        // A replacement builder takes on the current display name rather than keeping its own.
        synchronizeDisplayName();
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = Assert.assertArgumentNotNull(displayName);
        synchronizeDisplayName();
    }

    /**
     * Only builders that are AbstractFilter instances receive the name; other builders are left as
     * they are.
     */
    private void synchronizeDisplayName() {
        if (queryConditionBuilder instanceof AbstractFilter) {
            ((AbstractFilter)queryConditionBuilder).setName(displayName);
        }
    }

    @Override
    public FilterDefinition clone() {
        // The copy keeps the id and therefore equals this definition, so in a HashSet it collides
        // with the original instead of being added beside it.
        return new FilterDefinition(id, displayName, queryConditionBuilder.clone());
    }

    //////////////
    //
    // Equals and hashcode
    //
    //////////////

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With a non-null id the result is 31 + id.hashCode(), which is consistent with equals
        // comparing only ids.
        result = prime * result + (id == null ? 0 : id.hashCode());
        return result;
    }

    public FilterDefinitionId getId() {
        return id;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final FilterDefinition other = (FilterDefinition)obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    //////////////
    //
    // String
    //
    //////////////

    @Override
    public String toString() {
        return new StringBuilder("DisplayName: ").append(getDisplayName()).append(" [").append(id.toString()).append("]").toString();
    }

    //////////////
    //
    // Validation
    //
    //////////////

    public boolean isValid() {
        // Uses the JVM default locale only to obtain the message; any non-null error text makes
        // the definition invalid.
        if (getValidationError(Locale.getDefault()) == null) {
            return true;
        } else {
            return false;
        }
    }

    public String getValidationError(final Locale locale) {
        // A null result here is what isValid treats as valid.
        return getQueryConditionBuilder().getValidationError(locale);
    }

}
