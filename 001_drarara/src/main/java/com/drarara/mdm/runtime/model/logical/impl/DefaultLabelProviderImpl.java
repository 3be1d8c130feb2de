/*
 * Resolves localized labels, plural labels, descriptions and search tips for model elements from
 * translation bundles keyed by locale. Every public lookup goes through getTranslation, which
 * sends transitions, built-in nodes and BO transitions to other sources. Otherwise it builds a key
 * with getTranslationKey and passes LocaleFallbackUtil a BundleMapLocalizedSource over
 * mBundlesMap. The map always holds the base bundle under Locale.ROOT, which setTranslation fills,
 * plus at most one bundle for each other locale. Runtime failures during lookup are logged and
 * returned as an inline error text, not thrown.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.commons.util.i18n.LocaleFallbackUtil;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.i18n.Messages;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBuiltInNode;
import com.drarara.mdm.runtime.model.logical.ICheckValidation;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignKeyValidation;
import com.drarara.mdm.runtime.model.logical.ILovValidation;
import com.drarara.mdm.runtime.model.logical.IMandatoryValidation;
import com.drarara.mdm.runtime.model.logical.IPluginValidation;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.ISearchForm;
import com.drarara.mdm.runtime.model.logical.ITranslationBundle;
import com.drarara.mdm.runtime.model.logical.IUniqueKeyValidation;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultLabelProviderImpl implements IModelLabelProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultLabelProviderImpl.class);

    /**
     * A localized string source on a bundle map based on the specific key
     * provided.
     */
    public static final class BundleMapLocalizedSource implements LocaleFallbackUtil.LocalizedStringSource {
        private final String key;
        private final Map<Locale, ITranslationBundle> bundlesMap;

        public BundleMapLocalizedSource(Map<Locale, ITranslationBundle> bundlesMap, String key) {
            this.key = key;
            this.bundlesMap = bundlesMap;
        }

        public String getLocalizedString(Locale locale) {
            ITranslationBundle translationBundle = bundlesMap.get(locale);
            if (translationBundle == null) {
                return null;
            }
            return translationBundle.getValue(key);
        }

        @Override
        public String toString() {
            return new StringBuilder("key:").append(key).toString();
        }
    }

    /**
     * Locale-to-bundle lookup used by every translation read; only setNotBaseTranslationBundles
     * rebuilds it.
     */
    private Map<Locale, ITranslationBundle> mBundlesMap = new HashMap<>();

    /**
     * Holds the texts written by setTranslation and stays registered under Locale.ROOT across
     * every rebuild of the map.
     */
    private TranslationBundleImpl mBaseBundle = new TranslationBundleImpl(Locale.ROOT);
    /**
     * The extra bundles actually accepted, in list order, without the base bundle.
     */
    private List<ITranslationBundle> mNotBaseBundles = new ArrayList<>();

    public DefaultLabelProviderImpl() {
        // Seeds mBundlesMap with the base bundle, so lookups work before any other bundle is set.
        setNotBaseTranslationBundles(Collections.EMPTY_LIST);
    }

    /**
     * Set the (translated) text for the provided property of the
     * pObject element, in the base bundle.
     * 
     * @param pObject
     *            an element derived from UniquelyNamed: Entity, IEntityAttribute,
     *            etc.
     * @param pLocale
     *            the locale (not used, the text always goes to the base bundle).
     * @param pPropertyName
     *            the property name. eg: Label, Description. PluralLabel for
     *            relevant elements
     * @param pText
     *            the label itself.
     */
    public void setTranslation(IUniquelyNamed pObject, Locale pLocale, String pPropertyName, String pText) {
        // The key matches the one getTranslation reads, and since this bundle sits under
        // Locale.ROOT, texts set here are what root-locale lookups find.
        String key = getTranslationKey(pObject, pPropertyName);
        mBaseBundle.putKey(key, pText);
    }

    public Set<Locale> getDefinedLocales() {
        // Live key set of the map, which always contains Locale.ROOT.
        return mBundlesMap.keySet();
    }

    /**
     * Helper to compute the key in a bundle.
     */
    private String getTranslationKey(IUniquelyNamed pObject, String pPropertyName) {
        // Foreign attributes take their key from the reference they point through: Label is read
        // as the reference's ToRoleLabel, and any other property keeps its name.
        if (pObject instanceof IForeignAttribute) {
            if (pPropertyName.equals("Label")) {
                return getTranslationKey(((IForeignAttribute) pObject).getReference(),
                        "ToRoleLabel");
            }

            return getTranslationKey(((IForeignAttribute) pObject).getReference(), pPropertyName);
        }
        // Complex atomic attributes share the texts of their definition attribute, so one
        // translation of the definition covers every use of it.
        if (pObject instanceof IComplexAtomicAttribute) {
            return getTranslationKey(((IComplexAtomicAttribute) pObject).getDefinitionAttribute(),
                    pPropertyName);
        }

        // Example: a DefinitionAttributeImpl named City in complex type Address has prefixed
        // unique name DefinitionAttribute.Address.City, which gives the key
        // DefinitionAttribute.Address.City.Label.
        StringBuilder builder = new StringBuilder(pObject.getPrefixedUniqueName());
        builder.append(".").append(pPropertyName);
        return builder.toString();
    }

    /**
     * The checks run in order and the first match returns: transition without custom label, then
     * built-in node, then BO transition without custom label, then the plain bundle key.
     */
    private String getTranslation(IUniquelyNamed pObject, Locale pLocale, String pPropertyName) {
        try {

            // A text for the transition label use the one of the to node.
            if (pObject instanceof IWorkflowTransition) {
                IWorkflowTransition trans = (IWorkflowTransition) pObject;
                if (!trans.isUseCustomLabel()) {
                    // The to node is resolved through this same method, so a built-in to node gets
                    // its text from Messages.
                    return getTranslation(trans.getToNode(), pLocale, pPropertyName);
                }
            }

            // Built-in nodes take their texts from the messages
            if (pObject instanceof IBuiltInNode) {
                IBuiltInNode btNode = (IBuiltInNode) pObject;
                // Example: a built-in node asked for Label reads the message
                // IBuiltInNode_<type>_Label in the requested locale.
                return Messages.getString(new StringBuilder("IBuiltInNode_")
                        .append(btNode.getType()).append("_").append(pPropertyName).toString(),
                        pLocale);
            }

            // BO Transition default labels that are based on the Reference
            if (pObject instanceof IBOTransition) {
                IBOTransition trans = (IBOTransition) pObject;
                if (!trans.isUseCustomLabel()) {
                    IReference ref = ((IBOTransition) pObject).getReference();

                    // Label and PluralLabel become the reference's from-role texts, and any other
                    // property is read under the reference's own key; a BO transition with a
                    // custom label falls through to its own key below.
                    if (pPropertyName == "Label") {
                        return getFromRoleLabel(ref, pLocale);
                    } else if (pPropertyName == "PluralLabel") {
                        return getFromRolePluralLabel(ref, pLocale);
                    } else {
                        return getTranslation(ref, pLocale, pPropertyName);
                    }
                }
            }

            // For each locale, LocaleFallbackUtil reads the key through BundleMapLocalizedSource
            // from the bundles in mBundlesMap.
            String key = getTranslationKey(pObject, pPropertyName);
            return LocaleFallbackUtil.getLocalizedStringWithFallback(pLocale,
                    new BundleMapLocalizedSource(mBundlesMap, key));
        } catch (RuntimeException ex) {
            // Protect the outside world from unexpected exceptions
            // like null pointer exception computing the key, or exception
            // generating an alternative message for the key missing...
            String className = null;
            // pObject may be null here, and class and name then print as null.
            String uniqueName = null;
            if (pObject != null) {
                className = pObject.getClass().getSimpleName();
                uniqueName = pObject.getUniqueName();
            }
            LOGGER.error(MessageFormat.format(
                    "I18n Error for class:{0}, uniquename:{1}, propname:{2} locale: {3}",
                    className, uniqueName, pPropertyName, pLocale), ex);
            // The error text is returned as the label, so a caller rendering it shows the problem
            // instead of failing.
            return MessageFormat.format(
                    "<I18n Error for {0} {1}. Exception message: {2}>", className, uniqueName,
                    ex.getMessage());
        }
    }

    @Override
    public String getFromRoleLabel(IReference pReference, Locale pLocale) {
        // Builds the key from the reference's prefixed unique name plus .FromRoleLabel, the same
        // way as for any other element.
        return getTranslation(pReference, pLocale, "FromRoleLabel");
    }

    @Override
    public String getFromRolePluralLabel(IReference pReference, Locale pLocale) {
        return getTranslation(pReference, pLocale, "FromRolePluralLabel");
    }

    @Override
    public String getToRoleLabel(IReference pReference, Locale pLocale) {
        return getTranslation(pReference, pLocale, "ToRoleLabel");
    }

    @Override
    public String getPluralLabel(Object pObject, Locale pLocale) {
        // pObject must be an IUniquelyNamed; the cast runs before getTranslation's try block, so a
        // ClassCastException reaches the caller.
        return getTranslation((IUniquelyNamed) pObject, pLocale, "PluralLabel");
    }

    @Override
    public String getLabel(Object pObject, Locale pLocale) {
        return getTranslation((IUniquelyNamed) pObject, pLocale, "Label");
    }

    @Override
    public String getDescription(Object pObject, Locale pLocale) {
        return getTranslation((IUniquelyNamed) pObject, pLocale, "Description");
    }

    public TranslationBundleImpl getBaseTranslationBundle() {
        return mBaseBundle;
    }

    public List<ITranslationBundle> getNotBaseTranslationBundles() {
        return mNotBaseBundles;
    }

    public void setNotBaseTranslationBundles(List<ITranslationBundle> pTranslationBundlesList) {
        // The map is rebuilt from scratch with the base bundle first, so a passed bundle whose
        // locale is Locale.ROOT is never used.
        mNotBaseBundles.clear();
        mBundlesMap.clear();
        mBundlesMap.put(mBaseBundle.getLocale(), mBaseBundle);

        for (ITranslationBundle iTranslationBundle : pTranslationBundlesList) {
            Locale locale = iTranslationBundle.getLocale();
            // Only the first bundle for a locale is kept
            if (!mBundlesMap.containsKey(locale)) {
                mBundlesMap.put(locale, iTranslationBundle);
                mNotBaseBundles.add(iTranslationBundle);
            }
        }

    }

    @Override
    public String getSearchTip(ISearchForm searchForm, Locale locale) {
        return getTranslation(searchForm, locale, "SearchTip");
    }

    /**
     * @see com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider#getDataValidationLabel(com.drarara.mdm.runtime.model.logical.IDTDataValidation,
     *      java.util.Locale)
     */
    @Override
    public String getDataValidationLabel(IDTDataValidation dataValidation,
            Locale locale) {
        // The first matching type wins. Mandatory, foreign key and ILovValidation messages name
        // the attribute through getQualifiedAttributeLabel; the others use the label of their
        // unique key, check constraint or plugin validator, and any other kind falls back to its
        // toString.
        if (dataValidation instanceof IMandatoryValidation) {
            return Messages.getString("DataValidation_MandatoryErrorMessage", locale,
                    getQualifiedAttributeLabel(
                            ((IMandatoryValidation) dataValidation).getAttribute(), locale));
        } else if (dataValidation instanceof IForeignKeyValidation) {
            return Messages.getString("DataValidation_FKErrorMessage", locale,
                    getQualifiedAttributeLabel(
                            ((IForeignKeyValidation) dataValidation).getAttribute(), locale));
        } else if (dataValidation instanceof ILovValidation) {
            return Messages.getString("DataValidation_LOVValidationErrorMessage", locale,
                    getQualifiedAttributeLabel(
                            ((ILovValidation) dataValidation).getAttribute(), locale));
        } else if (dataValidation instanceof IUniqueKeyValidation) {
            return Messages.getString("DataValidation_UniqueKeyValidationErrorMessage", locale,
                    getLabel(((IUniqueKeyValidation) dataValidation).getUniqueKey(), locale));
        } else if (dataValidation instanceof ICheckValidation) {
            return Messages.getString("DataValidation_CheckConstraintErrorMessage", locale,
                    getLabel(((ICheckValidation) dataValidation).getCheckConstraint(), locale));
        } else if (dataValidation instanceof IPluginValidation) {
            return Messages.getString("DataValidation_PluginValidatorErrorMessage", locale,
                    getLabel(((IPluginValidation) dataValidation).getPluginValidator(), locale));
        } else {
            return dataValidation.toString();
        }
    }

    @Override
    public String getQualifiedAttributeLabel(IAttribute attribute, Locale locale) {
        if (attribute instanceof IComplexAtomicAttribute) {
            String atomicAttributeLabel = getLabel(attribute, locale);
            String complexAttributeLabel = getLabel(
                    ((IComplexAtomicAttribute) attribute).getComplexAttribute(), locale);
            // Example: atomic label City inside a complex attribute labeled Address gives City
            // (Address).
            return MessageFormat.format("{0} ({1})", atomicAttributeLabel,
                    complexAttributeLabel);
        } else {
            return getLabel(attribute, locale);
        }
    }

    @Override
	public String getDataValidationDescription(IDTDataValidation dataValidation, Locale locale) {
		if(dataValidation instanceof IUniqueKeyValidation) {
			return getDescription(((IUniqueKeyValidation)dataValidation).getUniqueKey(), locale);
		} else if(dataValidation instanceof ICheckValidation) {
			return getDescription(((ICheckValidation)dataValidation).getCheckConstraint(), locale);
		} else if(dataValidation instanceof IPluginValidation) {
			return getDescription(((IPluginValidation)dataValidation).getPluginValidator(), locale);
		}
		// Validations other than unique key, check and plugin have no description and give the
		// empty string.
		return "";
	}
}
