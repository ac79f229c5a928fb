/*
 * Tags one object as the either or the or side. Each getter returns the object only for its own
 * side and null otherwise.
 */
package com.dalvivik.sgms.util;

/**
 * Holds one of two alternatives: an "either" or an "or" object.
 */
public class EitherOr
{
	private boolean m_bEither;
	private Object m_obj;

	private EitherOr(boolean either, Object obj)
	{
		m_bEither = either;
		m_obj = obj;
	}

	public static EitherOr mkEither(Object either)
	{
		return new EitherOr(true, either);
	}

	public static EitherOr mkOr(Object or)
	{
		return new EitherOr(false, or);
	}

	public boolean isEither()
	{
		return m_bEither;
	}

	public Object getEither()
	{
		return m_bEither ? m_obj : null;
	}

	public Object getOr()
	{
		return m_bEither ? null : m_obj;
	}
}
