package com.EvmeNex.Plugins;

/**
 * Receives the result of a page opened through PGPluginsController.
 */
public interface IPluginsListener {
    /**
     * contents is the controller's url_open as it stood when the page returned.
     */
    void OnOpenURL_Result(String contents);
}
