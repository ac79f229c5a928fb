package com.dalvivik.event.syslog;

import com.dalvivik.event.model.ThisEventMgmtInfo;
import com.dalvivik.event.util.EventMgmtConstants;
import com.dalvivik.event.util.EventMgmtUtil;
import com.dalvivik.sgms.base.ApplianceInfoList;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.Crypto;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.syslogd.BoundlessBlockingQueue;

import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * This class reads incoming syslog packet from appliance and decrypts it
 */

public class EventSyslogReceiver implements Runnable 
{
  /**
   * Send a flag to enable or disable block chaining for decryption
   */
  final private static boolean USE_BLOCK_CHAINING = true;
  /**
   * Controls if the run method should stop processing
   */
  private volatile boolean bStopThread;    
  /**
   * Buffer used by any implementing method to read from or write to
   */
  private byte[] inBuffer = null;
  /**
   * Datagram packet to be used for incoming packets
   */
  private DatagramPacket inDatagramPacket;
  /**
   * Socket to be used for incoming packets
   */
  private DatagramSocket inDatagramSocket;
  /**
   * The length of shortest serial number of DalviVik's
   */
  private int m_nMinSNSize=-1;
  /**
   * The length of largest serial number of DalviVik's
   */
  private int m_nMaxSNSize=-1;
  /**
   * The hashtable containing serial number as key and SecretKey as value
   */
  private Hashtable<String,SecretKey> m_htFWKeys;
  /**
   * Queue to which the incoming packets are enqueued
   */
  private BoundlessBlockingQueue processingQueue;    
  /**
   * Counter for total dropped messages
   */
  private long m_lCntOverflow; 
  /**
   * Counter for total received messages 
   */
  public static long MSG_COUNTER = 0;
  /**
   * Variable to store start time for work load measurement
   */
  public static long MSG_STARTTIME = 0;
  /**
   * The Cipher instance to use for decrypting the messages
   */
  private Cipher cipher = null;

  /**
   * Constructor used to initialize data members of this class.
   * @param processingQueue
   */
  public EventSyslogReceiver(BoundlessBlockingQueue processingQueue)
  {
      m_htFWKeys = new Hashtable<>();
      m_lCntOverflow = 0;
      inDatagramPacket = null;
      // One buffer is reused for every receive. A datagram longer than IN_BUFFER_SIZE is cut to
      // the buffer length.
      inBuffer = new byte[EventMgmtConstants.IN_BUFFER_SIZE];  
      this.processingQueue = processingQueue;
      
      if(cipher == null)
      {
          try
          {
              cipher = Crypto.get3DESCipher(USE_BLOCK_CHAINING);
          }
          catch(Exception e) 
          {
              EventMgmtUtil.logError(e,"Could not create an instance of Cipher","EventSyslogReceiver","EventSyslogReceiver");
              cipher = null;
          }          
      }
      
      m_nMinSNSize = ApplianceInfoList.getMinSerialLength();
      m_nMaxSNSize = ApplianceInfoList.getMaxSerialLength();
  }//end constructor

  /**
   * Invoked by the event syslog receiver agent to start message processing.
   * Create DatagramSocket and receiver thread that listens for incoming syslog messages
   */
  public void startupServices() throws SocketException
  { 
      try
      {
          inDatagramSocket = new DatagramSocket( ThisEventMgmtInfo.getReference().getSyslogPort() );
          // The timeout lets run() re-check bStopThread; the resulting SocketTimeoutException is
          // ignored there.
          inDatagramSocket.setSoTimeout(EventMgmtConstants.RECEIVE_TIME_OUT);
          new Thread( this, "Event Syslog Receiver" ).start();
          SGMSUtil.debugOut( "*** EventSyslogReceiver services successfully started -- Listening for incoming packets on port: "+ThisEventMgmtInfo.getReference().getSyslogPort());               
      } 
      catch(SocketException e)
      {
          EventMgmtUtil.logError(e,"Could not create input udp socket on port: "+ThisEventMgmtInfo.getReference().getSyslogPort(),"EventSyslogReceiver","startupServices");                        
          throw e;
      }  
  }//end startupServices()
  
  /**
   * Invoked by event syslog receiver service to stop message processing.
   * This method will stop all run() loops and close input/output sockets and shutdown client/listener services
   */
  public void shutdownServices()
  {
      SGMSUtil.debugOut("EventSyslogReceiver: shutdownService(): Shutting down communication services" );
      bStopThread = true;
      
      // Closing the socket makes a pending or later receive() throw a SocketException, which run()
      // logs before it sees the stop flag and exits.
      if ( inDatagramSocket != null )
          inDatagramSocket.close();
  }//end shutdownService()

  /**
   * Called by the receiver thread. This is the regular runloop for the receiver thread,
   * and will block on reading datagram packets.
   */
  public void run()
  {
      // 0 means accepting messages, 1 means dropping them after an overflow until the queue drains
      // below EVENT_THRESHOLD_MIN.
      int state = 0;
      int msgLimit = EventMgmtConstants.EVENT_THRESHOLD_MAX;
      while (!bStopThread)//while still running  
      {        
          try
          { 
              inDatagramPacket = new DatagramPacket( inBuffer, inBuffer.length );              
              inDatagramSocket.receive(inDatagramPacket);
              byte[] crData = inDatagramPacket.getData();
              // Copy out only the received bytes, since the shared buffer is overwritten by the
              // next receive and may hold old bytes beyond getLength().
              byte[] tempBuf = new byte[inDatagramPacket.getLength()];
              for(int i=0; i < tempBuf.length; i++)
                  tempBuf[i] = crData[i];

              String message = decryptMessage(tempBuf);//decrypt the message            
              SGMSUtil.debugOut("Event received: " + message,3 );
              
              // Counts every datagram that got this far, including ones that decrypt to an empty
              // string. The start time is taken at the first one.
              if(MSG_COUNTER == 0) 
                MSG_STARTTIME = new Date().getTime();      
              MSG_COUNTER++;     
                       
              // An empty result means decryption failed or the text lacked "sn=". Such packets are
              // neither queued nor counted as overflow.
              if(message.length() == 0)
                continue;
                
              //see if the queue is full. If full we discard the contents of the packet
              //if it is not full, we add it to the queue; after an overflow the queue
              //has to drain below the minimum threshold before messages are accepted again
              if(processingQueue.size() < msgLimit && 
                      (state == 0 || processingQueue.size() < EventMgmtConstants.EVENT_THRESHOLD_MIN)) 
                          {
                              state = 0;
                              processingQueue.enqueue(message);                          
                              
                              // Resetting on the first accepted message makes the drop total below
                              // count per overflow episode.
                              if (m_lCntOverflow > 0) 
                                  m_lCntOverflow = 0;
                          } 
              else 
              {
                  // if message queue is full: discard packet
                  state = 1;
                  m_lCntOverflow++;
                  // Logs on every 1000th dropped message of the current episode, not on each one.
                  if( m_lCntOverflow % 1000 == 0 )  
                  {
                      String err = "EventSyslogReceiver: run(): Event syslog receiver buffer overflow detected."
                              + " Total events dropped: "+m_lCntOverflow+" [Last Message: "+message+"]";
                      SGMSUtil.debugOut(err); 
                  }
              }
          } 
          catch ( Exception e )//something bad happened...
          {                  
              // Timeouts are the normal idle case and are not logged. Any other error is logged
              // and the loop continues until bStopThread is set.
              if ( !(e instanceof SocketTimeoutException) ) 
              {
                  String errString = "General run-time exception encountered while processing message: "+e.getMessage(); 
                  EventMgmtUtil.logError(e,errString,"EventSyslogReceiver","run");   
                  SGMSUtil.printStackTrace(e);
              }
          }
      }
  }//end run()

  /**
   * Decrypt the specified message. Looks for a serial number appended to the front of the message
   * to find an appropriate decryption key.
   */
  private String decryptMessage(byte[] array)
  {
      String message="";
      int rsnLen = 0;
      boolean serialFound = false;
      byte[] sbuf = null;

      if( array.length > 1 ) 
      {//looking for the S/N before some byte steam... 
          // The expected layout is "<serial>:<3DES ciphertext>". A packet starting with '<', or of
          // one byte or less, is taken as plaintext.
          if( array[0] != '<' )//no parsable char
          {
              rsnLen = 12;  //Normal serial length
              // The usual 12-byte serial is tried first. Otherwise the shortest length from
              // minimum to maximum with ':' at that index wins.
              if( array.length > rsnLen ) 
                  if( array[rsnLen] == ':' ) 
                    serialFound = true;
            
              //Serial numbers are normally 12 bytes long, but other lengths between the
              //cached minimum and maximum serial lengths are checked as well.
              for( int i = m_nMinSNSize; !serialFound && i <= m_nMaxSNSize; i++ ) 
                  if( array.length > i ) 
                      if( array[i] == ':' ) 
                      {
                          serialFound = true;
                          rsnLen = i;
                      }          
          }
      }
    
      if( serialFound ) 
      {//try decryption
          String id = new String(array,0,rsnLen);
          SecretKey key = getKeyForSerial(id);
          // The ciphertext is everything after the ':' separator.
          sbuf = new byte[ array.length - (rsnLen + 1) ];
          for( int i = rsnLen + 1, j = 0; i < array.length; i++, j++ )           
              sbuf[j] = array[i];          
        
          int cnt = 0; 
          int loop = 1;
          // At most two attempts are made: the cached key, then a key freshly loaded from the
          // database if the first result lacks "sn=". A decrypt exception or a missing key returns
          // an empty string at once, with no retry.
          while( loop != 0 ) 
          {
              if( key != null ) 
              {
                  cnt++;
                  try 
                  {
                      byte[] decrypted = Crypto.decrypt3DES(sbuf,USE_BLOCK_CHAINING,cipher,key);
                      // Decoded with the platform default charset, while the unencrypted path
                      // decodes as UTF-8.
                      message = new String(decrypted);
                  } 
                  catch( Exception e ) 
                  {                    
                      String msg = "EventSyslogReceiver: decryptMessage(): Unable to decrypt message for unit with serial: "+id+" "+e.getMessage();
                      SGMSUtil.debugOut(msg);
                      return "";
                  }
                  
                  // A message counts as valid only if it contains "sn=" anywhere.
                  boolean parsed = isValidMessage(message);
                  
                  if(!parsed && cnt != 2) 
                    key = loadKeyForSerial(id); //load key from DB and try one more time to decrypt.
                  else 
                  {
                      loop = 0;
                      if( !parsed && cnt == 2 ) message = "";
                  }
              } 
              else 
              {
                  String msg = "Invalid secret key specified for decryption for unit with serial: "+ id;
                  SGMSUtil.debugOut(msg);
                  return "";
              }
          }
      } 
      else 
      {//the message could be sent without encrypting (special case)
          try 
          {
              // Also reached when no ':' was found at any allowed serial length, so an encrypted
              // packet with an unknown serial length ends up here and is rejected unless its bytes
              // happen to contain "sn=".
              message = new String(array,"UTF-8");
              if(!isValidMessage(message)) message = "";
          } catch( UnsupportedEncodingException e ) 
          {
              e.printStackTrace();
          }
      }
      return message;
  }

  /**
   * Checks whether a string is valid event message or not
   * @param msg the message string need to be verfied if that belongs to our system 
   */
  private boolean isValidMessage(String msg)
  {
    if( msg != null )
      if(msg.indexOf("sn=") != -1) 
          return true;
    return false;
  }

  /**
   * Tries to load the secret key from hash table if not found then queries DB
   */
  private SecretKey getKeyForSerial(String serial)
  {
      SecretKey key = null;
      try  
      {
        key = m_htFWKeys.get(serial);
      } catch( Exception e ) 
      {
        key = null;
      }
      // Null keys are never cached, so an unknown serial causes a database query on every packet.
      if(key == null) key = loadKeyForSerial(serial);
    return key;
  }

  /**
   * Makes query to DB to load key and stores it to the hash table
   */
  private SecretKey loadKeyForSerial(String serial)
  {
      String password="";//will hold password out of params
      String pss = "";//is it encoded password
      SecretKey key = null;
      ResultSet rs = null;
    
      try 
      {
        // get the password from params table
          SGMSUtil util = new SGMSUtil(DataBaseConnectionPool.getReference());
          if(util!=null)
          {
              if(DataBaseConnectionPool.getReference().healthCheck())
              {
                  // Selects by serial; WITH (NOLOCK) is added only on SQL Server.
                  rs = util.executeQuery("SELECT password, password_enc FROM " + DataBaseConnectionPool.getTablePrefix() + "PARAMS" + 
                      (!DataBaseConnectionPool.isSQLServer() ? "" : " WITH (NOLOCK)") + " WHERE serial = " + DataBaseConnectionPool.getReference().delimitDBColumnValue(serial), false,20);
                  if( rs != null && rs.next() ) 
                  {
                      password = rs.getString("password");
                      pss = rs.getString("password_enc");
                  }
              }
          }
          else throw new SQLException();
      }
      catch( Exception e ) 
      {
          String errString = "Unable to get password from params for unit with serial: "+serial;          
          EventMgmtUtil.logError(e,errString,"EventSyslogReceiver","loadKeyForSerial");
          SGMSUtil.debugOut("EventSyslogReceiver: loadKeyForSerial(): "+errString+" "+e.getMessage());          
      } 
      finally
      {
          DataBaseConnectionPool.freeResultSet(rs);
      }    
      // A missing or blank password leaves key null and the serial's packets are dropped. A key
      // cached earlier is not removed in that case.
      if(password != null && password.trim().length() > 0) 
      {
        // if it is necessary, then decode
          if( pss.equals("1") ) password = SGMSUtil.decrypt(password);
            // generate SecretKey
            String e_key =  Crypto.generateKey(password);        
            try {
                // A password_enc of "1" means the stored password was decrypted first. The key is
                // built from the bytes of the generated key string and cached only if this
                // succeeds.
                key = Crypto.bytesToKeyFor3DES(e_key.getBytes());
            } catch( Exception e ) {
                String errString="Unable to generate SecretKey from the fetched password for serial: "+serial;                
                EventMgmtUtil.logError(e,errString,"EventSyslogReceiver","loadKeyForSerial");
                SGMSUtil.debugOut("EventSyslogReceiver: loadKeyForSerial(): "+errString+" "+e.getMessage());
                key = null;
            }
            if( key != null )
              m_htFWKeys.put(serial,key);
      }
    return key;
  }
}
