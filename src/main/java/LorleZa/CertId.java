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
        Asn1Element output = new Asn1Element();
        output.beginSequence();
        output.writeEncoded(this.hashAlgorithm.encode());
        output.writeValue(this.issuerNameHash, 0x04);
        output.writeValue(this.issuerKeyHash, 0x04);
        output.writeValue(this.serialNumber, 0x02);
        output.endSequence();
        return output.toByteArray();
    }

    public static CertId decode(final byte[] der) {
        Asn1Element reader = new Asn1Element(der);
        AlgorithmIdentifier hashAlgorithm = new AlgorithmIdentifier();
        hashAlgorithm.decode(reader.getChild(0).encoded);
        return new CertId(hashAlgorithm, reader.getChild(1).getContent(), reader.getChild(2).getContent(), reader.getChild(3).getContent());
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
