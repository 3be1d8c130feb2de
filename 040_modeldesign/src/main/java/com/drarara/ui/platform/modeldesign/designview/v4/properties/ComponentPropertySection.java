/*
 * Builds a tabbed property-sheet section that shows and edits the properties of the components
 * selected in the design view, for one registry category and, when an MDA section suffix is given,
 * for the matching MDA form section as well. setInput records the selection, work unit and design
 * model, and listens for componentName changes. refresh rebuilds the whole section only while the
 * created flag is false. The rebuild collects the property descriptors shared by every selected
 * component, sorts them with COLUMN_SORT and creates a label and editor row for each one. Each
 * editor is bound through a MultiDomainObservableValue to all selected objects at once, so one
 * edit writes to every selected component. A mixed value shows a hint message instead of a value.
 * A drop-down tool item switches between literal and SemQL interpretation and opens the expression
 * or image dialogs.
 */
package com.drarara.ui.platform.modeldesign.designview.v4.properties;

import static com.drarara.ui.commons.mda.databinding.MultiDomainObservableValue.MULTI_VALUES;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;
import com.ibm.icu.text.NumberFormat;
import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.EnumValDef;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.objmgr.events.IPojoNestedPropertyListener;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.mdm.backend.field.registry.ComponentName;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.backend.field.registry.FormFieldComponentPropertyType;
import com.drarara.mdm.backend.field.registry.RegistryProperties;
import com.drarara.mdm.backend.field.registry.RegistryProperty;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderFactory;
import com.drarara.platform.language.semql.parsing.SemQLParser.ElementType;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.md.domain.model.AbstractField;
import com.drarara.platform.md.domain.model.ComponentProperty;
import com.drarara.platform.md.domain.model.PropertyValueInterpreter;
import com.drarara.platform.md.util.view.FieldConfigurer;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.databinding.MultiDomainObservableValue;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainEnumLabelProvider;
import com.drarara.ui.commons.mda.properties.MDATabbedPropertySheetPage;
import com.drarara.ui.commons.mda.properties.ManagedFormAdapter;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentUtils;
import com.drarara.ui.commons.util.databinding.SWTObservables2;
import com.drarara.ui.commons.util.databinding.conversion.NumberParser;
import com.drarara.ui.commons.util.databinding.conversion.StringToNumberConverter;
import com.drarara.ui.commons.util.databinding.validation.StringToNumberValidator;
import com.drarara.ui.commons.util.forms.DrararaFormColors;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.commons.dialog.ExpressionEditorDialog;
import com.drarara.ui.platform.commons.gallery.ImageLibrariesDialog;
import com.drarara.ui.platform.commons.widgets.ISemQLAttributeLabelProvider;
import com.drarara.ui.platform.modeldesign.designview.v4.DesignViewEditor;
import com.drarara.ui.platform.modeldesign.designview.v4.model.DesignViewModel;
import com.drarara.ui.platform.modeldesign.designview.v4.model.ViewComponent;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.preferences.ModelDesignPreferenceHelper;
import com.drarara.ui.platform.modeldesign.semql.SemQLModelAttributeLabelProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.internal.views.properties.tabbed.view.TabbedPropertyComposite;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.slf4j.LoggerFactory;

/**
 * Also acts as the section's IFilter: select hides the tab when the last build found nothing to
 * show.
 */
@SuppressWarnings("restriction")
public class ComponentPropertySection extends AbstractPropertySection implements IFilter {
	
	/**
	 * Width hint in pixels for the label column. It is applied to every label this class creates
	 * and is forced on generic viewers through forceLabelWidth, so rows of all kinds line up.
	 */
	private static final int FORCE_WIDTH = 125;
	
	/**
	 * Component ID of the references display card. displayComponent shows it only for reference
	 * fields, and COLUMN_SORT ranks it like any other descriptor.
	 */
	private static final String MDA_DISPLAYCARD_COMPONENT = "AbstractField.AbstractFieldReferencesDisplayCard";
	/**
	 * Bean property names of the MDA form properties. getMappedType maps each of these six names
	 * to a registry property type.
	 */
	private static final String MDA_VISIBLE_PROP = "visibleValue";
	private static final String MDA_LABEL_WIDTH_PROP = "labelWidth";
	private static final String MDA_RELATIVE_WIDTH_PROP = "relativeWidth";
	private static final String MDA_LAYOUT_DIRECTION_PROP = "layoutDirection";
	private static final String MDA_DISPLAY_AS_PROP = "displayFormTabAs";
	private static final String MDA_VISIBLE_COL_PROP = "visibleByDefault";
	
	/**
	 * Only these MDA properties are offered when several components are selected, and they are
	 * added in this list's order. In refresh, visibleValue gets the editor with the literal/SemQL
	 * selector, while the other five get the simpler editor.
	 */
	private static final List<String> MDA_MULTI_PROPS = Arrays.asList(MDA_VISIBLE_PROP, MDA_VISIBLE_COL_PROP, MDA_DISPLAY_AS_PROP, MDA_LAYOUT_DIRECTION_PROP, MDA_LABEL_WIDTH_PROP, MDA_RELATIVE_WIDTH_PROP);
	
	/**
	 * Display rank of each property row, looked up by registry property name or by MDA component
	 * ID. Only the relative order is compared, so gaps in the numbering have no effect.
	 */
	private static final Map<String, Integer> COLUMN_SORT = ImmutableMap.<String, Integer>builder()
		.put("AbstractField.Name", 0)
		.put("AbstractField.Value", 1)
		.put("AbstractField.UseCustomLabel", 2)
		.put("AbstractField.Label", 3)
		.put("AbstractField.Description", 4)
		.put("AbstractField.Documentation", 5)
		.put("helperText", 6)
		.put("FormField.VisibleValue", 7)
		.put("TableColumn.VisibleByDefault", 8) 
		.put("authoringMode", 9)
		.put("FormField.RelativeWidth", 10)
		.put("AbstractField.ComponentName", 11)
		.put("AbstractField.ValueDataType", 19)
		.put("TableColumn.DefaultWidth", 20)
		.put("TableColumn.ColumnAlign", 21)
		.put("textAlign", 22)
		.put("TableColumn.LabelColor", 23)
		.put("textColor", 24)
		.put("textTypography", 25)
		.put("imageHeight", 26)
		.put("headerColor", 27)
		.put("chipMaxWidth", 28)
		.put("contentWidth", 29)
		.put("objectMaxWidth", 30)
		.put("contentHeight", 31)
		.put("objectHeight", 32)
		.put("cellBackgroundColor", 33)
		.put("contentBackgroundColor", 34)
		.put("displayType", 35)
		.put("imageSourceType", 36)
		.put("fallbackImage", 37)
		.put("fallbackImageSource", 38)
		.put("fallbackImageType", 39)
		.put("showFullSizeOnClick", 40)
		.put("imageAlign", 41)
		.put("imageMode", 42)
		.put(MDA_DISPLAYCARD_COMPONENT, 43)
		.put("useAvatarInMenu", 44)
		.put("useAvatarInChip", 45)
		.put("displayFormat", 46)
		.put("listSourceItems", 47)
		.put("listSort", 48)
		.put("listSourceType", 49)
		.put("editingFormat", 50)
		.put("isMultiline", 51)
		.put("multilineMaxLines", 52)
		.put("multilineMinLines", 53)
		.put("isCharCounterVisible", 54)
		.put("useSwitch", 55)
		.put("maxDate", 56)
		.put("minDate", 57)
		.put("useTimePicker", 58)
		.put("linkDisplayText", 59)
		.put("linkSourceType", 60)
		.put("linkTarget", 61)
		.put("sourceType", 62)
		.put("useSecondaryTextInChip", 63)
		.put("hideIfReferenceToParent", 64)
		.put("isLabelVisible", 68)		
		.put("labelTextAlign", 69)
		.put("useFloatingLabel", 70)
		.put("labelPosition", 71)
		.put("authoringLabelPosition", 72)
		.put("labelTypography", 80)
		.put("labelColor", 82)
		.put("icon", 83)
		.put("iconColor", 84)
		.build();
	
	/**
	 * Orders two property names by their COLUMN_SORT rank when both are known. For example,
	 * "AbstractField.Label" (3) sorts before "labelColor" (82). If either name is missing from the
	 * map, it logs a warning and falls back to plain string order, so "zeta" against
	 * "AbstractField.Name" compares the strings themselves.
	 */
	public static int compare(String name1, String name2) {
		final Integer sort1 = COLUMN_SORT.get(name1);
		if (sort1 != null) {
			final Integer sort2 = COLUMN_SORT.get(name2);
			if (sort2 != null) {
				return sort1.compareTo(sort2);
			}
		}
		LoggerFactory.getLogger(ComponentPropertySection.class).warn("Unknown sort for property {} and {}", name1, name2);
		return name1.compareTo(name2);	
	}

	/**
	 * Composite received in createControls. Each rebuild creates its Section directly under it.
	 */
	private Composite parent;
	/**
	 * The current selection, cleared and refilled by extractComponent. Where code takes "the
	 * first" component with iterator().next(), it gets whichever element this HashSet yields
	 * first.
	 */
	private Set<ViewComponent> formFieldComponents = new HashSet<>();
	private DesignViewModel designViewModel;
	/**
	 * Work unit adapted from the workbench part in setInput. It backs every
	 * MultiDomainObservableValue and the componentName listener registration.
	 */
	private IWorkUnit workUnit;
	/**
	 * Created fresh on each rebuild and disposed in disposeAll together with all of its bindings.
	 */
	private DataBindingContext databindingContext;
	/**
	 * Widget and model observables created during a build. disposeAll disposes them after the
	 * binding context.
	 */
	private Set<IObservableValue<?>>	observableToDispose = new HashSet<>();
	private Composite mainComposite;
	/**
	 * Rebuild flag. A new structured selection or a componentName change sets it to false, and
	 * refresh rebuilds the widgets only while it is false.
	 */
	private boolean created = false;
	/**
	 * Registry properties are shown only when their category equals this value exactly.
	 */
	private String category;
	/**
	 * Toolbar of the property sheet page and its reset action. Both stay null unless the page is
	 * an MDATabbedPropertySheetPage.
	 */
	private IContributionManager toolbarManager = null;
	private IAction action = null;
	/**
	 * When null, no MDA section properties are added. Otherwise it completes the section ID
	 * "FormSection_" + simple class name of the domain subject + this suffix.
	 */
	private final String mdaSuffix;
	/**
	 * Scrolled area of the tabbed page, handed to the component context of generic viewers.
	 */
	private ScrolledComposite scrolledComposite;

	private final DesignTimeComponentRegistryService registryService = CoreServicesLocator.instance().getComponentRegistryService();

	/**
	 * Generic MDA viewers created during a build. disposeAll disposes them before the next build.
	 */
	private final List<AbstractUIComponentViewer<?, IDomainSubject>> childComponents = new ArrayList<>();
	/**
	 * Listener registered for componentName changes and the domain subject it was registered on.
	 * Both are kept so the same pair can be unregistered later.
	 */
	private IPojoNestedPropertyListener propertyListener = null;
	private IDomainSubject propertyListenerSource = null;

	/**
	 * Computed in refresh and read by select. It therefore reflects the most recent build, not the
	 * selection being tested.
	 */
	private boolean hideSection = false;
	private String sectionLabel;
		
	/**
	 * Model-to-widget converter for text and registry combo bindings. MULTI_VALUES becomes null so
	 * the marker object is never shown as a value. Null becomes "", and any other value uses
	 * toString, so Integer 3 becomes "3".
	 */
	private static final Converter<Object, String> multiSelectStringConverter = new Converter<Object, String>(Object.class, String.class){
		@Override
		public String convert(Object fromObject) {
			if (MULTI_VALUES.equals(fromObject)) {
				return null;
			} else if (fromObject == null) {
				return "";
			} else {
				return fromObject.toString();
			}
		}
	};

	/**
	 * Same marker handling for object-typed combo selections: MULTI_VALUES becomes null and every
	 * other value passes through unchanged.
	 */
	private static final Converter<Object, Object> multiSelectObjectConverter = new Converter<Object, Object>(Object.class, Object.class){
		@Override
		public Object convert(Object fromObject) {
			if (MULTI_VALUES.equals(fromObject)) {
				return null;
			} else {
				return fromObject;
			}
		}
	};
	
	/**
	 * Constructor
	 * @param category category to display in this page
	 * @param mdaSectionSuffix suffix for MDA section identification
	 * @param sectionLabel Label for display
	 */
	public ComponentPropertySection(final String category, final String mdaSectionSuffix, final String sectionLabel) {		
		this.category = category ;
		this.mdaSuffix = mdaSectionSuffix;
		this.sectionLabel = sectionLabel;
	}

	/**
	 * Adjusts the spacing of the surrounding page and, on MDA pages, prepares the reset action
	 * that setInput later places on the toolbar.
	 */
	@Override
	public void createControls(Composite pParent,
			TabbedPropertySheetPage pATabbedPropertySheetPage) {
		super.createControls(pParent, pATabbedPropertySheetPage);
		parent = pParent;
		// The layout belongs to the parent's parent. It is changed only if it is a GridLayout:
		// rows get 10 pixels of vertical spacing and no top margin.
		final Layout layout = pParent.getParent().getLayout();
		if (layout instanceof GridLayout) {
			((GridLayout)layout).verticalSpacing = 10;
			((GridLayout)layout).marginTop = 0;
		}
		if ( pATabbedPropertySheetPage instanceof MDATabbedPropertySheetPage){
			toolbarManager = ((MDATabbedPropertySheetPage)pATabbedPropertySheetPage).getContributionManager();
			// Assumes the page control is a TabbedPropertyComposite so that its scrolled composite
			// can be passed to viewers.
			scrolledComposite = ((TabbedPropertyComposite) pATabbedPropertySheetPage.getControl()).getScrolledComposite();
			action = new Action(Messages.getString("ComponentPropertiesSection_Refresh", RWT.getLocale()) , IAction.AS_PUSH_BUTTON) {
				@Override
				public void run() {
					// Runs over the selection current at the time of the click. Only fields that
					// support registry properties are reset to their registry defaults.
					for(ViewComponent viewComponent : formFieldComponents){
						if (viewComponent.supportRegistryProperties()) {
							FieldConfigurer.resetToDefaultComponentProperties(CoreServicesLocator.instance().getComponentRegistryService(), (AbstractField)viewComponent.getDomainSubjectPropertiesSource());
						}
					}
				}
			};
			action.setImageDescriptor(CommonIcons.RESET.getImageDescriptor());
		}		
	}
	
	@Override
	public final void dispose() {
		// Unregisters from the source recorded at registration in setInput, where the loop stops
		// after the first component that supports registry properties.
		if (propertyListener != null && workUnit != null) {
			workUnit.unregisterNestedPropertyListener(propertyListener, propertyListenerSource, "componentName");
			this.propertyListener = null;
			this.propertyListenerSource = null;
		}
		// The child viewers, bindings and observables are released before the superclass disposes
		// the section.
		disposeAll();
		super.dispose();
	}

	/**
	 * Replaces the selection shown by the section and sets up the listener that rebuilds it when a
	 * component's componentName changes.
	 */
	@Override
	public final void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		if (toolbarManager != null) {
			// Clearing the toolbar first leaves exactly one reset action on it, however many times
			// the input changes.
			toolbarManager.removeAll();
			toolbarManager.add(action);
			toolbarManager.update(true);
		}
		
		// The listener is removed before the selection is replaced.
		if (propertyListener != null && workUnit != null) {
			workUnit.unregisterNestedPropertyListener(propertyListener, propertyListenerSource, "componentName");
			this.propertyListener = null;
			this.propertyListenerSource = null;
		}
		
		// The selection is replaced before the adapters are read. The old listener was
		// unregistered above while workUnit still held the work unit it was registered with.
		extractComponent(selection);
		workUnit = part.getAdapter(IWorkUnit.class);
		designViewModel = part.getAdapter(DesignViewModel.class);
		
		// Registers a single listener on the first selected component that supports registry
		// properties, then stops. When its componentName changes, the listener marks the section
		// stale, resets every selected registry field to its defaults and rebuilds through
		// refresh.
		for(final ViewComponent vc : formFieldComponents){
			if (vc.supportRegistryProperties()) {
				this.propertyListener = event -> {
					created = false;
					for(final ViewComponent viewComponent : formFieldComponents){
						if (viewComponent.supportRegistryProperties()) {
							FieldConfigurer.resetToDefaultComponentProperties(CoreServicesLocator.instance().getComponentRegistryService(), (AbstractField)viewComponent.getDomainSubjectPropertiesSource());
						}
					}
					refresh();
				};
				this.propertyListenerSource = vc.getDomainSubjectPropertiesSource();
				workUnit.registerNestedPropertyListener(propertyListener, propertyListenerSource, "componentName");
				break;		
			}
		}
	}
	
	/**
	 * Extracts the selected components in the logical model as ViewComponent instances.
	 * 
	 * @param pSelection the selection in the properties view.
	 */
	protected void extractComponent(ISelection pSelection) {
		// The set is always emptied, but created is reset only for a structured selection. Each
		// selected element must be a ViewComponent, or the cast fails.
		this.formFieldComponents.clear();
		if (pSelection instanceof IStructuredSelection) {			
			this.created = false;
			for (Object object : ((IStructuredSelection) pSelection).toArray()) {
				this.formFieldComponents.add((ViewComponent) object);				
			}
		}
	}

	/**
	 * @param registryType type of the property to be displayed
	 * @return true if a specific widget is required for literal value
	 */
	private boolean specificLiteralWidgetRequired(final FormFieldComponentPropertyType registryType) {
		// BOOLEAN and COMPONENT_ENUM properties get a dedicated literal control (checkbox or
		// combo) stacked with the SemQL text field. All other types edit their literal value in
		// the text field itself.
		switch (registryType) {
			case BOOLEAN:
			case COMPONENT_ENUM:
				return true;

			default:
				return false;
		}
	}

	/**
	 * Maps each of the six MDA_MULTI_PROPS bean names to a registry property type. Any other
	 * definition throws IllegalArgumentException carrying its component ID, so callers may pass
	 * only those properties.
	 */
	private FormFieldComponentPropertyType getMappedType(final UIComponentDef def) {
		switch (def.getBeanPropName()) {
			case MDA_VISIBLE_PROP :
				return FormFieldComponentPropertyType.BOOLEAN;
			case MDA_LABEL_WIDTH_PROP :
				return FormFieldComponentPropertyType.STRING;
			case MDA_RELATIVE_WIDTH_PROP :
				return FormFieldComponentPropertyType.NUMBER;
			case MDA_LAYOUT_DIRECTION_PROP :
				return FormFieldComponentPropertyType.COMPONENT_ENUM;
			case MDA_DISPLAY_AS_PROP :
				return FormFieldComponentPropertyType.COMPONENT_ENUM;
			case MDA_VISIBLE_COL_PROP :
				return FormFieldComponentPropertyType.BOOLEAN;
		}
		throw new IllegalArgumentException(def.getComponentID());
	}

	/**
	 * Disposes child viewers first, then the binding context with its bindings, then the collected
	 * observables, so no binding remains attached to an observable that has already been disposed.
	 */
	private void disposeAll() {
		for(final AbstractUIComponentViewer<?, IDomainSubject> component : childComponents) {
			component.dispose();
		}
		if (databindingContext != null) {
			databindingContext.dispose();
		}
		for(final IObservable observable : this.observableToDispose) {
			observable.dispose();
		}
	}

	/**
	 * Rebuilds the section while created is false and does nothing otherwise.
	 */
	@Override
	public final void refresh() {
		if (!this.created) {
			// With nothing selected, the previous widgets and hideSection stay as they were.
			if (formFieldComponents.isEmpty()) {
				return;
			}
			// The previous Section is destroyed along with every control built into it before new
			// controls are created.
			if (mainComposite != null) {
				mainComposite.dispose();
			}
			disposeAll();
			Section section = this.getWidgetFactory().createSection(this.parent, Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED);
			section.setText(sectionLabel);
			mainComposite  = section;
			Composite composite = this.getWidgetFactory().createComposite(section);
			section.setClient(composite);
			composite.setLayout(UIComponentLayoutFactory.createSectionLayoutWithMargin(1, 5));
			// The two-column grid (label, editor) is the layout that remains in effect on the
			// composite.
			final GridLayout gridLayout = UIComponentLayoutFactory.createSectionLayout(2, 0);
			gridLayout.marginLeft = 3;
			composite.setLayout(gridLayout);
			
			databindingContext = new DataBindingContext();
			
			// Property names shared by all selected components. It stays null until the first
			// component is seen. Any component without registry properties makes it empty for
			// good, because later intersections with an empty set stay empty.
			Set<String> commonNames = null;
			// Name-to-registry-property lookup filled as a side effect while each FluentIterable
			// is forced by toSet. Example: field A has {label, textColor} and field B has
			// {textColor, icon}; the common names become {textColor}, while the map holds all
			// three entries.
			Map<String, RegistryProperty> map = new HashMap<>();
			for (final ViewComponent component : this.formFieldComponents) {
				if (component.supportRegistryProperties()) {
					final AbstractField field = (AbstractField) component.getDomainSubjectPropertiesSource();
					
					final RegistryProperties regProps = this.registryService.getRegistryProperties(field.getComponentName());
					Function<ComponentProperty, String> transformer = property -> {
						map.put(property.getName(), regProps.getProperty(property.getName()));
						return property.getName();
					};
					if (commonNames == null) {
						commonNames = FluentIterable
							.from(field.getComponentProperties())
							.transform(transformer)
							.toSet();
					} else {
						commonNames = Sets.intersection(commonNames, FluentIterable
							.from(field.getComponentProperties())
							.transform(transformer)
							.toSet());
					}
				} else {
					commonNames = Collections.emptySet();
				}
			}
			final List<Object> propDescriptors = new ArrayList<>();
			// Of the shared properties, only those in this section's category become rows.
			if ((commonNames != null) && !commonNames.isEmpty()) {
				for (final String propName : commonNames) {					
					final RegistryProperty registryProperty = map.get(propName);
					if (category.equals(registryProperty.getCategory())) {
						propDescriptors.add(registryProperty);
					}
				}
			}

			if (mdaSuffix != null) {
				// With several components, only MDA_MULTI_PROPS entries present in every
				// component's form section are added, in list order. With exactly one component,
				// every component of its section is added.
				if (this.formFieldComponents.size() != 1) {
					Set<String> commonComponentNames = null;
					// Bean name to definition. When two components share a name, the definition
					// seen last is the one used.
					final Map<String, UIComponentDef> compDefMap = new HashMap<>();
					for (final ViewComponent component : this.formFieldComponents) {
						final IDomainSubject subject = component.getDomainSubjectPropertiesSource();
						final UIMetaModel uiMetaModel = MDAUIContext.instance().getUiMetaModel(subject.getClass());
						
						Function<UIComponentDef, String> transformer = def -> {
							compDefMap.put(def.getBeanPropName(), def);
							return def.getBeanPropName();
						};
						
						if (commonComponentNames == null) {
							commonComponentNames = FluentIterable
								.from(uiMetaModel.getSectionComponents(uiMetaModel.getSectionDef("FormSection_" + subject.getClass().getSimpleName() + mdaSuffix)))
								.transform(transformer)
								.toSet();
						} else {
							commonComponentNames = Sets.intersection(commonComponentNames, FluentIterable.from(uiMetaModel.getSectionComponents(uiMetaModel.getSectionDef("FormSection_" + subject.getClass().getSimpleName() + mdaSuffix)))
								.transform(transformer)
								.toSet());
						}
					}

					for (final String prop : MDA_MULTI_PROPS) {
						if (commonComponentNames.contains(prop)) {
							propDescriptors.add(compDefMap.get(prop));
						}
					}
					
				} else {
					// Only one component is selected here, so this is that component.
					ViewComponent component = this.formFieldComponents.iterator().next();
					final IDomainSubject subject = component.getDomainSubjectPropertiesSource();
					final UIMetaModel uiMetaModel = MDAUIContext.instance().getUiMetaModel(subject.getClass());
					propDescriptors.addAll(uiMetaModel.getSectionComponents(uiMetaModel.getSectionDef("FormSection_" + subject.getClass().getSimpleName() + mdaSuffix)));
				}
			}
			
			// Sorting happens only when registry properties were found. With MDA definitions
			// alone, the section's own order is kept. The comparator ranks registry properties by
			// property name and MDA definitions by component ID.
			if ((commonNames != null) && !commonNames.isEmpty()) {
				Collections.sort(propDescriptors, (d1,d2) -> {
					String name1 = null;
					if (d1 instanceof RegistryProperty) {
						name1 = ((RegistryProperty) d1).getPropertyName();
					} else if (d1 instanceof UIComponentDef) {
						name1 = ((UIComponentDef) d1).getComponentID();
					}
					String name2 = null;
					if (d2 instanceof RegistryProperty) {
						name2 = ((RegistryProperty) d2).getPropertyName();
					} else if (d2 instanceof UIComponentDef) {
						name2 = ((UIComponentDef) d2).getComponentID();
					}
					return ComponentPropertySection.compare(name1, name2);
				});
			}
			
			// A build with no descriptors makes select hide this tab.
			hideSection = propDescriptors.isEmpty();
			// Read-only applies only to generic viewers and comes from the editor's MDA access
			// type. Every other editor here uses isEditorWritable instead.
			boolean readOnly = false;
			if (getPart() instanceof AbstractDomainEditor) {
				readOnly = ((AbstractDomainEditor) getPart()).getEditorAccessType() != IMDASecurityProvider.MDAAccessType.READ_WRITE;
			}
			final MDAUIComponentContext context = new MDAUIComponentContext(getPart().getAdapter(IWorkUnit.class), databindingContext, getPart().getAdapter(IValueChangeListener.class),new ManagedFormAdapter(this.getWidgetFactory(),this.mainComposite.getParent().getParent()), RWT.getLocale(), getPart().getSite(), readOnly);
			context.setScrolledComposite(scrolledComposite);
			
			// Localized labels of the PropertyValueInterpreter values, used for the items of each
			// interpreter drop-down menu.
			final Map<Enum<?>, EnumValDef> propValueInterpreterDef = MDAContext.instance().getDomainManager().getMetadata("com.drarara.mda.domain.modeldesign").getMetaModel().getEnumValues(PropertyValueInterpreter.class, RWT.getLocale());

			// Dispatches each descriptor: visibleValue gets the editor with the interpreter
			// selector, the other MDA_MULTI_PROPS get the simple editor, and other MDA definitions
			// get a generic viewer if displayComponent allows it. Registry properties get a
			// registry editor. An MDA definition that displayComponent rejects is skipped, since
			// it is not a registry property.
			for (final Object descriptor : propDescriptors) {
				if (descriptor instanceof UIComponentDef) {
					if (MDA_VISIBLE_PROP.equals(((UIComponentDef) descriptor).getBeanPropName())) {
						createMdaMultiSelectComponent((UIComponentDef) descriptor, composite, propValueInterpreterDef);
						continue;
					} else if (MDA_MULTI_PROPS.contains(((UIComponentDef) descriptor).getBeanPropName())) {
						createMdaMultiSelectComponent((UIComponentDef) descriptor, composite);
						continue;
					} else if (displayComponent((UIComponentDef) descriptor)) {
						// Generic viewers occur only for a single selection, because
						// multi-selection adds only MDA_MULTI_PROPS. So binding the viewer to the
						// first component edits the whole selection.
						final AbstractUIComponentViewer<?, IDomainSubject> viewer = MDAUIComponentUtils.instantiateViewer(context, (UIComponentDef) descriptor);
						viewer.createContent(composite);
						if (viewer.getControl().getLayoutData() instanceof GridData) {
							((GridData)viewer.getControl().getLayoutData()).widthHint = 42;
						}
						// Force labels in properties editor to use a larger fixed size to have room to display longer labels.
						viewer.forceLabelWidth(FORCE_WIDTH);
						childComponents.add(viewer);
						viewer.setInput(formFieldComponents.iterator().next().getDomainSubjectPropertiesSource());
						continue;
					}
				}
				if (descriptor instanceof RegistryProperty) {
					createRegistryPropertyComponent((RegistryProperty) descriptor, composite, propValueInterpreterDef);
					continue;
				}
			}
			
			// Until the next reset of created, later refresh calls keep these widgets. The
			// grandparent is laid out again so the new section gets its size.
			this.created  = true;
			this.parent.getParent().layout(true, true);
		}
	}

	/**
	 * The references display card is shown only when the first selected component supports
	 * registry properties and its component name is the reference-field component name. Every
	 * other definition is always shown.
	 */
	private boolean displayComponent(final UIComponentDef def) {
		if (MDA_DISPLAYCARD_COMPONENT.equals(def.getComponentID())) {
			final ViewComponent comp = this.formFieldComponents.iterator().next();
			if (comp.supportRegistryProperties()) {
				return ComponentName.referenceField().equals(((AbstractField)comp.getDomainSubjectPropertiesSource()).getComponentName());
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Builds a label and a single editor for an MDA property without an interpreter choice. The
	 * editor depends on the mapped type: a checkbox, a number text, an enum combo or a plain text.
	 * Every editor is bound to the property on all selected domain subjects at once.
	 */
	private void createMdaMultiSelectComponent(final UIComponentDef compDef, final Composite sectionComposite) {
		final FormFieldComponentPropertyType type = getMappedType(compDef);

		final Label label = this.getWidgetFactory().createLabel(sectionComposite, compDef.getLabel(RWT.getLocale()) + ":");
		label.setToolTipText(compDef.getDescription(RWT.getLocale()));
		GridDataFactory.fillDefaults()
			.align(SWT.LEFT, SWT.CENTER).grab(false, true)
			.hint(FORCE_WIDTH, -1)
			.applyTo(label);
		DrararaFormColors.customizeFormLabel(label);

		final Composite widgetComposite = this.getWidgetFactory().createComposite(sectionComposite);
		GridLayoutFactory.fillDefaults()
			.numColumns(1)
			.applyTo(widgetComposite);
		GridDataFactory.fillDefaults()
			.grab(true, false)
			.applyTo(widgetComposite);
		
		// Every selected component's domain subject is bound, so one edit updates them all.
		final Set<IDomainSubject> properties = new HashSet<>();
		for(final ViewComponent viewComp : this.formFieldComponents) {
			properties.add(viewComp.getDomainSubjectPropertiesSource());
		}

		switch (type) {
			case BOOLEAN: {
				final Control literalControl = this.getWidgetFactory().createButton(widgetComposite, "", SWT.CHECK);
				GridDataFactory.fillDefaults().applyTo(literalControl);
				final ISWTObservableValue checkObse = SWTObservables.observeSelection(literalControl);
				observableToDispose.add(checkObse);

				final ISWTObservableValue grayObse = SWTObservables2.observeGrayed((Button)literalControl);
				observableToDispose.add(grayObse);

				final MultiDomainObservableValue valueObservable = new MultiDomainObservableValue(workUnit, properties, compDef.getBeanPropName(), Boolean.class);

				// The gray state mirrors whether the selected values differ. The null
				// target-to-model argument leaves the binding's default strategy in place.
				databindingContext.bindValue(grayObse, valueObservable, null, new UpdateValueStrategy().setConverter(new Converter<Object, Boolean>(Object.class, Boolean.class) {
					@Override
					public Boolean convert(Object fromObject) {
						return MULTI_VALUES.equals(fromObject);
					}
				}));
				// A Boolean model value sets the check directly. Anything else is checked only
				// when it is MULTI_VALUES, so differing values show as checked and grayed, and a
				// null value shows as unchecked.
				databindingContext.bindValue(checkObse, valueObservable, null, new UpdateValueStrategy().setConverter(new Converter(Boolean.class, Boolean.class) {
					@Override
					public Object convert(Object fromObject) {
						if (fromObject instanceof Boolean) {
							return fromObject;
						} else {
							return MULTI_VALUES.equals(fromObject);
						}
					}
				}));
				
				literalControl.setEnabled(isEditorWritable());
				break;
			}
			case NUMBER: {
				// Parses and validates text with the locale's number format into the bean's
				// declared Number type. Text that cannot be parsed fails the after-get validator
				// and is not written to the model.
				final NumberParser parser = new NumberParser(NumberFormat.getNumberInstance(RWT.getLocale()), (Class<? extends Number>) compDef.getBeanPropType());
				UpdateValueStrategy updateModelStrategy = new UpdateValueStrategy();
				updateModelStrategy.setConverter(new StringToNumberConverter(parser));
				updateModelStrategy.setAfterGetValidator(new StringToNumberValidator(parser, RWT.getLocale()));
				createTextWidget(widgetComposite, properties, updateModelStrategy, compDef);
				break;
			}
			case COMPONENT_ENUM: {
				final ComboViewer combo = new ComboViewer(widgetComposite);
				getWidgetFactory().adapt(combo.getControl(), true, true);
				// COMPONENT_ENUM properties must have a UIEnumDef definition, because the combo is
				// filled with that enum's constants.
				final UIEnumDef enumDef = (UIEnumDef) compDef;
				combo.setLabelProvider(new DomainEnumLabelProvider(enumDef, RWT.getLocale()));
				combo.setContentProvider(ArrayContentProvider.getInstance());
				combo.setInput(enumDef.getEnumConstants());
				GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(combo.getControl());
				final IObservableValue<?> swtObservable = ViewersObservables.observeSinglePostSelection(combo);
				observableToDispose.add(swtObservable);
				combo.getControl().setEnabled(isEditorWritable());
				final MultiDomainObservableValue valueObservable = new MultiDomainObservableValue(workUnit, properties,
						compDef.getBeanPropName(), Object.class);
				observableToDispose.add(valueObservable);
				databindingContext.bindValue(swtObservable, valueObservable, null,
						new UpdateValueStrategy().setConverter(multiSelectObjectConverter));
				break;
			}
			default: {
				createTextWidget(widgetComposite, properties, null, compDef);
				break;
			}
		}
		
	}

	/**
	 * Builds a text editor for an MDA property, bound to the property on every selected subject. A
	 * second binding shows a hint message when the values differ.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void createTextWidget(final Composite widgetComposite, final Set<IDomainSubject> properties,
			UpdateValueStrategy updateModelStrategy, final UIComponentDef compDef) {
		// The initial text is the shared value, or empty when the values differ or are null.
		final Text widget = this.getWidgetFactory().createText(widgetComposite, getValueAsString(properties, compDef));
		
		// The GC exists only to measure one line of the font for the height hint, and it is
		// disposed at once because it holds a native resource.
		GC gc = new GC(widget);
		GridDataFactory.fillDefaults()
			.align(SWT.FILL, SWT.CENTER).grab(true, false)
			.hint(42, gc.getFontMetrics().getHeight())
			.applyTo(widget);
		gc.dispose();
		
		widget.setEnabled(isEditorWritable());
		final ISWTObservableValue swtObservable = SWTObservables.observeText(widget, SWT.Modify);
		observableToDispose.add(swtObservable);
		
		final IObservableValue<String> swtMessageObservable = (IObservableValue) SWTObservables.observeMessage(widget);
		observableToDispose.add(swtMessageObservable);

		final MultiDomainObservableValue valueObservable = new MultiDomainObservableValue(workUnit, properties, compDef.getBeanPropName(), compDef.getBeanPropType());
		observableToDispose.add(valueObservable);

		// supportSelector is false here, so the hint is always the plain multiple-values message,
		// never the mixed-interpreter one.
		databindingContext.bindValue(swtMessageObservable, valueObservable, null, new UpdateValueStrategy().setConverter(new MultiMSelectMDAMessageConverter(properties, compDef, false)));

		// bind text to value, with validation decoration
		ControlDecorationSupport.create(databindingContext.bindValue(swtObservable, valueObservable, updateModelStrategy, new UpdateValueStrategy().setConverter(multiSelectStringConverter)), SWT.LEFT | SWT.TOP, widgetComposite.getParent());
	}

	/**
	 * Builds the editor for an MDA property whose value can be literal or SemQL, chosen per
	 * property through a companion "<beanProp>Interpreter" property. The text field holds the
	 * SemQL expression. For BOOLEAN a checkbox shares its slot in a StackLayout, and the tool item
	 * opens the expression editor or the interpreter menu.
	 */
	private void createMdaMultiSelectComponent(final UIComponentDef compDef, final Composite sectionComposite, final Map<Enum<?>, EnumValDef> propValueInterpreterDef) {
		final FormFieldComponentPropertyType type = getMappedType(compDef);

		final Label label = this.getWidgetFactory().createLabel(sectionComposite, compDef.getLabel(RWT.getLocale()) + ":");
		label.setToolTipText(compDef.getDescription(RWT.getLocale()));
		GridDataFactory.fillDefaults()
			.align(SWT.LEFT, SWT.CENTER).grab(false, true)
			.hint(FORCE_WIDTH, -1)
			.applyTo(label);
		DrararaFormColors.customizeFormLabel(label);

		final Composite widgetComposite = this.getWidgetFactory().createComposite(sectionComposite);
		GridLayoutFactory.fillDefaults()
			.numColumns(2)
			.applyTo(widgetComposite);
		GridDataFactory.fillDefaults()
			.grab(true, false)
			.applyTo(widgetComposite);
		
		final Map<PropertyValueInterpreter, Control> controlMap = new HashMap<>();
		
		final Composite controlComposite;
		// The stack holds the literal control and the SemQL text in one cell, with the visible one
		// chosen from the current interpreter.
		if (specificLiteralWidgetRequired(type)) {
			controlComposite = this.getWidgetFactory().createComposite(widgetComposite);
			GridDataFactory.fillDefaults()
				.align(SWT.FILL, SWT.CENTER).grab(true, false)
				.applyTo(controlComposite);
			final StackLayout stackLayout = new StackLayout();
			controlComposite.setLayout(stackLayout);
		} else {
			controlComposite = widgetComposite;
		}
		
		final Set<IDomainSubject> properties = new HashSet<>();
		for(final ViewComponent viewComp : this.formFieldComponents) {
			properties.add(viewComp.getDomainSubjectPropertiesSource());
		}

		final Text widget = this.getWidgetFactory().createText(controlComposite, getValueAsString(properties, compDef));
		
		GC gc = new GC(widget);
		GridDataFactory.fillDefaults()
			.align(SWT.FILL, SWT.CENTER).grab(true, false)
			.hint(42, gc.getFontMetrics().getHeight())
			.applyTo(widget);
		gc.dispose();
		
		widget.setEnabled(isEditorWritable());
		final MultiDomainObservableValue valueObservable = new MultiDomainObservableValue(workUnit, properties, compDef.getBeanPropName(), String.class);
		observableToDispose.add(valueObservable);
		final IObservableValue<String> swtObservable = (IObservableValue) SWTObservables.observeText(widget, SWT.Modify);
		observableToDispose.add(swtObservable);
		// With several subjects, typing while the shared or mixed interpreter resolves to SEMQL
		// writes SEMQL to all of them. Example: A is LITERAL and B is SEMQL, so the combined
		// result is SEMQL and the first keystroke sets both to SEMQL.
		if (properties.size() > 1) {
			swtObservable.addValueChangeListener(e -> {
				final PropertyValueInterpreter currentValueInterpreter = getValueInterpreter(properties, compDef);
				if (PropertyValueInterpreter.SEMQL.equals(currentValueInterpreter)) {
					setValueInterpreter(properties, PropertyValueInterpreter.SEMQL, compDef);
				}
			});
		}
		final IObservableValue<String> swtMessageObservable = (IObservableValue) SWTObservables.observeMessage(widget);
		observableToDispose.add(swtMessageObservable);

		ElementType semqlEditorElementType = ElementType.EXPRESSION;

		switch (type) {
			case BOOLEAN: {
				final Control literalControl = this.getWidgetFactory().createButton(controlComposite, "", SWT.CHECK);
				GridDataFactory.fillDefaults().applyTo(literalControl);
				final ISWTObservableValue checkObse = SWTObservables.observeSelection(literalControl);
				observableToDispose.add(checkObse);

				final ISWTObservableValue grayObse = SWTObservables2.observeGrayed((Button)literalControl);
				observableToDispose.add(grayObse);

				databindingContext.bindValue(grayObse, valueObservable, null, new UpdateValueStrategy().setConverter(new Converter<Object, Boolean>(Object.class, Boolean.class) {
					@Override
					public Boolean convert(Object fromObject) {
						return MULTI_VALUES.equals(fromObject);
					}
				}));
				// The checkbox writes "1" or "0" as the string value. Reading back, "1" or
				// MULTI_VALUES shows as checked and anything else as unchecked, while the gray
				// binding marks the mixed case.
				databindingContext.bindValue(checkObse, valueObservable, new UpdateValueStrategy().setConverter(new Converter(Boolean.class, String.class) {
					@Override
					public Object convert(Object fromObject) {
						if (Boolean.TRUE.equals(fromObject)) {
							return "1"; //$NON-NLS-1$
						} else {
							return "0"; //$NON-NLS-1$
						}
					}
				}), new UpdateValueStrategy().setConverter(new Converter(String.class, Boolean.class) {
					@Override
					public Object convert(Object fromObject) {
						if ("1".equals(fromObject) || MULTI_VALUES.equals(fromObject)) {
							return true;
						} else {
							return false;
						}
					}
				}));
				
				literalControl.setEnabled(isEditorWritable());
				controlMap.put(PropertyValueInterpreter.LITERAL, literalControl);
				// A boolean property is edited in the expression dialog as a condition; other
				// types stay expressions.
				semqlEditorElementType = ElementType.CONDITION;
				break;
			}
			default:
				break;
		}

		databindingContext.bindValue(swtObservable, valueObservable, null, new UpdateValueStrategy().setConverter(multiSelectStringConverter));
		
		databindingContext.bindValue(swtMessageObservable, valueObservable, null, new UpdateValueStrategy().setConverter(new MultiMSelectMDAMessageConverter(properties, compDef, true)));

		
		// The text field is the control for SEMQL. Only BOOLEAN adds a LITERAL control to this
		// map.
		controlMap.put(PropertyValueInterpreter.SEMQL, widget);


		final ToolBar toolbar = new ToolBar (widgetComposite, SWT.FLAT | SWT.HORIZONTAL);

		final ToolItem toolItem = new ToolItem(toolbar, SWT.DROP_DOWN);
		toolItem.setImage(CommonIcons.EDIT.getImage());
		toolItem.setToolTipText(com.drarara.ui.commons.mda.i18n.Messages.getString("UIExpressionTextViewer_EditExprTooltip", RWT.getLocale())); //$NON-NLS-1$
		toolItem.setEnabled(isEditorWritable());

		final Layout controlLayout = controlComposite.getLayout();
		// Only a stacked cell needs its top control chosen. Without a stack, the text field is
		// always visible.
		if (controlLayout instanceof StackLayout) {
			((StackLayout) controlLayout).topControl = controlMap.get(getValueInterpreter(properties, compDef));
			controlComposite.layout();
		}
		final Menu toolItemMenu = new Menu(toolItem.getParent().getShell());
		
		// One radio item per interpreter, checked when it matches the combined interpreter of the
		// selection. SWT sends selection events to both the item being deselected and the one
		// being selected, so only the item whose selection is now true writes the interpreter.
		for(final PropertyValueInterpreter interpreter : PropertyValueInterpreter.values()){
			final MenuItem menuItem = new MenuItem(toolItemMenu, SWT.RADIO);
			menuItem.setText(propValueInterpreterDef.get(interpreter).getLabel());
			menuItem.setSelection(interpreter.equals(getValueInterpreter(properties, compDef)));
			menuItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					if (menuItem.getSelection()){
						setValueInterpreter(properties, interpreter, compDef);
					}
					if (controlLayout instanceof StackLayout) {
						((StackLayout) controlLayout).topControl = controlMap.get(interpreter);
						controlComposite.layout();
					}
				}
			});
			menuItem.setData(interpreter);
		}
		
		// These SemQL providers come from the design view model, so setInput must have found a
		// DesignViewModel for the part before a build reaches this point.
		final ISemQLAttributeLabelProvider semQLAttributesLabelProvider = new SemQLModelAttributeLabelProvider(
				designViewModel.getLogicalModel().getLabelProvider(),
				designViewModel.getBuiltInMetadataRegistry().getLabelProvider(),
				designViewModel.getDataAccessModel().getLabelProvider());
		final BindVariableProvider bindVariableProvider = BindVariableProviderFactory.createDefaultBindVariableProvider(designViewModel.getLogicalModel());
		final IFunctionProvider functionProvider = ApplicationContextImpl.instance().getFunctionProviderFactory().createFunctionProvider(designViewModel.getLogicalModel());
		final SemQLAttributeExpressionProvider semQLAttrProvider = designViewModel.getSemQLAttributeMapping().getFormAndTableViewAttributesSemQLAttrProvider();

		final ElementType elt = semqlEditorElementType;
		
		// A click on the arrow opens the interpreter menu below the item. A click on the button
		// opens the expression editor, but only when the interpreter is SEMQL. In literal mode the
		// click does nothing.
		toolItem.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {
				if (e.detail == SWT.ARROW) {
					ToolItem item = (ToolItem) e.widget;
					Rectangle rect = item.getBounds();
					Point pt = item.getParent().toDisplay(
							new Point(rect.x, rect.y));
					toolItemMenu.setLocation(pt.x, pt.y + rect.height);
					toolItemMenu.setVisible(true);
				} else {
					PropertyValueInterpreter currentValueInterpreter = getValueInterpreter(properties, compDef);
					if (PropertyValueInterpreter.SEMQL.equals(currentValueInterpreter)) {
						final IDialogSettings settings = ModelDesignPreferenceHelper
								.getExpressionEditorDialogSettings();
						
						final ExpressionEditorDialog dlg = new ExpressionEditorDialog(
								toolbar.getShell(), compDef.getBeanPropName(), getValueAsString(properties, compDef),
								semQLAttrProvider, functionProvider,
								bindVariableProvider, semQLAttributesLabelProvider, settings, elt, false);
						dlg.getExpressionEditorViewer().setSemQLElementType(elt);
						dlg.getExpressionEditorViewer().setEnabled(true);
						final int res = dlg.open();
						// Dialog settings are saved whether the dialog was confirmed or cancelled.
						ModelDesignPreferenceHelper
								.saveExpressionEditorDialogSettings(settings);
						// On OK, every selected subject is switched to SEMQL and given the same
						// expression text.
						if (res == Window.OK) {
							setValueInterpreter(properties, PropertyValueInterpreter.SEMQL, compDef);
							setValue(properties, dlg.getExpressionText(), compDef);
						}
					} 
				}
			}
			
			// Writes the expression text into the bean property of each subject by reflection.
			private void setValue(Set<IDomainSubject> properties, String val, UIComponentDef compDef) {
				for(IDomainSubject componentProperty : properties) {
					InvocationUtils.setSimpleProperty(componentProperty, compDef.getBeanPropName(), val);
				}
			}
		});

		GridDataFactory.fillDefaults().applyTo(toolbar);
	}

	/**
	 * Builds the editor for a registry component property, bound to the same-named
	 * ComponentProperty of every selected field. It offers the same literal/SemQL switch as the
	 * MDA variant and also has a COMPONENT_ENUM combo and an image library dialog for IMAGE_URL.
	 */
	private void createRegistryPropertyComponent(final RegistryProperty registryProperty, final Composite sectionComposite, final Map<Enum<?>, EnumValDef> propValueInterpreterDef) {

		// Only the first declared type decides the editor.
		final FormFieldComponentPropertyType type = registryProperty.getTypes().iterator().next();
		
		// The label and tooltip come from message keys "<propertyName>_Label" and
		// "<propertyName>_Description". The text field's tooltip uses "<TYPE>_Documentation".
		final Label label = this.getWidgetFactory().createLabel(sectionComposite, com.drarara.ui.platform.modeldesign.designview.v4.i18n.Messages.getString(registryProperty.getPropertyName() + "_Label", RWT.getLocale()) + ":");
		label.setToolTipText(com.drarara.ui.platform.modeldesign.designview.v4.i18n.Messages.getString(registryProperty.getPropertyName() + "_Description", RWT.getLocale()));
		GridDataFactory.fillDefaults()
			.align(SWT.LEFT, SWT.CENTER).grab(false, true)
			.hint(FORCE_WIDTH, -1)
			.applyTo(label);
		DrararaFormColors.customizeFormLabel(label);

		final Composite widgetComposite = this.getWidgetFactory().createComposite(sectionComposite);
		GridLayoutFactory.fillDefaults()
			.numColumns(2)
			.applyTo(widgetComposite);
		GridDataFactory.fillDefaults()
			.grab(true, false)
			.applyTo(widgetComposite);
		
		final Map<PropertyValueInterpreter, Control> controlMap = new HashMap<>();
		
		final Composite controlComposite;
		if (specificLiteralWidgetRequired(type)) {
			controlComposite = this.getWidgetFactory().createComposite(widgetComposite);
			GridDataFactory.fillDefaults()
				.align(SWT.FILL, SWT.CENTER).grab(true, false)
				.applyTo(controlComposite);
			final StackLayout stackLayout = new StackLayout();
			controlComposite.setLayout(stackLayout);
		} else {
			controlComposite = widgetComposite;
		}
		
		// Each selected field that supports registry properties contributes its own
		// ComponentProperty of this name.
		final Set<ComponentProperty> properties = new HashSet<>();
		for(final ViewComponent viewComp : this.formFieldComponents) {
			if (viewComp.supportRegistryProperties()) {
				final AbstractField field = (AbstractField) viewComp.getDomainSubjectPropertiesSource();
				properties.add(field.getComponentProperty(registryProperty.getPropertyName()));
			}
		}

		final Text widget = this.getWidgetFactory().createText(controlComposite, getValue(properties));
		
		GC gc = new GC(widget);
		GridDataFactory.fillDefaults()
			.align(SWT.FILL, SWT.CENTER).grab(true, false)
			.hint(42, gc.getFontMetrics().getHeight())
			.applyTo(widget);
		gc.dispose();
		
		widget.setEnabled(isEditorWritable());
		widget.setToolTipText(com.drarara.ui.platform.modeldesign.designview.v4.i18n.Messages.getString(registryProperty.getTypes().iterator().next().name() + "_Documentation", RWT.getLocale()));
		
		// Every ComponentProperty exposes a String "value", whatever the registry type, so a
		// boolean is stored as "1" or "0".
		final MultiDomainObservableValue valueObservable = new MultiDomainObservableValue(workUnit, properties, "value", String.class);
		observableToDispose.add(valueObservable);
		final IObservableValue<String> swtObservable = (IObservableValue) SWTObservables.observeText(widget, SWT.Modify);
		observableToDispose.add(swtObservable);

		if (properties.size() > 1) {
			swtObservable.addValueChangeListener(e -> {
				final PropertyValueInterpreter currentValueInterpreter = getValueInterpreter(properties);
				if (PropertyValueInterpreter.SEMQL.equals(currentValueInterpreter)) {
					setValueInterpreter(properties, PropertyValueInterpreter.SEMQL, type);
				}
			});
		}
		
		final IObservableValue<String> swtMessageObservable = (IObservableValue) SWTObservables.observeMessage(widget);
		observableToDispose.add(swtMessageObservable);

		switch (type) {
			case BOOLEAN: {
				final Control literalControl = this.getWidgetFactory().createButton(controlComposite, "", SWT.CHECK);
				GridDataFactory.fillDefaults().applyTo(literalControl);
				final ISWTObservableValue checkObse = SWTObservables.observeSelection(literalControl);
				observableToDispose.add(checkObse);

				final ISWTObservableValue grayObse = SWTObservables2.observeGrayed((Button)literalControl);
				observableToDispose.add(grayObse);

				databindingContext.bindValue(grayObse, valueObservable, null, new UpdateValueStrategy().setConverter(new Converter<Object, Boolean>(Object.class, Boolean.class) {
					@Override
					public Boolean convert(Object fromObject) {
						return MULTI_VALUES.equals(fromObject);
					}
				}));
				databindingContext.bindValue(checkObse, valueObservable, new UpdateValueStrategy().setConverter(new Converter(Boolean.class, String.class) {
					@Override
					public Object convert(Object fromObject) {
						if (Boolean.TRUE.equals(fromObject)) {
							return "1"; //$NON-NLS-1$
						} else {
							return "0"; //$NON-NLS-1$
						}
					}
				}), new UpdateValueStrategy().setConverter(new Converter(String.class, Boolean.class) {
					@Override
					public Object convert(Object fromObject) {
						if ("1".equals(fromObject) || MULTI_VALUES.equals(fromObject)) {
							return true;
						} else {
							return false;
						}
					}
				}));
				
				literalControl.setEnabled(isEditorWritable());
				controlMap.put(PropertyValueInterpreter.LITERAL, literalControl);
				break;
			}
			case COMPONENT_ENUM: {
				final ComboViewer combo = new ComboViewer(controlComposite);
				getWidgetFactory().adapt(combo.getControl(), true, true);

				// Registry enum values are listed with a plain LabelProvider, which shows each
				// value's toString.
				combo.setLabelProvider(new LabelProvider());
				combo.setContentProvider(ArrayContentProvider.getInstance());
				combo.setInput(registryProperty.getEnumValues());
				GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(combo.getControl());
				
				final IViewerObservableValue selectionObservable = ViewersObservables.observeSinglePostSelection(combo);
				observableToDispose.add(selectionObservable);
				combo.getControl().setEnabled(isEditorWritable());
				databindingContext.bindValue(selectionObservable, valueObservable, null,
					new UpdateValueStrategy().setConverter(multiSelectStringConverter));

				controlMap.put(PropertyValueInterpreter.LITERAL, combo.getControl());
				break;
			}
			default:
				break;
		}

		databindingContext.bindValue(swtObservable, valueObservable, null, new UpdateValueStrategy().setConverter(multiSelectStringConverter));
		
		// The hint message appears only when the values differ and says whether the interpreters
		// differ too.
		databindingContext.bindValue(swtMessageObservable, valueObservable, null, new UpdateValueStrategy().setConverter(new MultiSelectMessageConverter(properties)));
		
		controlMap.put(PropertyValueInterpreter.SEMQL, widget);

		final ToolBar toolbar = new ToolBar (widgetComposite, SWT.FLAT | SWT.HORIZONTAL);

		final ToolItem toolItem = new ToolItem(toolbar, SWT.DROP_DOWN);
		// IMAGE_URL properties get the image-library icon because a literal click opens the image
		// dialog. Every other type uses the edit icon.
		switch (type) {
			case IMAGE_URL:
				toolItem.setImage(CommonIcons.IMAGELIBS.getImage());
				break;
	
			default:
				toolItem.setImage(CommonIcons.EDIT.getImage());
		}			
		toolItem.setToolTipText(com.drarara.ui.commons.mda.i18n.Messages.getString("UIExpressionTextViewer_EditExprTooltip", RWT.getLocale())); //$NON-NLS-1$
		toolItem.setEnabled(isEditorWritable());

		final Layout controlLayout = controlComposite.getLayout();
		if (controlLayout instanceof StackLayout) {
			((StackLayout) controlLayout).topControl = controlMap.get(getValueInterpreter(properties));
			controlComposite.layout();
		}
		final Menu toolItemMenu = new Menu(toolItem.getParent().getShell());
		
		for(final PropertyValueInterpreter interpreter : PropertyValueInterpreter.values()){
			final MenuItem menuItem = new MenuItem(toolItemMenu, SWT.RADIO);
			menuItem.setText(propValueInterpreterDef.get(interpreter).getLabel());
			menuItem.setSelection(interpreter.equals(getValueInterpreter(properties)));
			menuItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					if (menuItem.getSelection()){
						setValueInterpreter(properties, interpreter, type);
					}
					if (controlLayout instanceof StackLayout) {
						((StackLayout) controlLayout).topControl = controlMap.get(interpreter);
						controlComposite.layout();
					}
				}
			});
			menuItem.setData(interpreter);
		}
		
		final ISemQLAttributeLabelProvider semQLAttributesLabelProvider = new SemQLModelAttributeLabelProvider(
				designViewModel.getLogicalModel().getLabelProvider(),
				designViewModel.getBuiltInMetadataRegistry().getLabelProvider(),
				designViewModel.getDataAccessModel().getLabelProvider());
		final BindVariableProvider bindVariableProvider = BindVariableProviderFactory.createDefaultBindVariableProvider(designViewModel.getLogicalModel());
		final IFunctionProvider functionProvider = ApplicationContextImpl.instance().getFunctionProviderFactory().createFunctionProvider(designViewModel.getLogicalModel());
		final SemQLAttributeExpressionProvider semQLAttrProvider = designViewModel.getSemQLAttributeMapping().getFormAndTableViewAttributesSemQLAttrProvider();

		toolItem.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {
				if (e.detail == SWT.ARROW) {
					ToolItem item = (ToolItem) e.widget;
					Rectangle rect = item.getBounds();
					Point pt = item.getParent().toDisplay(
							new Point(rect.x, rect.y));
					toolItemMenu.setLocation(pt.x, pt.y + rect.height);
					toolItemMenu.setVisible(true);
				} else {
					PropertyValueInterpreter currentValueInterpreter = getValueInterpreter(properties);
					if (PropertyValueInterpreter.SEMQL.equals(currentValueInterpreter)) {
						final IDialogSettings settings = ModelDesignPreferenceHelper
								.getExpressionEditorDialogSettings();
						// The registry's isWithDefaultValue flag is passed to the expression
						// dialog, which always edits an expression here.
						final ExpressionEditorDialog dlg = new ExpressionEditorDialog(
								toolbar.getShell(), registryProperty.getPropertyName(), getValue(properties),
								semQLAttrProvider, functionProvider,
								bindVariableProvider, semQLAttributesLabelProvider, settings, ElementType.EXPRESSION, registryProperty.isWithDefaultValue());
						dlg.getExpressionEditorViewer().setSemQLElementType(ElementType.EXPRESSION);
						dlg.getExpressionEditorViewer().setEnabled(true);
						final int res = dlg.open();
						ModelDesignPreferenceHelper
								.saveExpressionEditorDialogSettings(settings);
						if (res == Window.OK) {
							setValueInterpreter(properties, PropertyValueInterpreter.SEMQL, type);
							setValue(properties, dlg.getExpressionText());
						}
					} else {
						// In literal mode, only IMAGE_URL reacts: the chosen image URL is written
						// to every selected property. Other types do nothing.
						switch(type) {
							case IMAGE_URL: {
								final ImageLibrariesDialog dialog = new ImageLibrariesDialog(toolbar.getShell(), getValue(properties), ApplicationContextImpl.instance().getImageRepository());
								if (Window.OK == dialog.open()) {
									setValue(properties, dialog.getImageUrl());
								}
								break;
							}
							default:
								break;
						}
					}
				}
			}
			
			// Writes one value to every selected ComponentProperty. It serves both the expression
			// text and the image URL.
			private void setValue(Set<ComponentProperty> properties, String imageUrl) {
				for (ComponentProperty componentProperty : properties) {
					componentProperty.setValue(imageUrl);
				}
			}
		});

		GridDataFactory.fillDefaults().applyTo(toolbar);
	}

	/**
	 * Returns the interpreter shared by all properties. A mix of interpreters, or an empty set,
	 * gives SEMQL. For example, {LITERAL, LITERAL} gives LITERAL, while {LITERAL, SEMQL} gives
	 * SEMQL.
	 */
	private PropertyValueInterpreter getValueInterpreter(final Set<ComponentProperty> properties) {
		final Set<PropertyValueInterpreter> val = new HashSet<>();
		for (final ComponentProperty componentProperty : properties) {
			val.add(componentProperty.getValueInterpreter());
		}
		if (val.size() == 1) {
			return val.iterator().next();
		}
		return PropertyValueInterpreter.SEMQL;
	}

	/**
	 * Returns the value when all properties hold the same one. Differing values or an empty set
	 * give "".
	 */
	private String getValue(final Set<ComponentProperty> properties) {
		final Set<String> val = new HashSet<>();
		for (final ComponentProperty componentProperty : properties) {
			val.add(componentProperty.getValue());
		}
		if (val.size() == 1) {
			return val.iterator().next();
		}
		return "";
	}

	/**
	 * Same rule for MDA subjects: one shared interpreter is returned, and a mix or an empty set
	 * gives SEMQL.
	 */
	private PropertyValueInterpreter getValueInterpreter(final Set<IDomainSubject> properties, final UIComponentDef compDef) {
		final Set<PropertyValueInterpreter> val = new HashSet<>();
		for (final IDomainSubject componentProperty : properties) {
			val.add(getValueInterpreter(componentProperty, compDef));
		}
		if (val.size() == 1) {
			return val.iterator().next();
		}
		return PropertyValueInterpreter.SEMQL;
	}

	/**
	 * Reads the companion property named after the bean property, for example
	 * "visibleValueInterpreter" for "visibleValue".
	 */
	private static PropertyValueInterpreter getValueInterpreter(IDomainSubject componentProperty, UIComponentDef compDef) {
		return (PropertyValueInterpreter) InvocationUtils.getSimpleOrComputedProperty(componentProperty,
				compDef.getBeanPropName() + "Interpreter");
	}
	
	/**
	 * Shared value as text. A shared null, differing values or an empty set all give "".
	 */
	private String getValueAsString(final Set<IDomainSubject> properties, final UIComponentDef compDef) {
		final Set<Object> val = new HashSet<>();
		for (final IDomainSubject componentProperty : properties) {
			val.add(InvocationUtils.getSimpleOrComputedProperty(componentProperty, compDef.getBeanPropName()));
		}
		if (val.size() == 1) {
			final Object v = val.iterator().next();
			if (v != null) {
				return v.toString();
			} else {
				return "";
			}
		}
		return "";
	}

	/**
	 * Writes the interpreter to every subject. Switching to LITERAL clears the value to "" when
	 * several components are selected or the property is boolean. Because of the || short-circuit,
	 * getMappedType is called only for a single selection.
	 */
	private void setValueInterpreter(final Set<IDomainSubject> properties, final PropertyValueInterpreter interpreter, final UIComponentDef compDef) {
		for (final IDomainSubject componentProperty : properties) {
			InvocationUtils.setSimpleProperty(componentProperty, compDef.getBeanPropName() + "Interpreter", interpreter);
		}
		if (PropertyValueInterpreter.LITERAL.equals(interpreter)
				&& (formFieldComponents.size() > 1 || FormFieldComponentPropertyType.BOOLEAN.equals(getMappedType(compDef)))) {
			for (final IDomainSubject componentProperty : properties) {
				InvocationUtils.setSimpleProperty(componentProperty, compDef.getBeanPropName(), "");
			}
		}
	}

	/**
	 * Writes the interpreter to every property. Switching to LITERAL resets each property to its
	 * registry default when several components are selected or the type is BOOLEAN.
	 */
	private void setValueInterpreter(final Set<ComponentProperty> properties, final PropertyValueInterpreter interpreter, final FormFieldComponentPropertyType type) {
		for (final ComponentProperty componentProperty : properties) {
			componentProperty.setValueInterpreter(interpreter);
		}
		if (PropertyValueInterpreter.LITERAL.equals(interpreter)
				&& (formFieldComponents.size() > 1 || FormFieldComponentPropertyType.BOOLEAN.equals(type))) {
			for (final ComponentProperty componentProperty : properties) {
				FieldConfigurer.resetToDefault(this.registryService, componentProperty);
			}
		}
	}
	
	/**
	 * Ignores the tested object and answers only from the most recent build.
	 */
	@Override
	public boolean select(Object toTest) {
		if (this.hideSection) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Parts other than the design view editor are treated as writable.
	 */
	private boolean isEditorWritable(){
		if( getPart() instanceof DesignViewEditor){
			return ((DesignViewEditor)getPart()).isWritable();
		}
		return true;
	}

	/**
	 * Hint shown in a registry text field. It gives the mixed-interpreter message when at least
	 * two different non-null interpreters are found and the plain multiple-values message
	 * otherwise. For a single shared value it returns null, so no hint is shown.
	 */
	private static class MultiSelectMessageConverter extends Converter<Object, String> {
		private final Set<ComponentProperty> properties;

		public MultiSelectMessageConverter(final Set<ComponentProperty> properties) {
			super(Object.class, String.class);
			this.properties = properties;
		}
		
		/**
		 * Null interpreters are ignored, and the search stops as soon as a second distinct
		 * interpreter is found.
		 */
		private boolean isMixedValueInterpreter() {
			final Set<PropertyValueInterpreter> val = new HashSet<>();
			for (final ComponentProperty componentProperty : properties) {
				if (componentProperty.getValueInterpreter() != null) {
					val.add(componentProperty.getValueInterpreter());
					if (val.size() > 1) {
						return true;
					}
				}
			}
			return false;
		}
		
		@Override
		public String convert(Object fromObject) {
			if (MULTI_VALUES.equals(fromObject)) {
				if (isMixedValueInterpreter()) {
					return com.drarara.ui.platform.modeldesign.designview.v4.i18n.Messages.getString("ComponentPropertySection_MultiMixedMessage", RWT.getLocale());
				} else {
					return com.drarara.ui.platform.modeldesign.designview.v4.i18n.Messages.getString("ComponentPropertySection_MultiMessage", RWT.getLocale());
				}
			} else {
				return null;
			}
		}
	}
	
	/**
	 * Hint converter for MDA text fields, reading interpreters from each subject's
	 * "<beanProp>Interpreter" property.
	 */
	private static class MultiMSelectMDAMessageConverter extends Converter<Object, String> {
		private final Set<IDomainSubject> properties;
		private final UIComponentDef componentDef;
		/**
		 * Only editors that offer the interpreter selector pass true. With false, the
		 * mixed-interpreter message is never produced.
		 */
		private final boolean supportSelector;

		public MultiMSelectMDAMessageConverter(final Set<IDomainSubject> properties, UIComponentDef componentDef, boolean supportSelector) {
			super(Object.class, String.class);
			this.properties = properties;
			this.componentDef = componentDef;
			this.supportSelector = supportSelector;
		}

		private boolean isMixedValueInterpreter() {
			if (supportSelector) {
				final Set<PropertyValueInterpreter> val = new HashSet<>();
				for (final IDomainSubject componentProperty : properties) {
					PropertyValueInterpreter i = getValueInterpreter(componentProperty, componentDef);
					if (i != null) {
						val.add(i);
						if (val.size() > 1) {
							return true;
						}
					}
				}
				return false;
			}
			return false;
		}
		
		@Override
		public String convert(Object fromObject) {
			if (MULTI_VALUES.equals(fromObject)) {
				if (isMixedValueInterpreter()) {
					return com.drarara.ui.platform.modeldesign.designview.v4.i18n.Messages.getString("ComponentPropertySection_MultiMixedMessage", RWT.getLocale());
				} else {
					return com.drarara.ui.platform.modeldesign.designview.v4.i18n.Messages.getString("ComponentPropertySection_MultiMessage", RWT.getLocale());
				}
			} else {
				return null;
			}
		}

	}

}
