package com.dalvivik.viewpoint.common.model;

import java.io.Serializable;

/**
 * Base of the UI model objects.
 */
public class BaseObject implements Serializable
{
}
