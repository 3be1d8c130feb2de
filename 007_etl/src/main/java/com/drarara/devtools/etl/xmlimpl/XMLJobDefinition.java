/*
 * Reads a job definition from XML and turns it into the engine's objects. The constructor
 * unmarshals the whole stream with JAXB into a Job tree. Each getter then converts its part of
 * that tree on the first call and caches the result, so later calls return the same instance.
 * getTaskList resolves connection names through getCxDefs, so tasks share those ConnectionDef
 * objects. Variables are exposed two ways: as InputVariables with JDBC type codes and typed
 * defaults, and as VariableDefs with defaults and their SQL.
 */
package com.drarara.devtools.etl.xmlimpl;

import com.drarara.devtools.etl.engine.DatabaseType;
import com.drarara.devtools.etl.engine.InputVariables;
import com.drarara.devtools.etl.engine.VariableValueImpl;
import com.drarara.devtools.etl.job.ConnectionDef;
import com.drarara.devtools.etl.job.IJobDefinition;
import com.drarara.devtools.etl.job.TaskDef;
import com.drarara.devtools.etl.job.TaskType;
import com.drarara.devtools.etl.job.VariableDef;
import com.drarara.devtools.etl.xmlimpl.jaxb.ConnectionDefinition;
import com.drarara.devtools.etl.xmlimpl.jaxb.Job;
import com.drarara.devtools.etl.xmlimpl.jaxb.ObjectFactory;
import com.drarara.devtools.etl.xmlimpl.jaxb.TaskDefinition;
import com.drarara.devtools.etl.xmlimpl.jaxb.VariableDefinition;
import com.drarara.devtools.etl.xmlimpl.jaxb.VariableType;

import java.io.InputStream;
import java.sql.Date;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class XMLJobDefinition implements IJobDefinition
{
	/**
	 * Set only by the constructor. All of the lazy getters read from this tree.
	 */
	private Job mXMLJob;
	/**
	 * Null until getCxDefs first runs, and the same goes for the three caches below it.
	 */
	private Map<String,ConnectionDef> mCxDefs=null;
	private ArrayList<TaskDef> mTaskList;
	private InputVariables mInputVariables;
	private Map<String,VariableDef> mVarDefs;
	/**
	 * Any parse or binding failure is rethrown as an IllegalStateException, so no instance exists
	 * without a Job tree.
	 */
	public XMLJobDefinition(InputStream pXmlJobInputStream)	
	{
	    try {
			JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
			Unmarshaller unMarshaller = jaxbContext.createUnmarshaller();
			// Parse without DTDs or external entities
			XMLInputFactory xif = XMLInputFactory.newFactory();
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			XMLStreamReader xsr = xif.createXMLStreamReader(pXmlJobInputStream);
			// The document's root must bind to Job, or the cast throws ClassCastException.
			mXMLJob = (Job) unMarshaller.unmarshal(xsr);
	    } catch (JAXBException e) 
	    {
	        System.err.println ("Could not initialize JAXB");
	        throw new IllegalStateException(e);
	    } catch (XMLStreamException e)
	    {
	        throw new IllegalStateException(e);
	    }
	}
	public String getName()
	{
		return mXMLJob.getJobName();
	}
	public Map<String,ConnectionDef> getCxDefs()
	{
		if(mCxDefs==null){
			mCxDefs=new HashMap<String,ConnectionDef>();
			// If two connections share a name, the later one replaces the earlier. The XML
			// database type is mapped to DatabaseType by constant name, and valueOf throws
			// IllegalArgumentException if no constant has that name.
			for(ConnectionDefinition xmlCx:mXMLJob.getConnections())		
				mCxDefs.put(xmlCx.getConnectionName(), 
						new ConnectionDef(xmlCx.getConnectionName(),
								DatabaseType.valueOf(xmlCx.getDatabaseType().name()),
								xmlCx.getDriver(),
								xmlCx.getUrl(),
								xmlCx.getUser(),
								xmlCx.getPassword()));
		}
		return mCxDefs;
	}
	public ArrayList<TaskDef> getTaskList(){
		if(mTaskList==null){
			mTaskList=new ArrayList<TaskDef>();
			for(TaskDefinition xmltask:mXMLJob.getTasks()){
				// A missing or unknown connection name gives null from the map lookup, and
				// XMLJobLog tolerates null connections. A missing commit row count becomes 0.
				TaskDef td=new TaskDef(xmltask.getTaskName(),
						TaskType.valueOf(xmltask.getTaskType().name()),
						getCxDefs().get(xmltask.getSrcConnectionName()),
						getCxDefs().get(xmltask.getTrgConnectionName()),
						xmltask.getSrcSQL(),
						xmltask.getTrgSQL(),
						xmltask.getCommitRowCount() == null ? 0 : xmltask.getCommitRowCount(),
						xmltask.isCommit(),
						xmltask.getFetchSize(),
						xmltask.getBatchSize(),
						xmltask.getVariableName()
						);
				// The error-OK flag is not a constructor argument, so it is set afterwards.
				td.setErrorOK(xmltask.isErrorOK());
				mTaskList.add(td);
			}							
		}
		return mTaskList;
	}
	public InputVariables getInputVars(){ 
			
		if(mInputVariables==null){
			mInputVariables= new InputVariables();
			// Each default is converted by varValueToJDBC, and its type code comes from
			// varTypeToJDBC.
			for(VariableDefinition xmlvar:mXMLJob.getVariables())
				mInputVariables.addVariable(new VariableValueImpl(xmlvar.getVariableName(),
						varTypeToJDBC(xmlvar.getVariableType()),
						varValueToJDBC(xmlvar.getDefaultValue(),xmlvar.getVariableType())));
		}		
		return mInputVariables;
	
	}
	/**
	 * A null default stays null. Dates go through java.sql.Date.valueOf, which needs
	 * yyyy-[m]m-[d]d text. Integers go through Integer.valueOf, so "42" becomes 42 and non-numeric
	 * text throws NumberFormatException. Other types keep the raw string.
	 */
	private Object varValueToJDBC(String pDefaultValue, VariableType pVariableType)
	{
		if(pDefaultValue!=null){
			switch(pVariableType)
			{
			case JDBC_DATE: 
				return Date.valueOf(pDefaultValue);
			case JDBC_INTEGER:
				return Integer.valueOf(pDefaultValue);
			case JDBC_VARCHAR: 
				return pDefaultValue;
			default: 
				return pDefaultValue;
			}
		}
		return null;
	}
	/**
	 * Built separately from getInputVars, so each view holds its own converted default objects. A
	 * repeated variable name keeps the last definition.
	 */
	public Map<String,VariableDef> getVarDefs()
	{
		if(mVarDefs==null){
			mVarDefs=new HashMap<String,VariableDef>();
			for(VariableDefinition xmlvar:mXMLJob.getVariables())
				mVarDefs.put(xmlvar.getVariableName(),
					new VariableDef(
							xmlvar.getVariableName(), 
							varValueToJDBC(xmlvar.getDefaultValue(),xmlvar.getVariableType()),
							xmlvar.getSQL())
				);
		}
		return mVarDefs;
	}
	/**
	 * Unlisted types fall back to VARCHAR, which matches varValueToJDBC keeping their value as a
	 * string.
	 */
	private int varTypeToJDBC(VariableType pType)
	{
		switch(pType)
		{
		case JDBC_DATE: return Types.DATE;
		case JDBC_INTEGER: return Types.INTEGER;
		case JDBC_VARCHAR: return Types.VARCHAR;
		default: return Types.VARCHAR;
		}
	}
}
