package com.dalvivik.sgms.logging.shared;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Table data of a mail: the default column names and rows, and other layouts of the
 * same table keyed by mail format type.
 */
public class MLogTableDataHolder {

    /**
     * Setters store the caller's Vectors as they are, so later changes made through the caller's
     * reference show up here.
     */
    private Vector<String>   m_vecColNames   = new Vector<String>();
    private Vector<String[]> m_vecColValues  = new Vector<String[]>();
    private Hashtable<String, MLogTableDataHolder> m_htSpecific = new Hashtable<String, MLogTableDataHolder>();

    public MLogTableDataHolder() {
    }

    public void setDefaultTableColNames(Vector<String> colNames) {
        m_vecColNames = colNames;
    }

    public void setDefaultTableColValues(Vector<String[]> colValues) {
        m_vecColValues = colValues;
    }

    public void setSpecificLogTableDataHolder(String key, MLogTableDataHolder holder) {
        m_htSpecific.put(key, holder);
    }

    /**
     * Plain text of the table in the layout kept for the mail format type, else in the default one.
     * (MLogRecord, in another package, renders the mails with it.)
     */
    public String getTableText(int formatType) {
        // Keys are the format type in decimal, e.g. 2 -> "2". The layout found is rendered with
        // -1, so it goes to its own "-1" entry if it has one, else to its default.
        MLogTableDataHolder holder = m_htSpecific.get(String.valueOf(formatType));
        if (holder != null)
            return holder.getTableText(-1);
        // Column count comes from the header. Missing or null cells print as "", and cells past
        // the header's count are dropped.
        int cols = m_vecColNames.size();
        int width[] = new int[cols];
        Vector<String[]> rows = new Vector<String[]>();
        rows.addElement(m_vecColNames.toArray(new String[cols]));
        rows.addAll(m_vecColValues);
        for (String[] row : rows)
            for (int i = 0; i < cols; i++)
                width[i] = Math.max(width[i], cell(row, i).length());
        StringBuffer buff = new StringBuffer();
        for (String[] row : rows) {
            StringBuffer line = new StringBuffer();
            for (int i = 0; i < cols; i++)
                line.append(String.format("%-" + (width[i] + 2) + "s", cell(row, i)));
            buff.append(line.toString().stripTrailing()).append("\n");
            // Identity test: only the header array is the first element, so only the header gets
            // the dashed rule. It runs 2 short of the padded line, so widths 4 and 6 give 12
            // dashes; no columns give none.
            if (row == rows.firstElement())
                buff.append("-".repeat(Math.max(0, line.length() - 2))).append("\n");
        }
        return buff.toString();
    }

    private static String cell(String[] row, int i) {
        return (i < row.length && row[i] != null) ? row[i] : "";
    }

    /**
     * Row vectors are new, but the String[] rows in them are the same arrays as the original's.
     * Specific layouts are cloned in turn.
     */
    public Object clone() {
        MLogTableDataHolder objRet = new MLogTableDataHolder();
        objRet.setDefaultTableColNames(new Vector<String>(m_vecColNames));
        objRet.setDefaultTableColValues(new Vector<String[]>(m_vecColValues));
        for (Map.Entry<String, MLogTableDataHolder> e : m_htSpecific.entrySet())
            objRet.setSpecificLogTableDataHolder(e.getKey(), (MLogTableDataHolder) e.getValue().clone());
        return objRet;
    }
}
