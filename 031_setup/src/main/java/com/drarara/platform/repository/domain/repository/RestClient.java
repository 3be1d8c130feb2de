package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A REST service that enrichers call: its URL, with {input} placeholders, and its outputs.
 */
public class RestClient extends AbstractDomainSubject {

	public RestClient(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public boolean isAutoCalc() {
		return Boolean.TRUE.equals(get("autoCalc"));
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		set("autoCalc", pAutoCalc);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	/**
	 * Sets the name; while auto-calculation is on, the label follows it.
	 */
	public void setName(final String pName) {
		set("name", pName);
		// The flag is read only when the name is set. Turning it on later does not recompute the
		// label.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaProp(length = 128)
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	@MdaProp(length = 4000)
	public String getUrl() {
		return (String) get("url");
	}

	public void setUrl(final String pUrl) {
		set("url", pUrl);
	}

	@MdaProp(column = "HTTP_METHOD", length = 16)
	public String getHttpMethod() {
		return (String) get("httpMethod");
	}

	public void setHttpMethod(final String pHttpMethod) {
		set("httpMethod", pHttpMethod);
	}

	/**
	 * @return the headers sent with each request, one "Name: value" a line
	 */
	@MdaProp(column = "REQUEST_HEADERS", lob = true)
	public String getRequestHeaders() {
		return (String) get("requestHeaders");
	}

	public void setRequestHeaders(final String pRequestHeaders) {
		set("requestHeaders", pRequestHeaders);
	}

	/**
	 * @return the media type of the request body (its Content-Type), such as application/json; when
	 *         empty, it is told from the body
	 */
	@MdaProp(column = "REQUEST_BODY_FORMAT", length = 128)
	public String getRequestBodyFormat() {
		return (String) get("requestBodyFormat");
	}

	public void setRequestBodyFormat(final String pRequestBodyFormat) {
		set("requestBodyFormat", pRequestBodyFormat);
	}

	@MdaProp(lob = true)
	public String getRequestBody() {
		return (String) get("requestBody");
	}

	public void setRequestBody(final String pRequestBody) {
		set("requestBody", pRequestBody);
	}

	public List<RequestInput> getRequestInputs() {
		return getRefList("requestInputs");
	}

	/**
	 * Creates a new RequestInput of this RestClient.
	 */
	public RequestInput addRequestInput() {
		final RequestInput child = new RequestInput(getObjMgr());
		child.setRestClient(this);
		return child;
	}

	public void removeRequestInput(final RequestInput pChild) {
		// The child removes itself. It is not checked to belong to this client.
		pChild.remove();
	}

	public List<ResponseOutput> getResponseOutputs() {
		return getRefList("responseOutputs");
	}

	/**
	 * Creates a new ResponseOutput of this RestClient.
	 */
	public ResponseOutput addResponseOutput() {
		final ResponseOutput child = new ResponseOutput(getObjMgr());
		child.setRestClient(this);
		return child;
	}

	public void removeResponseOutput(final ResponseOutput pChild) {
		pChild.remove();
	}

	/**
	 * A placeholder is one or more word characters in braces. "{id}" matches with group 1 "id";
	 * "{a-b}" and "{}" do not match.
	 */
	private static final Pattern INPUT_PLACEHOLDER = Pattern.compile("\\{(\\w+)\\}");

	/**
	 * Adds a string input for each {name} placeholder of the URL or request body that has no
	 * input yet.
	 */
	public void addMissingRequestInputs() {
		// A linked set, so a placeholder used several times, or in both URL and body, yields one
		// input. New inputs keep first-seen order.
		final Set<String> names = new LinkedHashSet<>();
		// URL placeholders come before body ones. A null URL or body is skipped.
		for (final String text : new String[] { getUrl(), getRequestBody() }) {
			if (text != null) {
				final Matcher matcher = INPUT_PLACEHOLDER.matcher(text);
				while (matcher.find()) {
					names.add(matcher.group(1));
				}
			}
		}
		// Existing inputs are kept whatever their type. For example, URL "/c/{id}/o/{id}" and body
		// "{q}" with an input "q" already present add only "id".
		for (final RequestInput input : getRequestInputs()) {
			names.remove(input.getName());
		}
		for (final String name : names) {
			final RequestInput input = addRequestInput();
			input.setName(name);
			input.setDataType(DataType.STRING);
		}
	}

	/**
	 * @return the output of that name, or null
	 */
	public ResponseOutput getResponseOutput(final String pName) {
		for (final ResponseOutput output : getResponseOutputs()) {
			// Outputs without a name are skipped. A null pName finds nothing.
			if (output.getName() != null && output.getName().equals(pName)) {
				return output;
			}
		}
		return null;
	}
}
