/*
 * Stand-in for the engine's policy that stretches the camera over the whole view (stubs/); the
 * engine's touch mapping does that stretch.
 */
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy {
}
