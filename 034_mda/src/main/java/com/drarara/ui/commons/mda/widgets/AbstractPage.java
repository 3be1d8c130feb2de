package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UICustomPageDef;
import com.drarara.commons.mda.metadata.ui.UICustomTablePageDef;
import com.drarara.commons.mda.metadata.ui.UIFormPageDef;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.commons.mda.metadata.ui.UITablePageDef;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.widgets.AbstractPageCache;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;

/**
 * 
 * Abstract form page within an
 * {@link com.drarara.ui.commons.mda.editors.AbstractDomainEditor}.
 **
 */
public abstract class AbstractPage
      extends
         AbstractPageCache {

   protected AbstractDomainEditor mFormEditor;
   /**
    * Current work unit
    */
   private WorkUnit mWorkUnit;

   /**
    * Constructor
    * 
    * @param pManagedForm
    *           the editor page
    * @param pFormEditor
    *           the form editor.
    * @param pPageBody
    *           the page body container composite.
    */
   public AbstractPage( final IManagedForm pManagedForm,
         final AbstractDomainEditor pFormEditor, final Composite pPageBody ) {
      // The superclass must be built first because it supplies mPageBody and the other fields used
      // by the page viewers.
      super( pManagedForm, pPageBody );
      mFormEditor = pFormEditor;
      // The work unit is read once here, so every component context this page builds shares it.
      mWorkUnit = mFormEditor.getWorkUnit();
   }

   /**
    * Display a page for the given subject.
    * 
    * @param pSubject
    *           the subject to display.
    */
   public abstract void displayPage( IDomainSubject pSubject );

   /**
    * Display a table for the table page for the given nav node def.
    * 
    * @param pSubject
    *           the subject to display.
    * @param pNavNodeDef
    *           the nav node definition from which to get the table page.
    */
   public abstract void displayTable( IDomainSubject pSubject, UINavNodeDef pNavNodeDef );

   /**
    * Create the non table page viewer for the given subject and its associated
    * definition.
    * 
    * @param pSubject
    *           the subject to display.
    * @param pDomainSubject
    *           the entity from which to obtain the pages.
    * @return the page viewer.
    */
   protected AbstractUIPageViewer makeNonTablePageViewer(
         final IDomainSubject pSubject, final Class<?> pDomainSubject ) {

      // The page definition comes from the UI meta model of the given class, not from the
      // subject's runtime class.
      final UIPageDef pageDef = MDAUIContext.instance()
         .getUiMetaModel( pDomainSubject )
         .getFormPageDefs( pDomainSubject );

      // A custom page definition names a viewer class that is loaded by reflection; any other
      // definition is cast to UIFormPageDef.
      if ( pageDef instanceof UICustomPageDef ) {
         final String className = ( (UICustomPageDef) pageDef )
            .getCustomPageViewerClass();
         try {
            // The class is loaded through the customization class loader of the subject's domain,
            // so custom classes are resolved per domain.
            final ClassLoader classLoader = MDAUIContext.instance()
               .getCustomizationClassLoader( pSubject.getRealmID().getDomainID() );
            // Class.forName with true initializes the class. The unchecked cast is not checked
            // here, so a class of the wrong type fails later, when it is used.
            final Class<? extends AbstractUIPageViewer> clazz = 
                  (Class<? extends AbstractUIPageViewer>) Class.forName( className, true, classLoader );

            // A custom viewer must declare a public constructor taking (MDAUIComponentContext,
            // UIPageDef); otherwise NoSuchMethodException is thrown and wrapped.
            final Constructor<? extends AbstractUIPageViewer> constructor = clazz.getConstructor(
                  MDAUIComponentContext.class,
                  UIPageDef.class );
            // Content is created right away in mPageBody, so the returned viewer is already built.
            final AbstractUIPageViewer pageviewer = constructor.newInstance( componentContext(), pageDef );
            pageviewer.createContent( mPageBody );
            return pageviewer;
         } catch ( NoSuchMethodException e ) {
            throw new RuntimeException( "Error while creating custom page " + className + " for " + pDomainSubject, e );
         } catch (InstantiationException e) {
            throw new RuntimeException( "Error while creating custom page " + className + " for " + pDomainSubject, e );
         } catch (IllegalAccessException e) {
           throw new RuntimeException( "Error while creating custom page " + className + " for " + pDomainSubject, e );
         } catch (InvocationTargetException e) {
           throw new RuntimeException( "Error while creating custom page " + className + " for " + pDomainSubject, e );
         } catch (ClassNotFoundException e) {
           throw new RuntimeException( "Error while creating custom page " + className + " for " + pDomainSubject, e );
         }

      } else {

         final MDAUIComponentContext compContext = componentContext();
         final AbstractUIPageViewer viewer = new UIPageViewer( compContext, (UIFormPageDef) pageDef );
         viewer.createContent( mPageBody );
         
         return viewer;
      }

   }

   /**
    * Builds a new context on every call. Any access type other than READ_WRITE makes the
    * components read-only.
    */
   private MDAUIComponentContext componentContext() {
      final boolean readOnly = mFormEditor.getEditorAccessType() != IMDASecurityProvider.MDAAccessType.READ_WRITE;
      final MDAUIComponentContext compContext = new MDAUIComponentContext( mWorkUnit, mBindingContext,
            mFormEditor, mManagedForm, mCurrentLocale, mFormEditor.getSite(), readOnly );
      return compContext;
   }

   /**
    * Create a table page viewer for the given nav node def.
    * 
    * @param pSubject
    *           the subject to display.
    * @param pUINavNodeDef
    *           the nav node from which to obtain the table page.
    * @return the page viewer.
    */
   protected AbstractUIPageViewer makeTablePageViewer( final IDomainSubject pSubject,
         final UINavNodeDef pUINavNodeDef ) {
      final Class<?> childrenSuperClass = pUINavNodeDef.getChildrenSuperClass();
      final UITablePageDef pageDef = MDAUIContext.instance()
         .getUiMetaModel( childrenSuperClass )
         .getTablePageDef( childrenSuperClass );

      // A missing table page definition is a hard error for the children super class of the nav
      // node.
      if ( pageDef == null ) {
         throw new RuntimeException( "No UITablePageDef for class: "
               + childrenSuperClass.getSimpleName() );
      }

      if ( pageDef instanceof UICustomTablePageDef ) {
         final String className = ( (UICustomTablePageDef) pageDef )
            .getCustomPageViewerClass();
         try {
            final ClassLoader classLoader = MDAUIContext.instance()
               .getCustomizationClassLoader( pSubject.getRealmID().getDomainID() );
            final Class<? extends AbstractUIPageViewer> clazz = 
                    (Class<? extends AbstractUIPageViewer>) Class.forName( className, true, classLoader );

            // Custom table viewers also need a public constructor taking the nav node definition
            // as a third argument.
            final Constructor<? extends AbstractUIPageViewer> constructor = clazz.getConstructor(
                  MDAUIComponentContext.class,
                  UIPageDef.class,
                  UINavNodeDef.class );
            final AbstractUIPageViewer pageviewer = constructor.newInstance( componentContext(), pageDef,
                  pUINavNodeDef );
            pageviewer.createContent( mPageBody );
            return pageviewer;
         } catch ( NoSuchMethodException e ) {
            throw new RuntimeException( "Error while creating custom page " + className + " for " + pSubject, e );
         } catch (InstantiationException e) {
            throw new RuntimeException( "Error while creating custom page " + className + " for " + pSubject, e );
         } catch (IllegalAccessException e) {
            throw new RuntimeException( "Error while creating custom page " + className + " for " + pSubject, e );
         } catch (InvocationTargetException e) {
           throw new RuntimeException( "Error while creating custom page " + className + " for " + pSubject, e );
         } catch (ClassNotFoundException e) {
           throw new RuntimeException( "Error while creating custom page " + className + " for " + pSubject, e );
         }

      } else {
         /*
          * The final context for the definitions
          */
         final MDAUIComponentContext componentContext = componentContext();

         /*
          * Finally create the page viewer.
          */
         final UIPageViewer viewer = new UIPageViewer( componentContext, pageDef, pUINavNodeDef );
         
         viewer.createContent(mPageBody);
         return viewer;

      }


   }
}
