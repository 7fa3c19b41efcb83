package LorleZa;

/**
 * An X.509 AlgorithmIdentifier under the name the key store reader uses; AlgorithmIdentifier
 * does the work.
 */
class AlgorithmId extends AlgorithmIdentifier {
}
