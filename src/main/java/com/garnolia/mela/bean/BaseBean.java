/*
 * Empty Serializable supertype that passes the marker interface on to its subclasses.
 */
package com.garnolia.mela.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
