/*
 * Callback receiving responses with a loading flag, then a completion signal.
 */
package com.ixlator.down;

interface ResponseListener {
    void onUpdate(Object response, boolean isLoading);
    void onComplete();
}
