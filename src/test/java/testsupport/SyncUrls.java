package testsupport;

import com.tencent.map.lssupport.internal.ServerUrls;

import stubserver.LocalServer;
import stubserver.SyncService;

/** Points the library's sync server addresses at a local server. */
public final class SyncUrls {

    private SyncUrls() {
    }

    public static void pointAt(LocalServer server) {
        String base = server.baseUrl();
        ServerUrls.mkeyConfigUrl = base + SyncService.CONFIG;
        ServerUrls.traceUploadUrl = base + SyncService.TRACE_UPLOAD;
        ServerUrls.traceLatestUrl = base + SyncService.TRACE_LATEST;
        ServerUrls.routeUploadUrl = base + SyncService.ROUTE_UPLOAD;
        ServerUrls.orderSyncUrl = base + SyncService.ORDER_SYNC;
        ServerUrls.orderChangeUrl = base + SyncService.ORDER_CHANGE;
        ServerUrls.hitchRideMatrixUrl = base + SyncService.SORT_WITH_END;
        ServerUrls.hitchRideMatrixAltUrl = base + SyncService.SORT_WITHOUT_END;
    }
}
