/*
 * Builds a DER-encoded OCSP request for a list of end-user certificates checked against one issuer
 * certificate, optionally signed, and then parses and checks the responder's reply. encodeRequest
 * derives one CertId per queued certificate and keeps them in certIds. parseResponse later
 * requires the response's single responses to match those CertIds in count and order, so the same
 * instance must encode before it parses. Parsing resets the responder fields, checks the outer
 * status and response type, decodes the basic response, compares nonces, picks the certificate
 * that signed the reply and verifies its signature. Failures surface as OcspException, with code
 * 280 for response problems and 202 for a bad requestor name.
 */
package LorleZa;

import java.util.Vector;

public class OcspRequest {

    /**
     * The issuer certificate: every CertId hashes its subject and key, and it is both the fallback
     * signer and the anchor for checking an embedded signer when a response is verified.
     */
    private byte[] certificate = Defaults.DEFAULT_BYTES;
    /**
     * DER end-user certificates; each one becomes a CertId, encoded in insertion order.
     */
    private Vector requests = new Vector();
    private Vector pendingList = new Vector();
    /**
     * Extension objects sent as requestExtensions; if they include an OCSP nonce, the responder
     * must echo the same value back.
     */
    private Vector extensions = new Vector();
    private String hashAlgorithm = "sha1";
    /**
     * Expected as "kind:value" with a kind such as email, uri, dns, rid or ip; when empty, no
     * requestorName is written.
     */
    private String requestorName = "";
    /**
     * When non-null, encodeRequest appends an optionalSignature made with this certificate's key.
     */
    private CertParser signingCert = null;

    private String responderId = "";
    private String producedAt = "";

    /**
     * Gets the list of single responses
     */
    public Vector getSingleResponses() {
        return singleResponses;
    }

    public String getResponderId() {
        return responderId;
    }

    public String getProducedAt() {
        return producedAt;
    }

    private Vector singleResponses = new Vector();
    private Vector responseExtensions = new Vector();

    /**
     * Clears only response results; certIds and request settings survive, so a response can still
     * be matched against the last encoded request.
     */
    private void reset() {
        responderId = "";
        producedAt = "";
        singleResponses = new Vector();
        responseExtensions = new Vector();
    }

    public void setCertificate(byte[] certificate) {
        this.certificate = ArrayUtil.copy(certificate);
    }

    public void addRequest(byte[] certificate) {
        requests.add(certificate);
    }

    public byte[] encodeRequest() {
        // CertIds are rebuilt on every call, so they always describe the most recent encoding.
        certIds.clear();

        // creates encoder for the tbsRequest
        Asn1Element tbsRequestEncoder = new Asn1Element();

        // Opens tbsRequest; the version [0] field is never written, so the default version
        // applies.
        tbsRequestEncoder.beginSequence();
        // encode requestorName
        if (!ArrayUtil.isEmpty(requestorName)) {
            // requestorName goes inside an explicit [1] wrapper.
            tbsRequestEncoder.beginTagged(0xA1);
            encodeRequestorName(tbsRequestEncoder, requestorName);
            tbsRequestEncoder.endTagged();
        }

        // requestList: each Request is a SEQUENCE holding only its CertId, with no per-request
        // extensions.
        tbsRequestEncoder.beginSequence();
        for (int i = 0; i < requests.size(); i++) {
            tbsRequestEncoder.beginSequence();
            CertId certId = createCertId(hashAlgorithm, certificate, (byte[]) requests.get(i));
            tbsRequestEncoder.writeEncoded(certId.encode());
            certIds.add(certId);
            tbsRequestEncoder.endSequence();
        }
        tbsRequestEncoder.endSequence();

        // encode requestExtensions
        if (extensions.size() > 0) {
            // requestExtensions go inside an explicit [2] wrapper.
            tbsRequestEncoder.beginTagged(0xA2);
            encodeExtensions(tbsRequestEncoder, extensions);
            tbsRequestEncoder.endTagged();
        }
        tbsRequestEncoder.endSequence();

        // creates encoder for the whole OCSPRequest
        Asn1Element requestListEncoder = new Asn1Element();
        requestListEncoder.beginSequence();
        // The exact tbsRequest bytes are both embedded and signed, so the signature covers what
        // the responder receives.
        byte[] toSign = tbsRequestEncoder.toByteArray();
        requestListEncoder.writeEncoded(toSign);
        if (signingCert != null) {
            // optionalSignature is an explicit [0] after tbsRequest.
            requestListEncoder.beginTagged(0xA0);
            encodeSignature(requestListEncoder, toSign, signingCert);
            requestListEncoder.endTagged();
        }
        requestListEncoder.endSequence();
        return requestListEncoder.toByteArray();
    }

    private static void encodeRequestorName(Asn1Element encoder, String requestorName) {
        if (ArrayUtil.isEmpty(requestorName)) {
            return;
        }

        int colonIndex = requestorName.indexOf(':');
        if (colonIndex < 0) {
            throw new OcspException(202, "Bad format in RequestorName");
        }

        String tag = requestorName.substring(0, colonIndex).toLowerCase();
        String value = requestorName.substring(colonIndex + 1);

        int choiceTag = 0;
        GeneralName generalName = new GeneralName();
        generalName.value = value;

        // Matching is by lowercased prefix, so "Email" and "emailAddress" both select the email
        // choice.
        if (tag.startsWith("email")) {
            choiceTag = 0x01;
        } else if (tag.startsWith("uri")) {
            choiceTag = 0x06;
        } else if (tag.startsWith("dns")) {
            choiceTag = 0x02;
        } else if (tag.startsWith("rid")) {
            choiceTag = 0x08;
        } else if (tag.startsWith("ip")) {
            choiceTag = 0x07;
        } else if (tag.startsWith("dirname")) {
            throw new OcspException(202, tag + " not supported.");
        } else if (tag.startsWith("othername")) {
            throw new OcspException(202, tag + " not supported.");
        } else {
            throw new OcspException(202, tag + " not supported.");
        }
        // Setting bit 0x80 makes the choice a context-specific tag: email [1] becomes 0x81, dns
        // [2] becomes 0x82.
        choiceTag = 0x80 | choiceTag;
             generalName.setType(choiceTag);
             encoder.writeEncoded(generalName.encode());
    }

    private static void encodeSignature(Asn1Element encoder, byte[] ocspRequest, CertParser signingCert) {
        try {
            // create signature
            AlgorithmIdentifier resultAlg = new AlgorithmIdentifier();
            // The hash is fixed to SHA-1; sign fills resultAlg with the identifier that is written
            // next.
            byte[] signature = CryptoUtil.sign(ocspRequest, "SHA1", signingCert.getKeyInfo().getKey(), resultAlg);

            // creates ASN.1 structure
            encoder.beginSequence();
            encoder.writeEncoded(resultAlg.encode());
            // The signature is written as a BIT STRING (tag 0x03), followed by the signer's
            // certificate inside [0] SEQUENCE OF Certificate.
            encoder.writeValue(signature, 0x03);
            encoder.beginTagged(0xA0);
            encoder.beginSequence();
                encoder.writeEncoded(signingCert.getEncoded());
            encoder.endSequence();
            encoder.endTagged();
            encoder.endSequence();
        } catch (OcspException e) {
            // An OcspException passes through unchanged; any other failure is wrapped.
            throw e;
        } catch (Exception e) {
            throw new OcspException(e);
        }
    }

    private static void encodeExtensions(Asn1Element encoder, Vector extensions) {
        if(extensions.size()==0){
            return;
        }
       ExtensionList list = new ExtensionList();

        for (int i = 0; i < extensions.size(); i++) {
            Extension ext = (Extension)extensions.get(i);
            String oid = ext.getOid();
            ExtensionField extension = new ExtensionField();
            extension.extnId.value = oid;
            extension.extnValue.content = ext.getValue();
            // Every request extension is marked non-critical.
            extension.critical.booleanValue = false;
            list.add(extension);
        }
           encoder.writeEncoded(list.encode());
    }

    /**
     * A CertId holds the hash of the issuer's DER subject name, the hash of the issuer's public
     * key, and the end-user serial number; one algorithm name supplies both the identifier OID and
     * the digest.
     */
    private static CertId createCertId(String hashAlgorithm, byte[] issuerCert, byte[] endUserCert) {

        // parse both certificates
        CertParser issuerCertObject = new CertParser(issuerCert);
        CertParser endUserCertObject = new CertParser(endUserCert);
        TbsCertificate tbs = issuerCertObject.certificate.content.tbsCertificate;
        TbsCertificate endUserCertTbs = endUserCertObject.certificate.content.tbsCertificate;

        // algorithm identifier of the hash
        AlgorithmIdentifier id = new AlgorithmIdentifier();
        id.algorithm.value = OidRegistry.forName(hashAlgorithm);
        byte[] issuerNameHash;
        byte[] issuerKeyHash;
        try {
            issuerNameHash = HashUtil.digest(hashAlgorithm, tbs.subject.encoded);
            // Only the key's bit string content is hashed, not the whole SubjectPublicKeyInfo.
            issuerKeyHash = HashUtil.digest(hashAlgorithm, new Asn1Element(tbs.publicKeyInfo.publicKey.encode()).bitString());
        } catch (OcspException e) {
            throw e;
        } catch (Exception e) {
            throw new OcspException(e);
        }

        return new CertId(id, issuerNameHash, issuerKeyHash,endUserCertTbs.serialNumber.content);
    }

    public void parseResponse(byte[] sourceData) {
        reset();

        // get OCSPResponse and checks status
        Asn1Element ocspResponseDecoder = new Asn1Element(sourceData);
        ocspResponseDecoder.parse();
        // The first child is responseStatus, where 0 means success; 1, 2, 3, 5 and 6 get
        // descriptive text, and any other value keeps the "Unknown" text.
        int responseStatus = ocspResponseDecoder.getChild(0).getInt();
        if (responseStatus != 0) {
            String statusText = "Unknown response status: " + responseStatus;
            switch (responseStatus) {
                case 1:
                    statusText = "Illegal confirmation request";
                    break;
                case 2:
                    statusText = "Internal error in issuer";
                    break;
                case 3:
                    statusText = "Try again later";
                    break;
                case 5:
                    statusText = "Must sign the request";
                    break;
                case 6:
                    statusText = "Request unauthorized";
                    break;
            }
            throw new OcspException(280, statusText);
        }

        // get responseBytes
        if (ocspResponseDecoder.getChildCount() != 2) {
            throw new OcspException(280, "ResponseTypes field is missed");
        }
        Asn1Element responseBytes = ocspResponseDecoder.getChild(1).getChild(0);

        // checks the responseType
        String responseType = responseBytes.getChild(0).getOid();
        byte[] response = responseBytes.getChild(1).octetString().encoded;
        // Only the basic OCSP response type is accepted.
        if (!responseType.equals("1.3.6.1.5.5.7.48.1.1")) {
            throw new OcspException(280, "Unknown ResponseType: " + responseType);
        }

        // parses the response
        parseResponseData(response);

        // validate response
        if (singleResponses.size() != certIds.size()) {
            throw new OcspException(280, "Invalid response");
        }
        for (int i = 0; i < singleResponses.size(); i++) {
            if (!((SingleResponse) singleResponses.get(i)).certId.equals(certIds.get(i))) {
                throw new OcspException(280, "Invalid response");
            }
        }
    }

    private void parseResponseData(byte[] response) {
        byte[] tbsResponseData;
        byte[] signatureAlgorithm;
        byte[] signatureValue;
        Vector certs = new Vector();

        // get whole ResposeData structure
        Asn1Element responseDecoder = new Asn1Element(response);
        responseDecoder.parse();
        // BasicOCSPResponse children are tbsResponseData, signatureAlgorithm, signature and an
        // optional [0] certs; child 0 of the re-parsed [0] is the SEQUENCE of certificates.
        tbsResponseData = responseDecoder.getChild(0).encoded;
        signatureAlgorithm = responseDecoder.getChild(1).encoded;
        signatureValue = responseDecoder.getChild(2).encoded;

        if (responseDecoder.getChildCount() == 4) {
            Asn1Element certSequenceDecoder = new Asn1Element(responseDecoder.getChild(3).encoded);
            certSequenceDecoder.parse();
            certSequenceDecoder = certSequenceDecoder.getChild(0);

            for (int i = 0; i < certSequenceDecoder.getChildCount(); i++) {
                certs.add(certSequenceDecoder.getChild(i).encoded);
            }
        }


        //parse tbsResponseData
        Asn1Element data = new Asn1Element(tbsResponseData);
        data.parse();
        int beginPos = 0;
        // A present version [0] shifts the remaining fields by one position.
        if (data.findTagged(0xA0) != null) {
            beginPos = 1;
        }
        // A byName [1] responder ID becomes a name string; byKey [2] becomes the hex of the key
        // hash, so a 20-byte SHA-1 value gives 40 hex digits, the length the signer search relies
        // on.
        if (data.getChild(beginPos).tag() == 0xA1) {
            ResponderName responderName = new ResponderName();
            responderName.decode(data.getChild(beginPos).getChild(0).encoded);
            responderId = CryptoUtil.nameToString(responderName.name);
        } else if (data.getChild(beginPos).tag() == 0xA2) {
            responderId = ArrayUtil.toHex(data.getChild(beginPos).getChild(0).getContent());
        } else {
            throw new OcspException(280, "Unknown ResponseID");
        }

        beginPos++;
        // producedAt is kept as the decoded string, not turned into a date.
        producedAt = decodeString(data.getChild(beginPos).encoded);

        beginPos++;
        int responses = data.getChild(beginPos).getChildCount();
        for (int i = 0; i < responses; i++) {
            SingleResponse singleResponse = parseSingleResponse(data.getChild(beginPos).getChild(i).encoded);
            singleResponses.add(singleResponse);
        }

        beginPos++;
        responseExtensions.clear();
        // responseExtensions, an explicit [1], exist only when a child remains after the
        // responses.
        if (data.getChildCount() > beginPos) {
       ExtensionList controls = new ExtensionList();
            controls.decode(data.getChild(beginPos).getChild(0).encoded);
            responseExtensions = CryptoUtil.toVector(controls);
        }

        // checks nonce
        Extension requestNonce = findExtension(extensions, "1.3.6.1.5.5.7.48.1.2");
        if (requestNonce != null) {
            Extension responseNonce = findExtension(responseExtensions, "1.3.6.1.5.5.7.48.1.2");
            if ((responseNonce == null) ||
                    (!ArrayUtil.areEqual(requestNonce.getValue(), responseNonce.getValue()))) {
                throw new OcspException(280, "Invalid response Nonce");
            }
        }

         // try to find the certificate which sign the OCSP Response
         byte[] signingCertBuf = null;
         // Takes the first embedded certificate whose key hash or subject matches responderId; a
         // certificate that fails to parse or hash is skipped silently.
         for (int i = 0; i < certs.size(); i++) {
             try {
                 CertParser parser = new CertParser((byte[]) certs.get(i));
                 boolean byKey=responderId.length() == 40;
                 if(byKey){
                   // SHA-1 of the key bits, as uppercase or lowercase hex depending on ArrayUtil,
                   // compared against the hex responderId.
                   if(ArrayUtil.toHex(HashUtil.digest("SHA1", parser.certificate.content.tbsCertificate.publicKeyInfo.keyBits.content)).equals(responderId)){
                       signingCertBuf = (byte[])certs.get(i);
                       break;
                   }
                 }else {
                    String name = CryptoUtil.nameToString(parser.certificate.content.tbsCertificate.subject.name);
                    if (CryptoUtil.namesEqual(name, responderId)) {
                        signingCertBuf = (byte[]) certs.get(i);
                        break;
                    }
                 }
             } catch (Exception e) {
             }
         }

        // An embedded signer must be vouched for by the issuer certificate; with no match, the
        // issuer certificate itself is taken as the signer.
        if(signingCertBuf != null){
            verifySigningCertificate(signingCertBuf, certificate);
        } else {
            signingCertBuf = certificate;
        }
        if(signingCertBuf==null){
             throw new OcspException(280, "No certificate founded to verify the signature of the response");
        }
        // validate the response signature
        AlgorithmIdentifier alg = new AlgorithmIdentifier();
        alg.decode(signatureAlgorithm);
        CertParser certificate = new CertParser(signingCertBuf);
        try {
            // Verifies over the exact tbsResponseData bytes; any non-OcspException failure is
            // reported as an invalid signature.
            CryptoUtil.verify(signatureValue, tbsResponseData, alg.algorithm.value, certificate);
        } catch (OcspException e) {
            throw e;
        } catch (Exception e) {
             throw new OcspException(280, "Invalid signature value");
        }
    }

    /**
     * signerCert is accepted if it has the same subject as issuerCert, or if it carries the
     * OCSP-signing extended key usage and was issued by issuerCert. Unless the two are
     * byte-identical, its signature must also verify with issuerCert's key.
     */
    private static void verifySigningCertificate(byte[] signerCert, byte[] issuerCert) {
        try {
            CertParser signer = new CertParser(signerCert);
            CertParser issuer = new CertParser(issuerCert);
            if (!CryptoUtil.namesEqual(signer.getSubject(), issuer.getSubject())) {
                if ((signer.getExtendedKeyUsages().contains("1.3.6.1.5.5.7.3.9"))) {
                    if (!CryptoUtil.namesEqual(signer.getIssuer(), issuer.getSubject())) {
                        throw new OcspException(280, "Untrusted certificate is used to sign the response");
                    }
                } else {
                    throw new OcspException(280, "Untrusted certificate is used to sign the response");
                }
            }
            if (!ArrayUtil.areEqual(signerCert, issuerCert)) {
                verifyIssuedBy(signerCert, issuer);
            }
        } catch (Exception e) {
            // This also catches the untrusted-certificate exceptions thrown above, since
            // OcspException is unchecked, so every rejection surfaces with this one message.
            throw new OcspException(280, "Failed to verify the signing certificate");
        }
    }

    /**
     * A certificate is SEQUENCE of tbsCertificate, signatureAlgorithm and signatureValue; child 2
     * is verified over child 0 with the issuer's key.
     */
    private static void verifyIssuedBy(byte[] cert, CertParser issuer) throws Exception {
        Asn1Element certDecoder = new Asn1Element(cert);
        certDecoder.parse();
        AlgorithmIdentifier alg = new AlgorithmIdentifier();
        alg.decode(certDecoder.getChild(1).encoded);
        CryptoUtil.verify(certDecoder.getChild(2).encoded, certDecoder.getChild(0).encoded, alg.algorithm.value, issuer);
    }

    private static SingleResponse parseSingleResponse(byte[] sourceData) {
        SingleResponse singleResponse = new SingleResponse();

        // parse singleResponse
        Asn1Element singleResponseDecoder = new Asn1Element(sourceData);
        singleResponseDecoder.parse();
        singleResponse.certId = CertId.decode(singleResponseDecoder.getChild(0).encoded);

        // The CertStatus choice is read from the tag: 0x80 good becomes 0, 0xA1 revoked becomes 1
        // with a time and optional reason, 0x82 unknown becomes 2.
        int status = singleResponseDecoder.getChild(1).tag();

        if (status == 0x80) {
            singleResponse.status = 0;
        } else if (status == 0xA1) {
            singleResponse.status = 1;
            Asn1Element revokedInfo = singleResponseDecoder.getChild(1);
            revokedInfo.parse();
            singleResponse.revocationTime = decodeString(revokedInfo.getChild(0).encoded);
            if (revokedInfo.getChildCount() == 2) {
                singleResponse.revocationReason = revokedInfo.getChild(1).getInt();
            }
        } else if (status == 0x82) {
            singleResponse.status = 2;
        } else {
            throw new OcspException(280, "Unknown CertStatus");
        }
        singleResponse.thisUpdate = decodeString(singleResponseDecoder.getChild(2).encoded);
        // After thisUpdate, optional fields are found by tag: [0] is nextUpdate and [1] is
        // singleExtensions; other tags are ignored.
        for (int i = 3; i < singleResponseDecoder.getChildCount(); i++) {
            if (singleResponseDecoder.getChild(i).tag() == 0xA0) {
                singleResponse.nextUpdate = decodeString(singleResponseDecoder.getChild(i).getChild(0).encoded);
            } else if (singleResponseDecoder.getChild(i).tag() == 0xA1) {
           singleResponse.singleExtensions = new ExtensionList();
                singleResponse.singleExtensions.decode(singleResponseDecoder.getChild(i).getChild(0).encoded);
            }
        }
        return singleResponse;
    }

    private static String decodeString(byte[] data) {
        StringDecoder decodedString = new StringDecoder();
        decodedString.decode(data);
        return decodedString.getValue();
    }

    /**
     * Returns the first extension whose OID string matches exactly, or null for no match or an
     * empty list.
     */
    private Extension findExtension(Vector list, String identifier) {
        for (int c = 0; c < list.size(); c++) {
            Extension ext = (Extension) list.get(c);
            if (ext.getOid().equals(identifier)) {
                return ext;
            }
        }
        return null;
    }

    /**
     * CertIds from the last encodeRequest in request order; parseResponse compares them with
     * equals.
     */
    private Vector certIds = new Vector();
}
