package LorleZa;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Properties;

/**
 * The scope in which items are saved and looked up by name. Each context owns one item store,
 * and each thread has one current context, made on first use unless another is made current.
 * A context is also a connection: it holds the SessionManager requests go through and the
 * settings, such as Location, the folder for schema files, and Capabilities, the comma-separated
 * capabilities it grants when it grants only some.
 */
public class Context {
    private static final ThreadLocal<Context> CURRENT = ThreadLocal.withInitial(Context::new);
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT);

    private final ItemStore store = new ItemStore(this);
    private final Properties settings = new Properties();
    private SessionManager sessionManager;

    public static Context current() {
        return CURRENT.get();
    }

    /**
     * Makes this the current context of the calling thread.
     */
    public void makeCurrent() {
        CURRENT.set(this);
    }

    public ItemStore getStore() {
        return this.store;
    }

    public Properties getSettings() {
        return this.settings;
    }

    /**
     * Gives the connection to QuickBooks that operations in this context send their requests
     * through.
     */
    public SessionManager getSessionManager() {
        return this.sessionManager;
    }

    public void setSessionManager(final SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    /**
     * Gives the Location setting, "" when it is not set.
     */
    public String getLocation() {
        return this.settings.getProperty("Location", "");
    }

    /**
     * Refuses the operation when the Capabilities setting is given and does not list the
     * capability it needs.
     */
    public void checkCapability(final String capability, final String operation) throws ItemException {
        final String granted = this.settings.getProperty("Capabilities");
        if (granted != null && !ItemStore.contains(ItemStore.split(granted, ","), capability, true)) {
            throw new ItemException(operation, "this connection does not grant the " + capability + " capability.");
        }
    }

    /**
     * Reads a yyyy-MM-dd date. An empty text is an omitted date and gives null.
     */
    public static LocalDate parseDate(final String text) throws InvalidInputException {
        if (ItemStore.isNullOrEmpty(text)) {
            return null;
        }
        try {
            return LocalDate.parse(text, DATE);
        } catch (final DateTimeParseException ex) {
            throw new InvalidInputException(ex);
        }
    }
}
