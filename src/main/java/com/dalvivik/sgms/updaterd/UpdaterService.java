package com.dalvivik.sgms.updaterd;

import java.net.SocketException;

/**
 * A module that the updater host loads, starts and stops.
 */
public interface UpdaterService {

    void startupServices() throws SocketException;

    void shutdownServices();
}
