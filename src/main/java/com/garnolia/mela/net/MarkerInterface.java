/*
 * Empty interface with no methods, used only as a type marker.
 */
package com.garnolia.mela.net;

public interface MarkerInterface {
}
