package LorleZa;

import java.util.Arrays;

/**
 * An OCSP CertID: the hash algorithm, the hashes of the issuer's name and key, and the serial
 * number. Two are equal when all four are.
 */
class CertId {
    public final AlgorithmIdentifier hashAlgorithm;
    public final byte[] issuerNameHash;
    public final byte[] issuerKeyHash;
    public final byte[] serialNumber;

    CertId(final AlgorithmIdentifier hashAlgorithm, final byte[] issuerNameHash, final byte[] issuerKeyHash,
            final byte[] serialNumber) {
        this.hashAlgorithm = hashAlgorithm;
        this.issuerNameHash = issuerNameHash;
        this.issuerKeyHash = issuerKeyHash;
        this.serialNumber = serialNumber;
    }

    public byte[] encode() {
        Asn1Writer output = new Asn1Writer();
        output.beginSequence();
        output.writeEncoded(this.hashAlgorithm.encode());
        output.writeValue(this.issuerNameHash, 0x04);
        output.writeValue(this.issuerKeyHash, 0x04);
        output.writeValue(this.serialNumber, 0x02);
        output.endSequence();
        return output.toByteArray();
    }

    public static CertId decode(final byte[] der) {
        Asn1Writer reader = new Asn1Writer(der);
        AlgorithmIdentifier hashAlgorithm = new AlgorithmIdentifier();
        hashAlgorithm.decode(reader.get(0).encoded);
        return new CertId(hashAlgorithm, reader.get(1).valueBytes(), reader.get(2).valueBytes(), reader.get(3).valueBytes());
    }

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof CertId)) {
            return false;
        }
        CertId id = (CertId) other;
        return this.hashAlgorithm.algorithm.value.equals(id.hashAlgorithm.algorithm.value)
                && Arrays.equals(this.issuerNameHash, id.issuerNameHash)
                && Arrays.equals(this.issuerKeyHash, id.issuerKeyHash)
                && Arrays.equals(this.serialNumber, id.serialNumber);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.serialNumber);
    }
}
