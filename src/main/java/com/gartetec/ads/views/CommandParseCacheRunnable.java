/*
 * Clears the owning web view's cache at most once every two days. The time of the last clear is
 * kept in AdPreferences under "WSCache".
 */
package com.gartetec.ads.views;

import com.gartetec.ads.adutils.AdPreferences;

import java.util.Date;

class CommandParseCacheRunnable implements Runnable {
    final CommandParseWebView owner;

    CommandParseCacheRunnable(CommandParseWebView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // get the time the cache was last cleared
        AdPreferences prefs = new AdPreferences(owner.context);
        // A stored value of 0 counts as no record yet, so the first run only stamps the current
        // time and does not clear anything.
        if (prefs.getLong("WSCache").compareTo(0L) == 0) {
            prefs.putLong("WSCache", new Date().getTime());
        } else if (new Date().getTime() - prefs.getLong("WSCache") > 2 * 24 * 60 * 60 * 1000) {
            // Reached only when more than 172,800,000 ms (2*24*60*60*1000, two days) have passed.
            // For example, a stamp three days old gives 259,200,000 ms, so the stamp is renewed
            // and the cache is cleared.
            prefs.putLong("WSCache", new Date().getTime());
            owner.clearCache();
        }
    }
}
