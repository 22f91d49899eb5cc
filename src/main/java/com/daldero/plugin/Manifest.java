/*
 * Empty holder class in the plugin package, with no members.
 */
package com.daldero.plugin;

public final class Manifest {
}
