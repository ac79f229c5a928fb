/*
 * Once the alert has changed, resets its node's failedAgentBkps column to 0, blanks each content's
 * last fetched value and reported severity, then saves the contents; it returns true unless an
 * exception propagates.
 */
package com.dalvivik.event.agents;

import com.dalvivik.event.manager.EventMgmtDataManager;
import com.dalvivik.event.model.AlertContentInfoData;
import com.dalvivik.event.model.AlertInfoData;
import com.dalvivik.event.model.EventInfoData;
import com.dalvivik.sgms.database.DataBaseConnectionPool;

import java.util.Vector;

public class EMATFailedAgentBackups extends EMATStaticAlertTypes 
{	
	// constructor
	public EMATFailedAgentBackups() {
		init();
	}
	
	private	void	init()
	{
	}

	public boolean wrapUp(EventInfoData EIData) throws Exception
	{	
		boolean	bool = true;
		if (hasChanged())
		{	
			// Events of any other type fail this cast with ClassCastException.
			AlertInfoData	aidata	=	(AlertInfoData)EIData;
			try
			{
				EventMgmtDataManager	emdm	=	EventMgmtDataManager.getReference();

				emdm.updateColumn(new String[]{"ID"}, new String[] {aidata.getNodeID()}, "failedAgentBkps", "0", DataBaseConnectionPool.getTablePrefix()+"SW_IND_ALERT_DATA");
				
				Vector<AlertContentInfoData>contents=aidata.getContents();
					for(AlertContentInfoData content:contents){
					
						content.setColumnValue(AlertContentInfoData.LASTFETCHEDVALUE,"" );
						content.setColumnValue(AlertContentInfoData.LASTREPORTEDSEVERITY,"");
					}
					// Runs after the loop so the blanked values are what gets stored.
					emdm.updateContentInfo(aidata);
				
			}
			catch(Exception e)
			{
				throw e;
			}
		}
		return bool;
	}
	
}
