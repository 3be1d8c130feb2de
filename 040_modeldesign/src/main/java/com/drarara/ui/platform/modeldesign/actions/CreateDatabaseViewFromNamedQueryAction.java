/*
 * Builds a database view from a named query, taking the entity from the query's root query object.
 * The query's filter is copied if it passes the SemQL condition check. Each value-type property of
 * the root object becomes a column in position order if its expression passes the expression
 * check. Rejected property names and any rejected filter are reported together in one dialog.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.md.domain.model.DatabaseView;
import com.drarara.platform.md.domain.model.DatabaseViewColumn;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.ObjectPropertyType;
import com.drarara.platform.md.domain.model.ViewType;

import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class CreateDatabaseViewFromNamedQueryAction extends AbstractCreateDatabaseViewFromDomainSubjectAction<NamedQuery> {

    @Override
    protected Class<NamedQuery> getOwnerClass() {
        return NamedQuery.class;
    }

    @Override
    DatabaseView createDatabaseViewsFromDomainSubject(NamedQuery namedQuery) {
        Model model = namedQuery.getModel();

        DatabaseView databaseView = model.addDatabaseView();
        databaseView.setName(namedQuery.getName());
        databaseView.setLabel(nameToLabel(namedQuery.getName()));
        databaseView.setPhysicalName(nameToPhysicalName(namedQuery.getName()));
        // The view's entity comes from the root query object, not from the named query itself.
        databaseView.setEntity(namedQuery.getRootQueryObject().getEntity());

        // A null filter leaves the view without a filter and reports nothing. A non-null filter is
        // checked as a condition rather than an expression; if it fails, it is set aside for the
        // report instead of being copied.
        String filter = namedQuery.getFilter();
        Optional<String> rejectedFilter = Optional.empty();
        if (filter != null) {
            if (isSemQLExpressionEligible(filter, SemQLParser.ElementType.CONDITION)) {
                databaseView.setFilter(filter);
            } else {
                rejectedFilter = Optional.of(filter);
            }
        }

        databaseView.setViewType(ViewType.GD);

        List<String> rejectedProperties = new LinkedList<>();
        // Only properties of type VALUE on the root query object are used, sorted by position.
        // Properties of other types are neither added nor reported as rejected.
        Collection<ObjectProperty> rootSimpleProperties = namedQuery.getRootQueryObject().getObjectProperties().stream()
                .filter(property -> property.getType() == ObjectPropertyType.VALUE)
                .sorted(Comparator.comparing(ObjectProperty::getPosInParent)).collect(Collectors.toList());

        for (ObjectProperty property : rootSimpleProperties) {
            String expression = property.getSemQLExpression();
            if (!isSemQLExpressionEligible(expression, SemQLParser.ElementType.EXPRESSION)) {
                rejectedProperties.add(property.getName());
            } else {
                DatabaseViewColumn column = databaseView.addDatabaseViewColumn();
                // Unlike forms and collection views, the alias always comes from the property
                // name, not from a label.
                column.setAlias(nameToLabel(property.getName()));
                column.setSemQLExpression(expression);
            }
        }

        // The rejected filter travels in the Optional, so the dialog can list it next to the
        // rejected properties.
        showDialogForRejectedElementsIfAny(rejectedProperties, rejectedFilter);
        return databaseView;
    }
}
