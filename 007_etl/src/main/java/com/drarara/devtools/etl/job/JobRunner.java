/*
 * Runs a job definition's tasks in list order, sending each to executeTask, which picks by task
 * type between a select-insert load, a single statement, a variable refresh, a function or
 * procedure call, or an operating system command. Connections come from one ConnectionManager
 * shared by all tasks and all execute calls. Connection definitions are registered at the start of
 * each run, and the connections stay open until releaseAllConnections is called. When a log is
 * given, the job and each task are logged with start, end, row count and errors. A failing task is
 * logged and skipped when its definition allows errors; otherwise the job is logged as ended with
 * "E" and the failure is rethrown wrapped in a RuntimeException.
 */
package com.drarara.devtools.etl.job;

import com.drarara.devtools.etl.engine.CallableProgExecutor;
import com.drarara.devtools.etl.engine.SelectInsertLoader;
import com.drarara.devtools.etl.engine.StatementExecutor;
import com.drarara.devtools.etl.log.IJobLog;
import com.drarara.devtools.etl.log.LogError;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class JobRunner {
	/**
	 * Registrations made by every execute call accumulate here until releaseAllConnections resets
	 * it.
	 */
	private ConnectionManager mConnectionManager = new ConnectionManager();
	
	public JobRunner() {
		
	}
	
	public void execute(IJobDefinition pJobDef) {
		execute(pJobDef, null);
	}
	
	public void execute(IJobDefinition pJobDef, IJobLog pJobLog) {
		// Logging, task statistics included, happens only when a log is passed; the console
		// progress lines are printed either way.
		boolean enableLogging = false;
		if (pJobLog != null) { 
			enableLogging = true;
			pJobLog.init();
			pJobLog.logJobStart(pJobDef);
		} 
		for (ConnectionDef c : pJobDef.getCxDefs().values()) {
			mConnectionManager.registerConnectionDef(c);
		}
		
		try {
			long rowcnt = 0;
			for (TaskDef task : pJobDef.getTaskList()) {
				System.out.print("[" + task.getTaskName() + "] ");
				if (enableLogging) {
					task.getStatistics().start();
					pJobLog.logTaskStart(pJobDef, task);
				}
				try {
					rowcnt = executeTask(task, pJobDef);
				} catch (Exception e) {
					if (! task.isErrorOK()) {
						// Propagates to the outer catch, which ends the whole job, so the
						// remaining tasks are not run.
						throw e;
					}
					rowcnt = 0; // the failed task counts no rows, not those of the task before it
					if (enableLogging) {
						// A SQLException is logged under its vendor error code as text, anything
						// else under "EXCEPTION".
						pJobLog.logError(pJobDef, new LogError((e instanceof SQLException) ? String.valueOf(((SQLException)e).getErrorCode()) : "EXCEPTION",e));
					}
				}
				if (enableLogging) {
					task.getStatistics().end();
					// A tolerated failure still gets its end time and a row count of 0 logged.
					task.getStatistics().setRowCount(rowcnt);
					pJobLog.logTaskEnd(pJobDef, task);
				}
				System.out.println("complete. " + rowcnt + " rows processed.");
			}
			
			if (enableLogging) {
				pJobLog.logJobEnd(pJobDef, null); // no error complete
				pJobLog.close();
			}
		} catch (Exception e) {
			// Neither logTaskEnd nor the console completion line runs for the failing task, and
			// the log is closed here instead of at the normal end.
			if (enableLogging) {
				pJobLog.logError(pJobDef, new LogError((e instanceof SQLException) ? String.valueOf(((SQLException)e).getErrorCode()) : "EXCEPTION",e));
			    pJobLog.logJobEnd(pJobDef, "E");
			    pJobLog.close();
			}
			throw new RuntimeException("Unexpected exception",e);
		}
	}


	/**
	 * Returns the task's row count. Calls and commands return 0, and a task type with no case runs
	 * nothing and also returns 0.
	 */
	private long executeTask(TaskDef pTask, IJobDefinition pJobDef ) throws Exception {
		long rowcnt = 0;
		StatementExecutor executor = null;
		SelectInsertLoader loader = null;
		Connection trgConn = null;
		Connection srcConn = null;
		
		switch (pTask.getTaskType()) {
		case LOAD:
			trgConn = mConnectionManager.getConnection(pTask.getTrgConnection());
			srcConn = mConnectionManager.getConnection(pTask.getSrcConnection());
			loader = new SelectInsertLoader(pTask.getSrcConnection().getDatabaseType(),
											pTask.getTrgConnection().getDatabaseType(),
											srcConn,
											trgConn,
											pTask.getSrcSQL(), 
											pTask.getTrgSQL(), 
											pJobDef.getInputVars(), 
											null, true);
			rowcnt = loader.load(pTask.getFetchSize(), pTask.getBatchSize(), pTask.getCommitRowCount());
			break;
			
		case TRG:
			trgConn = mConnectionManager.getConnection(pTask.getTrgConnection());
			// As with the SRC case, sequences are null and "#name" substitution at construction is
			// on, so only the job's input variables reach the SQL.
			executor = new StatementExecutor(pTask.getTrgConnection().getDatabaseType(),
					                         trgConn,
											 pTask.getTrgSQL(), 
											 pJobDef.getInputVars(), 
											 null, true);
			rowcnt = executor.execute();
			break;
			
		case SRC:
			srcConn = mConnectionManager.getConnection(pTask.getSrcConnection());
			executor = new StatementExecutor(pTask.getSrcConnection().getDatabaseType(),
						                         srcConn,
												 pTask.getSrcSQL(), 
												 pJobDef.getInputVars(), 
												 null, true);
			rowcnt = executor.execute();
			
			break;

		case VREFRESH:
			trgConn = mConnectionManager.getConnection(pTask.getTrgConnection());
			// Runs the variable's query on the target connection and keeps the first column of the
			// first row; with no row, the variable is set to null and the count stays 0.
			VariableDef vd = pJobDef.getVarDefs().get(pTask.getVariableName());
			Object varval = null;
			PreparedStatement ps = trgConn.prepareStatement(vd.getSQL());
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				varval = rs.getObject(1);
				rowcnt = 1;
			}
			pJobDef.getInputVars().getVariable(pTask.getVariableName()).setValue(varval);
			break;
		case FUNCTION_CALL:
			trgConn = mConnectionManager.getConnection(pTask.getTrgConnection());
			CallableProgExecutor func = new CallableProgExecutor(pTask.getTrgConnection().getDatabaseType(),
									 			    			 trgConn,
	 										    			 pTask.getTrgSQL(), 
	 									        			 pJobDef.getInputVars(), 
	 									   		             null, true);
			func.executeFunction(pTask.getVariableName());
			rowcnt = 0; // just means success.
			break;
			
		case PROCEDURE_CALL:
			trgConn = mConnectionManager.getConnection(pTask.getTrgConnection());
			CallableProgExecutor proc = new CallableProgExecutor(pTask.getTrgConnection().getDatabaseType(),
									 			    			 trgConn,
	 										    			 pTask.getTrgSQL(), 
	 									        			 pJobDef.getInputVars(), 
	 									   		             null, true);
			proc.executeProcedure();			
			rowcnt = 0; // just means success.
			break;
		case OPERATING_SYSTEM:	
			String s = null;
			// The command text is split on whitespace by Runtime.exec and run directly, with no
			// shell.
			Process p = Runtime.getRuntime().exec(pTask.getTrgSQL());
	        BufferedReader stdInput = new BufferedReader(new
	             InputStreamReader(p.getInputStream()));
	
	        BufferedReader stdError = new BufferedReader(new
	             InputStreamReader(p.getErrorStream()));

	        // read any errors from the attempted command while its output is read, so that neither pipe fills and blocks it
	        Thread errReader = new Thread(() -> stdError.lines().forEach(line -> System.out.println("CMD ERR> " + line)));
	        errReader.start();

	        // read the output from the command
	        while ((s = stdInput.readLine()) != null) {
	            System.out.println("CMD OUTPUT> " + s);
	        }
	        // Waiting for the error reader means all error output is printed before the task
	        // counts as done.
	        errReader.join();
			break;
		}
		
		// deal with commits if necessary
		if (pTask.isCommit()) {
			// Only LOAD, SRC and TRG tasks commit here; the other types never commit in this
			// method, even when the flag is set.
			if (pTask.getTaskType() == TaskType.LOAD) {
				mConnectionManager.getConnection(pTask.getSrcConnection()).commit();
				mConnectionManager.getConnection(pTask.getTrgConnection()).commit();
			} else if (pTask.getTaskType() == TaskType.SRC) {
				mConnectionManager.getConnection(pTask.getSrcConnection()).commit();
			} else if (pTask.getTaskType() == TaskType.TRG) {
				mConnectionManager.getConnection(pTask.getTrgConnection()).commit();
			}
		}
		
		return rowcnt;
	}

	/**
	 * Closes and forgets every connection the manager holds; execute never does this itself.
	 */
	public void releaseAllConnections() {
		mConnectionManager.disconnectAllAndReset();
	}
	
}
