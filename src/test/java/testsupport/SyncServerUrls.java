package testsupport;

import com.tencent.map.lssupport.internal.ServerUrls;

import stubserver.LocalServer;
import stubserver.SyncService;

/** Points the sync part's URL settings at the local server's sync service. */
public final class SyncServerUrls {

    private SyncServerUrls() {
    }

    public static void pointAt(LocalServer server) {
        String base = server.baseUrl();
        ServerUrls.mkeyConfigUrl = base + SyncService.CONFIG;
        ServerUrls.traceUploadUrl = base + SyncService.TRACE_UPLOAD;
        ServerUrls.traceLatestUrl = base + SyncService.TRACE_LATEST;
        ServerUrls.routeUploadUrl = base + SyncService.ROUTE_UPLOAD;
        ServerUrls.orderSyncUrl = base + SyncService.ORDER_SYNC;
        ServerUrls.orderChangeUrl = base + SyncService.ORDER_CHANGE;
    }
}
