// Stand-in for Apache Cordova's PluginResult (org.apache.cordova): a status and a JSON-encoded message for the page.
package org.apache.cordova;

import org.json.JSONObject;

public class PluginResult {
    private final int status;
    private final String encodedMessage;

    public PluginResult(Status status) {
        // Message null here; Cordova sends the status's text, such as "Invalid action".
        this(status.ordinal(), "null");
    }

    public PluginResult(Status status, String message) {
        this(status.ordinal(), message == null ? "null" : JSONObject.quote(message));
    }

    public PluginResult(Status status, JSONObject message) {
        this(status.ordinal(), message == null ? "null" : message.toString());
    }

    public PluginResult(Status status, int message) {
        this(status.ordinal(), String.valueOf(message));
    }

    private PluginResult(int status, String encodedMessage) {
        this.status = status;
        this.encodedMessage = encodedMessage;
    }

    public int getStatus() {
        return status;
    }

    /** The message as JSON text: a quoted string, an object, an array, a number or null. */
    public String getMessage() {
        return encodedMessage;
    }

    public enum Status {
        NO_RESULT,
        OK,
        CLASS_NOT_FOUND_EXCEPTION,
        ILLEGAL_ACCESS_EXCEPTION,
        INSTANTIATION_EXCEPTION,
        MALFORMED_URL_EXCEPTION,
        IO_EXCEPTION,
        INVALID_ACTION,
        JSON_EXCEPTION,
        ERROR
    }
}
