package com.taltavik.riextensions.utilities;

/**
 * Stand-in for the outside SDK's ad message value; the game only passes it on.
 */
public class EventData {
}
