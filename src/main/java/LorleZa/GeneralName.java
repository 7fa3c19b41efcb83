package LorleZa;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

/**
 * One tagged DER value: a GeneralName such as an OCSP requestor's, an algorithm's parameters, or a
 * primitive field of a structure (OBJECT IDENTIFIER, OCTET STRING, INTEGER, BOOLEAN, BIT STRING).
 */
class GeneralName {
    public int type;
    /** Text, or dotted digits for an OBJECT IDENTIFIER (0x06) or a registeredID (0x88). */
    public String value;
    /** The content bytes, written when value is null. */
    public byte[] content = new byte[0];
    public boolean booleanValue;

    GeneralName() {
    }

    GeneralName(final int type) {
        this.type = type;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public byte[] encode() {
        byte[] body = this.content;
        if (this.type == 0x01) {
            body = new byte[] {(byte) (this.booleanValue ? 0xff : 0)};
        } else if (this.type == 0x06 || this.type == 0x88) {
            body = this.value == null ? body : oidBytes(this.value);
        } else if (this.type == 0x87) {
            try {
                body = this.value == null ? body : InetAddress.getByName(this.value).getAddress();
            } catch (UnknownHostException e) {
                throw new OcspException(e);
            }
        } else if (this.value != null) {
            body = this.value.getBytes(StandardCharsets.US_ASCII);
        }
        DerOutput output = new DerOutput();
        output.write(body);
        output.wrap(this.type);
        return output.toByteArray();
    }

    /** Takes the tag and content of one DER element. */
    public void decode(final byte[] der) {
        Asn1Element reader = new Asn1Element(der);
        this.type = reader.tag();
        this.content = reader.getContent();
        this.value = null;
    }

    private static byte[] oidBytes(final String dotted) {
        String[] arcs = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 1; i < arcs.length; i++) {
            long arc = Long.parseLong(arcs[i]) + (i == 1 ? 40 * Long.parseLong(arcs[0]) : 0);
            for (int shift = (63 - Long.numberOfLeadingZeros(arc)) / 7 * 7; shift > 0; shift -= 7) {
                out.write((int) (arc >>> shift) & 0x7f | 0x80);
            }
            out.write((int) arc & 0x7f);
        }
        return out.toByteArray();
    }
}
