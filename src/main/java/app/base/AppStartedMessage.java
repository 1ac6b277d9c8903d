/*
 * Event with no data of its own, posted when app initialization completes.
 */
package app.base;

public class AppStartedMessage extends Message {
}
