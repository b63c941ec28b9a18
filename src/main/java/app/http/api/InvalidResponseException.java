/*
 * Checked exception stored in ErrorResponse when a reply lacks the envelope status.
 */
package app.http.api;

/**
 * 无效的响应数据
 */
public class InvalidResponseException extends Exception {
        public InvalidResponseException(String message) {
                super(message);
        }
}
