package LorleZa;

import javax.crypto.Mac;

/**
 * An HMAC over the JDK's Mac; HashUtil.setKey keys it.
 */
class HmacEngine {
    final Mac mac;

    HmacEngine(final Mac mac) {
        this.mac = mac;
    }

    public byte[] compute(final byte[] data) {
        return this.mac.doFinal(data);
    }
}
