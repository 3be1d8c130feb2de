/*
 * Lets the user edit the SemQL expression of an ObjectProperty through one of two dialogs, then
 * classifies and stores the result. openDialog first runs InitAttrProviderRunnable in a cancelable
 * progress dialog. That runnable builds the design-time SemQL context, a function provider and a
 * label provider for the property's entity and model, and stores them in fields that openDialog
 * reads afterwards. For ATTRIBUTE_NAME or MANY_PATH element types an attribute picker is shown;
 * otherwise a full expression editor is shown, with the named query's parameters as bind
 * variables. After OK, beforeSetExpression sets the property type to VALUE, SINGLE_RECORD or
 * MULTI_RECORDS. For record types it links the property to a query object for the target entity,
 * creating one if needed.
 */
package com.drarara.ui.platform.modeldesign.widgets.semql;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.commons.util.progress.SemSubProgressMonitor;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderFactory;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessNodePath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessSortingSemQLAttrExpressionProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser.ElementType;
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionFilter;
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionType;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttrExpressionUtil;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionWrapper;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.SimpleBindVariable;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.md.core.runtime.generation.GenericDesignTimeSemQLContext;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.ObjectPropertyType;
import com.drarara.platform.md.domain.model.QueryObject;
import com.drarara.platform.md.domain.model.QueryParameter;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.ui.commons.mda.widgets.expr.IEditExpressionHelper;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.progress.SemProgressMonitorAdapter;
import com.drarara.ui.platform.commons.dialog.AttributePickerDialog;
import com.drarara.ui.platform.commons.dialog.ExpressionEditorDialog;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.preferences.ModelDesignPreferenceHelper;
import com.drarara.ui.platform.modeldesign.semql.SemQLModelAttributeLabelProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;

/**
 * FR> Composant permettant d'éditer une expression SemQL ou le chemin vers les enregistrements liés ou un nom
 * d'attribut pour une {@link ObjectProperty}.
 */
public class ObjectPropertySemQLEditExpressionHelper
   implements
      IEditExpressionHelper<ObjectProperty>
{
   /**
    * Chooses the dialog: ATTRIBUTE_NAME and MANY_PATH open the attribute picker, and every other
    * type opens the expression editor, which also receives this type.
    */
   private final ElementType elementType;
   /**
    * Used only by getEditorTitle, to read localized labels for the property and class.
    */
   private final UIMetaModel uiMetaModel;


   /**
    * FR> Crée un composant pour éditer une expression SemQL ou le chemin vers les enregistrements liés ou un nom
    * d'attribut pour une {@link ObjectProperty}
    * 
    * @param pUiMetaModel la meta model d'interface.
    * @param pElementType le type d'élément à éditer.
    */
   public ObjectPropertySemQLEditExpressionHelper(
      UIMetaModel pUiMetaModel,
      ElementType pElementType)
   {
      elementType = pElementType;
      uiMetaModel = pUiMetaModel;
   }

   /**
    * Its three result fields stay null until run completes without cancellation; openDialog reads
    * them only after ProgressMonitorDialog.run has returned normally.
    */
   public class InitAttrProviderRunnable
      implements
         IRunnableWithProgress
   {
      private final ObjectProperty item;
      private SemQLModelAttributeLabelProvider attrProvidersemQLAttrLabelProvider;
      private GenericDesignTimeSemQLContext genResult;
      private IFunctionProvider functionProvider;
      private final Locale mLocale;

      InitAttrProviderRunnable(
         ObjectProperty pItem)
      {
         this.item = pItem;
         // The locale is read here, in the constructor on the caller's thread, so run can use it
         // when it executes inside the progress dialog's forked operation.
         mLocale = RWT.getLocale();
      }


      @Override
      public void run(
         IProgressMonitor pMonitor)
         throws InvocationTargetException,
            InterruptedException
      {
         final SemProgressMonitorAdapter semProgressMonitor = new SemProgressMonitorAdapter(pMonitor, mLocale);
         semProgressMonitor.beginJob(Messages.getString("MDEditSemQLExpressionHelper_InitializingAttributesProvider", mLocale),
                                     -1);
         try
         {
            // The design-time context is generated for the entity behind the property's query
            // object and for that entity's model.
            final Entity entity = item.getQueryObject().getEntity();
            final Model model = entity.getModel();
            genResult = ModelDesignContext.generateDesignTimeSemQLContext(model,
                                                                          entity,
                                                                          new SemSubProgressMonitor(semProgressMonitor));
            // The function provider and all three label sources are taken from the freshly
            // generated context, so they match the same model snapshot.
            this.functionProvider = ApplicationContextImpl.instance()
               .getFunctionProviderFactory()
               .createFunctionProvider(genResult.getModel());
            this.attrProvidersemQLAttrLabelProvider = new SemQLModelAttributeLabelProvider(genResult.getModel()
               .getLabelProvider(),
                                                                                           genResult.getBuiltInRegistry()
                                                                                              .getLabelProvider(),
                                                                                           genResult.getDataAccessModel()
                                                                                              .getLabelProvider());

         }
         catch (OperationCanceledException pException)
         {
            // Converting cancellation to InterruptedException makes ProgressMonitorDialog.run
            // rethrow it, and openDialog then returns false without opening an editor.
            throw new InterruptedException("Operation canceled by user");
         }
         finally
         {
            // The monitor is finished on success, on cancellation and on any other exception.
            semProgressMonitor.done();
         }
      }

   }


   /**
    * Maps the design-time entity to the logical entity with the same name, then returns the
    * provider of attributes for that entity's form and table views.
    */
   private SemQLAttributeExpressionProvider getSemQLAttrProvider(
      final Entity modelEntity,
      IModel logicalModel,
      SemQLAttributeProviderRegistry semqlModel)
   {
      IEntity entity = logicalModel.getEntity(modelEntity.getName());
      return semqlModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
   }


   /**
    * Returns true only when the chosen dialog closes with OK; it then updates the item's
    * expression and, via beforeSetExpression or directly, its type and target object.
    */
   @Override
   public final boolean openDialog(
      Shell pParentShell,
      ObjectProperty item,
      boolean pEnabled)
   {
      // Starts as CANCEL and holds the return code of whichever dialog is opened.
      int res = Window.CANCEL;
      try
      {
         InitAttrProviderRunnable runnable = new InitAttrProviderRunnable(item);
         try
         {
            // The first flag forks the work and the second makes it cancelable, which is what lets
            // the user reach the InterruptedException path.
            new ProgressMonitorDialog(pParentShell).run(true, true, runnable);
         }
         catch (InvocationTargetException e)
         {
            // The runnable's own failure is rethrown unwrapped, so the outer catch reports the
            // underlying error rather than the InvocationTargetException wrapper.
            if (e.getTargetException() != null)
            {
               throw (RuntimeException)e.getTargetException();
            }
            throw e;
         }
         catch (InterruptedException e)
         {
            return false;
         }
         // The entity's form and table attribute provider is wrapped in the sorting data-access
         // provider, and both dialogs are given this wrapper.
         SemQLAttributeExpressionProvider attrSpecProvider = new SemQLDataAccessSortingSemQLAttrExpressionProvider(getSemQLAttrProvider(item.getQueryObject()
            .getEntity(),
                                                                                                                                         runnable.genResult.getModel(),
                                                                                                                                         runnable.genResult.getSemQLModel()));
         ISemQLAttributeLabelProvider semQLAttrLabelProvider = runnable.attrProvidersemQLAttrLabelProvider;

         String title = getEditorTitle(item);
         if (this.elementType == ElementType.ATTRIBUTE_NAME || this.elementType == ElementType.MANY_PATH)
         {
            // MANY_PATH restricts the picker to to-many paths; ATTRIBUTE_NAME restricts it to
            // scalar attributes.
            AttributeExpressionFilter attributeExpressionFilter =
               elementType == ElementType.MANY_PATH ? AttributeExpressionType.TO_MANY_PATH.attributeExpressionFilter
                  : AttributeExpressionType.SCALAR.attributeExpressionFilter;
            AttributePickerDialog pickerDialog = new AttributePickerDialog(pParentShell,
                                                                            title,
                                                                            attributeExpressionFilter,
                                                                            item.getSemQLExpression(),
                                                                            attrSpecProvider,
                                                                            semQLAttrLabelProvider);
            res = pickerDialog.open();
            // The qualified name is stored even when the picker returned no attribute object; in
            // that case the type and target of the item are left as they were.
            if (res == Window.OK)
            {
               SemQLAttributeExpressionWrapper attr = (SemQLAttributeExpressionWrapper)pickerDialog.getPickerViewer()
                  .getAttribute();
               if (attr != null)
               {
                  beforeSetExpression(item, attr);
               }
               item.setSemQLExpression(pickerDialog.getAttributeQualifiedName());
            }
         }
         else
         {
            // Dialog settings are loaded before the editor opens and saved after it closes,
            // whether the user pressed OK or cancelled.
            IDialogSettings settings = ModelDesignPreferenceHelper.getExpressionEditorDialogSettings();

            // The default bind variables of the model are extended with one variable per parameter
            // of the property's named query, named by the parameter's binding name.
            BindVariableProvider bindVariableProvider = BindVariableProviderFactory.createDefaultBindVariableProvider(runnable.genResult.getModel());
            final NamedQuery q = item.getQueryObject().getNamedQuery();
            for (QueryParameter param : q.getQueryParameters())
            {
               bindVariableProvider.add(new SimpleBindVariable(param.getBindingName()));
            }
            ExpressionEditorDialog dlg = new ExpressionEditorDialog(pParentShell,
                                                                    title,
                                                                    item.getSemQLExpression(),
                                                                    attrSpecProvider,
                                                                    runnable.functionProvider,
                                                                    bindVariableProvider,
                                                                    semQLAttrLabelProvider,
                                                                    settings,
                                                                    elementType,
                                                                    true);
            // The viewer gets the element type and the pEnabled flag after construction, before
            // the dialog opens.
            dlg.getExpressionEditorViewer().setSemQLElementType(elementType);
            dlg.getExpressionEditorViewer().setEnabled(pEnabled);
            res = dlg.open();
            if (res == Window.OK)
            {
               ParsingResult<?> result = dlg.getExpressionEditorViewer().getParsingResult();
               // An expression that is exactly one attribute reference is treated like a picked
               // attribute. Any other expression, with zero or several attributes or a function or
               // aggregate over an attribute, becomes a plain VALUE.
               final Set<Object> semQLAttributes = new LinkedHashSet<Object>();
               // The LinkedHashSet drops repeated references to the same attribute and keeps the
               // order of first appearance, so for a single-attribute expression the first element
               // is that attribute.
               result.getPositionedAttributes().forEach(positioned -> semQLAttributes.add(positioned.getAttribute()));
               if (result.isSingleAttributeExpression())
               {
                  final SemQLAttributeExpressionWrapper attr = (SemQLAttributeExpressionWrapper)semQLAttributes
                     .iterator()
                     .next();
                  beforeSetExpression(item, attr);
               }
               else
               {
                  item.setType(ObjectPropertyType.VALUE);
               }
               // The raw editor text is stored in both branches, after the type has been decided.
               item.setSemQLExpression(dlg.getExpressionText());
            }
            ModelDesignPreferenceHelper.saveExpressionEditorDialogSettings(settings);
         }
      }
      catch (Exception e)
      {
         // Any exception, including one rethrown from the runnable, is shown to the user here
         // instead of propagating; the return value then depends on the last value assigned to
         // res.
         EditorUtility.handleException(pParentShell,
                                       Messages.getString("MDEditSemQLExpressionHelper_ExpressionEditor",
                                                          RWT.getLocale()),
                                       e);
      }
      return res == Window.OK ? true : false;
   }


   /**
    * Sets the property type from the kind of attribute chosen. A navigation path gives
    * MULTI_RECORDS, a foreign-key display-name view attribute gives SINGLE_RECORD, and anything
    * else gives VALUE. For the two record types it also records the target entity and a name for a
    * query object.
    */
   protected void beforeSetExpression(
      ObjectProperty subject,
      SemQLAttributeExpressionWrapper orig)
   {
      IEntity entity = null;
      String targetName = null;
      // The wrapped attribute is checked first; unwrap then extracts the concrete data-access type
      // that matches the branch.
      if (orig.getWrappedAttribute() instanceof SemQLDataAccessNodePath)
      {
         subject.setType(ObjectPropertyType.MULTI_RECORDS);
         SemQLDataAccessNodePath attr = SemQLAttrExpressionUtil.unwrap(orig,
                                                                                                SemQLDataAccessNodePath.class);
         final IViewNavigation navigationNode = attr.getNavigationNode();
         targetName = navigationNode.getName();
         // For a path the target entity is the entity of the navigation's destination view, and
         // the navigation's name becomes the query object name.
         entity = navigationNode.getToView().getEntity();
      }
      else
      {
         SemQLDataAccessViewAttributeExpression attr = SemQLAttrExpressionUtil.unwrap(orig,
                                                                                                                             SemQLDataAccessViewAttributeExpression.class);
         if (attr.getViewAttribute() instanceof IForeignDNViewAttribute)
         {
            subject.setType(ObjectPropertyType.SINGLE_RECORD);
            entity = ((IForeignDNViewAttribute)attr.getViewAttribute()).getAttribute().getToEntity();
            // For a foreign attribute, the reference's to-role name becomes the query object name.
            targetName = ((IForeignDNViewAttribute)attr.getViewAttribute()).getAttribute()
               .getReference()
               .getToRoleName();
         }
         else
         {
            subject.setType(ObjectPropertyType.VALUE);
         }
      }
      // Entity stays null only in the VALUE branch, so scalar values never get a target object.
      if (entity != null)
      {
         // The named query is searched by entity name. For example, for a path to "Customer" with
         // no "Customer" query object, one is added and bound to the query model's "Customer"
         // entity. It is named after the navigation, and createNew is set to true. An existing
         // object is reused, with createNew false.
         QueryObject target = subject.getQueryObject().getNamedQuery().findQueryObject(entity.getName());
         subject.setCreateNew(target == null);
         if (target == null)
         {
            target = subject.getQueryObject().getNamedQuery().addQueryObject();
            target.setEntity(subject.getQueryObject().getNamedQuery().getModel().getEntity(entity.getName()));
            target.setName(targetName);
         }
         subject.setTargetObject(target);
      }
   }


   /**
    * Builds the dialog title from three values: the localized label of the SemQLExpression
    * property, the localized class label of ObjectProperty, and the edited item's toString.
    */
   private String getEditorTitle(
      final IDomainSubject pDblickedITem)
   {
      final Locale locale = RWT.getLocale();
      String propLabel =
         uiMetaModel.getMetaModel().getPropDef(ObjectProperty.class, "SemQLExpression").getLabel(locale); //$NON-NLS-1$
      final String classLabel = uiMetaModel.getMetaModel().getClassLabel(ObjectProperty.class, locale);
      final String dn = pDblickedITem.toString();
      return Messages.getString("MDEditSemQLExpressionHelper_Title", RWT.getLocale(), propLabel, classLabel, dn); //$NON-NLS-1$
   }


   /**
    * Returns a message key, not the translated tooltip text itself.
    */
   public final String getTooltipKey()
   {
      return "UIInterpretedValueViewer_EditSemQLTooltip"; //$NON-NLS-1$
   }

}
