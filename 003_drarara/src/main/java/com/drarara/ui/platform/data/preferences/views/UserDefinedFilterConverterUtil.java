/*
 * Converts user-defined filters between the in-memory filter model (complex, criteria, full-text
 * and form filters) and their JAXB XML classes, in both directions. fromJaxb checks the XML
 * subclass, builds the matching filter bound to the given view and security provider, then applies
 * the stored navigation scope; toJaxb does the reverse and always writes a scope. Criterion values
 * pass through XMLValue: createValue puts each logical data type into one typed field, widening
 * every number to BigDecimal, and getValue reads the same field back and narrows it. A lazily
 * created DatatypeFactory, kept in a static field, handles date-time values.
 */
package com.drarara.ui.platform.data.preferences.views;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.LogicalDataTypeUtils;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;
import com.drarara.ui.platform.data.preferences.userfilters.ComplexFilter;
import com.drarara.ui.platform.data.preferences.userfilters.CriteriaFilter;
import com.drarara.ui.platform.data.preferences.userfilters.FilterScope;
import com.drarara.ui.platform.data.preferences.userfilters.FormFilter;
import com.drarara.ui.platform.data.preferences.userfilters.FullTextFilter;
import com.drarara.ui.platform.data.preferences.userfilters.jaxb.UserDefinedFilters;
import com.drarara.ui.platform.data.preferences.userfilters.jaxb.XMLAbstractFilter;
import com.drarara.ui.platform.data.preferences.userfilters.jaxb.XMLAnyAttributeFilter;
import com.drarara.ui.platform.data.preferences.userfilters.jaxb.XMLComplexFilter;
import com.drarara.ui.platform.data.preferences.userfilters.jaxb.XMLFilterScope;
import com.drarara.ui.platform.data.preferences.userfilters.jaxb.XMLFormFilter;
import com.drarara.ui.platform.data.preferences.userfilters.jaxb.XMLFormFilterPattern;
import com.drarara.ui.platform.data.preferences.userfilters.jaxb.XMLNavNodeId;
import com.drarara.ui.platform.data.preferences.userfilters.jaxb.XMLSimpleConditionClause;
import com.drarara.ui.platform.data.preferences.userfilters.jaxb.XMLSimpleFilter;
import com.drarara.ui.platform.data.preferences.userfilters.jaxb.XMLValue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

public class UserDefinedFilterConverterUtil {

	/**
	 * Stays null until the first date-time value is written; getDataTypeFactory then fills it and
	 * later calls reuse that instance.
	 */
	private static DatatypeFactory sDataTypeFactory;

	/**
	 * Converts the stored filters in list order; one unsupported entry throws and no partial list
	 * is returned.
	 */
	public static List<AbstractFilter> fromJaxb(IView pView,
			IDataAccessModelSecurityProvider pSecurityProvider,
			UserDefinedFilters pJaxbFilters) {
		List<AbstractFilter> filters = new ArrayList<>();
		for (XMLAbstractFilter jaxbUdf : pJaxbFilters.getFilters()) {
			AbstractFilter filter = fromJaxb(pView, pSecurityProvider, jaxbUdf);
			filters.add(filter);
		}
		return filters;
	}

	/**
	 * Each branch fills the filter for its XML subclass, and the name and scope are handled once
	 * for all of them; a complex filter takes its condition from the XML unchanged.
	 */
	public static AbstractFilter fromJaxb(IView pView,
			IDataAccessModelSecurityProvider pSecurityProvider,
			XMLAbstractFilter jaxbUdf) {

		String filterName = jaxbUdf.getName();
		AbstractFilter filter = null;
		if (jaxbUdf instanceof XMLComplexFilter) {
			ComplexFilter cplxFilter = new ComplexFilter(pView, filterName,
					pSecurityProvider, ((XMLComplexFilter) jaxbUdf).getCondition());
			filter = cplxFilter;
		} else if (jaxbUdf instanceof XMLSimpleFilter) {
			CriteriaFilter criteriaFilter = new CriteriaFilter(pView, filterName, pSecurityProvider);
			for (XMLSimpleConditionClause jaxbClause : ((XMLSimpleFilter) jaxbUdf).getClauses()) {
				CriteriaFilter.Criterion filterClause = criteriaFilter
						.addCriterion();
				filterClause.setOrClause(jaxbClause.isOrClause());
				filterClause.setAttributeQualifiedName(jaxbClause
						.getAttributeSpec());
				// Operator and logical type are stored as enum constant names, written with name()
				// in toJaxb and createValue, so valueOf needs an exact match and throws
				// IllegalArgumentException on any other text.
				filterClause.setOperator(CriteriaFilter.Operator.valueOf(jaxbClause.getOperator()));
				// A clause saved without a logical type gets a null type here, and getValue also
				// returns null for its value.
				if(jaxbClause.getAttributeValue().getLogicalType()==null){
					filterClause.setLogicalType(null);
				}else{
					filterClause.setLogicalType(LogicalDataType.valueOf(jaxbClause.getAttributeValue().getLogicalType()));
				}
				filterClause.setValue(getValue(jaxbClause.getAttributeValue()));
			}
			filter = criteriaFilter;
		} else if (jaxbUdf instanceof XMLAnyAttributeFilter) {
			FullTextFilter anyAttrFilter = new FullTextFilter(pView, filterName, pSecurityProvider);
			anyAttrFilter.setSearchPattern(((XMLAnyAttributeFilter)jaxbUdf).getSearchPattern());
			filter = anyAttrFilter;
		} else if (jaxbUdf instanceof XMLFormFilter) {
			FormFilter formFilter = new FormFilter(pView, filterName, pSecurityProvider);
			final List<XMLFormFilterPattern> patterns = ((XMLFormFilter) jaxbUdf).getPatterns();
			for (XMLFormFilterPattern xmlFormFilterPattern : patterns) {
				// Attribute names are resolved against the view at load time, and whatever
				// getAttribute returns for a name is passed straight to setSearchPattern.
				final IViewAttribute<? extends IAttribute> attr = pView.getAttribute(xmlFormFilterPattern.getAttributeName());
				formFilter.setSearchPattern(attr, xmlFormFilterPattern.getSearchPattern());
			}
			filter = formFilter;
		} else {
			throw new RuntimeException("Unsupported type" + jaxbUdf);
		}

		// Scope is optional in the XML; without it the filter keeps the scope its constructor gave
		// it. Only enabled nodes are listed, so each one is switched on and the rest keep their
		// default.
		XMLFilterScope jaxbScope = jaxbUdf.getScope();
		if (jaxbScope != null) {
			filter.getScope().setRootEnabled(jaxbScope.isRootEnabled());
			for (XMLNavNodeId navNode : jaxbScope.getEnabledNavNodes()) {
				filter.getScope().setEnabled(
						new FilterScope.NavigationNodeId(navNode.getFromViewName(), navNode
								.getNavName()), true);
			}
		}

		return filter;
	}
	
	
	/**
	 * Stores the value in the XMLValue field that matches its logical type and records the type's
	 * name so getValue picks the same field. A null value with a type is marked null but keeps the
	 * type; a null type marks the value null whatever it is.
	 */
	private static XMLValue createValue(LogicalDataType pDataType, Object value){
		XMLValue jaxbUdbv = new XMLValue();
		LogicalDataType logicalType = pDataType;
		if (logicalType != null) {
			jaxbUdbv.setLogicalType(logicalType.name());
			if (value == null) {
				jaxbUdbv.setNullValue(true);
			} else {
				try {
					if (LogicalDataTypeUtils.isString(logicalType)) {
						jaxbUdbv.setStringValue((String) value);
					} else if (LogicalDataTypeUtils.isDateTime(logicalType)) {
						// The Date is placed in a GregorianCalendar in the default time zone
						// before conversion; getValue turns it back into a Date for the same
						// instant.
						GregorianCalendar cal = new GregorianCalendar();
						cal.setTime((Date) value);
						jaxbUdbv.setDateTimeValue(getDataTypeFactory()
								.newXMLGregorianCalendar(cal));
					} else if (LogicalDataTypeUtils.isNumber(logicalType)) {
						BigDecimal decValue = null;
						// All numeric types share the decimal field. Integer types are widened
						// exactly, e.g. SHORT_INTEGER with Short 7 is stored as 7 and read back as
						// Short 7; any other numeric type must already be a BigDecimal.
						switch (logicalType) {
						case BYTE_INTEGER:
							decValue = new BigDecimal(((Byte) value)
									.byteValue());
							break;
						case DECIMAL:
							decValue = (BigDecimal) value;
							break;
						case INTEGER:
							decValue = new BigDecimal(((Integer) value)
									.intValue());
							break;
						case LONG_INTEGER:
							decValue = new BigDecimal(((Long) value)
									.longValue());
							break;
						case SHORT_INTEGER:
							decValue = new BigDecimal(((Short) value)
									.shortValue());
							break;
						default:
							decValue = (BigDecimal) value;
							break;
						}
						jaxbUdbv.setDecimalValue(decValue);
					} else if (logicalType == LogicalDataType.UUID) {
						jaxbUdbv.setUuidValue(((UUID)value).toString());
					} else if (logicalType == LogicalDataType.BINARY) {
						jaxbUdbv.setBinaryValue((byte[])value);
					} else if (logicalType == LogicalDataType.BOOLEAN) {
						jaxbUdbv.setBooleanValue((Boolean)value);
					} else {
						// This exception is not a ClassCastException, so it is not caught below
						// and leaves the method.
						throw new RuntimeException("Unsupported logicalType: "+pDataType);
					}
				} catch (ClassCastException e) {
					// a value not matching its logical type is stored as null
					jaxbUdbv.setNullValue(true);
				}
			}
		} else {
			jaxbUdbv.setLogicalType(null);
			jaxbUdbv.setNullValue(true);
		}
		return jaxbUdbv;
	}
	
	
	/**
	 * Creates the factory on first use and caches it; a configuration failure is rethrown
	 * unchecked, so callers see a RuntimeException instead of a checked one.
	 */
	private static DatatypeFactory getDataTypeFactory() {
		if (sDataTypeFactory == null) {
			try {
				sDataTypeFactory = DatatypeFactory.newInstance();
			} catch (DatatypeConfigurationException e) {
				throw new RuntimeException(e);
			}
		}
		return sDataTypeFactory;
	}
	
	
	/**
	 * Reverses createValue: returns null when the value is marked null or has no logical type, and
	 * otherwise reads the one field its type selects.
	 */
	static Object getValue(XMLValue jaxbUdbv) {
		Object value = null;
		if (!jaxbUdbv.isNullValue() && jaxbUdbv.getLogicalType()!=null) {
			LogicalDataType logicalType = LogicalDataType.valueOf(jaxbUdbv.getLogicalType());
			if (LogicalDataTypeUtils.isNumber(logicalType)) {
				BigDecimal decValue = jaxbUdbv.getDecimalValue();
				// Narrowing drops any fraction and keeps only the low bits, e.g. 300 stored for
				// BYTE_INTEGER reads back as 44, and 2.9 for INTEGER as 2.
				switch (logicalType) {
				case BYTE_INTEGER:
					value = decValue.byteValue();
					break;
				case SHORT_INTEGER:
					value = decValue.shortValue();
					break;
				case INTEGER:
					value = decValue.intValue();
					break;
				case LONG_INTEGER:
					value = decValue.longValue();
					break;
				case DECIMAL:
					value = decValue;
					break;

				default:
					value = decValue;
				}
			} else if (LogicalDataTypeUtils.isString(logicalType)) {
				value = jaxbUdbv.getStringValue();
			} else if (LogicalDataTypeUtils.isDateTime(logicalType)) {
				value = jaxbUdbv.getDateTimeValue().toGregorianCalendar()
						.getTime();
			} else if (logicalType == LogicalDataType.UUID) {
				// The text must be in UUID form, as written by createValue via toString; anything
				// else makes fromString throw.
				value = UUID.fromString(jaxbUdbv.getUuidValue());
			} else if (logicalType == LogicalDataType.BINARY) {
				value = jaxbUdbv.getBinaryValue();
			} else if (logicalType == LogicalDataType.BOOLEAN) {
				value = jaxbUdbv.isBooleanValue();
			} else {
				throw new RuntimeException("Unsupporeted logical datatype");
			}
		} else {
			value = null;
		}
		return value;
	}

	
	
	/**
	 * Converts filters in list order; an unsupported filter type throws and nothing is returned.
	 */
	public static UserDefinedFilters toJaxb(List<AbstractFilter> pComplexUserDefinedFilters){
		UserDefinedFilters jaxbUdfs = new UserDefinedFilters();
		for (AbstractFilter udf : pComplexUserDefinedFilters) {
			XMLAbstractFilter jaxbF = toJaxb(udf);
			jaxbUdfs.getFilters().add(jaxbF);
		}
		return jaxbUdfs;
	}
	
	/**
	 * Mirrors fromJaxb: each branch builds the matching XML subclass, then the name and scope
	 * shared by all filter types are copied.
	 */
	public static XMLAbstractFilter toJaxb(AbstractFilter udf){
		XMLAbstractFilter jaxbFilter = null;
		if (udf instanceof ComplexFilter) {
			ComplexFilter cplx = (ComplexFilter) udf;
			XMLComplexFilter jaxbCplx = new XMLComplexFilter();
			jaxbCplx.setCondition(cplx.getCondition());
			jaxbFilter = jaxbCplx;
		} else if (udf instanceof CriteriaFilter) {
			CriteriaFilter simple = (CriteriaFilter) udf;
			XMLSimpleFilter jaxbSimple = new XMLSimpleFilter();
			for (CriteriaFilter.Criterion clause : simple.getCriteria()) {
				XMLSimpleConditionClause jaxbClause = new XMLSimpleConditionClause();
				jaxbClause.setOrClause(clause.isOrClause());
				jaxbClause.setAttributeSpec(clause
						.getAttributeQualifiedName());
				// Stored by enum name so fromJaxb can restore it with valueOf.
				jaxbClause.setOperator(clause.getOperator().name());
				// The criterion's own logical type decides how the value is written; a value whose
				// class does not fit that type is saved as null.
				jaxbClause.setAttributeValue(createValue(
						clause.getLogicalType(), clause.getValue()));
				jaxbSimple.getClauses().add(jaxbClause);
			}
			jaxbFilter = jaxbSimple;
		} else if (udf instanceof FullTextFilter) {
			XMLAnyAttributeFilter jaxbAny = new XMLAnyAttributeFilter();
			jaxbAny.setSearchPattern(((FullTextFilter) udf).getSearchPattern());
			jaxbFilter = jaxbAny;
		} else if (udf instanceof FormFilter) {
			XMLFormFilter jaxbForm = new XMLFormFilter();
			// Each map entry becomes one pattern keyed by attribute name, in the map's iteration
			// order; fromJaxb looks the names up in the view again.
			final Map<String,String> map = ((FormFilter) udf).getSearchPatternPerAttributeName();
			for (Map.Entry<String,String> entry : map.entrySet()) {
				XMLFormFilterPattern pattern = new XMLFormFilterPattern();
				pattern.setAttributeName(entry.getKey());
				pattern.setSearchPattern(entry.getValue());
				jaxbForm.getPatterns().add(pattern);
			}
			jaxbFilter = jaxbForm;
		} else {
			throw new RuntimeException("Invalid type");
		}
		jaxbFilter.setName(udf.getName());
		FilterScope scope = udf.getScope();
		// The scope is always written, even when it holds only defaults, so a reload always
		// applies it.
		XMLFilterScope jaxbScope = new XMLFilterScope();
		jaxbFilter.setScope(jaxbScope);
		jaxbScope.setRootEnabled(scope.isRootEnabled());
		// Only enabled navigation nodes are saved; a node that is not listed is left at its
		// default on reload.
		for (FilterScope.NavigationNodeId nav : scope.getEnabledNavNodeIDs()) {
			XMLNavNodeId jaxbnavId = new XMLNavNodeId();
			jaxbnavId.setFromViewName(nav.getFromViewName());
			jaxbnavId.setNavName(nav.getNavName());
			jaxbScope.getEnabledNavNodes().add(jaxbnavId);
		}
		
		
		return jaxbFilter;
	}
	
}
