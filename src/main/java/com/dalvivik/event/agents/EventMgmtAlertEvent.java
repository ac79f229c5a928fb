/*
 * Routes an alert event to the handler registered for its alert type, then turns alert contents
 * whose reported severity changed into outgoing notifications. process looks up the alert type,
 * checks it against the product's enabled features, and runs the type handler's init, process and
 * wrapUp in that order. It reads the handler's results to learn whether the alert changed, and
 * only then walks every content. For each content it picks a notification, decides whether to send
 * it, and builds subject, message and severity through handleDstScheds. It then records the
 * current severity as the last reported one and writes content and alert data back through the
 * data manager, whose failures are only printed.
 */
package com.dalvivik.event.agents;

import com.dalvivik.event.manager.EventMgmtDataManager;
import com.dalvivik.event.model.AlertContentInfoData;
import com.dalvivik.event.model.AlertInfoData;
import com.dalvivik.event.model.AlertNodeInfoData;
import com.dalvivik.event.model.AlertNodeInfoList;
import com.dalvivik.event.model.AlertTypeInfoData;
import com.dalvivik.event.model.AlertTypeInfoList;
import com.dalvivik.event.model.EventInfoData;
import com.dalvivik.event.model.NotificationInfoData;
import com.dalvivik.event.model.SeverityInfoData;
import com.dalvivik.event.model.SeverityInfoList;
import com.dalvivik.event.util.EventMgmtConstants;
import com.dalvivik.sgms.manager.ParamInfo;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;

import java.util.Iterator;
import java.util.Vector;

/**
 * Keeps no fields, so one instance can be reused across events; all per-event state lives in the
 * AlertInfoData and its contents.
 */
public class EventMgmtAlertEvent implements EventMgmtEvent {
    /**
     * Constructor.
     */
    public EventMgmtAlertEvent() {
        init();
    }

    /**
     * init method
     */
    private void init() {
    }

    /**
     * init method
     *
     * @param event EventInfoData
     * @return boolean
     * @throws Exception
     */
    public boolean init(EventInfoData event) throws Exception {
        // Always returns true and does no setup, so callers may skip it or call it any number of
        // times.
        boolean result = true;

        return result;
    }

    /**
     * process method
     *
     * @param event EventInfoData
     * @return Vector
     * @throws Exception
     */
    public Vector<Object> process(EventInfoData event) throws Exception {
        // Collects every result returned by the destination-schedule handler, in content order;
        // the last element is always the Boolean status added just before returning.
        Vector vector = new Vector();
        boolean result = false;

        // result becomes true for any AlertInfoData, even when the type is unknown or unlicensed
        // or has no handler; only a null or non-alert event yields false.
        if (null != event && event instanceof AlertInfoData) {
            AlertInfoData alertInfo = (AlertInfoData) event;
            // A null alert type, meaning no type matched the ALERTTYPEID column, skips all
            // processing but still reports success.
            AlertTypeInfoData alertType = AlertTypeInfoList.getReference().getAlertType(
                    alertInfo.getColumnValue(AlertInfoData.ALERTTYPEID));

            if (null != alertType && isLicensed(alertType)) {
                Object alertTypeInstance = AlertTypeInfoList.getReference().getAlertTypeInstance(
                        alertInfo.getColumnValue(AlertInfoData.ALERTTYPEID));

                // The handler is fetched separately from the type data; wrapUp and updateAlertInfo
                // run whenever a handler exists, whether or not the alert changed.
                if (null != alertTypeInstance && alertTypeInstance instanceof EventMgmtEvent) {
                    ((EventMgmtEvent) alertTypeInstance).init(alertInfo);

                    Vector returns = ((EventMgmtEvent) alertTypeInstance).process(alertInfo);

                    if (null != returns && returns.size() > 0) {
                        Iterator retItr = returns.iterator();
                        boolean alertChanged = false;

                        // Every element is scanned and only the last Boolean decides; non-Boolean
                        // elements are ignored, so returns of [true, "x", false] leave
                        // alertChanged false.
                        while (retItr.hasNext()) {
                            Object retObj = retItr.next();

                            if (retObj instanceof Boolean) {
                                alertChanged = ((Boolean) retObj).booleanValue();
                            }
                        }

                        if (alertChanged) {
                            Iterator alertContentInfoItr = alertInfo.getContents().iterator();

                            while (alertContentInfoItr.hasNext()) {
                                AlertContentInfoData alertContentInfoData =
                                        (AlertContentInfoData) alertContentInfoItr.next();
                                NotificationInfoData notificationInfoData = null;

                                // For TYPE "2" the first listed notification is taken, or null
                                // when the list is empty; every other type takes the
                                // highest-severity notification.
                                if (alertType.getColumnValue(alertType.TYPE).equals("2")) {
                                    Vector notifications = alertContentInfoData.getNotifications();

                                    if (notifications != null && notifications.size() > 0) {
                                        notificationInfoData = (NotificationInfoData) notifications.elementAt(0);
                                    }
                                } else {
                                    notificationInfoData =
                                            alertContentInfoData.getHighestSeverityNotification();
                                }

                                String lastAlertNotifSeverity =
                                        alertContentInfoData.getColumnValue(
                                                AlertContentInfoData.LASTREPORTEDSEVERITY);

                                // A content that has never been reported compares "" with the
                                // current severity, so its first notification counts as a change.
                                if (lastAlertNotifSeverity == null) {
                                    lastAlertNotifSeverity = "";
                                }

                                // Stays "" when there is no notification, so a content that was
                                // last reported at some severity and now has none counts as
                                // changed, which is the recovery case.
                                String curAlertNotifSeverity = "";

                                if (notificationInfoData != null) {
                                    curAlertNotifSeverity =
                                            notificationInfoData.getColumnValue(NotificationInfoData.SEVERITYID);

                                    if (curAlertNotifSeverity == null) {
                                        curAlertNotifSeverity = "";
                                    }
                                }

                                boolean sendNotification = false;

                                // Checked in this order: TYPE "2" with a notification always
                                // sends; TYPE "3" without one never sends, even on recovery;
                                // otherwise a severity change sends; an unchanged severity sends
                                // only if forceNotify says so. Example: TYPE "1", last "4", no
                                // notification gives "4" versus "", so a recovered notice goes
                                // out.
                                if (alertType.getColumnValue(alertType.TYPE).equals("2") && notificationInfoData != null) {
                                    sendNotification = true;
                                } else if (alertType.getColumnValue(alertType.TYPE).equals("3") && notificationInfoData == null) {
                                    sendNotification = false;
                                } else if (!lastAlertNotifSeverity.equals(curAlertNotifSeverity)) {
                                    sendNotification = true;
                                } else if (notificationInfoData != null) {
                                    sendNotification = notificationInfoData.forceNotify();
                                }

                                if (sendNotification) {
                                    // Results are appended in order, so the output holds all
                                    // notification results for earlier contents before those of
                                    // later ones.
                                    Vector dstSchedRets =
                                            handleDstScheds(alertInfo, alertContentInfoData, notificationInfoData);
                                    Iterator dstSchedItr = dstSchedRets.iterator();

                                    while (dstSchedItr.hasNext()) {
                                        vector.addElement(dstSchedItr.next());
                                    }
                                }

                                // Must come after handleDstScheds, because getSubject and
                                // getMessage read LASTREPORTEDSEVERITY to name the recovered
                                // severity; updating it first would lose that name.
                                alertContentInfoData.setColumnValue(AlertContentInfoData.LASTREPORTEDSEVERITY,
                                        curAlertNotifSeverity);
                                // Notifications are cleared for every content after it is handled,
                                // whether or not one was sent.
                                alertContentInfoData.removeNotifications();
                            }

                            // Content data is persisted once, after all contents, and only when
                            // the handler reported a change; a failure is printed and processing
                            // goes on.
                            updateContentInfo(alertInfo);
                        }
                    }

                    ((EventMgmtEvent) alertTypeInstance).wrapUp(alertInfo);
                    updateAlertInfo(alertInfo);
                }
            }

            result = true;
        }

        // Added after all notification results, so callers find the status as the last element.
        vector.addElement(new Boolean(result));

        return vector;
    }

    /**
     * wrapUp method
     *
     * @param event EventInfoData
     * @return boolean
     * @throws Exception
     */
    public boolean wrapUp(EventInfoData event) throws Exception {
        boolean result = true;

        return result;
    }

    /**
     * handleDstScheds method
     *
     * @param alertInfoData AlertInfoData
     * @param alertContentInfoData AlertContentInfoData
     * @param notification NotificationInfoData
     * @return Vector
     */
    private Vector<Object> handleDstScheds(AlertInfoData alertInfoData, AlertContentInfoData alertContentInfoData,
            NotificationInfoData notification) {
        // The setters below act on a clone when a notification exists, not on the content's own
        // object; recovery, with no notification, starts from a blank one.
        NotificationInfoData notifClientInfoData = (notification != null) ? (NotificationInfoData) notification.clone()
                : new NotificationInfoData();

        notifClientInfoData.setSubject(getSubject(alertInfoData, alertContentInfoData, notification));
        notifClientInfoData.setMessage(getMessage(alertInfoData, alertContentInfoData, notification));
        // Uses the notification's own severity, or the default describing severity on recovery.
        notifClientInfoData.setColumnValue(notifClientInfoData.SEVERITYID, getDescribingSeverity(alertInfoData,
                alertContentInfoData, notification));
        notifClientInfoData.setColumnValue(notifClientInfoData.PARAMNAME,
                alertContentInfoData.getColumnValue(alertContentInfoData.PARAMNAME));
        notifClientInfoData.setColumnValue(notifClientInfoData.ADDITIONALINFO,
                alertContentInfoData.getColumnValue(alertContentInfoData.ADDITIONALINFO));

        // A new handler is created for each call, and its result vector is returned as is.
        EventMgmtDstSchedHandler dstSchedHandler = new EventMgmtDstSchedHandler();
        Vector rets = dstSchedHandler.handleDstScheds(alertInfoData, notifClientInfoData);

        return rets;
    }

    /**
     * getSubject method
     *
     * @param alertInfo AlertInfoData
     * @param alertContentInfoData AlertContentInfoData
     * @param notification NotificationInfoData
     * @return String
     */
    private String getSubject(AlertInfoData alertInfo, AlertContentInfoData alertContentInfoData,
            NotificationInfoData notification) {
        // A custom subject replaces everything built below, including node and timestamp.
        if (notification != null && notification.hasCustomSubject()) {
            return notification.getCustomSubject();
        }

        StringBuffer subject = new StringBuffer("");
        SeverityInfoData severityInfo = null;

        // No notification means recovery: the prefix is the last reported severity's name plus "
        // [Recovered]: ", looked up within the alert's domain; an unknown severity gives no
        // prefix.
        if (notification == null) {
            String lastAlertNotifSeverity =
                    alertContentInfoData.getColumnValue(AlertContentInfoData.LASTREPORTEDSEVERITY);

            if (lastAlertNotifSeverity != null) {
                severityInfo = SeverityInfoList.getReference().getSeverity(lastAlertNotifSeverity,
                        alertInfo.getColumnValue(AlertInfoData.DOMAINID));
                subject.append(severityInfo != null ? severityInfo.getColumnValue(SeverityInfoData.NAME)
                        + " [Recovered]: " : "");
            }
        } else {
            severityInfo = SeverityInfoList.getReference().getSeverity(
                    notification.getColumnValue(NotificationInfoData.SEVERITYID),
                    alertInfo.getColumnValue(AlertInfoData.DOMAINID));
            subject.append(severityInfo != null ? severityInfo.getColumnValue(SeverityInfoData.NAME) + ": " : "");
        }

        // Yields text such as "<severity name>: <alert name> for <node name> at <UTC time> UTC",
        // with the "for" part only when the node is found.
        subject.append(alertInfo.getColumnValue(AlertInfoData.NAME) + " ");

        AlertNodeInfoData alertNodeInfoData = AlertNodeInfoList.getReference().getAlertNode(alertInfo.getNodeID());

        if (alertNodeInfoData != null) {
            subject.append("for "
                    + alertNodeInfoData.getColumnValue(alertNodeInfoData.NODENAME)
                    + " ");
        }

        // The time is taken when the text is built, not from the alert data.
        subject.append("at " + SGMSUtil.getCurrentDateInUTCInString() + " UTC");

        return subject.toString();
    }

    /**
     * getMessage method
     *
     * @param alertInfo AlertInfoData
     * @param alertContentInfoData AlertContentInfoData
     * @param notification NotificationInfoData
     * @return String
     */
    private String getMessage(AlertInfoData alertInfo, AlertContentInfoData alertContentInfoData,
            NotificationInfoData notification) {
        // A custom message is returned whole, with no parameter, description or footer added.
        if (notification != null && notification.hasCustomMessage()) {
            return notification.getCustomMessage();
        }

        ParamsManager paramManager = (ParamsManager) ParamsManager.getReference();
        ParamInfo paramInfo = null;

        // The display name is looked up only for a non-empty PARAMNAME; an unknown name falls back
        // to the raw column value.
        if (alertContentInfoData.getColumnValue(AlertContentInfoData.PARAMNAME) != null
                && alertContentInfoData.getColumnValue(AlertContentInfoData.PARAMNAME).length() > 0) {
            paramInfo = paramManager.getParamInfo(alertContentInfoData.getColumnValue(alertContentInfoData.PARAMNAME));
        }

        String param = (paramInfo != null) ? paramInfo.getDisplayName()
                : alertContentInfoData.getColumnValue(alertContentInfoData.PARAMNAME);
        StringBuffer message = new StringBuffer("");
        SeverityInfoData severityInfo = null;
        boolean longFormat = false;

        if (notification == null) {
            String lastAlertNotifSeverity =
                    alertContentInfoData.getColumnValue(AlertContentInfoData.LASTREPORTEDSEVERITY);

            if (lastAlertNotifSeverity != null) {
                severityInfo = SeverityInfoList.getReference().getSeverity(lastAlertNotifSeverity,
                        alertInfo.getColumnValue(AlertInfoData.DOMAINID));
                message.append(severityInfo != null ? severityInfo.getColumnValue(SeverityInfoData.NAME)
                        + " [Recovered]: " : "");
            }

            // A recovery keeps the short format unless the alert has more than one content; with a
            // notification the long format is always used.
            if (alertInfo.getContents().size() > 1) {
                longFormat = true;
            }
        } else {
            severityInfo = SeverityInfoList.getReference().getSeverity(
                    notification.getColumnValue(NotificationInfoData.SEVERITYID),
                    alertInfo.getColumnValue(AlertInfoData.DOMAINID));
            message.append(severityInfo != null ? severityInfo.getColumnValue(SeverityInfoData.NAME) + ": " : "");
            longFormat = true;
        }

        message.append(alertInfo.getColumnValue(AlertInfoData.NAME) + " ");

        AlertNodeInfoData alertNodeInfoData = AlertNodeInfoList.getReference().getAlertNode(alertInfo.getNodeID());

        if (alertNodeInfoData != null) {
            // Unlike the subject, the message also shows the node's SERIAL in brackets.
            message.append("for "
                    + alertNodeInfoData.getColumnValue(alertNodeInfoData.NODENAME) + " ["
                    + alertNodeInfoData.getColumnValue(alertNodeInfoData.SERIAL) + "] ");
        }

        message.append("at " + SGMSUtil.getCurrentDateInUTCInString() + " UTC");

        // The long format adds a new line with the parameter and, when ADDITIONALINFO is set, only
        // the first token SGMSUtil.tokenize returns for the "&" delimiter; for example parameter
        // "CPU" with info "85&x" adds "CPU: 85".
        if (longFormat) {
            message.append("\n");
            message.append(param);

            String addInfo = alertContentInfoData.getColumnValue(AlertContentInfoData.ADDITIONALINFO);

            if (addInfo != null && addInfo.length() > 0) {
                String[] addInfoArray = SGMSUtil.tokenize(addInfo, "&");

                if (addInfoArray != null && addInfoArray.length > 0) {
                    message.append(": " + addInfoArray[0]);
                }
            }
        }

        // DESCRIPTION's length is read directly, so a notification reaching here needs a non-null
        // DESCRIPTION; the " - " separator is used only in the long format.
        if (notification != null
                && notification.getColumnValue(notification.DESCRIPTION).length() > 0) {
            message.append((longFormat ? " - " : "")
                    + notification.getColumnValue(notification.DESCRIPTION) + ". ");
        }

        // The footer comes after a blank line, at the very end of the message.
        if (notification != null && notification.hasFooterMessage()) {
            message.append("\n\n" + notification.getFooterMessage());
        }

        return message.toString();
    }

    /**
     * getDescribingSeverity method
     *
     * @param alertInfo AlertInfoData
     * @param alertContentInfoData AlertContentInfoData
     * @param notification NotificationInfoData
     * @return String
     */
    private String getDescribingSeverity(AlertInfoData alertInfo, AlertContentInfoData alertContentInfoData,
            NotificationInfoData notification) {
        // Recovery has no notification, so the default constant is used as the severity.
        String describingSeverity = (notification != null)
                ? notification.getColumnValue(NotificationInfoData.SEVERITYID) : EventMgmtConstants.DEFAULT_LAST_DESCRIBING_SEVERITY;

        return describingSeverity;
    }

    /**
     * updateAlertInfo method
     *
     * @param alertInfo AlertInfoData
     */
    private void updateAlertInfo(AlertInfoData alertInfo) {
        // Failures are printed and swallowed, so process still returns its results normally.
        try {
            EventMgmtDataManager.getReference().updateAlertInfo(alertInfo);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * updateContentInfo method
     *
     * @param alertInfo AlertInfoData
     */
    private void updateContentInfo(AlertInfoData alertInfo) {
        try {
            EventMgmtDataManager.getReference().updateContentInfo(alertInfo, true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * isLicensed method
     *
     * @param alertType AlertTypeInfoData
     * @return boolean
     */
    private boolean isLicensed(AlertTypeInfoData alertType) {
        // Enabled unless a check fails: on VPS products the PROPERTY column must pass
        // isObjPropertySet with 16, and PANEL values "0", "2" and "3" require management,
        // reporting and monitoring to be enabled. Any other PANEL value has no feature check.
        boolean alertTypeEnabled = true;

        if (ProductizationUtil.getInstance().isVPS()
                && !SGMSUtil.isObjPropertySet(
                alertType.getColumnValue(AlertTypeInfoData.PROPERTY), 16)) {
            alertTypeEnabled = false;
        } else if ((alertType.getColumnValue(AlertTypeInfoData.PANEL).equals("0")
                && !ProductizationUtil.getInstance().isManagementEnabled())
                || (alertType.getColumnValue(AlertTypeInfoData.PANEL).equals("2")
                && !ProductizationUtil.getInstance().isReportingEnabled())
                || (alertType.getColumnValue(AlertTypeInfoData.PANEL).equals("3")
                && !ProductizationUtil.getInstance().isMonitoringEnabled())) {
            alertTypeEnabled = false;
        }

        return alertTypeEnabled;
    }
}
