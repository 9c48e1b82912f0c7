/*
 * Chrome client for CommandParseWebView. It sends page console output to WSLog in debug builds and
 * answers each web storage quota request with double the size asked for.
 */
package com.gartetec.ads.views;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

import com.gartetec.ads.AdConfig;
import com.gartetec.ads.adutils.WSLog;

class CommandParseChromeClient extends WebChromeClient {
    final CommandParseWebView owner;

    CommandParseChromeClient(CommandParseWebView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Messages are logged only when AdConfig reports debug mode, with the source and line
        // appended so the script can be located.
        if (AdConfig.isDebug()) {
            WSLog.d(consoleMessage.message() + " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
        }
        // Returning true marks every message as handled, whether or not it was logged.
        return true;
    }

    // handle possible database quota issues
    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
                                        long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants twice the estimated size, leaving headroom before the next request; for example,
        // an estimate of 5 MB yields a 10 MB quota.
        quotaUpdater.updateQuota(estimatedSize * 2);
    }

    // handle possible cache size issues
    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        // Applies the same doubling rule to the application cache, based on the storage it
        // requires.
        quotaUpdater.updateQuota(requiredStorage * 2);
    }
}
