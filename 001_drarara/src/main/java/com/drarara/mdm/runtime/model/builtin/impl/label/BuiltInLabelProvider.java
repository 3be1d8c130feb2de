package com.drarara.mdm.runtime.model.builtin.impl.label;

import com.drarara.commons.util.i18n.LocalizationSupport;
import com.drarara.mdm.runtime.model.builtin.IAttributePrefix;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnSection;
import com.drarara.mdm.runtime.model.builtin.IBuiltInLineageNode;
import com.drarara.mdm.runtime.model.builtin.IBuiltInSection;
import com.drarara.mdm.runtime.model.builtin.ITableType;
import com.drarara.mdm.runtime.model.builtin.IViewType;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;

import java.util.Locale;

/**
 * This class is able to provide a logical label of one of the builtin runtime
 * model's objects (view and table types, built in columns)
 */
public class BuiltInLabelProvider implements IRuntimeLabelProvider {

   /**
    * This is the localization support used to get the labels.
    */
   private final LocalizationSupport localizationSupport;

   /**
    * The key suffix for the description label
    */
   private static final String DESCRIPTION = "_Description";

   /**
    * The key suffix for the label
    */
   private static final String LABEL = "_Label";

   /**
    * The key suffix for the plural label
    */
   private static final String PLURAL_LABEL = "_PluralLabel";

   /**
    * The image extension
    */
   private static final String IMG_EXT = ".gif";

   /**
    * Creates a new label provider.
    *
    * @param localizationSupport The localization support used to get the labels.
    */
   public BuiltInLabelProvider(final LocalizationSupport localizationSupport) {
      this.localizationSupport = localizationSupport;
   }

   /**
    * Returns the key of a model object.
    *
    * @param pObject The model object to get the key for
    * @param pLabel  The label suffix part.
    * @return The message key for this object and label.
    */
   private String getObjectKey(final Object pObject,
                               final String pLabel) {

      // Builds keys as type prefix, object name and suffix, e.g. a view type named "X" with LABEL
      // gives "ViewType_X_Label". The order of the checks matters only if an object implements
      // several of these interfaces; the first match wins.
      if (pObject instanceof IBuiltInColumnAttribute) {
         return "BuiltInColumnAttribute_" + ((IBuiltInColumnAttribute) pObject).getName() + pLabel;
      } else if (pObject instanceof IViewType) {
         return "ViewType_" + ((IViewType) pObject).getName() + pLabel;
      } else if (pObject instanceof ITableType) {
         return "TableType_" + ((ITableType) pObject).getName() + pLabel;
      } else if (pObject instanceof IAttributePrefix) {
         // Attribute prefixes always use the singular label key, whatever suffix is requested, so
         // their description and plural label resolve to the same message as their label.
         return "AttributePrefix_" + ((IAttributePrefix) pObject).getName() + LABEL;
      } else if (pObject instanceof IBuiltInSection) {
         return "BuiltInSection_" + ((IBuiltInSection) pObject).getName() + pLabel;
      } else if (pObject instanceof IBuiltInColumnSection) {
         return "BuiltInColumnSection_" + ((IBuiltInColumnSection) pObject).getName() + pLabel;
      } else if (pObject instanceof IBuiltInLineageNode) {
         // Lineage nodes have no plural label, the singular label is used instead
         final String lPluralLabel = pLabel.equals(PLURAL_LABEL) ? LABEL : pLabel;
         return "BuiltInLineageNode_" + ((IBuiltInLineageNode) pObject).getName() + lPluralLabel;
      } else {
         // Any other type, or null, fails fast; for null the message ends in "null" because no
         // class name can be read.
         throw new RuntimeException("Unsupported object: " + (pObject != null ? pObject.getClass().getName() : pObject));
      }
   }

   /**
    * Returns the image resource name for a model object.
    *
    * @param pObject The model object to get the key for
    * @param pLabel  The label suffix part.
    * @return The image resource name (Example ViewType_xxx_Label.gif)
    */
   private String getImageName(final Object pObject,
                               final String pLabel) {

      // Case of the view types
      if (pObject instanceof IViewType) {

         // Only view types have images, e.g. name "X" with LABEL gives "ViewType_X_Label.gif";
         // every other object throws.
         return "ViewType_" + ((IViewType) pObject).getName() + pLabel + IMG_EXT;
      }

      throw new RuntimeException("Unsupported object");

   }

   @Override
   public String getDescription(final Object pObject,
                                final Locale pLocale) {
      // Messages are fetched with no arguments, so keys hold plain text; unsupported objects throw
      // from getObjectKey before any lookup.
      return this.localizationSupport.getMessage(getObjectKey(pObject, DESCRIPTION), new Object[0], pLocale);
   }

   @Override
   public String getLabel(final Object pObject,
                          final Locale pLocale) {
      return this.localizationSupport.getMessage(getObjectKey(pObject, LABEL), new Object[0], pLocale);
   }

   @Override
   public String getPluralLabel(final Object pObject,
                                final Locale pLocale) {
      return this.localizationSupport.getMessage(getObjectKey(pObject, PLURAL_LABEL), new Object[0], pLocale);
   }
}
