/*
 * A single shared list of alert types, found by type ID with a linear scan. Each type can also be
 * turned into an object of its agent class by reflection. Loaded classes are cached per type ID in
 * a static table shared by all callers. Each call still builds a new object through the public
 * no-argument constructor.
 */
package com.dalvivik.event.model;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class AlertTypeInfoList extends Vector<AlertTypeInfoData>
{

	static final long serialVersionUID = 0;

	private static AlertTypeInfoList m_objAlertTypeList = null;
	/**
	 * Static and keyed by type ID; clear leaves it untouched, so an ID keeps its first loaded
	 * class.
	 */
	private static Hashtable<String, Class> m_htAlertTypeClassCache = new Hashtable<String, Class>();

	private AlertTypeInfoList()
	{
	}

	public static synchronized AlertTypeInfoList getReference()
	{
		if (m_objAlertTypeList == null)
		{
			m_objAlertTypeList = new AlertTypeInfoList();
		}

		return m_objAlertTypeList;
	}

	public void addAlertType(AlertTypeInfoData alerttype)
	{
		if (alerttype != null)
			addElement(alerttype);
	}

	public AlertTypeInfoData getAlertType(String alerttypeid)
	{
		AlertTypeInfoData objAlertType = null;

		AlertTypeInfoData alerttype_i = null;
		Iterator<AlertTypeInfoData> itAlertType = iterator();
		while (itAlertType.hasNext())
		{
			alerttype_i = itAlertType.next();

			// The first matching type wins; a null ID matches nothing, so null is returned.
			if (alerttype_i.getColumnValue(AlertTypeInfoData.ALERTTYPEID).equals(alerttypeid))
			{
				objAlertType = alerttype_i;
				break;
			}
		}

		return objAlertType;
	}

	public Object getAlertTypeInstance(String alerttypeid)
	{
		return getAlertTypeInstance(getAlertType(alerttypeid));
	}

	public static Object getAlertTypeInstance(AlertTypeInfoData objAlertType)
	{

		Object objAlertTypeInstance = null;
		if (objAlertType != null)
		{
			try
			{
				Class cls = m_htAlertTypeClassCache.get(objAlertType.getColumnValue(AlertTypeInfoData.ALERTTYPEID));
				if (cls == null)
				{
					// The class is named by the type's AGENTCLASS column; an unknown class, a
					// missing public no-argument constructor or a throwing constructor is printed,
					// and the method returns null.
					cls = Class.forName(objAlertType.getColumnValue(AlertTypeInfoData.AGENTCLASS));

					m_htAlertTypeClassCache.put(objAlertType.getColumnValue(AlertTypeInfoData.ALERTTYPEID), cls);
				}

				objAlertTypeInstance = cls.getConstructor(new Class[] {})
						.newInstance(new Object[] {});
			}
			catch (Exception exc)
			{
				exc.printStackTrace();
			}
		}

		return objAlertTypeInstance;
	}

	public void clear()
	{
		for (AlertTypeInfoData data_i : this)
		{
			// Each type is cleared before the list is emptied.
			data_i.clear();
		}

		removeAllElements();
	}

	public String print()
	{
		return printAll();
	}

	public String printAll()
	{
		StringBuffer sbToPrint = new StringBuffer("AlertTypeInfoList object: size " + size());

		for (AlertTypeInfoData data_i : this)
		{
			sbToPrint.append("\n" + data_i.printAll());
		}

		return sbToPrint.toString();
	}
}
