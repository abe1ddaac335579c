package com.garnolia.mela.bean;

/**
 * An entry of the Discover tab, which lists moments.
 */
public class DiscoverBean extends MomentBean {
}
