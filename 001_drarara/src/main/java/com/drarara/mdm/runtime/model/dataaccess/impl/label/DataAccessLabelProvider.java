package com.drarara.mdm.runtime.model.dataaccess.impl.label;

import com.drarara.mdm.runtime.model.builtin.IAttributePrefix;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.builtin.IBuiltInLineageNode;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.builtin.IViewType;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Resolves labels, plural labels and descriptions for data access objects by delegating to the
 * logical model label provider or to the built-in metadata registry's label provider.
 */
public class DataAccessLabelProvider implements IRuntimeLabelProvider {

    private static final String LABEL = "label";
    private static final String PLURAL_LABEL = "pluralLabel";
    private static final String DESC = "desc";
    private IBuiltInMetadataRegistry mBTRegistry;
    private IModelLabelProvider mModelLabelProvider;
    private List<IAttributePrefix> mSortedAttrPrefs;
    

    /**
     * The prefix list is copied and sorted once here, so prefixes added to the registry afterwards
     * are not seen by this provider.
     */
    public DataAccessLabelProvider(final IBuiltInMetadataRegistry pBTRegistry, final IModelLabelProvider pModelLabelProvider) {
        super();
        this.mBTRegistry = pBTRegistry;
        this.mModelLabelProvider = pModelLabelProvider;
        mSortedAttrPrefs = createdSortedPrefixes(mBTRegistry.getAttributePrefixes());
    }

    /**
     * Copies the prefixes, sorted by descending name length so that the longest matching prefix is found first.
     *
     * @param pAttributePrefixes the attribute prefixes
     * @return the sorted copy
     */
    private List<IAttributePrefix> createdSortedPrefixes(List<IAttributePrefix> pAttributePrefixes) {
        List<IAttributePrefix> sortedList = new ArrayList<>(pAttributePrefixes);
        // Sorting by descending name length makes the first startsWith match the longest one; for
        // example, with prefixes "A" and "AB", the name "ABX" must match "AB" and not "A".
        Collections.sort(sortedList, new Comparator<IAttributePrefix>() {

            @Override
            public int compare(IAttributePrefix pO1, IAttributePrefix pO2) {
                // A null prefix or null name compares as smaller in either argument order, so the
                // ordering of such entries is not consistent.
                if (pO1 == null || pO2 == null) {
                    return -1;
                }
                if (pO1.getName() == null || pO2.getName() == null) {
                    return -1;
                }
                // For names of lengths 5 and 2 this returns 2 - 5 = -3 when the first argument is
                // the 2-character name, which places the longer name first.
                return pO2.getName().length() - pO1.getName().length();
            }
        });
        return sortedList;
    }


    @Override
    public String getDescription(Object pObject, Locale pLocale) {
        return getTranslation(pObject, pLocale, DESC);
    }

    /** {@inheritDoc} */
    @Override
    public String getLabel(final Object pObject, final Locale pLocale) {
        return getTranslation(pObject, pLocale, LABEL);
    }

    /**
     * Get translation.
     *
     * @param pObject the object
     * @param pLocale the locale
     * @param key the target property(label, plural label or description)
     * @return the translation
     */
    private String getTranslation(final Object pObject, final Locale pLocale, final String key) {
        // The order of checks matters only if an object implements several of these interfaces;
        // the first match decides which translation is used.
        if (pObject instanceof IDataAccessModel) {
            return getDataAccessModelTranslation((IDataAccessModel) pObject, pLocale, key);
        } else if (pObject instanceof IView) {
            return getViewTranslation((IView) pObject, pLocale, key);
        } else if (pObject instanceof IViewAttribute) {
            return getViewAttributeTranslation((IViewAttribute) pObject, pLocale, key);
        } else if (pObject instanceof INavigationNode) {
            return getNavigationNodeTranslation((INavigationNode) pObject, pLocale, key);
        } else {
            // Any other type, including an unsupported key holder, fails here; a null object
            // raises NullPointerException from getClass rather than this message.
            throw new RuntimeException(
                    "Object class: " + pObject.getClass().getSimpleName() + " Not supported by this label provider");
        }
    }

    /**
     * Gets the navigation node translation.
     *
     * @param pObject the object
     * @param pLocale the locale
     * @param key the target key(label, plural label or description)
     * @return the navigation node translation
     */
    private String getNavigationNodeTranslation(final INavigationNode pObject, final Locale pLocale, final String key) {
        // Label and plural label give the same result for reference nodes; only built-in lineage
        // nodes have a distinct plural form.
        if (LABEL.equals(key)) {
            if (pObject instanceof IManyToOneNode) {
                return mModelLabelProvider.getLabel(((IManyToOneNode) pObject).getForeignAttribute(), pLocale);
            } else if (pObject instanceof IOneToManyNode) {
                return mModelLabelProvider.getFromRoleLabel(((IOneToManyNode) pObject).getReference(), pLocale);
            } else if (pObject instanceof INavigationNode) {
                final IBuiltInLineageNode btn = mBTRegistry.getBuiltInLineageNode(pObject.getName());
                if (btn != null) {
                    return mBTRegistry.getLabelProvider().getLabel(btn, pLocale);
                }
                // When no built-in lineage node has this name, the raw node name is the fallback
                // label.
                return pObject.getName();
            }
        }
        else if (PLURAL_LABEL.equals(key)) {
            if (pObject instanceof IManyToOneNode) {
                return mModelLabelProvider.getLabel(((IManyToOneNode) pObject).getForeignAttribute(), pLocale);
            } else if (pObject instanceof IOneToManyNode) {
                return mModelLabelProvider.getFromRoleLabel(((IOneToManyNode) pObject).getReference(), pLocale);
            } else if (pObject instanceof INavigationNode) {
                final IBuiltInLineageNode btn = mBTRegistry.getBuiltInLineageNode(pObject.getName());
                if (btn != null) {
                    return mBTRegistry.getLabelProvider().getPluralLabel(btn, pLocale);
                }
                return pObject.getName();
            }
        } else if (DESC.equals(key)) {
            if (pObject instanceof IManyToOneNode) {
                return mModelLabelProvider.getDescription(((IManyToOneNode) pObject).getForeignAttribute(), pLocale);
            } else if (pObject instanceof IOneToManyNode) {
                return mModelLabelProvider.getDescription(((IOneToManyNode) pObject).getReference(), pLocale);
            } else if (pObject instanceof INavigationNode) {
                final IBuiltInLineageNode btn = mBTRegistry.getBuiltInLineageNode(pObject.getName());
                if (btn != null) {
                    return mBTRegistry.getLabelProvider().getDescription(btn, pLocale);
                }
                return pObject.getName();
            }
        }

        // Reached only for a key other than label, plural label or description.
        return null;
    }

    /**
     * Gets the view attribute translation.
     *
     * @param pObject the object
     * @param pLocale the locale
     * @param pKey the target property(label, plural label or description)
     * @return the view attribute translation
     */
    private String getViewAttributeTranslation(final IViewAttribute<?> pObject, final Locale pLocale, final String pKey) {
        // Plural label is not handled for view attributes, so it returns null.
        if (LABEL.equals(pKey)) {
            return getViewAttributeLabel(pObject, pLocale);

        } else if (DESC.equals(pKey)) {
            return getViewAttributeDesc(pObject, pLocale);
        }
        return null;
    }

    /**
     * Gets the view translation.
     *
     * @param pView the view
     * @param pLocale the locale
     * @param pKey the target property(label, plural label or description)
     * @return the view translation
     */
    private String getViewTranslation(final IView pView, final Locale pLocale, final String pKey) {
        // The view type is resolved from the registry before the key is checked, so this lookup
        // runs even for unsupported keys.
        final IViewType viewType = mBTRegistry.getViewType(pView.getViewType());
        final IEntity entity = pView.getEntity();
        if (LABEL.equals(pKey)) {
            String viewTypeStr = mBTRegistry.getLabelProvider().getLabel(viewType, pLocale);
            String entityStr = mModelLabelProvider.getLabel(entity, pLocale);
            // The label is the view type label followed by the entity label, separated by a space;
            // a null part is rendered as the text "null".
            return viewTypeStr + " " + entityStr;
        }else if (DESC.equals(pKey)) {
            String viewTypeStr = mBTRegistry.getLabelProvider().getDescription(viewType, pLocale);
            String entityStr = mModelLabelProvider.getDescription(entity, pLocale);
            // The description puts the view type description and the entity description on
            // separate lines.
            return viewTypeStr + "\n" + entityStr;
        }
        // Plural label is not handled for views and returns null.
        return null;

    }

    /**
     * Gets the data access model translation.
     *
     * @param pObject the object
     * @param pLocale the locale
     * @param pKey the target property(label, plural label or description)
     * @return the data access model translation
     */
    private String getDataAccessModelTranslation(final IDataAccessModel pObject, final Locale pLocale, final String pKey) {
        final IModel m = pObject.getModel();
        if (LABEL.equals(pKey)) {
            return mModelLabelProvider.getLabel(m, pLocale);
        }else if (DESC.equals(pKey)) {
            return mModelLabelProvider.getDescription(m, pLocale);
        }
        // Plural label is not handled for the data access model and returns null.
        return null;
    }

    /**
     * Gets the view attribute label.
     *
     * @param pViewAttr the view attribute
     * @param pLocale the locale
     * @return the view attribute label
     */
    private String getViewAttributeLabel(final IViewAttribute<?> pViewAttr, final Locale pLocale) {
        final IAttribute attr = pViewAttr.getAttribute();
        String attrLabel = "";
        // Built-in column attributes are labelled by the registry; all other attributes are
        // labelled by the model label provider.
        if (attr instanceof IBuiltInColumnAttribute) {
            attrLabel = this.mBTRegistry.getLabelProvider().getLabel(attr, pLocale);
        } else {
            attrLabel = this.mModelLabelProvider.getLabel(attr, pLocale);
        }

        IAttributePrefix prefix = getViewAttributePrefix(pViewAttr);
        // A matching prefix's label is appended after the attribute label, separated by a space.
        if (prefix != null) {
            return attrLabel + " " + this.mBTRegistry.getLabelProvider().getLabel(prefix, pLocale);
        }

        return attrLabel;
    }

    /**
     * Gets the first (longest) prefix the view attribute name starts with.
     *
     * @param pViewAttr the view attribute
     * @return the matching prefix, or null if none matches
     */
    private IAttributePrefix getViewAttributePrefix(final IViewAttribute<?> pViewAttr) {
        // Because the list is sorted by descending length, the first match is the longest matching
        // prefix.
        for (IAttributePrefix prefix : mSortedAttrPrefs) {
            if (pViewAttr.getName().startsWith(prefix.getName())) {
                return prefix;
            }
        }
        return null;
    }

    /**
     * Gets the view attribute desc.
     *
     * @param pViewAttr the view attribute
     * @param pLocale the locale
     * @return the view attribute desc
     */
    private String getViewAttributeDesc(final IViewAttribute<?> pViewAttr, final Locale pLocale) {
        final IAttribute attr = pViewAttr.getAttribute();
        // Uses the same provider choice as the label; the prefix does not affect the description.
        if (attr instanceof IBuiltInColumnAttribute) {
            return this.mBTRegistry.getLabelProvider().getDescription(attr, pLocale);
        }
        return this.mModelLabelProvider.getDescription(attr, pLocale);
    }

    @Override
    public String getPluralLabel(Object pObject, Locale pLocale) {
        return getTranslation(pObject, pLocale, PLURAL_LABEL);
    }

}
