package LorleZa;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/**
 * The connection to QuickBooks: posts each qbXML request over HTTP to the URL its setting names
 * and returns QuickBooks' response.
 */
public class SessionManager {
    private final HttpClient client = HttpClient.newHttpClient();
    private final String url;

    public SessionManager(final String url) {
        this.url = url;
    }

    /**
     * Sends the request and returns the response text. An unreachable host or an HTTP status other than 200 throws code 1000.
     */
    public String sendRequest(final String requestXml) throws OcspException {
        try {
            final HttpRequest request = HttpRequest.newBuilder(URI.create(this.url))
                    .header("Content-Type", "text/xml; charset=utf-8")
                    .POST(HttpRequest.BodyPublishers.ofString(requestXml, StandardCharsets.UTF_8))
                    .build();
            final HttpResponse<String> response = this.client.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            if (response.statusCode() != 200) {
                throw new QbxmlException(1000, "QuickBooks answered HTTP " + response.statusCode(), response.body());
            }
            return response.body();
        }
        catch (IOException | IllegalArgumentException e) {
            throw new QbxmlException(1000, "Cannot reach QuickBooks at " + this.url, e.toString());
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new QbxmlException(1000, "Interrupted while waiting for QuickBooks.");
        }
    }
}
