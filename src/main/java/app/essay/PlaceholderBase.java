/*
 * Declares an empty abstract base class with no members or behavior.
 */
package app.essay;

public abstract class PlaceholderBase {
}
