package com.xh.networkclient;

/**
 * HTTP request constants shared by the request layer.
 */
public class HttpRequest {

    /**
     * The method names are sent as they stand (name()).
     */
    public enum RequestMethod {
        /**
         * Renaming a constant changes the method sent to the server.
         */
        GET, POST, PUT, DELETE, PATCH
    }
}
