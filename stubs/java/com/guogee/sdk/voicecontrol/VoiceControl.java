/*
 * Stand-in for the vendor SDK's voice control engine; the voice screen only declares a field of
 * this type and never calls it.
 */
package com.guogee.sdk.voicecontrol;

public class VoiceControl {
}
