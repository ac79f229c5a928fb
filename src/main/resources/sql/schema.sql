-- Event Manager schema for MariaDB (lower_case_table_names=1, table prefix "").
-- Load with the mariadb client into an empty database (see .ci/setup-db).
-- Flags are INT/VARCHAR, read back as the strings "0"/"1".

-- Event management configuration
CREATE TABLE severities (severityID VARCHAR(64) NOT NULL, userID VARCHAR(128), name VARCHAR(255),
  sequenceNo INT NOT NULL DEFAULT 0, fgColor VARCHAR(32), bgColor VARCHAR(32), property INT DEFAULT 0,
  domainID VARCHAR(64) NOT NULL, PRIMARY KEY (severityID, domainID));
CREATE TABLE thresholds (thresholdID VARCHAR(64) NOT NULL, userID VARCHAR(128), name VARCHAR(255),
  visibleToAll INT DEFAULT 1, property INT DEFAULT 0, domainID VARCHAR(64) NOT NULL,
  PRIMARY KEY (thresholdID, domainID));
CREATE TABLE thresholdelements (thresholdID VARCHAR(64) NOT NULL, operator VARCHAR(32) NOT NULL DEFAULT '',
  value VARCHAR(255) DEFAULT '', description VARCHAR(1024) DEFAULT '', severityID VARCHAR(64),
  disabled INT DEFAULT 0, sequenceNo INT DEFAULT 0, domainID VARCHAR(64) NOT NULL,
  KEY (thresholdID, domainID, sequenceNo));
CREATE TABLE schedules (scheduleID VARCHAR(64) NOT NULL, userID VARCHAR(128), name VARCHAR(255) NOT NULL DEFAULT '',
  description VARCHAR(1024), type INT DEFAULT 1, visibleToAll INT DEFAULT 1, disabled INT DEFAULT 0,
  inverse INT DEFAULT 0, schedule VARCHAR(2048) DEFAULT '', property INT NULL DEFAULT 0,
  domainID VARCHAR(64) NOT NULL, PRIMARY KEY (scheduleID));
CREATE TABLE schedulegroups (scheduleGroupID VARCHAR(64) NOT NULL, userID VARCHAR(128), name VARCHAR(255),
  description VARCHAR(1024), visibleToAll INT DEFAULT 1, disabled INT DEFAULT 0, domainID VARCHAR(64) NOT NULL,
  PRIMARY KEY (scheduleGroupID));
CREATE TABLE schedulesmapping (scheduleGroupID VARCHAR(64) NOT NULL, scheduleID VARCHAR(64) NOT NULL,
  PRIMARY KEY (scheduleGroupID, scheduleID), KEY (scheduleID));
CREATE TABLE alerttypes (alertTypeID VARCHAR(64) NOT NULL, name VARCHAR(255), description VARCHAR(1024),
  type VARCHAR(8) NOT NULL DEFAULT '1', panel VARCHAR(8) NOT NULL DEFAULT '0', typeOfUnits VARCHAR(64) NOT NULL DEFAULT '0',
  webpage VARCHAR(255) DEFAULT '', agentClass VARCHAR(255) NOT NULL, columns VARCHAR(2048) DEFAULT '',
  tables VARCHAR(2048) DEFAULT '', whereClause VARCHAR(2048) DEFAULT '', useThreshold INT DEFAULT 0,
  property INT NOT NULL DEFAULT 0, PRIMARY KEY (alertTypeID));
-- lastFetchTimeUTC holds SGMSUtil.getCurrentDateInUTCInString() as text
CREATE TABLE alerts (policy_id VARCHAR(64) NOT NULL, id VARCHAR(255) NOT NULL DEFAULT '', panel VARCHAR(8) DEFAULT '0',
  alertID VARCHAR(64) NOT NULL, userID VARCHAR(128), alertTypeID VARCHAR(64), name VARCHAR(255),
  description VARCHAR(1024), pollInterval INT DEFAULT 60, visibleToAll INT DEFAULT 1, disabled INT DEFAULT 0,
  lastFetchTimeUTC VARCHAR(32) NULL, status VARCHAR(255) NULL, property INT NULL DEFAULT 0, domainID VARCHAR(64),
  PRIMARY KEY (policy_id), KEY (alertID, id, panel), KEY (panel));
CREATE TABLE alertcontents (alertID VARCHAR(64) NOT NULL, paramName VARCHAR(255) DEFAULT '',
  thresholdID VARCHAR(64) DEFAULT '', additionalInfo VARCHAR(1024) DEFAULT '', lastFetchedValue VARCHAR(1024) NULL,
  lastReportedSeverity VARCHAR(64) NULL, lastShortDescription TEXT NULL, lastLongDescription MEDIUMTEXT NULL,
  lastDescribingSeverity VARCHAR(64) NULL, lastReportedTime DATETIME NULL, id VARCHAR(255) NOT NULL DEFAULT '',
  KEY (alertID, id), KEY (thresholdID));
CREATE TABLE alertdstschedmappings (alertID VARCHAR(64) NOT NULL, type INT NOT NULL DEFAULT 0,
  subtype INT NOT NULL DEFAULT 0, destination TEXT NULL, schedule VARCHAR(64) DEFAULT '', domainID VARCHAR(64) NULL,
  id VARCHAR(255) DEFAULT '', KEY (alertID, id), KEY (schedule));

-- Syslog correlation rules (Esper EPL templates)
CREATE TABLE ec_rule_groups (groupID VARCHAR(64) NOT NULL, name VARCHAR(255), description VARCHAR(1024),
  PRIMARY KEY (groupID));
CREATE TABLE ec_rules (ruleId VARCHAR(64) NOT NULL, name VARCHAR(255), description VARCHAR(1024), groupID VARCHAR(64),
  type INT NOT NULL DEFAULT 1, disabled INT DEFAULT 0, property INT DEFAULT 0, priority INT DEFAULT 0,
  statement TEXT NOT NULL, fText TEXT NOT NULL, argsOrder VARCHAR(1024) NOT NULL DEFAULT '',
  stmtClass VARCHAR(255), lsnrClass VARCHAR(255), PRIMARY KEY (ruleId));
-- rows are read in key order: within a rule, arg names sort in argsOrder order
CREATE TABLE ec_rule_args (ruleId VARCHAR(64) NOT NULL, arg VARCHAR(64) NOT NULL, description VARCHAR(1024),
  paramType VARCHAR(8) NOT NULL DEFAULT '1', guiType VARCHAR(64), compClass VARCHAR(255), defVal VARCHAR(1024),
  PRIMARY KEY (ruleId, arg));
CREATE TABLE ec_rule_argvals (ruleId VARCHAR(64) NOT NULL, arg VARCHAR(64) NOT NULL, idx VARCHAR(16) NOT NULL,
  vals TEXT, minVal VARCHAR(64), maxVal VARCHAR(64), PRIMARY KEY (ruleId, arg, idx));
CREATE TABLE ec_rule_stmts (stmtId VARCHAR(64) NOT NULL, ruleId VARCHAR(64) NOT NULL, userID VARCHAR(128),
  domainID VARCHAR(64), name VARCHAR(255), disabled INT NOT NULL DEFAULT 0, property INT DEFAULT 0,
  priority INT DEFAULT 0, args TEXT, severityID VARCHAR(64), updFlag INT NOT NULL DEFAULT 0,
  PRIMARY KEY (stmtId), KEY (ruleId));

-- Product tables: only the columns this module and its helpers use.
-- Column names must not repeat across these tables (the agents' joins are unqualified).
CREATE TABLE params (id VARCHAR(64) NOT NULL, node_name VARCHAR(255), serial VARCHAR(32), is_unit INT NOT NULL DEFAULT 0,
  password VARCHAR(255), password_enc VARCHAR(8) NOT NULL DEFAULT '0', model VARCHAR(64), firmware_version VARCHAR(64),
  missedReports INT DEFAULT 0, warranty_expiry DATETIME NULL, cfl_expiry DATETIME NULL, av_expiry DATETIME NULL,
  Last_Reported DATETIME NULL, PRIMARY KEY (id), KEY (serial), KEY (is_unit));
CREATE TABLE params1 (id VARCHAR(64) NOT NULL, FirstName VARCHAR(128), LastName VARCHAR(128),
  EmailAddr1 VARCHAR(255), EmailAddr2 VARCHAR(255), PRIMARY KEY (id));
CREATE TABLE sw_ind_params4 (id VARCHAR(64) NOT NULL, locallyChanged INT DEFAULT 0, hastatus VARCHAR(64) DEFAULT '',
  spconnectionstatus VARCHAR(255) DEFAULT '', PRIMARY KEY (id));
-- CDP figures arrive as syslog text; the agents parse them
CREATE TABLE sw_ind_alert_data (id VARCHAR(64) NOT NULL, cpu VARCHAR(32) NOT NULL DEFAULT '-1',
  appCapAvailable VARCHAR(32) NOT NULL DEFAULT '-1', appCapUsed VARCHAR(32) NOT NULL DEFAULT '-1',
  offCapAvailable VARCHAR(32) NOT NULL DEFAULT '-1', offCapUsed VARCHAR(32) NOT NULL DEFAULT '-1',
  quotaReached INT DEFAULT 0, quotaSize VARCHAR(32) NOT NULL DEFAULT '-1', quotaAgentName VARCHAR(255) DEFAULT '',
  failedAgentBkps INT DEFAULT 0, PRIMARY KEY (id));
CREATE TABLE vp_alert_data (id VARCHAR(64) NOT NULL, bw_usage_per_billing_cycle BIGINT NOT NULL DEFAULT 0,
  PRIMARY KEY (id));
CREATE TABLE mon_tunnel_status (fw_serial VARCHAR(32), sa_name VARCHAR(255), sa_status VARCHAR(8),
  src_addr_begin VARCHAR(45), src_addr_end VARCHAR(45), dst_addr_begin VARCHAR(45), dst_addr_end VARCHAR(45),
  KEY (fw_serial));
CREATE TABLE sw_interfaces (id VARCHAR(64) NOT NULL, iface_ifnum VARCHAR(16) NOT NULL, iface_name VARCHAR(255),
  PRIMARY KEY (id, iface_ifnum));
CREATE TABLE mon_emailalertschedule (SCHEDULENAME VARCHAR(255), DAYSOFWEEK VARCHAR(32) NOT NULL DEFAULT '',
  STARTHOUR INT DEFAULT 0, ENDHOUR INT DEFAULT 24, SENDTOEMAILADDR VARCHAR(2048) NOT NULL DEFAULT '');
CREATE TABLE users (id VARCHAR(128) NOT NULL, first_name VARCHAR(128) DEFAULT '', last_name VARCHAR(128) DEFAULT '',
  password VARCHAR(255), email1 VARCHAR(255) NOT NULL DEFAULT '', email2 VARCHAR(255) NOT NULL DEFAULT '',
  scheduleid VARCHAR(64) DEFAULT '', domainid VARCHAR(64) NOT NULL, PRIMARY KEY (id, domainid));
CREATE TABLE logs (log_id BIGINT NOT NULL AUTO_INCREMENT, log_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  NODE_ID VARCHAR(255), USER_ID VARCHAR(128), MESSAGE TEXT, LOG_LEVEL INT, IP VARCHAR(45), DOMAINID VARCHAR(64),
  PRIMARY KEY (log_id));
CREATE TABLE cosmo_params (name VARCHAR(255) NOT NULL, value TEXT, PRIMARY KEY (name));
CREATE TABLE db_version (version VARCHAR(16) NOT NULL);
CREATE TABLE domains (id VARCHAR(64) NOT NULL, name VARCHAR(255), PRIMARY KEY (id));
CREATE TABLE appliances (id INT NOT NULL, name VARCHAR(64), suffix VARCHAR(32) NOT NULL DEFAULT '', PRIMARY KEY (id));
CREATE TABLE impl_info (name VARCHAR(255) NOT NULL, value VARCHAR(1024), PRIMARY KEY (name));
CREATE TABLE dea_subscriptions (unitid VARCHAR(64) NOT NULL, service VARCHAR(16) NOT NULL, enabled INT DEFAULT 0,
  expiry DATETIME NULL, PRIMARY KEY (unitid, service));
CREATE TABLE report_summary (node_id VARCHAR(64) NOT NULL, report_type INT NOT NULL, date_id VARCHAR(16) NOT NULL,
  total BIGINT NOT NULL DEFAULT 0, PRIMARY KEY (node_id, report_type, date_id));
CREATE TABLE summarizer_stats (host VARCHAR(255) NOT NULL, capacity_pct INT DEFAULT 0, backlog INT DEFAULT 0,
  PRIMARY KEY (host));

-- Default event management data for a user of a domain (EventMgmtManager.addGEMDefaultDataForUser):
-- the default domain's severities and fixed thresholds copied into the domain, and the
-- user's "Schedule: <user>" (all week), each only when absent. No implicit commit.
DELIMITER //
CREATE PROCEDURE INSERT50DEFAULTS(IN p_user VARCHAR(128), IN p_domainid VARCHAR(64))
SQL SECURITY INVOKER
BEGIN
  INSERT IGNORE INTO severities (severityID, userID, name, sequenceNo, fgColor, bgColor, property, domainID)
    SELECT severityID, p_user, name, sequenceNo, fgColor, bgColor, property, p_domainid
    FROM severities WHERE domainID = 'DMN0000000000000000000000001';
  INSERT INTO thresholdelements (thresholdID, operator, value, description, severityID, disabled, sequenceNo, domainID)
    SELECT thresholdID, operator, value, description, severityID, disabled, sequenceNo, p_domainid
    FROM thresholdelements WHERE domainID = 'DMN0000000000000000000000001'
      AND thresholdID IN ('TLD0000000000000000000000001', 'TLD0000000000000000000000002',
                          'TLD0000000000000000000000003', 'TLD0000000000000000000000005')
      AND thresholdID NOT IN (SELECT thresholdID FROM thresholds WHERE domainID = p_domainid);
  INSERT IGNORE INTO thresholds (thresholdID, userID, name, visibleToAll, property, domainID)
    SELECT thresholdID, p_user, name, visibleToAll, property, p_domainid
    FROM thresholds WHERE domainID = 'DMN0000000000000000000000001'
      AND thresholdID IN ('TLD0000000000000000000000001', 'TLD0000000000000000000000002',
                          'TLD0000000000000000000000003', 'TLD0000000000000000000000005');
  IF NOT EXISTS (SELECT 1 FROM schedules WHERE name = CONCAT('Schedule: ', p_user) AND domainID = p_domainid) THEN
    INSERT INTO schedules (scheduleID, userID, name, description, type, visibleToAll, disabled, inverse, schedule,
                           property, domainID)
    VALUES (CONCAT('SCD', LPAD(UUID_SHORT(), 25, '0')), p_user, CONCAT('Schedule: ', p_user),
            CONCAT('Schedule for user: ', p_user), 1, 1, 0, 0,
            'MON,TUE,WED,THU,FRI 00:00-24:00;SAT 00:00-24:00;SUN 00:00-24:00', 5, p_domainid);
  END IF;
END //
DELIMITER ;
