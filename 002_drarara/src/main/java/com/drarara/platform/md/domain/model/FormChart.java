/*
 * Describes a chart placed in a form, named by two strings (dashboard application and chart), with
 * a height, a position among its parent container's items, a visibility value with its
 * interpreter, and parameters that it owns. The chart belongs to a Form through the formCharts
 * inverse and may also sit in a container of that form. setName, while autoCalc is on, also
 * rewrites the label from the name through ModelNamingRules. For the label to follow the name,
 * autoCalc must therefore be set to true before setName is called.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.Collections;
import java.util.List;

/**
 * A chart of a dashboard application shown in a form.
 */
@MdaClass(table = "MTA_MD_FORM_CHART")
public class FormChart extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new FormChart in the given object manager, or rebuilds a loaded one.
	 */
	public FormChart(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * The setter for name is further down, because setting the name can also change the label.
	 */
	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	@MdaProp
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	/**
	 * This flag is only stored here; setName decides whether to rewrite the label from autoCalc
	 * alone.
	 */
	@MdaProp
	public boolean isUseCustomLabel() {
		return Boolean.TRUE.equals(get("useCustomLabel"));
	}

	public void setUseCustomLabel(final boolean pUseCustomLabel) {
		set("useCustomLabel", pUseCustomLabel);
	}

	@MdaProp(length = 255)
	public String getDashboardApplication() {
		return (String) get("dashboardApplication");
	}

	public void setDashboardApplication(final String pDashboardApplication) {
		set("dashboardApplication", pDashboardApplication);
	}

	@MdaProp(length = 255)
	public String getChart() {
		return (String) get("chart");
	}

	public void setChart(final String pChart) {
		set("chart", pChart);
	}

	@MdaProp
	public Integer getHeight() {
		return (Integer) get("height");
	}

	public void setHeight(final Integer pHeight) {
		set("height", pHeight);
	}

	/**
	 * The position may be null; nothing in this class keeps positions unique among the container's
	 * items.
	 */
	@MdaProp
	public Integer getPosInParent() {
		return (Integer) get("posInParent");
	}

	public void setPosInParent(final Integer pPosInParent) {
		set("posInParent", pPosInParent);
	}

	@MdaProp(length = 4000)
	public String getVisibleValue() {
		return (String) get("visibleValue");
	}

	public void setVisibleValue(final String pVisibleValue) {
		set("visibleValue", pVisibleValue);
	}

	@MdaProp
	public PropertyValueInterpreter getVisibleValueInterpreter() {
		return (PropertyValueInterpreter) get("visibleValueInterpreter");
	}

	public void setVisibleValueInterpreter(final PropertyValueInterpreter pVisibleValueInterpreter) {
		set("visibleValueInterpreter", pVisibleValueInterpreter);
	}

	@MdaProp
	public boolean isAutoCalc() {
		return Boolean.TRUE.equals(get("autoCalc"));
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		set("autoCalc", pAutoCalc);
	}

	/**
	 * Sets the name; while auto-calculation is on, the derived names follow it.
	 */
	public void setName(final String pName) {
		set("name", pName);
		// The name is stored first and the label is derived from pName. Switching autoCalc on
		// later leaves the label as it is until the next setName call.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "FormHasCharts", type = RefType.OWNERSHIP_PROP, inverse = "formCharts")
	public Form getForm() {
		return getRef("form");
	}

	public void setForm(final Form pForm) {
		setRef("form", pForm);
	}

	/**
	 * The parent container may be null. When it is set, the inverse lists this chart in that
	 * container's formCharts.
	 */
	@MdaRef(name = "FormChartReferencesParent", type = RefType.NULLABLE_REF, inverse = "formCharts")
	public AbstractFormContainer getParentFormContainer() {
		return getRef("parentFormContainer");
	}

	public void setParentFormContainer(final AbstractFormContainer pParentFormContainer) {
		setRef("parentFormContainer", pParentFormContainer);
	}

	/**
	 * @return the objects of the model that parentFormContainer may be set to
	 */
	public List<AbstractFormContainer> getParentFormContainerCandidates() {
		// Outside a work unit this returns an empty list. Inside one it returns the work unit's
		// AbstractFormContainer objects, which this method does not narrow to the containers of
		// this chart's form.
		return getWorkUnit() == null ? Collections.<AbstractFormContainer> emptyList() : getWorkUnit().getObjects(AbstractFormContainer.class, null);
	}

	/**
	 * @return the form chart parameters whose formChart is this FormChart, read-only
	 */
	public List<FormChartParameter> getFormChartParameters() {
		return getRefList("formChartParameters");
	}

	/**
	 * Creates a FormChartParameter owned by this FormChart.
	 */
	public FormChartParameter addFormChartParameter() {
		// The parameter is created in this chart's object manager. Setting its formChart is what
		// makes it show up in getFormChartParameters through the inverse reference.
		final FormChartParameter newFormChartParameter = new FormChartParameter(getObjMgr());
		newFormChartParameter.setFormChart(this);
		return newFormChartParameter;
	}

	/**
	 * Removes the given FormChartParameter, and the objects it owns, from the model (nothing for null).
	 */
	public void removeFormChartParameter(final FormChartParameter pFormChartParameter) {
		if (pFormChartParameter != null) {
			pFormChartParameter.remove();
		}
	}
}
