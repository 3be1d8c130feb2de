/*
 * A fixed pre-transition problem report whose summary is the localized
 * CannotSubmitWhileUnconfirmed message and whose severity is always ERROR.
 */
package com.drarara.mdm.ws.activity.impl;

import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.mdm.runtime.activity.IPreTransitionProblemsReport;
import com.drarara.mdm.runtime.data.i18n.Messages;

import java.util.Locale;

@Deprecated
public class DupsTransitionProblemReport implements IPreTransitionProblemsReport {

  public DupsTransitionProblemReport() {
  }

  public String getSummary(Locale locale) {
    // The message is looked up in the caller's locale, so the summary text varies by locale while
    // the severity does not.
    return Messages.getString("DupsTransitionProblemReport_CannotSubmitWhileUnconfirmed", locale); //$NON-NLS-1$
  }

  public IActivityService.Severity getMaxSeverity() {
    return IActivityService.Severity.ERROR;
  }

}
