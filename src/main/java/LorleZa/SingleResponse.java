package LorleZa;

/**
 * One certificate's answer in an OCSP response. status is 0 for good, 1 for revoked and 2 for
 * unknown; the times are the GeneralizedTime texts.
 */
class SingleResponse {
    public CertId certId;
    public int status;
    public String revocationTime;
    /** The CRLReason code, or -1 when the response gives none. */
    public int revocationReason = -1;
    public String thisUpdate;
    public String nextUpdate;
    public ExtensionList singleExtensions;
}
