package LorleZa;

import java.text.MessageFormat;

/**
 * Makes the failures that operations report, from an error code and a message pattern whose
 * {0}, {1}... places take the arguments.
 */
final class ErrorFactory {
    static ItemException create(final String code, final String pattern, final Object... args) {
        return new ItemException(code, MessageFormat.format(pattern, args));
    }
}
