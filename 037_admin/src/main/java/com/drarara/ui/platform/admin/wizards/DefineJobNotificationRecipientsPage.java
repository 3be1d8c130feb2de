/*
 * Lets the user move platform roles between an "available" list and a "recipients" list, and
 * stores the chosen roles in an observable value as one comma-separated string of role names. The
 * constructor loads every role from the query service into a list indexed by name. It then splits
 * the observable's current string, looks up each name to preselect the recipients, and hands both
 * lists to the sorter base class. updateRecipients goes the other way: it reads the target list
 * and writes the joined names back into the observable. Both lists are sorted by name, and column
 * 1 shows the role name.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.idm.core.xdmrole.PlatformRole;
import com.drarara.platform.idm.service.role.PlatformRoleQueryService;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.ui.commons.mda.wizards.IValidatedWizardPage;
import com.drarara.ui.commons.util.wizards.SourceTargetSorterPage;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

public class DefineJobNotificationRecipientsPage extends
    SourceTargetSorterPage<PlatformRole> implements IValidatedWizardPage,
    IValueChangeListener {

  /**
   * This field initializer runs after the super constructor returns and before the constructor
   * body calls initialize(), so the service is ready when it is needed.
   */
  private final PlatformRoleQueryService platformRoleQueryService = ApplicationContextImpl
      .instance().getPlatformRoleQueryService();

  private final IObservableValue observableValue;

  private IndexedList<String, PlatformRole> candidateRoles;

  private List<PlatformRole> usedRole;

  public DefineJobNotificationRecipientsPage(IObservableValue observable) {
    super("DefineJobNotificationRecipients",
        Messages.getString("DefineJobNotificationRecipientsPage_ClassPlural",
            RWT.getLocale()), "",
        Messages.getString("DefineJobNotificationRecipientsPage_AvailableRoles",
            RWT.getLocale()),
        Messages.getString("DefineJobNotificationRecipientsPage_DefinedRecipients",
            RWT.getLocale()),
        new DefaultComparator(), new SimpleLabelProvider(), false);
    observableValue = observable;
    // initialize() fills both candidateRoles and usedRole, so it must run before setInput receives
    // them.
    initialize();
    setInput(candidateRoles, usedRole);
  }

  private void initialize() {
    usedRole = new ArrayList<PlatformRole>();
    candidateRoles = IndexedList.create(PlatformRole::getName);
    candidateRoles.addAll(platformRoleQueryService.allPlatformRoles(false));
    final String recipients = (String) observableValue.getValue();
    if (StringUtils.hasText(recipients)) {
      // The split keeps any whitespace around names: "ADMIN,OPS" finds two roles, but with "ADMIN,
      // OPS" the lookup for " OPS" fails and that name is dropped. Unknown names are skipped
      // without any error.
      final String[] rolesName = recipients.split(",");
      for (final String string : rolesName) {
        final PlatformRole role = candidateRoles.getByKey(string);
        if (role != null) {
          usedRole.add(role);
        }
      }
    }
  }

  @Override
  public boolean validate() {
    // The page always counts as valid, including when no recipient is chosen.
    return true;
  }

  @Override
  public void handleValueChange(ValueChangeEvent pEvent) {
    // Re-evaluates the wizard container's button states whenever an observed value changes.
    getWizard().getContainer().updateButtons();
  }

  public void updateRecipients() {
    final List<PlatformRole> configuredRoles = getTargetList();
    // The HashSet removes duplicate names, but the joined order follows the set's iteration order,
    // not the sorted list order; for example, targets [A, B] may be written as "B,A".
    final Set<String> roleNames = new HashSet<>();
    for (final PlatformRole role : configuredRoles) {
      roleNames.add(role.getName());
    }
    observableValue.setValue(StringUtils.join(roleNames, ","));
  }

  /**
   * Compares names with String.compareTo, which is case-sensitive: "Zeta" sorts before "alpha".
   */
  private static class DefaultComparator implements Comparator<PlatformRole> {

    @Override
    public int compare(PlatformRole pO1, PlatformRole pO2) {
      return pO1.getName().compareTo(pO2.getName());
    }

  }

  private static class SimpleLabelProvider extends LabelProvider
      implements ITableLabelProvider {

    @Override
    public Image getColumnImage(Object pElement, int pColumnIndex) {
      return null;
    }

    @Override
    public String getColumnText(Object pElement, int pColumnIndex) {
      // Only column 1 shows text, the role name; every other column returns null.
      if (pColumnIndex == 1) {
        return ((PlatformRole) pElement).getName();
      } else {
        return null;
      }
    }

  }

}
