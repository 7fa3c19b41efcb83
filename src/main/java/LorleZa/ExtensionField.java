package LorleZa;

/**
 * An X.509 extension as the OCSP request builds it and an ExtensionList holds it; Extension does
 * the work.
 */
class ExtensionField extends Extension {
}
