package com.dalvivik.event.model;

import com.dalvivik.sgms.base.SGMSDataHolder;

/**
 * The ThresholdElementInfoData strores the various Threshold information fields by
 * extending the SGMSDataHolder class.
 * This class has the following field names.
 *  thresholdID        - domain specific unique threhold ID.
 *  operator           - Operators like <, <=, >, etc.,
 *  value              - the end value of the chained operations.
 *  description        - any description.
 *  severityID         - severity ID of the threshold element.
 *  disabled           - flag to indicate the threshold enabled / disabled.
 *  sequenceNo         - the chain sequence # for the element.
 *  domainID           - domain ID of the threshold.
 */
public class ThresholdElementInfoData extends SGMSDataHolder
{

    public static final String DATA_PREFIX = "MTED";

    /**
     * These indexes must match positions in COLUMN_NAMES. A new column must be appended to both in
     * the same order.
     */
    public static final int THRESHOLDID = 0;
    public static final int OPERATOR = 1;
    public static final int VALUE = 2;
    public static final int DESCRIPTION = 3;
    public static final int SEVERITYID = 4;
    public static final int DISABLED = 5;
    public static final int SEQUENCENO = 6;
    public static final int DOMAINID = 7;

    // Container for all Threshold Element Info field names.
    private static final String[] COLUMN_NAMES =
    {
        "thresholdID", "operator", "value", "description", "severityID",
        "disabled", "sequenceNo", "domainID"
    };

    /**
     * Default constructor for the ThresholdElement Info class.
     */
    public ThresholdElementInfoData()
    {
        super("ThresholdElementInfoData", COLUMN_NAMES);
    }


    /**
     * Returns the column name for the given column ID.
     *
     * @param index The identifier for the column
     *
     * @return  The corresponding column name or null if the index is out of range
     */
    public static String getColumnName(int index)
    {
        String colName = null;
        // An out-of-range index gives null rather than an exception.
        if (index > -1 && index < getColumnCount())
        {
            colName = COLUMN_NAMES[index];
        }

        return colName;
    }

    /**
     * Returns the total number of the columns.
     * @return  total column count
     */
    public static int getColumnCount()
    {
        return COLUMN_NAMES.length;
    }

    /**
     * @return true if the element is disabled, false otherwise.
     */
    public boolean isDisabled()
    {
        // Only the exact string "1" counts as disabled, so null, "true" or "0" all mean enabled.
        return (getColumnValue(DISABLED) != null && getColumnValue(DISABLED).equals("1"));
    }

    /**
     * Returns if the given varialbe value satisfies this threshold or not. The numeric
     * operators compare the second value, parsed as a long (0 if not a number), with
     * the threshold value; the string operators compare the second value as text.
     * The "is" and "is not" operators treat "true" or 1 as a true observed value and
     * ENABLED, UP, ACTIVE, ALIVE or TRUE as a true threshold value.
     *
     * @param   currValStr1 The first variable value which will be compared with the threshold.
     * @param   currValStr2 The second variable value which will be compared with the threshold.
     * @return  flag to indicate whether to event satisfies this threshold or not.
     */
    public boolean isSatisfied(String currValStr1, String currValStr2)
    {
        // Returns false for any unknown operator. The operator column must be set, since a null
        // operator throws NullPointerException. currValStr1 takes no part in the result.
        boolean isSatisfied = false;

        // Extract the current value string
        if (currValStr2 == null)
        {
            // A null value is treated as empty, so the string operators do not throw on it.
            // Numerically it becomes 0.
            currValStr2 = "";
        }

        String currValue2 = currValStr2;    // Instance Value

        // Extract the threshold value string
        String thresholdValue = getColumnValue(VALUE);

        // Evaluate the expressions
        long currLongValue2 = 0;
        try
        {
            // Non-numeric or out-of-range text becomes 0. For example, "12.5" or "abc" compared
            // with ">= 0" is satisfied.
            currLongValue2 = Long.parseLong(currValStr2);
        }
        catch(NumberFormatException nfe)
        {
            // Ignore the exception.
            currLongValue2 = 0;
        }

        long thresholdLongValue = 0;
        try
        {
            // A missing or non-numeric threshold value is likewise compared as 0.
            thresholdLongValue = Long.parseLong( getColumnValue(VALUE) );
        }
        catch(NumberFormatException nfe2)
        {
            // Ignore the exception.
            thresholdLongValue = 0;
        }

        // Obtain the operator
        String operator = getColumnValue(OPERATOR);

        // Evaluate
        if (operator.equals("=="))
        {
                if (currLongValue2 == thresholdLongValue)
                {
                    isSatisfied = true;
                }
            }

        else if (operator.equals("!="))
        {
                if (currLongValue2 != thresholdLongValue)
                {
                    isSatisfied = true;
                }
            }

        else if (operator.equals("<"))
        {
                if (currLongValue2 < thresholdLongValue)
                {
                    isSatisfied = true;
                }
            }

        else if (operator.equals("<="))
        {
                if (currLongValue2 <= thresholdLongValue)
                {
                    isSatisfied = true;
                }
            }

        else if (operator.equals(">"))
        {
                if (currLongValue2 > thresholdLongValue)
                {
                    isSatisfied = true;
                }
            }

        else if (operator.equals(">="))
        {
                if (currLongValue2 >= thresholdLongValue)
                {
                    isSatisfied = true;
                }
            }

        else if (operator.equals("equals"))
        {
            // The match is case-sensitive. A null threshold value never equals, so "not equals" is
            // then always satisfied.
            if (currValue2.equals(thresholdValue))
            {
                isSatisfied = true;
            }
        }
        else if (operator.equals("equals ignore case"))
        {
            if (currValue2.equalsIgnoreCase(thresholdValue))
            {
                isSatisfied = true;
            }
        }
        else if (operator.equals("not equals"))
        {
            if (!currValue2.equals(thresholdValue))
            {
                isSatisfied = true;
            }
        }
        else if (operator.equals("contains"))
        {
            // An empty threshold value is found in every string, so "contains" is then always
            // satisfied and "not contains" never is.
            if (currValue2.indexOf(thresholdValue) !=  -1)
            {
                isSatisfied = true;
            }
        }
        else if (operator.equals("not contains"))
        {
            if (currValue2.indexOf(thresholdValue) ==  -1)
            {
                isSatisfied = true;
            }
        }

        else if (operator.equals("is"))
        {
            boolean currBool2 = false;

            // Only "true" in any case, or a value parsing to 1, is true. "yes" or "2" are false.
            if (currValue2.equalsIgnoreCase("true") || currLongValue2 == 1)
            {
                currBool2 = true;
            }

            boolean thresholdBool = false;

            // The threshold words are matched case-sensitively, so a threshold of "true" or "Up"
            // counts as false.
            if (thresholdValue.equals("ENABLED") ||
                thresholdValue.equals("UP") ||
                thresholdValue.equals("ACTIVE") ||
                thresholdValue.equals("ALIVE") ||
                thresholdValue.equals("TRUE"))
            {
                thresholdBool = true;
            }

            // For example, a value of "1" against "UP" is satisfied, while "0" against "UP" is
            // not.
            if (currBool2 == thresholdBool)
            {
                isSatisfied = true;
            }

        } // else if = is

        else if (operator.equals("is not"))
        {
            boolean currBool2 = false;

            if (currValue2.equalsIgnoreCase("true") || currLongValue2 == 1)
            {
                currBool2 = true;
            }

            boolean thresholdBool = false;

            if (thresholdValue.equals("ENABLED") ||
                thresholdValue.equals("UP") ||
                thresholdValue.equals("ACTIVE") ||
                thresholdValue.equals("ALIVE") ||
                thresholdValue.equals("TRUE"))
            {
                thresholdBool = true;
            }

            // "is not" gives exactly the opposite result of "is" for the same inputs.
            if (currBool2 != thresholdBool)
            {
                isSatisfied = true;
            }

        } // else if = is not

        return isSatisfied;
    }

    /**
    * This method clears all info.
    */
    public void clear()
    {
        super.clear();

        return;
    }


    /**
    * Clones and returns the clone of the object.
    * @return Clone of the ThresholdElementInfoData object.
    */
    public Object clone()
    {
        // The clone is built through the public constructor, so it gets the same holder name and
        // column list.
        ThresholdElementInfoData clonedObj = new ThresholdElementInfoData();
        clonedObj.setColumnValues(getColumnValues());

        return clonedObj;
    }

    /**
    * Forms the String representation of this object.
    * @return String representation of this object.
    */
    public String print()
    {
            StringBuffer strRep = new StringBuffer("ThresholdElementInfoData object: ");
            strRep.append("ID - " + getColumnValue(THRESHOLDID));

            // Starts at 1 because the ID column was already appended above.
            for (int i = 1; i < getColumnCount(); i++)
            {
                    strRep.append("\n   " + getColumnName(i) + " - " + getColumnValue(i));
            }

            return strRep.toString();
    }

}
