package com.dalvivik.event.agents;

import com.dalvivik.event.daemon.EventMgmtService;
import com.dalvivik.event.model.EventInfoData;
import com.dalvivik.event.model.LiveMonitorInfoData;
import com.dalvivik.sgms.util.SGMSUtil;

import java.util.Vector;

/**
 * <p>Title: EventMgmtLiveMonitorEvent</p>
 * <p>Description: This is a live monitoring event for real-time alerts.
 *                 It implements the event interface.
 * </p>
 */
public class EventMgmtLiveMonitorEvent implements EventMgmtEvent
{

    private static final String AND_MORE = "<br>..... and more";

    /**
     * Constructor
     */
    public EventMgmtLiveMonitorEvent()
    {
        init();
    }

    private void init()
    {
    }

    public boolean init(EventInfoData eInfo)
        throws Exception
    {
        return true;
    }

    public Vector<Object> process(EventInfoData eInfo)
        throws Exception
    {
       Vector<Object> results = new Vector<Object>();
       boolean success = false;

       try
       {
           // Any other event type yields a single false.
           if (eInfo != null && (eInfo instanceof LiveMonitorInfoData))
           {
               LiveMonitorInfoData info = (LiveMonitorInfoData) eInfo;

               // Check the size of the alert 
               // To avoid a large alert body consisting totally of only additaionlInfo,
               // we check if the last additionalInfo is partial (ends with %), if so, we remove the '%'
               // This message buffer is 5 kilobytes
               int maxMsgBufferSize = 5 * 1024;

               // go through each of the fields, and making sure that they are url-encoded!
               for (int i = 0; i < LiveMonitorInfoData.getColumnCount (); i++)
               {
                   if (i == LiveMonitorInfoData.ADDITIONALINFO)
                   {
                       // Line breaks become <br> and tabs are dropped before encoding, so this
                       // markup is URL-encoded too.
                       info.setColumnValue(i, info.getColumnValue(i).replaceAll("\n", "<br>").replaceAll("\t", ""));
                   }
                   info.setColumnValue (i, SGMSUtil.urlEncode (info.getColumnValue (i)));
               }

               // The size is taken after encoding, because escapes lengthen the text. It is
               // counted in characters.
               int exceedingBytes = (info.toString().length() - maxMsgBufferSize);

               if (exceedingBytes > 0)
               {
                   String strAdditionalInfo = info.getColumnValue(LiveMonitorInfoData.ADDITIONALINFO);

                   // truncate the additionalInfo + append "..... and more"
                   String truncatedAdditionalInfo =
                           strAdditionalInfo.substring(0, Math.max(0, strAdditionalInfo.length() - (exceedingBytes + AND_MORE
                                   .length())));

                   int posPercent = truncatedAdditionalInfo.lastIndexOf("%");
                   // The cut may split a %XX escape. A '%' in the last two characters is removed
                   // together with what follows it.
                   if (posPercent >= 0 && posPercent >= truncatedAdditionalInfo.length() - 2)
                   {
                       truncatedAdditionalInfo = truncatedAdditionalInfo.substring(0, posPercent);
                   }

                   truncatedAdditionalInfo += AND_MORE;
                   
                   info.setColumnValue(LiveMonitorInfoData.ADDITIONALINFO, truncatedAdditionalInfo);
               }

               // The encoded and trimmed text is queued; it is not sent directly.
               EventMgmtService.getLiveMontoringBuffer().enqueue(info.toString());
               success = true;
           }

           // If an exception is thrown, the list is returned empty and no flag is added.
           results.addElement(new Boolean (success));
       }
       catch (Exception exp)
       {
           // ignore this
       }

       return results;
    }

    public boolean wrapUp(EventInfoData eInfo)
        throws Exception
    {
        return true;
    }
}
