package LorleZa;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Test certificates made by openssl in a folder: name.pem and name.key for a CA, a responder with
 * the OCSP-signing usage, end certificates e10 and e11 (serials 10 and 11) and a self-signed rogue.
 */
final class TestPki {
    private TestPki() {
    }

    static void openssl(final Path dir, final String args) throws Exception {
        List<String> command = new ArrayList<>(List.of("openssl"));
        command.addAll(List.of(args.split(" ")));
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            throw new IllegalStateException(output);
        }
    }

    static void make(final Path dir) throws Exception {
        String req = "req -x509 -newkey ec -pkeyopt ec_paramgen_curve:P-256 -nodes -days 9 -subj /CN=";
        for (String name : new String[] {"ca", "rogue"}) {
            openssl(dir, req + name + " -keyout " + name + ".key -out " + name + ".pem");
        }
        String[] issued = {"responder 9 -addext extendedKeyUsage=OCSPSigning", "e10 10", "e11 11"};
        for (String cert : issued) {
            String name = cert.split(" ")[0];
            openssl(dir, req + name + " -keyout " + name + ".key -out " + name + ".pem -CA ca.pem -CAkey ca.key -set_serial "
                    + cert.substring(name.length() + 1));
        }
    }

    static byte[] read(final Path dir, final String name) throws Exception {
        return Files.readAllBytes(dir.resolve(name));
    }
}
