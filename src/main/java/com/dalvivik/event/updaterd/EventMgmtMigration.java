/*
 * Runs a one-time set of database upgrades that seed the event management tables with thresholds,
 * schedules, schedule groups and alerts, partly built from rows of the MON_EMAILALERTSCHEDULE
 * table. migrate calls each step in a fixed order, and each step is guarded by a named cosmo
 * parameter that is set to "1" only when the step reports success, so a failed step is tried again
 * on the next call while finished ones are skipped. Most steps take their own pooled connection,
 * turn off auto-commit, build data objects in memory, hand them to EventMgmtManager on that
 * connection and then commit or roll back as one unit. The public add methods work on a connection
 * the caller passes in and leave the commit to that caller. The domain and user lists are cached
 * in fields and shared by the two steps that walk every domain.
 */
package com.dalvivik.event.updaterd;

import com.dalvivik.event.manager.EventMgmtManager;
import com.dalvivik.event.model.AlertContentInfoData;
import com.dalvivik.event.model.AlertDstSchedInfoData;
import com.dalvivik.event.model.AlertInfoData;
import com.dalvivik.event.model.ScheduleGroupInfoData;
import com.dalvivik.event.model.ScheduleInfoData;
import com.dalvivik.event.model.ThresholdElementInfoData;
import com.dalvivik.event.model.ThresholdInfoData;
import com.dalvivik.sgms.base.ApplianceInfoData;
import com.dalvivik.sgms.base.ApplianceInfoList;
import com.dalvivik.sgms.base.DomainInfo;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.ApplianceManager;
import com.dalvivik.sgms.manager.DomainManager;
import com.dalvivik.sgms.manager.UserManager;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Holds no state apart from the two lazily filled lists below; once filled they are never reset,
 * so later calls on the same instance reuse the domains and users read first.
 */
public class EventMgmtMigration {
	/**
	 * Every domain from DomainManager.getAllDomains, filled on first use by
	 * addGEMDefaultDataToAllUsers or migrateCDP52DefaultAlerts, whichever runs first, and then
	 * shared by both.
	 */
	private List<DomainInfo> domains=null;
	/**
	 * Every user row from UserManager.getAllUsers; the code reads index 0 of a row as the user
	 * name and index 7 as the id of that user's domain.
	 */
	private Vector<String []> users=null;
	
	/**
	 * Runs the nine upgrade steps in order. Each step has its own cosmo parameter: any value other
	 * than "1" means the step still has to run, and "1" is written only when the step returns
	 * true. Each step sits in its own try block, so an exception is printed, the next step still
	 * runs, and the failed step is retried on the next call.
	 */
	public void migrate(){
		
		boolean uI_trigger;
		// One SGMSUtil bound to the shared connection pool reads and writes all nine flags.
		SGMSUtil util = new SGMSUtil(DataBaseConnectionPool.getReference());
		
		try{
			
    		String cp = "UnitStatusAlert2EventMgmt";
    		
    		// getCosmoParam returns the default "0" when the flag is absent, so a fresh install
    		// runs the step; any stored value other than "1" also runs it.
    		if(!util.getCosmoParam(cp,"0").equals("1")){
    			uI_trigger=migrateUnitStatusAlerts();
    			// A false return leaves the flag unset; the step has already rolled back its own
    			// transaction, so the next call starts it again from the beginning.
    			if(uI_trigger)
    				util.setCosmoParam(cp,"1");
    		}
		}catch(Exception e){
			// Exceptions that escape a step, such as one thrown by getCosmoParam or setCosmoParam,
			// are only printed so that the remaining steps still get their turn.
			e.printStackTrace();
		}
		
		try{
			String cp = "FailoverAlerts2EventMgmt";
	
			if(!util.getCosmoParam(cp,"0").equals("1")){
				// Runs after the unit status step because it looks up the schedule named
				// "Schedule: admin", which that step creates; when no schedule has that name the
				// lookup leaves the schedule id null.
				uI_trigger=migrateUnitFailoverAlerts();
				if(uI_trigger)
					util.setCosmoParam(cp,"1");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
    	
    	// These two literals are passed to the status, default schedule, database size and
    	// summarizer steps; the unit status, failover and locally changed steps hard-code the same
    	// values, and the two remaining steps walk every domain.
    	String user      = "admin";
    	String domainId  = "DMN0000000000000000000000001";
      
		try{
			
			String cp = "StatusAlerts2EventMgmt";
			
			if(!util.getCosmoParam(cp,"0").equals("1")){
				uI_trigger=migrateStatusAlerts(user, domainId);
				if(uI_trigger)
					util.setCosmoParam(cp,"1");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
    		String cp = "LocallyChanged2EventMgmt";
    		
    		if(!util.getCosmoParam(cp,"0").equals("1")){
    			// Also looks up "Schedule: admin", so it depends on the unit status step having
    			// created that schedule on this or an earlier run.
    			uI_trigger=migrateLocallyChangedAlerts();
    			if(uI_trigger)
    				util.setCosmoParam(cp,"1");
    		}
		}catch(Exception e){
			e.printStackTrace();
		}
		      	
      	try{
        	String cp = "DefaultThsScheds4EventMgmt";
        	
        	if(!util.getCosmoParam(cp,"0").equals("1")){
    			// Adds twelve day schedules and four schedule groups owned by the given user; each
    			// run generates new ids, so running it a second time would add a second full set,
    			// which the flag prevents.
    			uI_trigger=createDefaultThresholdsSchedules(user, domainId);
      			if(uI_trigger)
     				util.setCosmoParam(cp,"1");
    		}
      	}catch(Exception e){
			e.printStackTrace();
		}

      	try{
			String cp = "DBSize2EventMgmt";
      	
      		if(!util.getCosmoParam(cp,"0").equals("1")){
      			// On Oracle this step returns true without touching the database, so the flag is
      			// still set and the step is not attempted again.
      			uI_trigger = migrateDBSizeAlerts(user, domainId);
      			if(uI_trigger)
      				util.setCosmoParam(cp,"1");
      		}
      	}catch(Exception e){
      		e.printStackTrace();
      	}

      	try{
			String cp = "UpgradeExistingUsers2EventMgmt";
      	
      		if(!util.getCosmoParam(cp,"0").equals("1")){
      			// Deletes and rebuilds the GEM default data for every domain and user; its flag
      			// keeps that full rebuild to one successful run.
      			uI_trigger = addGEMDefaultDataToAllUsers();
      			if(uI_trigger)
      				util.setCosmoParam(cp,"1");
      		}      		
      	}catch(Exception e){
      		e.printStackTrace();
      	}
      	
      	// Upgrade for adding the summarizer capacity alerts
      	try{
			String cp = "UpgradeExistingSummzCapacity";
      	
      		if(!util.getCosmoParam(cp,"0").equals("1")){
      			// Same Oracle behaviour as the database size step: nothing is added there, yet
      			// true comes back and the flag is written.
      			uI_trigger = migrateSummarizerCapacityAlerts(user, domainId);
      			if(uI_trigger)
      				util.setCosmoParam(cp,"1");
      		}      		
      	}catch(Exception e){
      		e.printStackTrace();
      	}

      	try{
			String cp = "AddCDP52Default2EventMgmt";
      	
      		if(!util.getCosmoParam(cp,"0").equals("1")){
      			// Walks every domain, reusing the domain and user lists cached by the user upgrade
      			// step when that step filled them earlier in this run.
      			uI_trigger = migrateCDP52DefaultAlerts();
      			if(uI_trigger)
      				util.setCosmoParam(cp,"1");
      		}
      	}catch(Exception e){
      		e.printStackTrace();
      	}
   }

	// DefaultDatasets migration for existing users application
	private boolean addGEMDefaultDataToAllUsers()throws Exception{
		
      	// Rebuilds the GEM default data for every domain in one transaction: existing data is
      	// deleted first, then each domain's users get fresh defaults. Returns true when every
      	// domain has been processed and committed, false when an exception was caught and the work
      	// rolled back.
      	Connection conn = null;
      	int count=0;
      	DataBaseConnectionPool dbPool = DataBaseConnectionPool.getReference();
          	
		DomainManager domainMgr = DomainManager.getInstance();
			
		int domainCounter=0;
		// Filled only while still null, so migrateCDP52DefaultAlerts later in the same run sees
		// the same list without asking DomainManager again.
		if(domains==null){
			domains = domainMgr.getAllDomains();
		}
		
		UserManager userMgr = (UserManager)UserManager.getReference();
		
		if(users==null){
			users = userMgr.getAllUsers();
		}

		String userName="";
		String domainId="";
		
      	try{
      		// Auto-commit is turned off before the delete below so the delete and all inserts
      		// commit or roll back together; a failure part way through leaves the old GEM data in
      		// place.
      		conn = dbPool.requestConnection();
      		conn.setAutoCommit(false);
			EventMgmtManager eventMgmtMgr = (EventMgmtManager)EventMgmtManager.getReference();
			eventMgmtMgr.deleteExistingGEMData(conn);
      		
			// Every user row is checked against every domain, so the inner body runs domains times
			// users; with 3 domains and 10 users it runs 30 times.
			for(domainCounter=0; domainCounter<domains.size(); domainCounter++){
				DomainInfo domain = domains.get(domainCounter);
				domainId = domain.getId();
				
				SGMSUtil.debugOut("EventMgmtMigration.addGEMDefaultDataToAllUsers: Adding for domain (" + (domainCounter + 1) + "/" + domains.size()+ "): " + domainId);
				
				for(int u=0;u<users.size();u++){
					userName = users.get(u)[0];
					SGMSUtil.debugOut("EventMgmtMigration.addGEMDefaultDataToAllUsers: Adding for user (" + (u + 1) + "/" + users.size()+ "): " + userName + "@" + domainId);
					
					// In the literal default domain every user except admin gets defaults,
					// whatever domain id sits at index 7 of the row; the admin check ignores case,
					// so a row named "Admin" is skipped too.
					if("DMN0000000000000000000000001".equals(domainId)) {
						if(!"admin".equalsIgnoreCase(userName))
							eventMgmtMgr.addGEMDefaultDataForUser(conn, userName, domainId);
					}
					else {
						// In every other domain only users whose index 7 equals this domain's id
						// are handled; a matching admin row first gets the domain-level defaults
						// from DomainManager and then its own user defaults.
						String userDomain = users.get(u)[7];
						if(domain.getId().equals(userDomain)){
							if("admin".equalsIgnoreCase(userName))
								domainMgr.addGEMDefaultData(conn, "admin", domainId);
							eventMgmtMgr.addGEMDefaultDataForUser(conn, userName, domainId);
						}
					}
				}
				// Counted once per finished domain and compared with the number of domains after
				// the finally block.
				count++;
			}
			conn.commit();
			conn.setAutoCommit(true);
       	}catch(Exception e){
			// Rolls back only while auto-commit is still off, that is, once the connection was set
			// up; an SQLException is also passed with the connection to the pool's sendError.
			if(conn!=null && !conn.getAutoCommit()){
				conn.rollback();
			}
			if(e instanceof SQLException){
      			dbPool.sendError(conn, (SQLException)e);
      		}
      		e.printStackTrace();
 			return false;
       	}finally{
			// Restores auto-commit before the connection goes back to the pool, unless the
			// connection is closed or auto-commit was already restored after the commit.
			if(conn!=null && !conn.isClosed() && !conn.getAutoCommit()){
				conn.setAutoCommit(true);
			}
			if(conn!=null){
				dbPool.freeConnection(conn);
			}
      	}
		// With an empty domain list the count 0 equals the size 0, so the step reports success and
		// its flag is set although no domain was touched; the delete above still ran and was
		// committed.
		if(count == domains.size()){
			return true;
		}
		return false;
	}
	 
	// unitstatus alert migration
    private boolean migrateUnitStatusAlerts()throws Exception{
      // start by assuming success - this can be changed in the catch statements
      boolean ok_to_write_uIstamp=true;
      // Creates, for admin in the literal default domain, one threshold, one schedule built from
      // the MON_EMAILALERTSCHEDULE rows, admin's email columns in USERS, and a Unit Status alert
      // for every appliance and every matching unit, all on one connection committed at the end.
      // Returns false, leaving the flag unset, when anything fails and the work is rolled back.
      EventMgmtManager eventMgmtMgr = (EventMgmtManager)EventMgmtManager.getReference();
      Connection conn = null;
      DataBaseConnectionPool dbPool = DataBaseConnectionPool.getReference();

      try{
        conn = dbPool.requestConnection();
        conn.setAutoCommit(false);
  
        String domain = "DMN0000000000000000000000001";
        StringBuffer clause = new StringBuffer("");
        
        String user = "admin";

        // 1 high alert for unit uptime
        String high_severity_id = "SEV0000000000000000000000003";
        // The threshold element matches when the missed heartbeat count is > 3; its description
        // text is built from the same number, so changing it here changes both.
        int default_missed_hbeats = 3;
        String missed_hbeats_equation = ">";

        // Generated id, kept in a variable so the alert's content item further down can point at
        // this threshold.
        String unit_tld_id_1 = SGMSUtil.generateUniqueValue("TLD");
        String unit_tld_name_1 = "Unit Status";
        String hour = "";
              
        Vector<ThresholdInfoData> tlds = new Vector<ThresholdInfoData>();
              
        // parameters are user specific
        ThresholdInfoData unitTld_1 = new ThresholdInfoData();
        unitTld_1.setColumnValue(ThresholdInfoData.THRESHOLDID, unit_tld_id_1);
        unitTld_1.setColumnValue(ThresholdInfoData.NAME, unit_tld_name_1);
        unitTld_1.setColumnValue(ThresholdInfoData.USERID, user);
        unitTld_1.setColumnValue(ThresholdInfoData.DOMAINID, domain);
        unitTld_1.setColumnValue(ThresholdInfoData.VISIBLETOALL, "1");
        unitTld_1.setColumnValue(ThresholdInfoData.PROPERTY, String.valueOf(0));
                
        // elements
        ThresholdElementInfoData tldElement = new ThresholdElementInfoData();
        // The element carries its parent's id and domain so the two rows stay linked once
        // addThreshold writes them.
        tldElement.setColumnValue(tldElement.THRESHOLDID, unitTld_1.getColumnValue(ThresholdInfoData.THRESHOLDID));
        tldElement.setColumnValue(tldElement.SEQUENCENO, "0");
        tldElement.setColumnValue(ThresholdElementInfoData.OPERATOR, missed_hbeats_equation);
        tldElement.setColumnValue(ThresholdElementInfoData.VALUE, default_missed_hbeats + "");
        tldElement.setColumnValue(tldElement.DESCRIPTION, "Exceeds " + default_missed_hbeats + " missed heartbeats");
        tldElement.setColumnValue(tldElement.DISABLED, "0");
        tldElement.setColumnValue(ThresholdElementInfoData.SEVERITYID, high_severity_id);
        tldElement.setColumnValue(tldElement.DOMAINID, unitTld_1.getColumnValue(unitTld_1.DOMAINID));
        unitTld_1.addElement(tldElement);
        tlds.addElement(unitTld_1);
              
        for(ThresholdInfoData tldItem : tlds){
          eventMgmtMgr.addThreshold(tldItem, conn);
        }
            
        // SCHEDULE - necessary to start alert
        // add super default schedule - Mon-Sun All day
        String action_schedule_id = "SCD0000000000000000000000001";
              
        // take into account existing alert schedules
        Hashtable<String, Integer[]> tableSchedule = new Hashtable<String, Integer[]>();  
        // Seeds each of the three day groups with 0 to 24; the rows read below can only widen
        // these ranges, never narrow them.
        tableSchedule.put("MON,TUE,WED,THU,FRI", new Integer[] {0, 24});
        tableSchedule.put("SAT", new Integer[] {0, 24});
        tableSchedule.put("SUN", new Integer[] {0, 24});
              
        Vector<String []> data = null;
        try{
          // Reads name, days, start hour, end hour and address list from every row of the schedule
          // table; an SQLException is rethrown so the outer catch rolls back.
          data = eventMgmtMgr.getAllRows(new String[]{"SCHEDULENAME","DAYSOFWEEK", "STARTHOUR", "ENDHOUR", "SENDTOEMAILADDR"}, DataBaseConnectionPool.getTablePrefix()+"MON_EMAILALERTSCHEDULE", conn);
          
          if(data!=null){
            for(String [] str : data){
              String days = null;
              // Only three day codes are recognised: "2;3;4;5;6" maps to the weekday group, "7" to
              // SAT and "1" to SUN. Any other value leaves days null, so that row adds nothing to
              // the schedule, though its addresses are still collected further down.
              if(str[1].equals("2;3;4;5;6")){
                days = "MON,TUE,WED,THU,FRI";
              }
              else if(str[1].equals("7")){
                days = "SAT";
              }
              else if(str[1].equals("1")){
                days = "SUN";
              }

              if(days!=null){
                // All three keys are seeded above, so this lookup finds an entry; the fallback
                // array of 0 to 24 covers a key that was not seeded.
                Integer [] dayHours = tableSchedule.get(days);
                if(dayHours==null){
                  dayHours = new Integer[] {0, 24};
                }
                // Hours that fail to parse, including null text, keep 0 and 24.
                int start = 0;
                int end = 24;
                      
                try{
                  start = Integer.parseInt(str[2]);
                }catch(NumberFormatException nfe){
                  // start will use the default value
                }
                      
                try{
                  end = Integer.parseInt(str[3]);
                }
                catch(NumberFormatException nfe2){
                  // end will use the default value
                }
                      
                // Widens the range: for a row with "7", "9" and "17", both 9 < 0 and 17 > 24 are
                // false, so SAT stays 0 to 24; only hours below 0 or above 24 change it.
                if(start<dayHours[0]){
                  dayHours[0] = start;
                }
                  
                if(end>dayHours[1]){
                  dayHours[1] = end;
                }
                      
                // For seeded keys dayHours is the stored array and was already changed in place;
                // the put matters only for the fallback array.
                tableSchedule.put(days, dayHours);
              }
            }
          }
        }catch(SQLException sqle){
          throw sqle;
        }

        // The buffer is reused for the schedule text: segments joined by ";", each "DAYS
        // HH:00-HH:00". With the seeded ranges the text holds "MON,TUE,WED,THU,FRI 00:00-24:00",
        // "SAT 00:00-24:00" and "SUN 00:00-24:00", in whatever order the Hashtable enumerates its
        // keys.
        clause.setLength(0);
        Enumeration<String> keys = tableSchedule.keys();
        while(keys.hasMoreElements()){
          String days = keys.nextElement();
          Integer [] dayHours = tableSchedule.get(days);
          if(clause.length()>0){
            clause.append(";");
          }
          clause.append(days + " ");
          hour = dayHours[0].toString();
                
          // Hours are padded to two digits: 9 becomes "09", while 17 and 24 stay as they are.
          if(hour.length()==0){
            hour = "00";
          }
          else if(hour.length()==1){
            hour = "0" + hour;
          }
          clause.append(hour + ":00");
          clause.append("-");
          hour = dayHours[1].toString();
          if(hour.length()==0){
            hour = "00";
          }
          else if(hour.length()==1){
            hour = "0" + hour;
          }
          clause.append(hour + ":00");
        }

        // The schedule uses the fixed id in action_schedule_id rather than a generated one, and
        // its name "Schedule: admin" is what the failover and locally changed steps search for.
        ScheduleInfoData schedule = new ScheduleInfoData();
        schedule.setColumnValue(ScheduleInfoData.SCHEDULEID, action_schedule_id);
        schedule.setColumnValue(ScheduleInfoData.NAME, "Schedule: " + user);
        schedule.setColumnValue(ScheduleInfoData.DESCRIPTION, "Schedule for user: " + user);
        schedule.setColumnValue(ScheduleInfoData.USERID, user);
        schedule.setColumnValue(ScheduleInfoData.DOMAINID, domain);
        schedule.setColumnValue(ScheduleInfoData.TYPE, "1");              
        schedule.setColumnValue(ScheduleInfoData.INVERSE, "0");
        schedule.setColumnValue(ScheduleInfoData.SCHEDULE, clause.toString());
        schedule.setColumnValue(ScheduleInfoData.VISIBLETOALL, "1");
        schedule.setColumnValue(ScheduleInfoData.DISABLED, "0");
        schedule.setColumnValue(ScheduleInfoData.PROPERTY, String.valueOf(5));
        // Written before the alerts whose destinations name this schedule id.
        eventMgmtMgr.addSchedule(schedule, conn);
            
        // insert email addresses into the USERS table for admin=admin
        // collect email addr from the alert schedules read above
        Vector<String> email_addrs = new Vector<String>();
        if(data != null){
          for(String [] str : data){
            // A literal "null" text, in any case and with surrounding spaces ignored, is treated
            // as no addresses; the row in data is changed in place.
            if(str[4].trim().equalsIgnoreCase("null")){
              str[4] = "";
            }
            // take care that the address is not added multiple times
            for(String str2 : SGMSUtil.tokenize(str[4], ";", true)){
              if(!email_addrs.contains(str2.trim())){
                email_addrs.addElement(str2.trim());
              }
            }
          }
        }

        // The first address becomes email1, the second email2, and the rest are joined with ";"
        // into the extra list: rows "a;b" and "b;c;d" give email1 a, email2 b and extra "c;d".
        int counter = 0;
        String email1 = "";
        String email2 = "";
        String extra_email_addrs = "";
        for(String email : email_addrs){
          if(counter==0){
            email1 = email;
          }
          else if(counter==1){
            email2 = email;
          }
          else{
            if(extra_email_addrs.length()>0){
              extra_email_addrs += ";";
            }
            extra_email_addrs += email;
          }
          counter++;
        }
            		
        try{
          // USERS is updated only when at least one address was found; admin's row then gets
          // email1, email2 when present, and the schedule id. With no addresses the row keeps its
          // old columns and no schedule id is written there.
          if(email1.length()>0){             			
            if(email2.length()>0){
              eventMgmtMgr.updateColumns(new String[]{"id"},new String[]{user},new String[]{"email1","email2","scheduleid"},new String [] {email1, email2, action_schedule_id},DataBaseConnectionPool.getTablePrefix()+"USERS",conn);
            }
            else{
              eventMgmtMgr.updateColumns(new String[]{"id"},new String[]{user},new String[]{"email1","scheduleid"},new String [] {email1, action_schedule_id},DataBaseConnectionPool.getTablePrefix()+"USERS",conn);                			
            }
          }
        }catch(SQLException sqle){
          throw sqle;
        }

        // GET THE LIST OF UNITS AND THEIR ASSOCIATED PARAMS ONCE THEN REUSE THE LIST
        Vector<String []> appliances_data = null;    

        try{  
          clause.setLength(0);
          // Builds "SELECT id, is_unit FROM <prefix>PARAMS WHERE is_unit > 0"; each result row is
          // read below as the unit id and its is_unit text, which is compared with an appliance
          // id.
          String stmt = new StringBuffer("").append("SELECT id, is_unit FROM ").append(DataBaseConnectionPool.getTablePrefix()).append("PARAMS").append(" ").toString();
          // The toString result is discarded; the append alone puts the WHERE text in the buffer,
          // which is then reset so it is empty again.
          clause.append("WHERE is_unit > 0").toString();
          stmt += clause.toString();
          clause.setLength(0);
          appliances_data = eventMgmtMgr.getQueryResults(stmt, conn);
              
        }catch(SQLException sqle){
          throw sqle;    
        }

        // GLOBAL DEFAULT FOR THESE NEW ALERT TYPES
        String unit_uptime_alert_typeId = "ATT0000000000000000000000001";
        // Stored as text after a round trip through Long.valueOf, so a non-numeric value here
        // would throw NumberFormatException and roll the step back.
        String polling_interval = "60";

        // One alert object is filled once and reused for every insert below; only its id and node
        // id change between addAlert calls, so the content and destination items are the same for
        // all of them.
        AlertInfoData alert = new AlertInfoData();
        alert.setColumnValue(alert.ALERTID, "");
        alert.setColumnValue(alert.USERID, user);
        alert.setColumnValue(alert.DOMAINID, domain);
        alert.setColumnValue(alert.NAME, "Unit Status");
        alert.setColumnValue(alert.DESCRIPTION, "Monitor Up/Down Status for a unit"); // general description
        alert.setColumnValue(alert.ALERTTYPEID, unit_uptime_alert_typeId);
        alert.setColumnValue(alert.POLLINTERVAL, String.valueOf(Long.valueOf(polling_interval)));
        alert.setColumnValue(alert.DISABLED, "0");
        alert.setColumnValue(alert.VISIBLETOALL, "1");
            
        alert.setPanel("0");
            	
        // The content item links the alert to the threshold built above through unit_tld_id_1,
        // under the parameter name missedReports.
        AlertContentInfoData contentItem = new AlertContentInfoData();
        contentItem.setColumnValue(contentItem.ALERTID, alert.getColumnValue(alert.ALERTID));
        contentItem.setColumnValue(contentItem.PARAMNAME, "missedReports");
        contentItem.setColumnValue(contentItem.THRESHOLDID, unit_tld_id_1);
        contentItem.setColumnValue(contentItem.ADDITIONALINFO, "");
        alert.addContent(contentItem);		

        // SCHEDULE FOR EMAIL(s) ONLY - NO ACTIONS
        AlertDstSchedInfoData destSchedItem = null;
 
        // First destination: type 0, subtype 0 and an empty destination, on the schedule just
        // written.
        destSchedItem = new AlertDstSchedInfoData();
        destSchedItem.setColumnValue(destSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
        destSchedItem.setColumnValue(destSchedItem.TYPE, String.valueOf(0));
        destSchedItem.setColumnValue(destSchedItem.SUBTYPE, String.valueOf(0));
        destSchedItem.setColumnValue(destSchedItem.DESTINATION, "");
        destSchedItem.setColumnValue(destSchedItem.SCHEDULE, action_schedule_id);
        destSchedItem.setColumnValue(destSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));
        alert.addDstSched(destSchedItem);
              
        // if extra email addresses were collected beyond email1 and email2
        if(extra_email_addrs.length()>0){
          // Second destination only when more than two addresses were found: subtype 1 with the
          // extra list as destination; two or fewer addresses leave the alert with a single
          // destination.
          destSchedItem = new AlertDstSchedInfoData();
          destSchedItem.setColumnValue(destSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
          destSchedItem.setColumnValue(destSchedItem.TYPE, String.valueOf(0));
          destSchedItem.setColumnValue(destSchedItem.SUBTYPE, String.valueOf(1));
          destSchedItem.setColumnValue(destSchedItem.DESTINATION, extra_email_addrs);
          destSchedItem.setColumnValue(destSchedItem.SCHEDULE, action_schedule_id);
          destSchedItem.setColumnValue(destSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));
          alert.addDstSched(destSchedItem);
        }

        ApplianceInfoList list = ((ApplianceManager)ApplianceManager.getReference()).getAppliances();
 
        // No filter on appliance id here, so every appliance from ApplianceManager gets an alert,
        // unlike the failover and locally changed steps, which keep only id 1.
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
          ApplianceInfoData appliance = (ApplianceInfoData)iterator.next();
                
          // NODEID = 0:userappliance@domain - AN ALERT IS ADDED FOR EVERY APPLIANCE
          alert.setID(SGMSUtil.generateUniqueValue("ALT"));
          // The node id is "0:" + user + suffix + "@" + domain; an appliance with suffix "X" gives
          // "0:adminX@" followed by the domain literal.
          alert.setNodeID("0" + ":" + user + appliance.getSuffix() + "@" + alert.getColumnValue(alert.DOMAINID));
          eventMgmtMgr.addAlert(alert, conn);
 
          // specific alerts for units
          String unit = null;
          String param = null;
          // Then one more insert per PARAMS row whose is_unit text equals this appliance's id,
          // with the node id replaced by that row's unit id.
          for(String [] str : appliances_data){
            unit = str[0];
            param = str[1];

            if(param.equals(appliance.getID()+"")){
              alert.setNodeID(unit);
              eventMgmtMgr.addAlert(alert, conn);
            }
          }
        }
        // A single commit covers the threshold, schedule, USERS update and every alert;
        // auto-commit is turned back on before the finally returns the connection.
        conn.commit();
        conn.setAutoCommit(true);
      }
      catch(SQLException e){
      	// An SQLException marks the step failed, rolls back and is reported to the pool with the
      	// connection; other exceptions do the same except for sendError.
      	ok_to_write_uIstamp=false;
        if(conn!=null && !conn.getAutoCommit()){
          conn.rollback();
        }   
        dbPool.sendError(conn, e);
        e.printStackTrace();
      }catch(Exception e){
        ok_to_write_uIstamp=false;
        if(conn!=null && !conn.getAutoCommit()){
          conn.rollback();
        }
        e.printStackTrace();
      }finally{
      	if(conn!=null && !conn.isClosed() && !conn.getAutoCommit()){
          conn.setAutoCommit(true);
      	}
      	if(conn!=null){
      		dbPool.freeConnection(conn);
      	}
      }
    	
      // True only when the commit was reached; the finally block has already returned the
      // connection either way.
      return ok_to_write_uIstamp;
    } 

    // MIGRATE UNITFAILOVER ALERTS
    private boolean migrateUnitFailoverAlerts()throws Exception{
      // start by assuming success - this can be changed in the catch statements
      boolean ok_to_write_uIstamp=true;
      // Adds two alerts, Unit WAN Status and Unit HF Status, for admin in the default domain; each
      // is inserted once for appliance id 1 and once per matching unit, with destinations on the
      // existing admin schedule.
      EventMgmtManager eventMgmtMgr = (EventMgmtManager)EventMgmtManager.getReference();
      Connection conn = null;
      DataBaseConnectionPool dbPool = DataBaseConnectionPool.getReference();

      try{
        conn = dbPool.requestConnection();
        conn.setAutoCommit(false);
  
        StringBuffer clause = new StringBuffer("");

        String user = "admin";
        String domain = "DMN0000000000000000000000001";
        // The two threshold ids are fixed literals; this step creates no thresholds and only
        // refers to these ids in its content items.
        String unit_wan_status_id = "TLD0000000000000000000000001";
        String unit_ha_status_id = "TLD0000000000000000000000002";
            
        // FIND A SCHEDULE -- ALL EMAILS USE THE SAME SCHEDULE FOR STATUS ALERT
        String email_sender_schedule_id = null;
        // getSchedules is called here without this connection; the first schedule named "Schedule:
        // admin" is taken whatever its domain, and with no match the id stays null and every
        // destination carries null.
        Vector<ScheduleInfoData> scheduleVector = eventMgmtMgr.getSchedules();
        for(ScheduleInfoData scheduleData : scheduleVector){
    	    if(scheduleData.getColumnValue(ScheduleInfoData.NAME).equals("Schedule: " + user)){
    	      email_sender_schedule_id = scheduleData.getColumnValue(ScheduleInfoData.SCHEDULEID);
    	      break;
    	    }
        }
          
        Vector<String []> data = null;
        Vector<String> email_addrs = new Vector<String>(); 
            
        try{
    	  // Only the address column is read; each row's list is split and merged as in the unit
    	  // status step.
    	  data = eventMgmtMgr.getAllRows(new String[]{"SENDTOEMAILADDR"}, DataBaseConnectionPool.getTablePrefix()+"MON_EMAILALERTSCHEDULE", conn);
        }catch(SQLException sqle){
          throw sqle;
        }
        
        Vector<String> addr_lists = new Vector<String>();
        if(data!=null){
          String str = "";
          String [] addrs = null;
          for(String [] strArr : data){
            addr_lists.addElement(strArr[0]);
          }
          
          for(int i=0; i<addr_lists.size(); i++){
            str = addr_lists.elementAt(i);
            addrs = SGMSUtil.tokenize(str, ";", true);
            for(String a : addrs){
              // take care that the address is not added multiple times
              if(!email_addrs.contains(a.trim())){
                email_addrs.addElement(a.trim());
              }
            }
          }
        }
        // addresses beyond the first two are secondary destinations
        String extra_email_addrs = "";
        // Only the extra list is kept: addresses at positions 0 and 1 are skipped, so a, b, c
        // gives "c". This step writes the first two addresses nowhere.
        int count = 0;
        for(String a : email_addrs){
          if(count>1){
            if(extra_email_addrs.length()>0){
              extra_email_addrs += ";";
            }
            extra_email_addrs += a;
          }
          count++;
        }

        String stmt = "";

        // GET UNITS AND THEIR ASSOCIATED PARAMS
        Vector<String []> appliances_data = null;    
          
        try{  
          // Same unit query as the unit status step, also with is_unit > 0.
          stmt = new StringBuffer("").append("SELECT id, is_unit FROM ").append(DataBaseConnectionPool.getTablePrefix()).append("PARAMS").append(" ").toString();
          clause.append("WHERE is_unit > 0").toString();
          stmt += clause.toString();
          clause.setLength(0);
          appliances_data = eventMgmtMgr.getQueryResults(stmt, conn);
                
        }catch(SQLException sqle){
          throw sqle;    
        }
                
        ApplianceInfoList list = ((ApplianceManager)ApplianceManager.getReference()).getAppliances();                  

        // Unit WAN Status alert; its ALERTID column starts empty and setID supplies a generated id
        // before each appliance insert.
        AlertInfoData alert = new AlertInfoData();
        alert.setColumnValue(alert.ALERTID, "");
        alert.setColumnValue(alert.USERID, user);
        alert.setColumnValue(alert.DOMAINID, domain);
        alert.setColumnValue(alert.NAME, "Unit WAN Status");
        alert.setColumnValue(alert.DESCRIPTION, "Monitor WAN Connection Status for a unit"); // general description
        alert.setColumnValue(alert.ALERTTYPEID, "ATT0000000000000000000000004");
        // Both alerts in this step store a poll interval of 60 taken from this variable.
        long secs = 60;
        alert.setColumnValue(alert.POLLINTERVAL, String.valueOf(secs));
        alert.setColumnValue(alert.DISABLED, "0");
        alert.setColumnValue(alert.VISIBLETOALL, "1");
        alert.setPanel("0");

        // these parameters are necessary for the particular panel shown in the gui
        AlertContentInfoData contentItem = new AlertContentInfoData();
        contentItem.setColumnValue(contentItem.ALERTID, alert.getColumnValue(alert.ALERTID));
        // The parameter name spconnectionstatus ties the alert to the first fixed threshold id
        // above.
        contentItem.setColumnValue(contentItem.PARAMNAME, "spconnectionstatus");
        contentItem.setColumnValue(contentItem.THRESHOLDID, unit_wan_status_id);
        contentItem.setColumnValue(contentItem.ADDITIONALINFO, "");
        alert.addContent(contentItem);		
              
        AlertDstSchedInfoData destSchedItem = null;

        destSchedItem = new AlertDstSchedInfoData();
        destSchedItem.setColumnValue(destSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
        destSchedItem.setColumnValue(destSchedItem.TYPE, String.valueOf(0));
        destSchedItem.setColumnValue(destSchedItem.SUBTYPE, String.valueOf(0));
        destSchedItem.setColumnValue(destSchedItem.DESTINATION, "");
        destSchedItem.setColumnValue(destSchedItem.SCHEDULE, email_sender_schedule_id);
        destSchedItem.setColumnValue(destSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));
        alert.addDstSched(destSchedItem);
            
        // if there are extra email addresses
        if(extra_email_addrs.length()>0){
          destSchedItem = new AlertDstSchedInfoData();
          destSchedItem.setColumnValue(destSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
          destSchedItem.setColumnValue(destSchedItem.TYPE, String.valueOf(0));
          destSchedItem.setColumnValue(destSchedItem.SUBTYPE, String.valueOf(1));
          destSchedItem.setColumnValue(destSchedItem.DESTINATION, extra_email_addrs);
          destSchedItem.setColumnValue(destSchedItem.SCHEDULE, email_sender_schedule_id);
          destSchedItem.setColumnValue(destSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));
          alert.addDstSched(destSchedItem);
        }            

        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
          ApplianceInfoData appliance = (ApplianceInfoData)iterator.next();
          // Only the appliance with id 1 gets this alert and its unit copies; all others are
          // skipped.
          if(appliance.getID() != 1){
            continue;
          }
          alert.setID(SGMSUtil.generateUniqueValue("ALT"));
          alert.setNodeID("0" + ":" + user + appliance.getSuffix() + "@" + alert.getColumnValue(alert.DOMAINID));
          // ADD ALERT AND TYPE SPECIFIC INFORMATION
          eventMgmtMgr.addAlert(alert,conn);
                    
          // specific alerts for units
          String unit = null;
          String param = null;
          for(String [] str : appliances_data){
            unit = str[0];
            param = str[1];
            if(param.equals(appliance.getID()+"")){
              alert.setNodeID(unit);
              eventMgmtMgr.addAlert(alert, conn);
            }
          }
        }
            
        // A fresh object for the second alert, so none of the WAN content or destination items
        // carry over; its destinations are rebuilt with the same schedule and extra list.
        alert = new AlertInfoData();
        alert.setColumnValue(alert.ALERTID, "");
        alert.setColumnValue(alert.USERID, user);
        alert.setColumnValue(alert.DOMAINID, domain);
        alert.setColumnValue(alert.NAME, "Unit HF Status");
        alert.setColumnValue(alert.DESCRIPTION, "Monitor HF Status for a unit"); // general description
        alert.setColumnValue(alert.ALERTTYPEID, "ATT0000000000000000000000005");
        secs = 60;
        alert.setColumnValue(alert.POLLINTERVAL, String.valueOf(secs));
        alert.setColumnValue(alert.DISABLED, "0");
        alert.setColumnValue(alert.VISIBLETOALL, "1");
        alert.setPanel("0");

        // these parameters are necessary for the particular panel shown in the gui
        contentItem = new AlertContentInfoData();
        contentItem.setColumnValue(contentItem.ALERTID, alert.getColumnValue(alert.ALERTID));
        // hastatus links this alert to the second fixed threshold id.
        contentItem.setColumnValue(contentItem.PARAMNAME, "hastatus");
        contentItem.setColumnValue(contentItem.THRESHOLDID, unit_ha_status_id);
        contentItem.setColumnValue(contentItem.ADDITIONALINFO, "");
        alert.addContent(contentItem);		
            
        destSchedItem = new AlertDstSchedInfoData();
        destSchedItem.setColumnValue(destSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
        destSchedItem.setColumnValue(destSchedItem.TYPE, String.valueOf(0));
        destSchedItem.setColumnValue(destSchedItem.SUBTYPE, String.valueOf(0));
        destSchedItem.setColumnValue(destSchedItem.DESTINATION, "");
        destSchedItem.setColumnValue(destSchedItem.SCHEDULE, email_sender_schedule_id);
        destSchedItem.setColumnValue(destSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));
        alert.addDstSched(destSchedItem);
                
        // if there are extra email addresses
        if(extra_email_addrs.length()>0){
          destSchedItem = new AlertDstSchedInfoData();
          destSchedItem.setColumnValue(destSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
          destSchedItem.setColumnValue(destSchedItem.TYPE, String.valueOf(0));
          destSchedItem.setColumnValue(destSchedItem.SUBTYPE, String.valueOf(1));
          destSchedItem.setColumnValue(destSchedItem.DESTINATION, extra_email_addrs);
          destSchedItem.setColumnValue(destSchedItem.SCHEDULE, email_sender_schedule_id);
          destSchedItem.setColumnValue(destSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));

          alert.addDstSched(destSchedItem);
        }
              
        // Same id 1 filter and per-unit copies as the WAN loop above.
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
          ApplianceInfoData appliance = (ApplianceInfoData)iterator.next();
          if(appliance.getID() != 1){
            continue;
          }
          alert.setID(SGMSUtil.generateUniqueValue("ALT"));
          alert.setNodeID("0" + ":" + user + appliance.getSuffix() + "@" + alert.getColumnValue(alert.DOMAINID));
          eventMgmtMgr.addAlert(alert,conn);

          // specific alerts for units
          String unit = null;
          String param = null;
          for(String [] str : appliances_data){
            unit = str[0];
            param = str[1];
            if(param.equals(appliance.getID()+"")){
              alert.setNodeID(unit);
              eventMgmtMgr.addAlert(alert, conn);
            }
          }
        }
        // Both alert sets commit together, so a failure during the HF inserts also undoes the WAN
        // inserts.
        conn.commit();
        conn.setAutoCommit(true);
      }
      catch(SQLException e){
      	ok_to_write_uIstamp=false;
        if(conn!=null && !conn.getAutoCommit()){
          conn.rollback();
        }
        dbPool.sendError(conn, e);
        e.printStackTrace();
      }catch(Exception e){
        ok_to_write_uIstamp=false;
        if(conn!=null && !conn.getAutoCommit()){
          conn.rollback();
        }   
        e.printStackTrace();
      }finally{
        if(conn!=null && !conn.isClosed() && !conn.getAutoCommit()){
          conn.setAutoCommit(true);
        }
        if(conn!=null){
          dbPool.freeConnection(conn);
        }
      }
    	
      return ok_to_write_uIstamp;
    } 
    
    // MIGRATE STATUS ALERTS
 	private boolean migrateStatusAlerts(String user, String domain) throws Exception {
 		
 		// Wraps addDefaultStatusAlerts in a transaction of its own on a pooled connection; returns
 		// false after rolling back when it throws.
 		boolean ok_to_write_uIstamp=true;
    
 		Connection conn = null;
 		DataBaseConnectionPool dbPool = DataBaseConnectionPool.getReference();
     
 		try {
 			conn = dbPool.requestConnection();
 			conn.setAutoCommit(false);
     
 			// Runs with auto-commit off, so the alerts it inserts are committed only by the commit
 			// on the next line.
 			addDefaultStatusAlerts(conn, user, domain);
     
 			conn.commit();
 			conn.setAutoCommit(true);
 		} catch (SQLException sqle) {
 			ok_to_write_uIstamp=false;
 			if(conn!=null && !conn.getAutoCommit()){
 				conn.rollback();
 			}
 			dbPool.sendError(conn, sqle);
 			sqle.printStackTrace();
 		} catch (Exception e) {
 			ok_to_write_uIstamp=false;
 			if(conn!=null && !conn.getAutoCommit()){
 				conn.rollback();
 			}
 			e.printStackTrace();
 		}finally{
 			if(conn!=null && !conn.isClosed() && !conn.getAutoCommit()){
 				conn.setAutoCommit(true);
 			}
 			if(conn!=null){
 				dbPool.freeConnection(conn);
 			}
 		}
 		
 		return ok_to_write_uIstamp;
 	}

    /**
     * Adds the Unit Status Report, Database Info (not on Oracle) and New Firmware Availability
     * alerts for the given user and domain on the caller's connection, without committing. The
     * schedule is looked up as "Schedule: " + user in the given domain, and secondary addresses
     * are attached only for admin in the literal default domain.
     */
    public void addDefaultStatusAlerts(Connection conn, String loggedUser, String domain) throws SQLException {
		EventMgmtManager eventMgmtMgr = (EventMgmtManager)EventMgmtManager.getReference();
		
		/***** START ADD THE DEFAULT GROUP EMAILER *****/
		
		// Find a schedule
		String scheduleId = "";
		String defaultGroupEmailerName = loggedUser;
		// Matches on both name and domain; when no schedule matches, scheduleId stays the empty
		// string and every destination stores it.
		Vector<ScheduleInfoData> scheduleVector = eventMgmtMgr.getSchedules(conn);
		for (ScheduleInfoData scheduleData : scheduleVector) {
			if (scheduleData.getColumnValue(ScheduleInfoData.NAME).equals("Schedule: " + defaultGroupEmailerName)
					&& scheduleData.getColumnValue(ScheduleInfoData.DOMAINID).equals(domain)) {
				scheduleId = scheduleData.getColumnValue(ScheduleInfoData.SCHEDULEID);
				break;
			}
		}
		
		Vector<String []> data = null;
		try{
			// The addresses are read for every caller, but used below only when the user is admin
			// in the default domain.
			data = eventMgmtMgr.getAllRows(new String[]{"SENDTOEMAILADDR"}, DataBaseConnectionPool.getTablePrefix()+"MON_EMAILALERTSCHEDULE", conn);
		}catch(SQLException sqle){
			throw sqle;
		}
		Vector<String> emails = new Vector<String>(); 
		if (data != null) {
			for (String[] strArr : data) {
				// take care that the address is not added multiple times
				for (String email : SGMSUtil.tokenize(strArr[0], ";", true)) {
					if (!emails.contains(email.trim())) {
						emails.addElement(email.trim());
					}
				}
			}
		}
		String secondaryEmails = "";
		// If logged-in user is admin, set non-primary emails to secondaryEmails
		if ("admin".equalsIgnoreCase(defaultGroupEmailerName) && "DMN0000000000000000000000001".equals(domain)) {		
			// Skips the first two addresses and joins the rest with ";": a, b, c, d gives "c;d".
			// Any other user or domain keeps secondaryEmails empty, so those alerts get only the
			// primary destination.
			int counter = 0;
			for (String email : emails) {
				if (counter > 1) {
					if(secondaryEmails.length() > 0){
						secondaryEmails += ";";
					}
					secondaryEmails += email;
				}
				++counter;
			}
		}
		
		// Alerts are collected first and inserted together at the end, where each gets its
		// generated id.
		Vector<AlertInfoData> alerts = new Vector<AlertInfoData>();
		
		/***** ADD UNIT STATUS REPORT ALERT *****/
		
		AlertInfoData alert = new AlertInfoData();
		alert.setColumnValue(alert.ALERTID, "");
		alert.setColumnValue(alert.USERID, loggedUser);
		alert.setColumnValue(alert.DOMAINID, domain);
		alert.setColumnValue(alert.NAME, "Unit Status Report");
		alert.setColumnValue(alert.DESCRIPTION, "Sends out a consolidated status report for all units in GMS");
		// All three report alerts share poll interval 86400 and panel "1", and each carries a
		// content item with empty parameter, threshold and additional info.
		alert.setColumnValue(alert.ALERTTYPEID, "ATT0000000000000000000001001");
		alert.setColumnValue(alert.POLLINTERVAL, "86400");
		alert.setColumnValue(alert.DISABLED, "0");
		alert.setColumnValue(alert.VISIBLETOALL, "1");
		alert.setColumnValue(alert.PROPERTY, String.valueOf(0));
		alert.setPanel("1");

		AlertContentInfoData contentItem = new AlertContentInfoData();
		contentItem.setColumnValue(contentItem.ALERTID, alert.getColumnValue(alert.ALERTID));
		contentItem.setColumnValue(contentItem.PARAMNAME, "");
		contentItem.setColumnValue(contentItem.THRESHOLDID, "");
		contentItem.setColumnValue(contentItem.ADDITIONALINFO, "");
		alert.addContent(contentItem);

		AlertDstSchedInfoData destSchedItem = null;
		
		// Primary destination: type 0, subtype 0 and an empty destination, on the looked-up
		// schedule.
		destSchedItem = new AlertDstSchedInfoData();
		destSchedItem.setColumnValue(destSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
		destSchedItem.setColumnValue(destSchedItem.TYPE, String.valueOf(0));
		destSchedItem.setColumnValue(destSchedItem.SUBTYPE, String.valueOf(0));
		destSchedItem.setColumnValue(destSchedItem.DESTINATION, "");
		destSchedItem.setColumnValue(destSchedItem.SCHEDULE, scheduleId);
		destSchedItem.setColumnValue(destSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));
		alert.addDstSched(destSchedItem);

		// If there are secondary email addresses (DefaultGroupEmailer), add secondaryEmails
		if (secondaryEmails.length() > 0) {
			// Secondary destination, subtype 1, built only when admin in the default domain had
			// more than two addresses.
			destSchedItem = new AlertDstSchedInfoData();
			destSchedItem.setColumnValue(destSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
			destSchedItem.setColumnValue(destSchedItem.TYPE, String.valueOf(0));
			destSchedItem.setColumnValue(destSchedItem.SUBTYPE, String.valueOf(1));
			destSchedItem.setColumnValue(destSchedItem.DESTINATION, secondaryEmails);
			destSchedItem.setColumnValue(destSchedItem.SCHEDULE, scheduleId);
			destSchedItem.setColumnValue(destSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));

			alert.addDstSched(destSchedItem);
		}
		
		alerts.addElement(alert);
		
		/***** END ADD UNIT STATUS REPORT ALERT *****/
		
		
		// Database Info alert not added for oracle
		if (!DataBaseConnectionPool.isOracle()) {
			/***** ADD DATABASE INFO ALERT *****/
			alert = new AlertInfoData();
			alert.setColumnValue(alert.ALERTID, "");
			alert.setColumnValue(alert.USERID, loggedUser);
			alert.setColumnValue(alert.DOMAINID, domain);
			alert.setColumnValue(alert.NAME, "Database Info");
			alert.setColumnValue(alert.DESCRIPTION, "Sends out a report on the database size for GMS");
			alert.setColumnValue(alert.ALERTTYPEID, "ATT0000000000000000000001002");
			alert.setColumnValue(alert.POLLINTERVAL, "86400");
			alert.setColumnValue(alert.DISABLED, "0");
			alert.setColumnValue(alert.VISIBLETOALL, "1");
			// Only the Database Info alert gets property 112 in this method; the other two store
			// 0.
			alert.setColumnValue(alert.PROPERTY, String.valueOf(112));
			alert.setPanel("1");

			contentItem = new AlertContentInfoData();
			contentItem.setColumnValue(contentItem.ALERTID, alert.getColumnValue(alert.ALERTID));
			contentItem.setColumnValue(contentItem.PARAMNAME, "");
			contentItem.setColumnValue(contentItem.THRESHOLDID, "");
			contentItem.setColumnValue(contentItem.ADDITIONALINFO, "");
			alert.addContent(contentItem);
			
			destSchedItem = new AlertDstSchedInfoData();
			destSchedItem.setColumnValue(destSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
			destSchedItem.setColumnValue(destSchedItem.TYPE, String.valueOf(0));
			destSchedItem.setColumnValue(destSchedItem.SUBTYPE, String.valueOf(0));
			destSchedItem.setColumnValue(destSchedItem.DESTINATION, "");
			destSchedItem.setColumnValue(destSchedItem.SCHEDULE, scheduleId);
			destSchedItem.setColumnValue(destSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));
			alert.addDstSched(destSchedItem);

			// If there are secondary email addresses (DefaultGroupEmailer), add secondaryEmails
			if (secondaryEmails.length() > 0) {
				destSchedItem = new AlertDstSchedInfoData();
				destSchedItem.setColumnValue(destSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
				destSchedItem.setColumnValue(destSchedItem.TYPE, String.valueOf(0));
				destSchedItem.setColumnValue(destSchedItem.SUBTYPE, String.valueOf(1));
				destSchedItem.setColumnValue(destSchedItem.DESTINATION, secondaryEmails);
				destSchedItem.setColumnValue(destSchedItem.SCHEDULE, scheduleId);
				destSchedItem.setColumnValue(destSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));

				alert.addDstSched(destSchedItem);
			}

			alerts.addElement(alert);
			/***** END ADD DATABASE INFO ALERT *****/
		}
		
		/***** ADD NEW FIRMWARE AVAILABILITY ALERT *****/
		alert = new AlertInfoData();
		alert.setColumnValue(alert.ALERTID, "");
		alert.setColumnValue(alert.USERID, loggedUser);
		alert.setColumnValue(alert.DOMAINID, domain);
		alert.setColumnValue(alert.NAME, "New Firmware Availability");
		alert.setColumnValue(alert.DESCRIPTION, "Sends out a report on newer firmware versions available for download for all managed units in GMS");
		alert.setColumnValue(alert.ALERTTYPEID, "ATT0000000000000000000001003");
		alert.setColumnValue(alert.POLLINTERVAL, "86400");
		alert.setColumnValue(alert.DISABLED, "0");
		alert.setColumnValue(alert.VISIBLETOALL, "1");
		alert.setColumnValue(alert.PROPERTY, String.valueOf(0));
		alert.setPanel("1");

		contentItem = new AlertContentInfoData();
		contentItem.setColumnValue(contentItem.ALERTID, alert.getColumnValue(alert.ALERTID));
		contentItem.setColumnValue(contentItem.PARAMNAME, "");
		contentItem.setColumnValue(contentItem.THRESHOLDID, "");
		contentItem.setColumnValue(contentItem.ADDITIONALINFO, "");
		alert.addContent(contentItem);
		
		destSchedItem = new AlertDstSchedInfoData();
		destSchedItem.setColumnValue(destSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
		destSchedItem.setColumnValue(destSchedItem.TYPE, String.valueOf(0));
		destSchedItem.setColumnValue(destSchedItem.SUBTYPE, String.valueOf(0));
		destSchedItem.setColumnValue(destSchedItem.DESTINATION, "");
		destSchedItem.setColumnValue(destSchedItem.SCHEDULE, scheduleId);
		destSchedItem.setColumnValue(destSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));
		alert.addDstSched(destSchedItem);

		// If there are secondary email addresses (DefaultGroupEmailer), add secondaryEmails
		if (secondaryEmails.length() > 0) {
			destSchedItem = new AlertDstSchedInfoData();
			destSchedItem.setColumnValue(destSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
			destSchedItem.setColumnValue(destSchedItem.TYPE, String.valueOf(0));
			destSchedItem.setColumnValue(destSchedItem.SUBTYPE, String.valueOf(1));
			destSchedItem.setColumnValue(destSchedItem.DESTINATION, secondaryEmails);
			destSchedItem.setColumnValue(destSchedItem.SCHEDULE, scheduleId);
			destSchedItem.setColumnValue(destSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));

			alert.addDstSched(destSchedItem);
		}

		alerts.addElement(alert);
		/***** END ADD NEW FIRMWARE AVAILABILITY ALERT *****/
		
		for (AlertInfoData alertInfo : alerts) {
			// Each alert gets its generated id and a single-space node id just before insertion;
			// no appliance or unit copies are made, unlike the per-unit steps.
			alertInfo.setID(SGMSUtil.generateUniqueValue("ALT"));
			alertInfo.setNodeID(" ");
			eventMgmtMgr.addAlert(alertInfo, conn);
		}
	}
    
    
 	/**
 	 * Adds the Unit Locally Changed alert for admin in the default domain on appliance id 1 and
 	 * its units, following the same steps as the failover migration but with a single alert and an
 	 * exact unit match.
 	 */
 	private boolean migrateLocallyChangedAlerts()throws Exception{
		// start by assuming success - this can be changed in the catch statements
		boolean ok_to_write_uIstamp=true;
		EventMgmtManager eventMgmtMgr = (EventMgmtManager)EventMgmtManager.getReference();
		Connection conn = null;
		DataBaseConnectionPool dbPool = DataBaseConnectionPool.getReference();

		try{
	    	conn = dbPool.requestConnection();
	    	conn.setAutoCommit(false);
	
	    	StringBuffer clause = new StringBuffer("");
	
	    	String user = "admin";
	    	String domain = "DMN0000000000000000000000001";
	    	// Fixed threshold id referenced by the content item; no threshold is created here.
	    	String unit_locallyChanged_tld_id = "TLD0000000000000000000000003";
	            
			// FIND A SCHEDULE -- ALL EMAILS USE THE SAME SCHEDULE FOR STATUS ALERT
			String email_sender_schedule_id = null;
			Vector<ScheduleInfoData> scheduleVector = eventMgmtMgr.getSchedules();
			for(ScheduleInfoData scheduleData : scheduleVector){
				if(scheduleData.getColumnValue(ScheduleInfoData.NAME).equals("Schedule: " + user)){
					email_sender_schedule_id = scheduleData.getColumnValue(ScheduleInfoData.SCHEDULEID);
					break;
				}
			}
	          
			Vector<String []> data = null;
			Vector<String> email_addrs = new Vector<String>(); 
	            
			try{
				data = eventMgmtMgr.getAllRows(new String[]{"SENDTOEMAILADDR"}, DataBaseConnectionPool.getTablePrefix()+"MON_EMAILALERTSCHEDULE", conn);
			}catch(SQLException sqle){
				throw sqle;
			}
	        
			Vector<String> addr_lists = new Vector<String>();
			if(data!=null){
				String str = "";
				String [] addrs = null;
				for(String [] strArr : data){
					addr_lists.addElement(strArr[0]);
				}
		          
				for(int i=0; i<addr_lists.size(); i++){
					str = addr_lists.elementAt(i);
					addrs = SGMSUtil.tokenize(str, ";", true);
					for(String a : addrs){
						// take care that the address is not added multiple times
						if(!email_addrs.contains(a.trim())){
							email_addrs.addElement(a.trim());
						}
					}
				}
			}
			// addresses beyond the first two are secondary destinations
			String extra_email_addrs = "";
			int count = 0;
			for(String a : email_addrs){
				if(count>1){
					if(extra_email_addrs.length()>0){
						extra_email_addrs += ";";
					}
					extra_email_addrs += a;
				}
				count++;
			}

			String stmt = "";
			// GET UNITS AND THEIR ASSOCIATED PARAMS
			Vector<String []> appliances_data = null;    
		          
			try{  
				stmt = new StringBuffer("").append("SELECT id, is_unit FROM ").append(DataBaseConnectionPool.getTablePrefix()).append("PARAMS").append(" ").toString();
				// Matches only rows whose is_unit is exactly 1, while the other steps take every
				// positive value; since only appliance id 1 is kept below, the rows used end up
				// the same.
				clause.append("WHERE is_unit = 1").toString();
				stmt += clause.toString();
				clause.setLength(0);
				appliances_data = eventMgmtMgr.getQueryResults(stmt, conn);
		                
			}catch(SQLException sqle){
				throw sqle;    
			}
		                
			ApplianceInfoList list = ((ApplianceManager)ApplianceManager.getReference()).getAppliances();                  

			AlertInfoData alert = new AlertInfoData();
			alert.setColumnValue(alert.ALERTID, "");
			alert.setColumnValue(alert.USERID, user);
			alert.setColumnValue(alert.DOMAINID, domain);
			alert.setColumnValue(alert.NAME, "Unit Locally Changed");
			alert.setColumnValue(alert.DESCRIPTION, "Monitor Local Changes to a unit"); // general description
			alert.setColumnValue(alert.ALERTTYPEID, "ATT0000000000000000000000003");
			long secs = 60;
			alert.setColumnValue(alert.POLLINTERVAL, String.valueOf(secs));
			alert.setColumnValue(alert.DISABLED, "0");
			alert.setColumnValue(alert.VISIBLETOALL, "1");
			alert.setPanel("0");

			// these parameters are necessary for the particular panel shown in the gui
			AlertContentInfoData contentItem = new AlertContentInfoData();
			contentItem.setColumnValue(contentItem.ALERTID, alert.getColumnValue(alert.ALERTID));
			// locallyChanged is the parameter tied to the fixed threshold id above.
			contentItem.setColumnValue(contentItem.PARAMNAME, "locallyChanged");
			contentItem.setColumnValue(contentItem.THRESHOLDID, unit_locallyChanged_tld_id);
			contentItem.setColumnValue(contentItem.ADDITIONALINFO, "");
			alert.addContent(contentItem);		
		          
			AlertDstSchedInfoData destSchedItem = null;

			destSchedItem = new AlertDstSchedInfoData();
			destSchedItem.setColumnValue(destSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
			destSchedItem.setColumnValue(destSchedItem.TYPE, String.valueOf(0));
			destSchedItem.setColumnValue(destSchedItem.SUBTYPE, String.valueOf(0));
			destSchedItem.setColumnValue(destSchedItem.DESTINATION, "");
			destSchedItem.setColumnValue(destSchedItem.SCHEDULE, email_sender_schedule_id);
			destSchedItem.setColumnValue(destSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));
			alert.addDstSched(destSchedItem);
		            
			// if there are extra email addresses
			if(extra_email_addrs.length()>0){
				destSchedItem = new AlertDstSchedInfoData();
				destSchedItem.setColumnValue(destSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
				destSchedItem.setColumnValue(destSchedItem.TYPE, String.valueOf(0));
				destSchedItem.setColumnValue(destSchedItem.SUBTYPE, String.valueOf(1));
				destSchedItem.setColumnValue(destSchedItem.DESTINATION, extra_email_addrs);
				destSchedItem.setColumnValue(destSchedItem.SCHEDULE, email_sender_schedule_id);
				destSchedItem.setColumnValue(destSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));
				alert.addDstSched(destSchedItem);
			}            

			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				ApplianceInfoData appliance = (ApplianceInfoData)iterator.next();
				// As in the failover step, only appliance id 1 is handled.
				if(appliance.getID() != 1){
					continue;
				}
				alert.setID(SGMSUtil.generateUniqueValue("ALT"));
				alert.setNodeID("0" + ":" + user + appliance.getSuffix() + "@" + alert.getColumnValue(alert.DOMAINID));
				// ADD ALERT AND TYPE SPECIFIC INFORMATION
				eventMgmtMgr.addAlert(alert,conn);

				// specific alerts for units
				String unit = null;
				String param = null;
				for(String [] str : appliances_data){
					unit = str[0];
					param = str[1];
					if(param.equals(appliance.getID()+"")){
						alert.setNodeID(unit);
						eventMgmtMgr.addAlert(alert, conn);
					}
				}
			}
			// A single commit covers the appliance alert and all its unit copies.
			conn.commit();
			conn.setAutoCommit(true);
		}
		catch(SQLException e){
			ok_to_write_uIstamp=false;
			if(conn!=null && !conn.getAutoCommit()){
				conn.rollback();
			}
			dbPool.sendError(conn, e);
			e.printStackTrace();
		}catch(Exception e){
			ok_to_write_uIstamp=false;
			if(conn!=null && !conn.getAutoCommit()){
				conn.rollback();
			}
			e.printStackTrace();
		}finally{
			if(conn!=null && !conn.isClosed() && !conn.getAutoCommit()){
				conn.setAutoCommit(true);
			}
			if(conn!=null){
				dbPool.freeConnection(conn);
			}
		}
	    	
		return ok_to_write_uIstamp;
	} 
	
	/**
	 * Adds no thresholds: it runs addDefaultSchedulesAndScheduleGroups in a transaction of its own
	 * and returns false after a rollback when that throws.
	 */
	private boolean createDefaultThresholdsSchedules(String user, String domain) throws Exception {
		boolean ok_to_write_uIstamp=true;
   
		Connection conn = null;
		DataBaseConnectionPool dbPool = DataBaseConnectionPool.getReference();
    
		try {
			conn = dbPool.requestConnection();
			conn.setAutoCommit(false);
    
			addDefaultSchedulesAndScheduleGroups(conn, user, domain);
    
			conn.commit();
			conn.setAutoCommit(true);
		} catch (SQLException sqle) {
			ok_to_write_uIstamp=false;
			if(conn!=null && !conn.getAutoCommit()){
				conn.rollback();
			}
			dbPool.sendError(conn, sqle);
			sqle.printStackTrace();
		} catch (Exception e) {
			ok_to_write_uIstamp=false;
			if(conn!=null && !conn.getAutoCommit()){
				conn.rollback();
			}
			e.printStackTrace();
		}finally{
			if(conn!=null && !conn.isClosed() && !conn.getAutoCommit()){
				conn.setAutoCommit(true);
			}
			if(conn!=null){
				dbPool.freeConnection(conn);
			}
		}
    
		return ok_to_write_uIstamp;
	}
	
	
	/**
	 * Builds twelve day schedules and four groups in memory for the given user and domain, then
	 * inserts all schedules and then all groups on the caller's connection without committing.
	 * Group members are given as indexes into the schedule table.
	 */
	public void addDefaultSchedulesAndScheduleGroups(Connection conn, String loggedUser, String domain){
		EventMgmtManager eventMgmtMgr = (EventMgmtManager)EventMgmtManager.getReference();
		
		Vector<ScheduleInfoData> schedules = new Vector<ScheduleInfoData>();
		Vector<ScheduleGroupInfoData> schedule_groups = new Vector<ScheduleGroupInfoData>();

		// Each row holds a generated id, name, description and schedule text in the "DAY
		// HH:MM-HH:MM" form also used by the unit status schedule. Indexes 0 to 9 alternate
		// 24-hour and 09:00-17:00 entries for Monday to Friday, 10 is Saturday and 11 Sunday.
		String [][] scheduleData = new String [][] {
				// schedule_id, schedule_name, any_desc, schedule
				{SGMSUtil.generateUniqueValue("SCD"), "Monday 24 hrs", "Monday 24 hrs schedule", "MON 00:00-24:00"},
				{SGMSUtil.generateUniqueValue("SCD"), "Monday business hrs", "Monday business hrs schedule", "MON 09:00-17:00"},
	          
				{SGMSUtil.generateUniqueValue("SCD"), "Tuesday 24 hrs", "Tuesday 24 hrs schedule", "TUE 00:00-24:00"},
				{SGMSUtil.generateUniqueValue("SCD"), "Tuesday business hrs", "Tuesday business hrs schedule", "TUE 09:00-17:00"},
	          
				{SGMSUtil.generateUniqueValue("SCD"), "Wednesday 24 hrs", "Wednesday 24 hrs schedule", "WED 00:00-24:00"},
				{SGMSUtil.generateUniqueValue("SCD"), "Wednesday business hrs", "Wednesday business hrs schedule", "WED 09:00-17:00"},
	          
				{SGMSUtil.generateUniqueValue("SCD"), "Thursday 24 hrs", "Thursday 24 hrs schedule", "THU 00:00-24:00"},
				{SGMSUtil.generateUniqueValue("SCD"), "Thursday business hrs", "Thursday business hrs schedule", "THU 09:00-17:00"},
	          
				{SGMSUtil.generateUniqueValue("SCD"), "Friday 24 hrs", "Friday 24 hrs schedule", "FRI 00:00-24:00"},
				{SGMSUtil.generateUniqueValue("SCD"), "Friday business hrs", "Friday business hrs schedule", "FRI 09:00-17:00"},
	          
				{SGMSUtil.generateUniqueValue("SCD"), "Saturday 24 hrs", "Saturday 24 hrs schedule", "SAT 00:00-24:00"},
	          
				{SGMSUtil.generateUniqueValue("SCD"), "Sunday 24 hrs", "Sunday 24 hrs schedule", "SUN 00:00-24:00"},
		};
		
		// Member lists are 0-based indexes into scheduleData: "24x7" takes 0,2,4,6,8,10,11, the
		// five 24-hour weekdays plus both weekend days; "8x5" takes the odd indexes 1 to 9, the
		// business-hour weekdays; "Weekend" takes 10 and 11.
		String [][] scheduleGroupData = new String [][] {
				// scheduleGroup_id, name, desc, mem_scheds (schedule data index - 0 based)
				{SGMSUtil.generateUniqueValue("SCG"), "24x7", "24x7 schedule","0,2,4,6,8,10,11"},
				{SGMSUtil.generateUniqueValue("SCG"), "Weekdays 24 hrs", "Weekdays: 24 hour schedule", "0,2,4,6,8"},
				{SGMSUtil.generateUniqueValue("SCG"), "8x5", "Workdays: business hour schedule", "1,3,5,7,9"},
				{SGMSUtil.generateUniqueValue("SCG"), "Weekend", "Weekend: 24 hour schedule", "10,11"},
		};

		{
			ScheduleInfoData scheduleObj = null;
			for(String [] scheduleArr : scheduleData){
				scheduleObj = new ScheduleInfoData();
				scheduleObj.setColumnValue(ScheduleInfoData.SCHEDULEID, scheduleArr[0]);
				scheduleObj.setColumnValue(ScheduleInfoData.NAME, scheduleArr[1]);
				scheduleObj.setColumnValue(ScheduleInfoData.DESCRIPTION, scheduleArr[2]);
				scheduleObj.setColumnValue(ScheduleInfoData.USERID, loggedUser);
				scheduleObj.setColumnValue(ScheduleInfoData.DOMAINID, domain);
				// Every schedule here gets type 1, inverse 0, visible to all and enabled, the same
				// flags as the admin schedule in the unit status step, which also sets a property
				// these leave unset.
				scheduleObj.setColumnValue(ScheduleInfoData.TYPE, "1");              
				scheduleObj.setColumnValue(ScheduleInfoData.INVERSE, "0");
				scheduleObj.setColumnValue(ScheduleInfoData.SCHEDULE, scheduleArr[3]);
				scheduleObj.setColumnValue(ScheduleInfoData.VISIBLETOALL, "1");
				scheduleObj.setColumnValue(ScheduleInfoData.DISABLED, "0");
				
				schedules.addElement(scheduleObj);
			}
			for(String [] scheduleGroupArr : scheduleGroupData){
				ScheduleGroupInfoData scheduleGroupObj = new ScheduleGroupInfoData();
				scheduleGroupObj.setColumnValue(ScheduleGroupInfoData.SCHEDULEGROUPID, scheduleGroupArr[0]);
				scheduleGroupObj.setColumnValue(ScheduleGroupInfoData.USERID, loggedUser);
				scheduleGroupObj.setColumnValue(ScheduleGroupInfoData.DOMAINID, domain);
				scheduleGroupObj.setColumnValue(ScheduleGroupInfoData.NAME, scheduleGroupArr[1]);
				scheduleGroupObj.setColumnValue(ScheduleGroupInfoData.DESCRIPTION, scheduleGroupArr[2]);
				scheduleGroupObj.setColumnValue(ScheduleGroupInfoData.VISIBLETOALL, "1");
				scheduleGroupObj.setColumnValue(ScheduleGroupInfoData.DISABLED, "0");
              
				// Each index is parsed and looked up, and a bare ScheduleInfoData carrying only
				// that schedule's id is added as a child; an index outside 0 to 11 or a non-number
				// would throw and end the method before anything is inserted.
				for(String mem_schedule_id : SGMSUtil.tokenize(scheduleGroupArr[3], ",")){
					scheduleObj = new ScheduleInfoData();

					scheduleObj.setColumnValue(ScheduleInfoData.SCHEDULEID, scheduleData[Integer.parseInt(mem_schedule_id)][0]);
					scheduleGroupObj.addChild(scheduleObj);
				}

				schedule_groups.addElement(scheduleGroupObj);
			}   
		}
		// Schedules are inserted before any group, so every id a group names has already been
		// written on this connection.
		for(ScheduleInfoData schedule : schedules){
			eventMgmtMgr.addSchedule(schedule, conn);
		}
		
		for(ScheduleGroupInfoData schedule_group : schedule_groups){
			eventMgmtMgr.addScheduleGroup(schedule_group, conn);
		}
	}
	
	// DBSize alerts
	private boolean migrateDBSizeAlerts(String user, String domain) throws Exception {
		// Same transaction wrapper as the status step, around addDefaultDBSizeAlerts.
		boolean ok_to_write_uIstamp=true;
   
		// On Oracle nothing is added and true is returned, in line with addDefaultStatusAlerts,
		// which also leaves out its database alert on Oracle.
		if(DataBaseConnectionPool.isOracle())
			return ok_to_write_uIstamp;
    
		Connection conn = null;
		DataBaseConnectionPool dbPool = DataBaseConnectionPool.getReference();
    
		try {
			conn = dbPool.requestConnection();
			conn.setAutoCommit(false);
    
			addDefaultDBSizeAlerts(conn, user, domain);
    
			conn.commit();
			conn.setAutoCommit(true);
		} catch (SQLException sqle) {
			ok_to_write_uIstamp=false;
			if(conn!=null && !conn.getAutoCommit()){
				conn.rollback();
			}
			dbPool.sendError(conn, sqle);
			sqle.printStackTrace();
		} catch (Exception e) {
			ok_to_write_uIstamp=false;
			if(conn!=null && !conn.getAutoCommit()){
				conn.rollback();
			}
			e.printStackTrace();
		}finally{
			if(conn!=null && !conn.isClosed() && !conn.getAutoCommit()){
				conn.setAutoCommit(true);
			}
			if(conn!=null){
				dbPool.freeConnection(conn);
			}
		}
    
		return ok_to_write_uIstamp;
	}
	
	/**
	 * Adds database size thresholds and alerts for the given user and domain on the caller's
	 * connection without committing: a size threshold always, a log size threshold when the
	 * database is not MySQL, a size alert always and a log size alert only on SQL Server.
	 */
	public void addDefaultDBSizeAlerts(Connection conn, String loggedUser, String domain) throws SQLException {
		EventMgmtManager eventMgmtMgr = (EventMgmtManager)EventMgmtManager.getReference();
			
		String high_severity_id = "SEV0000000000000000000000003";
		// Both ids are generated up front; the log id is used only when its threshold or alert is
		// created.
		String db_size_tld_id = SGMSUtil.generateUniqueValue("TLD");
		String db_log_size_tld_id = SGMSUtil.generateUniqueValue("TLD");
		
		Vector<ThresholdInfoData> tlds = null;
        
		{
			ThresholdInfoData tld = null;

			tld = new ThresholdInfoData();
			tld.setColumnValue(tld.THRESHOLDID, db_size_tld_id);
			tld.setColumnValue(tld.NAME, "Database Size Status");
			tld.setColumnValue(tld.USERID, loggedUser);
			tld.setColumnValue(tld.DOMAINID, domain);
			tld.setColumnValue(tld.VISIBLETOALL, "1");
			tld.setColumnValue(tld.PROPERTY, String.valueOf(80));
            
			String id=null;
			String expression=null;
			String equation=null;
			String sequenceNo=null;
			String value=null;
			String severityId=null;
            
			{
				id = tld.getColumnValue(tld.THRESHOLDID);
				equation = ">=";
				sequenceNo = "0";
				// The limit is 1500 when isVPS is true and the database is not MySQL, otherwise
				// 25000; the description repeats the same choice as "Exceeds 1500 MB" or "Exceeds
				// 25000 MB", so the two expressions have to change together.
				value = ProductizationUtil.getInstance().isVPS() && !DataBaseConnectionPool.isMySQL() ? "1500" : "25000";
				expression = "Exceeds " + (ProductizationUtil.getInstance().isVPS() && !DataBaseConnectionPool.isMySQL() ? "1500 MB" : "25000 MB");
				severityId=high_severity_id;
      
				ThresholdElementInfoData tldElement = new ThresholdElementInfoData();
				tldElement.setColumnValue(tldElement.THRESHOLDID, id);
				tldElement.setColumnValue(ThresholdElementInfoData.OPERATOR, equation);
				tldElement.setColumnValue(tldElement.SEQUENCENO, sequenceNo);
				tldElement.setColumnValue(ThresholdElementInfoData.VALUE, value);
				tldElement.setColumnValue(tldElement.DESCRIPTION, expression);
				tldElement.setColumnValue(tldElement.DISABLED, "0");
				tldElement.setColumnValue(ThresholdElementInfoData.SEVERITYID, severityId);
				tldElement.setColumnValue(tldElement.DOMAINID, tld.getColumnValue(tld.DOMAINID));
				tld.addElement(tldElement);
			}
			// tlds starts null and is created on first add; this first block always adds, so the
			// list is never null by the insert loop.
			if(tlds==null){
				tlds = new Vector<ThresholdInfoData>();
			}
			tlds.addElement(tld);       
		}

		{
			ThresholdInfoData tld = null;

			// No log size threshold on MySQL; on any other database it is added here even when no
			// log alert is created further down.
			if(!DataBaseConnectionPool.isMySQL()){
				tld = new ThresholdInfoData();
				tld.setColumnValue(tld.THRESHOLDID, db_log_size_tld_id);
				tld.setColumnValue(tld.NAME, "Database Log Size Status");
				tld.setColumnValue(tld.USERID, loggedUser);
				tld.setColumnValue(tld.DOMAINID, domain);
				tld.setColumnValue(tld.VISIBLETOALL, "1");
				tld.setColumnValue(tld.PROPERTY, String.valueOf(80));

				String id=null;
				String expression=null;
				String equation=null;
				String sequenceNo=null;
				String value=null;
				String severityId=null;
                  
				id = tld.getColumnValue(tld.THRESHOLDID);
				equation = ">=";
				sequenceNo = "0";
				// For the log threshold only the VPS check decides: 2000 with VPS, 25000 without.
				value = ProductizationUtil.getInstance().isVPS() ? "2000" : "25000";
				expression = "Exceeds " + (ProductizationUtil.getInstance().isVPS() ? "2000 MB" : "25000 MB");
				severityId=high_severity_id;

				ThresholdElementInfoData tldElement = new ThresholdElementInfoData();
				tldElement.setColumnValue(tldElement.THRESHOLDID, id);
				tldElement.setColumnValue(ThresholdElementInfoData.OPERATOR, equation);
				tldElement.setColumnValue(tldElement.SEQUENCENO, sequenceNo);
				tldElement.setColumnValue(ThresholdElementInfoData.VALUE, value);
				tldElement.setColumnValue(tldElement.DESCRIPTION, expression);
				tldElement.setColumnValue(tldElement.DISABLED, "0");
				tldElement.setColumnValue(ThresholdElementInfoData.SEVERITYID, severityId);
				tldElement.setColumnValue(tldElement.DOMAINID, tld.getColumnValue(tld.DOMAINID));
				tld.addElement(tldElement);

				if(tlds==null){
					tlds = new Vector<ThresholdInfoData>();
				}
				tlds.addElement(tld);
			}
		}
		// ADD THRESHOLDS TO DATABASE
		for(ThresholdInfoData tldItem : tlds){
			// Thresholds go in before the alerts whose content items name their ids.
			eventMgmtMgr.addThreshold(tldItem, conn);
		}
		
		// FIND THE SCHEDULE FOR THE ALERTS      
		String scheduleId = "";
		Vector<ScheduleInfoData> schedules = eventMgmtMgr.getSchedules(conn);
		for(ScheduleInfoData scheduleObj : schedules)
		{
			// Looks up "Schedule: " + user in this domain through the caller's connection; without
			// a match scheduleId stays empty.
			if(scheduleObj.getColumnValue(ScheduleInfoData.NAME).equals("Schedule: " + loggedUser)		
	        && scheduleObj.getColumnValue(ScheduleInfoData.DOMAINID).equals(domain))
			{
				scheduleId = scheduleObj.getColumnValue(ScheduleInfoData.SCHEDULEID);		
				break;
			} 	        
		}
          
		Vector<String []> data = null;
		Vector<String> email_addrs = new Vector<String>(); 
      
		try{
			data = eventMgmtMgr.getAllRows(new String[]{"SENDTOEMAILADDR"}, DataBaseConnectionPool.getTablePrefix()+"MON_EMAILALERTSCHEDULE", conn);
		}catch(SQLException sqle){
			throw sqle;
		}
      
		Vector<String> addr_lists = new Vector<String>();
		if(data!=null){
			String str = "";
			String [] addrs = null;
			for(String [] strArr : data){
				addr_lists.addElement(strArr[0]);
			}
        
			for(int i=0; i<addr_lists.size(); i++){
				str = addr_lists.elementAt(i);
				addrs = SGMSUtil.tokenize(str, ";", true);
				for(String a : addrs){
					if(!email_addrs.contains(a.trim()))
						email_addrs.addElement(a.trim());
				}
	        }
		}
		// addresses beyond the first two are secondary destinations
		String extra_email_addrs="";
		int count = 0;
		// Extra addresses only for admin in the default domain, skipping the first two found;
		// every other user gets the primary destination alone.
		if("admin".equalsIgnoreCase(loggedUser) && "DMN0000000000000000000000001".equals(domain)){
			for(String a : email_addrs){
				if(count>1){
					if(extra_email_addrs.length()>0){
						extra_email_addrs += ";";
					}
					extra_email_addrs += a;
				}
				count++;
			}
		}

		// CREATE ALERT OBJECTS
		Vector <AlertInfoData> alerts = new Vector <AlertInfoData>();
		// Slot 1 stays null unless the database is SQL Server; the equals checks below are called
		// on the literals, so a null slot matches neither branch and is skipped.
		String [] allAlertTypeId = new String [2];

		allAlertTypeId[0] = "ATT0000000000000000000001004";
		if(DataBaseConnectionPool.isSQLServer()){
			allAlertTypeId[1] = "ATT0000000000000000000001005";
		}
		   
		// Both alerts here share 21600 as their poll interval.
		int polling_interval = 21600;

		for(int i = 0; i < allAlertTypeId.length; i ++)
		{        
			if("ATT0000000000000000000001004".equals(allAlertTypeId[i])){
				AlertInfoData alert = new AlertInfoData();
				alert.setColumnValue(alert.ALERTID, "");
				alert.setColumnValue(alert.USERID, loggedUser);
				alert.setColumnValue(alert.DOMAINID, domain);
				alert.setColumnValue(alert.NAME, "Database Size Status");
				alert.setColumnValue(alert.DESCRIPTION, "Monitor database size"); // general description
				alert.setColumnValue(alert.ALERTTYPEID, allAlertTypeId[i]);
				alert.setColumnValue(alert.POLLINTERVAL, String.valueOf(polling_interval));
				alert.setColumnValue(alert.DISABLED, "0");
				alert.setColumnValue(alert.VISIBLETOALL, "1");
				alert.setColumnValue(alert.PROPERTY, String.valueOf(112));                 
				alert.setPanel("1");

				// Three content items share the size threshold and differ only in additional info,
				// main, archive and rawsyslog, so one alert covers all three.
				AlertContentInfoData contentItem = new AlertContentInfoData();
				contentItem.setColumnValue(contentItem.ALERTID, alert.getColumnValue(alert.ALERTID));
				contentItem.setColumnValue(contentItem.PARAMNAME, "database");
				contentItem.setColumnValue(contentItem.THRESHOLDID, db_size_tld_id);
				contentItem.setColumnValue(contentItem.ADDITIONALINFO, "main");
				alert.addContent(contentItem);		

				contentItem = new AlertContentInfoData();
				contentItem.setColumnValue(contentItem.ALERTID, alert.getColumnValue(alert.ALERTID));
				contentItem.setColumnValue(contentItem.PARAMNAME, "database");
				contentItem.setColumnValue(contentItem.THRESHOLDID, db_size_tld_id);
				contentItem.setColumnValue(contentItem.ADDITIONALINFO, "archive");

				alert.addContent(contentItem);		

				contentItem = new AlertContentInfoData();
				contentItem.setColumnValue(contentItem.ALERTID, alert.getColumnValue(alert.ALERTID));
				contentItem.setColumnValue(contentItem.PARAMNAME, "database");
				contentItem.setColumnValue(contentItem.THRESHOLDID, db_size_tld_id);
				contentItem.setColumnValue(contentItem.ADDITIONALINFO, "rawsyslog");
				alert.addContent(contentItem);		

				AlertDstSchedInfoData dstSchedItem = null;
				dstSchedItem = new AlertDstSchedInfoData();
				dstSchedItem.setColumnValue(dstSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
				dstSchedItem.setColumnValue(dstSchedItem.TYPE, String.valueOf(0));
				dstSchedItem.setColumnValue(dstSchedItem.SUBTYPE, String.valueOf(0));
				dstSchedItem.setColumnValue(dstSchedItem.DESTINATION, "");
				dstSchedItem.setColumnValue(dstSchedItem.SCHEDULE, scheduleId);
				dstSchedItem.setColumnValue(dstSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));
				alert.addDstSched(dstSchedItem);

				// if there are extra email addresses
				if(extra_email_addrs.length()>0){
					dstSchedItem = new AlertDstSchedInfoData();
					dstSchedItem.setColumnValue(dstSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
					dstSchedItem.setColumnValue(dstSchedItem.TYPE, String.valueOf(0));
					dstSchedItem.setColumnValue(dstSchedItem.SUBTYPE, String.valueOf(1));
					dstSchedItem.setColumnValue(dstSchedItem.DESTINATION, extra_email_addrs);
					dstSchedItem.setColumnValue(dstSchedItem.SCHEDULE, scheduleId);
					dstSchedItem.setColumnValue(dstSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));

					alert.addDstSched(dstSchedItem);
				}
				alerts.addElement(alert);                  
			}
			else if("ATT0000000000000000000001005".equals(allAlertTypeId[i]))// ADD TO ALERTS ONLY IF MSSQL
			{
				AlertInfoData alert = new AlertInfoData();
				alert.setColumnValue(alert.ALERTID, "");
				alert.setColumnValue(alert.USERID, loggedUser);
				alert.setColumnValue(alert.DOMAINID, domain);
				alert.setColumnValue(alert.NAME, "Database Log Size Status");
				alert.setColumnValue(alert.DESCRIPTION, "Monitor database Log size"); // general description
				alert.setColumnValue(alert.ALERTTYPEID, allAlertTypeId[i]);
				alert.setColumnValue(alert.POLLINTERVAL, String.valueOf(polling_interval));
				alert.setColumnValue(alert.DISABLED, "0");
				alert.setColumnValue(alert.VISIBLETOALL, "1");
				alert.setColumnValue(alert.PROPERTY, String.valueOf(112));                 
				alert.setPanel("1");

				// Same three-part layout for the log alert, under the database_log parameter and
				// pointing at the log threshold id.
				AlertContentInfoData contentItem = new AlertContentInfoData();
				contentItem.setColumnValue(contentItem.ALERTID, alert.getColumnValue(alert.ALERTID));
				contentItem.setColumnValue(contentItem.PARAMNAME, "database_log");
				contentItem.setColumnValue(contentItem.THRESHOLDID, db_log_size_tld_id);
				contentItem.setColumnValue(contentItem.ADDITIONALINFO, "main");
				alert.addContent(contentItem);		

				contentItem = new AlertContentInfoData();
				contentItem.setColumnValue(contentItem.ALERTID, alert.getColumnValue(alert.ALERTID));
				contentItem.setColumnValue(contentItem.PARAMNAME, "database_log");
				contentItem.setColumnValue(contentItem.THRESHOLDID, db_log_size_tld_id);
				contentItem.setColumnValue(contentItem.ADDITIONALINFO, "archive");

				alert.addContent(contentItem);		

				contentItem = new AlertContentInfoData();
				contentItem.setColumnValue(contentItem.ALERTID, alert.getColumnValue(alert.ALERTID));
				contentItem.setColumnValue(contentItem.PARAMNAME, "database_log");
				contentItem.setColumnValue(contentItem.THRESHOLDID, db_log_size_tld_id);
				contentItem.setColumnValue(contentItem.ADDITIONALINFO, "rawsyslog");
				alert.addContent(contentItem);		

				AlertDstSchedInfoData dstSchedItem = null;
				dstSchedItem = new AlertDstSchedInfoData();
				dstSchedItem.setColumnValue(dstSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
				dstSchedItem.setColumnValue(dstSchedItem.TYPE, String.valueOf(0));
				dstSchedItem.setColumnValue(dstSchedItem.SUBTYPE, String.valueOf(0));
				dstSchedItem.setColumnValue(dstSchedItem.DESTINATION, "");
				dstSchedItem.setColumnValue(dstSchedItem.SCHEDULE, scheduleId);
				dstSchedItem.setColumnValue(dstSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));

				alert.addDstSched(dstSchedItem);

				// if there are extra email addresses
				if(extra_email_addrs.length()>0){
					dstSchedItem = new AlertDstSchedInfoData();
					dstSchedItem.setColumnValue(dstSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
					dstSchedItem.setColumnValue(dstSchedItem.TYPE, String.valueOf(0));
					dstSchedItem.setColumnValue(dstSchedItem.SUBTYPE, String.valueOf(1));
					dstSchedItem.setColumnValue(dstSchedItem.DESTINATION, extra_email_addrs);
					dstSchedItem.setColumnValue(dstSchedItem.SCHEDULE, scheduleId);
					dstSchedItem.setColumnValue(dstSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));
					alert.addDstSched(dstSchedItem);
				}

				alerts.addElement(alert);                  
			}
		}
		// Ids are generated and the single-space node id set just before each insert, as with the
		// status report alerts.
		for(AlertInfoData alert : alerts){
			alert.setID(SGMSUtil.generateUniqueValue("ALT"));
			alert.setNodeID(" ");
			eventMgmtMgr.addAlert(alert, conn);
		}
	}

	// Upgrade existing users for new summarizer capacity range alerts
	private boolean migrateSummarizerCapacityAlerts(String user, String domain) throws Exception {
		// Same wrapper around addDefaultSummarizerCapacityAlerts; on Oracle it returns true at
		// once, so the flag is set without adding anything.
		boolean ok_to_write_uIstamp=true;
   
		if(DataBaseConnectionPool.isOracle())
			return ok_to_write_uIstamp;
    
		Connection conn = null;
		DataBaseConnectionPool dbPool = DataBaseConnectionPool.getReference();
    
		try {
			conn = dbPool.requestConnection();
			conn.setAutoCommit(false);
    
			addDefaultSummarizerCapacityAlerts(conn, user, domain);
    
			conn.commit();
			conn.setAutoCommit(true);
		} catch (SQLException sqle) {
			ok_to_write_uIstamp=false;
			if(conn!=null && !conn.getAutoCommit()){
				conn.rollback();
			}
			dbPool.sendError(conn, sqle);
			sqle.printStackTrace();
		} catch (Exception e) {
			ok_to_write_uIstamp=false;
			if(conn!=null && !conn.getAutoCommit()){
				conn.rollback();
			}
			e.printStackTrace();
		}finally{
			if(conn!=null && !conn.isClosed() && !conn.getAutoCommit()){
				conn.setAutoCommit(true);
			}
			if(conn!=null){
				dbPool.freeConnection(conn);
			}
		}
    
		return ok_to_write_uIstamp;
	}
  
	/**
	 * Adds two two-level thresholds and two alerts about the summarizer for the given user and
	 * domain on the caller's connection, leaving the commit to the caller.
	 */
	public void addDefaultSummarizerCapacityAlerts(Connection conn, String loggedUser, String domain) throws SQLException {
		EventMgmtManager eventMgmtMgr = (EventMgmtManager)EventMgmtManager.getReference();
			
		String high_severity_id = "SEV0000000000000000000000003";
		String medium_severity_id = "SEV0000000000000000000000002";
	
		String summarizer_capacity_tld_id = SGMSUtil.generateUniqueValue("TLD");
		String summarizer_backlog_tld_id = SGMSUtil.generateUniqueValue("TLD");
		
		Vector<ThresholdInfoData> tlds = null;
        
		{
			ThresholdInfoData tld = null;

			// Summarizer Capacity Range						
			tld = new ThresholdInfoData();
			// Utilization threshold: element 0 at >= 40 with medium_severity_id, element 1 at >=
			// 70 with high_severity_id; a value of 75 meets both elements, 50 only the first.
			tld.setColumnValue(tld.THRESHOLDID,summarizer_capacity_tld_id);
			tld.setColumnValue(tld.NAME,"Summarizer Utilization");
			tld.setColumnValue(tld.USERID,loggedUser);
			tld.setColumnValue(tld.DOMAINID,domain);
			tld.setColumnValue(tld.VISIBLETOALL,"1");
			tld.setColumnValue(tld.PROPERTY, String.valueOf(84));
            
			String expression = null;
			String equation = null;
        	
			int percentage = 40;
			expression = "High level of utilization";
			equation = ">=";
      
			ThresholdElementInfoData tldElement = new ThresholdElementInfoData();
			tldElement.setColumnValue(tldElement.THRESHOLDID, tld.getColumnValue(tld.THRESHOLDID));
			tldElement.setColumnValue(tldElement.SEQUENCENO, "0");
			tldElement.setColumnValue(ThresholdElementInfoData.OPERATOR, equation);
			tldElement.setColumnValue(ThresholdElementInfoData.VALUE, percentage + "");
			tldElement.setColumnValue(tldElement.DESCRIPTION, expression);
			tldElement.setColumnValue(tldElement.DISABLED, "0");
			tldElement.setColumnValue(ThresholdElementInfoData.SEVERITYID, medium_severity_id);
			tldElement.setColumnValue(tldElement.DOMAINID, tld.getColumnValue(tld.DOMAINID));
			tld.addElement(tldElement);
	        			
			percentage = 70;
			expression = "Very high level of utilization";
			equation = ">=";
        	
			tldElement = new ThresholdElementInfoData();
			tldElement.setColumnValue(tldElement.THRESHOLDID, tld.getColumnValue(tld.THRESHOLDID));
			tldElement.setColumnValue(tldElement.SEQUENCENO, "1");
			tldElement.setColumnValue(ThresholdElementInfoData.OPERATOR, equation);
			tldElement.setColumnValue(ThresholdElementInfoData.VALUE, percentage + "");
			tldElement.setColumnValue(tldElement.DESCRIPTION, expression);
			tldElement.setColumnValue(tldElement.DISABLED, "0");
			tldElement.setColumnValue(ThresholdElementInfoData.SEVERITYID, high_severity_id);
			tldElement.setColumnValue(tldElement.DOMAINID, tld.getColumnValue(tld.DOMAINID));
			tld.addElement(tldElement);     			
	        			
			if(tlds==null)
				tlds = new Vector<ThresholdInfoData>();
			tlds.addElement(tld);       
				
			// Summarizer Backlog Range						
			tld = new ThresholdInfoData();
			tld.setColumnValue(tld.THRESHOLDID,summarizer_backlog_tld_id);
			tld.setColumnValue(tld.NAME,"Summarizer Backed-Up Files");
			tld.setColumnValue(tld.USERID,loggedUser);
			tld.setColumnValue(tld.DOMAINID,domain);
			tld.setColumnValue(tld.VISIBLETOALL,"1");
			tld.setColumnValue(tld.PROPERTY, String.valueOf(84));
            
			// The backlog threshold has the same two-level shape: >= 500 with medium_severity_id
			// and >= 700 with high_severity_id, so 600 meets only the first.
			int highBacklogSize = 500;
			int veryHighBacklogSize = 700;
        	
			expression = "High queue size";
			equation = ">=";
        	
			tldElement = new ThresholdElementInfoData();
			tldElement.setColumnValue(tldElement.THRESHOLDID, tld.getColumnValue(tld.THRESHOLDID));
			tldElement.setColumnValue(tldElement.SEQUENCENO, "0");
			tldElement.setColumnValue(ThresholdElementInfoData.OPERATOR, equation);
			tldElement.setColumnValue(ThresholdElementInfoData.VALUE, highBacklogSize + "");
			tldElement.setColumnValue(tldElement.DESCRIPTION, expression);
			tldElement.setColumnValue(tldElement.DISABLED, "0");
			tldElement.setColumnValue(ThresholdElementInfoData.SEVERITYID, medium_severity_id);
			tldElement.setColumnValue(tldElement.DOMAINID, tld.getColumnValue(tld.DOMAINID));
			tld.addElement(tldElement);
	        			
			expression = "Very high queue size";
			equation = ">=";
        	
			tldElement = new ThresholdElementInfoData();
			tldElement.setColumnValue(tldElement.THRESHOLDID, tld.getColumnValue(tld.THRESHOLDID));
			tldElement.setColumnValue(tldElement.SEQUENCENO, "1");
			tldElement.setColumnValue(ThresholdElementInfoData.OPERATOR, equation);
			tldElement.setColumnValue(ThresholdElementInfoData.VALUE, veryHighBacklogSize + "");
			tldElement.setColumnValue(tldElement.DESCRIPTION, expression);
			tldElement.setColumnValue(tldElement.DISABLED, "0");
			tldElement.setColumnValue(ThresholdElementInfoData.SEVERITYID, high_severity_id);
			tldElement.setColumnValue(tldElement.DOMAINID, tld.getColumnValue(tld.DOMAINID));
			tld.addElement(tldElement);     			
	        			
			if(tlds==null)
				tlds = new Vector<ThresholdInfoData>();
			tlds.addElement(tld);
			
		}
		// ADD THRESHOLDS TO DATABASE
		for(ThresholdInfoData tldItem : tlds){
			eventMgmtMgr.addThreshold(tldItem, conn);
		}
		
		// FIND THE SCHEDULE FOR THE ALERTS      
		String scheduleId = "";
		Vector<ScheduleInfoData> schedules = eventMgmtMgr.getSchedules(conn);
		for(ScheduleInfoData scheduleObj : schedules)
		{
			if(scheduleObj.getColumnValue(ScheduleInfoData.NAME).equals("Schedule: " + loggedUser)		
	        && scheduleObj.getColumnValue(ScheduleInfoData.DOMAINID).equals(domain))
			{
				scheduleId = scheduleObj.getColumnValue(ScheduleInfoData.SCHEDULEID);		
				break;
			} 	        
		}

		Vector<String []> data = null;
		Vector<String> email_addrs = new Vector<String>(); 
      
		try{
			data = eventMgmtMgr.getAllRows(new String[]{"SENDTOEMAILADDR"}, DataBaseConnectionPool.getTablePrefix()+"MON_EMAILALERTSCHEDULE", conn);
		}catch(SQLException sqle){
			throw sqle;
		}
      
		Vector<String> addr_lists = new Vector<String>();
		if(data!=null){
			String str = "";
			String [] addrs = null;
			for(String [] strArr : data){
				addr_lists.addElement(strArr[0]);
			}
        
			for(int i=0; i<addr_lists.size(); i++){
				str = addr_lists.elementAt(i);
				addrs = SGMSUtil.tokenize(str, ";", true);
				for(String a : addrs){
					if(!email_addrs.contains(a.trim()))
						email_addrs.addElement(a.trim());
				}
	        }
		}
		// addresses beyond the first two are secondary destinations
		String extra_email_addrs="";
		int count = 0;
		// Same admin-only extra address rule as the database size alerts, skipping the first two
		// addresses.
		if("admin".equalsIgnoreCase(loggedUser) && "DMN0000000000000000000000001".equals(domain)){
			for(String a : email_addrs){
				if(count>1){
					if(extra_email_addrs.length()>0){
						extra_email_addrs += ";";
					}
					extra_email_addrs += a;
				}
				count++;
			}
		}

		// CREATE ALERT OBJECTS
		AlertInfoData alert;
		String [] allAlertTypeId = new String [2];
		allAlertTypeId[0] = "ATT0000000000000000000001006";
		allAlertTypeId[1] = "ATT0000000000000000000001007";
		   
		int polling_interval = 21600;

		// Unlike the other alert builders, the ids are generated before the alerts and stored
		// straight in the ALERTID column, so the content and destination items copy the real id
		// and the insert loop sets no id.
		String utilizationAlertId = SGMSUtil.generateUniqueValue("ALT");
		String backlogAlertId = SGMSUtil.generateUniqueValue("ALT");
		
		Vector <AlertInfoData> alerts = new Vector <AlertInfoData>();
		
		for(int i = 0; i < allAlertTypeId.length; i ++)
		{        

			// The loop runs once per fixed type id; both slots are filled, so both alerts are
			// always built.
			if(allAlertTypeId[i].equals("ATT0000000000000000000001006")){
				alert = new AlertInfoData();
				alert.setColumnValue(alert.ALERTID, utilizationAlertId);
				alert.setColumnValue(alert.USERID, loggedUser);
				alert.setColumnValue(alert.DOMAINID, domain);
				String name = "Summarizer Utilization Status";
				alert.setColumnValue(alert.NAME, name);
				String desc = "Monitor Summarizer Utilization";
				alert.setColumnValue(alert.DESCRIPTION, desc); // general description
				alert.setColumnValue(alert.ALERTTYPEID, allAlertTypeId[i]);
				alert.setColumnValue(alert.POLLINTERVAL, String.valueOf(polling_interval));
				alert.setColumnValue(alert.DISABLED, "0");
				alert.setColumnValue(alert.VISIBLETOALL, "1");
				alert.setColumnValue(alert.PROPERTY,String.valueOf(116));
				alert.setPanel("1");

				// The utilization alert points at the capacity threshold and the backlog alert at
				// the backed-up threshold, both under the parameter name summarizer with different
				// additional info.
				AlertContentInfoData contentItem = new AlertContentInfoData();
				contentItem.setColumnValue(contentItem.ALERTID, alert.getColumnValue(alert.ALERTID));
				contentItem.setColumnValue(contentItem.PARAMNAME, "summarizer");
				contentItem.setColumnValue(contentItem.THRESHOLDID, summarizer_capacity_tld_id);
				contentItem.setColumnValue(contentItem.ADDITIONALINFO, "utilization");
				alert.addContent(contentItem);		

				AlertDstSchedInfoData dstSchedItem = new AlertDstSchedInfoData();
				dstSchedItem.setColumnValue(dstSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
				dstSchedItem.setColumnValue(dstSchedItem.TYPE, String.valueOf(0));
				dstSchedItem.setColumnValue(dstSchedItem.SUBTYPE, String.valueOf(0));
				dstSchedItem.setColumnValue(dstSchedItem.DESTINATION, "");
				dstSchedItem.setColumnValue(dstSchedItem.SCHEDULE, scheduleId);
				dstSchedItem.setColumnValue(dstSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));
				alert.addDstSched(dstSchedItem);

				// if there are extra email addresses
				if(extra_email_addrs.length()>0){
					dstSchedItem = new AlertDstSchedInfoData();
					dstSchedItem.setColumnValue(dstSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
					dstSchedItem.setColumnValue(dstSchedItem.TYPE, String.valueOf(0));
					dstSchedItem.setColumnValue(dstSchedItem.SUBTYPE, String.valueOf(1));
					dstSchedItem.setColumnValue(dstSchedItem.DESTINATION, extra_email_addrs);
					dstSchedItem.setColumnValue(dstSchedItem.SCHEDULE, scheduleId);
					dstSchedItem.setColumnValue(dstSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));

					alert.addDstSched(dstSchedItem);
				}

				alerts.addElement(alert);   
			}
			else if(allAlertTypeId[i].equals("ATT0000000000000000000001007"))
			{
				alert = new AlertInfoData();
				alert.setColumnValue(AlertInfoData.ALERTID, backlogAlertId);
				alert.setColumnValue(AlertInfoData.USERID, loggedUser);
				alert.setColumnValue(AlertInfoData.DOMAINID, domain);
				String name = "Summarizer Backed-Up Files Status";
				alert.setColumnValue(AlertInfoData.NAME, name);
				String desc = "Monitor Summarizer Lag";
				alert.setColumnValue(AlertInfoData.DESCRIPTION, desc); // general description
				alert.setColumnValue(AlertInfoData.ALERTTYPEID, allAlertTypeId[i]);
				alert.setColumnValue(AlertInfoData.POLLINTERVAL, String.valueOf(polling_interval));
				alert.setColumnValue(AlertInfoData.DISABLED, "0");
				alert.setColumnValue(AlertInfoData.VISIBLETOALL, "1");
				alert.setColumnValue(AlertInfoData.PROPERTY, String.valueOf(116));                 
				alert.setPanel("1");

				AlertContentInfoData contentItem = new AlertContentInfoData();
				contentItem.setColumnValue(contentItem.ALERTID, alert.getColumnValue(alert.ALERTID));
				contentItem.setColumnValue(contentItem.PARAMNAME, "summarizer");
				contentItem.setColumnValue(contentItem.THRESHOLDID, summarizer_backlog_tld_id);
				contentItem.setColumnValue(contentItem.ADDITIONALINFO, "backed-up");
				alert.addContent(contentItem);		

				AlertDstSchedInfoData dstSchedItem = new AlertDstSchedInfoData();
				dstSchedItem.setColumnValue(dstSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
				dstSchedItem.setColumnValue(dstSchedItem.TYPE, String.valueOf(0));
				dstSchedItem.setColumnValue(dstSchedItem.SUBTYPE, String.valueOf(0));
				dstSchedItem.setColumnValue(dstSchedItem.DESTINATION, "");
				dstSchedItem.setColumnValue(dstSchedItem.SCHEDULE, scheduleId);
				dstSchedItem.setColumnValue(dstSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));
				alert.addDstSched(dstSchedItem);

				// if there are extra email addresses
				if(extra_email_addrs.length()>0){
					dstSchedItem = new AlertDstSchedInfoData();
					dstSchedItem.setColumnValue(dstSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
					dstSchedItem.setColumnValue(dstSchedItem.TYPE, String.valueOf(0));
					dstSchedItem.setColumnValue(dstSchedItem.SUBTYPE, String.valueOf(1));
					dstSchedItem.setColumnValue(dstSchedItem.DESTINATION, extra_email_addrs);
					dstSchedItem.setColumnValue(dstSchedItem.SCHEDULE, scheduleId);
					dstSchedItem.setColumnValue(dstSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));

					alert.addDstSched(dstSchedItem);
				}
				
				alerts.addElement(alert);                  
			}
		}
		// Only the node id is set here, to a single space; the alert ids were fixed when the
		// alerts were built.
		for(AlertInfoData alertItem : alerts){
			alertItem.setNodeID(" ");
			eventMgmtMgr.addAlert(alertItem, conn);
		}
		
	}

	// CDP5.2 alerts for agent capacity and quota
	private boolean migrateCDP52DefaultAlerts() throws SQLException {
		
		// Adds capacity and agent quota thresholds and alerts to every domain in one transaction,
		// using the cached domain and user lists; returns false after a rollback when anything
		// fails.
		boolean ok_to_write_uIstamp = true;
		
		DomainManager domainMgr = DomainManager.getInstance();
			
		// Reuses the lists cached by addGEMDefaultDataToAllUsers when that step filled them,
		// otherwise loads them here.
		if(domains==null)
			domains = domainMgr.getAllDomains();
		
		UserManager userMgr = (UserManager)UserManager.getReference();
		
		if(users==null)
			users = userMgr.getAllUsers();

		String domainId = "";
		
		// Start programmatic transaction
		Connection conn = null;
		DataBaseConnectionPool dbPool = DataBaseConnectionPool.getReference();
		
		// Add default content for CDP 5.2 based on domains and users
		try {
			conn = dbPool.requestConnection();
			conn.setAutoCommit(false);
  
			// Add CDP 5.2 default for each domain
			for(int d=0;d<domains.size();d++) {
				DomainInfo domain = domains.get(d);
				domainId=domain.getId();
				SGMSUtil.debugOut("EventMgmtMigration.migrateCDP52DefaultAlerts: Adding for domain (" + (d + 1) + "/" + domains.size() + "): "+domainId);
				
				// Add user specific default alerts
				if(users.size() > 0) {
					
					// Collects the names of users whose index 7 equals this domain id; a domain
					// with no such users still calls addCDP52DefaultAlerts with an empty list,
					// which adds the thresholds but no alerts.
					Vector<String> userDomainUsers = new Vector<String>();
					
					for(int u=0;u<users.size();u++){
						String userDomain = users.get(u)[7]; 
						if(domain.getId().equals(userDomain))
							userDomainUsers.addElement(users.get(u)[0]);
					}
					
					addCDP52DefaultAlerts(conn, userDomainUsers, domainId);
				}
			}
			
			// One commit for all domains, so a failure in any domain rolls back the work for all
			// of them.
			conn.commit();
			conn.setAutoCommit(true);
		} catch (SQLException sqle) {
			ok_to_write_uIstamp = false;
			if(conn!=null && !conn.getAutoCommit()){
				conn.rollback();
			}
			dbPool.sendError(conn, sqle);
			sqle.printStackTrace();
		} catch (Exception e) {
			ok_to_write_uIstamp = false;
			if(conn!=null && !conn.getAutoCommit()){
				conn.rollback();
			}
			e.printStackTrace();
		}finally{
			if(conn!=null && !conn.isClosed() && !conn.getAutoCommit()){
				conn.setAutoCommit(true);
			}
			if(conn!=null){
				dbPool.freeConnection(conn);
			}
		}
		
		return ok_to_write_uIstamp;
	}
	
	/**
	 * For one domain, adds a capacity threshold and an agent quota threshold owned by admin, then
	 * for each listed user an Appliance Capacity Status and an Agent Quota Reached alert on that
	 * user's schedule. Nothing is committed here.
	 */
	public void addCDP52DefaultAlerts(Connection conn, Vector<String> domainUsers, String domainId) throws SQLException {
		
		EventMgmtManager eventMgmtMgr = (EventMgmtManager)EventMgmtManager.getReference();
		
		String high_severity_id = "SEV0000000000000000000000003";
		String medium_severity_id = "SEV0000000000000000000000002";
	
		// Both threshold ids are fixed literals rather than generated, and the same ids are used
		// for every domain passed in.
		String cdp_capacity_tld_id = "TLD0000000000000000000000006";
		String cdp_agent_tld_id = "TLD0000000000000000000000007";
		
		Vector<ThresholdInfoData> tlds = null;
        
		{
			ThresholdInfoData tld = null;
			ThresholdElementInfoData tldElement = null;
			
			String expression = null;
			String equation = null;
        	
			// capacity range
			tld = new ThresholdInfoData();
			tld.setColumnValue(tld.THRESHOLDID,cdp_capacity_tld_id);
			tld.setColumnValue(tld.NAME,"Capacity in Percentage");
			// Thresholds are owned by admin whichever users are passed in.
			tld.setColumnValue(tld.USERID,"admin");
			tld.setColumnValue(tld.DOMAINID,domainId);
			tld.setColumnValue(tld.VISIBLETOALL,"1");
			tld.setColumnValue(tld.PROPERTY, String.valueOf(5));
            
			// Capacity levels: >= 70 with medium_severity_id and >= 90 with high_severity_id; 80
			// meets only the first, 95 meets both.
			int percentage = 70;
			expression = "Over 70% of capacity";
			equation = ">=";
        	
			tldElement = new ThresholdElementInfoData();
			tldElement.setColumnValue(tldElement.THRESHOLDID, tld.getColumnValue(tld.THRESHOLDID));
			tldElement.setColumnValue(tldElement.SEQUENCENO,"0");
			tldElement.setColumnValue(ThresholdElementInfoData.OPERATOR, equation);
			tldElement.setColumnValue(ThresholdElementInfoData.VALUE, percentage + "");
			tldElement.setColumnValue(tldElement.DESCRIPTION, expression);
			tldElement.setColumnValue(tldElement.DISABLED, "0");
			tldElement.setColumnValue(ThresholdElementInfoData.SEVERITYID, medium_severity_id);
			tldElement.setColumnValue(tldElement.DOMAINID, tld.getColumnValue(tld.DOMAINID));
			tld.addElement(tldElement);
	        			
			percentage = 90;
			expression = "Over 90% of capacity";
			equation = ">=";
        	
			tldElement = new ThresholdElementInfoData();
			tldElement.setColumnValue(tldElement.THRESHOLDID, tld.getColumnValue(tld.THRESHOLDID));
			tldElement.setColumnValue(tldElement.SEQUENCENO,"1");
			tldElement.setColumnValue(ThresholdElementInfoData.OPERATOR, equation);
			tldElement.setColumnValue(ThresholdElementInfoData.VALUE, percentage + "");
			tldElement.setColumnValue(tldElement.DESCRIPTION, expression);		
			tldElement.setColumnValue(tldElement.DISABLED, "0");
			tldElement.setColumnValue(ThresholdElementInfoData.SEVERITYID, high_severity_id);
			tldElement.setColumnValue(tldElement.DOMAINID, tld.getColumnValue(tld.DOMAINID));
			tld.addElement(tldElement);     			
	        			
			if(tlds==null)
				tlds = new Vector<ThresholdInfoData>();
			tlds.addElement(tld);       
			
			// agent quota
			tld = new ThresholdInfoData();
			tld.setColumnValue(tld.THRESHOLDID, cdp_agent_tld_id);
			tld.setColumnValue(tld.NAME, "Agent Quota Reached");
			tld.setColumnValue(tld.USERID, "admin");
			tld.setColumnValue(tld.DOMAINID, domainId);
			tld.setColumnValue(tld.VISIBLETOALL, "1");
			tld.setColumnValue(tld.PROPERTY, String.valueOf(5));
            
			// The quota threshold compares with the operator "is" against the text TRUE rather
			// than a number.
			expression = "Is TRUE";
			equation = "is";
        	
			tldElement = new ThresholdElementInfoData();
			tldElement.setColumnValue(tldElement.THRESHOLDID, tld.getColumnValue(tld.THRESHOLDID));
			tldElement.setColumnValue(tldElement.SEQUENCENO,"0");
			tldElement.setColumnValue(ThresholdElementInfoData.OPERATOR, equation);
			tldElement.setColumnValue(ThresholdElementInfoData.VALUE, "TRUE");
			tldElement.setColumnValue(tldElement.DESCRIPTION, expression);
			tldElement.setColumnValue(tldElement.DISABLED, "0");
			tldElement.setColumnValue(ThresholdElementInfoData.SEVERITYID, high_severity_id);
			tldElement.setColumnValue(tldElement.DOMAINID, tld.getColumnValue(tld.DOMAINID));
			tld.addElement(tldElement);     			
        	
			if(tlds==null)
				tlds = new Vector<ThresholdInfoData>();
			tlds.addElement(tld);
			
		}
		// ADD THRESHOLDS TO DATABASE
		for(ThresholdInfoData tldItem : tlds){
			eventMgmtMgr.addThreshold(tldItem, conn);
		}
		
		Vector<String []> userParamsData = null;            
          
		// GET UNITS AND THEIR ASSOCIATED PARAMS
		String stmt = "";
		{
			StringBuffer clause = new StringBuffer("");

			try{  
				// Unit rows are read once per call and reused for every user; the loop below uses
				// them only for admin in the default domain.
				stmt = new StringBuffer("").append("SELECT id, is_unit FROM ").append(DataBaseConnectionPool.getTablePrefix()).append("PARAMS").append(" ").toString();
				clause.append("WHERE is_unit > 0").toString();
				stmt += clause.toString();
				clause.setLength(0);
				userParamsData = eventMgmtMgr.getQueryResults(stmt, conn);
                    
			}catch(SQLException sqle){
				throw sqle;    
			}
		}
          

		int userCount = 0;
		for(String user_name : domainUsers)
		{
			// Schedules are fetched again for each user through the caller's connection; when none
			// is named "Schedule: " + the user in this domain, scheduleId stays empty.
			Vector<ScheduleInfoData> schedules = eventMgmtMgr.getSchedules(conn);

			String scheduleId = "";
			for(ScheduleInfoData scheduleData : schedules)
			{
				if(scheduleData.getColumnValue(ScheduleInfoData.NAME).equals("Schedule: " + user_name) && scheduleData.getColumnValue(ScheduleInfoData.DOMAINID).equals(domainId))
				{
					scheduleId = scheduleData.getColumnValue(ScheduleInfoData.SCHEDULEID);
					break;
				} 	        
			}  

			String extra_email_addrs="";
			// Only admin in the default domain reads MON_EMAILALERTSCHEDULE here, so other users
			// never run that query; the first two addresses are skipped as in the other steps.
			if("admin".equalsIgnoreCase(user_name) && "DMN0000000000000000000000001".equals(domainId)){
				Vector<String []> data = null;
				try{
					data = eventMgmtMgr.getAllRows(new String[]{"SENDTOEMAILADDR"}, DataBaseConnectionPool.getTablePrefix()+"MON_EMAILALERTSCHEDULE", conn);
				}catch(SQLException sqle){
					throw sqle;
				}
				Vector<String> email_addrs = new Vector<String>(); 
				if(data!=null){
					for(String [] strArr : data){
						for(String str : SGMSUtil.tokenize(strArr[0], ";", true)){
							if(!email_addrs.contains(str.trim()))
								email_addrs.addElement(str.trim());   
						}
					}
				}
				int counter = 0;
				for(String email : email_addrs){
					if(counter>1){
						if(extra_email_addrs.length()>0){
							extra_email_addrs += ";";
						}
						extra_email_addrs += email;
					}
					counter++;
				}
			}
  
			// The counter is incremented inside the message, so the log shows 1 for the first
			// user.
			SGMSUtil.debugOut("EventMgmtMigration.addCDP52DefaultAlerts: Adding for user (" + (++userCount) + "/" + domainUsers.size() + "): "+ user_name + "@" + domainId);
            Vector <AlertInfoData> alerts = new Vector <AlertInfoData>();
  
            AlertInfoData alert = new AlertInfoData();
            alert.setColumnValue(AlertInfoData.ALERTID, "");
            alert.setColumnValue(AlertInfoData.USERID, user_name);
            alert.setColumnValue(AlertInfoData.DOMAINID, domainId);
            alert.setColumnValue(AlertInfoData.NAME, "Appliance Capacity Status");
            alert.setColumnValue(AlertInfoData.DESCRIPTION, "Monitor appliance storage capacity utilization"); // general description
            alert.setColumnValue(AlertInfoData.ALERTTYPEID, "ATT0000000000000000000000007");
            // The capacity alert polls at 300 and the quota alert further down at 60; both use
            // panel "0", like the per-unit alerts of the earlier steps.
            alert.setColumnValue(AlertInfoData.POLLINTERVAL, String.valueOf(300));
            alert.setColumnValue(AlertInfoData.DISABLED, "0");
            alert.setColumnValue(AlertInfoData.VISIBLETOALL, "1");
            alert.setColumnValue(AlertInfoData.PROPERTY, String.valueOf(0));

            alert.setPanel("0");

            AlertContentInfoData contentItem = new AlertContentInfoData();
    		contentItem.setColumnValue(contentItem.ALERTID, alert.getColumnValue(alert.ALERTID));
    		contentItem.setColumnValue(contentItem.PARAMNAME, "appCapUsed");
    		contentItem.setColumnValue(contentItem.THRESHOLDID,cdp_capacity_tld_id);
    		contentItem.setColumnValue(contentItem.ADDITIONALINFO, "");
    		alert.addContent(contentItem);
    		
    		AlertDstSchedInfoData dstSchedItem = new AlertDstSchedInfoData();
    		dstSchedItem.setColumnValue(dstSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
    		dstSchedItem.setColumnValue(dstSchedItem.TYPE, String.valueOf(0));
    		dstSchedItem.setColumnValue(dstSchedItem.SUBTYPE, String.valueOf(0));
    		dstSchedItem.setColumnValue(dstSchedItem.DESTINATION, "");
    		dstSchedItem.setColumnValue(dstSchedItem.SCHEDULE, scheduleId);
    		dstSchedItem.setColumnValue(dstSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));
            
            alert.addDstSched(dstSchedItem);

            // if there are extra email addresses
            if(extra_email_addrs.length()>0){
	            dstSchedItem = new AlertDstSchedInfoData();
	            dstSchedItem.setColumnValue(dstSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
	            dstSchedItem.setColumnValue(dstSchedItem.TYPE, String.valueOf(0));
	            dstSchedItem.setColumnValue(dstSchedItem.SUBTYPE, String.valueOf(1));
	            dstSchedItem.setColumnValue(dstSchedItem.DESTINATION, extra_email_addrs);
	            dstSchedItem.setColumnValue(dstSchedItem.SCHEDULE, scheduleId);
	            dstSchedItem.setColumnValue(dstSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));
                
	            alert.addDstSched(dstSchedItem);
            }

            alerts.addElement(alert);

            alert = new AlertInfoData();
            alert.setColumnValue(AlertInfoData.ALERTID, "");
            alert.setColumnValue(AlertInfoData.USERID, user_name);
            alert.setColumnValue(AlertInfoData.DOMAINID, domainId);
            alert.setColumnValue(AlertInfoData.NAME, "Agent Quota Reached");
            alert.setColumnValue(AlertInfoData.DESCRIPTION, "Monitor storage quota status for associated agents"); // general description
            alert.setColumnValue(AlertInfoData.ALERTTYPEID, "ATT0000000000000000000000009");
            alert.setColumnValue(AlertInfoData.POLLINTERVAL, String.valueOf(60));
            alert.setColumnValue(AlertInfoData.DISABLED, "0");
            alert.setColumnValue(AlertInfoData.VISIBLETOALL, "1");
            alert.setColumnValue(AlertInfoData.PROPERTY, String.valueOf(0));

            alert.setPanel("0");

            contentItem = new AlertContentInfoData();
    		contentItem.setColumnValue(contentItem.ALERTID, alert.getColumnValue(alert.ALERTID));
    		contentItem.setColumnValue(contentItem.PARAMNAME, "quotaReached");
    		contentItem.setColumnValue(contentItem.THRESHOLDID,cdp_agent_tld_id);
    		contentItem.setColumnValue(contentItem.ADDITIONALINFO, "");
    		alert.addContent(contentItem);
    		
    		dstSchedItem = new AlertDstSchedInfoData();
    		dstSchedItem.setColumnValue(dstSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
    		dstSchedItem.setColumnValue(dstSchedItem.TYPE, String.valueOf(0));
    		dstSchedItem.setColumnValue(dstSchedItem.SUBTYPE, String.valueOf(0));
    		dstSchedItem.setColumnValue(dstSchedItem.DESTINATION, "");
    		dstSchedItem.setColumnValue(dstSchedItem.SCHEDULE, scheduleId);
    		dstSchedItem.setColumnValue(dstSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));
            
            alert.addDstSched(dstSchedItem);

            // if there are extra email addresses
            if(extra_email_addrs.length()>0){
	            dstSchedItem = new AlertDstSchedInfoData();
	            dstSchedItem.setColumnValue(dstSchedItem.ALERTID, alert.getColumnValue(alert.ALERTID));
	            dstSchedItem.setColumnValue(dstSchedItem.TYPE, String.valueOf(0));
	            dstSchedItem.setColumnValue(dstSchedItem.SUBTYPE, String.valueOf(1));
	            dstSchedItem.setColumnValue(dstSchedItem.DESTINATION, extra_email_addrs);
	            dstSchedItem.setColumnValue(dstSchedItem.SCHEDULE, scheduleId);
	            dstSchedItem.setColumnValue(dstSchedItem.DOMAINID, alert.getColumnValue(alert.DOMAINID));
                
	            alert.addDstSched(dstSchedItem);
            }

            alerts.addElement(alert);

            // Fetched again for each user; the suffix used below comes from the appliance looked
            // up by the text "3".
            ApplianceInfoList list = ((ApplianceManager)ApplianceManager.getReference()).getAppliances();
                          
            // ADD THE ALERT
            for(AlertInfoData alertItem : alerts)
            {
				// NODEID = 0:userappliance@domain - AN ALERT IS ADDED FOR EVERY USER
				alertItem.setID(SGMSUtil.generateUniqueValue("ALT"));
				
                // The node id is "0:" + user + that suffix + "@" + domain id, so each user gets a
                // node of their own even though the appliance is the same.
                alertItem.setNodeID("0" + ":" + user_name + list.getAppliance(String.valueOf(3)).getSuffix() + "@" + domainId);

				eventMgmtMgr.addAlert(alertItem, conn);
                
				// admin in the default domain also gets a copy of each alert per PARAMS row whose
				// is_unit text is "3", found through the appliance with id 3, with the node id
				// changed to that row's unit id.
				if("admin".equalsIgnoreCase(user_name) && "DMN0000000000000000000000001".equals(domainId)){
	                ApplianceInfoData appData = null;	                
	                for (Iterator iterator = list.iterator(); iterator.hasNext();) {
	                	appData = (ApplianceInfoData)iterator.next();
	                	if(appData.getID() != 3){
	                		continue;
	                	}
	                	for(String [] userParams : userParamsData)	
	                	{
	                		if(userParams[1].equals(appData.getID()+"")) {
	                			alertItem.setNodeID(userParams[0]);
	                			eventMgmtMgr.addAlert(alertItem, conn);
	                		}
	                	}
	                }
				}
            }
		}	
	}
	
}
