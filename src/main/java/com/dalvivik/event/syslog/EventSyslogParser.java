package com.dalvivik.event.syslog;

import com.dalvivik.event.engine.EventECEngine;
import com.dalvivik.event.model.EventSyslogData;
import com.dalvivik.event.util.EventMgmtConstants;
import com.dalvivik.event.util.EventMgmtUtil;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.syslogd.BoundlessBlockingQueue;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

/**
 * This class is responsible for receiving 
 * messages from a queue and parsing it. It then
 * hands the parsed message to the event engine.
 */

public class EventSyslogParser implements Runnable
{
  /**
   * A boolean variable to indicate if the thread should stop running
   */
  private volatile boolean bStopThread = false;  
  /**
   * The queue to get messages from
   */
  private BoundlessBlockingQueue processingQueue;
  /**
   * The name of the this thread
   */
  private String m_strProcessID;
  /**
   * A reference of Event Engine Load balancer
   */
  private EventECEngine m_objECEngine = null;

  /**
   * Constructor
   * @param processID Name of this thread
   * @param processingQueue from which messages are obtained
   * @param objECEngine Load balancer
   */
  public EventSyslogParser(String processID, BoundlessBlockingQueue processingQueue, EventECEngine objECEngine)
  {
      // The engine reference is stored as given; run() calls sendEvent on it without a null check.
      this.m_strProcessID = processID;
      this.processingQueue = processingQueue;
      this.m_objECEngine=objECEngine;
  }
 
  /**
   * This method starts execution of this thread.
   */
  public void startupServices() throws IOException
  {
    new Thread( this, m_strProcessID ).start();
    SGMSUtil.debugOut("EventSyslogParser: startupServices: *** Syslog Parser Service successfully started [ID:"+m_strProcessID+"]");    
  }

  /**
   * This method is used to shutdown comunication service
   */
  public void shutdownServices() 
  {
    SGMSUtil.debugOut("EventSyslogParser: shutdownServices: Shutting down communication services");   
    // The run loop notices this flag within one poll timeout, about three seconds. The engine is
    // stopped right away, without waiting for that loop to exit.
    bStopThread = true;
    if( m_objECEngine != null ) 
      m_objECEngine.stopAll();    
  }
 
  /**
   * The run method of this thread class. It loops round and gets messages
   * from the processingQueue and parses them into EventSyslogData objects
   * which it then sends to the event engine
   */
  public void run()
  {
      while(!bStopThread)
      {
          try
          {
              // The timed poll lets the loop re-check bStopThread at least every three seconds. On
              // timeout it yields null, which parseMessage returns as null, so nothing is sent.
              EventSyslogData msgObj = parseMessage((String)processingQueue.poll(3, TimeUnit.SECONDS));
              if(msgObj != null)
                  m_objECEngine.sendEvent(msgObj);                          
          }
          catch(Exception e)
          {
              // Any failure in parsing or sending is logged and the loop goes on with the next
              // message, so one bad message does not end the thread.
              EventMgmtUtil.logError(e,"Error occurred while parsing event: "+e.getMessage(),"EventSyslogParser","run");
              e.printStackTrace();
          }
      }
  }//end run

  /**
   * Parses the message and returns an object of type EventSyslogData
   * @param message Syslog message
   * @return EventSyslogData Parsed message in the form of EventSyslogData object
   */
  private EventSyslogData parseMessage(String message)  
  {      
      // Null, meaning a poll timeout, and messages under 12 characters are dropped.
      if( message == null || message.length() < 12 )  return null;

      int priorityState = -1;
      boolean attached = false;
      StringBuffer buffer = new StringBuffer("");
      LinkedHashMap messageMap = new LinkedHashMap();

      int i; char c;
      int seqLen = message.length();
      // Splits the message into space-separated key=value tokens. A double quote toggles quoted
      // mode, in which spaces stay in the value and the quotes are not kept, so msg="a b" gives
      // msg -> a b. Tokens without '=' are dropped. A later duplicate key replaces the value but
      // keeps its first position in the map.
      for(i = 0; i < message.length(); i++) 
      {
          c = message.charAt(i);
          // Spaces and the final character both end a token. The final character is appended in
          // the else branch before the flush.
          if( i != seqLen-1 && c != ' ') 
          { 
              if( c == '"' ) 
              {
                  attached = !attached;
              } 
              else if( c== '<' || c == '>' ) 
              {
                  // Only a '<' within the first five characters opens the priority prefix, and
                  // everything up to the matching '>' is skipped, so "<134>id=fw" keeps only
                  // "id=fw". Later angle brackets are kept as ordinary text.
                  if( priorityState == -1 && c == '<' && i <5 ) 
                      priorityState = (priorityState == -1) ? 1 : 0;
                  else if( priorityState == 1 && c == '>' ) 
                      priorityState = 0;
                  else if( priorityState != 1 ) buffer.append(c);
              } 
              else if( priorityState != 1 ) 
              {
                  buffer.append(c);
              }
          } 
          else 
          {
              if( attached )
              {
                  if( priorityState != 1 ) 
                  {
                      // Reached only when the message ends on the closing quote of a quoted value;
                      // spaces inside quotes are appended below.
                      if( c == '"' ) 
                      {
                          String token = buffer.toString();
                          // The key ends at the first '=', so the value may itself contain '='.
                          int idx = token.indexOf("=");
                          if( idx != -1 ) messageMap.put(token.substring(0,idx),token.substring(idx+1));
                          buffer.setLength(0);
                          attached = false;
                      }
                      else  buffer.append(c);
                  } 
              } 
              else 
              {
                  if (c != ' ') buffer.append(c);
                  String token = buffer.toString();
                  int idx = token.indexOf("=");
                  if( idx != -1 ) messageMap.put(token.substring(0,idx),token.substring(idx+1));
                  buffer.setLength(0);
                  attached = false;
              }
          }
      }

      //The message could not be parsed for any valid values.
      if( messageMap.size() <= 0 ) return null;

      //These fields need special attention
      String fieldValue = (String) messageMap.get("src");
      //Parse the 'src' field to fill in IP and port details separately
      if( fieldValue != null ) 
      {
          StringTokenizer tokens = new StringTokenizer(fieldValue,":");          
          if(tokens.hasMoreTokens())
              messageMap.put("srcIP", tokens.nextToken());
          if(tokens.hasMoreTokens())
              messageMap.put("srcPort", tokens.nextToken());
          if(tokens.hasMoreTokens())
              messageMap.put("srcIf", tokens.nextToken());
          if(tokens.hasMoreTokens())
              messageMap.put("srcDNS", tokens.nextToken());             
      }

      fieldValue = (String) messageMap.get("dst");
      if( fieldValue != null ) 
      {
          StringTokenizer tokens = new StringTokenizer(fieldValue,":");
          if(tokens.hasMoreTokens())
            messageMap.put("dstIP", tokens.nextToken());
          if(tokens.hasMoreTokens())
            messageMap.put("dstPort", tokens.nextToken());
          if(tokens.hasMoreTokens())
            messageMap.put("dstIf", tokens.nextToken());
          if(tokens.hasMoreTokens())
            messageMap.put("dstDNS", tokens.nextToken());
      }

      // Category fields win in the order ipscat, spyscat, gavcat. A c value of 32 counts only when
      // none of them is present.
      String attackType = EventMgmtConstants.EVT_ATTACKTYPE_NONE;

      if( ((String) messageMap.get("ipscat")) != null )      
          attackType = EventMgmtConstants.EVT_ATTACKTYPE_IPS;      
      else if (((String) messageMap.get("spyscat")) != null) 
          attackType = EventMgmtConstants.EVT_ATTACKTYPE_SPY;     
      else if( ((String) messageMap.get("gavcat")) != null ) 
          attackType = EventMgmtConstants.EVT_ATTACKTYPE_GAV;
          
      if(attackType.equals(EventMgmtConstants.EVT_ATTACKTYPE_NONE)) 
      {
          fieldValue = (String) messageMap.get("c");
          if( fieldValue != null && fieldValue.equals("32") ) 
              attackType = EventMgmtConstants.EVT_ATTACKTYPE_REGULAR;          
      }

      // Replaces any attackType key that arrived in the message itself.
      messageMap.put("attackType",attackType);
      EventSyslogData msgObj = new EventSyslogData();
      msgObj.setValues(messageMap);      
      return msgObj;
  }//end parseMessage
}
