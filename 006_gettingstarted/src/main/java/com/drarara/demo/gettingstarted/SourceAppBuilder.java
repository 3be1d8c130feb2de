/*
 * Creates five demo source tables in the database behind a DataSource and fills them from text and
 * image resources packaged with the class. install can first drop the tables, then creates
 * LOAD_DATE with one timestamp row, the four SRC_ tables and a trigger on each that stamps
 * LAST_DATE, and then inserts cost centers, employees, customers and contacts. Every DDL statement
 * runs on its own connection through execDDL, while all of the loading shares one connection.
 * Oracle SQL is the default, and sql switches to the PostgreSQL forms when the data source reports
 * PostgreSQL. Progress goes to an optional monitor in steps of 5 against a job size of 100.
 */
package com.drarara.demo.gettingstarted;

import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.progress.ISemProgressMonitor;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.sql.DataSource;

/**
 * Class that creates and loads sample data. 
 */
public class SourceAppBuilder {
	/**
	 * Supplies every connection: one for each execDDL call and one for the whole data load.
	 */
	private DataSource mDataSource;
	/**
	 * May be null, in which case monitorTask and monitorProgress report nothing.
	 */
	private ISemProgressMonitor mMonitor;

    /**
     * PURGE makes Oracle drop the table without keeping it in the recycle bin, which is why the
     * PostgreSQL drops below leave it out.
     */
    private static final String DROPTAB_LOAD_DATE = 
    		"DROP TABLE LOAD_DATE PURGE";
    private static final String DROPTAB_COST_CENTER = 
			"DROP TABLE SRC_COST_CENTER PURGE";
    private static final String DROPTAB_EMPLOYEE =
    		"DROP TABLE SRC_EMPLOYEE PURGE";
	private static final String DROPTAB_CUSTOMER = 
			"DROP TABLE SRC_CUSTOMER PURGE";
	private static final String DROPTAB_CONTACT = 
			"DROP TABLE SRC_CONTACT PURGE";

	/**
	 * Holds the single install timestamp, which INS_LOAD_DATE writes right after the table is
	 * created.
	 */
	private static final String CRETAB_LOAD_DATE = 
			"CREATE TABLE LOAD_DATE (" +
			 "LOAD_DATE TIMESTAMP (6) NOT NULL" +
			")";
	private static final String INS_LOAD_DATE =
			"insert into LOAD_DATE(LOAD_DATE) values (current_timestamp)";
	
	/**
	 * No CREATE TABLE here declares a foreign key, so F_ columns are plain values and the database
	 * does not check them against other tables.
	 */
	private static final String CRETAB_COST_CENTER = 
			"CREATE TABLE SRC_COST_CENTER(" +
			 "\tCOST_CENTER_ID VARCHAR2(50 CHAR) NOT NULL," +
			 "\tCOST_CENTER_NAME VARCHAR2(50 CHAR), " +
			 "\tDIVISION_CODE VARCHAR2(50 CHAR), " +
			 "\tF_PCOST_CENTER VARCHAR2(50 CHAR), " +
			 "\tLAST_DATE TIMESTAMP (6), " +
			 "\tCONSTRAINT PK_SRC_COST_CENTER" +
			       " PRIMARY KEY " +
			       "(COST_CENTER_ID)" +
			")";
	/**
	 * PICTURE is not read from the employee file; loadSourceData fills it from a PNG resource per
	 * employee.
	 */
	private static final String CRETAB_EMPLOYEE = 
			"CREATE TABLE SRC_EMPLOYEE(" +
			 "\tEMPLOYEE_NUMBER VARCHAR2(20 CHAR) NOT NULL," +
			 "\tFIRST_NAME VARCHAR2(50 CHAR), " +
			 "\tLAST_NAME VARCHAR2(50 CHAR), " +
			 "\tGENDER VARCHAR2(1 CHAR), " +
			 " SPOKEN_LANGUAGES VARCHAR2(128 CHAR)," +
			 "\tEMAIL_ADDRESS VARCHAR2(256 CHAR)," +
			 "\tPHONE_NUMBER VARCHAR2(50 CHAR), " +
			 "\tHIRE_DATE DATE, " +
			 "\tPICTURE BLOB, " +
			 "\tF_MANAGER VARCHAR2(20 CHAR)," +
			 "\tF_COST_CENTER VARCHAR2(50 CHAR)," +
			 "\tLAST_DATE TIMESTAMP (6), " + 
			 "\tCONSTRAINT PK_SRC_EMPLOYEE" +
					 " PRIMARY KEY (EMPLOYEE_NUMBER)" +
			")";
	
	/**
	 * The primary key is the pair PUBID and SOURCEID, so one PUBID may appear once for each
	 * SOURCEID.
	 */
	private static final String CRETAB_CUSTOMER = 
		    "CREATE TABLE SRC_CUSTOMER(" +
		     "\tPUBID VARCHAR2(30 CHAR) NOT NULL," +
		     "\tSOURCEID VARCHAR2(20 CHAR) NOT NULL," +
		     "\tCUSTOMER_NAME VARCHAR2(80 CHAR), " +
		     "\tTOTAL_REVENUE NUMBER(10), " +
		     "\tINPADDRESS VARCHAR2(128 CHAR)," +
		     "\tINPPOSTAL_CODE VARCHAR2(128 CHAR)," +
		     "\tINPCITY VARCHAR2(128 CHAR), " +
		     "\tINPCOUNTRY VARCHAR2(128 CHAR)," +
		     "\tF_ACCOUNT_MANAGER VARCHAR2(50 CHAR), " +
		     "\tLAST_DATE TIMESTAMP (6), " +
		     "\tCONSTRAINT PK_SRC_CUSTOMER " +
		           "PRIMARY KEY " +
		           "(PUBID, SOURCEID)" +
		    ")";
    private static final String CRETAB_CONTACT = 
	    "CREATE TABLE SRC_CONTACT (" +
	     "\tPUBID VARCHAR2(30 CHAR) NOT NULL," +
	     "\tSOURCEID VARCHAR2(20 CHAR) NOT NULL," +
	     "\tFIRST_NAME VARCHAR2(80 CHAR), " +
	     "\tLAST_NAME VARCHAR2(80 CHAR), " +
	     "\tGENDER VARCHAR2(80 CHAR), " +
	     "\tJOB_TITLE VARCHAR2(80 CHAR)," +
	     "\tIS_INFLUENCER VARCHAR2(80 CHAR)," +
	     "\tEMAIL_ADDRESS VARCHAR2(256 CHAR)," +
	     "\tPHONE1 VARCHAR2(80 CHAR), " +
	     "\tPHONE2 VARCHAR2(80 CHAR), " +
	     "\tFP_CUSTOMER VARCHAR2(30 CHAR)," +
	     "\tFS_CUSTOMER VARCHAR2(20 CHAR), " +
	     "\tLAST_DATE TIMESTAMP (6), " +
	     "\tCONSTRAINT PK_SRC_CONTACT " +
	           "PRIMARY KEY " +
	           "(PUBID, SOURCEID)" +
	    ")";	

    /**
     * The trigger stamps LAST_DATE on every insert or update of a row, so none of the INS_
     * statements lists that column.
     */
    private static final String CRETRIG_COST_CENTER =
    		"CREATE OR REPLACE TRIGGER T_COST_CENTER" +
    			"\tbefore insert or update on SRC_COST_CENTER" +
    			"\tfor each row" +
    			"\tbegin" +
    			"\t\t:new.LAST_DATE := current_timestamp;" +
    			"\tend;";
    private static final String CRETRIG_EMPLOYEE =
    		"CREATE OR REPLACE TRIGGER T_EMPLOYEE " +
        			"\tbefore insert or update on SRC_EMPLOYEE" +
        			"\tfor each row" +
        			"\tbegin" +
        			"\t\t:new.LAST_DATE := current_timestamp;" +
        			"\tend;";
    private static final String CRETRIG_CUSTOMER =
    		"CREATE OR REPLACE TRIGGER T_CUSTOMER" +
    			"\tbefore insert or update on SRC_CUSTOMER" +
    			"\tfor each row" +
    			"\tbegin" +
    			"\t\t:new.LAST_DATE := current_timestamp;" +
    			"\tend;";
    private static final String CRETRIG_CONTACT =
    		"CREATE OR REPLACE TRIGGER T_CONTACT" +
           		"\tbefore insert or update on SRC_CONTACT" +
           		"\tfor each row" +
           		"\tbegin" +
           		"\t\t:new.LAST_DATE := current_timestamp;" +
           		"\tend;";
    
    
    /**
     * The :NAME markers are named parameters that loadSourceData binds with setParamValue, and
     * each name used there must match a marker here.
     */
    private static final String INS_COST_CENTER = 
    		 "insert into SRC_COST_CENTER " +
    		 "(" +
    		 "COST_CENTER_ID, " +
    		 "COST_CENTER_NAME, " +
    		 "DIVISION_CODE, " +
    		 "F_PCOST_CENTER" +
    		 ") values (" +
    		 ":COST_CENTER_ID, " +
    		 ":COST_CENTER_NAME, " +
    		 ":DIVISION_CODE, " +
    		 ":F_PCOST_CENTER" +
    		 ")";
    
    /**
     * HIRE_DATE arrives as text and to_date converts it with the DD-MM-YY mask, so a file value
     * must have the form 15-03-19 (day, month, two-digit year).
     */
    private static final String INS_EMPLOYEE = 
   		 "insert into SRC_EMPLOYEE " +
    		 "(" +
    		 "EMPLOYEE_NUMBER, " +
    		 "FIRST_NAME, " +
    		 "LAST_NAME, " +
    		 "GENDER, " +
    		 "SPOKEN_LANGUAGES, " +
    		 "EMAIL_ADDRESS, " +
    		 "PHONE_NUMBER, " +
    		 "HIRE_DATE, " +
    		 "PICTURE, " +
    		 "F_MANAGER, " +
    		 "F_COST_CENTER" +
    		 ") values (" +
    		 ":EMPLOYEE_NUMBER, " +
    		 ":FIRST_NAME, " +
    		 ":LAST_NAME, " +
    		 ":GENDER, " +
    		 ":SPOKEN_LANGUAGES, " +
    		 ":EMAIL_ADDRESS, " +
    		 ":PHONE_NUMBER, " +
    		 "to_date(:HIRE_DATE, 'DD-MM-YY'), " +
    		 ":PICTURE, " +
    		 ":F_MANAGER, " +
    		 ":F_COST_CENTER" +
    		 ")";
    
    /**
     * TOTAL_REVENUE is bound as text and converted to a number inside the SQL;
     * INS_CUSTOMER_POSTGRESQL carries the PostgreSQL form of this conversion.
     */
    private static final String INS_CUSTOMER =
   		 "insert into SRC_CUSTOMER " +
    		 "(" +
    		 "PUBID, " +
    		 "SOURCEID, " +
    		 "CUSTOMER_NAME, " +
    		 "TOTAL_REVENUE, " +
    		 "INPADDRESS, " +
    		 "INPPOSTAL_CODE, " +
    		 "INPCITY, " +
    		 "INPCOUNTRY, " +
    		 "F_ACCOUNT_MANAGER" +
    		 ") values (" +
    		 ":PUBID, " +
    		 ":SOURCEID, " +
    		 ":CUSTOMER_NAME, " +
    		 "to_number(:TOTAL_REVENUE), " +
    		 ":INPADDRESS, " +
    		 ":INPPOSTAL_CODE, " +
    		 ":INPCITY, " +
			 ":INPCOUNTRY, " +
    		 ":F_ACCOUNT_MANAGER" +
    		 ")";
    
    /**
     * Every contact value, IS_INFLUENCER included, is stored as text exactly as parseRecord
     * returns it.
     */
    private static final String INS_CONTACT =
      		"insert into SRC_CONTACT " +
    			   "(" +
    			   "PUBID, " +
    			   "SOURCEID, " +
    			   "FIRST_NAME, " +
    			   "LAST_NAME, "+
    			   "GENDER, "+
    			   "JOB_TITLE, "+
    			   "IS_INFLUENCER, "+
    			   "EMAIL_ADDRESS, "+
    			   "PHONE1, "+
    			   "PHONE2, "+
    			   "FP_CUSTOMER, "+
    			   "FS_CUSTOMER" +
    			   ") values (" +
			   	   ":PUBID, " +
			   	   ":SOURCEID, " +
			   	   ":FIRST_NAME, " +
			   	   ":LAST_NAME, " +
			   	   ":GENDER, " +
			   	   ":JOB_TITLE, " +
			   	   ":IS_INFLUENCER, " +
			   	   ":EMAIL_ADDRESS, " +
			   	   ":PHONE1, " +
			   	   ":PHONE2, " +
			   	   ":FP_CUSTOMER, " +
    			   ":FS_CUSTOMER" +
			   	   ")";

    /*
     * The PostgreSQL forms of the statements above that Oracle's syntax does not fit: no PURGE on
     * drop, VARCHAR/NUMERIC/BYTEA types, a trigger function shared by the four triggers and a
     * numeric cast in place of the one-argument to_number.
     */
    private static final String DROPTAB_LOAD_DATE_POSTGRESQL = "DROP TABLE LOAD_DATE";
    private static final String DROPTAB_COST_CENTER_POSTGRESQL = "DROP TABLE SRC_COST_CENTER";
    private static final String DROPTAB_EMPLOYEE_POSTGRESQL = "DROP TABLE SRC_EMPLOYEE";
    private static final String DROPTAB_CUSTOMER_POSTGRESQL = "DROP TABLE SRC_CUSTOMER";
    private static final String DROPTAB_CONTACT_POSTGRESQL = "DROP TABLE SRC_CONTACT";

    /**
     * Built once when the class is initialised, by rewriting the Oracle DDL. An edit to an Oracle
     * table therefore carries over, as long as it uses only the types postgreSQLTypes rewrites.
     */
    private static final String CRETAB_COST_CENTER_POSTGRESQL = postgreSQLTypes(CRETAB_COST_CENTER);
    private static final String CRETAB_EMPLOYEE_POSTGRESQL = postgreSQLTypes(CRETAB_EMPLOYEE);
    private static final String CRETAB_CUSTOMER_POSTGRESQL = postgreSQLTypes(CRETAB_CUSTOMER);
    private static final String CRETAB_CONTACT_POSTGRESQL = postgreSQLTypes(CRETAB_CONTACT);

    /**
     * The function returns new so that the row with the stamped LAST_DATE is the one stored; $$
     * quotes the body.
     */
    private static final String CREFUNC_LAST_DATE_POSTGRESQL =
    		"CREATE OR REPLACE FUNCTION T_LAST_DATE() RETURNS TRIGGER AS $$" +
    			"\tbegin" +
    			"\t\tnew.LAST_DATE := current_timestamp;" +
    			"\t\treturn new;" +
    			"\tend $$ LANGUAGE plpgsql;";
    /**
     * Each trigger string starts with the shared function definition, so one execute sends both
     * statements. CREATE OR REPLACE lets the function be redefined for each of the four triggers
     * and on every install.
     */
    private static final String CRETRIG_COST_CENTER_POSTGRESQL = CREFUNC_LAST_DATE_POSTGRESQL +
    		"CREATE TRIGGER T_COST_CENTER before insert or update on SRC_COST_CENTER for each row execute function T_LAST_DATE()";
    private static final String CRETRIG_EMPLOYEE_POSTGRESQL = CREFUNC_LAST_DATE_POSTGRESQL +
    		"CREATE TRIGGER T_EMPLOYEE before insert or update on SRC_EMPLOYEE for each row execute function T_LAST_DATE()";
    private static final String CRETRIG_CUSTOMER_POSTGRESQL = CREFUNC_LAST_DATE_POSTGRESQL +
    		"CREATE TRIGGER T_CUSTOMER before insert or update on SRC_CUSTOMER for each row execute function T_LAST_DATE()";
    private static final String CRETRIG_CONTACT_POSTGRESQL = CREFUNC_LAST_DATE_POSTGRESQL +
    		"CREATE TRIGGER T_CONTACT before insert or update on SRC_CONTACT for each row execute function T_LAST_DATE()";

    /**
     * Only the customer insert needs a PostgreSQL form; loadSourceData runs the other three
     * inserts unchanged on both databases.
     */
    private static final String INS_CUSTOMER_POSTGRESQL = INS_CUSTOMER.replace("to_number(:TOTAL_REVENUE)",
    		"cast(:TOTAL_REVENUE as numeric)");

    private static String postgreSQLTypes(String pOracleDDL) {
    	// For example, VARCHAR2(50 CHAR) becomes VARCHAR(50), NUMBER(10) becomes NUMERIC(10) and "
    	// BLOB" becomes " BYTEA". TIMESTAMP (6) and DATE pass through unchanged.
    	return pOracleDDL.replaceAll("VARCHAR2\\((\\d+) CHAR\\)", "VARCHAR($1)").replace("NUMBER(", "NUMERIC(")
    			.replace(" BLOB", " BYTEA");
    }

    /**
     * @return the statement in the form of the database of the data source: the PostgreSQL form
     *         on PostgreSQL, the given one elsewhere
     */
    private String sql(String pSQL, String pPostgreSQL) {
    	// The database type is looked up again on every call rather than cached in a field.
    	return DBMeta.getDBType(mDataSource) == DBType.POSTGRESQL ? pPostgreSQL : pSQL;
    }

    /**
     * Create the demo install builder
     */
	public SourceAppBuilder(DataSource pDataSource,
			ISemProgressMonitor pMonitor) {
		super();
		mDataSource = pDataSource;
		mMonitor = pMonitor;
		if (mMonitor != null) {
			// The job size of 100 is fixed. An install with reset reports 25 for drops, 50 for
			// creation and 20 for loading, 95 in all, and an install without reset reports 70.
			mMonitor.beginJob("Source Application Builder", 100);
		}
	}
	
	/**
	 * Sets the task label shown by the monitor.
	 */
	private void monitorTask(String task) {
		if (mMonitor != null) {
			mMonitor.task(task);
		}		
	}
	
	/**
	 * Adds work units to the monitor's progress count.
	 */
	private void monitorProgress(int work) {
		if (mMonitor != null) {
			mMonitor.worked(work);
		}		
	}

	/**
	 * Tables and triggers must exist before loading. Creation errors are not ignored, so calling
	 * with pReset false while the tables already exist throws a RuntimeException before any row is
	 * loaded.
	 */
	public void install(boolean pReset) {
		if (pReset) {
			dropTables();
		}
		createTablesAndTriggers();
		loadSourceData();
	}
	
	/**
	 * All four files go through one connection and one statement per table, and the statement is
	 * closed in a finally block even if a row fails. IOException and SQLException are rethrown
	 * wrapped in RuntimeException.
	 */
	private void loadSourceData() {
		try {
			Connection conn = mDataSource.getConnection();
			try {
				/*
				 * Loading Cost Center
				 */
				monitorTask("Loading Cost Center Data...");
				SQLStmt insCC = new SQLStmt(conn, INS_COST_CENTER);
				try {
					// With no leading slash, the name is resolved relative to this class's
					// package.
					InputStream is = this.getClass()
							.getResourceAsStream("data/cost_center.txt");
					// Each line of the file is one record.
					List<String> costCenters = IOUtil.readLines(is, "UTF-8");
					is.close();
					for (String ccstr : costCenters) {
						// Cost center lines are tab-delimited with four fields. A line with any
						// other field count gives an empty map, so every get below returns null.
						Map<String, String> parsed = parseRecord(ccstr, 
								new String[] { "COST_CENTER_ID",
						                "COST_CENTER_NAME",
						                "DIVISION_CODE",
						                "F_PCOST_CENTER"}											
											);							
						insCC.setParamValue("COST_CENTER_ID", 
								parsed.get("COST_CENTER_ID"));
						insCC.setParamValue("COST_CENTER_NAME", 
								parsed.get("COST_CENTER_NAME"));
						insCC.setParamValue("DIVISION_CODE", 
								parsed.get("DIVISION_CODE"));
						insCC.setParamValue("F_PCOST_CENTER",
								parsed.get("F_PCOST_CENTER"));
						insCC.executeUpdate();
					}
				} finally {
					insCC.close();
				}
				// Each loaded file reports 5 units, 20 in all for the four files.
				monitorProgress(5);
				/*
				 * Loading Employee
				 */
				monitorTask("Loading Employee Data...");
				SQLStmt insEmp = new SQLStmt(conn, INS_EMPLOYEE);
				try {
					InputStream is = getClass()
							.getResourceAsStream("data/employee.csv");
					List<String> emps = IOUtil.readLines(is, "UTF-8");
					is.close();
					for (String empstr : emps) {
						// Unlike the other three files, the employee file separates its fields
						// with semicolons. It has ten fields, one fewer than the insert has
						// parameters, because PICTURE comes from an image resource.
						Map<String, String> parsed = parseRecord(empstr, 
							new String[] { "EMPLOYEE_NUMBER",
							           "FIRST_NAME",
							           "LAST_NAME",
							           "GENDER",
							           "SPOKEN_LANGUAGES",
							           "EMAIL_ADDRESS",
							           "PHONE_NUMBER",
							           "HIRE_DATE",
							           "F_MANAGER",
							           "F_COST_CENTER"},
							           ";"										
											);							
						insEmp.setParamValue("EMPLOYEE_NUMBER", 
								parsed.get("EMPLOYEE_NUMBER"));
						insEmp.setParamValue("FIRST_NAME", 
								parsed.get("FIRST_NAME"));
						insEmp.setParamValue("LAST_NAME", 
								parsed.get("LAST_NAME"));
						insEmp.setParamValue("GENDER",
								parsed.get("GENDER"));
						insEmp.setParamValue("SPOKEN_LANGUAGES",
								parsed.get("SPOKEN_LANGUAGES"));
						insEmp.setParamValue("EMAIL_ADDRESS",
								parsed.get("EMAIL_ADDRESS"));
						insEmp.setParamValue("PHONE_NUMBER",
								parsed.get("PHONE_NUMBER"));
						insEmp.setParamValue("HIRE_DATE",
								parsed.get("HIRE_DATE"));
						insEmp.setParamValue("F_MANAGER",
								parsed.get("F_MANAGER"));
						insEmp.setParamValue("F_COST_CENTER",
								parsed.get("F_COST_CENTER"));
						/*
						 * Picture
						 */
						String empnum = parsed.get("EMPLOYEE_NUMBER");
						// Looks for data/employee_<EMPLOYEE_NUMBER>.png first, so employee E1
						// would use data/employee_E1.png.
						InputStream picRes = getClass()
								.getResourceAsStream(
										new StringBuilder("data/employee_")
												.append(empnum)
												.append(".png")
												.toString());
						// If there is no picture for this employee, the shared default image is
						// used instead.
						if (picRes == null) {
							picRes = getClass()
								.getResourceAsStream(
										"data/employee_default.png");
						}
						
						// The column is bound to null only when neither the employee image nor the
						// default image is found.
						if (picRes != null) {
							byte[] bytes = IOUtil.toByteArray(picRes);
							insEmp.setParamValue("PICTURE", bytes);
							picRes.close();
						} else {
							insEmp.setParamValue("PICTURE", null);
						}
						insEmp.executeUpdate();
					}
				} finally {
					insEmp.close();
				}
				monitorProgress(5);
				/*
				 * Loading customers
				 */
				monitorTask("Loading Customer Data...");
				// The SQL is chosen per database because only this insert contains a conversion
				// function that differs between Oracle and PostgreSQL.
				SQLStmt insCust = new SQLStmt(conn, sql(INS_CUSTOMER, INS_CUSTOMER_POSTGRESQL));
				try {
					InputStream is = getClass()
							.getResourceAsStream("data/customer.txt");
					List<String> custs = IOUtil.readLines(is, "UTF-8");
					is.close();
					for (String custstr : custs) {
						Map<String, String> parsed = parseRecord(custstr, 
								new String[] { "PUBID",
						                "SOURCEID",
						                "CUSTOMER_NAME",
						                "TOTAL_REVENUE",
						                "INPADDRESS",
						                "INPPOSTAL_CODE",
						                "INPCITY",
						                "INPCOUNTRY",
						                "F_ACCOUNT_MANAGER"}								
											);							
						insCust.setParamValue("PUBID", 
								parsed.get("PUBID"));
						insCust.setParamValue("SOURCEID", 
								parsed.get("SOURCEID"));
						insCust.setParamValue("CUSTOMER_NAME", 
								parsed.get("CUSTOMER_NAME"));
						insCust.setParamValue("TOTAL_REVENUE",
								parsed.get("TOTAL_REVENUE"));
						insCust.setParamValue("INPADDRESS",
								parsed.get("INPADDRESS"));
						insCust.setParamValue("INPPOSTAL_CODE",
								parsed.get("INPPOSTAL_CODE"));
						insCust.setParamValue("INPCITY",
								parsed.get("INPCITY"));
						insCust.setParamValue("INPCOUNTRY",
								parsed.get("INPCOUNTRY"));
						insCust.setParamValue("F_ACCOUNT_MANAGER",
								parsed.get("F_ACCOUNT_MANAGER"));

						insCust.executeUpdate();
					}
				} finally {
					insCust.close();
				}
				monitorProgress(5);
				/*
				 * Loading contacts
				 */
				monitorTask("Loading Contact Data...");
				SQLStmt insContact = new SQLStmt(conn, INS_CONTACT);
				try {
					InputStream is = getClass()
							.getResourceAsStream("data/contact.txt");
					List<String> custs = IOUtil.readLines(is, "UTF-8");
					is.close();
					// Contact lines are tab-delimited with twelve fields.
					for (String custstr : custs) {
						Map<String, String> parsed = parseRecord(custstr, 
								new String[] { "PUBID",
						                "SOURCEID",
						                "FIRST_NAME",
						                "LAST_NAME",
						                "GENDER",
						                "JOB_TITLE",
						                "IS_INFLUENCER",
						                "EMAIL_ADDRESS",
						                "PHONE1",
						                "PHONE2",
						                "FP_CUSTOMER",
						                "FS_CUSTOMER"});								
											
						insContact.setParamValue("PUBID", 
								parsed.get("PUBID"));
						insContact.setParamValue("SOURCEID", 
								parsed.get("SOURCEID"));
						insContact.setParamValue("FIRST_NAME", 
								parsed.get("FIRST_NAME"));
						insContact.setParamValue("LAST_NAME",
								parsed.get("LAST_NAME"));
						insContact.setParamValue("GENDER",
								parsed.get("GENDER"));
						insContact.setParamValue("JOB_TITLE",
								parsed.get("JOB_TITLE"));
						insContact.setParamValue("IS_INFLUENCER",
								parsed.get("IS_INFLUENCER"));
						insContact.setParamValue("EMAIL_ADDRESS",
								parsed.get("EMAIL_ADDRESS"));
						insContact.setParamValue("PHONE1",
								parsed.get("PHONE1"));
						insContact.setParamValue("PHONE2",
								parsed.get("PHONE2"));
						insContact.setParamValue("FP_CUSTOMER",
								parsed.get("FP_CUSTOMER"));
						insContact.setParamValue("FS_CUSTOMER",
								parsed.get("FS_CUSTOMER"));
						insContact.executeUpdate();
					}
				} finally {
					insContact.close();
				}
				monitorProgress(5);
			} finally {
				// The commit is in the finally block, so when auto-commit is off, rows inserted
				// before a failure are also committed before the connection closes.
				if (!conn.getAutoCommit()) {
					conn.commit();
				}
				conn.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("IO Exception", e);
		} catch (SQLException sqle) {
			throw new RuntimeException("SQL Excception", sqle);
		}
	}	

	/**
	 * Runs table creation before trigger creation, because each trigger refers to its table. Every
	 * step is run with errors not ignored, so the first failure stops the method.
	 */
	private void createTablesAndTriggers() {

		monitorTask("Creating table LOAD_DATE");		
		// LOAD_DATE has no PostgreSQL form; the same DDL runs on both databases.
		execDDL(CRETAB_LOAD_DATE, false);
		monitorProgress(5);
		monitorTask("Init LOAD_DATE");		
		// The LOAD_DATE insert is DML, but it also goes through execDDL, which commits it when
		// auto-commit is off.
		execDDL(INS_LOAD_DATE, false);
		monitorProgress(5);
		
		monitorTask("Creating table COST_CENTER");
		execDDL(sql(CRETAB_COST_CENTER, CRETAB_COST_CENTER_POSTGRESQL), false);
		monitorProgress(5);

		monitorTask("Creating table EMPLOYEE");
		execDDL(sql(CRETAB_EMPLOYEE, CRETAB_EMPLOYEE_POSTGRESQL), false);
		monitorProgress(5);
		
		monitorTask("Creating table CUSTOMER");
		execDDL(sql(CRETAB_CUSTOMER, CRETAB_CUSTOMER_POSTGRESQL), false);
		monitorProgress(5);
		
		monitorTask("Creating table CONTACT");
		execDDL(sql(CRETAB_CONTACT, CRETAB_CONTACT_POSTGRESQL), false);
		monitorProgress(5);
		
		monitorTask("Creating trigger COST_CENTER");
		execDDL(sql(CRETRIG_COST_CENTER, CRETRIG_COST_CENTER_POSTGRESQL), false);
		monitorProgress(5);

		monitorTask("Creating trigger EMPLOYEE");
		execDDL(sql(CRETRIG_EMPLOYEE, CRETRIG_EMPLOYEE_POSTGRESQL), false);
		monitorProgress(5);

		monitorTask("Creating trigger CUSTOMER");
		execDDL(sql(CRETRIG_CUSTOMER, CRETRIG_CUSTOMER_POSTGRESQL), false);
		monitorProgress(5);

		monitorTask("Creating trigger CONTACT");
		execDDL(sql(CRETRIG_CONTACT, CRETRIG_CONTACT_POSTGRESQL), false);
		monitorProgress(5);
	}

	/**
	 * Errors are ignored here, so a table that does not exist yet is simply skipped. Dropping a
	 * table also removes its trigger, but not the PostgreSQL function T_LAST_DATE.
	 */
	private void dropTables() {
	    monitorTask("Dropping table LOAD_DATE");
	    execDDL(sql(DROPTAB_LOAD_DATE, DROPTAB_LOAD_DATE_POSTGRESQL), true);
	    monitorProgress(5);
		monitorTask("Dropping table COST_CENTER");
		execDDL(sql(DROPTAB_COST_CENTER, DROPTAB_COST_CENTER_POSTGRESQL), true);
		monitorProgress(5);
		monitorTask("Dropping table EMPLOYEE");
		execDDL(sql(DROPTAB_EMPLOYEE, DROPTAB_EMPLOYEE_POSTGRESQL), true);
		monitorProgress(5);
		monitorTask("Dropping table CUSTOMER");
		execDDL(sql(DROPTAB_CUSTOMER, DROPTAB_CUSTOMER_POSTGRESQL), true);
		monitorProgress(5);
		monitorTask("Dropping table CONTACT");
		execDDL(sql(DROPTAB_CONTACT, DROPTAB_CONTACT_POSTGRESQL), true);
		monitorProgress(5);
	}	
	
	/**
	 * Execute a DDL Statement
	 */
	private void execDDL(String pSQL, boolean pIgnoreError) {
		try {
			// Opens a fresh connection for each statement, so statements do not share a
			// transaction. The commit runs only when auto-commit is off.
			Connection conn = mDataSource.getConnection();
			try {
				Statement stmt = conn.createStatement();				
				stmt.execute(pSQL);
				stmt.close();
			} finally {
				if (!conn.getAutoCommit()) {
					conn.commit();
				}
				conn.close();
			}
		} catch (Exception e) {
			// The catch takes any Exception, including one from getConnection. With pIgnoreError
			// true, even a connection failure is skipped without notice.
			if (!pIgnoreError) {
				throw new RuntimeException("execDDL error: " + pSQL, e);
			}
			// else ignore error
		}
	}
		
	/**
	 * Turns blank fields into null: " x " becomes "x", while "   " and "" become null.
	 */
	private String safeTrim(String str) {
		if (str == null) return null;
		String ret = str.trim();
		if (ret.equals("")) return null;
		return ret;
	}
	
	private Map<String, String> parseRecord(String pRecord, 
			String[] pColumns, String pDelimiter) {
		HashMap<String, String> map = new HashMap<>();
		// Pattern.quote makes the delimiter match literally, and the limit of -1 keeps trailing
		// empty fields. For example, "A1\tSales\t\t" splits into four tokens: "A1", "Sales", "",
		// "".
		String[] tokens = pRecord.split(Pattern
				.quote(pDelimiter), -1);
		// Fields are mapped only when their count exactly equals the number of columns; otherwise
		// the map stays empty. No exception is raised.
		if (tokens.length == pColumns.length) {
			for (int i = 0; i < tokens.length; i++) {
				map.put(pColumns[i], safeTrim(tokens[i]));
			}
		}
		return map;
	}	
	
	private Map<String, String> parseRecord(String pRecord, 
							String[] pColumns) {
		// Tab is the default delimiter, used by the cost center, customer and contact files.
		return parseRecord(pRecord, pColumns, "\t");
	}

	/**
	 * Returns true if all the source tables exist
	 */
	public static boolean doesSourceTablesExist(
			DataSource pDataSource) {
		// Counts the rows of each of the five tables only to check that the query succeeds, and
		// discards the counts. SQLUtils.execute runs the callback on a connection taken from
		// pDataSource.
		return SQLUtils
				.execute(pDataSource,
						new ITransactionCallback<Boolean>() {
							/*
							 * (non-Javadoc)
							 * 
							 * @see
							 * com.drarara.commons.sql.ITransactionCallback
							 * #doInTransaction(java.sql.Connection)
							 */
							@Override
							public Boolean doInTransaction(
									Connection pConnection) {
								try {
									SQLUtils.querySingleValue(
											pConnection,
											"select count(*) from SRC_CUSTOMER");
									SQLUtils.querySingleValue(
											pConnection,
											"select count(*) from SRC_CONTACT");
									SQLUtils.querySingleValue(
											pConnection,
											"select count(*) from SRC_EMPLOYEE");								
									SQLUtils.querySingleValue(
											pConnection,
											"select count(*) from SRC_COST_CENTER");
									SQLUtils.querySingleValue(
											pConnection,
											"select count(*) from LOAD_DATE");
									// Reached only when all five queries ran; an SQLCoreException
									// from any of them returns false instead.
									return true;
								} catch (SQLCoreException e) {
									return false;
								}
							}
						});
	}
}
