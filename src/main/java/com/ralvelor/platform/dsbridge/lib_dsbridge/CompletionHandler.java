package com.ralvelor.platform.dsbridge.lib_dsbridge;

/**
 * Answers an asynchronous call that a page made into a Java API object of a {@link DWebView}.
 *
 * @param <T> type of the value sent back to the page
 */
public interface CompletionHandler<T> {

    /**
     * Sends the final value to the page; the page's callback is released afterwards.
     */
    void complete(T retValue);

    /**
     * Ends the call without a value.
     */
    void complete();

    /**
     * Sends an intermediate value; the page's callback stays registered for more values.
     */
    void setProgressData(T value);
}
