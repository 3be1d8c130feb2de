/*
 * Persists one named input of a REST client: its name, display label, data type and owning client.
 * RestClient creates these through addRequestInput and addMissingRequestInputs, and
 * MDARestClientServicesImpl lists them by name and label.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * An input of a REST client, put in place of its {name} placeholder.
 */
public class RequestInput extends AbstractDomainSubject {

	public RequestInput(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp(length = 128)
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	@MdaProp
	public DataType getDataType() {
		return (DataType) get("dataType");
	}

	public void setDataType(final DataType pDataType) {
		set("dataType", pDataType);
	}

	/**
	 * The client owns this input. The inverse property requestInputs is the list that
	 * RestClient.getRequestInputs reads and that MDARestClientServicesImpl searches by name.
	 */
	@MdaRef(name = "RestClientHasRequestInputs", type = RefType.OWNERSHIP_PROP, inverse = "requestInputs")
	public RestClient getRestClient() {
		return getRef("restClient");
	}

	public void setRestClient(final RestClient pRestClient) {
		setRef("restClient", pRestClient);
	}
}
