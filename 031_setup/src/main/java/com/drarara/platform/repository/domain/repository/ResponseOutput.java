/*
 * Persists one named output of a REST client: its label, its data type, its owning client and the
 * path that picks its value from the response. RestClient.getResponseOutput finds an output by
 * name, and MDARestClientServicesImpl builds labels and descriptions from these properties.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * An output of a REST client, read from its response by a path.
 */
public class ResponseOutput extends AbstractDomainSubject {

	public ResponseOutput(final ObjMgr pObjMgr) {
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
	 * Declared with up to 1000 characters. When it is set, MDARestClientServicesImpl appends it in
	 * parentheses to the output's description.
	 */
	@MdaProp(length = 1000)
	public String getPath() {
		return (String) get("path");
	}

	public void setPath(final String pPath) {
		set("path", pPath);
	}

	/**
	 * The client owns this output. The inverse responseOutputs is the list that
	 * RestClient.getResponseOutputs returns and getResponseOutput searches.
	 */
	@MdaRef(name = "RestClientHasResponseOutputs", type = RefType.OWNERSHIP_PROP, inverse = "responseOutputs")
	public RestClient getRestClient() {
		return getRef("restClient");
	}

	public void setRestClient(final RestClient pRestClient) {
		setRef("restClient", pRestClient);
	}
}
