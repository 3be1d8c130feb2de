/*
 * Builds the job that installs a repository from the schema in an XML resource. The job first runs
 * DDL tasks that create MTA_REPOSITORY, then an insert that marks it INSTALLING. Next come DDL
 * tasks for every other schema object, each followed by a committed progress update, and finally
 * an update that clears PROGRESS and sets READY with the expected version. One shared counter
 * numbers all tasks in order. The four job parameters declared on the definition are filled on the
 * returned instance and bind the :NAME placeholders in the SQL.
 */
package com.drarara.platform.setup;

import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.lang.UUIDUtil;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchemaLoader;
import com.drarara.mdm.runtime.model.ddl.DDLFactoryUtil;
import com.drarara.mdm.runtime.model.ddl.DDLStatement;
import com.drarara.mdm.runtime.model.ddl.IDDLFactory;
import com.drarara.platform.engine.jobdefimpl.DBUpdateTaskDefinition;
import com.drarara.platform.engine.jobdefimpl.JobDefinition;
import com.drarara.platform.engine.joblogimpl.JobInstance;
import com.drarara.platform.repository.domain.repository.RepositoryType;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class CreateRepoJobFactory {

	private static final String REPOSITORY_XML_RESOURCE = "xml/repository.xml";
	private static final String REPO_TABLE_NAME = "MTA_REPOSITORY";
	/**
	 * Schema the job is generated from; it is also returned by getSchema.
	 */
	private IDBSchema mSchema;

	/**
	 * Reads the repository schema database from a XML resource file in this package.
	 */
	public CreateRepoJobFactory() {
		this(repositoryDBSchema());
	}
	
	/**
	 * Reads the repository schema database from a XML resource file in this package.
	 */
	public static IDBSchema repositoryDBSchema() {
	    // The path is resolved relative to this class's package, and read failures surface as
	    // UncheckedIOException.
	    URL repoXMLUrl = CreateRepoJobFactory.class.getResource(REPOSITORY_XML_RESOURCE);
        try (InputStream in = repoXMLUrl.openStream()) {
            return DBSchemaLoader.fromXML(in.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
	}
	
	private CreateRepoJobFactory(IDBSchema pSchema) {
		mSchema =pSchema;
	}
	
	public JobInstance createCreateRepositoryJobInstance(RepositoryType pRepoType, String pRepoName, String pUsername, DBMeta pDBMeta) {

		// Taken from the last entry of RepoVersions. It names the job definition and reaches
		// REPOVERSION only through the final READY update.
		final String repoVersion = RepoVersions.getVersionExpectedByWar().toString();

		final String jobDefName = "Install Repository Version "+repoVersion;

		JobDefinition jobDefinition = new JobDefinition(jobDefName, UUIDUtil.nameUUIDFromString(jobDefName));
		IDDLFactory ddlFactory = DDLFactoryUtil.getDDLFactory(pDBMeta.getDBType());

		jobDefinition.addJobParamName("REPO_TYPE");
		jobDefinition.addJobParamName("REPO_VERSION");
		jobDefinition.addJobParamName("V_USERNAME");
		jobDefinition.addJobParamName("REPO_NAME");

		final List<DDLStatement> createSchema;
		
		// This table is created first because the insert, every progress update and the final
		// status update all write to it.
		IDBTable repoTable=mSchema.getTable(REPO_TABLE_NAME);
		
		AtomicInteger progress = new AtomicInteger(0);

		//First create the repository table.
		for(DDLStatement ddlStt: DDLFactoryUtil.createWholeTable(ddlFactory, repoTable)) {
			// These tasks use the job name as ID base with counter values 0, 1, ….
			jobDefinition.addDDLTask(ddlStt.getLabel(), taskID(jobDefName, progress.getAndIncrement()))
			             .setSQL(ddlStt.getSQL());
		}
		
		//Then create the entry in the repository table.
		jobDefinition.addUpdateTask("init repository table status", taskID(jobDefName, progress.getAndIncrement()))
		             .setSQL("insert into " +
		            		 REPO_TABLE_NAME +
		            		 " (UUID, REVISION, CREDATE, CREATOR, CLASSNAME, PROGRESS, REPONAME, REPOTYPE, REPOVERSION, STATUS)" +
		            		 " values (" +
		            		 pDBMeta.getDialect().newUUIDFunction() +
		            		 ", 0, " +
		            		 pDBMeta.getDialect().currentTimestampFunction() +
		            		 ", :V_USERNAME"+
		            		 ", 'Repository', '0', :REPO_NAME, :REPO_TYPE"+
		            		 ", '00.00.00', '"+RepositorySetupInfo.RepositoryStatus.INSTALLING+"')");

		//Remove REPOSITORY table from the schema as it should already be created in the previous step.
        DBSchema modifiedSchema = new DBSchema(new IDBSchema[]{mSchema});
        // Drops the repository table from the wrapper schema so that getCreateDDLStmts does not
        // generate it a second time after it was created and filled above.
        modifiedSchema.removeTable(REPO_TABLE_NAME);

        //Create all the other tables, views, sequences
		createSchema=DDLFactoryUtil.getCreateDDLStmts(ddlFactory, modifiedSchema);
        // Each statement becomes a DDL task plus a progress update, so a stopped install leaves
        // PROGRESS showing the last step reached.
        for(DDLStatement ddlStt:createSchema) {
        	addDDLTask(jobDefinition, ddlStt.getLabel(), ddlStt.getSQL(), progress, pDBMeta);
        }
		
		((DBUpdateTaskDefinition) jobDefinition.addUpdateTask("update status to READY", taskID(jobDefName, progress.getAndIncrement()))
					 .setSQL("update "+
							  REPO_TABLE_NAME +
							  " set PROGRESS=null," +
							  " STATUS='"+RepositorySetupInfo.RepositoryStatus.READY+"'," +
							  " REPOVERSION=:REPO_VERSION," +
							  " UPDATOR=:V_USERNAME," +
							  " UPDDATE="+pDBMeta.getDialect().currentTimestampFunction()))
					 .setCommitPostExecute(true);

		//Create instance
		JobInstance jobInstance = new JobInstance(jobDefinition, jobDefinition.getJobDefUUID());
		// Names must match those given to addJobParamName and the :NAME placeholders; REPO_VERSION
		// is bound only in the READY update.
		jobInstance.getJobParams().setParamValue("REPO_TYPE", pRepoType.toString());
		jobInstance.getJobParams().setParamValue("REPO_VERSION", repoVersion);
		jobInstance.getJobParams().setParamValue("V_USERNAME", pUsername);
		jobInstance.getJobParams().setParamValue("REPO_NAME", pRepoName);

		return jobInstance;
	}
	
	/**
	 * Builds the ID from base name plus counter, e.g. "Install Repository Version 2.2.6_0". The
	 * distinct bases used by callers (plain, _DDL, _PROG) keep equal counter values from producing
	 * the same string.
	 */
	private UUID taskID(String pBaseName, int pProgress) {
		return UUIDUtil.nameUUIDFromString(pBaseName+"_"+pProgress);
	}
	
	private void addDDLTask(JobDefinition pJobDefinition, String pTaskName, String pDDL, AtomicInteger pProgress, DBMeta pDBMeta) {
		// The counter is read both before and after incrementing. If it is 3 on entry, the DDL
		// task gets suffix _DDL_3 and label "(4) …", and the progress task gets _PROG_4 and writes
		// PROGRESS='4', the AtomicInteger's current value as text.
		UUID uuid = taskID(pJobDefinition.getName()+"_DDL", pProgress.getAndIncrement());
		pJobDefinition.addDDLTask("("+pProgress.get()+") "+pTaskName, uuid)
		              .setSQL(pDDL);

		uuid = taskID(pJobDefinition.getName()+"_PROG", pProgress.get());
		// Marked to commit after execution, so the recorded PROGRESS stays stored even if a later
		// DDL task fails.
		pJobDefinition.addUpdateTask("("+pProgress.get()+") update Progress", uuid)
		             .setCommitPostExecute(true)
		             .setSQL("update "+REPO_TABLE_NAME+
		                     " set PROGRESS='"+pProgress+"',"+
		                     " UPDDATE="+pDBMeta.getDialect().currentTimestampFunction());

	}

	public IDBSchema getSchema() {
		return mSchema;
	}
}
