/*
 * Backs a design view editor for the display attributes of form and table views, reading and
 * writing domain properties through an observable cache bound to the editor's work unit and
 * re-sending each cache value change to registered PropertyChangeListeners. The SemQL mapping
 * (data access model, logical model, built-in registry, attribute mapping) is built from the
 * subclass's entity on first use and then kept, and one SemQL parser is kept per entity name on
 * top of it. Setting a SemQL expression parses it, derives the attribute type, referenced entity
 * and field display type, then calls setValue again for the display type, which reconciles the
 * attribute's display properties. upgrade walks every form and table view of the model and
 * migrates their attributes through the same setValue paths.
 */
package com.drarara.ui.platform.modeldesign.designview;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.ExpressionLabelUtil;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IPkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.AttributeDisplayType;
import com.drarara.mdm.runtime.model.logical.FieldDisplayTypesMatrix;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.semql.ISemQLAttrMapping;
import com.drarara.mdm.runtime.model.semql.SemQLAttrMapping;
import com.drarara.mdm.runtime.semql.dataaccess.ISemQLDataAccessAttr;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.PositionedAttribute;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.attributes.MultiSemQLAttr;
import com.drarara.platform.language.semql.elements.IExpression;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.md.domain.model.AbstractDisplayAttribute;
import com.drarara.platform.md.domain.model.DisplayAttributeType;
import com.drarara.platform.md.domain.model.DisplayProperty;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.FieldDisplayType;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.mdm.runtime.model.logical.MatchingBehavior;
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.platform.md.util.view.DisplayAttributeBuilder;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.databinding.DomainObservableValueCache;
import com.drarara.ui.commons.util.ColorUtil;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.designview.form.ViewPosition;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Generic over the edited domain subject; the instance is also the listener handed to its
 * observable cache, so each value change made through that cache reaches handleValueChange and
 * then the property change listeners.
 */
public abstract class AbstractDesignViewModel<T extends IDomainSubject> implements DesignViewModel<T>, IValueChangeListener {
	protected IMDADomainMetadata metadata;
	private Class<?> metadataClass;
	private T domainSubject;
	protected IWorkUnit editorWorkUnit;
	private String titleKey;
	/**
	 * Keyed by entity name and never evicted; each parser is built from getDataAccessModel, so it
	 * belongs to the SemQL mapping cached in this instance.
	 */
	private Map<String, SemQLParser> semQLParsers = new HashMap<String, SemQLParser>();

	/**
	 * Stays null until getSemQLGenResult first runs.
	 */
	private RuntimeGenerationService.SemQLAttrMappingGenResult semQLGenResult = null;
	public static final String PROPERTY_LABEL = "label";
	public static final String PROPERTY_NAME = "name";
	public static final String PROPERTY_SEMQL_EXPRESSION = "semQLExpression";
	
	public static final String PROPERTY_FIELD_DISPLAY_TYPE = "fieldDisplayType"; //$NON-NLS-1$
	public static final String PROPERTY_USE_CUSTOM_LABEL = "useCustomLabel"; //$NON-NLS-1$
	
	/**
	 * Maps view property names to metamodel property names; the constructor fills the five known
	 * constants and getMetadataProperty adds others on demand.
	 */
	private Map<String, String> propertyMap = new HashMap<String, String>();

	protected DomainObservableValueCache observableCache;
	/**
	 * Notified in registration order by firePropertyChangeEvent; the list keeps duplicates because
	 * add does not check for them.
	 */
	private List<PropertyChangeListener> changeListeners = new ArrayList<PropertyChangeListener>();
	
	public AbstractDesignViewModel(String titleKey, Class<?> metadataClass, IWorkUnit editorWorkUnit) {
		this.metadata = MDAContext.instance().getDomainManager().getMetadata(metadataClass);
		this.titleKey = titleKey;
		this.metadataClass = metadataClass;
		this.editorWorkUnit = editorWorkUnit;
		// Passing this as the cache's listener is what links cache value changes to
		// handleValueChange.
		this.observableCache = new DomainObservableValueCache(editorWorkUnit, this);
		

		propertyMap.put(PROPERTY_LABEL, "Label"); //$NON-NLS-1$
		propertyMap.put(PROPERTY_SEMQL_EXPRESSION, "SemQLExpression"); //$NON-NLS-1$
		propertyMap.put(PROPERTY_NAME, "Name"); //$NON-NLS-1$
		propertyMap.put(PROPERTY_FIELD_DISPLAY_TYPE, "FieldDisplayType"); //$NON-NLS-1$
		propertyMap.put(PROPERTY_USE_CUSTOM_LABEL, "UseCustomLabel"); //$NON-NLS-1$
	}

	/**
	 * The four model getters below all delegate here, so the first call to any of them pays for
	 * building the mapping from getEntity(); later calls reuse the stored result.
	 */
	public RuntimeGenerationService.SemQLAttrMappingGenResult getSemQLGenResult() {
		if(semQLGenResult==null){
			semQLGenResult = ModelDesignContext.buildSemQLEntityMapping(getEntity(), new LazySemProgressMonitor());
		}
		return semQLGenResult;
	}

	
	@Override
	public Image getImage(Class<?> cl, String odmProperty) {
		// With a property, the image is looked up by the class's simple name plus that property;
		// without one, by the class alone.
		if(odmProperty!=null){
			return MDAUIContext.instance().getImageProvider().getImageForClass(cl.getSimpleName(), odmProperty);
		} else {
			return MDAUIContext.instance().getImageProvider().getImageForClass(cl);	
		}
	}
	
	@Override
	public boolean validateDrop(ViewPosition position){
		// Every drop position is accepted unless a subclass narrows it.
		return true;
	}
	
	@Override
	public String getLabel(Class<?> cl, Locale locale) {
		return metadata.getMetaModel().getClassLabel(cl, locale);
	}

	@Override
	public String getHeading(Locale locale) {
		// Produces "subject title (entity)", e.g. a view named Main with title Form on entity
		// Customer gives "Main Form (Customer)".
		return MessageFormat.format("{0} {1} ({2})",getDomainSubject().getDisplayName(), getTitle(locale), getEntity().getDisplayName());
	}

	/**
	 * Known names come from propertyMap; any other name has its first letter upper-cased and is
	 * cached, e.g. "displayName" becomes "DisplayName"; an empty name makes substring(0, 1) throw.
	 */
	private String getMetadataProperty(String property) {
		String metaprop = propertyMap.get(property);
		if (metaprop == null) {
			metaprop = new StringBuilder(property.substring(0, 1).toUpperCase()).append(property.substring(1))
					.toString();
			propertyMap.put(property, metaprop);
		}
		return metaprop;
	}

	
	/**
	 * Dots become underscores and the result is cut to 128 characters, e.g.
	 * "Customer.Address.City" gives "Customer_Address_City".
	 */
	protected String getAttributeDefaultName(String expression) {
		String name = expression.replace('.', '_');
		return name.length()>128? name.substring(0,128):name;
	}
		
	@Override
	public String getVisibleInProperty() {
		// Null means the view exposes no visibility property by default.
		return null;
	}
	
	@Override
	public boolean upgrade(IProgressMonitor monitor, String workName) {
		boolean migrated = false;
		int work = 0;
		Collection<Entity> entities = getEntity().getModel().getEntities();
		for (Entity entity : entities) {
			Collection<FormView> formViews = entity.getFormViews();
			Collection<TableView> tableViews = entity.getTableViews();
			work += formViews.size()+tableViews.size();
		}
		monitor.beginTask(workName,  work);
		for (Entity entity : entities) {
			Collection<FormView> formViews = entity.getFormViews();
			Collection<TableView> tableViews = entity.getTableViews();
			for (FormView view : formViews) {
				if (monitor.isCanceled()) {
					return migrated;
				}
				monitor.subTask(view.getName());
				if (upgrade(view)) {
					migrated = true;
				}
				monitor.worked(1);
			}
			for (TableView view : tableViews) {
				if (monitor.isCanceled()) {
					return migrated;
				}
				monitor.subTask(view.getName());
				if (upgrade(view)) {
					migrated = true;
				}
				monitor.worked(1);
			}
		}
		return migrated;
	}
	
	
	/**
	 * Each section's attribute list is copied before migration, so changes to that collection
	 * during migration do not disturb the loop; every section is processed because
	 * migrateAttribute runs before the flag is tested.
	 */
	protected boolean upgrade(FormView domainSubject) {
		boolean migrated = false;
		for (FormSection section : domainSubject.getFormSections()) {
			if (migrateAttribute(new ArrayList<AbstractDisplayAttribute>(section.getAttributes()))) {
				migrated = true;
			}
		}
		return migrated;
	}
	
	/**
	 * Same as the form case, for the table's single attribute list.
	 */
	protected boolean upgrade(TableView domainSubject ) {
		boolean migrated = false;
		if (migrateAttribute(new ArrayList<AbstractDisplayAttribute>(domainSubject.getAttributes()))) {
			migrated = true;
		}
		return migrated;
	}
	
	@Override
	public void setDomainSubject(T domainSubject) {
		this.domainSubject = domainSubject;
	}

	@Override
	public T getDomainSubject() {
		return domainSubject;
	}

	@Override
	public String getTitle(Locale locale) {
		// The title text comes from the message bundle under the key given at construction.
		return Messages.getString(titleKey, locale);
	}

	@Override
	public String getLabel(String property, Locale locale) {
		// The label is that of the metamodel property definition, e.g. "semQLExpression" resolves
		// to the metamodel property "SemQLExpression" on metadataClass.
		return metadata.getMetaModel().getPropDef(metadataClass, getMetadataProperty(property)).getLabel(locale);
	}

	@Override
	public Image getImage(String property, Object object) {
		// Only the name column shows an image, taken from the object itself.
		if (PROPERTY_NAME.equals(property)) {
			return MDAUIContext.instance().getImageProvider().getImageForObject(object);
		}
		return null;
	}

	@Override
	public Color getForeground(String property, Object object) {
		// Labels that are not custom are drawn grey (170, 170, 170), marking them as derived from
		// the expression.
		if (PROPERTY_LABEL.equals(property) && object instanceof AbstractDisplayAttribute) {
			if (!((AbstractDisplayAttribute) object).isUseCustomLabel()) {
				return ColorUtil.getColor(170, 170, 170);
			}
		}
		return null;
	}

	/**
	 * The parser for an entity is built once from a table-and-form attribute provider over the
	 * data access model and that entity of the logical model, then reused for every later
	 * expression of the same entity.
	 */
	protected ParsingResult<IExpression> parseSemQL(String expression, String entityName) {
		SemQLParser parser = semQLParsers.get(entityName);
		if (parser == null) {
			IEntity attributeEntity = getLogicalModel().getEntity(entityName);
			ISemQLAttrProvider attrProvider = SemQLAttrMapping
					.createTableAndFormAttributeAttrProvider(getDataAccessModel(), attributeEntity);
			parser = new SemQLParser(attrProvider, null, null);
			// Cache the parser per entity
			semQLParsers.put(entityName, parser);
		}
		return parser.parseExpression(expression);
	}

	@Override
	public String getValueLabel(String property, Object object, Locale locale) {
		// For a display attribute whose label is not custom, the label is derived from its SemQL
		// expression instead of read; Boolean.TRUE.equals makes a null flag count as not custom.
		if (PROPERTY_LABEL.equals(property) && object instanceof AbstractDisplayAttribute) {
			if (!Boolean.TRUE.equals(
					observableCache.observeValue((IDomainSubject) object, PROPERTY_USE_CUSTOM_LABEL, null).getValue())) {
				String expr = (String) observableCache
						.observeValue((IDomainSubject) object, PROPERTY_SEMQL_EXPRESSION, null).getValue();
				ParsingResult<IExpression> result = parseSemQL(expr, ((AbstractDisplayAttribute) object).getEntity().getName());
				return ExpressionLabelUtil.getLabel(getDataAccessModel().getLabelProvider(), locale,
						result);
			}
		} else if (PROPERTY_SEMQL_EXPRESSION.equals(property) && !(object instanceof AbstractDisplayAttribute)) {
			// Objects that are not display attributes show no SemQL expression.
			return null;
		}
		Object res = observableCache.observeValue((IDomainSubject) object, property, null).getValue();
		if (res != null) {
			return res.toString();
		}
		return null;
	}

	@Override
	public boolean isEditable(String propName, Object element) {
		// Only display attributes may edit a SemQL expression; every other property is editable on
		// every object.
		if (PROPERTY_SEMQL_EXPRESSION.equals(propName)) {
			return element instanceof AbstractDisplayAttribute;
		}
		return true;
	}

	@Override
	public IDataAccessModel getDataAccessModel() {
		// Delegates to the cached mapping result, like the three getters after it.
		return getSemQLGenResult().getDataAccessModel();
	}

	@Override
	public IBuiltInMetadataRegistry getBuiltInMetadataRegistry() {
		return getSemQLGenResult().getBuiltInRegistry();
	}
	
	/**
	 * The entity whose model the SemQL mapping is built from; also the model upgrade walks.
	 */
	protected abstract Entity getEntity();

	@Override
	public ISemQLAttrMapping getSemQLAttributeMapping() {
		return getSemQLGenResult().getSemQLAttrMapping();
	}

	@Override
	public IModel getLogicalModel() {
		return getSemQLGenResult().getModel();
	}

	@Override
	public Object getValue(String property, Object object) {
		// The object must be an IDomainSubject, since the cast happens before the cache lookup.
		return observableCache.observeValue((IDomainSubject) object, property, null).getValue();
	}
	
	protected Map<String, String> computeDisplayProperties(FieldDisplayType displayType, LogicalDataType logicalDataType) {
		// The defaults of the display properties that each field display type supports, as the
		// model's builders give them.
		return DisplayAttributeBuilder.displayProperties(displayType, logicalDataType);
	}

	@Override
	public void setValue(String property, Object object, Object value) {
		if (PROPERTY_LABEL.equals(property) && object instanceof AbstractDisplayAttribute) {
			// A label counts as custom only if it has text and differs from the label derived from
			// the expression in the current RWT locale; e.g. typing the derived label back clears
			// the flag and stores a null label.
			boolean custom = StringUtils.hasText((String)value);
			if (custom) {
				String expr = (String) observableCache
						.observeValue((IDomainSubject) object, PROPERTY_SEMQL_EXPRESSION, null).getValue();
				ParsingResult<IExpression> result = parseSemQL(expr, ((AbstractDisplayAttribute) object).getEntity().getName());
				String label = ExpressionLabelUtil.getLabel(getDataAccessModel().getLabelProvider(),
						RWT.getLocale(), result);
				custom = !label.equals(value);
			}
			// The flag is written before the label, so listeners see the custom state change
			// first.
			observableCache.observeValue((IDomainSubject) object, PROPERTY_USE_CUSTOM_LABEL, null)
					.setValue(custom);

			observableCache.observeValue((IDomainSubject) object, PROPERTY_LABEL, null)
					.setValue(custom ? value : null);
		} else if (PROPERTY_SEMQL_EXPRESSION.equals(property)) {
			// The expression is stored before parsing, and displayType starts as the attribute's
			// current value so a still valid choice can survive for plain attributes.
			String expression = (String) value;
			AbstractDisplayAttribute attribute = (AbstractDisplayAttribute) object;
			observableCache.observeValue(attribute, PROPERTY_SEMQL_EXPRESSION, null).setValue(value);
			Entity referencedEntity = null;
			DisplayAttributeType attrType = null;
			FieldDisplayType displayType = attribute.getFieldDisplayType();

			ParsingResult<IExpression> parsed = parseSemQL(expression, attribute.getEntity().getName());
			DataTypeInfo dataTypeInfo = null;

			// A successful parse defaults to ATOMIC; only a single-attribute expression is
			// inspected for primary key, complex or reference kinds.
			if (parsed.isOk()) {
				attrType = DisplayAttributeType.ATOMIC;
				// Selects the display type depending on the expression type
				if (parsed.isSingleAttributeExpression()) {
					IViewAttribute<?> viewAttribute = getViewAttribute(parsed);
					if (viewAttribute != null) {
						if (viewAttribute instanceof IPkViewAttribute) {
							attrType = DisplayAttributeType.ID;
							
							IPkViewAttribute pkAttr = (IPkViewAttribute) viewAttribute;
							// Manual keys get ID_MANUAL; sequence and UUID keys depend on the
							// entity's matching behavior, and any other behavior leaves
							// displayType unchanged.
							switch(pkAttr.getAttribute().getIDGeneratorType()){
							case MANUAL:
								displayType = FieldDisplayType.ID_MANUAL;
								break;
							case SEQUENCE:
							case UUID:
								MatchingBehavior matchingBehavior = attribute.getEntity().getMatchingBehavior();
								if(matchingBehavior == MatchingBehavior.EXACT_ID_MATCHING){
									displayType = FieldDisplayType.ID_GENERATED;
								} else if(matchingBehavior == MatchingBehavior.FUZZY_MATCHING){	
									displayType = FieldDisplayType.ID_AUTO;
								}
								break;	
							}
							
						} else if (viewAttribute instanceof IComplexViewAttribute) {
							attrType = DisplayAttributeType.COMPLEX;
							displayType = FieldDisplayType.COMPLEX;
						} else if (viewAttribute instanceof IForeignDNViewAttribute) {
							attrType = DisplayAttributeType.REFERENCE;
							// The referenced entity is looked up in the design model by the name
							// of the entity behind the many-to-one target view.
							referencedEntity = getEntity().getModel()
									.getEntity(((IForeignDNViewAttribute) viewAttribute).getManyToOneNode().getToView()
											.getEntity().getName());

							displayType = FieldDisplayType.REF_PICKER;
						} else {
							dataTypeInfo = viewAttribute.getDataTypeInfo();
						}
					}
				} else {
					// Compound expressions get their type computed from the whole parsed
					// expression.
					dataTypeInfo = DataAccessSelectExpression.computeExpressionType(parsed.getSemQLElement());

				}
			} else {
				// TODO Compute a DataType for parsing error
				displayType = FieldDisplayType.TEXT;
			}

			// The display type is recomputed only when a data type is known and the current type
			// is null or not valid for it; the two FieldDisplayType enums are matched by constant
			// name.
			if (dataTypeInfo != null && (displayType == null || !FieldDisplayTypesMatrix.validDisplayTypes(dataTypeInfo)
					.contains(com.drarara.mdm.runtime.model.logical.FieldDisplayType.valueOf(displayType.toString())))) {
				// A list of values wins over the logical type: multi-valued gives LOV_MULTI,
				// otherwise LOV_COMBO.
				if (dataTypeInfo.getLov() != null) {
					if (dataTypeInfo.isMultiValued()) {
						displayType = FieldDisplayType.LOV_MULTI;
					} else {
						displayType = FieldDisplayType.LOV_COMBO;
					}
				} else {
					switch (dataTypeInfo.getLogicalType()) {
					case BINARY:
						displayType = FieldDisplayType.BINARY_POPUP;
						break;
					case BOOLEAN:
						displayType = FieldDisplayType.CHECKBOX;
						break;
					case BYTE_INTEGER:
					case DECIMAL:
					case INTEGER:
					case LONG_INTEGER:
					case SHORT_INTEGER:
					case STRING:
					case UUID:
						displayType = FieldDisplayType.TEXT;
						break;
					case DATETIME:
					case TIMESTAMP:
						displayType = FieldDisplayType.DATE;
						break;
					case LONG_TEXT:
						displayType = FieldDisplayType.LONG_TEXT;
						break;
					// Logical types not listed keep the current display type, which may still be
					// null.
					default:
						break;
					}
				}
			}
			// Parse errors and unresolved cases end up as TEXT here.
			if (displayType == null) {
				displayType = FieldDisplayType.TEXT;
			}
			// Both values go through the cache so listeners are told; referencedEntity is reset to
			// null for every non-reference expression.
			observableCache.observeValue((IDomainSubject) object, "attributeType", null).setValue(attrType);
			observableCache.observeValue((IDomainSubject) object, "referencedEntity", null).setValue(referencedEntity);

			// Re-enters setValue so the display-type branch reconciles display properties for the
			// new type.
			setValue(PROPERTY_FIELD_DISPLAY_TYPE, object, displayType);

		}  else if (PROPERTY_FIELD_DISPLAY_TYPE.equals(property)) {
			// Removes old field types
			observableCache.observeValue((IDomainSubject) object, PROPERTY_FIELD_DISPLAY_TYPE, null).setValue(value);
			
			AbstractDisplayAttribute attribute = (AbstractDisplayAttribute)object;
			// The snapshot is taken before adding, so properties added below are not in props and
			// cannot be removed by the loop that follows.
			Set<DisplayProperty> props = new HashSet<DisplayProperty>(attribute.getDisplayProperties());
			if (value != null) {
		
				// The data type is found again for the defaults; unlike the expression branch,
				// key, complex and reference view attributes also supply their data type here.
				ParsingResult<IExpression> parsed = parseSemQL(attribute.getSemQLExpression(),attribute.getEntity().getName());
				DataTypeInfo dataTypeInfo = null;
				if(parsed.isOk()&&parsed.isSingleAttributeExpression()){
					IViewAttribute<?> viewAttribute = getViewAttribute(parsed);
					if(viewAttribute!=null){
						dataTypeInfo = viewAttribute.getDataTypeInfo();
					}
				} else if(parsed.isOk()){
					dataTypeInfo = DataAccessSelectExpression.computeExpressionType(parsed.getSemQLElement());
				}
				
				Map<String, String> computedDisplayProperties = computeDisplayProperties((FieldDisplayType) value,
						dataTypeInfo!=null?dataTypeInfo.getLogicalType():null);

				// A display type with no supported properties strips every existing property and
				// stops.
				if (computedDisplayProperties.isEmpty()) {
					for (DisplayProperty displayProperty : props) {
						attribute.removeDisplayProperty(displayProperty);
					}
					return;
				}
				// Missing properties are added with defaults and existing ones keep their values;
				// then old names not in the computed set are removed, e.g. existing {a, b} and
				// computed {b, c} ends as {b, c} with b unchanged.
				for (Map.Entry<String, String> displayPropertyEntry : computedDisplayProperties.entrySet()) {
					addIfAbsentDisplayProp(attribute, displayPropertyEntry.getKey(), displayPropertyEntry.getValue());
				}

				Set<String> displayPropertyNames = computedDisplayProperties.keySet();
				for (DisplayProperty displayProperty : props) {
					if (!displayPropertyNames.contains(displayProperty.getName())) {
						attribute.removeDisplayProperty(displayProperty);
					}
				}
			} else {
				// A null display type removes every display property.
				for (DisplayProperty displayProperty : props) {
					attribute.removeDisplayProperty(displayProperty);
				}
			}
			
		} else {
			// All other properties are written straight through the cache.
			observableCache.observeValue((IDomainSubject) object, property, null).setValue(value);
		}
	}
	
	
	private void addIfAbsentDisplayProp(AbstractDisplayAttribute attribute, String parameterName, String parameterDefaultValue) {
		// Adds a property only when none of that name exists; a null default leaves the new
		// property's value unset.
		if (attribute.getDisplayProperty(parameterName) == null) {

			DisplayProperty prop = attribute.addDisplayProperty();
			prop.setName(parameterName);
			if (parameterDefaultValue != null) {
				prop.setValue(parameterDefaultValue);
			}

		}
	}


	private IViewAttribute<?> getViewAttribute(ParsingResult<IExpression> parsed) {
		// Callers only use this after isSingleAttributeExpression, so the first positioned
		// attribute is the one attribute; null means it is not backed by a view attribute.
		MultiSemQLAttr semQLAttr = (MultiSemQLAttr) parsed.getPositionedAttributes().get(0).getAttribute();
		ISemQLDataAccessAttr semQLDataAccessAttr = (ISemQLDataAccessAttr) semQLAttr.getFirstNonNullAttr();
		if (semQLDataAccessAttr instanceof SemQLViewAttribute) {
			return ((SemQLViewAttribute) semQLDataAccessAttr).getViewAttribute();
		}
		return null;
	}
	
	@Override
	public List<Object> getListOfValues(String property, Object object) {
		// Offers the same choices the expression branch of setValue derives: one fixed type for
		// keys, complex and reference attributes, the matrix-valid types for a known data type,
		// and all types when none is known.
		if(PROPERTY_FIELD_DISPLAY_TYPE.equals(property)){
			AbstractDisplayAttribute attribute = (AbstractDisplayAttribute) object;
			ParsingResult<IExpression> parsed = parseSemQL(attribute.getSemQLExpression(),attribute.getEntity().getName());
			DataTypeInfo dataTypeInfo = null;
			if(parsed.isOk()&&parsed.isSingleAttributeExpression()){
				IViewAttribute<?> viewAttribute = getViewAttribute(parsed);
				if(viewAttribute!=null){
					if(viewAttribute instanceof IPkViewAttribute){
						IPkViewAttribute pkAttr = (IPkViewAttribute) viewAttribute;
						switch(pkAttr.getAttribute().getIDGeneratorType()){
						case MANUAL:
							return Arrays.asList(new Object[]{FieldDisplayType.ID_MANUAL});
						case SEQUENCE:
						case UUID:
							MatchingBehavior matchingBehavior = attribute.getEntity().getMatchingBehavior();
							if(matchingBehavior == MatchingBehavior.EXACT_ID_MATCHING){
								return Arrays.asList(new Object[]{FieldDisplayType.ID_GENERATED});
							} else if(matchingBehavior == MatchingBehavior.FUZZY_MATCHING){	
								return Arrays.asList(new Object[]{FieldDisplayType.ID_AUTO});
							}
							// Key attributes with any other matching behavior fall through with no
							// data type and so get every display type.
							break;	
						}		
					} else if(viewAttribute instanceof IComplexViewAttribute){
						return Arrays.asList(new Object[]{FieldDisplayType.COMPLEX});
					} else if(viewAttribute instanceof IForeignDNViewAttribute){
						return Arrays.asList(new Object[]{FieldDisplayType.REF_PICKER});
					} else {
						dataTypeInfo = viewAttribute.getDataTypeInfo();
					}
				}			
			} else if(parsed.isOk()) {
				dataTypeInfo = DataAccessSelectExpression.computeExpressionType(parsed.getSemQLElement());
			}
			if(dataTypeInfo!=null){
				List<Object> list = new ArrayList<Object>();
				for(com.drarara.mdm.runtime.model.logical.FieldDisplayType dt:FieldDisplayTypesMatrix.validDisplayTypes(dataTypeInfo)){
					list.add(FieldDisplayType.valueOf(dt.toString()));
				}
				return list;
			} else {
				return Arrays.asList(FieldDisplayType.values());
			}
		} else {
			// Properties other than the field display type have no list of values.
			return Collections.emptyList();
		}
	}
	
	@Override
	public PropertyType getType(String property) {
		// Only the SemQL expression gets the SEMQL editor type; everything else is edited as a
		// string.
		if (PROPERTY_SEMQL_EXPRESSION.equals(property)) {
			return PropertyType.SEMQL;
		} else {
			return PropertyType.STRING;
		}
	}

	@Override
	public void dispose() {
		// Releases the observable cache; the listener list is left as it is.
		this.observableCache.dispose();
	}	
	
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeListeners.add(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		// Removes one occurrence if the listener was added more than once.
		changeListeners.remove(listener);
	}
	
	@Override
	public void toggleVisibility(List<Object> list, boolean visible){
		//Nothing to do by default
	}
	/**
	 * Migrates the passed attributes
	 * @param attributes the abstract attributes to migrate.
	 * @return true if at least one attribute has been migrated
	 */
	protected boolean migrateAttribute(Collection<AbstractDisplayAttribute> attributes) {
		boolean migrated = false;
		// The display type is forced first for every attribute, so display properties are
		// reconciled even for attributes not reported as migrated; the return value reflects only
		// attributes whose attribute type was null.
		for (AbstractDisplayAttribute abstractDisplayAttribute : attributes) {
			
			//Force the field display type and compute display properties if needed
			setValue(PROPERTY_FIELD_DISPLAY_TYPE, abstractDisplayAttribute, abstractDisplayAttribute.getFieldDisplayType());

			// A null attribute type marks an older attribute: a legacy display type is converted
			// through the matrix when the data type is known, then the expression is set again to
			// recompute attribute type, display type and display properties.
			if (abstractDisplayAttribute.getAttributeType() == null) {
				migrated = true;
				if (abstractDisplayAttribute.getDisplayType() != null) {
					ParsingResult<IExpression> parsed = parseSemQL(abstractDisplayAttribute.getSemQLExpression(),
							abstractDisplayAttribute.getEntity().getName());
					DataTypeInfo dataTypeInfo = null;
					if (parsed.isOk() && parsed.isSingleAttributeExpression()) {
						IViewAttribute<?> viewAttribute = getViewAttribute(parsed);
						if (viewAttribute != null) {
							dataTypeInfo = viewAttribute.getDataTypeInfo();
						}
					} else if (parsed.isOk()) {
						dataTypeInfo = DataAccessSelectExpression.computeExpressionType(parsed.getSemQLElement());
					}
					if (dataTypeInfo != null) {
						// Converts by constant name across three enums (legacy display type,
						// matrix attribute display type, domain field display type); valueOf
						// throws IllegalArgumentException when a name has no match.
						abstractDisplayAttribute.setFieldDisplayType(FieldDisplayType
								.valueOf(FieldDisplayTypesMatrix.convertToFieldDisplayType(
										AttributeDisplayType.valueOf(abstractDisplayAttribute.getDisplayType().toString()), dataTypeInfo)
										.toString()));
					}
				}
				//Recompute the attribute type and display type from the expression
				setValue(PROPERTY_SEMQL_EXPRESSION, abstractDisplayAttribute, abstractDisplayAttribute.getSemQLExpression());
			}
		}
		return migrated;
	}
	
	@Override
	public void handleValueChange(ValueChangeEvent event) {
		// Every observed value comes from the cache, so the event's observable is a
		// DomainObservableValue carrying the domain subject and property name.
		DomainObservableValue value = ((DomainObservableValue)event.getObservableValue());
		firePropertyChangeEvent(value.getObservedDomainSubject(), value.getPropertyName(), event.diff.getOldValue(), event.diff.getNewValue());
	}
	
	protected void firePropertyChangeEvent(Object object, String propertyName, Object oldValue, Object newValue) {
		// One event is built and handed synchronously to each listener in order; listeners must
		// not add or remove listeners while being notified, since the list is iterated directly.
		PropertyChangeEvent eventToFire = new PropertyChangeEvent(object, propertyName, oldValue, newValue);
		for (PropertyChangeListener listener : changeListeners) {
			listener.propertyChange(eventToFire);
		}
	}


}
