package com.midezo.backportcore.presentation.versions.client;

/**
 * Registers the client-side half of every bundled look, each
 * {@code client.Look*Client}. Idempotent: only the first call registers.
 */
public final class CoreLooksClient {

    private static boolean registered;

    private CoreLooksClient() {}

    /**
     * Synchronized so that two racing first calls still register only once.
     */
    public static synchronized void init() {
        if (registered) {
            return;
        }
        // The flag is set before the calls, so if one init throws, later calls will not try again.
        registered = true;
        Look113Client.init(); Look114Client.init(); Look115Client.init(); Look116Client.init()
        ;
        Look118Client.init(); Look119Client.init(); Look120Client.init(); Look121Client.init()
        ;
        Look264Client.init();
    }
}
