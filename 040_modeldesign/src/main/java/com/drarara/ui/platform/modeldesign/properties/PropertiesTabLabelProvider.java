/*
 * Supplies the Properties view's title icon and text for the current selection. Both methods first
 * collect the domain subjects of an IStructuredSelection. They take each subject either from a
 * DomainSubjectPropertiesProvider or from an element that is an IDomainSubject, and ignore other
 * elements. The text is the subject's label for one subject, a localized multiple-selection
 * message for several, and the default text otherwise. The icon depends on how many distinct
 * concrete subject classes were found.
 */
package com.drarara.ui.platform.modeldesign.properties;

import com.google.common.base.Strings;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractField;
import com.drarara.platform.md.domain.model.FormField;
import com.drarara.platform.md.domain.model.TableColumn;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainSubjectLabelProvider;
import com.drarara.ui.commons.util.images.ButtonImages;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

/**
 * Label Provider used by the Properties View's tabs title
 */
public class PropertiesTabLabelProvider extends LabelProvider {

  @Override
  public Image getImage(Object pElement) {
    // Sets remove duplicates, so a subject reached twice through the selection counts once.
    Set<IDomainSubject> lSubjects = new HashSet<>();
    Set<Class<?>> lClazz = new HashSet<>();
    if (pElement instanceof IStructuredSelection) {
      for (Object lDomainObject : ((IStructuredSelection) pElement).toArray()) {
        if (lDomainObject instanceof DomainSubjectPropertiesProvider) {
          IDomainSubject lSubject =
              ((DomainSubjectPropertiesProvider) lDomainObject).getDomainSubjectPropertiesSource();
          // Providers without a domain subject are skipped.
          if (lSubject != null) {
            lSubjects.add(lSubject);
            lClazz.add(lSubject.getClass());
          }
        } else if (lDomainObject instanceof IDomainSubject) {
          lSubjects.add((IDomainSubject) lDomainObject);
          lClazz.add(lDomainObject.getClass());
        }
      }
    }

    // For example, three selected FormFields give one class and reach this branch.
    if (lClazz.size() == 1) {
      Class<?> lUniqueClazz = lClazz.iterator().next();
      // Special case when selecting Fields or Columns
      // Display the Field/Column component icon instead
      if (lUniqueClazz.equals(FormField.class) || lUniqueClazz.equals(TableColumn.class)) {
        Set<String> lCompNames = new HashSet<>();
        for (IDomainSubject lAbstractField : lSubjects) {
          String lComponentName = ((AbstractField) lAbstractField).getComponentName();
          if (!Strings.isNullOrEmpty(lComponentName)) {
            lCompNames.add(lComponentName);
          }
        }
        //lCompNames has to contain exactly one entry
        if (lCompNames.size() == 1) {
          try {
            // The name is upper-cased to match ButtonImages constant names; valueOf throws
            // IllegalArgumentException when no constant matches.
            return ButtonImages.valueOf(lCompNames.iterator().next().toUpperCase()).getImage();
          } catch (IllegalArgumentException e) {
            // If enum doesn't exist display semtextfield image
            return ButtonImages.SEMTEXTFIELD.getImage();
          }
        }
      }
      // Reached for every other single class, and for fields or columns whose component names do
      // not reduce to exactly one.
      return MDAUIContext.instance().getImageProvider().getImageForClass(lUniqueClazz);

    } else if (lClazz.size() > 1) {
      // Several classes, such as a FormField with a TableColumn, share the AbstractField image.
      return MDAUIContext.instance().getImageProvider().getImageForClass(AbstractField.class);
    }
    // Nothing was collected; LabelProvider returns a null image.
    return super.getImage(pElement);
  }

  @Override
  public String getText(Object pElement) {
    Set<IDomainSubject> lSubjects = new HashSet<>();
    if (pElement instanceof IStructuredSelection) {
      for (Object lDomainObject : ((IStructuredSelection) pElement).toArray()) {
        if (lDomainObject instanceof DomainSubjectPropertiesProvider) {
          lSubjects.add(
              ((DomainSubjectPropertiesProvider) lDomainObject).getDomainSubjectPropertiesSource());
        } else if (lDomainObject instanceof IDomainSubject) {
          lSubjects.add((IDomainSubject)lDomainObject);
        }
      }
    }

    // The count is of distinct subjects, so the same subject selected twice still gets its own
    // label.
    if (lSubjects.size() == 1) {
      IDomainSubject lDomainSubject = lSubjects.iterator().next();
      return DomainSubjectLabelProvider.instance().getText(lDomainSubject);
    } else if (lSubjects.size() > 1) {
      // Looked up with the current RWT locale under the PI_MultipleSelection key.
      return Messages.getString("PI_MultipleSelection", RWT.getLocale());
    }
    // LabelProvider returns the element's toString, or an empty string for null.
    return super.getText(pElement);
  }
}
