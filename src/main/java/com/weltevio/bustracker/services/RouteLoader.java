/*
 * Runnable that fetches one route through a new BusApiClient and records either the result or a
 * failure flag in fields of the UpdateService passed in; run itself returns nothing.
 */
package com.weltevio.bustracker.services;

import com.weltevio.bustracker.data.BusApiClient;

/**
 * 背景更新路線資料的工作任務
 */
class RouteLoader implements Runnable {

    /**
     * 透過這個物件取得 update service 的 instance
     */
    final UpdateService service;

    /**
     * 指定要更新的路線
     */
    private int routeKey;

    public RouteLoader(UpdateService service, int routeKey) {
        this.service = service;
        this.routeKey = routeKey;
    }

    @Override
    public void run() {
        BusApiClient apiClient = new BusApiClient();

        try {
            // put replaces any earlier result for this id. Any exception only sets the flag and
            // leaves the earlier entry in place.
            service.downloadedRoutes.put(routeKey, apiClient.fetchRoute(routeKey));  // upsert
        } catch (Exception e) {
            // This loader only ever sets the flag and never clears it.
            service.downloadFailed = true;
        }
    }
}
