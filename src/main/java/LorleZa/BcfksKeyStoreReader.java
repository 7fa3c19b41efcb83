/*
 * Reads a password-protected keystore held as DER bytes and keeps its first certificate and first
 * private key. load parses the outer structure, checks its MAC with computeMac, decrypts the store
 * with decryptAesCcm, then walks every entry through readEntry, which hands key entries to
 * readPrivateKey or readSecretKey. Each MAC and cipher key comes from deriveKey, which mixes the
 * password stored by load with a purpose string, so the MAC key and each decryption key differ
 * even for the same salt. Once load returns, the public fields hold the result: keyEntry is built
 * from the first certificate and privateKey from the first PEM.
 */
package LorleZa;

import java.util.Vector;

class BcfksKeyStoreReader {
    /**
     * Certificates from all private-key entries, in entry order; element 0 becomes keyEntry.
     */
    public Vector certificates;
    /**
     * PEM strings of decrypted private keys, in entry order; load converts only element 0.
     */
    public Vector privateKeyPems;
    /**
     * Holds the raw keystore bytes, assigned only after every entry has been read.
     */
    public byte[] data;
    public CertParser keyEntry;
    public KeyData privateKey;
    private String password;
    /**
     * Overwritten by each readPrivateKey call, so after load it holds the key algorithm OID of the
     * last private key read.
     */
    private String alias;

    BcfksKeyStoreReader() {
        this.certificates = new Vector();
        this.privateKeyPems = new Vector();
        this.data = Defaults.DEFAULT_BYTES;
        this.keyEntry = null;
        this.privateKey = null;
        this.password = "";
        this.alias = "";
    }

    /**
     * Null or empty input returns with no field changed. Otherwise the outer SEQUENCE must hold at
     * least two children. Child 0 pairs the protection AlgorithmIdentifier with the encrypted
     * store. Child 1 holds the MAC algorithm, its key-derivation AlgorithmIdentifier and the
     * stored MAC. A wrong shape or algorithm, a MAC mismatch, a failed decryption or a store with
     * no certificate throws OcspException.
     */
    public void load(final byte[] dataBytes, final String password) throws OcspException {
        if (dataBytes == null || dataBytes.length == 0) {
            return;
        }
        // Set before any key derivation, since deriveKey reads it for every MAC and cipher
        // key.
        this.password = password;
        final Asn1Element asn1Reader = new Asn1Element(dataBytes);
        asn1Reader.parse();
        if (asn1Reader.getChildCount() < 2) {
            throw new OcspException(447, "No more data.");
        }
        asn1Reader.getChild(0).parse();
        if (asn1Reader.getChild(0).getChildCount() != 2) {
            throw new OcspException(447, "No more data.");
        }
        final AlgorithmIdentifier protection = new AlgorithmIdentifier();
        protection.decode(asn1Reader.getChild(0).getChild(0).encoded);
        // Only one protection-algorithm OID is accepted, the same one that readPrivateKey and
        // readSecretKey check for each entry.
        if (!protection.algorithm.value.equals("1.2.840.113549.1.5.13")) {
            throw new OcspException("BCFKS KeyStore cannot recognize protection algorithm.");
        }
        asn1Reader.getChild(0).getChild(1).parse();
        final byte[] encryptedStore = asn1Reader.getChild(0).getChild(1).getContent();
        asn1Reader.getChild(1).parse();
        if (asn1Reader.getChild(1).getChildCount() != 3) {
            throw new OcspException(447, "No more data.");
        }
        final AlgorithmIdentifier macAlgorithmId = new AlgorithmIdentifier();
        macAlgorithmId.decode(asn1Reader.getChild(1).getChild(0).encoded);
        final String macAlgorithm = macAlgorithmId.algorithm.value;
        final AlgorithmIdentifier macKeyDerivation = new AlgorithmIdentifier();
        macKeyDerivation.decode(asn1Reader.getChild(1).getChild(1).encoded);
        asn1Reader.getChild(1).getChild(2).parse();
        final byte[] storedMac = asn1Reader.getChild(1).getChild(2).getContent();
        // The MAC covers the full DER encoding of child 0, algorithm identifier included, and is
        // checked before any decryption, so a wrong password or altered bytes stop load here.
        final byte[] computedMac = this.computeMac(asn1Reader.getChild(0).encoded, macAlgorithm, macKeyDerivation);
        if (!ArrayUtil.areEqual(storedMac, computedMac)) {
            throw new OcspException("BCFKS KeyStore corrupted: MAC calculation failed.");
        }
        // The store is decrypted under the purpose "STORE_ENCRYPTION" with the parameters nested
        // in the protection identifier; decryptAesCcm returns null rather than throwing when the
        // cipher fails.
        final byte[] storeContent = this.decryptAesCcm(encryptedStore, "STORE_ENCRYPTION", protection.parameters);
        if (storeContent == null) {
            throw new OcspException("Decrypted failed.");
        }
        final Asn1Element storeReader = new Asn1Element(storeContent);
        storeReader.parse();
        // Children 0, 2 and 3 of the decrypted store are decoded but not stored; child 4 is the
        // SEQUENCE of entries.
        storeReader.getChild(0).getInt();
        ArrayUtil.decodeTime(storeReader.getChild(2).getContent());
        ArrayUtil.decodeTime(storeReader.getChild(3).getContent());
        storeReader.getChild(4).parse();
        for (int i = 0; i < storeReader.getChild(4).getChildCount(); ++i) {
            storeReader.getChild(4).getChild(i).parse();
            this.readEntry(storeReader.getChild(4).getChild(i));
        }
        // data and keyEntry are set only here, after every entry has been parsed, so a throw
        // during parsing leaves data at its previous value.
        this.data = dataBytes;
        this.keyEntry = ((this.certificates.size() == 0) ? null : new CertParser((CertificateEntry)this.certificates.get(0)));
        if (this.keyEntry == null) {
            throw new OcspException("error");
        }
        this.privateKey = new KeyData();
        // Element 0 exists here: certificates are added only in the same entry branch, after
        // readPrivateKey has already added that entry's PEM.
        CryptoUtil.loadPrivateKey(this.privateKey, (String)this.privateKeyPems.get(0));
    }

    /**
     * Each entry SEQUENCE holds a type INTEGER, a text field, two times, the entry data and an
     * optional sixth text field; only the type and the data are used, and the other fields are
     * decoded without being kept.
     */
    private void readEntry(final Asn1Element asn1Reader) throws OcspException {
        final int type = asn1Reader.getChild(0).getInt();
        ArrayUtil.decodeText(asn1Reader.getChild(1).getContent());
        ArrayUtil.decodeTime(asn1Reader.getChild(2).getContent());
        ArrayUtil.decodeTime(asn1Reader.getChild(3).getContent());
        final byte[] entryData = asn1Reader.getChild(4).getContent();
        if (asn1Reader.getChildCount() == 6) {
            ArrayUtil.decodeText(asn1Reader.getChild(5).getContent());
        }
        // types 1 and 3 hold a private key with its certificate chain, 2 and 4 a secret key, 0 a
        // trusted certificate, which belongs to no key and is passed over
        switch (type) {
            case 0:
                break;
            case 1:
            case 3: {
                // A private-key entry's data is a SEQUENCE of the encrypted key followed by a
                // SEQUENCE of certificates; the key is read first, so its PEM is added before this
                // entry's certificates.
                final Asn1Element keyEntryReader = new Asn1Element(entryData);
                keyEntryReader.parse();
                keyEntryReader.getChild(0).parse();
                this.readPrivateKey(keyEntryReader.getChild(0));
                keyEntryReader.getChild(1).parse();
                for (int i = 0; i < keyEntryReader.getChild(1).getChildCount(); ++i) {
                    final CertificateEntry certificateEntry = new CertificateEntry();
                    certificateEntry.decode(keyEntryReader.getChild(1).getChild(i).encoded);
                    this.certificates.add(certificateEntry);
                }
                break;
            }
            case 2:
            case 4: {
                final Asn1Element secretKeyEntryReader = new Asn1Element(entryData);
                secretKeyEntryReader.parse();
                // Secret keys are decrypted and parsed, but nothing from them is kept on the
                // reader.
                this.readSecretKey(secretKeyEntryReader);
                break;
            }
            default: {
                throw new OcspException("BCFKS KeyStore unable to recover secret key: type not recognized");
            }
        }
    }

    /**
     * Expects an AlgorithmIdentifier followed by the encrypted bytes, and decrypts under the
     * purpose "SECRET_KEY_ENCRYPTION".
     */
    private void readSecretKey(final Asn1Element asn1Reader) throws OcspException {
        final AlgorithmIdentifier protection = new AlgorithmIdentifier();
        protection.decode(asn1Reader.getChild(0).encoded);
        if (!protection.algorithm.value.equals("1.2.840.113549.1.5.13")) {
            throw new OcspException("BCFKS KeyStore cannot recognize protection algorithm.");
        }
        final byte[] decrypted = this.decryptAesCcm(asn1Reader.getChild(1).getContent(), "SECRET_KEY_ENCRYPTION", protection.parameters);
        final Asn1Element keyReader = new Asn1Element(decrypted);
        keyReader.parse();
        keyReader.getChild(0).getOid();
        keyReader.getChild(1).getContent();
    }

    /**
     * Same layout as readSecretKey, but decrypted under "PRIVATE_KEY_ENCRYPTION" and decoded as a
     * KeyInfoSequence, whose key is re-encoded as PEM text labelled "PRIVATE KEY".
     */
    private void readPrivateKey(final Asn1Element asn1Reader) throws OcspException {
        final AlgorithmIdentifier protection = new AlgorithmIdentifier();
        protection.decode(asn1Reader.getChild(0).encoded);
        if (!protection.algorithm.value.equals("1.2.840.113549.1.5.13")) {
            throw new OcspException("BCFKS KeyStore cannot recognize protection algorithm.");
        }
        final byte[] decrypted = this.decryptAesCcm(asn1Reader.getChild(1).getContent(), "PRIVATE_KEY_ENCRYPTION", protection.parameters);
        final KeyInfoSequence keyInfoSequence = new KeyInfoSequence();
        keyInfoSequence.decode(decrypted);
        this.alias = keyInfoSequence.algorithmId.algorithm.value;
        this.privateKeyPems.add(ArrayUtil.bytesToString(ArrayUtil.toPem(keyInfoSequence.getPrivateKey(), "PRIVATE KEY")));
    }

    /**
     * Derives an HMAC key from the key-derivation parameters and returns the HMAC of data. It
     * returns null if any step inside the try throws, including the exception for an unsupported
     * MAC OID, which is caught here too.
     */
    private byte[] computeMac(final byte[] data, final String hmacAlgorithm, final AlgorithmIdentifier keyDerivation) throws OcspException {
        byte[] result = null;
        int iterations = 0;
        int keyLength = 0;
        final AlgorithmIdentifier prf = new AlgorithmIdentifier();
        if (!keyDerivation.algorithm.value.equals("1.2.840.113549.1.5.12")) {
            throw new OcspException("BCFKS KeyStore: unrecognized MAC PBKD.");
        }
        // The parameters SEQUENCE holds the salt and iteration count, then either the PRF alone
        // (three children) or a key length and the PRF (four); with three children, keyLength
        // reaches deriveKey as 0.
        final Asn1Element asn1Reader = new Asn1Element(keyDerivation.parameters.encode());
        asn1Reader.parse();
        final byte[] salt = asn1Reader.getChild(0).getContent();
        iterations = asn1Reader.getChild(1).getInt();
        if (asn1Reader.getChildCount() == 3) {
            prf.decode(asn1Reader.getChild(2).encoded);
        }
        else if (asn1Reader.getChildCount() == 4) {
            keyLength = asn1Reader.getChild(2).getInt();
            prf.decode(asn1Reader.getChild(3).encoded);
        }
        try {
            if (!hmacAlgorithm.equals("1.2.840.113549.2.11")) {
                throw new OcspException("HMAC algorithm \"" + hmacAlgorithm + "\" is not supported.");
            }
            // The only MAC OID accepted is the one that deriveKey also maps to HMACSHA512.
            final HmacEngine hmac = HashUtil.createHmac("HMACSHA512");
            HashUtil.setKey(hmac, this.deriveKey("INTEGRITY_CHECK", salt, iterations, keyLength, prf.algorithm.value));
            result = hmac.compute(data);
        }
        catch (Exception ex) {
            result = null;
        }
        return result;
    }

    /**
     * Decrypts AES-CCM data whose last icvLength bytes are the authentication tag. The parameters
     * hold a key-derivation part and a cipher part. Without the recognized OIDs the defaults stay:
     * a 32-byte key, a 12-byte tag, and no salt or nonce. Returns null when the cipher throws.
     */
    private byte[] decryptAesCcm(final byte[] encrypted, final String purpose, final GeneralName parameters) throws OcspException {
        byte[] salt = null;
        int iterations = 0;
        int keyLength = 32;
        final AlgorithmIdentifier prf = new AlgorithmIdentifier();
        byte[] result = null;
        byte[] nonce = null;
        int icvLength = 12;
        final Asn1Element asn1Reader = new Asn1Element(parameters.encode());
        asn1Reader.parse();
        // The key-derivation layout matches computeMac's: salt, iterations, then the PRF, or a key
        // length and the PRF.
        if (asn1Reader.getChild(0).getChild(0).getOid().equals("1.2.840.113549.1.5.12")) {
            salt = asn1Reader.getChild(0).getChild(1).getChild(0).getContent();
            iterations = asn1Reader.getChild(0).getChild(1).getChild(1).getInt();
            if (asn1Reader.getChild(0).getChild(1).getChildCount() == 3) {
                prf.decode(asn1Reader.getChild(0).getChild(1).getChild(2).encoded);
            }
            else if (asn1Reader.getChild(0).getChild(1).getChildCount() == 4) {
                keyLength = asn1Reader.getChild(0).getChild(1).getChild(2).getInt();
                prf.decode(asn1Reader.getChild(0).getChild(1).getChild(3).encoded);
            }
        }
        // The cipher part carries the nonce and the tag length in bytes.
        if (asn1Reader.getChild(1).getChild(0).getOid().equals("2.16.840.1.101.3.4.1.47")) {
            nonce = asn1Reader.getChild(1).getChild(1).getChild(0).getContent();
            icvLength = asn1Reader.getChild(1).getChild(1).getChild(1).getInt();
        }
        final byte[] derivedKey = this.deriveKey(purpose, salt, iterations, keyLength, prf.algorithm.value);
        try {
            final CcmCipher cipher = HashUtil.createCipher("AES-CCM");
            // The cipher takes the tag length in bits, so 12 bytes become 96.
            cipher.setMacBits(8 * icvLength);
            final byte[] tag = new byte[icvLength];
            // For 100 input bytes with a 12-byte tag, bytes 88 to 99 are copied as the tag and
            // bytes 0 to 87 are decrypted.
            System.arraycopy(encrypted, encrypted.length - icvLength, tag, 0, tag.length);
            result = cipher.init(derivedKey, nonce, null, tag).decrypt(encrypted, 0, encrypted.length - icvLength);
        }
        catch (Exception ex) {
            result = null;
        }
        return result;
    }

    /**
     * The key material is the password's toPkcs12Bytes followed by the purpose's, so "pw" (6
     * bytes) and "INTEGRITY_CHECK" (32 bytes) give 38 bytes. PBKDF2 runs with HMACSHA512 or
     * HMACSHA3_512, chosen by the PRF OID; any other OID, or an exception from the PBKDF2 call,
     * gives null.
     */
    private byte[] deriveKey(final String purpose, final byte[] salt, final int iterations, final int keyLength, final String prfAlgorithm) {
        final byte[] passwordBytes = toPkcs12Bytes(this.password);
        final byte[] purposeBytes = toPkcs12Bytes(purpose);
        final byte[] keyMaterial = new byte[passwordBytes.length + purposeBytes.length];
        System.arraycopy(passwordBytes, 0, keyMaterial, 0, passwordBytes.length);
        System.arraycopy(purposeBytes, 0, keyMaterial, passwordBytes.length, purposeBytes.length);
        if (prfAlgorithm.equals("1.2.840.113549.2.11")) {
            try {
                return HashUtil.pbkdf2(iterations, "HMACSHA512", keyMaterial, salt, keyLength);
            }
            catch (Exception ex) {
                return null;
            }
        }
        if (prfAlgorithm.equals("2.16.840.1.101.3.4.2.16")) {
            try {
                return HashUtil.pbkdf2(iterations, "HMACSHA3_512", keyMaterial, salt, keyLength);
            }
            catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    // Big-endian UTF-16 with a trailing two-byte zero terminator
    public static byte[] toPkcs12Bytes(final String s) {
        // An empty string yields an empty array with no terminator. Otherwise the array has room
        // for the terminator, whose bytes stay zero from allocation, so "ab" gives 00 61 00 62 00
        // 00.
        if (s.length() > 0) {
            final byte[] array = new byte[(s.length() + 1) * 2];
            for (int i = 0; i != s.length(); ++i) {
                array[i * 2] = (byte)(s.charAt(i) >>> 8);
                array[i * 2 + 1] = (byte)s.charAt(i);
            }
            return array;
        }
        return new byte[0];
    }
}
