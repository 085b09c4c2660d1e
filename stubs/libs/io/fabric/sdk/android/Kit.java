// Stand-in for the Fabric SDK, written for this app: only what the app calls.
package io.fabric.sdk.android;

/** A component that can be handed to {@link Fabric#with}. */
public abstract class Kit {
}
