/*
 * Declares an empty package-private class with no members.
 */
package app.sdk.core;

class ReservedStub {
}
