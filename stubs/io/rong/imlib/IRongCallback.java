// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.imlib;

import io.rong.imlib.model.Message;

/**
 * Callbacks of the IM SDK that are interfaces rather than classes.
 */
public interface IRongCallback {

    /**
     * Told when a message is stored locally (onAttached) and then whether it was sent.
     */
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
