// Stand-in for the GDT ad SDK's VideoAdValidity: whether a loaded video ad can still be shown.
package com.qq.e.comm.util;

public enum VideoAdValidity {
    VALID,
    OVERDUE,
    SHOWED,
    NONE_CACHE
}
