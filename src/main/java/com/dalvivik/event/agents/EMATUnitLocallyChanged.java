package com.dalvivik.event.agents;

import com.dalvivik.event.manager.EventMgmtDataManager;
import com.dalvivik.event.model.AlertContentInfoData;
import com.dalvivik.event.model.AlertInfoData;
import com.dalvivik.event.model.EventInfoData;
import com.dalvivik.sgms.database.DataBaseConnectionPool;

import java.util.Iterator;

/** 
 * An alert type that resets a unit's locally changed flag after processing.
 */
public class EMATUnitLocallyChanged extends EMATStaticAlertTypes
{    
    /**
     * Main Constructor. Calls init().
     */
    public EMATUnitLocallyChanged() 
    {
        init();
    }

    /**
     * Initializes the instance; currently empty.
     */
    private void init()
    {
    }


    /**
     * If a change was seen, resets the unit's locally changed flag
     * and clears the last values of the alert's contents.
     * @return always true.
     * @throws Exception if we cannot process. (hard fail).
     */
    @Override
    public boolean wrapUp(EventInfoData event) throws Exception {

        boolean ret = true;
        
        if (hasChanged()) {

            AlertInfoData alert = (AlertInfoData) event;

            try {

                EventMgmtDataManager emdm = EventMgmtDataManager.getReference();
                
                String[] keys = new String[1];
                keys[0] = "ID";

                String[] newVal = new String[1];
                newVal[0] = alert.getNodeID();

                //reset locallychanged flag.
                emdm.updateColumn(keys, newVal, "locallyChanged", "0", DataBaseConnectionPool.getTablePrefix() + "SW_IND_PARAMS4");
                
                //reset last values
                Iterator i = alert.getContents().iterator();

                while (i.hasNext()) {
                    
                    AlertContentInfoData content = (AlertContentInfoData)i.next();
                    
                    content.setColumnValue(AlertContentInfoData.LASTFETCHEDVALUE, "");
                    content.setColumnValue(AlertContentInfoData.LASTREPORTEDSEVERITY, "");
                }
                
                emdm.updateContentInfo(alert);
                
            } catch (Exception e) {
                throw e;
            }
        }

        return ret;
    }

}
