package com.weltevio.bustracker.services;

import com.weltevio.bustracker.data.BusApiClient;

/**
 * 背景更新路線資料的工作任務
 */
class ItemLoader implements Runnable {

    /**
     * 透過這個物件取得 update service 的 instance
     */
    final UpdateService service;

    /**
     * 指定要更新的路線
     */
    private int itemId;

    public ItemLoader(UpdateService service, int itemId) {
        this.service = service;
        this.itemId = itemId;
    }

    @Override
    public void run() {
        BusApiClient apiClient = new BusApiClient();

        try {
            // put replaces any earlier result for this id. Any exception only sets the flag and
            // leaves the earlier entry in place.
            service.downloadedRoutes.put(itemId, apiClient.fetchRoute(itemId));  // upsert
        } catch (Exception e) {
            service.downloadFailed = true;
        }
    }
}
