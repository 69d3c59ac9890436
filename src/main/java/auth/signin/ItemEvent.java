/*
 * Declares an empty interface with no methods, usable as a marker type.
 */
package auth.signin;

public interface ItemEvent {
}
