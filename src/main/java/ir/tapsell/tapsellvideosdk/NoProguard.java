package ir.tapsell.tapsellvideosdk;

/**
 * Marker of the classes whose members keep their names when the SDK is shrunk.
 */
public interface NoProguard {
}
