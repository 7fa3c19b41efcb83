package LorleZa;

/**
 * One side of a connection, owning its object table; the side that opened the connection is the
 * initiator.
 */
class ConnectionAgent {
    private final boolean initiator;

    ConnectionAgent(final boolean initiator) {
        this.initiator = initiator;
    }

    public boolean isInitiator() {
        return this.initiator;
    }
}
