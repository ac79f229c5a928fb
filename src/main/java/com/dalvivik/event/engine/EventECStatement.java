package com.dalvivik.event.engine;

/**
 * SGMS Event CEP Abstract Statement Class
 * Provides a base class for Event Statements
 */
public class EventECStatement {

    protected EventECEngine m_objECEngine = null;
    protected Object m_objStmtData = null;

    private String m_strName = "";

    protected Object[] m_arrArgs = null;
    protected String m_strStmt = null;
    
    /**
     * Constructor: Creates the statement and saves the passed in engine instance
     * @param objEngine engine instance
     */
    public EventECStatement(EventECEngine objEngine) {
        m_objECEngine = objEngine;
        init();
    }

    /**
     * Initializes instance's local data/variables
     */
    protected void init() {
    }

    /**
     * Retrieves relevant data associated with a statement
     * @return statement data
     */
    public Object getStmtData() {
        return m_objStmtData;
    }

    /**
     * Sets StmtData associated with the statement
     * @param objStmtData statement data
     */
    public void setStmtData(Object objStmtData) {
        m_objStmtData = objStmtData;
    }

    /**
     * Retrieves statement's name
     * @return name
     */
    public String getName() {
        return m_strName;
    }
    
    /**
     * Sets statement's name
     * @param strName name
     */
    public void setName(String strName) {
        m_strName = strName;
    }

    /**
     * Retrieves statement's arguments
     * @return arguments
     */
    public Object[] getArgs() {
        return m_arrArgs;
    }

    /**
     * Sets statement's arguments
     * @param arrArgs arguments
     */
    public void setArgs(Object[] arrArgs) {
        m_arrArgs = arrArgs;
    }

    /**
     * Returns the statement's filter definition
     * @return filter definition
     */
    public String getStatement() {
        return m_strStmt;
    }

    /**
     * Sets the statement's filter definition
     * @param strStmt filter definition
     */
    public void setStatement(String strStmt) {
        m_strStmt = strStmt;
    }

    /**
     * Creates statement query for local use
     */
    public void createStatement() {
    }

    /**
     * Clears/Resets all local variables
     */
    public void clear() {
        m_objStmtData = null;
        m_strName = "";
        m_arrArgs = null;
        m_strStmt = null;
    }

}
