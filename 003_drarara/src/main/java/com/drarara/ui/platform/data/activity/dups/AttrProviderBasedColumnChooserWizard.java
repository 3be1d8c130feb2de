/*
 * Lets a user pick attributes from an attribute provider in a JFace wizard with a single page,
 * starting from an initial selection. The constructor builds the chooser page, addPages adds it,
 * and performFinish accepts the result without further work. After the wizard completes, callers
 * read the choice through getSelectedAttributes.
 */
package com.drarara.ui.platform.data.activity.dups;

import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;
import com.drarara.ui.platform.commons.wizard.AttrProviderChooserPage;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

public class AttrProviderBasedColumnChooserWizard extends Wizard
{
   private AttrProviderChooserPage mChooserPage;
   
   public AttrProviderBasedColumnChooserWizard(final ISemQLAttrProvider pAttributeProvider, final List<ISemQLAttr> pInitialAttributes, final ISemQLAttributeLabelProvider pSemQLLabelProvider)
   {
      final Locale locale = RWT.getLocale();
      setWindowTitle(Messages.getString("CustomizeTableColumnsWizard_Title", locale)); //$NON-NLS-1$
      // The initial attributes are copied into a new ArrayList, so the page's selection is not the
      // caller's list.
      mChooserPage = new AttrProviderChooserPage(pAttributeProvider, new ArrayList<SemQLAttributeExpression>(pInitialAttributes), pSemQLLabelProvider);
   }

   @Override
   public void addPages()
   {
      addPage(mChooserPage);
   }
   
   @Override
   public boolean performFinish()
   {
      return true;
   }
   
   public List<ISemQLAttr> getSelectedAttributes()
   {
      // The double cast through List<?> reinterprets the page's list as List<ISemQLAttr> without
      // copying it, and no element is checked.
      return (List<ISemQLAttr>) (List<?>) mChooserPage.getSelectedAttributes();
   }
}
