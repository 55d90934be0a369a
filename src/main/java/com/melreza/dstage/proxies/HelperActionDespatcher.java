package com.melreza.dstage.proxies;

import com.ibm.datastage.access.IDSAccess;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.g11n.Messages;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * Routes a helper action ID to its handler. The first three characters are the group and the rest
 * is the mnemonic, e.g. "RRICreate" gives "RRI" and "Create".
 */
public class HelperActionDespatcher
{
  private String m_curActionId;
  private String m_curArgs[];
  private Logger m_logger = Logger.getLogger(getClass().getName());

  /**
   * Only created internally
   *
   */
  protected HelperActionDespatcher()
  {
  }

  /**
   * Despatch a Helper action.
   * @param dsAccess - the IDSAccess object from the server side
   * @param actionId The Helper action ID
   * @param args A separator-delimited list of parameters for the Helper action
   * @return A reply string from the action
   * @throws DSException
   */
  public String despatch (IDSAccess dsAccess, String actionId, String args) throws Exception
  {
    String result = null;
    // IDs shorter than three characters throw here, before the try block, so they are not wrapped.
    String actionGroup = actionId.substring(0,3);
    String actionMnemonic = actionId.substring(3);
    m_curActionId = actionId;

    if (m_logger.isDebugEnabled())
    {
      // A limit of 100 accepts any count. With debug on, null or empty args already fail here,
      // even for actions that are not recognised.
      splitArgs (args, 100);
      m_logger.debug("Helper action="+actionId);
      for (int n=0; n<m_curArgs.length; n++)
      {
        if (!(m_curArgs[n] == null || m_curArgs[n].equals("")))
          m_logger.debug("Arg "+n+"="+m_curArgs[n]);
      }
    }
    try
    {

      // Only the RRI group is handled. Any other group or mnemonic leaves result null.
      if (actionGroup.equals("RRI"))
      {
        // Actions affecting repository data collections
        HelperForRRI rriHelper = new HelperForRRI (dsAccess);
        if (actionMnemonic.equals("Create"))
        {
          splitArgs(args, 3);
          result = rriHelper.createDataCollection(m_curArgs[0], m_curArgs[1], m_curArgs[2]);
        }
        else if (actionMnemonic.equals("Overwrite"))
        {
          splitArgs(args, 3);
          result = rriHelper.overwriteDataCollection(m_curArgs[0], m_curArgs[1], m_curArgs[2]);
        }
        else if (actionMnemonic.equals("RelateTo"))
        {
          splitArgs(args, 3);
          result = rriHelper.relateToDataCollection(m_curArgs[0], m_curArgs[1], m_curArgs[2]);
        }
      }

      if (m_logger.isDebugEnabled())
      {
        m_logger.debug ("Helper reply="+result);
      }
    }
    catch (Exception e)
    {
      m_logger.error("Exception calling action "+actionId+ " - "+e.getLocalizedMessage(), e);
      // Every failure, including DSException from splitArgs, is rethrown as a plain Exception.
      throw new Exception(e);
    }

    // A handler that returns null is reported the same way as an unknown action.
    if (result == null)
    {
      throw new DSException(MessageFormat.format
        (Messages.getString("HelperActionDespatcher_UNRECOGNISED_HELPER_ACTION"), //$NON-NLS-1$
         new Object[]{m_curActionId}));
    }

    return result;
  }


  /**
   * The first character is the separator. For example, "|a|b|c" with 3 expected gives a, b and c.
   * "|a|b" fails as 2 found, and in "|a|b|c|d" the d is ignored.
   */
  private void splitArgs (String args, int numArgsExpected) throws DSException
  {
    if (args == null || args.length()<1)
    {
      throw new DSException(MessageFormat.format
        (Messages.getString("HelperActionDespatcher_EMPTY_ARGUMENT"), //$NON-NLS-1$
         new Object[]{m_curActionId}));
     }
     // First character is the separator.

     String sep = args.substring(0,1);
     // Argument slots not filled below stay null.
     m_curArgs = new String[numArgsExpected];
     // Split the args and put into the array
     int argPos = 1;  // The next byte to be processed
     int sepNo = 0;
     // Stops after numArgsExpected fields, so any text beyond them is dropped silently.
     while (sepNo < numArgsExpected)
     {
        int nextSepPos = args.indexOf(sep, argPos);
        if (nextSepPos >= 0)
        {
            // Another distinguished separator was found
            m_curArgs[sepNo] = args.substring(argPos, nextSepPos);
            argPos = nextSepPos + 1;
            sepNo++;
        }
        else
        { // No more distinguished separators were found
            m_curArgs[sepNo] = args.substring(argPos);
            // numArgsExpected of 100 or more means that there may be
            //   any number of optional arguments.
            if (!((sepNo + 1) == numArgsExpected ||
                numArgsExpected >= 100))
            {
                String errMsg = MessageFormat.format
                (Messages.getString("HelperActionDespatcher_WRONG_NUMBER_ARGUMENTS"), //$NON-NLS-1$
                  new Object[]{m_curActionId,
                  (new Integer(numArgsExpected)).toString(),
                  (new Integer(sepNo + 1)).toString()} );
                if (m_logger.isDebugEnabled())
                {
                  m_logger.debug(errMsg);
                }
                throw new DSException(errMsg);
            }
            break;
        }
    }
  }
}
