/*
 * Exports documentation for the current model edition, but only after that edition passes
 * validation. Validation uses the model design domain, which is looked up by its id string. If
 * validation finds errors, an error dialog shows a summary of them, with a link when the report
 * yields one. Otherwise the export dialog opens with the edition's translation locales plus French
 * and English. The edition comes from the session, not from the selected Model.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.core.modeledition.IModelEditionValidationService;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.modeledition.MdaModelValidationService;
import com.drarara.platform.md.core.modeledition.ModelEditionValidationService;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.validation.ValidationReportWrapper;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionI18n;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.jface.LinkAwareErrorDialog;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.wizards.ExportModelDocumentationDialog;
import com.drarara.ui.platform.product.SessionContext;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.eclipse.rap.rwt.RWT;

public class ExportModelDocumentationAction extends AbstractMDAAction {

  @SuppressWarnings("resource")
  @Override
  public Object executeAction(final ActionSelection actionSelection) {
    final ModelEdition currentModelEdition = SessionContext.instance().getCurrentModelEdition();
    final ModelDomain modelDomain = (ModelDomain) MDAContext.instance().getDomainManager().getDomain("com.drarara.mda.domain.modeldesign");
    final IModelEditionValidationService validationService = new ModelEditionValidationService(new MdaModelValidationService(modelDomain));
    // Validation runs synchronously on the UI call, with a lazily created progress monitor.
    final ValidationReport report = validationService.validateModelEdition(currentModelEdition, new LazySemProgressMonitor());

    if (report.hasErrors()) {
      // The link variant is used only when the wrapper finds a validation link. The orElse
      // argument is evaluated in either case, but it is used only when there is no link.
      final String message = new ValidationReportWrapper(report).nextGenAppBuilderValidationLink()
          .map(it -> Messages.getString("ExportModelDocumentation_ValidationErrorsMessageWithInvalidNGModel", RWT.getLocale(),
              report.formatErrorMessages(5, RWT.getLocale()), it.getUrl()))
          .orElse(Messages.getString("ExportModelDocumentation_ValidationErrorsMessage", RWT.getLocale(),
              report.formatErrorMessages(5, RWT.getLocale())));
      LinkAwareErrorDialog.open(this.getSite().getShell(),
          Messages.getString("ExportModelDocumentation_ValidationErrorsTitle", RWT.getLocale()), message);
    } else {
      // A set is used so that a translation already in French or English is not listed twice. For
      // example, translations fr and de give {fr, de, en}.
      final Set<Locale> availableLocales = new HashSet<>();
      final Collection<ModelEditionI18n> translations = currentModelEdition.getTranslations();
      for (final ModelEditionI18n modelEditionI18n : translations) {
        availableLocales.add(modelEditionI18n.getLocale());
      }
      availableLocales.add(Locale.FRENCH);
      availableLocales.add(Locale.ENGLISH);

      final ExportModelDocumentationDialog wizard = new ExportModelDocumentationDialog(this.getSite().getShell(), currentModelEdition, availableLocales);
      wizard.open();
    }

    return null;
  }

  @Override
  public Class<?>[] getAcceptedClasses() {
    return new Class[] { Model.class };
  }

  @Override
  protected boolean internalIsActionEnabled(final ActionSelection actionSelection) {
    // Enabled only for exactly one selected element.
    if (actionSelection.getElements().length == 1) {
      return true;
    }
    return false;
  }

  @Override
  protected boolean isActionAuthorized(final ActionSelection actionSelection) {
    final IMDASecurityProvider.MDAAccessType accessType = getAccessType(ModelEdition.class);
    // Either read or read-write access on ModelEdition is enough, because export does not change
    // the model.
    if (accessType == IMDASecurityProvider.MDAAccessType.READ || accessType == IMDASecurityProvider.MDAAccessType.READ_WRITE) {
      return true;
    }
    return false;
  }

}
