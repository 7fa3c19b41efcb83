package LorleZa;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OcspRequestTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void makeResponder() throws Exception {
        TestPki.make(dir);
        // e10 is good, e11 revoked for keyCompromise (reason 1)
        Files.writeString(dir.resolve("index.txt"), "V\t300101000000Z\t\t0A\tunknown\t/CN=e10\n"
                + "R\t300101000000Z\t260101000000Z,keyCompromise\t0B\tunknown\t/CN=e11\n");
    }

    private static OcspRequest request(final String... certs) throws Exception {
        OcspRequest request = new OcspRequest();
        request.setCertificate(TestPki.read(dir, "ca.pem"));
        for (String cert : certs) {
            request.addRequest(TestPki.read(dir, cert + ".pem"));
        }
        return request;
    }

    private static byte[] respond(final byte[] request, final String signer, final String options) throws Exception {
        Files.write(dir.resolve("req.der"), request);
        TestPki.openssl(dir, "ocsp -index index.txt -CA ca.pem -reqin req.der -respout resp.der -rsigner " + signer
                + ".pem -rkey " + signer + ".key" + options);
        return TestPki.read(dir, "resp.der");
    }

    private static void assertFails(final String message, final OcspRequest request, final byte[] response) {
        assertEquals(message, assertThrows(OcspException.class, () -> request.parseResponse(response)).getMessage());
    }

    @Test
    void requestIsOpensslsOwnAndItsAnswerIsRead() throws Exception {
        OcspRequest request = request("e10", "e11");
        byte[] encoded = request.encodeRequest();
        TestPki.openssl(dir, "ocsp -issuer ca.pem -cert e10.pem -cert e11.pem -no_nonce -reqout own.der");
        assertArrayEquals(TestPki.read(dir, "own.der"), encoded);

        request.parseResponse(respond(encoded, "responder", ""));
        SingleResponse good = (SingleResponse) request.getSingleResponses().get(0);
        SingleResponse revoked = (SingleResponse) request.getSingleResponses().get(1);
        assertEquals(2, request.getSingleResponses().size());
        assertEquals(0, good.status);
        assertEquals(1, revoked.status);
        assertEquals("20260101000000Z", revoked.revocationTime);
        assertEquals(1, revoked.revocationReason);
        assertEquals("CN=responder", request.getResponderId());
        assertTrue(request.getProducedAt().matches("\\d{14}Z"));

        // the issuer itself signs, naming itself by key hash
        request.parseResponse(respond(encoded, "ca", " -resp_key_id"));
        assertEquals(2, request.getSingleResponses().size());
    }

    @Test
    void faultyAnswersFail() throws Exception {
        OcspRequest request = request("e10", "e11");
        byte[] encoded = request.encodeRequest();
        byte[] response = respond(encoded, "responder", "");
        // the byte just before the certs [0] (A0 82 ..) lies in the signature
        int certs = response.length - 2;
        while (response[certs] != (byte) 0xa0 || response[certs + 1] != (byte) 0x82) {
            certs--;
        }
        response[certs - 4] ^= 1;
        assertFails("Invalid signature value", request, response);
        assertFails("Invalid response", request, respond(request("e10").encodeRequest(), "responder", ""));
        assertFails("Failed to verify the signing certificate", request, respond(encoded, "rogue", ""));
        assertFails("Try again later", request, new byte[] {0x30, 3, 0x0a, 1, 3});
    }
}
