package com.drarara.platform.md.core.modeledition.impexp;

import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.security.IDrararaPlatformUser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Exports model editions to files and imports them: into an open edition of a design repository
 * (replacing its model), or as a new closed edition of a deployment repository.
 */
public interface IModelEditionImportService {

	/**
	 * Reads an export file (compressed or not).
	 *
	 * @throws IllegalArgumentException when the file is not a model edition export
	 */
	ParsedModelEditionImport parseModelEditionImportSource(InputStream pInput);

	/**
	 * @return what importing the edition into this (deployment) repository would do
	 */
	ImportToDeploymentInfo prepareImportToDeployment(ParsedModelEditionImport pParsedImport);

	/**
	 * Imports the edition as a new closed edition, creating its root model and branch when
	 * missing.
	 *
	 * @return the new edition
	 */
	ModelEdition importToDeployment(ParsedModelEditionImport pParsedImport, UserAuth pUser);

	/**
	 * Replaces the model of an open edition with the imported one.
	 */
	void importReplaceModel(IDValue pModelEditionID, ParsedModelEditionImport pParsedImport, UserAuth pUser);

	/**
	 * Replaces the model of an open edition with the imported one.
	 */
	void importReplaceModel(IDValue pModelEditionID, ParsedModelEditionImport pParsedImport, IDrararaPlatformUser pUser);

	/**
	 * Writes the export of an edition (an XML document in the encoding).
	 */
	void exportModelEdition(IDValue pModelEditionID, OutputStream pOutput, String pEncoding, UserAuth pUser)
			throws IOException;

	/**
	 * @return the name of the export file of an edition
	 */
	String getModelEditionDefaultExportName(ModelEdition pModelEdition);
}
