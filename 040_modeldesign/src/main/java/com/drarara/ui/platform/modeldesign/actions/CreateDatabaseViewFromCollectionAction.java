/*
 * Builds a database view from a collection view. The view takes the collection view's name, entity
 * and model, and gets one column per table column whose SemQL value passes the expression check.
 * Rejected column names are reported in a dialog.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.md.domain.model.AbstractField;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.DatabaseView;
import com.drarara.platform.md.domain.model.DatabaseViewColumn;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.TableColumn;
import com.drarara.platform.md.domain.model.ViewType;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class CreateDatabaseViewFromCollectionAction extends AbstractCreateDatabaseViewFromDomainSubjectAction<CollectionView> {

    @Override
    protected Class<CollectionView> getOwnerClass() {
        return CollectionView.class;
    }

    /**
     * Besides the inherited create-enabled check for the owner and child classes, every selected
     * collection view must have at least one table column. For example, selecting two views where
     * one has no columns disables the action.
     */
    @Override
    protected boolean internalIsActionEnabled(ActionSelection actionSelection) {
        if (isCreateActionEnabled(actionSelection, getOwnerClass(), getChildClass())
                && allCollectionViewsHaveColumns(actionSelection.getElements(CollectionView[].class))) {
            return true;
        }
        return false;

    }

    private boolean allCollectionViewsHaveColumns(CollectionView[] collectionViews) {
        // Returns true when no selected view has an empty column collection. An empty selection
        // array also yields true.
        return Arrays.stream(collectionViews).noneMatch(collectionView -> collectionView.getTableColumns().isEmpty());
    }

    @Override
    DatabaseView createDatabaseViewsFromDomainSubject(CollectionView collectionView) {
        Model model = collectionView.getEntity().getModel();
        DatabaseView databaseView = model.addDatabaseView();
        databaseView.setName(collectionView.getName());
        databaseView.setLabel(nameToLabel(collectionView.getName()));
        databaseView.setPhysicalName(nameToPhysicalName(collectionView.getName()));
        databaseView.setEntity(collectionView.getEntity());
        databaseView.setViewType(ViewType.GD);

        List<String> rejectedColumns = new LinkedList<>();
        // Columns are copied in ascending position order, so the view's columns follow the
        // collection view's layout.
        Collection<TableColumn> tableColumns = collectionView.getTableColumns().stream()
                .sorted(Comparator.comparing(AbstractField::getPosInParent)).collect(Collectors.toList());

        for (TableColumn tableColumn : tableColumns) {
            String expression = tableColumn.getValue();
            // A column whose value fails the expression check gets no view column; only its name
            // is kept for the report.
            if (!isSemQLExpressionEligible(expression, SemQLParser.ElementType.EXPRESSION)) {
                rejectedColumns.add(tableColumn.getName());
            } else {
                DatabaseViewColumn column = databaseView.addDatabaseViewColumn();
                String alias = tableColumn.getLabel();
                // A table column without a label gets an alias derived from its name.
                if (alias == null) {
                    alias = nameToLabel(tableColumn.getName());
                }
                column.setAlias(alias);
                column.setSemQLExpression(expression);
            }
        }

        // Collection views have no filter, so an empty Optional is passed in place of a rejected
        // filter.
        showDialogForRejectedElementsIfAny(rejectedColumns, Optional.empty());
        return databaseView;
    }

}
