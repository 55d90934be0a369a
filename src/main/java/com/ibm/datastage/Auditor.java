/*
 * Turns semicolon-separated audit messages of the form type;tag;text into log4j entries and times
 * begin/end pairs. log is the only entry point: a B message stores the current time in
 * m_begunEvents under its tag, an E message removes that entry and uses the elapsed time as its
 * label, and an S message is labelled EVENT. m_lastBegunEventTag remembers the latest begun tag,
 * so an end for any other tag gets its tag appended to the text.
 */
package com.ibm.datastage;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class Auditor {
   private Logger m_logger;
   private Hashtable m_begunEvents;
   private DecimalFormat m_decFormat;
   private String m_lastBegunEventTag;

//////////////////////////////////////////////////////////////////////
// constructor

public Auditor(){
   m_logger = Logger.getLogger(getClass().getName());
   m_begunEvents = new Hashtable();
   m_decFormat = new DecimalFormat("00");
}

//////////////////////////////////////////////////////////////////////
// logging methods

public  void log(Priority pri, String message){
   // The message must split into at least three fields, or the field reads below throw
   // ArrayIndexOutOfBoundsException.
   String[] fields = message.split(";");
   String eventType = fields[0];
   String eventTag  = fields[1];
   String eventMsg  = fields[2];

   String eventTypeMsg = eventType;
   boolean isNestedEndEvent = false;

   if(eventType.equals("B")){
      eventTypeMsg = "BEGIN";
      this.beginEvent(eventTag);
      m_lastBegunEventTag = eventTag;
   } else if(eventType.equals("E")){
      eventTypeMsg = this.endEvent(eventTag);
      // Ending a tag other than the most recently begun one counts as nested.
      isNestedEndEvent = !eventTag.equals(m_lastBegunEventTag);
   } else if(eventType.equals("S")){
      eventTypeMsg = "EVENT";
   }
   // Nested ends show the tag even when debug logging is off, so interleaved pairs stay
   // distinguishable.
   if(m_logger.isDebugEnabled() || isNestedEndEvent)
      eventMsg += " ["+eventTag+"]";
   String fullMsg = "[AUDIT "+eventTypeMsg+"] "+eventMsg;
   m_logger.log(pri, fullMsg);
}

private void beginEvent(String key){
   // A repeated begin for the same tag logs a warning and restarts its timer.
   if(m_begunEvents.containsKey(key)){
      m_logger.warn("BEGIN event: "+key+" has already begun");
      // OVERRIDE!!
      m_begunEvents.remove(key);
   }
   m_begunEvents.put(key, new Date());
}

private String endEvent(String key){
   if(!m_begunEvents.containsKey(key)){
      m_logger.warn("END event: "+key+" has not begun");
      return "?END?";
   }
   Date startTime = (Date)m_begunEvents.get(key);
   m_begunEvents.remove(key);
   // calculate run time
   Date endTime = new Date();
   long elapsedMs = endTime.getTime() - startTime.getTime();
   if(elapsedMs < 0)
      return "?<0??";

   // Example: 3725000 ms gives 3725 s, 62 min and 1 h, which reduce to 5 s and 2 min, giving
   // "01:02:05"; 65000 ms gives "01:05" with no hours part.
   long elapsedSecs  = elapsedMs / 1000;
   long elapsedMins  = elapsedSecs / 60;
   long elapsedHours = elapsedMins / 60;
   elapsedSecs       = elapsedSecs % 60;
   elapsedMins       = elapsedMins % 60;

   String result = m_decFormat.format(elapsedMins)+":"+
                   m_decFormat.format(elapsedSecs);
   if(elapsedHours > 0)
      result = m_decFormat.format(elapsedHours)+":"+result;
   return result;
}

}
