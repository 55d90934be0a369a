/*
 * Runs repository administration commands taken from program arguments or from a command file. run
 * passes the arguments first to processLogin and then to processCommandLine. processLogin reads
 * the connection options, runs any -file command file line by line, resolves the domain and port,
 * logs in and creates the repository interface. processCommandLine walks the same arguments again
 * and sends each option to a helper that queries, exports, deletes or analyses repository objects.
 * The login fields, the session and the repository interface are instance state set during login
 * and released in run's finally block, so every command needs a successful login first; options
 * left out of the plain usage list are accepted only once processLogin has seen -nobobo.
 */
package com.melreza.dstage.proxies;

import ASCLModel.ASCLModelFactory;
import ASCLModel.ASCLModelPackage;
import ASCLModel.Alias;
import ASCLModel.MainObject;

import DataStageX.DSStageType;
import DataStageX.DataStageXPackage;

import EditServ.EditServPackage;
import EditServ.ProjectObject;

import com.melreza.acs.registration.ASBNode;
import com.melreza.acs.registration.client.RegisteredServer;
import com.melreza.acs.registration.client.RegistrationHelper;
import com.melreza.acs.registration.client.RegistrationServiceHelper;
import com.melreza.acs.security.auth.ASBSession;
import com.melreza.acs.security.auth.AuthorizationServiceFactory;
import com.melreza.acs.security.auth.ClientInfo;
import com.melreza.acs.security.auth.SessionAdminService;
import com.melreza.acs.security.auth.SessionAdminServiceFactory;
import com.melreza.acs.security.auth.client.AuthenticationService;
import com.melreza.asb.util.security.ClientType;
import com.melreza.asb.util.security.SessionObject;
import com.melreza.dstage.analyticalsummaryinformation.IAnalyticalSummaryInformationHelper;
import com.melreza.dstage.impactanalysis.ImpactAnalysisOptions;
import com.melreza.dstage.impactanalysis.ImpactAnalysisResults;
import com.melreza.dstage.proxies.util.IDataCollectionQueryHelper;
import com.melreza.dstage.reporting.IReporting;
import com.melreza.dstage.reporting.ReportImportParameters;
import com.melreza.dstage.reverseregister.ReverseRegisterSamenessScanOptions;
import com.melreza.dstage.reverseregister.ReverseRegisterSamenessScanResults;
import com.melreza.dstage.utils.QSUtils;
import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.melreza.xmeta.client.repository.query.QueryByRidOptions;
import com.melreza.xmeta.model.XMetaBasePackage.XMetaBasePackagePackage;
import com.ibm.datastage.advancedfind.AdvancedFindOptions;
import com.ibm.datastage.advancedfind.AdvancedFindResults;
import com.ibm.datastage.asynchronous.IAsynchronousController;
import com.ibm.datastage.datalineage.SourceColumnFinderOptions;
import com.ibm.datastage.datalineage.StaticDataLineageOptions;
import com.ibm.datastage.datalineage.StaticDataLineageResults;
import com.ibm.datastage.datalineage.service.SourceColumnFinderResults;
import com.ibm.datastage.ecore.ECoreHelper;
import com.ibm.datastage.jobimaging.service.JobImagingService;
import com.ibm.datastage.jobimaging.service.JobImagingServiceFactory;
import com.ibm.datastage.repository.QueryHelper;
import com.ibm.datastage.repository.RepositoryImageManager;
import com.ibm.datastage.ui.canvas.ImageGenerator;
import com.ibm.datastage.util.IteratorHelper;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * A provisional Command Line interface
 **/
public class CommandLine
{
  /**
   * Formats session creation and update times, and the listing time, to millisecond precision; one
   * static instance serves every call.
   */
  private static DateFormat df =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

  /**
   * Repository interface that processLogin creates only for a SuiteAdmin user; every command in
   * processCommandLine calls through it, and run closes its session and sets it back to null at
   * the end.
   */
  private NewReposInt repos;
  private String m_serverName = null;  // Optional server name from command line
  /**
   * Zero means no port is known yet: -domain host:port sets it, otherwise the matching registered
   * server's port is taken, and 9080 is used if neither supplies one.
   */
  private long m_serverPort = 0;       // Optional server port from command line
  private String m_user = null;        // Optional user name from command line
  private String m_password = null;    // Optional password (plain text) from command line
  /**
   * A null value is passed to the repository factory as an empty string.
   */
  private String m_traceFile = null;

  /**
   * Authentication service and the session it produced at login. A non-null ses_ is how
   * processLogin knows login already happened, for example after a command file's first line, and
   * displaySessions uses its id to leave this tool's own session out of the listing.
   */
  private AuthenticationService as_ = null;
  private ASBSession ses_ = null;
  /**
   * Rows from the factory's project list when -projectlist was given; displayResultSet(List)
   * prints each row as an Object[].
   */
  private List projectList = null;

  /**
   * Set at login from the authorization service; an exception there leaves it false, which ends
   * processLogin with the role error before the repository is created.
   */
  private boolean isSuiteAdmin = false;
  private boolean showHiddenOptions = false; // set this to true to enable undocumented options
  private boolean doProjectList = false;     // set by -projectlist; the project list is printed at login

  /**
   * Entry point; all work and cleanup happen in run.
   */
  public static void main (String[] args)
  {  new CommandLine().run(args);
  }
  
  /**
   * Prints the documented options to standard error, and the hidden ones as well once -nobobo has
   * set showHiddenOptions.
   */
  private void showUsage()
  {  
    System.err.println("usage: java -jar dstage_wrapper.jar OPTIONS");
     System.err.println(" where OPTIONS is one, or more, of the following -");
     System.err.println(" -domain <domain>");
     System.err.println(" -user <user>");
     System.err.println(" -password <password>");
     System.err.println(" -deleteproject <dataStageServerHostName> <projectName>");
     System.err.println(" -export <classname> <rid> <dataFilePath>");
     System.err.println(" -delete <className> <rid>");
     System.err.println(" -file <commandFilePath>");
     System.err.println(" -query \"<XMQL query>\"");
    System.err.println(" -projectlist");
    System.err.println(" -exportDataUsingQuery <datafile> <query>");
    System.err.println(" -listSessions");
    System.err.println(" -killSession <sessionid>");
    System.err.println(" -testTrustedLogin [<domainName>[:<domainPort>]]");
    System.err.println(" -updateStageType <stagetypeid>");
    System.err.println(" -usage");
    
    if ( showHiddenOptions ) {
    	
          System.err.println(" -analysis analysisType sourceRid [dontrecurse|recurse filterTypes]");
              System.err.println(" -ecore2Names [<modelFilePath> [<rootdir> <classname>]] ");
              System.err.println(" -getexprlist");
              System.err.println(" -getrtnlist");
             System.err.println(" -crud <className> <rid>");
             System.err.println(" -clearrids <dataFilePath>");            
              System.err.println(" -advancedfind <Find criteria>");
              System.err.println(" -importHTMLReport <reportFilePath>");
              System.err.println(" -getAnalyticalInformation <table id> [<column name>]");
              System.err.println(" -getAllLinkedTableDefinitions");
              System.err.println(" -getReportingConsoleURL");
              System.err.println(" -sdlanalysis");              
              System.err.println(" -sourcecolumnfinder <rootContainerRid> [<filter class>|<filter id>]");              
              System.err.println(" -addalias <rid> alias");              
              System.err.println(" -getalias <rid>");
              System.err.println(" -sameness <rid>");
              System.err.println(" -generateJobImage <jobName> <namesace> [useservice]");
              System.err.println(" -findModelPaths <fromPackage.fromClass> <toPackage.toClass> [dontignorecommonrefs]");
              System.err.println(" -importmodel <modelFilePath>");
              System.err.println(" -modelwalk <transient/persistent>");
             System.err.println(" -importdata <dataFilePath>");
             System.err.println(" -exportdata <dataFilePath>");
             System.err.println(" -namespace <hostname:project>");
             System.err.println(" -get <className> <rid>");
             System.err.println(" -addStageImage <stageName> -small <path/to/small.bmp> -large <path/to/large.bmp>");
            System.err.println(" -deletebyclassname <namespace> <class> <name>");
            System.err.println(" -deletebysearchstring <namespace> <searchstring>");
    }
    
  }

  /**
   * Prints usage when there are no arguments or when -nobobo is the only one; otherwise logs in
   * and then runs the commands, printing any exception. Once the try is entered, the finally block
   * closes the repository session and logs out. Each step sits in its own try, so a failure in the
   * first does not skip the second, and the fields are cleared so no session is left behind.
   */
  public void run(String[] args)                                                                                                                                                                                                                                                                                                                                          
  {  
 	// no usable arguments - show usage
    if ( args.length == 1 && args[0].equalsIgnoreCase("-nobobo") )
      showHiddenOptions = true;
    if ( args.length == 0 || 
       (args.length == 1 && showHiddenOptions) )
    {
        showUsage();
      	return;
    }
    
    try
    {
      // A false result means login failed, usage was printed or -testTrustedLogin already ran, so
      // no command is processed; the finally block still cleans up.
      if ( false == processLogin(args) )
	      return;
      processCommandLine(args);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
	      if (repos != null)
	        repos.closeSession();
      }
      catch(Exception e)
      {}
      repos = null;
  
      try
      {
	      // Logout is attempted only when a session exists; processLogin always assigns as_ before
	      // ses_, so as_ is set whenever ses_ is.
	      if (ses_ != null)
	        as_.logout();
      }
      catch(Exception e)
      {}
      ses_ = null;
      as_ = null;
    }
  }
  
  // returns false if processing should stop (login failure, usage shown, etc.)
  private boolean processLogin(String[] args)
  {
    // Scans every argument for login-related options only; command options are ignored here and
    // handled later by processCommandLine on the same array. The loop also stops early at a null
    // entry.
    for (int i = 0; i < args.length && args[i]!=null; i++)
    { 
      // Enables hidden options for the rest of the run, including the commands read from a command
      // file.
      if( args[i].toLowerCase().compareTo("-nobobo") == 0)
      {
        showHiddenOptions = true;
      }
      else if ( args[i].toLowerCase().compareTo("-usage") == 0) {
    	  showUsage();
    	  return false;
      }
      else if( args[i].toLowerCase().compareTo("-testtrustedlogin") == 0)
      {
    	 // The optional next argument is a domain or domain:port; an argument starting with '-' is
    	 // rejected rather than taken as a domain. With no argument the domain stays empty, which
    	 // makes testTrustedLogin fall back to the primary registered server.
    	 i++;
    	 String domainName = "";
    	 long domainPort = 9080;
    	 if ( i < args.length ) {
    	   if ( args[i].startsWith("-") ) {
               System.err.println("Invalid command syntax after '" + args[i-1] + "'");
               return false;
    	   }
           domainName = args[i];
    	 }
    	 // Splitting host:9443 gives [host, 9443]. A colon at position 0 keeps the whole text as
    	 // the name. host: splits to a single part and a:b:c to three, and both are rejected.
    	 if ( domainName.indexOf(':') > 0 ) {
            String [] parts = domainName.split(":");
            if ( parts.length != 2 ) {
               System.err.println("Invalid command syntax after'" + args[i-1] + "'");
               return false;
            }
            domainName = parts[0];
            domainPort = Long.valueOf(parts[1]);
    	 }
    	 // Runs the standalone login test and stops here; returning false keeps run from logging
    	 // in or processing any command.
    	 testTrustedLogin(domainName, domainPort);
    	 return false;    	 
      }      
      else if( args[i].toLowerCase().compareTo("-projectlist") == 0)
      {
        // Only records the request; the list is fetched and printed after login below.
        doProjectList = true;
      }
      else if( args[i].toLowerCase().compareTo("-domain") == 0)
      {
        // Advances past the option so its value is consumed; a missing value, or one starting with
        // '-', is reported against the option name at args[i-1].
        i++;
        if ( i > args.length-1 || args[i].startsWith("-") )
        {
          System.err.println("Invalid command syntax after '" + args[i-1] + "'");
          return false;
        }       
        m_serverName = args[i];
        // Same host:port split as for -testTrustedLogin; a non-numeric port makes Long.valueOf
        // throw NumberFormatException, which run prints.
        if ( m_serverName.indexOf(':') > 0 )
        {
            String [] parts = m_serverName.split(":");
            if ( parts.length != 2 )
            {
                System.err.println("Invalid command syntax after'" + args[i-1] + "'");
                return false;
            }
            m_serverName = parts[0];
            m_serverPort = Long.valueOf(parts[1]);
        }
      }
      else if( args[i].toLowerCase().compareTo("-user") == 0)
      {
        i++;
        if ( i > args.length-1 || args[i].startsWith("-") )
        {
          System.err.println("Invalid command syntax after '" + args[i-1] + "'");
          return false;
        }       
        m_user = args[i];
      }
      else if( args[i].toLowerCase().compareTo("-password") == 0)
      {
        i++;
        if ( i > args.length-1 || args[i].startsWith("-") )
        {
          System.err.println("Invalid command syntax after '" + args[i-1] + "'");
          return false;
        }       
        // Kept as given; it is turned into a char array only when doLogin is called.
        m_password = args[i];
      }
      else if( args[i].toLowerCase().compareTo("-file") == 0)
      {
        // Reads the named command file and runs each non-empty line as a complete argument list.
        // The first line run while not yet logged in also goes through processLogin with its own
        // tokens. A file-only run therefore needs its login options on that line, or on the
        // command line before -file; options after -file are read only after the whole file has
        // run and login has happened.
        if ( 1 + i < args.length )
        {
          FileInputStream fis = null;
          try
          {
            // ++i consumes the path so the outer loop resumes after it; processCommandLine skips
            // the same pair.
            fis = new FileInputStream(args[++i]);
            InputStreamReader ir = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(ir);
            StreamTokenizer st = new StreamTokenizer(br);
            st.eolIsSignificant(true);
            // Everything but white space and quotes belongs to a word, so paths, HOST:PROJ and
            // numbers arrive as written.
            st.resetSyntax();
            st.wordChars(0x21, 0xFF);
            st.whitespaceChars(0, ' ');
            st.quoteChar('"');
            st.quoteChar('\'');
            
            // Tokens of the current line, counted by argNo; a fresh array replaces it after each
            // line is run.
            String[] cmdArgs = new String[100];
            int argNo = 0;
            boolean done = false;
            int tok = st.nextToken();
            while( !done )
            {
              switch (tok)
              {
                // End of file sets done and falls through into the end-of-line case, so a last
                // line without a trailing newline is still run.
                case StreamTokenizer.TT_EOF:
                  done = true;
                case StreamTokenizer.TT_EOL:
                  if ( argNo > 0 )
                  {
                    cmdArgs[argNo] = null;
                    
                    // Need to login to services tier to do authentication and call setNameSpace
                    if ( ses_ == null )
                    {
                      // Only the collected tokens are copied, so the argument lists carry no
                      // unused trailing slots; a login failure on this line stops the whole file
                      // and makes processLogin return false.
                      if ( false == processLogin(Arrays.copyOf(cmdArgs, argNo)) )
                        return false;
                    }
                    // process commands as if they came from commmand line (after we're logged in)
                    processCommandLine(Arrays.copyOf(cmdArgs, argNo));
                    // Resets for the next line; because argNo is zero again, a blank line reaches
                    // end-of-line with no tokens and does nothing.
                    cmdArgs = new String[100];
                    argNo = 0;
                  }
                  break;
                // Digits are word characters in the syntax above, so numbers arrive as words.
                case StreamTokenizer.TT_NUMBER:
                  cmdArgs[argNo++] = String.valueOf(st.nval);
                  break;
                // Ordinary characters collected by the default branch sit in the current slot
                // without advancing argNo, so the word that follows is appended to them. The
                // syntax above leaves no character ordinary, so "-user" arrives as one word.
                case StreamTokenizer.TT_WORD:
                  if (cmdArgs[argNo] == null)
                    cmdArgs[argNo] = st.sval;
                  else
                    cmdArgs[argNo] = cmdArgs[argNo] + st.sval;
                  argNo++;
                  break;
                // A quoted string ("..." or '...') becomes one argument with its spaces kept, as
                // -query needs.
                case '"':
                case '\'':
                  cmdArgs[argNo++] = st.sval;
                  break;
                default:
                  if (cmdArgs[argNo] == null)
                    cmdArgs[argNo] = String.valueOf((char)tok);
                  else 
                    cmdArgs[argNo] = cmdArgs[argNo] + String.valueOf((char)tok);
              }
              tok = st.nextToken();
            }
          } catch (Throwable t) {t.printStackTrace(); return false;}
          finally
          {
            // The file is closed on every path, also when a line ends the run.
            try { if (fis != null) fis.close(); } catch (IOException e) {}
          }
        }
        else
        {
          System.err.println("Error: -file option requires commandFilePath argument.");
          showUsage();
          return false;
        }
      }
    }
    
    // Logs in once and is skipped when a command file's first line already did so through the
    // nested call. For a named domain, the first registered entry with that name supplies the
    // port. With no domain, the first primary entry supplies both name and port, and later entries
    // are then compared by name.
    if ( ses_ == null )
    {
      try
      {
        Iterator iter = RegistrationServiceHelper.getRegisteredServers().iterator();
        while ( iter.hasNext() )
        {
          Object rs = iter.next();
          if ( m_serverName != null )
          {
            if ( m_serverName.compareTo(((RegisteredServer)rs).getName()) == 0 )
            {
              if ( m_serverPort == 0 )  // if we don't already have the port, store the one we found
                m_serverPort = ((RegisteredServer)rs).getPort();
            }
          }
          else  // use the primary domain
          {
            if ( ((RegisteredServer)rs).isPrimaryServer() )
            {
              m_serverName = ((RegisteredServer)rs).getName();
              m_serverPort = ((RegisteredServer)rs).getPort();
            }
          }
        }
        // Example: -domain host with no port and no registered server named host leaves the port
        // at 0, so 9080 is used.
        if ( m_serverPort == 0 )
          m_serverPort = 9080;
        as_ = new AuthenticationService();
        ClientInfo cli = new ClientInfo();
        cli.setClientType(ClientType.DS_SERVER);
        // Without -user the tool makes a trusted login as the built-in system user; with -user it
        // logs in with the -password value.
        if ( m_user == null )
        {
          m_user = "DataStageSystemUser";
          ses_ = as_.doTrustedLogin(m_user, true, m_serverName, (int)m_serverPort, cli);
        }
        else
        {
          ses_ = as_.doLogin(m_user, m_password.toCharArray(), m_serverName, (int)m_serverPort, cli);
        }
        as_.setCurrentSession(ses_);

        try
        {
          // Checks the logged-in user's roles; any exception is dropped silently and leaves
          // isSuiteAdmin false, so the run ends at the role error below.
          isSuiteAdmin = (new AuthorizationServiceFactory().getImplementation()).isUserInRole(new String [] {"SuiteAdmin"});
        }
        catch (Exception e) {}

        // The project list is printed before the role check, so a user without the role still sees
        // it before the error.
        if (doProjectList)
        {
          projectList = (new NewReposFactory()).getProjectList();
          if (projectList != null)
            displayResultSet(projectList, System.out);
        }

        // The repository interface exists only for SuiteAdmin users; without it processCommandLine
        // cannot run, so processLogin returns false instead.
        if ( isSuiteAdmin )
          repos = (new NewReposFactory()).create(m_traceFile == null ? "" : m_traceFile);
        else
        {
          System.err.println("Error: You must have Suite Admin role to use DStageWrapper Command Line");
          return false;
        }
      }
      catch(Exception e)
      {
        System.err.println("Failed to authenticate with the services tier");
        System.err.println(e.getMessage());
        e.printStackTrace();
        return false;
      }
    }
   
    return true;
  }
  
  /**
   * Walks the arguments a second time and runs each command option in order, consuming its
   * operands with ++i. Login options already applied by processLogin are stepped over together
   * with their values. A failed operand-count check prints usage and returns, so commands later in
   * the list are not run; with hidden options off, an unrecognised option does the same.
   * Exceptions that a command's helper does not catch propagate to run, which prints them.
   */
  private void processCommandLine(String[] args) throws Exception
  {
    repos.spyBegin(CommandLine.class.getName(), "processCommandLine", args.toString());
    for (int i = 0; i < args.length && args[i]!=null; i++)
    { 
       if( args[i].toLowerCase().compareTo("-usage") == 0 ) {
    	   showUsage();
       }
      else if( args[i].toLowerCase().compareTo("-deleteproject") == 0)
      {
        // 2 + i >= length means fewer than two values follow; at i = 0 with three arguments, 2 >=
        // 3 is false, so host and project are read from positions 1 and 2.
        if ( 2 + i >= args.length )
        {
          System.err.println("Error: -deleteProject option requires dataStageServerHostName & projectName arguments");
          showUsage();
          return;
        }
        String hostNameArg = args[++i];
        // The host is upper-cased for the lookup, while the project name is kept as typed because
        // the existence check compares it case-sensitively.
        String upperHost = hostNameArg.toUpperCase();
        String projectNameArg = args[++i];
        runDeleteProject(upperHost, projectNameArg);
      }
      else if( args[i].toLowerCase().compareTo("-export") == 0)
      {
        if ( 3 + i >= args.length )
        {
          System.err.println("Error: -export option requires className, rid & toFilePath arguments.");
          showUsage();
          return;
        }
        String className = args[++i];
        String rid = args[++i];
        String toFilePath = args[++i];
        // Reads the object by class name and rid and writes it as XMI to the given path.
        EObject eobj = repos.getEObjectCR(className, rid);
        repos.putEObjectXMI(toFilePath, eobj);
      }
      else if ( args[i].toLowerCase().compareTo("-file") == 0 )
      {
        // Steps over the command-file path; the file itself was already run during processLogin.
        i++;
      }
      else if( args[i].toLowerCase().compareTo("-delete") == 0)
      {
        if ( 2 + i >= args.length )
        {
          System.err.println("Error: -delete option requires className & rid arguments.");
          showUsage();
          return;
        }
        String className = args[++i];
        String rid = args[++i];
        // Each repository call is timed separately and reported to standard error through
        // logTestTimes, while the object summary goes to standard output.
        long startTime = System.currentTimeMillis();
        EObject eobj = repos.getEObjectCR(className, rid);
        logTestTimes("getEObjectCR", className + ", " + rid, (System.currentTimeMillis() - startTime));
        System.out.print("Read ");
        displayEObject(eobj, System.out);
        System.out.println("");
        startTime = System.currentTimeMillis();
        // The summary is printed before the delete, so the output shows what was removed.
        repos.deleteEObjectCR(eobj);
        logTestTimes("deleteEObjectCR", className + ", " + rid, (System.currentTimeMillis() - startTime));
        System.out.println("Deleted ");        
      }
      else if( args[i].toLowerCase().compareTo("-exportdatausingquery") == 0)
      {
        if ( 2 + i >= args.length )
        {
          System.err.println("Error: -exportDataUsingQuery option requires dataFilePath and query arguments");
          showUsage();
          return;
        }
        String dataFile = args[++i];
        String query = args[++i];
        // exportDataUsingQuery is called on the NewRepos type, hence the cast; a false result
        // prints the repository's last error and ends this command list.
        if (false == ((NewRepos)repos).exportDataUsingQuery(dataFile, query))
        {
          System.err.println("Error: exportDataUsingQuery(" + dataFile + ") failed - " + repos.GetLastError());
          return;
        }
      }
      else if( args[i].toLowerCase().compareTo("-query") == 0)
      {
        if ( 1 + i >= args.length )
        {
          System.err.println("Error: -query option requires query argument");
          showUsage();
          return;
        }
        String query = args[++i];
        long startTime = System.currentTimeMillis();
        // Expands a 'select * from x in Class' query into explicit attribute columns and sets
        // header; any other query comes back unchanged with header null. The measured time covers
        // expansion and query, not the printing of rows.
        query = preprocessQuery(query);
        Iterator rowIter = repos.DoQuery(query);
        long endTime = System.currentTimeMillis();
        if (rowIter != null)
        {  
          // Tab-separated column names built by preprocessQuery, printed above the rows they name.
          if (header != null)
          {
            System.out.println(header);
          }
          
          displayResultSet(rowIter, System.out);
          logTestTimes("DoQuery", query, (endTime-startTime));
        }
        else
        {
          System.err.println("NewRepos.DoQuery(\"" + query + "\") failed\n\t" + repos.GetLastError());
        }
      }      
      else if(args[i].equalsIgnoreCase("-listsessions"))
      {            	  
        if(this.isSuiteAdmin)
        {
          displayAllSessions();
        }
        else
        {
          System.err.println("Error: -listsessions requires suite admin role");
        }                      
      }  
      else if(args[i].equalsIgnoreCase("-killsession"))
      {            	  
        if ( 1 + i >= args.length )
        {
          System.err.println("Error: -killSession option requires sessionID argument");
          showUsage();
          return;
        }
        String sessionID = args[++i];
        if(this.isSuiteAdmin)
        {
          killSession(sessionID);
        }
        else
        {
          System.err.println("Error: -listsessions requires suite admin role");
        }                      
      }  
        else if(args[i].equalsIgnoreCase("-updateStageType"))
        {                 
          if ( 1 + i >= args.length )
          {
            System.err.println("Error: -updateStageType option requires stageTypeID argument");
            showUsage();
            return;
          }
          String stID = args[++i];
          if(this.isSuiteAdmin)
          {
            updateStageType(stID);
          }
                else
                {
            System.err.println("Error: -updateStageType requires suite admin role");
                }                      
        }    
          else if(args[i].equalsIgnoreCase("-addStageImage"))
          {
            String small = null;
            String large = null;
            String stageName = null;
            // Five operands must follow: stage name, -small, small path, -large, large path. At i
            // = 0 the array needs at least six entries, since 0 + 5 >= 6 is false.
            if ( i + 5 >= args.length )
            {
              System.err.println("Error: You do not have enough arguments");
              showUsage();
              return;
            }
            stageName = args[++i];
            // The keywords sit at fixed positions, so giving -large before -small is rejected.
            if(!args[++i].equalsIgnoreCase("-small"))
            {
              System.err.println("Error: Expecting '-small'");
              showUsage();
              return;
            }
            small = args[++i];
            if(!args[++i].equalsIgnoreCase("-large"))
            {
              System.err.println("Error: Expecting '-large'");
              showUsage();
              return;
            }
            large = args[++i];
            
            Properties properties = new Properties();
            // The named query's text comes from NewRepos.properties on the context class path;
            // QueryHelper compiles it to a handle and runs it with the stage name and the current
            // namespace as parameters.
            properties.load(Thread.currentThread().getContextClassLoader().getResourceAsStream("NewRepos.properties"));
                        
            ISandboxClient sandboxClient = (ISandboxClient)this.repos.getSandboxClient();
            
            QueryHelper helper = new QueryHelper(sandboxClient, properties);
            Long handle = helper.compileQuery("GetSingleStageFromNamespace", properties);
                        
            String[] queryParams = { stageName, this.repos.getNameSpace() };
            
            Iterator it = helper.executeCompiledQueryWithParams(handle, queryParams);
            // Only the first stage returned is given the images; an empty result makes next()
            // throw NoSuchElementException, which run prints.
            DSStageType stage = (DSStageType)it.next();
            
            RepositoryImageManager imageManager = new RepositoryImageManager(sandboxClient);
                        
            imageManager.addStageImageToRepository(stage, small, large);
                  }                        
                  else if (args[i].equalsIgnoreCase("-domain") ) {
                     // Login options were already applied by processLogin; here only their value
                     // is stepped over.
                     i++;
                     continue;
                  }
                  else if (args[i].equalsIgnoreCase("-user") ) {
                     i++;
                     continue;
                  }
                  else if (args[i].equalsIgnoreCase("-password") ) {
                     i++;
                     continue;
                  }
                  else if (args[i].equalsIgnoreCase("-projectlist") || args[i].equalsIgnoreCase("-nobobo") ) {
                     // These flags take no value, so nothing is skipped.
                     continue;
                  }
                  
      // remaining options are undocumented and require showHiddenOptions
      else if ( !showHiddenOptions ) {
         System.err.println("Error: Unrecognised command line option '" + args[i] + "'");
         showUsage();
         return;
      }
      
      else if( args[i].toLowerCase().compareTo("-getexprlist") == 0)
      {
        // GetExprList and GetRtnList are compiled named queries run with the current namespace as
        // their only parameter; GetFuncDetails turns each row into the column iterator that
        // displayRow prints.
        Long queryHandle = repos.compileQuery("GetExprList");
        Iterator rowIter = repos.executeCompiledQueryWith1Param(queryHandle, repos.getNameSpace());
        int rowCount = 0;
        while (rowIter.hasNext())
        {  
            Iterator colIter = repos.GetFuncDetails(rowIter);
            rowCount++;
            displayRow(colIter, System.out);
        }
        System.out.println(String.valueOf(rowCount) + " rows returned.");
      }    
      else if( args[i].toLowerCase().compareTo("-generatejobimage") == 0)
      {
          // Writes <job>_image.png in the working directory. A third operand equal to useservice,
          // in any case, renders through the imaging service; any other third operand is still
          // consumed but selects local rendering.
          String job = args[++i];
          String ns = args[++i];
          boolean useService = false;
          if ( i + 1 < args.length )
          {
              useService = args[++i].equalsIgnoreCase("useservice");
          }
          runGenerateJobImage(job, ns, useService);
      }    
      else if( args[i].toLowerCase().compareTo("-getrtnlist") == 0)
      {
        Long queryHandle = repos.compileQuery("GetRtnList");
        Iterator rowIter = repos.executeCompiledQueryWith1Param(queryHandle, repos.getNameSpace());
        int rowCount = 0;
        while (rowIter.hasNext())
        {  
            Iterator colIter = repos.GetFuncDetails(rowIter);
            rowCount++;
            displayRow(colIter, System.out);
        }
        System.out.println(String.valueOf(rowCount) + " rows returned.");
      }
      else if( args[i].toLowerCase().compareTo("-ecore2names") == 0)
      {
        String ecoreFile = null;
        String className = null;
        String rootDir = null;
        // Operands come in three shapes: file, root directory and class name; file only; or none,
        // with ecore2Names filling a default for each null. With exactly two operands only the
        // file is taken, and the loop then reads the second as the next option.
        if ( 3 + i < args.length )
        {
          ecoreFile = args[++i];
          rootDir = args[++i];
          className = args[++i];
          ecore2Names(ecoreFile, className, rootDir);
        }
        else if ( 1 + i < args.length )
        {
          ecoreFile = args[++i];
          ecore2Names(ecoreFile, className, rootDir);
        }
        else
        {
          ecore2Names(ecoreFile, className, rootDir);
        }
      }
      else if( args[i].toLowerCase().compareTo("-get") == 0)
      {
        if ( 2 + i >= args.length )
        {
          System.err.println("Error: -get option requires className & rid arguments.");
          showUsage();
          return;
        }
        String className = args[++i];
        String rid = args[++i];
        long startTime = System.currentTimeMillis();
        EObject eobj = repos.getEObjectCR(className, rid);
        logTestTimes("getEObjectCR", className + ", " + rid, (System.currentTimeMillis() - startTime));
        System.out.print("Read ");
        displayEObject(eobj, System.out);
        System.out.println("");        
      }
      else if( args[i].toLowerCase().compareTo("-crud") == 0)
      {
        if ( 2 + i >= args.length )
        {
          System.err.println("Error: -crud option requires className & rid arguments.");
          showUsage();
          return;
        }
        String className = args[++i];
        String rid = args[++i];
        long startTime = System.currentTimeMillis();
        // Runs a read, copy, write, delete and re-read cycle on a copy named TestCopy, timing each
        // step; the first failing step prints 'Test Failed' and ends processing.
        EObject eobj = repos.getEObjectCR(className, rid);
        logTestTimes("getEObjectCR1", className + ", " + rid, (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();
        if (null == (eobj = repos.copyEObjectCR(eobj, "TestCopy")))
        {
          System.err.println("Test Failed: copyEObject " + repos.GetLastError());
          return;
        }
        else
        {
          logTestTimes("copyEObjectCR", className + ", " + rid, (System.currentTimeMillis() - startTime));
        }
        String newRid = repos.getReposId(eobj);
        if ( newRid.compareTo(rid) == 0 )
        {
          System.err.println("Test Failed: copied EObject has the same rid");
          return;
        }
        System.out.print("Copied ");
        displayEObject(eobj, System.out);
        System.out.println("");        
        startTime = System.currentTimeMillis();
        if (repos.putEObjectCR(eobj) == null)
        {
          System.err.println("Test Failed: putEObjectCR - " + repos.GetLastError());
          return;
        }
        else
        {
          logTestTimes("putEObjectCR", className + ", " + newRid, (System.currentTimeMillis() - startTime));
        }
        startTime = System.currentTimeMillis();
        repos.deleteEObjectCR(eobj);
        logTestTimes("deleteEObjectCR", className + ", " + newRid, (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();
        // After the delete, reading the new rid must return null; any object returned counts as a
        // failure.
        EObject testEObj = repos.getEObjectCR(className, newRid);
        if ( testEObj != null )
        {
          System.err.println("Test Failed: deleted EObject still exists");
          return;
        }
        else
        {
          logTestTimes("getEObjectCR2", className + ", deletedRID", (System.currentTimeMillis() - startTime));
        }
      }
      else if ( args[i].toLowerCase().compareTo("-modelwalk") == 0 )
      {
        if ( 1 + i >= args.length )
        {
          System.err.println("Error: -modelwalk option requires transient/persistent model choice argument.");
          showUsage();
          return;
        }
        String modelChoice = args[++i];
        String modelName = null;
        EPackage testPackage = null;
        // transient or persistent, compared without case, picks which of the repository's two
        // EPackages to walk.
        if ( modelChoice.compareToIgnoreCase("transient") == 0 )
        {
          testPackage = repos.getTransientEPackage();
          modelName = testPackage.getName();
        }
        else if ( modelChoice.compareToIgnoreCase("persistent") == 0 )
        {
          testPackage = repos.getPersistentEPackage();
          modelName = testPackage.getName();
        }
        else
        {
          System.err.println("Error: -modelwalk option requires transient/persistent model choice argument.");
          showUsage();
          return;
        }
        System.out.println("Walking dependency associations in " + testPackage.getNsURI() + " model.");
      /*
       *  Map each namespaced class to the classes it contains
       */
       HashMap containedClassesMap = new HashMap();
       
       // Collects every class with a DSNameSpace feature as a root, together with all classes
       // reachable from it through containment, including subclasses of abstract classes.
       Iterator classIter = testPackage.getEClassifiers().iterator();
       while (classIter.hasNext())
       {
         Object obj = classIter.next();
         if ( obj instanceof EClass )
         {
           EClass testClass = (EClass)obj;
           if ( testClass.getEStructuralFeature("DSNameSpace") != null )
           {
             List containedClasses = new ArrayList(100);
             getContainedClasses(testClass, containedClasses);
             containedClassesMap.put(testClass, containedClasses);
           }
         }
       }
       classIter = containedClassesMap.keySet().iterator();
       while ( classIter.hasNext() )
       {
         EClass testClass = (EClass)classIter.next();
         System.out.println(testClass.getName());
         // For each root, lists its references annotated XMeta dependency=USED_BY and names every
         // root whose contained classes include the reference's target type. HashMap key order
         // sets the order of roots, which is not defined.
         Iterator refIter = testClass.getEAllReferences().iterator();
         while (refIter.hasNext())
         {
           EReference testRef = (EReference)refIter.next();
           EAnnotation annotation = testRef.getEAnnotation("XMeta");
           EReference testInverseRef = testRef.getEOpposite();
           EAnnotation inverseAnnotation = null;
           if ( testInverseRef != null )
             inverseAnnotation = testInverseRef.getEAnnotation("XMeta");
           // String.valueOf turns a missing detail into the text null, so a reference without the
           // key fails the comparison instead of throwing.
           if ( annotation != null && String.valueOf(annotation.getDetails().get("dependency")).equals("USED_BY") )
           {
             System.out.println("   " + testRef.getName());
             EClass refClass = testRef.getEReferenceType();
             Iterator classIter2 = containedClassesMap.keySet().iterator();
             while (classIter2.hasNext())
             {
               EClass containingClass = (EClass)classIter2.next();
               if ( ((List)containedClassesMap.get(containingClass)).contains(refClass) )
               {
                 System.out.println("    to "  + refClass.getName() + " in " + containingClass.getName());
               }
             }
             // When the opposite end carries an XMeta annotation, it must say dependency=USES, and
             // at least one end must have intermediateTable=true; otherwise a line of exclamation
             // marks is printed. An opposite end with no annotation is not checked.
             if ( inverseAnnotation != null )
             {
               if (!String.valueOf(inverseAnnotation.getDetails().get("dependency")).equals("USES"))
               {
                 System.out.println("!!!!!!! inverse association doesn't have dependency->uses");
               }
               else if (!String.valueOf(inverseAnnotation.getDetails().get("intermediateTable")).equals("true")
                        && !String.valueOf(annotation.getDetails().get("intermediateTable")).equals("true"))
               {
                 System.out.println("!!!!!!! association doesn't have intermediateTable->true on either end");
               }
             }
           }
         }
       }
      }
      else if( args[i].toLowerCase().compareTo("-analysis") == 0)
      {
        if ( 2 + i >= args.length )
        {
          System.err.println("Error: -analysis option requires analysisType & sourceRid arguments.");
          showUsage();
          return;
        }
          // recurse and filterTypes are positional: a single extra operand is taken as recurse, so
          // filters can only be given after a recurse word.
          String analysisType = args[++i];
          String sourceRid = args[++i];
          String recurse = null;
          if ( 1 + i < args.length )
        {
            recurse = args[++i];
        }
          String filterTypes = null;
          if ( 1 + i < args.length )
        {
            filterTypes = args[++i];
        }
          runImpactAnalysis(analysisType, sourceRid, recurse, filterTypes);
      }
      else if( args[i].toLowerCase().compareTo("-sdlanalysis") == 0)
      {
        if ( 2 + i >= args.length )
        {
          System.err.println("Error: -sdlanalysis option requires analysisType (FIND_SOURCES or FIND_TARGETS) & sourceRid arguments.");
          showUsage();
          return;
        }
        String analysisType = args[++i];
        String sourceRid = args[++i];
        runSDLAnalysis(analysisType, sourceRid);
      }
      else if( args[i].toLowerCase().compareTo("-sourcecolumnfinder") == 0)
      {
        if ( 1 + i >= args.length )
        {
          System.err.println("Error: -sourcecolumnfinder option requires rootContainerRid argument.");
          showUsage();
          return;
        }
          String rid = args[++i];
          String filter = null;
          if ( 1 + i < args.length )
        {
            filter = args[++i];
          }
          runSourceColumnFinder(rid, filter);
      }
      else if( args[i].toLowerCase().compareTo("-importmodel") == 0)
      {
        if ( 1 + i >= args.length )
        {
          System.err.println("Error: -importmodel option requires modelFilePath argument");
          showUsage();
          return;
        }
        String modelFile = args[++i];
        if (false == importModel(modelFile))
        {
          System.err.println("Error: importModel(" + modelFile + ") failed - " + repos.GetLastError());
          return;
        }
      }
      else if( args[i].toLowerCase().compareTo("-importdata") == 0)
      {
        if ( 1 + i >= args.length )
        {
          System.err.println("Error: -importdata option requires dataFilePath argument");
          showUsage();
          return;
        }
          String dataFile = args[++i];
          if (false == repos.importData(dataFile))
          {
            System.err.println("Error: importData(" + dataFile + ") failed - " + repos.GetLastError());
            return;
          }
        }
      else if( args[i].toLowerCase().compareTo("-exportdata") == 0)
      {
        if ( 1 + i >= args.length )
        {
          System.err.println("Error: -exportdata option requires dataFilePath argument");
          showUsage();
          return;
        }
          String dataFile = args[++i];
          if (false == repos.exportData(dataFile))
          {
            System.err.println("Error: exportData(" + dataFile + ") failed - " + repos.GetLastError());
            return;
          }
        }
        else if( args[i].toLowerCase().compareTo("-namespace") == 0)
        {
          if ( 1 + i >= args.length )
          {
            System.err.println("Error: -namespace option requires namespace argument");
            showUsage();
            return;
          }
          // Sets the namespace used by later commands in this argument list, such as -getexprlist
          // and -addStageImage.
          repos.setNameSpace(args[++i]);
        }
       else if( args[i].toLowerCase().compareTo("-clearrids") == 0)
        {
          if ( 1 + i >= args.length )
          {
            System.err.println("Error: -clearrids option requires dataFilePath argument");
            showUsage();
            return;
          }
            String dataFile = args[++i];
            if (false == clearRIDs(dataFile))
            {
              System.err.println("Error: clearrids(" + dataFile + ") failed - " + repos.GetLastError());
              return;
            }
          }        
        else if( args[i].toLowerCase().compareTo("-advancedfind") == 0)
        {
          String findCriteria = args[++i];
          runAdvancedFind(findCriteria);
        }
        else if( args[i].toLowerCase().compareTo("-importhtmlreport") == 0)
        {
          String reportFilePath = args[++i];
          runImportHTMLReport(reportFilePath);
        }
        else if( args[i].toLowerCase().compareTo("-getanalyticalinformation") == 0)
        {
          if ( 1 + i >= args.length )
          {
            System.err.println("Error: table id argument required.");
            showUsage();
            return;
          }
          
          String tableDefnId = args[++i];
            String columnName = null;
            if ( 1 + i < args.length )
            {
                columnName = args[++i];
            }
          
          runGetAnalyticalInformation(tableDefnId, columnName);
        }
        else if(args[i].equalsIgnoreCase("-getAllLinkedTableDefinitions"))
        {                  
            try
            {
                IDataCollectionQueryHelper dataCollectionHelper = this.repos.getDataCollectionQueryHelper();                        
                Iterator it = dataCollectionHelper.getAllRelationshipDetails();                        
                this.displayResultSet(it, System.out);
            }
            catch (Exception e)
            {  
                System.err.println("Error: exception caught.");
                System.err.println(e.getMessage());
                e.printStackTrace();
            }
        }                
        else if(args[i].equalsIgnoreCase("-getReportingConsoleURL"))
        {                  
            try
            {
                IReporting reporting = repos.getReporting();
                System.out.println("Reporting console URL: " + reporting.getFullURLForReportingConsole(false));
                System.out.println("Reporting console URL (autologin): " + reporting.getFullURLForReportingConsole(true));
            }
            catch (Exception e)
            {  
                System.err.println("Error: exception caught.");
                System.err.println(e.getMessage());
                e.printStackTrace();
            }
        }                        
    else if(args[i].equalsIgnoreCase("-findmodelpaths"))
        {                  
      // A third operand is consumed whatever it is; only dontIgnoreCommonRefs, in any case, turns
      // the ignore list off.
      String from = args[++i];
      String to = args[++i];
            String ignore;
            if ( 1 + i < args.length )
            {
                ignore = args[++i];
            }
            else
            {
                ignore = "";
            }
      runFindModelPaths(from, to, ignore.equalsIgnoreCase("dontIgnoreCommonRefs"));
        }       
        else if(args[i].equalsIgnoreCase("-addalias"))
        {                  
          String rid = args[++i];
          String alias = args[++i];
          runAddAlias(rid, alias);
        }                
        else if(args[i].equalsIgnoreCase("-getalias"))
        {                  
          String rid = args[++i];
          runGetAlias(rid);
        }        
        else if( args[i].toLowerCase().compareTo("-sameness") == 0)
        {
          if ( 1 + i >= args.length )
          {
            System.err.println("Error: -sameness option requires sourceRid arguments.");
            showUsage();
            return;
          }
            String sourceRid = args[++i];
            runSamenessScan(sourceRid);
          }
          else if ( args[i].toLowerCase().compareTo("-deletebyclassname") == 0 )
          {
            if ( 3 + i >= args.length )
            {
              System.err.println("Error: -deletebyclassname option requires namespace, class and name arguments.");
              showUsage();
              return;
            }
            // Switches the repository namespace before deleting, so later commands in the same
            // list also run in this namespace.
            String DSNameSpace = args[++i];
            String ItemClass = args[++i];
            String ItemName = args[++i];
            
            repos.setNameSpace(DSNameSpace);
        QSUtils.DeleteByClassAndName(repos, ItemClass, ItemName);
          }
          else if ( args[i].toLowerCase().compareTo("-deletebysearchstring") == 0 )
          {
            if ( 2 + i >= args.length )
            {
              System.err.println("Error: -deletebysearchstring option requires namespace and searchstring arguments.");
              showUsage();
              return;
            }
            String DSNameSpace = args[++i];
            String SearchString = args[++i];
            
            repos.setNameSpace(DSNameSpace);
        QSUtils.DeleteBySearchString(repos, SearchString);
          }
      }
    repos.spyReturns(CommandLine.class.getName(), "processCommandLine", "");
  }
  /**
   * Column header line for an expanded select *, or null; preprocessQuery resets it on each call
   * and -query reads it straight after.
   */
  private String header = null;
  /**
   * Writer for the constants class that ecore2Names generates; outputLine writes through it, so it
   * has to be opened before any outputLine call.
   */
  private PrintWriter outFile;
  
  /**
   * Searches user sessions first, then trusted system sessions, matching the id by its string
   * form. A failing service prints its exception.
   */
  private void killSession(String sessionID)
  {
    try
    {
      // The loops do not stop at a match, so if several sessions shared an id string, the last one
      // in the array would be the one deleted.
      SessionAdminService sessionSvc = (new SessionAdminServiceFactory()).getImplementation();
      SessionObject foundSession = null;
      if(foundSession == null)
      {
        SessionObject[] sessions = sessionSvc.getAllSessions();
        for ( int i = 0; i < sessions.length; i++ ) 
        {
          if(sessions[i].getId().toString().equals(sessionID))
          {
            foundSession = sessions[i];
          }
        }      
      }
      // System sessions are searched only when no user session matched.
      if(foundSession == null)
      {
        SessionObject[] sessions = sessionSvc.getAllSystemSessions();
        for ( int i = 0; i < sessions.length; i++ ) 
        {
          if(sessions[i].getId().toString().equals(sessionID))
          {
            foundSession = sessions[i];
          }
        }      
      }  
      if(foundSession != null)
      {
        sessionSvc.deleteSession(foundSession.getId());        
        System.out.println("Session " + sessionID + " killed");
      }
      else
      {
        System.err.println("Error: session " + sessionID + " not found.");
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }  
  /**
   * Prints the user sessions and then the trusted system sessions, each through displaySessions.
   * The user count subtracts one because displaySessions leaves out this tool's own session; three
   * sessions returned report 2 user session(s), and a single one reports none. Any exception ends
   * the listing without a message.
   */
  private void displayAllSessions()
  {
    try
    {
      SessionAdminService sessionSvc = (new SessionAdminServiceFactory()).getImplementation();                      
      SessionObject[] sessions = sessionSvc.getAllSessions();
      if(sessions!= null && sessions.length > 1)
      {
        System.out.println((sessions.length - 1) + " user session(s) found at " + df.format(new Date(System.currentTimeMillis())));
        displaySessions(sessions);
      }
      else
      {
        System.out.println("No user session(s) found.");
      }
      sessions = sessionSvc.getAllSystemSessions();
      if(sessions!= null && sessions.length > 0)
      {
        System.out.println(sessions.length  + " trusted session(s) found.");
        displaySessions(sessions);
      }
      else
      {
        System.out.println("No trusted session found.");
      }      
    }
    catch(Exception e)
    {
    }
  }
  /**
   * Prints one tab-separated line per session: user id, session id, creation time, last update
   * time, node name, origin and client type. The entry whose id string equals ses_'s id is
   * skipped, so this tool's own session is not listed.
   */
  private void displaySessions(SessionObject[] sessions)
  {
    for (int i = 0; i < sessions.length; i++ )
    {
      StringBuffer buf = new StringBuffer();
      if ( ses_.getSessionId().toString().compareTo(sessions[i].getId().toString()) != 0)
      {
        buf.append(sessions[i].getUser().getUserId());
        buf.append("\t" + sessions[i].getId());
        buf.append("\t" + df.format(sessions[i].getCreationDate()));
        buf.append("\t" + df.format(sessions[i].getLastUpdateDate()));      
        buf.append("\t" + sessions[i].getSessionInfo().getNodeName());
        buf.append("\t" + sessions[i].getSessionInfo().getOrigin());
        buf.append("\t" + sessions[i].getSessionInfo().getClientType());
        System.out.println(buf.toString());
	    }
	  }
  }    
  /**
   * Rewrites a query of the form 'select * from alias in Class ...' into one that names every
   * attribute of the class, and stores a tab-separated header of those names. The states move
   * forward one token at a time. Tokens before '*' are copied; then 'from', the alias and 'in'
   * must follow; the class is expanded; and the remaining tokens are copied unchanged. Any other
   * shape ends in STATE_SKIP and the original query is returned with header null.
   */
  private String preprocessQuery(String query) 
  {
    String result = null;
    String alias = null;
    header = null;
    try
    {
      final int STATE_INIT = 1;
      final int STATE_ALIAS = 2;
      final int STATE_NEXT = 3;
      final int STATE_IN = 4;
      final int STATE_PACKAGE = 5;
      final int STATE_OTHER = 6;
      final int STATE_SKIP = 99;  // not a "select * from x in Class" query - leave it unchanged
      
      int state = STATE_INIT;
      // Splits on spaces only, so a token such as '*,' is not taken as '*' and the query stays
      // unchanged.
      StringTokenizer st = new StringTokenizer(query, " ");
      
      while (st.hasMoreTokens())
      {
        String tok = st.nextToken();
        switch (state)
        {
          case STATE_INIT :
            if (tok.equals("*") )
            {
              state = STATE_ALIAS;
            }
            else
            {
              if (result == null)
                result = tok;
              else
                result = result + " " + tok;
            }
            break;
          case STATE_ALIAS :
            if (tok.equalsIgnoreCase("from") )
              state = STATE_NEXT;
            else
              state = STATE_SKIP;
            break;
          case STATE_NEXT :
            alias = tok;
            state = STATE_IN;
            break;
          case STATE_IN :
            if (tok.equalsIgnoreCase("in") )
              state = STATE_PACKAGE;
            else
              state = STATE_SKIP;
            break;
          case STATE_PACKAGE :
            // Example: 'select * from t in Tbl where t.x = 1', with Tbl holding attributes name
            // and id, becomes 'select t.name,t.id from t in P::Tbl where t.x = 1', where P is the
            // package name, and header becomes t.name, a tab, then t.id.
            String classname = tok;
            String packagename = null;
            EPackage ePackage = repos.getPersistentEPackage();
            if ( classname.indexOf("::") > 0 )
            {
              packagename = classname.substring(0, classname.indexOf("::"));
              classname = classname.substring(classname.indexOf("::") + 2);
            }
            if ( packagename != null )
            {
              ePackage = EPackage.Registry.INSTANCE.getEPackage("http:///"+packagename+".ecore");
              if ( ePackage == null )
                state = STATE_SKIP;
            }
            if ( state != STATE_SKIP )
            {
              boolean first = true;
              // For an unknown class name getEClassifier returns null, the next line throws, and
              // the catch below returns the query unchanged.
              EClass eClass = (EClass)ePackage.getEClassifier(classname);
              Iterator iter = eClass.getEAllAttributes().iterator();
              while (iter.hasNext())
              {
                EAttribute eAttribute = (EAttribute)iter.next();
                if (first)
                {
                  result = result + " " + alias + "." + eAttribute.getName();
                  header = alias + "." + eAttribute.getName();
                  first = false;
                }
                else
                {
                  result = result + "," + alias + "." + eAttribute.getName();
                  header = header + "\t" + alias + "." + eAttribute.getName();
                }
              }
              result = result + " from " + alias + " in " + ePackage.getName() +"::" + eClass.getName();
              state = STATE_OTHER;
            }
            break;
          case STATE_OTHER :
            result = result + " " + tok;
            break;
          default :
            break;
         }
      }
      // Ending in any state other than STATE_OTHER, for example 'select *' with nothing after it,
      // discards the partial rewrite.
      if ( state != STATE_OTHER )
      {
        result = query;
        header = null;
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
      result = query;
      header = null;
    }
    return result;
  }

  /**
   * Splits a model file path into directory and package name for RegisterPackage;
   * /models/Foo.ecore gives directory /models and package Foo. A failure is printed and returned
   * as false, and the caller then prints the repository's last error.
   */
  private boolean importModel(String modelFile) 
  {
    boolean result = false;
    URI sourceURI = URI.createFileURI(modelFile);
    String extension = sourceURI.fileExtension();
    String packageName = sourceURI.lastSegment();    
    String dirPath = modelFile.substring(0,modelFile.length()-1-packageName.length());
    packageName = packageName.substring(0,packageName.length()-1-extension.length());

    try
    {
      result = repos.RegisterPackage(dirPath, packageName);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
		return result;
  }

  // clear all RIDs from an XMI export file
	private boolean clearRIDs(String dataFile) 
	{
    Resource resource = null;
    ResourceSet resourceSet = new ResourceSetImpl();
   	// Maps every file extension to the XMI factory in the global registry, so the file loads as
   	// XMI whatever its suffix; the mapping stays for the rest of the process.
   	Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
    URI uri = URI.createFileURI(dataFile);
    
    // Get a handle on the repository object id attribute
    EStructuralFeature ridFeat = 
      XMetaBasePackagePackage.eINSTANCE.getXMetaRepositoryObject__xmeta_repos_object_id();

    try
    {
    	resource = resourceSet.getResource(uri, true);
      
      // Unsets the repository object id on every object in the file, at any depth, then saves over
      // the same file; any error returns false.
      TreeIterator titer = resource.getAllContents();
      while( titer.hasNext() )
      {
        EObject eobj = (EObject)titer.next();
        eobj.eUnset(ridFeat);
      }
      resource.save(null);
      
    }
    catch(Throwable t)
    {
      t.printStackTrace();
      return false;
    }
    return true;
	}

	/**
	 * Depth-first collection of testClass and every class reachable through its containment
	 * references; the list doubles as the visited set, so a containment cycle ends instead of
	 * recursing forever. For an abstract class, its subclasses in the same package are added too,
	 * each with its own containments.
	 */
	private void getContainedClasses(EClass testClass, List list)
  {
    if ( list.contains( testClass ) )
      return;
    list.add(testClass);
    Iterator contIter = testClass.getEAllContainments().iterator();
    while (contIter.hasNext())
    {
      EReference contRef = (EReference)contIter.next();
      EClass newTestClass = contRef.getEReferenceType();
      getContainedClasses(newTestClass, list);
    }
    if ( testClass.isAbstract() )
    {
      getSubClasses(testClass, list);
    }
    return;
  }
  
  /**
   * Writes the step name, the parameters in parentheses and the elapsed milliseconds,
   * tab-separated, to standard error, keeping timings apart from results on standard output.
   */
  private void logTestTimes(String test, String params, long elapsedMs)
  {    
    System.err.println(test + "\t" + "(" + params + ")" + "\t" + String.valueOf(elapsedMs));
  }

  /**
   * Looks for subclasses only within testClass's own package, by checking each class's full
   * supertype list; each one found goes through getContainedClasses, which skips classes already
   * listed.
   */
  private void getSubClasses(EClass testClass, List list)
  {
    EPackage ePackage = testClass.getEPackage();
    Iterator classIter = ePackage.getEClassifiers().iterator();
    while (classIter.hasNext())
    {
      Object obj = classIter.next();
      if ( obj instanceof EClass )
      {
        EClass subClass = (EClass)obj;
        EList superClasses = subClass.getEAllSuperTypes();
        if ( superClasses.contains( testClass ) )
        {
          getContainedClasses(subClass, list);
        }
      }
    }
    return;
  }
  
	/**
	 * Prints a summary of one object: class name, rid and the total object count including the
	 * root, then one line per contained class with its count. A root holding two Column objects
	 * and one Key prints [4], then Column[2] and Key[1] in Hashtable order. Any exception,
	 * including one from a null object, prints a fixed not-found message instead.
	 */
	private void displayEObject(EObject eobj, PrintStream out)
	{
    String objectDescription = null;
    Hashtable classList = new Hashtable();
    String className = null;
    Integer objCount = null;
    int totalObjs = 1;
  
    try
    {
      TreeIterator titer = eobj.eAllContents();
      while(titer.hasNext())
      {
        EObject teobj = (EObject)titer.next();
        totalObjs++;
        className = teobj.eClass().getName();
        objCount = (Integer) classList.get(className);
        if (objCount == null)
        {
          objCount = new Integer(1);
        }
        else
        {
          objCount = new Integer(1 + objCount.intValue());        
        }
        classList.put(className, objCount);
      }
  
      objectDescription = repos.getEClassName(repos.getEClass(eobj)) + "(" + repos.getReposId(eobj) + ")[" + String.valueOf(totalObjs) + "]";
      
      for (Enumeration keys = classList.keys(); keys.hasMoreElements();)
      {
        className = (String) (keys.nextElement()); 
        objectDescription += "\n";
        objectDescription += className + "[" + classList.get(className).toString() + "]";
      }
    }
    catch (Exception e)
    {
      objectDescription = "Unable to find the object for the given Repository ID";
    }
		out.print(objectDescription);
	}

	/**
	 * Prints the columns separated by a space and a tab and ends the row with a newline; an empty
	 * column iterator prints nothing at all. EObject columns are summarised by displayEObject,
	 * which may span several lines.
	 */
	private void displayRow(Iterator colIter, PrintStream out) 
	{
	  Object col;
		for(;colIter.hasNext();) {
			col = colIter.next();
			if (col instanceof EObject )
			{
			  displayEObject((EObject)col, out);
			}
			else
			{
			  out.print(String.valueOf(col));
			}
			if(colIter.hasNext()) out.print(" \t");
			else out.println();
		}
	}
  
  /**
   * Each row must be an Object[]; it becomes one displayRow line, and the row count follows.
   */
  private void displayResultSet(List list, PrintStream out)
	{
		int rowCount = 0;
    Object[] objarr = null;
    Iterator rowIter = list.iterator();
		for(;rowIter.hasNext();) {
			objarr = (Object[])rowIter.next();        
      rowCount++;
      displayRow(Arrays.asList(objarr).iterator(), out);
		}
		out.println(String.valueOf(rowCount) + " rows returned.");
	}
  
	/**
	 * Rows come from the repository's result iterator, and GetRow turns each into a column
	 * iterator. An exception partway through stops the output, and the count line is then not
	 * printed.
	 */
	private void displayResultSet(Iterator rowIter, PrintStream out)
	{
		int rowCount = 0;
    Iterator colIter = null;
    
    try
    {
      for(;rowIter.hasNext();) {
        colIter = repos.GetRow(rowIter);
        rowCount++;
        displayRow(colIter, out);
      }
      out.println(String.valueOf(rowCount) + " rows returned.");
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
	}
  
  /**
   * Generates a Java source file of String constants that name every class, attribute, reference,
   * enumeration and literal in an Ecore model. A null argument falls back to a fixed default path
   * or class name. The model is loaded as XMI and registered globally under its namespace URI
   * before writing; classes are written first, then enumerations.
   */
  public void ecore2Names(String ecoreFile, String genClassName, String rootDir) 
  {
    Resource resource = null;
    Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
    if ( ecoreFile == null )
      ecoreFile = "c:/dev_view/metadata_infrastructure/models/xeditserv/80/XEditServ.ecore";
    if ( genClassName == null )
      genClassName = "com.melreza.dstage.mapping.model.ESNames";

    String genPackage = null;
    if ( rootDir == null )
      rootDir = "c:/dev_view/metadata_infrastructure/dstage_wrapper/src/java";

    URI sourceURI = URI.createFileURI(ecoreFile);
    String extension = sourceURI.fileExtension();
    String packageName = sourceURI.lastSegment();
    packageName = packageName.substring(0,packageName.length()-1-extension.length());
    String outFileName;

    // Example: class name a.b.Names with root /src gives package a.b, class Names and output file
    // /src/a/b/Names.java; FileWriter does not create the a/b directories, so they must already
    // exist.
    String[] parts = genClassName.split("\\.");
    outFileName = rootDir;
    for (int i = 0; i < parts.length; i++)
    {
      if ( i < parts.length - 1 )
      {
        if ( genPackage == null )
          genPackage = parts[i];
        else
          genPackage += "." + parts[i];
      }
      outFileName += "/" + parts[i];
    }
    outFileName += ".java";

    genClassName = parts[parts.length-1];

    ResourceSet eResourceSet = new ResourceSetImpl();
    resource = eResourceSet.getResource(sourceURI, true);
    EPackage ePackage = (EPackage)resource.getContents().get(0);
    EPackage.Registry.INSTANCE.put(ePackage.getNsURI(), ePackage);
    
    try
    {
      // A missing target directory makes opening fail with IOException, and the method returns
      // before any outputLine call uses outFile.
      outFile = new PrintWriter(new BufferedWriter(new FileWriter(outFileName)));
    }
    catch (IOException ioe)
    {
      println("!! Cannot open output file");
      ioe.printStackTrace();
      return;
    }

    outputLine("");
    outputLine("package " + genPackage + ";");
    outputLine("");
    outputLine("public final class " + genClassName + " {");
    Vector classList = new Vector();
    Vector enumList = new Vector();

    EList classifiersList = ePackage.getEClassifiers();

    Iterator classifiersIter = classifiersList.iterator();

    while (classifiersIter.hasNext())
    {
      EClassifier ec = (EClassifier) classifiersIter.next();
      // Classifiers are sorted by their metaclass name, so only EClass and EEnum entries are kept
      // and plain data types are left out.
      String classifierType = ec.eClass().getName();
      if (classifierType.equals("EClass")) {
        classList.add(ec);
      }
      else if (classifierType.equals("EEnum")) {
        enumList.add(ec);
      }
    }

    outputLine("//\t\t Class, Class_Attribute, Class__Relationship");

    Iterator classListIter = classList.iterator();
    while (classListIter.hasNext())
    {
      EClass eClass = (EClass) classListIter.next();
      outputClass(eClass);
    }

    outputLine("//\t\t Enumeration, Enumeration_Literal");

    Iterator enumListIter = enumList.iterator();
    while (enumListIter.hasNext())
    {
      EEnum eEnum = (EEnum) enumListIter.next();
      outputEnum(eEnum);
    }

    outputLine("}");
    outFile.close();
    println("Wrote  " + outFileName + " - classes=" + classList.size() + " enumerations=" + enumList.size());
  }

    /**
     * Writes one constant for the class and one for each attribute and reference, inherited ones
     * included, skipping names that start with _xmeta_. Attributes are joined with one underscore
     * and references with two: class Table with attribute name gives TABLE_NAME, and its reference
     * columns gives TABLE__COLUMNS.
     */
    private void outputClass(EClass eClass) {
        String eClassName = eClass.getName();
        outputToken(eClassName, eClassName);
        EList attributes = eClass.getEAllAttributes();
        Iterator attrIter = attributes.iterator();
        while (attrIter.hasNext())
        {
            EAttribute eAttr = (EAttribute) attrIter.next();
            String eAttrName = eAttr.getName();
            if (
                (!eAttrName.startsWith("_xmeta_"))
                )
            {
                outputToken(eClassName + "_" + eAttrName, eAttrName);
            }
        }

        EList references = eClass.getEAllReferences();
        Iterator refIter = references.iterator();
        while (refIter.hasNext())
        {
            EReference eRef = (EReference) refIter.next();
            String eRefName = eRef.getName();
            if (!eRefName.startsWith("_xmeta_"))
            {
                outputToken(eClassName + "__" + eRefName, eRefName);
            }
        }
    }

    /**
     * Enumerations follow the same pattern: Color with literal RED gives COLOR and COLOR_RED.
     */
    private void outputEnum(EEnum eEnum)
    {
        String eEnumName = eEnum.getName();
        outputToken(eEnumName, eEnumName);

        EList literals = eEnum.getELiterals();
        Iterator literalIter = literals.iterator();
        while (literalIter.hasNext())
        {
            EEnumLiteral eLit = (EEnumLiteral) literalIter.next();
            String eLitName = eLit.getName();
            outputToken(eEnumName + "_" + eLitName, eLitName);
        }
    }

    /**
     * Only the constant's name is upper-cased; its value keeps the model's spelling, so TABLE_NAME
     * holds name.
     */
    private void outputToken(String LHS, String RHS)
    {
        outputLine("  public static final String " + LHS.toUpperCase() + " = \"" + RHS + "\";");
    }

    /**
     * An error is reported on standard output, and writing continues with the next line.
     */
    private void outputLine(String text)
    {
        try
        {
            outFile.println(text);
        }
        catch (Exception e)
        {
            System.out.println("!! Error writing to output file");
            e.printStackTrace();
        }
    }

    private static void println(String text) {
        System.out.println(text);
    }
	// Add a new alias to an object.
  private void runAddAlias(String rid, String alias) 
  {
    try 
    {
      // Loads only the root object for the rid in the ASCLModel namespace and casts it to
      // MainObject; an object of another type raises ClassCastException, which the catch prints.
      ISandboxClient sb = (ISandboxClient)repos.getSandboxClient();
      MainObject mo = (MainObject)sb.queryByRid(rid, 
                                                ASCLModelPackage.eINSTANCE.getNsURI(), 
                                                QueryByRidOptions.ROOT_ONLY);
      Alias newAlias = ASCLModelFactory.eINSTANCE.createAlias();
      newAlias.setName(alias);
      mo.getHas_Alias().add(newAlias);
      // The new alias and its owner are both marked, so the single save writes the alias and the
      // owner's changed Has_Alias list.
      sb.markForSave(newAlias);
      sb.markForSave(mo);
      sb.save();
    }
    catch (Exception e)
    {  
        System.err.println("Error: exception caught.");
        System.err.println(e.getMessage());
        e.printStackTrace();
    }
	}
  
  /**
   * Starts an asynchronous find in the current namespace and polls every two seconds, printing a
   * dot each time, until it completes, then prints the results. Spaces in the criteria become line
   * breaks, so 'a=1 b=2' is sent as a=1 and b=2 on separate lines, and a criterion value cannot
   * itself contain a space.
   */
  private void runAdvancedFind(String findCriteria) {
    try {
      System.out.print("Starting find");
      AdvancedFindOptions options = new AdvancedFindOptions();
      options.setCriteriaAsString(findCriteria.replace(' ', '\n'));
      options.setNameSpace(repos.getNameSpace());
      IAsynchronousController advancedFind = repos.createAdvancedFindController();
      advancedFind.begin(options);
      while (!advancedFind.isComplete()) {
        System.out.print(".");
        System.out.flush();
        Thread.sleep(2000);
      }
      System.out.println();
      AdvancedFindResults results = (AdvancedFindResults) advancedFind.getResult();
      this.displayResultSet(results.getResults().iterator(), System.out);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Checks that the host and project pair exists before calling deleteProject2, and lists the
   * known projects when it does not. If the check itself fails, deletion still goes ahead after a
   * warning.
   */
  private void runDeleteProject(String hostName, String projectName) {
    System.out.println("Delete project - verifying the specified project:");
    // Doubled single quotes in a MessageFormat pattern print as one quote, so host HOST1 is shown
    // as 'HOST1'.
    String msg = MessageFormat.format("DataStage Server host name: ''{0}''   Project name: ''{1}''",
                                      hostName, projectName);
    System.out.println(msg);

    try {
      String cr = System.getProperty("line.separator");
      String availableProjects = "";
      boolean foundMatch = false;
      // Rows that do not hold two values are skipped; rows before the match are gathered for the
      // error message, and the loop stops at the first match.
      Iterator it = repos.DoQuery("select project.HostName, project.Name from project in DSProject");
      while (it.hasNext()) {
        Object[] row = (Object[]) it.next();
        if (row == null || row.length != 2) {
          continue;
        }
        if (hostName.equals(row[0]) && projectName.equals(row[1])) {
          foundMatch = true;
          break;
        }
        msg = MessageFormat.format("DataStage Server host name: ''{0}''   Project name: ''{1}''",
                                          row[0], row[1]);
        availableProjects += msg + cr;
      }
  
      if (!foundMatch) {
        msg = MessageFormat.format("Error: The specified project does not exist in the repository (XMeta).  "
            + "Please check host name and project name (note project name is case-sensitive).",
                                          hostName, projectName);
        System.out.println();
        System.out.println(msg);
        System.out.println();
        System.out.println("Available projects are:");
        System.out.println(availableProjects);
        return;
      }
    } catch (Exception e) {
      System.out.println("Warning: unable to verify existance of project - project deletion will still be attempted");
      System.out.println(e.getMessage());
      e.printStackTrace();
    }
  
    System.out.println("Verification complete.  Starting project deletion...");
  
    try {
      // deleteProject2 reports the number of deleted objects in stats[0]; a true result with zero
      // deletions is still printed as an error.
      int[] stats = new int[1];
      boolean ret = repos.deleteProject2(hostName, projectName, stats);
      if (ret) {
        if (stats[0] == 0) {
          msg = "Error: Project deletion completed successfully, but no objects were actually deleted."
              + "  See logs for more information";
        } else {
          msg = MessageFormat.format("Project deletion completed successfully ({0} objects were deleted)",
                                            Integer.valueOf(stats[0]));
        }
        System.out.println(msg);
      } else {
        System.out.println("Error: Project deletion did NOT complete successfully." + "  See logs for more information");
      }
    } catch (Exception e) {
      System.err.println("Error: exception caught.");
      System.err.println(e.getMessage());
      e.printStackTrace();
    }
  
  }
  
  /**
   * Same start-and-poll pattern as runAdvancedFind, printing the targets found for the single
   * source rid.
   */
  private void runSamenessScan(String sourceRid) {
    try {
      System.out.print("Starting sameness scan");
      ReverseRegisterSamenessScanOptions options = new ReverseRegisterSamenessScanOptions();
      options.setSourceRIDsAsString(sourceRid);
      IAsynchronousController samenessScan = repos.createReverseRegisterSamenessScanController();
      samenessScan.begin(options);
      while (!samenessScan.isComplete()) {
        System.out.print(".");
        System.out.flush();
        Thread.sleep(2000);
      }
      System.out.println();
      ReverseRegisterSamenessScanResults results = (ReverseRegisterSamenessScanResults) samenessScan.getResult();
      this.displayResultSet(results.getTargets(sourceRid).iterator(), System.out);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Loads the object with its containment, queried under the namespace URI given here, and prints
   * its alias names after 'Aliases:', joined by CRLF line breaks. A null object prints nothing; an
   * object with no aliases prints a not-found line.
   */
  private void runGetAlias(String rid)
  {
    try
    {
      ISandboxClient sb = (ISandboxClient)repos.getSandboxClient();
      MainObject mainObject = (MainObject)sb.queryByRid(rid, "http:///1.2/DataStageX.ecore",
                                                        QueryByRidOptions.CONTAINMENT_ONLY);
      if(mainObject != null)
      {
        String aliases = null;
        for(Iterator it = mainObject.getHas_Alias().iterator(); it.hasNext();)
        {
          if(aliases == null)
            aliases = "";
          else
            aliases += "\r\n";
          aliases += ((Alias)it.next()).getName();
        }
        if(aliases == null)
          System.out.println("No aliases found for " + rid);
        else
          System.out.println("Aliases: " + aliases);
      }
    }
    catch(Exception e)
    {
      System.err.println("Error: exception caught.");
      System.err.println(e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * Asks for table summary information when no column is given and column information otherwise.
   * If the list of available items cannot be fetched, an empty string is passed as the items to
   * return and the request still goes ahead.
   */
  private void runGetAnalyticalInformation(
    String tableDefnId, 
    String columnName)
  {
    try 
    {
      IAnalyticalSummaryInformationHelper info = repos.getAnalyticalSummaryInformationHelper();
      if(info.isAnalyticalSummaryServiceInstalled())
      {   
        if ( columnName == null )
        {
          
          String infoToReturn = "";
          try {
              infoToReturn = info.getAvailSummaryInfo_MetaTable();
          }
          catch (Throwable t)
          {
              System.err.println("Unable to get available summary information for table");
          }
          String tableInfo = info.getSummaryInfo_MetaTable(tableDefnId, infoToReturn);        
          System.out.println("Summary information for " + tableDefnId + ":");
          System.out.println(tableInfo);
        }
        else
        {
          String infoToReturn = "";
          try {
              infoToReturn = info.getAvailSummaryInfo_MetaColumn();
          }
          catch (Throwable t)
          {
              System.err.println("Unable to get available summary information for column");
          }
          String columnInfo = info.getSummaryInfo_MetaColumn(tableDefnId, columnName, infoToReturn);        
          System.out.println("Summary information for " + tableDefnId + "." + columnName + ":");
          System.out.println(columnInfo);
        }
      }
      else
      {
        System.err.println("Error: Sorcerer service not installed.");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Recursion stays on unless the operand is exactly dontrecurse, so a missing or misspelt operand
   * keeps it on; the results print as sample paths for the source rid.
   */
  private void runImpactAnalysis(String type, String sourceRid, String recurse, String filterTypes) {
    try {
      System.out.print("Starting impact analysis");
      ImpactAnalysisOptions options = new ImpactAnalysisOptions();
      options.setAnalysisType(type);
      options.setSourceRIDsAsString(sourceRid);
      options.setRecurseProjectObjects(recurse != null ? (!recurse.equals("dontrecurse")) : true);
      options.setFilterInfoAsString(filterTypes);
      IAsynchronousController impactAnalysis = repos.createImpactAnalysisController();
      impactAnalysis.begin(options);
      while (!impactAnalysis.isComplete()) {
        System.out.print(".");
        System.out.flush();
        Thread.sleep(2000);
      }
      System.out.println();
      ImpactAnalysisResults results = (ImpactAnalysisResults) impactAnalysis.getResult();
      this.displayResultSet(results.getSamplePaths(sourceRid).iterator(), System.out);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Imports the report under a fixed ID, name, folder and type, so every import uses the same ID;
   * both report URLs, plain and auto-login, go to standard error.
   */
  private void runImportHTMLReport(String reportFilePath) 
  {
    try
    {
      IReporting reporting = repos.getReporting();
      String name = "TestReportImport_Name1";
      String id = "TestReportImport_ID1";
      ReportImportParameters importParameters = new ReportImportParameters();
      importParameters.setLocalFilePath(reportFilePath);
      importParameters.setReportID(id);
      importParameters.setDisplayName(name);
      importParameters.setDescription("An imported DataStage report");
      importParameters.setFolderPath("Test Reports");
      importParameters.setReportType("A test report");
      String url = reporting.importHTMLReport(importParameters);
      
      System.err.println("Report available at: " + reporting.getFullURLForReport(url, false));
      System.err.println("Report available at (auto login): " + reporting.getFullURLForReport(url, true));
    }
    catch(Exception e)
    {
      e.printStackTrace();
    } 
  }

  /**
   * Runs static data lineage of the given type for the column rids and prints the column results
   * for sourceRid.
   */
  private void runSDLAnalysis(String type, String sourceRid) {
    try {
      System.out.print("Starting SDL analysis");
      StaticDataLineageOptions options = new StaticDataLineageOptions();
      options.setAnalysisType(type);
      options.setColumnRIDsAsString(sourceRid);
      IAsynchronousController sdlAnalysis = repos.createStaticDataLineageController();
      sdlAnalysis.begin(options);
      while (!sdlAnalysis.isComplete()) {
        System.out.print(".");
        System.out.flush();
        Thread.sleep(2000);
      }
      System.out.println();
      StaticDataLineageResults results = (StaticDataLineageResults) sdlAnalysis.getResult();
      this.displayResultSet(results.getColumnResults(sourceRid).iterator(), System.out);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses the static data lineage controller with source-column options; the result holds two
   * lists, output columns and then table columns, each printed with its own row count.
   */
  private void runSourceColumnFinder(String rootContainerRid, String filter)
  {
    try {
      System.out.print("Starting SourceColumnFinder");
      SourceColumnFinderOptions options = new SourceColumnFinderOptions();
      options.setRootContainerRid(rootContainerRid);
      if ( filter != null )
        options.setFilterIdsAsString(filter);
      IAsynchronousController sdlAnalysis = repos.createStaticDataLineageController();
      sdlAnalysis.begin(options);
      while (!sdlAnalysis.isComplete()) {
        System.out.print(".");
        System.out.flush();
        Thread.sleep(2000);
      }
      System.out.println();
      SourceColumnFinderResults results = (SourceColumnFinderResults) sdlAnalysis.getResult();
      this.displayResultSet(results.getOutputColumnResults().iterator(), System.out);
      this.displayResultSet(results.getTableColumnResults().iterator(), System.out);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Local rendering writes the PNG directly. The service path gets encoded image bytes, decodes
   * them with ImageIO and re-encodes them as PNG under the same file name, closing the stream in
   * finally.
   */
  private void runGenerateJobImage(String job, String namespace, boolean useService) {
      try {
          if (!useService) {
              ImageGenerator gen = new ImageGenerator();
              gen.generateImageToFile("DSJobDef", job, namespace, job + "_image.png");
          } else {
              JobImagingService jobImagingService = (new JobImagingServiceFactory()).getImplementation();
              byte [] imageBytes = jobImagingService.generateImage("DSJobDef", job, namespace);
              BufferedImage image = ImageIO.read(new ByteArrayInputStream(imageBytes));
              FileOutputStream outputStream = null;
              try {
                  outputStream = new FileOutputStream(job + "_image.png");
                  ImageIO.write(image, "png", outputStream);
              } finally {
                  if (outputStream != null) {
                      outputStream.close();
                  }
              }
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  /**
   * Operands take the form package.Class, so asclmodel.MainObject splits into asclmodel and
   * MainObject. Only datastagex and asclmodel are recognised, in any case; an unknown package or
   * class throws IllegalArgumentException, which reaches run.
   */
  private void runFindModelPaths(String from, String to, boolean dontIgnoreCommonRefs) {
      String fromPackage = from.split("\\.")[0];
      String fromClass = from.split("\\.")[1];
      String toPackage = to.split("\\.")[0];
      String toClass = to.split("\\.")[1];
      EClass fromEClass = null;
      EClass toEClass = null;
      if (fromPackage.equalsIgnoreCase("datastagex")) {
          fromEClass = (EClass) DataStageXPackage.eINSTANCE.getEClassifier(fromClass);
      } else if (fromPackage.equalsIgnoreCase("asclmodel")) {
          fromEClass = (EClass) ASCLModelPackage.eINSTANCE.getEClassifier(fromClass);
      }

      if (toPackage.equalsIgnoreCase("datastagex")) {
          toEClass = (EClass) DataStageXPackage.eINSTANCE.getEClassifier(toClass);
      } else if (toPackage.equalsIgnoreCase("asclmodel")) {
          toEClass = (EClass) ASCLModelPackage.eINSTANCE.getEClassifier(toClass);
      }

      if (fromEClass == null) {
          throw new IllegalArgumentException("Unknown fromClass " + fromClass);
      }
      if (toEClass == null) {
          throw new IllegalArgumentException("Unknown toClass " + toClass);
      }

      // Unless dontIgnoreCommonRefs is set, these 17 shared references are passed to
      // ECoreHelper.getPaths as references to ignore.
      HashSet ignore = new HashSet();
      if (!dontIgnoreCommonRefs) {
          ignore.add( ASCLModelPackage.eINSTANCE.getDataItemDef_CreatedFrom_DataCollection());
          ignore.add( ASCLModelPackage.eINSTANCE.getDataConnection_HostedBy_HostSystem());
          ignore.add( ASCLModelPackage.eINSTANCE.getDataConnection_Accesses_DataStore());
          ignore.add( ASCLModelPackage.eINSTANCE.getDataConnection_UsedBy_Connector());
          ignore.add( ASCLModelPackage.eINSTANCE.getDataField_Of_DataCollection());
          ignore.add( ASCLModelPackage.eINSTANCE.getFlowVariable_IsSourceOf_FlowVariable());
          ignore.add( ASCLModelPackage.eINSTANCE.getFlowVariable_HasSource_FlowVariable());
          ignore.add( ASCLModelPackage.eINSTANCE.getStageType_ImplementedBy_Connector());
          ignore.add( ASCLModelPackage.eINSTANCE.getDataConnection_Imports_DataGroup());
          ignore.add( ASCLModelPackage.eINSTANCE.getJobDef_CompilesInto_Job());
          ignore.add( ASCLModelPackage.eINSTANCE.getParameterDef_Of_StoredProcedure());
          ignore.add( ASCLModelPackage.eINSTANCE.getMainObject_Has_Alias());
          ignore.add( ASCLModelPackage.eINSTANCE.getCommonObject_CreatedBy_Principal());
          ignore.add( ASCLModelPackage.eINSTANCE.getCommonObject_Has_Acl());
          ignore.add( ASCLModelPackage.eINSTANCE.getCommonObject_Has_Annotation());
          ignore.add( ASCLModelPackage.eINSTANCE.getCommonObject_Has_ContactAssignment());
          ignore.add( ASCLModelPackage.eINSTANCE.getCommonObject_UpdatedBy_Principal());
      }

      List paths = ECoreHelper.getPaths(fromEClass, toEClass, ignore);
      Iterator pathIter = paths.iterator();
      // Each path is a list of classes and references, printed on one line with class names in
      // parentheses and reference names between spaces.
      while (pathIter.hasNext()) {
          List path = (List) pathIter.next();
          int index = 0;
          Iterator elementIter = path.iterator();
          while (elementIter.hasNext()) {
              Object element = elementIter.next();
              if ((element instanceof EClass) && (index == 0) || (index == (path.size()-1))) {
                  System.out.print("(" + ((EClass)element).getName() + ")");
              }
              if (element instanceof EReference) {
                  System.out.print(" " + ((EReference)element).getName() + "  ");
              }
              index++;
          }
          System.out.println();
      }
  }
    
    /**
     * Replaces the stored definition of one stage type, in every project namespace on this node,
     * with the definition from the locale's project objects file. The locale comes from
     * LOCALE_DEFAULT in locale.properties and is mapped to a three-letter code. fr_FR gives FRA,
     * while zh_HK matches neither Chinese prefix and falls back to ENU.
     */
    private void updateStageType(String stageTypeId)
    {        
        try
    {
            ASBNode node = RegistrationServiceHelper.getNode();
            String dsHost = node.getName().toUpperCase();
            String asbLoc = node.getLocation().replace('\\','/');                              
            
            EPackage ep = EditServPackage.eINSTANCE;  
            
            String locale = "en_US";
            Properties localeProperties = new Properties();
            
            try {            
                // A missing file or an empty value reaches the catch, and en_US is kept, which
                // maps to ENU.
                localeProperties.load(Thread.currentThread().getContextClassLoader().getResourceAsStream("locale.properties"));
                String localeFromFile = localeProperties.getProperty("LOCALE_DEFAULT");
                if ( localeFromFile != null && localeFromFile.length() > 0 ) {
                    locale = localeFromFile;
                }
                else {
                    throw new Exception();
                }
            }
            catch (Exception e) {
                System.out.println("Unable to find default locale, using en_US");
            }
            
            if ( locale.startsWith("en") ) {
                locale = "ENU";
            }
            else if ( locale.startsWith("es") ) {
                locale = "ESP";
            }
            else if ( locale.startsWith("fr") ) {
                locale = "FRA";
            }
            else if ( locale.startsWith("it") ) {
                locale = "ITA";
            }
            else if ( locale.startsWith("ja") ) {
                locale = "JPN";
            }
            else if ( locale.startsWith("ko") ) {
                locale = "KOR";
            }
            else if ( locale.startsWith("pt") ) {
                locale = "PTB";
            }
            else if ( locale.startsWith("zh_TW") ) {
                locale = "CHT";
            }
            else if ( locale.startsWith("zh_CN") ) {
                locale = "CHS";
            }                
            else {
                System.out.println("Unrecognized locale: " + locale + " using en_US instead");
                locale = "ENU";
            }
            
            // Reads the stage type definitions from the resources jar under the node's location.
            // Backslashes were turned into slashes above; the file URI keeps both "C:/dir" and
            // "/dir" locations local.
            URI importURI = URI.createURI("jar:" + URI.createFileURI(asbLoc + "/lib/java/datastage_project_resources.jar") + "!/ProjectManagement/"+locale+".ProjectObjects.xml");
            ResourceSet impResourceSet = new ResourceSetImpl();
            Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
            Resource importedResource = impResourceSet.getResource(importURI, true);                                           
            
            Iterator projectObjIter = importedResource.getContents().iterator();            
            ProjectObject esStageType = null;
            boolean foundIt = false;
            
            // Takes the first top-level object whose ID equals the argument and whose class is
            // StageType.
            while (projectObjIter.hasNext())
            {
                esStageType = (ProjectObject)projectObjIter.next();
                if (esStageType.getID().equals(stageTypeId) && esStageType.eClass().getName().equals("StageType"))
                {
                    foundIt = true;
                    break;
                }
            }
            
            if ( foundIt ) {
                
                IteratorHelper ih = new IteratorHelper();
                
                // Selects every stored stage type with that name whose namespace starts with this
                // node's upper-cased host and a colon; for host NODE1 that matches NODE1:projA and
                // NODE1:projB.
                Iterator st = repos.DoQuery("select rid(x), x.DSNameSpace from x in DataStageX::DSStageType where x.name = '" + stageTypeId + "' and x.DSNameSpace like '" + dsHost + ":%'");			                                  
                int toUpdate = 0;
                
                while (st.hasNext()) {
                    toUpdate++;
                    // The same loaded definition is reused for each row: its rid and namespace are
                    // overwritten with the row's values, then it is mapped and saved, so each
                    // match is saved from the file's definition. The repository namespace is left
                    // at the last row's value.
                    Iterator colIt = ih.GetRow(st);
                    
                    // Set the RID & DSNameSpace
                    esStageType.set_xmeta_repos_object_id(ih.nextString(colIt));                 
                    
                    repos.setNameSpace(ih.nextString(colIt));
                    esStageType.setDSNameSpace(repos.getNameSpace());
                    repos.saveEObjectCR(Collections.singleton(repos.getMapper().mapObjectEx(esStageType)));
                    
                    System.out.println("Updated StageType for: " + repos.getNameSpace());                    
                }
                if (toUpdate == 0) {
                    System.err.println("No Stage Types to update for host: " + dsHost);
                }
            }
            else
            {
                System.err.println("Unable to find Stage Type to update: " + stageTypeId);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }								
    }
      
    /**
     * Checks that a trusted login and logout work against a domain, printing each step; an empty
     * domain is replaced by the primary registered server's host name and port. A failure is
     * printed and ends the test, and none of the fields used by the main login are touched.
     */
    private void testTrustedLogin(String domainName, long domainPort)
    {
        if ( domainName.length() <= 0 ) {
            
            System.out.println("No domain specified - attempting to read default domain from registered-servers.xml...");
            
            try {
                RegisteredServer rs = RegistrationHelper.getPrimaryRegisteredServer();
                domainName = rs.getHostName();
                domainPort = rs.getPort();                
            }
            catch (Throwable t) {
               System.err.println("Unsuccessful reading default domain: " + t.getMessage());                   
               t.printStackTrace();
               return;
            }            
            System.out.println("Default domain set to '" + domainName + "' port '" + domainPort + "'");
        }
        
        System.out.println("Attempting trusted login (domain '" + domainName + "' port '" + domainPort + "')...");
        
        AuthenticationService as = new AuthenticationService();
        try {
            ASBSession ses = null;
            ClientInfo ci = new ClientInfo();
            ci.setClientType(ClientType.DS_SERVER);
            ses = as.doTrustedLogin("DataStageSystemUser", true, domainName, (int) domainPort, ci);
            if ( ses != null )
                System.out.println("Trusted login successful, session ID: " + ses.getSessionId());
            else
                System.out.println("Trusted login successful, but session ID is null");
        }
        catch (Throwable t) {
            System.err.println("Trusted login unsuccessful: " + t.getMessage());                
            t.printStackTrace();
            return;
        }
        try {
            as.logout();
        }
        catch (Throwable t) {
            System.err.println("Logout unsuccessful: " + t.getMessage());                
            t.printStackTrace();
            return;
        }
            System.out.println("Logged out session OK.");
        }
  
}
