/*
 * Declares a parameterised send to a URL and a byte upload, each reporting through a
 * ResultListener.
 */
package app.ui.listener;

import java.util.Map;

public interface HttpRequester {
    void send(final String url, String options, Map<String, Object> params, final ResultListener listener);
    void upload(final String url, final byte[] bytes, final String device, int editLength, final ResultListener listener);

}
