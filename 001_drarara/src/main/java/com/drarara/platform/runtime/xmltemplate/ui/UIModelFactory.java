/*
 * Builds a UI model from a data access model by giving each view a form layout and a table layout.
 * The view's attributes are first grouped by their underlying model attribute. Both layouts are
 * then filled by walking the entity's attribute groups. Tables get one column per exposed view
 * attribute, while forms get one section per attribute group plus a collapsed section for built-in
 * column attributes. In each form section, a view attribute is attached either to an expandable
 * field or to a simple field nested in one, as chosen by properties read from the view attribute.
 */
package com.drarara.platform.runtime.xmltemplate.ui;

import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IAttributeGroup;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.ui.IUIColumnSection;
import com.drarara.mdm.runtime.model.ui.IUIModel;
import com.drarara.mdm.runtime.model.ui.exception.DuplicateObjectException;
import com.drarara.mdm.runtime.model.ui.exception.NoSuchObjectException;
import com.drarara.mdm.runtime.model.ui.impl.UIExpandableFormField;
import com.drarara.mdm.runtime.model.ui.impl.UIFormLayout;
import com.drarara.mdm.runtime.model.ui.impl.UIFormSection;
import com.drarara.mdm.runtime.model.ui.impl.UIModel;
import com.drarara.mdm.runtime.model.ui.impl.UISimpleFormField;
import com.drarara.mdm.runtime.model.ui.impl.UITableLayout;
import com.drarara.mdm.runtime.model.ui.impl.label.UILabelProvider;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.PropNamesEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIModelFactory {

    /**
     * Name of the last form section, which holds the built-in column attributes.
     */
    public static final String BUILT_IN_SECTION_NAME     = "@BuiltInSection";
    /**
     * Column section used when a view attribute sets no column section name.
     */
    public static final String DEFAULT_COLUMN_SECTION_NAME = "@Default";

    /**
     * Prefixes joined with the view name to name layouts, e.g. view "Customer" yields
     * "Table_Customer" and "Form_Customer".
     */
    public static final String TABLE_NAME_PFX           = "Table_";
    public static final String FORM_NAME_PFX            = "Form_";

    public IUIModel getUIModel(IDataAccessModel pDataAccessModel, IBuiltInMetadataRegistry pBtRegistry) {

        // Labels are resolved from the built-in registry, the underlying model's label provider
        // and the data access model's label provider.
        UILabelProvider uiLabelProvider = new UILabelProvider(pBtRegistry, pDataAccessModel.getModel().getLabelProvider(),
                pDataAccessModel.getLabelProvider());
        UIModel ret = new UIModel(pDataAccessModel, uiLabelProvider);

        // Create layout elements 
        for ( IView view : pDataAccessModel.getViews() ) {

            UIFormLayout form = ret.addFormLayout(FORM_NAME_PFX + view.getViewName(), view);
            UITableLayout table = ret.addTableLayout(TABLE_NAME_PFX + view.getViewName(), view);

            // The grouping is built once per view and shared by the form and table builders.
            Map<IAttribute, List<IViewAttribute<?>>> viewAttrsByAttr = createViewAttrsMapByAttr(view);
            createFormUIElements(form, pBtRegistry, viewAttrsByAttr);
            createTableUIElements(table, viewAttrsByAttr);
        }

        return ret;
    }

    /**
     * Columns follow the entity's group and attribute order rather than the view's attribute
     * order; unlike the form builder, only attributes listed directly in a group are looked up.
     */
    private void createTableUIElements(UITableLayout pTable, Map<IAttribute, List<IViewAttribute<?>>> pViewAttrsByAttr) {
        IView view = pTable.getView();
        IEntity entity = view.getEntity();

        for ( IAttributeGroup group : entity.getAttributeGroups() ) {
            for ( IAttribute attr : group.getAttributes() ) {
                List<IViewAttribute<?>> viewAttrs = pViewAttrsByAttr.get(attr);
                // Attribute not exposed in this view
                if ( viewAttrs == null ) {
                    continue;
                }
                for ( IViewAttribute<?> viewAttr : viewAttrs ) {
                    try {
                        // The view attribute name serves as both column name and label argument; a
                        // repeated name raises DuplicateObjectException, which is ignored so the
                        // loop goes on.
                        pTable.addTableColumn(viewAttr.getName(), viewAttr, viewAttr.getName());
                    } catch ( DuplicateObjectException e ) {
                        // Nothing to do 
                    }
                }
            }
        }
    }

    /**
     * Each attribute group becomes a section named after the group; a complex attribute's own view
     * attributes are placed before those of its atomic parts, all in the same section.
     */
    private void createFormUIElements(UIFormLayout pForm, IBuiltInMetadataRegistry pBtRegistry, Map<IAttribute, List<IViewAttribute<?>>> pViewAttrsByAttr) {
        IView view = pForm.getView();
        IEntity entity = view.getEntity();

        for ( IAttributeGroup group : entity.getAttributeGroups() ) {

            UIFormSection section = pForm.addFormSection(group.getName());
            for ( IEntityAttribute attr : group.getAttributes() ) {
                // The map lookup returns null for attributes the view does not expose, which
                // createFormFields treats as nothing to add.
                createFormFields(section, pViewAttrsByAttr.get(attr));

                // Container for complex attribute 
                if ( attr instanceof IComplexAttribute ) {
                    for ( IComplexAtomicAttribute caa : ((IComplexAttribute) attr).getComplexAtomicAttributes() ) {
                        createFormFields(section, pViewAttrsByAttr.get(caa));
                    }
                }
            }
        }

        // Create form section for builtIn attributes 
        UIFormSection section = pForm.addFormSection(BUILT_IN_SECTION_NAME);
        // Added after all group sections and collapsed by default.
        section.setDefaultExpanded(false);
        for ( IBuiltInColumnAttribute attr : pBtRegistry.getBuiltInColumnAttributes() ) {
            createFormFields(section, pViewAttrsByAttr.get(attr));
        }
    }

    /**
     * Column sections and form fields are fetched by name and created only on
     * NoSuchObjectException, so view attributes sharing a name end up in the same element.
     */
    private void createFormFields(UIFormSection pSection, List<IViewAttribute<?>> pViewAttrs) {

        if ( pViewAttrs == null ) {
            return;
        }

        for ( IViewAttribute<?> viewAttr : pViewAttrs ) {

            // Column section 
            String colSecName = (String) viewAttr.getProp(PropNamesEnum.COLUMN_SECTION_NAME.value());
            colSecName = colSecName == null ? DEFAULT_COLUMN_SECTION_NAME : colSecName;

            IUIColumnSection colSection = null;
            try {
                // Get-or-create: the first view attribute naming a column section creates it,
                // later ones reuse it.
                colSection = pSection.getColumnSection(colSecName);
            } catch ( NoSuchObjectException e ) {
                colSection = pSection.addColumnSection(colSecName);
            }

            String expandableName = (String) viewAttr.getProp(PropNamesEnum.EXPANDABLE_FNAME.value());
            // Without the property, the view attribute gets an expandable field under its own
            // name.
            expandableName = expandableName == null ? viewAttr.getName() : expandableName;

            String simpleName = (String) viewAttr.getProp(PropNamesEnum.SIMPLE_FNAME.value());
            if ( simpleName == null ) {
                UIExpandableFormField expField;
                try {
                    // The cast assumes any field already registered under this name is expandable.
                    expField = (UIExpandableFormField) pSection.getFormField(expandableName);
                } catch ( NoSuchObjectException e ) {
                    expField = pSection.addFormField(expandableName);
                }
                /* 2 - Associate attribute to form field */
                expField.addFieldAttribute(viewAttr, colSection);
            } else {
                /* 1 - Retrieve target expandable parent */
                UIExpandableFormField expField = (UIExpandableFormField) pSection.getFormField(expandableName);

                /* 2 - Retrieve target simple form field */
                UISimpleFormField simpleField;
                try {
                    // Get-or-create again, one level down inside the expandable field.
                    simpleField = (UISimpleFormField) expField.getFormField(simpleName);
                } catch ( NoSuchObjectException e ) {
                    simpleField = expField.addFormField(simpleName);
                }

                /* 3 - Associate attribute to form field */
                simpleField.addFieldAttribute(viewAttr, colSection);
            }
        }

    }

    /**
     * Several view attributes may map to one model attribute; each list keeps view order, e.g. v1
     * and v2 over attribute A give A -> [v1, v2].
     */
    private Map<IAttribute, List<IViewAttribute<?>>> createViewAttrsMapByAttr(IView pView) {
        Map<IAttribute, List<IViewAttribute<?>>> viewAttrsMapByAttr = new HashMap<>();
        for ( IViewAttribute<? extends IAttribute> viewAttr : pView.getAttributes() ) {
            IAttribute attr = viewAttr.getAttribute();
            // The first view attribute seen for a model attribute creates its list.
            if ( !viewAttrsMapByAttr.containsKey(attr) ) {
                viewAttrsMapByAttr.put(attr, new ArrayList<>());
            }
            viewAttrsMapByAttr.get(attr).add(viewAttr);
        }
        return viewAttrsMapByAttr;
    }

}
