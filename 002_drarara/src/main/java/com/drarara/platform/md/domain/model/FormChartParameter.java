package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A parameter of a chart of a form, given by a SemQL expression on the record.
 */
@MdaClass(table = "MTA_MD_FORM_CHART_PARAMETER")
public class FormChartParameter extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new FormChartParameter in the given object manager, or rebuilds a loaded one.
	 */
	public FormChartParameter(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	/**
	 * This class has no label, so setName derives nothing, unlike FormChart.
	 */
	public void setName(final String pName) {
		set("name", pName);
	}

	/**
	 * The value maps to the column VAL rather than a name taken from the property. It holds a
	 * SemQL expression of up to 4000 characters.
	 */
	@MdaProp(length = 4000, column = "VAL")
	public String getValue() {
		return (String) get("value");
	}

	public void setValue(final String pValue) {
		set("value", pValue);
	}

	/**
	 * The owner is the chart; removal goes through FormChart.removeFormChartParameter.
	 */
	@MdaRef(name = "FormChartHasParameters", type = RefType.OWNERSHIP_PROP, inverse = "formChartParameters")
	public FormChart getFormChart() {
		return getRef("formChart");
	}

	public void setFormChart(final FormChart pFormChart) {
		setRef("formChart", pFormChart);
	}
}
