/*
 * Turns live reply text, or cached text, into a ParsedResponse.
 */
package app.http.api;

/**
 * 响应解释器
 */
public interface ResponseParser {
        ParsedResponse parse(String source);
}
