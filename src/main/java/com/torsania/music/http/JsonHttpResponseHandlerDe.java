package com.torsania.music.http;

/**
 * The handler used with the newer "*.do" API; it answers like {@link JsonHttpResponseHandler}.
 */
public class JsonHttpResponseHandlerDe extends JsonHttpResponseHandler {
}
