package LorleZa;

/**
 * Receives the events of an XmlReader as it reads a document. Text arrives as it stands in the
 * document, entity and character references unresolved; attribute values are read from the
 * reader while their element starts.
 */
interface XmlHandler {
    void startElement(String uri, String tag, String qname, boolean hasAttributes);

    void endElement(String uri, String tag, String qname, boolean hasAttributes);

    void characters(String text);

    void comment(String text);

    void processingInstruction(String target, String data);

    void startPrefixMapping(String prefix, String uri);

    void endPrefixMapping(String prefix);

    void declaration(String key, String[] values);

    void externalEntity(String url);

    void startEntity(String name);

    void endEntity(String name);

    void error(int ch, String msg);
}
