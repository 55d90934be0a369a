package com.ibm.datastage.logging;

import com.melreza.dstage.proxies.NewRepos;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.g11n.Messages;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Logging configuration 
 * 
 **/
public class DataStageLogConfigurator {
	
	/**
	 * Constructor 
	 *
	 * @param properties log properties to use 
	 **/
	public DataStageLogConfigurator( Properties properties ) {
		
		// The caller's Properties object is kept, not copied, and configure adds the appender
		// entries to it.
		properties_ = properties;
		return;
		
	}
	
	/**
	 * Configures the logging subsystem. This will also set up specific log
	 * files. 
	 *
	 * @exception DSException if an error occurs configuring logging
	 **/
	public void configure() 
			throws DSException {
		
		try {
			// File names must be chosen first, because the appender settings below read logFile_.
			configureLogFileNames();
		} catch (FileNotFoundException e) {
			// Only FileNotFoundException is converted here. A non-numeric NewRepos.maxlogfiles
			// throws NumberFormatException straight out of configure.
			// The exception's message names the file that could not be opened, log or spy trace.
			String msg = MessageFormat.format(Messages.getString(NewRepos.class, "NewRepos_UNABLE_OPEN_LOG_FILE"), e.getMessage());
			Logger.getLogger(this.getClass()).warn(msg, e);
			throw new DSException (msg,e);
		}
		
		try {
			// When no log file was chosen, the given properties are applied unchanged.
			if (logFile_ != null && logFile_.length() > 0) {
				properties_.setProperty("log4j.appender.Default",
						"org.apache.log4j.RollingFileAppender");
				properties_.setProperty("log4j.appender.Default.File",
						logFile_);
				// Each file rolls over at 30MB and one backup is kept, so one log number takes up
				// to about 60MB.
				properties_.setProperty("log4j.appender.Default.MaxFileSize",
						"30MB");
				properties_.setProperty("log4j.appender.Default.MaxBackupIndex",
						"1");
			}
			PropertyConfigurator.configure(properties_);
		} catch (Exception e) {
			String msg = MessageFormat.format(Messages.getString(NewRepos.class, "NewRepos_UNABLE_CONFIGURE_LOGGING"), new Object[0]);
			Logger.getLogger(this.getClass()).warn(msg, e);
			throw new DSException (msg,e);	
		}
	} // configure
	
	
	/**
	 * Configures log file names based on properties. Attempts to recycle file usage and 
	 * will scan log file directory, etc.
	 **/
	private void configureLogFileNames ()
			throws FileNotFoundException {
		
        /* Format for the trace files:
         *  {trace path}\{trace prefix}.{trace number}.{trace suffix}
         */
        String tracePath = substProps(properties_.getProperty("NewRepos.logdir", ""), properties_);
        // Expects a positive count, because the array below is sized from it.
        int numRecycleFiles = Integer.valueOf(properties_.getProperty("NewRepos.maxlogfiles", "20"));

        int numFileLog = 0;
        int currentFileNum = 0;
        boolean bFilenameNotExists = false;

        File filePath = new File(tracePath);

        // Falls back to ${user.home} when the path is a file or mkdirs cannot create it. new
        // File("") neither exists nor can be created, so the default "" ends up in the home
        // directory.
        if (filePath.exists()) {
            if (filePath.isDirectory() == false) {
                filePath = new File(substProps("${user.home}", properties_));
            }
        } else {
            if (filePath.mkdirs() == false) {
                filePath = new File(substProps("${user.home}", properties_));
            }
        }

        String sPath = filePath.getAbsolutePath(); 
        // Sized n+1 so that file numbers index it directly. Slot 0 is unused.
        long arLastModified [] = new long [numRecycleFiles + 1];
        String filename = substProps(properties_.getProperty(
                "NewRepos.logfilename", "javatrace.{0}.txt"), properties_);
        // The name is a MessageFormat pattern, so {0} becomes the file number and apostrophes act
        // as quotes.
        MessageFormat mf = new MessageFormat(filename);
        StringBuffer sbNewReposFile = new StringBuffer();

        // Takes the lowest number that has no existing file. Example: with 20 allowed and
        // javatrace.1 to javatrace.3 present, number 4 is used.
        for ( currentFileNum = 1; currentFileNum <= numRecycleFiles && !bFilenameNotExists; currentFileNum++ ) {
            sbNewReposFile.setLength(0);
            mf.format(new Object[] {new Integer(currentFileNum)}, sbNewReposFile, null);

            File fileLog = new File(sPath, sbNewReposFile.toString());

            if ( !fileLog.exists() ) {
                numFileLog = currentFileNum;
                bFilenameNotExists = true;
            } else {
            	arLastModified [currentFileNum] = fileLog.lastModified();
            }
        }
        
        if ( !bFilenameNotExists ) {
        	// all files exist - reuse the one modified longest ago
        	int indexCurrentEarliest = 1;
        	long lastModifiedCurrentEarliest = arLastModified[indexCurrentEarliest];
        	for (int index = 2; index <= numRecycleFiles; index++) {
        		// The strict < keeps the lower number when modification times are equal.
        		if (arLastModified[index] < lastModifiedCurrentEarliest) {
        			indexCurrentEarliest = index;
        			lastModifiedCurrentEarliest = arLastModified[index];
        		}
        	}
        	numFileLog = indexCurrentEarliest;
        }
        
        if ( numFileLog > 0 ) {
            StringBuffer sbNewReposLogFile = new StringBuffer();
            StringBuffer sbSpyTraceFile = new StringBuffer();

            sbNewReposLogFile.setLength(0);
            sbNewReposLogFile.append(sPath);
            sbNewReposLogFile.append(File.separator);
            sbNewReposFile.setLength(0);
            mf.format(new Object[] {new Integer(numFileLog)}, sbNewReposFile, null);
            sbNewReposLogFile.append(sbNewReposFile.toString());
            logFile_ = sbNewReposLogFile.toString();

            // The spy trace file uses the same number, so each log file and spy file form a pair.
            filename = substProps(properties_.getProperty(
                 "NewRepos.spyfilename", "spy_trace.{0}.txt"), properties_);
            mf = new MessageFormat(filename);
            sbSpyTraceFile.setLength(0);
            sbSpyTraceFile.append(sPath);
            sbSpyTraceFile.append(File.separator);
            sbNewReposFile.setLength(0);
            mf.format(new Object[] {new Integer(numFileLog)}, sbNewReposFile, null);
            sbSpyTraceFile.append(sbNewReposFile.toString());
            spyTraceFile_ = sbSpyTraceFile.toString();

            // Both files are checked and deleted before log4j is configured, so a reused number
            // starts with empty files.
            initialiseLogFile(logFile_);
            initialiseLogFile(spyTraceFile_);
        }
	}
	
	/**
	 * Gets the name of the spy trace file 
	 *
	 * @return String name of the trace file 
	 **/
	public String getSpyTraceFile() {
		return spyTraceFile_;
	} 
	
	/**
	 * Gets the name of the log file 
	 *
	 * @return String name of the log file 
	 **/
	public String getLogFile() {
		return logFile_;
	} 
	
	/**
	 * Initialises the specified log file: checks the log file can be
	 * opened for writing, then deletes it. 
	 *
	 * @param String file the fully qualifed name of the file
	 *
	 * @exception FileNotFoundException if the file cannot be written to or the path is invalid
	 **/
	private void initialiseLogFile(String file )
			throws FileNotFoundException {
		// Opened in append mode so that an existing file is not truncated by the writability
		// check. A missing file is created.
		FileOutputStream fos = new FileOutputStream(file, true);

        try {
            fos.close();
        }
        catch(IOException ioe) {
        }

        File f = new File(file);

        // The result of delete is not checked.
        f.delete();
	} // initialiseLogFile
	
    /**
     * Substitute properties in the specified string. For example
     * may contain ${user.dir}. 
     *
     * @param String orig the original string 
     * @param Properties props the properties to subsitute 
     *
     * @return String the string with properties substituted
     **/
    private String substProps(String orig, Properties props) {
        StringBuffer   result = new StringBuffer(1024);
        // Delimiters are returned as tokens, so "${user.home}/logs" yields "$", "{", "user.home",
        // "}", "/logs".
        StringTokenizer strtok = new StringTokenizer(orig, "${}", true);

        while (strtok.hasMoreElements()) {
            // check for starting "${"
            String tok1 = strtok.nextToken();
            if (tok1.compareTo("$") != 0) {
                result.append(tok1);
                continue;
            }

            String tok2 = strtok.nextToken();
            if (tok2.compareTo("{") != 0) {
                result.append(tok1);
                result.append(tok2);
                continue;
            }

            String tok3 = strtok.nextToken();
            String tok4 = strtok.nextToken();
            // Any token other than a closing brace after the name is copied back unchanged.
            if (tok4.compareTo("}") != 0) {
                result.append(tok1);
                result.append(tok2);
                result.append(tok3);
                result.append(tok4);
                continue;
            }

            String subst = null;
            if (props != null) {
                // Lookup order is the given properties first, then Java system properties.
                subst = props.getProperty(tok3);
            }

            if (subst == null) {
                subst = System.getProperty(tok3);
            }

            if (subst != null) {
                result.append(subst);
            }
            else {
                // An unresolved name is kept as the literal "${name}".
                result.append(tok1);
                result.append(tok2);
                result.append(tok3);
                result.append(tok4);
            }
        }

        return(result.toString());
    }	
    
    /**
     * Owner properties
     **/
    private Properties					 properties_;
    
    /**
     * Location of the spy trace file 
     **/
    private String						spyTraceFile_;
    
    /**
     * Location of the log file
     **/
    private String						logFile_;
} // end DataStageLogConfigurator
