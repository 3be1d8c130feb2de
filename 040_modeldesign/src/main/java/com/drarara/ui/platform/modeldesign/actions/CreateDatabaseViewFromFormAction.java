/*
 * Builds a database view from a form. The view takes the form's name and entity and is created in
 * the entity's model. Each form field becomes a column in position order if its SemQL value passes
 * the expression check, and rejected field names are shown in a dialog.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.md.domain.model.AbstractField;
import com.drarara.platform.md.domain.model.DatabaseView;
import com.drarara.platform.md.domain.model.DatabaseViewColumn;
import com.drarara.platform.md.domain.model.Form;
import com.drarara.platform.md.domain.model.FormField;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ViewType;

import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class CreateDatabaseViewFromFormAction extends AbstractCreateDatabaseViewFromDomainSubjectAction<Form> {

    @Override
    protected Class<Form> getOwnerClass() {
        return Form.class;
    }

    @Override
    DatabaseView createDatabaseViewsFromDomainSubject(Form form) {
        Model model = form.getEntity().getModel();

        DatabaseView databaseView = model.addDatabaseView();
        databaseView.setName(form.getName());
        databaseView.setLabel(nameToLabel(form.getName()));
        databaseView.setPhysicalName(nameToPhysicalName(form.getName()));
        databaseView.setEntity(form.getEntity());
        databaseView.setViewType(ViewType.GD);

        List<String> rejectedFields = new LinkedList<>();
        // Fields are sorted by position in their parent, so the column order matches the form's
        // field order.
        Collection<FormField> formFields = form.getFormFields().stream()
                .sorted(Comparator.comparing(AbstractField::getPosInParent)).collect(Collectors.toList());

        for (FormField field : formFields) {
            String expression = field.getValue();
            // A field whose value fails the expression check is recorded by name only and adds no
            // column.
            if (!isSemQLExpressionEligible(expression, SemQLParser.ElementType.EXPRESSION)) {
                rejectedFields.add(field.getName());
            } else {
                DatabaseViewColumn column = databaseView.addDatabaseViewColumn();
                String alias = field.getLabel();
                // The field label is the preferred alias; when it is null, a label derived from
                // the field name is used.
                if (alias == null) {
                    alias = nameToLabel(field.getName());
                }
                column.setAlias(alias);
                column.setSemQLExpression(expression);
            }
        }

        // Forms carry no filter, so only rejected field names are passed for display.
        showDialogForRejectedElementsIfAny(rejectedFields, Optional.empty());
        return databaseView;
    }
}
