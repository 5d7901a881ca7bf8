package testsupport;

import com.tencent.map.lssupport.internal.ServerUrls;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.LocalServer;
import stubserver.SyncService;

/**
 * The local server on a free port, with the sync URLs (ServerUrls, read by 006 and 003) pointed at it.
 */
public final class SyncServer {

    private SyncServer() {
    }

    /**
     * The URLs are static fields, so they keep pointing at the most recently started server.
     */
    public static LocalServer start() throws Exception {
        // Port 0 lets the system pick a free port.
        LocalServer server = LocalServer.start(0);
        String base = server.baseUrl();
        ServerUrls.mkeyConfigUrl = base + SyncService.CONFIG;
        ServerUrls.traceUploadUrl = base + SyncService.TRACE_UPLOAD;
        ServerUrls.traceLatestUrl = base + SyncService.TRACE_LATEST;
        ServerUrls.routeUploadUrl = base + SyncService.ROUTE_UPLOAD;
        ServerUrls.orderSyncUrl = base + SyncService.ORDER_SYNC;
        ServerUrls.orderChangeUrl = base + SyncService.ORDER_CHANGE;
        ServerUrls.hitchRideMatrixUrl = base + SyncService.SORT_WITH_END;
        ServerUrls.hitchRideMatrixAltUrl = base + SyncService.SORT_WITHOUT_END;
        return server;
    }

    /** POSTs body to the server's path, as the other side of a trip would, and returns the JSON answer. */
    public static JSONObject post(LocalServer server, String path, byte[] body) throws Exception {
        // With setDoOutput(true) and no method set, the request goes out as a POST. An error
        // status makes getInputStream throw, so the test fails instead of parsing an error page.
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body);
        }
        try (InputStream in = conn.getInputStream()) {
            // The answer must be a JSON object in UTF-8; any other text throws JSONException.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
