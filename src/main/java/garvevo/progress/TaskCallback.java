/*
 * Declares an empty abstract class that has no members at all.
 */
package garvevo.progress;

public abstract class TaskCallback {
}
