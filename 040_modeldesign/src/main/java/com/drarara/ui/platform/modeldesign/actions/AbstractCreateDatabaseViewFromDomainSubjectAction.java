package com.drarara.ui.platform.modeldesign.actions;

import com.google.common.base.Joiner;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.LanguageElement;
import com.drarara.platform.md.domain.model.DatabaseView;
import com.drarara.platform.md.util.ModelNamingRules;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.IWorkbenchSite;

/**
 * Creates one DatabaseView per selected domain subject of type T, working on a copy loaded in a
 * nested work unit.
 */
public abstract class AbstractCreateDatabaseViewFromDomainSubjectAction<T extends IDomainSubject> extends AbstractCreateAction {

	/**
	 * A {@link SemQLParser} that can be shared across this class sub-classes.
	 */
	private static final SemQLParser parser = new SemQLParser();

	@Override
	protected final Class<? extends IDomainSubject> getChildClass() {
		return DatabaseView.class;
	}

	protected abstract Class<? extends T> getOwnerClass();

	@Override
	public final @Nullable Object executeAction(final ActionSelection actionSelection) {
		ModifyActionContext actionContext = getActionContext(actionSelection);
		if (actionContext == null) {
			return null;
		}

		// Each selected subject gets its own pass; when this action opens the nested work unit, it
		// persists and closes it per subject.
		for (IDomainSubject subject : actionSelection.getElements(IDomainSubject[].class)) {
			IWorkUnit mParentWorkUnit = null;
			IWorkUnit mNestedWorkUnit;

			// An already nested work unit belongs to the caller, which persists and closes it;
			// this action must not close it.
			if (actionContext.getWorkUnit().isNested()) {
				// Reuse the existing nested work unit
				// and the parent work unit will be in charge to close resources
				mNestedWorkUnit = actionContext.getWorkUnit();
			} else {
				// The nested work unit will be closed here as its parent work
				// unit knows it
				mParentWorkUnit = actionContext.getWorkUnit();
				mNestedWorkUnit = mParentWorkUnit.getOrCreateNestedWorkUnit();
			}

			// The subject is reloaded by ID in the nested work unit so the new view is built
			// against that unit's copy, not the selection's.
			T subjectInWU = mNestedWorkUnit.getObjectByID(getOwnerClass(), subject.getIDValue());

			final DatabaseView databaseView = createDatabaseViewsFromDomainSubject(subjectInWU);
			// Only when this action created the nested unit does it persist and close it;
			// otherwise the view stays unsaved for the caller.
			if (mParentWorkUnit != null) {
				try {
					// A null view means nothing was created, so nothing is persisted, but the unit
					// is still closed.
					if (databaseView != null) {
						mNestedWorkUnit.persist();

						// Post creation
						performAfterCreate(actionContext, databaseView);
					}

				} finally {
					// Close resources by calling close operation
					// only if it was the action who created them here
					mNestedWorkUnit.close();
				}
			}

		}

		return null;
	}

	/**
	 * Returns null when no view can be built from the subject; executeAction then skips persisting
	 * and post-creation.
	 */
	abstract @Nullable
	DatabaseView createDatabaseViewsFromDomainSubject(T subjectInWU);

	/**
	 * Transform the provided name to a name that would be suitable for a label.
	 *
	 * @param name
	 *            the name to transform
	 * @return a non null, non blank string, suitable for a label
	 */
	protected String nameToLabel(String name) {
		// Fails with NullPointerException rather than returning null when the name cannot be
		// converted to a label.
		return Objects.requireNonNull(NameUtil.convertValidNameToLabel(name));
	}

	/**
	 * Transform the provided name to a name that would be suitable for a physical name.
	 *
	 * @param name
	 *            the name to transform
	 * @return a valid physical name
	 */
	protected String nameToPhysicalName(String name) {
		return ModelNamingRules.getPhysicalNameFromName(name);
	}

	/**
	 * Checks if the expression can be parsed as a SemQL expression of the provided type and if it doesn't contain any bind variable.
	 *
	 * @param expression
	 *            the expression to validate
	 * @param elementType
	 *            the expected type of element
	 * @return true if the provided expression is a SemQL expression without bind variable, false otherwise
	 */
	protected boolean isSemQLExpressionEligible(String expression, SemQLParser.ElementType elementType) {
		// The shared static parser is used for every call and every subclass instance.
		ParsingResult<LanguageElement> result = parser.parse(expression, elementType);
		// An expression is rejected if it fails to parse or needs any bind variable, since a
		// stored view has none to supply.
		if (result.hasErrors() || !result.getBindVariables().isEmpty()) {
			return false;
		}

		return true;
	}

	/**
	 * Opens a warning dialog with the provided list columnNames and the rejected filter, if any.
	 *
	 * @param rejectedColumnNames
	 *            the list of columnNames to show
	 * @param rejectedFilter
	 *            the rejected filter expression to show, if present
	 * @see #getSite()
	 */
	protected void showDialogForRejectedElementsIfAny(List<String> rejectedColumnNames, Optional<String> rejectedFilter) {
		IWorkbenchSite site = getSite();
		// Nothing is shown without a site or when there are neither rejected columns nor a
		// rejected filter.
		if (site == null || (rejectedColumnNames.isEmpty() && !rejectedFilter.isPresent())) {
			return;
		}

		String title = Messages.getString("DatabaseViewCreation_Warning_Title", RWT.getLocale()); //$NON-NLS-1$
		String messagePart = ""; //$NON-NLS-1$
		if (rejectedFilter.isPresent()) {
			messagePart += Messages.getString("DatabaseViewCreation_Error_RejectedFilter", RWT.getLocale(), rejectedFilter.get()); //$NON-NLS-1$
		}

		if (!rejectedColumnNames.isEmpty()) {
			if (!messagePart.isEmpty()) {
				// Separates the filter message from the column message only when both are present.
				messagePart += "\n\n"; //$NON-NLS-1$
			}
			// Column names are joined with ", ", e.g. A, B, C.
			messagePart += Messages.getString("DatabaseViewCreation_Error_RejectedColumns", RWT.getLocale(), Joiner.on(", ").join(rejectedColumnNames)); //$NON-NLS-1$ //$NON-NLS-2$
		}

		MessageDialog.openWarning(site.getShell(), title, messagePart);
	}
}
