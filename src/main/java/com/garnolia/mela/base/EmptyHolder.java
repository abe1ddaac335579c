/*
 * Declares a class with no fields or methods of its own.
 */
package com.garnolia.mela.base;

public class EmptyHolder {
}
