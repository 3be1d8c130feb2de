/*
 * Shows a list of domain subjects of one class on a single table page. addPages reads the subject
 * class and sort property from the editor input, takes the page title from the class's plural
 * label, and picks the table section definition by a naming rule. Display, selection and refresh
 * requests all delegate to that page.
 */
package com.drarara.ui.commons.mda.editors;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.ui.commons.mda.MDAUIContext;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

/**
 * Editor implementation to edit a list of domain subject.
 */

public class ListOfDomainSubjectEditor extends AbstractDomainEditor {

   /** Editor ID */
   public static final String ID = "com.drarara.editors.listOfDomainSubjectEditor";

   private ListOfDomainSubjectPage mPage;

   // Taken from the editor input when the pages are added.
   private Class<? extends IDomainSubject> mSubjectClass;

   /*
    * (non-Javadoc)
    * @see
    * com.drarara.ui.commons.mda.editors.AbstractDomainEditor#init(org.eclipse.ui
    * .IEditorSite, org.eclipse.ui.IEditorInput)
    */
   @Override
   public void init(IEditorSite pSite, IEditorInput pInput)
         throws PartInitException {
      super.init(pSite, pInput);
      // The tab takes the editor input's own name.
      setPartName(pInput.getName());
   }

   @Override
   protected Class<? extends IDomainSubject> getEditorSubjectClass() {
      // Null until addPages has run, since the class is read from the input only there.
      return mSubjectClass;
   }

   /*
    * (non-Javadoc)
    * @see org.eclipse.ui.forms.editor.FormEditor#addPages()
    */
   @SuppressWarnings("unchecked")
   @Override
   protected void addPages() {
      try {
         mSubjectClass = (Class<? extends IDomainSubject>) ((ListOfSubjectEditorInput) getEditorInput())
               .getSubjectClass();
         final String sortProp = ((ListOfSubjectEditorInput) getEditorInput())
               .getSortProperty();

         UIMetaModel meta = MDAUIContext.instance()
               .getUiMetaModel(mSubjectClass);
         // The title is the class's plural label in the session locale.
         String title = meta.getMetaModel().getClassPluralLabel(mSubjectClass,
               RWT.getLocale());
         // Section definitions are found by name; for a subject class with the simple name Order,
         // the key is TableSection_Order_Table.
         UITableSectionDef compdef = (UITableSectionDef) meta
               .getSectionDef("TableSection_" + mSubjectClass.getSimpleName()
 + "_Table");

         mPage = new ListOfDomainSubjectPage(this, title, compdef, sortProp);
         addPage(mPage);
      } catch (PartInitException e) {
         // Rethrown unchecked because addPages cannot declare PartInitException.
         throw new IllegalStateException(e);
      }

   }

   @Override
   public void showDomainSubjectElement(EditorDisplayElement pDisplayElement) {
      // The display element is ignored; the list page is refreshed instead.
      mPage.refresh();
   }

   @Override
   public Object getSelectedObject() {
      return mPage.getSelectedObject();
   }

   @Override
   protected Image getDefaultImage() {
      // Image registered for the subject class, or the base class default when none is found.
      Image img = MDAUIContext.instance().getImageProvider()
            .getImageForClass(mSubjectClass);
      return img != null ? img : super.getDefaultImage();

   }

   /*
    * (non-Javadoc)
    * @see com.drarara.ui.commons.mda.editors.AbstractDomainEditor#refresh()
    */
   @Override
   public void refresh() {
      mPage.refresh();
   }
}
