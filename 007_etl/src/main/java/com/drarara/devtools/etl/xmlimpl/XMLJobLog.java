/*
 * Writes one XML document per job run. The file is named "log", then the current milliseconds,
 * then ".xml", inside the given directory. init must run first: it opens the file, writes the
 * prolog and root element, and starts the job timer. Each log method then appends one element and
 * flushes, so the file can be read mid-run. close appends the closing root tag. I/O errors are
 * printed and swallowed, so a logging failure never stops the job. Row counts from each task end
 * are summed into the job statistics reported by logJobEnd.
 */
package com.drarara.devtools.etl.xmlimpl;

import com.drarara.devtools.etl.job.ConnectionDef;
import com.drarara.devtools.etl.job.IJobDefinition;
import com.drarara.devtools.etl.job.Statistics;
import com.drarara.devtools.etl.job.TaskDef;
import com.drarara.devtools.etl.job.TaskType;
import com.drarara.devtools.etl.job.VariableDef;
import com.drarara.devtools.etl.log.IJobLog;
import com.drarara.devtools.etl.log.LogError;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;

/**
 * Writes one XML file per run. Most values are inserted without XML escaping, so names or values
 * holding '<' or '&' can make the file malformed.
 */
public class XMLJobLog implements IJobLog
{
	private File mLogFile;
	/**
	 * Null until init succeeds. Only close checks for null, so every other log method requires a
	 * successful init.
	 */
	private FileWriter mLog=null;
	/**
	 * Job-level statistics: started in init, given row counts in logTaskEnd, and ended in
	 * logJobEnd.
	 */
	private Statistics mStats=new Statistics();	
	/**
	 * {0} is the tag name, used twice, and {1} sits on its own line inside CDATA, so SQL
	 * containing '<' or '&' needs no escaping. MessageFormat formats numeric arguments with locale
	 * grouping, so 1234567 rows can appear as "1,234,567".
	 */
	private static final String CDATA_PATTERN = "\t\t<{0}><![CDATA[\n{1}\n]]></{0}>\n";
	private static final String SIMPLE_PATTERN = "\t\t<{0}>{1}</{0}>\n";

	private static String escapeXml(Object pValue)
	{
		// Null becomes "null". '&' is replaced first so the entities added afterwards are not
		// escaped again: "a<b&c" becomes "a&lt;b&amp;c".
		return String.valueOf(pValue).replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
	}

	public XMLJobLog(File pLogDirectory)
	{
		mLogFile=new File(pLogDirectory,new StringBuilder("log").append(System.currentTimeMillis()).append(".xml").toString());
	}
	public void init(){
		try
		{
			mLog=new FileWriter(mLogFile);
			mLog.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			mLog.write("<JobLog>\n");
			mLog.flush();
			// The timer starts after the header is written, so the job StartDate reflects when the
			// log was opened.
			mStats.start();
		}
		catch (IOException io) {io.printStackTrace(); }

	}
	public void close(){
		// The closing tag is written only if init opened the writer.
		if(mLog!=null){
			try{
				mLog.write("</JobLog>\n");
				mLog.close();
			}catch(IOException io){io.printStackTrace();}
		}
	}
	public void logTaskStart(IJobDefinition pJobDef, TaskDef pTask)
	{
		StringBuilder sb=new StringBuilder();
		sb.append("\t<TaskStart>\n");
		sb.append(MessageFormat.format(SIMPLE_PATTERN, "TaskName", pTask.getTaskName()));
		sb.append(MessageFormat.format(SIMPLE_PATTERN, "TaskType", pTask.getTaskType()));
		sb.append(MessageFormat.format(SIMPLE_PATTERN, "ErrorOK", pTask.isErrorOK()));
		sb.append(MessageFormat.format(SIMPLE_PATTERN, "CommitRowCount", pTask.getCommitRowCount()));
		sb.append(MessageFormat.format(SIMPLE_PATTERN, "Commit", pTask.isCommit()));
		sb.append(MessageFormat.format(SIMPLE_PATTERN, "FecthSize", pTask.getFetchSize()));		
		sb.append(MessageFormat.format(SIMPLE_PATTERN, "BacthSize", pTask.getBatchSize()));
		sb.append(MessageFormat.format(SIMPLE_PATTERN, "RefreshVariableName", pTask.getVariableName()));

		// A task may have no source or target connection. Its SQL is logged only together with its
		// connection.
		if(pTask.getSrcConnection()!=null)
		{
			sb.append(MessageFormat.format(SIMPLE_PATTERN, "SourceConnection", pTask.getSrcConnection().getName()));
			sb.append(MessageFormat.format(CDATA_PATTERN, "SourceSQL", pTask.getSrcSQL()));
		}
		if(pTask.getTrgConnection()!=null)
		{
			sb.append(MessageFormat.format(SIMPLE_PATTERN, "TargetConnection", pTask.getTrgConnection().getName()));
			sb.append(MessageFormat.format(CDATA_PATTERN, "TargetSQL", pTask.getTrgSQL()));
		}
		sb.append("\t</TaskStart>\n");
		
		try{
			mLog.write(sb.toString());
			mLog.flush();
		}
		catch (IOException io) {io.printStackTrace(); }
	}
	public void logTaskEnd(IJobDefinition pJobDef, TaskDef pTask)
	{
		// Counts are summed before the element is written, so tasks with 10 and 5 rows give a job
		// RowCount of 15 in logJobEnd.
		mStats.setRowCount(mStats.getRowCount()+pTask.getStatistics().getRowCount());// Properly set the number of row for the job.

		StringBuilder sb=new StringBuilder();
		sb.append("\t<TaskEnd>\n");
		sb.append(MessageFormat.format(SIMPLE_PATTERN, "TaskName", pTask.getTaskName()));
		sb.append(MessageFormat.format(SIMPLE_PATTERN,"StartDate",pTask.getStatistics().getStartDate()));
		sb.append(MessageFormat.format(SIMPLE_PATTERN,"EndDate",pTask.getStatistics().getEndDate()));
		sb.append(MessageFormat.format(SIMPLE_PATTERN,"Elapsed",pTask.getStatistics().getElapsed()));
		sb.append(MessageFormat.format(SIMPLE_PATTERN,"RowCount",pTask.getStatistics().getRowCount()));
		// For VREFRESH tasks, the value currently held for the task's variable is read from the
		// job's InputVariables. This relies on getInputVars returning its cached instance.
		if(pTask.getTaskType()==TaskType.VREFRESH){
			sb.append(MessageFormat.format(SIMPLE_PATTERN,"VariableValue",pJobDef.getInputVars().getVariable(pTask.getVariableName()).getValue()));			
		}
		sb.append("\t</TaskEnd>\n");
		try{
			mLog.write(sb.toString());
			mLog.flush();
		}
		catch (IOException io) {io.printStackTrace(); }
	
	}
	public void logJobStart(IJobDefinition pJobDef)
	{
		
		StringBuilder sb=new StringBuilder();
		sb.append("\t<JobStart>\n");
		sb.append(MessageFormat.format(SIMPLE_PATTERN, "JobName", pJobDef.getName()));
		// Reads the start date recorded by init, so init must come before this call.
		sb.append(MessageFormat.format(SIMPLE_PATTERN, "StartDate", mStats.getStartDate()));
		// Both maps are HashMaps, so connections and variables appear in no defined order. Only
		// the name and URL are written; user and password are not.
		for(ConnectionDef c:pJobDef.getCxDefs().values())
		{
			sb.append("\t<ConnectionDef>\n");
			sb.append(MessageFormat.format(SIMPLE_PATTERN,"ConnectionName", c.getName()));
			sb.append(MessageFormat.format(SIMPLE_PATTERN,"URL", escapeXml(c.getUrl())));
			sb.append("\t</ConnectionDef>\n");
		}
		for(VariableDef v:pJobDef.getVarDefs().values())
		{
			sb.append("\t<VariableDef>\n");
			sb.append(MessageFormat.format(SIMPLE_PATTERN,"VariableName", v.getName()));
			sb.append(MessageFormat.format(SIMPLE_PATTERN,"DefaultValue", v.getDefaultValue()));
			sb.append(MessageFormat.format(CDATA_PATTERN,"VariableSQL", v.getSQL()));
			sb.append("\t</VariableDef>\n");
		}
		sb.append("\t</JobStart>\n");
		
		try{
			mLog.write(sb.toString());
			mLog.flush();
		}
		catch (IOException io) {io.printStackTrace(); }
	}
	public void logJobEnd(IJobDefinition pJobDef,String status)
	{
		// The job timer must be ended before EndDate and Elapsed are read.
		mStats.end();
		StringBuilder sb=new StringBuilder();
		sb.append("\t<JobEnd>\n");
		sb.append(MessageFormat.format(SIMPLE_PATTERN,"Status", status));		
		sb.append(MessageFormat.format(SIMPLE_PATTERN,"StartDate", mStats.getStartDate()));
		sb.append(MessageFormat.format(SIMPLE_PATTERN,"EndDate", mStats.getEndDate()));
		sb.append(MessageFormat.format(SIMPLE_PATTERN,"Elapsed", mStats.getElapsed()));
		sb.append(MessageFormat.format(SIMPLE_PATTERN,"RowCount", mStats.getRowCount()));
		sb.append("\t</JobEnd>\n");
		try{
			mLog.write(sb.toString());
			mLog.flush();
		}
		catch (IOException io) {io.printStackTrace(); }
	}
	public void logError(IJobDefinition pJobDef, LogError pMsg)
	{
		try
		{
			StringBuilder sb=new StringBuilder();
			mLog.write("\t<Message>\n");
			mLog.write(MessageFormat.format(SIMPLE_PATTERN,"ReturnCode", pMsg.getReturnCode()));			
			mLog.write(MessageFormat.format(CDATA_PATTERN,"SimpleMessage",pMsg.getSimpleMessage()));
			mLog.write("\t\t<StackTrace><![CDATA[\n");
			// The trace is printed straight into the file between the CDATA markers. The error
			// record must carry an exception.
			pMsg.printStacktrace(new PrintWriter(mLog));
			mLog.write("\t\t]]></StackTrace>\n");			
			mLog.write("\t</Message>\n");
			mLog.write(sb.toString());
			mLog.flush();
		}catch(IOException io) {
			io.printStackTrace();
		}
	}
}
