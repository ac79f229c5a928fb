-- Event Manager seed data: the fixed IDs the code expects (load after schema.sql).
-- Schedule SCD0000000000000000000000001 "Schedule: admin" is left to EventMgmtMigration.

INSERT INTO db_version (version) VALUES ('2');
INSERT INTO domains (id, name) VALUES ('DMN0000000000000000000000001', 'Default');
INSERT INTO users (id, first_name, last_name, password, email1, email2, scheduleid, domainid)
  VALUES ('admin', 'Administrator', '', NULL, '', '', '', 'DMN0000000000000000000000001');
-- firewall units have no node suffix; "0:<user><suffix>@<domain>" names the template nodes
INSERT INTO appliances (id, name, suffix) VALUES (1, 'Firewall', ''), (3, 'CDP', '#');
-- read without a code default by EventMgmtDataManager (From address of alert mails)
INSERT INTO cosmo_params (name, value) VALUES ('sender', 'eventmgmt@localhost');

INSERT INTO severities (severityID, userID, name, sequenceNo, fgColor, bgColor, property, domainID) VALUES
  ('SEV0000000000000000000000001', 'admin', 'Low', 1, '#000000', '#00FF00', 5, 'DMN0000000000000000000000001'),
  ('SEV0000000000000000000000002', 'admin', 'Medium', 2, '#000000', '#FFFF00', 5, 'DMN0000000000000000000000001'),
  ('SEV0000000000000000000000003', 'admin', 'High', 3, '#FFFFFF', '#FF0000', 5, 'DMN0000000000000000000000001');

-- thresholds the migrations and EventMgmtAddNewBPNAlerts reference (TLD…6/7 are made by the migration)
INSERT INTO thresholds (thresholdID, userID, name, visibleToAll, property, domainID) VALUES
  ('TLD0000000000000000000000001', 'admin', 'Unit WAN Status', 1, 5, 'DMN0000000000000000000000001'),
  ('TLD0000000000000000000000002', 'admin', 'Unit HF Status', 1, 5, 'DMN0000000000000000000000001'),
  ('TLD0000000000000000000000003', 'admin', 'Unit Locally Changed', 1, 5, 'DMN0000000000000000000000001'),
  ('TLD0000000000000000000000005', 'admin', 'Information', 1, 5, 'DMN0000000000000000000000001');
INSERT INTO thresholdelements (thresholdID, operator, value, description, severityID, disabled, sequenceNo, domainID) VALUES
  ('TLD0000000000000000000000001', 'not equals', '', 'WAN connection status changed',
   'SEV0000000000000000000000002', 0, 0, 'DMN0000000000000000000000001'),
  ('TLD0000000000000000000000002', 'not equals', '', 'High availability status changed',
   'SEV0000000000000000000000002', 0, 0, 'DMN0000000000000000000000001'),
  ('TLD0000000000000000000000003', '==', '1', 'Unit settings changed locally',
   'SEV0000000000000000000000002', 0, 0, 'DMN0000000000000000000000001'),
  ('TLD0000000000000000000000005', 'not equals', '', 'Information',
   'SEV0000000000000000000000001', 0, 0, 'DMN0000000000000000000000001');

-- type: 1 event, 2 status (sent whenever notified), 3 report without recovery notice;
-- panel: 0 management, 1 system, 2 reporting; typeOfUnits: 0 all, else one appliance id;
-- columns/tables: what the generic agents (EMATStaticAlertTypes and subclasses) select
INSERT INTO alerttypes (alertTypeID, name, description, type, panel, typeOfUnits, agentClass, columns, tables, property) VALUES
  ('ATT0000000000000000000000001', 'Unit Status', 'Unit up/down (missed heartbeats)', '1', '0', '0',
   'com.dalvivik.event.agents.EMATStaticAlertTypes', 'missedReports', 'PARAMS', 0),
  ('ATT0000000000000000000000002', 'VPN SA Status', 'VPN security association status', '1', '0', '1',
   'com.dalvivik.event.agents.EMATVPNSAStatus', 'sa_status', 'MON_TUNNEL_STATUS', 0),
  ('ATT0000000000000000000000003', 'Unit Locally Changed', 'Unit settings changed on the unit', '1', '0', '1',
   'com.dalvivik.event.agents.EMATUnitLocallyChanged', 'locallyChanged', 'SW_IND_PARAMS4', 0),
  ('ATT0000000000000000000000004', 'Unit WAN Status', 'WAN connection status', '1', '0', '1',
   'com.dalvivik.event.agents.EMATUnitWANStatus', 'spconnectionstatus', 'SW_IND_PARAMS4', 0),
  ('ATT0000000000000000000000005', 'Unit HF Status', 'High availability status', '1', '0', '1',
   'com.dalvivik.event.agents.EMATStaticAlertTypes', 'hastatus', 'SW_IND_PARAMS4', 0),
  ('ATT0000000000000000000000006', 'CDP CPU Status', 'CDP appliance CPU usage', '1', '0', '3',
   'com.dalvivik.event.agents.EMATStaticAlertTypes', 'cpu', 'SW_IND_ALERT_DATA', 0),
  ('ATT0000000000000000000000007', 'Appliance Capacity Status', 'CDP appliance capacity used (%)', '1', '0', '3',
   'com.dalvivik.event.agents.EMATAppCapStatus', 'appCapUsed', 'SW_IND_ALERT_DATA', 0),
  ('ATT0000000000000000000000008', 'Offsite Capacity Status', 'CDP offsite capacity used (%)', '1', '0', '3',
   'com.dalvivik.event.agents.EMATOffCapStatus', 'offCapUsed', 'SW_IND_ALERT_DATA', 0),
  ('ATT0000000000000000000000009', 'Agent Quota Reached', 'CDP agent quota reached', '1', '0', '3',
   'com.dalvivik.event.agents.EMATAgentQuotaReached', 'quotaReached', 'SW_IND_ALERT_DATA', 0),
  ('ATT0000000000000000000000010', 'Failed Agent Backups', 'CDP agent backups failed', '1', '0', '3',
   'com.dalvivik.event.agents.EMATFailedAgentBackups', 'failedAgentBkps', 'SW_IND_ALERT_DATA', 0),
  ('ATT0000000000000000000001001', 'Unit Status Report', 'Daily report of units down and up', '2', '1', '0',
   'com.dalvivik.event.agents.EMATUnitStatusReport', '', '', 16),
  ('ATT0000000000000000000001002', 'Database Info', 'Database healthcheck', '2', '1', '0',
   'com.dalvivik.event.agents.EMATDatabaseInfo', 'database', '', 16),
  ('ATT0000000000000000000001003', 'New Firmware Availability', 'New firmware for the managed units', '2', '1', '0',
   'com.dalvivik.event.agents.EMATNewFirmwareAvailability', '', '', 16),
  ('ATT0000000000000000000001004', 'Database Size Status', 'Database size (MB)', '1', '1', '0',
   'com.dalvivik.event.agents.EMATDatabaseSizeStatus', 'database', '', 16),
  ('ATT0000000000000000000001005', 'Database Log Size Status', 'Database log size (MB)', '1', '1', '0',
   'com.dalvivik.event.agents.EMATDatabaseLogSizeStatus', 'database_log', '', 16),
  ('ATT0000000000000000000001006', 'Summarizer Utilization', 'Summarizer capacity used (%)', '1', '1', '0',
   'com.dalvivik.event.agents.EMATSummarizerCapacity', 'summarizer', '', 16),
  ('ATT0000000000000000000001007', 'Summarizer Backlog', 'Summarizer files waiting', '1', '1', '0',
   'com.dalvivik.event.agents.EMATSummarizerCapacity', 'summarizer', '', 16),
  ('ATT0000000000000000000002001', 'Bandwidth by Day', 'Bandwidth total for the day', '1', '2', '1',
   'com.dalvivik.event.agents.EMATStaticReportAlertTypes', 'bandwidth', '', 0),
  ('ATT0000000000000000000002002', 'Attacks by Day', 'Attacks for the day', '1', '2', '1',
   'com.dalvivik.event.agents.EMATStaticReportAlertTypes', 'attacks', '', 0),
  ('ATT0000000000000000000002003', 'Intrusions by Day', 'Intrusions for the day', '1', '2', '1',
   'com.dalvivik.event.agents.EMATStaticReportAlertTypes', 'intrusions', '', 0),
  ('ATT0000000000000000000002004', 'Virus Attacks by Day', 'Virus attacks for the day', '1', '2', '1',
   'com.dalvivik.event.agents.EMATStaticReportAlertTypes', 'viruses', '', 0),
  ('ATT0000000000000000000002005', 'Event Hits by Day', 'Event hits for the day', '1', '2', '1',
   'com.dalvivik.event.agents.EMATStaticReportAlertTypes', 'events', '', 0),
  ('ATT0000000000000000000002006', 'Spyware Attempts by Day', 'Spyware attempts for the day', '1', '2', '1',
   'com.dalvivik.event.agents.EMATStaticReportAlertTypes', 'spyware', '', 0),
  ('ATT0000000000000000000002007', 'Bandwidth per Billing Cycle', 'Bandwidth used in the billing cycle', '1', '2', '1',
   'com.dalvivik.event.agents.EMATStaticReportAlertTypes', 'bw_usage_per_billing_cycle', 'VP_ALERT_DATA', 0),
  ('ATT0000000000000000000002008', 'Anti Virus License', 'Anti Virus license expiry', '3', '2', '1',
   'com.dalvivik.event.agents.EMATAntiVirusLicense', 'service_type', '', 0),
  ('ATT0000000000000000000002009', 'CFS License', 'Content Filter license expiry', '3', '2', '1',
   'com.dalvivik.event.agents.EMATContentFilterLicense', 'service_type', '', 0),
  ('ATT0000000000000000000002011', 'Warranty License', 'Warranty license expiry', '3', '2', '1',
   'com.dalvivik.event.agents.EMATWarrantyLicense', 'warranty_expiry', '', 0),
  ('ATT0000000000000000000002012', 'Anti Spyware License', 'Anti Spyware license expiry', '3', '2', '1',
   'com.dalvivik.event.agents.EMATAntiSpywareLicense', 'service_type', '', 0),
  ('ATT0000000000000000000002013', 'Intrusion License', 'Intrusion license expiry', '3', '2', '1',
   'com.dalvivik.event.agents.EMATIntrusionLicense', 'service_type', '', 0);

-- Syslog rules. statement is Esper EPL over the map type EventSyslogData (String properties);
-- the n-th $...$ tag takes the n-th ';'-separated value of ec_rule_stmts.args ("value",
-- "oper:value" or "ident:oper:value", URL-encoded) typed by the n-th argsOrder arg.
INSERT INTO ec_rule_groups (groupID, name, description) VALUES
  ('RUG0000000000000000000000001', 'CDP Syslogs', 'Status syslogs of CDP appliances'),
  ('RUG0000000000000000000000002', 'Monitoring Syslogs', 'Syslogs of users, protocols and websites'),
  ('RUG0000000000000000000000003', 'Comparison Syslogs', 'Syslog rates'),
  ('RUG0000000000000000000000004', 'Attack Syslogs', 'Threats identified by signature'),
  ('RUG0000000000000000000000005', 'Advanced Syslogs', 'Syslogs matching conditions on any field');

INSERT INTO ec_rules (ruleId, name, description, groupID, type, disabled, property, priority, statement, fText, argsOrder,
                      stmtClass, lsnrClass) VALUES
  ('RUL0000000000000000000000000', 'Common Arguments', 'Arguments shared by the rules that name them', NULL,
   1, 1, 0, 0, '', '', 'period', NULL, NULL),
  ('RUL0000000000000000000000001', 'CDP Periodic Syslogs', 'Stores CPU and capacity figures of CDP appliances',
   'RUG0000000000000000000000001', 1, 0, 0, 1,
   'select * from EventSyslogData(c=''4'' and m=''21'')',
   'CDP periodic status syslogs (c=4, m=21)', '',
   'com.dalvivik.event.engine.EventSyslogECStatement', 'com.dalvivik.event.engine.EventCDPPeriodicSyslogECListener'),
  ('RUL0000000000000000000000002', 'CDP Event-driven Syslogs', 'Stores agent quota and failed backup events of CDP appliances',
   'RUG0000000000000000000000001', 1, 0, 0, 2,
   'select * from EventSyslogData(c=''4'' and m in (''31'', ''34''))',
   'CDP agent quota reached (c=4, m=31) and failed agent backup (c=4, m=34) syslogs', '',
   'com.dalvivik.event.engine.EventSyslogECStatement', 'com.dalvivik.event.engine.EventCDPNonPeriodicSyslogECListener'),
  ('RUL0000000000000000000000003', 'Message Type', 'Syslogs by message text',
   'RUG0000000000000000000000002', 1, 0, 0, 3,
   'select * from EventSyslogData(msg $msg$).win:time_batch($period$ min)',
   'Syslogs whose message $msg$, every $period$ minute(s)', 'msg;period',
   'com.dalvivik.event.engine.EventSyslogECStatement', 'com.dalvivik.event.engine.EventMonByMessageSyslogECListener'),
  ('RUL0000000000000000000000004', 'Protocol Usage by User', 'Protocols used by users',
   'RUG0000000000000000000000002', 1, 0, 0, 4,
   'select * from EventSyslogData(proto is not null and usr $usr$).win:time_batch($period$ min)',
   'Protocols used by users whose name $usr$, every $period$ minute(s)', 'usr;period',
   'com.dalvivik.event.engine.EventSyslogECStatement', 'com.dalvivik.event.engine.EventUserByProtocolSyslogECListener'),
  ('RUL0000000000000000000000005', 'Web Usage by User', 'Web events per user',
   'RUG0000000000000000000000002', 1, 0, 0, 5,
   'select * from EventSyslogData(dstname is not null and usr $usr$).win:time_batch($period$ min)',
   'Web usage of users whose name $usr$, every $period$ minute(s)', 'usr;period',
   'com.dalvivik.event.engine.EventSyslogECStatement', 'com.dalvivik.event.engine.EventWebUsageByUserSyslogECListener'),
  ('RUL0000000000000000000000006', 'Websites by User', 'Websites visited by users',
   'RUG0000000000000000000000002', 1, 0, 0, 6,
   'select * from EventSyslogData(dstname is not null and usr $usr$).win:time_batch($period$ min)',
   'Websites visited by users whose name $usr$, every $period$ minute(s)', 'usr;period',
   'com.dalvivik.event.engine.EventSyslogECStatement', 'com.dalvivik.event.engine.EventWebSitesByUserSyslogECListener'),
  ('RUL0000000000000000000000007', 'Users by Website', 'Users visiting websites',
   'RUG0000000000000000000000002', 1, 0, 0, 7,
   'select * from EventSyslogData(dstname $dstname$).win:time_batch($period$ min)',
   'Users visiting websites whose address $dstname$, every $period$ minute(s)', 'dstname;period',
   'com.dalvivik.event.engine.EventSyslogECStatement', 'com.dalvivik.event.engine.EventUsersByWebsiteSyslogECListener'),
  ('RUL0000000000000000000000008', 'Users by Website Category', 'Users visiting website categories',
   'RUG0000000000000000000000002', 1, 0, 0, 8,
   'select * from EventSyslogData(Category $category$).win:time_batch($period$ min)',
   'Users visiting websites whose category $category$, every $period$ minute(s)', 'category;period',
   'com.dalvivik.event.engine.EventSyslogECStatement', 'com.dalvivik.event.engine.EventUsersByWebsiteCategorySyslogECListener'),
  ('RUL0000000000000000000000009', 'Syslog Rate', 'Syslogs per second from all appliances',
   'RUG0000000000000000000000003', 1, 0, 0, 9,
   'select count(*)/60.0 as avgSyslogs from EventSyslogData.win:time_batch(60 sec) having count(*)/60.0 $threshold$',
   'Syslogs per second from all appliances $threshold$', 'threshold',
   'com.dalvivik.event.engine.EventSyslogECStatement', 'com.dalvivik.event.engine.EventAverageSyslogECListener'),
  ('RUL0000000000000000000000010', 'Syslog Rate of an Appliance', 'Syslogs per second from one appliance',
   'RUG0000000000000000000000003', 1, 0, 0, 10,
   'select sn, count(*)/60.0 as avgSyslogs from EventSyslogData(sn $serial$).win:time_batch(60 sec) group by sn having count(*)/60.0 $threshold$',
   'Syslogs per second from the appliance whose serial $serial$ $threshold$', 'serial;threshold',
   'com.dalvivik.event.engine.EventSyslogECStatement', 'com.dalvivik.event.engine.EventAverageSyslogECListener'),
  ('RUL0000000000000000000000011', 'Syslog Rate per Appliance', 'Syslogs per second of each appliance',
   'RUG0000000000000000000000003', 1, 0, 0, 11,
   'select sn, count(*)/60.0 as avgSyslogs from EventSyslogData.win:time_batch(60 sec) group by sn having count(*)/60.0 $threshold$',
   'Syslogs per second from any one appliance $threshold$', 'threshold',
   'com.dalvivik.event.engine.EventSyslogECStatement', 'com.dalvivik.event.engine.EventAverageSyslogECListener'),
  ('RUL0000000000000000000000012', 'Threats on Several Appliances', 'Signatures seen on a number of appliances',
   'RUG0000000000000000000000004', 1, 0, 0, 12,
   'select sid, count(distinct sn) as applianceCount from EventSyslogData(attackType $attacktype$).win:time_batch($period$ min) group by sid having count(distinct sn) $threshold$',
   'Threats whose type $attacktype$ seen within $period$ minute(s) on a number of appliances $threshold$',
   'attacktype;period;threshold',
   'com.dalvivik.event.engine.EventSyslogECStatement', 'com.dalvivik.event.engine.EventAttackSyslogECListener'),
  ('RUL0000000000000000000000013', 'Appliances under Attack', 'Appliances affected by threats, by signature',
   'RUG0000000000000000000000004', 1, 0, 0, 13,
   'select sid, sn from EventSyslogData(attackType $attacktype$ and sn $serial$).win:time_batch($period$ min)',
   'Threats whose type $attacktype$ on appliances whose serial $serial$, every $period$ minute(s)',
   'attacktype;serial;period',
   'com.dalvivik.event.engine.EventSyslogECStatement', 'com.dalvivik.event.engine.EventAttackSyslogECListener'),
  ('RUL0000000000000000000000014', 'One Condition', 'Syslogs matching one condition',
   'RUG0000000000000000000000005', 1, 0, 0, 14,
   'select * from EventSyslogData($condition1$).win:time_batch($period$ min)',
   'Syslogs whose $condition1$, every $period$ minute(s)', 'condition1;period',
   'com.dalvivik.event.engine.EventSyslogECStatement', 'com.dalvivik.event.engine.EventAdvancedSyslogECListener'),
  ('RUL0000000000000000000000015', 'Two Conditions', 'Syslogs matching two conditions',
   'RUG0000000000000000000000005', 1, 0, 0, 15,
   'select * from EventSyslogData($condition1$ and $condition2$).win:time_batch($period$ min)',
   'Syslogs whose $condition1$ and whose $condition2$, every $period$ minute(s)', 'condition1;condition2;period',
   'com.dalvivik.event.engine.EventSyslogECStatement', 'com.dalvivik.event.engine.EventAdvancedSyslogECListener');

-- paramType: 0 number, 1 string
INSERT INTO ec_rule_args (ruleId, arg, description, paramType, guiType, compClass, defVal) VALUES
  ('RUL0000000000000000000000000', 'period', 'Time window (minutes)', '0', 'number', NULL, '5'),
  ('RUL0000000000000000000000003', 'msg', 'Message text', '1', 'text', NULL, NULL),
  ('RUL0000000000000000000000004', 'usr', 'User name', '1', 'text', NULL, NULL),
  ('RUL0000000000000000000000005', 'usr', 'User name', '1', 'text', NULL, NULL),
  ('RUL0000000000000000000000006', 'usr', 'User name', '1', 'text', NULL, NULL),
  ('RUL0000000000000000000000007', 'dstname', 'Website address', '1', 'text', NULL, NULL),
  ('RUL0000000000000000000000008', 'category', 'Website category', '1', 'text', NULL, NULL),
  ('RUL0000000000000000000000009', 'threshold', 'Syslogs per second', '0', 'number', NULL, '>:100'),
  ('RUL0000000000000000000000010', 'serial', 'Appliance serial number', '1', 'text', NULL, NULL),
  ('RUL0000000000000000000000010', 'threshold', 'Syslogs per second', '0', 'number', NULL, '>:100'),
  ('RUL0000000000000000000000011', 'threshold', 'Syslogs per second', '0', 'number', NULL, '>:100'),
  ('RUL0000000000000000000000012', 'attacktype', 'Threat type', '1', 'select', NULL, 'not equals:0'),
  ('RUL0000000000000000000000012', 'threshold', 'Number of appliances', '0', 'number', NULL, '>=:2'),
  ('RUL0000000000000000000000013', 'attacktype', 'Threat type', '1', 'select', NULL, 'not equals:0'),
  ('RUL0000000000000000000000013', 'serial', 'Appliance serial number', '1', 'text', NULL, NULL),
  ('RUL0000000000000000000000014', 'condition1', 'Syslog field, operator and value', '1', 'condition', NULL, NULL),
  ('RUL0000000000000000000000015', 'condition1', 'Syslog field, operator and value', '1', 'condition', NULL, NULL),
  ('RUL0000000000000000000000015', 'condition2', 'Syslog field, operator and value', '1', 'condition', NULL, NULL);

-- idx: a choice (vals = its label) or '0' for a range (minVal..maxVal)
INSERT INTO ec_rule_argvals (ruleId, arg, idx, vals, minVal, maxVal) VALUES
  ('RUL0000000000000000000000000', 'period', '0', 'minutes', '1', '1440'),
  ('RUL0000000000000000000000012', 'attacktype', '1', 'Attack', NULL, NULL),
  ('RUL0000000000000000000000012', 'attacktype', '2', 'Intrusion prevention', NULL, NULL),
  ('RUL0000000000000000000000012', 'attacktype', '3', 'Anti-spyware', NULL, NULL),
  ('RUL0000000000000000000000012', 'attacktype', '4', 'Gateway anti-virus', NULL, NULL),
  ('RUL0000000000000000000000013', 'attacktype', '1', 'Attack', NULL, NULL),
  ('RUL0000000000000000000000013', 'attacktype', '2', 'Intrusion prevention', NULL, NULL),
  ('RUL0000000000000000000000013', 'attacktype', '3', 'Anti-spyware', NULL, NULL),
  ('RUL0000000000000000000000013', 'attacktype', '4', 'Gateway anti-virus', NULL, NULL);

-- the statements whose listeners fill sw_ind_alert_data
INSERT INTO ec_rule_stmts (stmtId, ruleId, userID, domainID, name, disabled, property, priority, args, severityID, updFlag) VALUES
  ('RUS0000000000000000000000001', 'RUL0000000000000000000000001', 'admin', 'DMN0000000000000000000000001',
   'CDP Periodic Syslogs', 0, 7, 0, '', 'SEV0000000000000000000000001', 0),
  ('RUS0000000000000000000000002', 'RUL0000000000000000000000002', 'admin', 'DMN0000000000000000000000001',
   'CDP Event-driven Syslogs', 0, 7, 0, '', 'SEV0000000000000000000000001', 0);
