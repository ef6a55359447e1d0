/*
 * Callback an Ad calls when its ad ends or cannot play.
 */
package com.wellezo.sheepsorter;

public interface OnAdClose {
    void OnClose();
}
