package com.bumptech.glide.load;

/**
 * Facade over Glide's DataSource under the name the app calls: the same constants, mapped by name.
 */
public enum a_2 {
    LOCAL, REMOTE, DATA_DISK_CACHE, RESOURCE_DISK_CACHE, MEMORY_CACHE
}
