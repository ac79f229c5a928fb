package com.dalvivik.event.agents;

import com.dalvivik.event.manager.EventMgmtDataManager;
import com.dalvivik.event.model.DashboardInfoData;
import com.dalvivik.event.model.EventInfoData;

import java.util.Vector;

public class EventMgmtDashboardEvent implements EventMgmtEvent {
    /**
     * Constructor.
     */
    public EventMgmtDashboardEvent() {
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
        Vector vector = new Vector();
        boolean result = false;

        if (null != event && event instanceof DashboardInfoData) {
            DashboardInfoData dashboardInfo = (DashboardInfoData) event;
            EventMgmtDataManager eventDataManager = EventMgmtDataManager.getReference();

            if (eventDataManager.updateContentDescInfo(dashboardInfo)){
                result = true;
            }
        }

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
}
