/*
 * Produces localized labels and descriptions for UI model objects by routing each object to the
 * label source that fits it. getLabel and getDescription both call getTranslation with a key, and
 * getTranslation picks a handler by the object's type. The handlers ask the built-in registry's
 * label provider, the logical model's label provider or the data access label provider, and some
 * fall back to the object's own name. Plural labels equal labels.
 */
package com.drarara.mdm.runtime.model.ui.impl.label;

import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnSection;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.builtin.IBuiltInSection;
import com.drarara.mdm.runtime.model.builtin.IViewType;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IAttributeGroup;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchAttributeGroupException;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.mdm.runtime.model.ui.IUIColumnSection;
import com.drarara.mdm.runtime.model.ui.IUIFormField;
import com.drarara.mdm.runtime.model.ui.IUIFormFieldAttribute;
import com.drarara.mdm.runtime.model.ui.IUIFormLayout;
import com.drarara.mdm.runtime.model.ui.IUIFormSection;
import com.drarara.mdm.runtime.model.ui.IUIModel;
import com.drarara.mdm.runtime.model.ui.IUITableColumn;
import com.drarara.mdm.runtime.model.ui.IUITableLayout;

import java.util.List;
import java.util.Locale;

public class UILabelProvider implements IRuntimeLabelProvider {

    /**
     * The two translation keys. Every handler compares pKey against these with equals, and the
     * public methods pass only these two.
     */
    private static final String LABEL = "label";

    private static final String DESC  = "desc";

    /**
     * Source of built-in sections, column sections and view types, and of the label provider used
     * for them.
     */
    private IBuiltInMetadataRegistry mBTRegistry;

    private IModelLabelProvider      mModelLabelProvider;

    /**
     * Labels data access objects: views, view attributes and the data access model.
     */
    private IRuntimeLabelProvider    mDataAccessLabelProvider;

    public UILabelProvider(IBuiltInMetadataRegistry pBTRegistry, IModelLabelProvider pModelLabelProvider,
            IRuntimeLabelProvider pDataAccessLabelProvider) {
        mBTRegistry = pBTRegistry;
        mModelLabelProvider = pModelLabelProvider;
        mDataAccessLabelProvider = pDataAccessLabelProvider;
    }

    @Override
    public String getDescription(Object pObject, Locale pLocale) {
        return getTranslation(pObject, pLocale, DESC);
    }

    @Override
    public String getLabel(Object pObject, Locale pLocale) {
        return getTranslation(pObject, pLocale, LABEL);
    }

    /**
     * Layouts have no plural form of their own, so their label is used.
     */
    @Override
    public String getPluralLabel(Object pObject, Locale pLocale) {
        return getLabel(pObject, pLocale);
    }

    private String getTranslation(Object pObject, Locale pLocale, String pKey) {
        // Types are checked in a fixed order and the first match wins, which matters for an object
        // that implements more than one of these interfaces. For example, an object that is both
        // an IUIFormSection and an IUIFormField is labelled as a section. A null pObject matches
        // nothing and fails on getClass() with a NullPointerException; any other unlisted type
        // throws RuntimeException.
        if (pObject instanceof IUIModel) {
            return getUIModelTranslation((IUIModel) pObject, pLocale, pKey);
        } else if (pObject instanceof IUIFormLayout) {
            return getUIFormTranslation((IUIFormLayout) pObject, pLocale, pKey);
        } else if (pObject instanceof IUITableLayout) {
            return getUITableTranslation((IUITableLayout) pObject, pLocale, pKey);
        } else if (pObject instanceof IUITableColumn) {
            return getUITableColumnTranslation((IUITableColumn) pObject, pLocale, pKey);
        } else if (pObject instanceof IUIFormSection) {
            return getUIFormSectionTranslation((IUIFormSection) pObject, pLocale, pKey);
        } else if (pObject instanceof IUIColumnSection) {
            return getUIColumnSectionTranslation((IUIColumnSection) pObject, pLocale, pKey);
        } else if (pObject instanceof IUIFormField) {
            return getUIFormFieldTranslation((IUIFormField) pObject, pLocale, pKey);
        } else {
            throw new RuntimeException("Object class: " + pObject.getClass().getSimpleName()
                    + " Not supported by this label provider");
        }
    }

    /**
     * Column sections have no model counterpart: a built-in column section gets its registry label
     * or description, and any other section name is returned unchanged.
     */
    private String getUIColumnSectionTranslation(IUIColumnSection pObject, Locale pLocale, String pKey) {
        String sectionName = pObject.getName();
        IBuiltInColumnSection btsec = mBTRegistry.getBuiltInColumnSection(sectionName);

        if (btsec != null) {
            if (LABEL.equals(pKey)) {
                return mBTRegistry.getLabelProvider().getLabel(btsec, pLocale);
            }

            if (DESC.equals(pKey)) {
                return mBTRegistry.getLabelProvider().getDescription(btsec, pLocale);
            }
        }
        return sectionName;
    }

    /**
     * Tries the entity's attribute group of the same name first. A built-in section is looked up
     * only when the entity throws NoSuchAttributeGroupException, and if that also misses, the raw
     * section name is returned. Unlike the fallback path, a found group returns null for an
     * unknown key.
     */
    private String getUIFormSectionTranslation(IUIFormSection pObject, Locale pLocale, String pKey) {
        IView view = pObject.getFormLayout().getView();
        IEntity entity = view.getEntity();
        String sectionName = pObject.getName();
        try {
            IAttributeGroup group = entity.getAttributeGroup(sectionName);
            if (LABEL.equals(pKey)) {
                return mModelLabelProvider.getLabel(group, pLocale);
            }

            if (!DESC.equals(pKey)) {
                return null;
            }
            return mModelLabelProvider.getDescription(group, pLocale);
        } catch (NoSuchAttributeGroupException e) {
            IBuiltInSection btsec = mBTRegistry.getBuiltInSection(sectionName);
            if (btsec != null) {
                if (LABEL.equals(pKey)) {
                    return mBTRegistry.getLabelProvider().getLabel(btsec, pLocale);
                }

                if (DESC.equals(pKey)) {
                    return mBTRegistry.getLabelProvider().getDescription(btsec, pLocale);
                }
            }
        }

        return sectionName;
    }

    /**
     * Uses only the first attribute's view attribute; a field with a null or empty attribute list
     * gets null, not its name.
     */
    private String getUIFormFieldTranslation(IUIFormField pObject, Locale pLocale, String pKey) {
        List<IUIFormFieldAttribute> formFieldAttrs = pObject.getFormFieldAttributes();
        if (formFieldAttrs != null && !formFieldAttrs.isEmpty()) {
            // The field is labelled after its first attribute.
            IViewAttribute<?> viewAttr = formFieldAttrs.get(0).getViewAttribute();
            if (LABEL.equals(pKey)) {
                return mDataAccessLabelProvider.getLabel(viewAttr, pLocale);
            }

            if (DESC.equals(pKey)) {
                return mDataAccessLabelProvider.getDescription(viewAttr, pLocale);
            }
        }
        return null;
    }

    /**
     * The column's view attribute is passed to the data access provider unchanged, with no null
     * check here.
     */
    private String getUITableColumnTranslation(IUITableColumn pObject, Locale pLocale, String pKey) {
        IViewAttribute<?> viewAttr = pObject.getViewAttribute();

        if (LABEL.equals(pKey)) {
            return mDataAccessLabelProvider.getLabel(viewAttr, pLocale);
        }

        if (DESC.equals(pKey)) {
            return mDataAccessLabelProvider.getDescription(viewAttr, pLocale);
        }

        return null;
    }

    /**
     * A table is labelled by joining its view type with its entity. With a view type label of
     * "Grid" and a plural entity label of "Customers", the label is "Grid: Customers". The
     * description instead joins the two descriptions with a line break.
     */
    private String getUITableTranslation(IUITableLayout pObject, Locale pLocale, String pKey) {
        IView view = pObject.getView();
        // The view type is resolved through the registry before either key is checked, so the
        // lookup happens even for an unknown key.
        IViewType viewType = mBTRegistry.getViewType(view.getViewType());
        IEntity entity = view.getEntity();

        if (LABEL.equals(pKey)) {
            String viewTypeStr = mBTRegistry.getLabelProvider().getLabel(viewType, pLocale);
            String entityStr = mModelLabelProvider.getPluralLabel(entity, pLocale);
            return viewTypeStr + ": " + entityStr;
        }

        if (DESC.equals(pKey)) {
            String viewTypeStr = mBTRegistry.getLabelProvider().getDescription(viewType, pLocale);
            String entityStr = mModelLabelProvider.getDescription(entity, pLocale);
            return viewTypeStr + "\n" + entityStr;
        }

        return null;
    }

    /**
     * A form is labelled after its view by the data access provider, not after the layout's own
     * name.
     */
    private String getUIFormTranslation(IUIFormLayout pObject, Locale pLocale, String pKey) {
        IView view = pObject.getView();
        if (LABEL.equals(pKey)) {
            return mDataAccessLabelProvider.getLabel(view, pLocale);
        }

        if (DESC.equals(pKey)) {
            return mDataAccessLabelProvider.getDescription(view, pLocale);
        }

        return null;
    }

    /**
     * The whole UI model is labelled after the data access model it was built on.
     */
    private String getUIModelTranslation(IUIModel pObject, Locale pLocale, String pKey) {
        IDataAccessModel m = pObject.getDataAccessModel();
        if (LABEL.equals(pKey)) {
            return mDataAccessLabelProvider.getLabel(m, pLocale);
        }

        if (DESC.equals(pKey)) {
            return mDataAccessLabelProvider.getDescription(m, pLocale);
        }

        return null;
    }

}
