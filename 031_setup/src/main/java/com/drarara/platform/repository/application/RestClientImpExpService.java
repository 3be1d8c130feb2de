package com.drarara.platform.repository.application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.application.command.ExportRestClientCommand;
import com.drarara.platform.repository.application.command.ImportRestClientCommand;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataType;
import com.drarara.platform.repository.domain.repository.RequestInput;
import com.drarara.platform.repository.domain.repository.ResponseOutput;
import com.drarara.platform.repository.domain.repository.RestClient;
import com.drarara.platform.repository.domain.restclient.MDARestClientServicesImpl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Exports a REST client of the repository as a JSON document, and imports one as a new REST
 * client:
 * {"name", "label", "description", "url", "httpMethod", "requestBody", "requestInputs": [{"name",
 * "label", "dataType"}], "responseOutputs": [{"name", "label", "dataType", "path"}]}.
 */
public class RestClientImpExpService {

	/** The exported form of a REST client. */
	static final class RestClientDocument {
		/**
		 * Gson maps each field by its name; requestBodyFormat and requestHeaders are exported and
		 * imported like the others.
		 */
		String name;
		String label;
		String description;
		String url;
		String httpMethod;
		String requestBody;
		String requestBodyFormat;
		String requestHeaders;
		List<InputDocument> requestInputs = new ArrayList<>();
		List<OutputDocument> responseOutputs = new ArrayList<>();
	}

	/** The exported form of a request input. */
	static final class InputDocument {
		String name;
		String label;
		DataType dataType;
	}

	/** The exported form of a response output. */
	static final class OutputDocument {
		String name;
		String label;
		DataType dataType;
		String path;
	}

	/**
	 * disableHtmlEscaping keeps characters such as <, > and = in URLs and bodies literal instead
	 * of writing Unicode escapes; Gson instances are thread-safe, so one is shared.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

	private final MDADomainManager mDomainManager;

	/**
	 * Takes the domain manager from the global MDAContext; the other constructor lets a caller
	 * supply one.
	 */
	public RestClientImpExpService() {
		this(MDAContext.instance().getDomainManager());
	}

	public RestClientImpExpService(final MDADomainManager pDomainManager) {
		mDomainManager = pDomainManager;
	}

	/**
	 * Writes the saved definition of the REST client; the stream is flushed, not closed.
	 *
	 * @throws IllegalArgumentException when the repository has no REST client of that name
	 */
	public void exportRestClient(final ExportRestClientCommand pCommand) throws IOException {
		final RestClientDocument document;
		// The read runs under the fixed MDARestClientServicesImpl.USER, and the document is fully
		// built inside the unit, so the write happens after the unit is closed.
		try (IWorkUnit unit = mDomainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(MDARestClientServicesImpl.USER)) {
			final RestClient client = MDARestClientServicesImpl.findRestClient(unit, pCommand.getRestClientName());
			if (client == null) {
				// Thrown before anything is written, so a missing client leaves the stream
				// untouched.
				throw new IllegalArgumentException("No REST client " + pCommand.getRestClientName());
			}
			document = toDocument(client);
		}
		// The writer is not closed, because closing it would close the caller's stream; flush is
		// needed because OutputStreamWriter buffers the encoded bytes.
		final Writer writer = new OutputStreamWriter(pCommand.getExportStream(), StandardCharsets.UTF_8);
		GSON.toJson(document, writer);
		writer.flush();
	}

	/**
	 * Creates the REST client that the stream describes and saves it; the stream is closed.
	 *
	 * @return the name of the new REST client
	 * @throws DuplicateNameException when a REST client already has its name
	 * @throws IllegalArgumentException when the stream is not an exported REST client
	 */
	public String importRestClient(final ImportRestClientCommand pCommand) throws DuplicateNameException {
		final RestClientDocument document;
		// Closing the reader also closes the command's import stream.
		try (Reader reader = new InputStreamReader(pCommand.getImportStream(), StandardCharsets.UTF_8)) {
			// Gson returns null for an empty stream and leaves absent keys null, so the check
			// below catches both.
			document = GSON.fromJson(reader, RestClientDocument.class);
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		} catch (final JsonParseException e) {
			throw new IllegalArgumentException("Not an exported REST client: " + e.getMessage(), e);
		}
		// A blank name such as "  " is rejected as well as a missing one.
		if (document == null || document.name == null || document.name.isBlank()) {
			throw new IllegalArgumentException("Not an exported REST client: it has no name");
		}
		// Unlike export, this work unit runs as the importing user.
		try (IWorkUnit unit = mDomainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(pCommand.getUserName())) {
			// The duplicate check comes before any object is created in the unit.
			if (MDARestClientServicesImpl.findRestClient(unit, document.name) != null) {
				throw new DuplicateNameException(document.name);
			}
			final RestClient client = new RestClient(unit.getObjMgr());
			client.setName(document.name);
			client.setLabel(document.label);
			client.setDescription(document.description);
			client.setUrl(document.url);
			client.setHttpMethod(document.httpMethod);
			client.setRequestBody(document.requestBody);
			client.setRequestBodyFormat(document.requestBodyFormat);
			client.setRequestHeaders(document.requestHeaders);
			// This is null only when the JSON gave "requestInputs": null; an absent key leaves the
			// empty list.
			if (document.requestInputs != null) {
				for (final InputDocument inputDocument : document.requestInputs) {
					final RequestInput input = client.addRequestInput();
					input.setName(inputDocument.name);
					input.setLabel(inputDocument.label);
					// An input whose document has no data type gets STRING; outputs below get the
					// same default.
					input.setDataType(inputDocument.dataType == null ? DataType.STRING : inputDocument.dataType);
				}
			}
			if (document.responseOutputs != null) {
				for (final OutputDocument outputDocument : document.responseOutputs) {
					final ResponseOutput output = client.addResponseOutput();
					output.setName(outputDocument.name);
					output.setLabel(outputDocument.label);
					output.setDataType(outputDocument.dataType == null ? DataType.STRING : outputDocument.dataType);
					output.setPath(outputDocument.path);
				}
			}
			// persist is the last step, after the whole client with its inputs and outputs is
			// built.
			unit.persist();
		}
		return document.name;
	}

	/**
	 * Copies each scalar field and every request input and response output in the client's order.
	 * Null values stay null, and Gson leaves them out of the written JSON because serializeNulls
	 * is not set.
	 */
	static RestClientDocument toDocument(final RestClient pClient) {
		final RestClientDocument document = new RestClientDocument();
		document.name = pClient.getName();
		document.label = pClient.getLabel();
		document.description = pClient.getDescription();
		document.url = pClient.getUrl();
		document.httpMethod = pClient.getHttpMethod();
		document.requestBody = pClient.getRequestBody();
		document.requestBodyFormat = pClient.getRequestBodyFormat();
		document.requestHeaders = pClient.getRequestHeaders();
		for (final RequestInput input : pClient.getRequestInputs()) {
			final InputDocument inputDocument = new InputDocument();
			inputDocument.name = input.getName();
			inputDocument.label = input.getLabel();
			inputDocument.dataType = input.getDataType();
			document.requestInputs.add(inputDocument);
		}
		for (final ResponseOutput output : pClient.getResponseOutputs()) {
			final OutputDocument outputDocument = new OutputDocument();
			outputDocument.name = output.getName();
			outputDocument.label = output.getLabel();
			outputDocument.dataType = output.getDataType();
			outputDocument.path = output.getPath();
			document.responseOutputs.add(outputDocument);
		}
		return document;
	}
}
